/*
 * Shows one question with options A to D and reacts to taps by restyling the option labels and
 * toggling buttons; nothing here loads a question or checks a choice. The two setTextViewStyle
 * overloads make two looks: a plain "A." label with no background, and a bare letter on a round
 * background whose drawable and text color depend on isCheck. setAllTextViewStyle gives all four
 * labels one look. An option tap calls it before marking its own label, so only one label is
 * highlighted at a time.
 */
package gfs100.cn.ui.fragment.setweekly;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.R;
import gfs100.cn.utils.UiUtils;

/**
 * 查看错题界面
 */
public class LookErrorFragment extends MyBaseFragment implements View.OnClickListener {
    private TextView tv_topic;
    private TextView title_a, title_b, title_c, title_d, content_a, content_b,
            content_c, content_d;
    private TextView tv_answer;
    private Button btn_practice, btn_lookanswer, btn_next;
    /**
     * A tap anywhere on an option row, not only on its label, selects that option.
     */
    private RelativeLayout rl_a,rl_b,rl_c,rl_d;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_look_error;
    }

    @Override
    protected void initView(View rootView) {
        tv_topic = (TextView) rootView.findViewById(R.id.tv_topic);
        title_a = (TextView) rootView.findViewById(R.id.title_a);
        content_a = (TextView) rootView.findViewById(R.id.content_a);

        title_b = (TextView) rootView.findViewById(R.id.title_b);
        content_b = (TextView) rootView.findViewById(R.id.content_b);

        title_c = (TextView) rootView.findViewById(R.id.title_c);
        content_c = (TextView) rootView.findViewById(R.id.content_c);

        title_d = (TextView) rootView.findViewById(R.id.title_d);
        content_d = (TextView) rootView.findViewById(R.id.content_d);

        tv_answer = (TextView) rootView.findViewById(R.id.tv_answer);

        btn_practice = (Button) rootView.findViewById(R.id.btn_practice);
        btn_lookanswer = (Button) rootView.findViewById(R.id.btn_lookanswer);
        btn_next = (Button) rootView.findViewById(R.id.btn_next);

        rl_a = (RelativeLayout) rootView.findViewById(R.id.rl_a);
        rl_b = (RelativeLayout) rootView.findViewById(R.id.rl_b);
        rl_c = (RelativeLayout) rootView.findViewById(R.id.rl_c);
        rl_d = (RelativeLayout) rootView.findViewById(R.id.rl_d);

        btn_practice.setOnClickListener(this);
        btn_lookanswer.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        rl_a.setOnClickListener(this);
        rl_b.setOnClickListener(this);
        rl_c.setOnClickListener(this);
        rl_d.setOnClickListener(this);

        // Starts in the plain look, labels "A." to "D." with no background, until practice or an
        // option tap.
        setAllTextViewStyle(false);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_a:
                // Every label is first reset to the unchecked round look, so the previous choice
                // loses its highlight before this one is checked; the same pattern holds for B, C
                // and D.
                setAllTextViewStyle(true);
                setTextViewStyle(title_a, "A", true);
                break;
            case R.id.rl_b:
                setAllTextViewStyle(true);
                setTextViewStyle(title_b, "B", true);
                break;
            case R.id.rl_c:
                setAllTextViewStyle(true);
                setTextViewStyle(title_c, "C", true);
                break;
            case R.id.rl_d:
                setAllTextViewStyle(true);
                setTextViewStyle(title_d, "D", true);
                break;
            case R.id.btn_lookanswer:
                // Only reveals the answer text; nothing in this class hides it again.
                tv_answer.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_practice:
                // Starting practice switches the labels to the round look and swaps buttons:
                // look-answer appears while practice and next disappear.
                setAllTextViewStyle(true);
                btn_lookanswer.setVisibility(View.VISIBLE);
                btn_practice.setVisibility(View.GONE);
                btn_next.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 设置所有的TextViewStyle
     */
    private void setAllTextViewStyle(boolean hasBackRound) {
        // true gives every label the unchecked round style with a bare letter; false gives the
        // plain style with a trailing dot.
        if (hasBackRound) {
            setTextViewStyle(title_a, "A", false);
            setTextViewStyle(title_b, "B", false);
            setTextViewStyle(title_c, "C", false);
            setTextViewStyle(title_d, "D", false);
        } else {
            setTextViewStyle(title_a, "A");
            setTextViewStyle(title_b, "B");
            setTextViewStyle(title_c, "C");
            setTextViewStyle(title_d, "D");
        }
    }

    /**
     * 设置TextViewStyle
     */
    private void setTextViewStyle(TextView textview, String text) {
        // Clears the background and appends a dot, e.g. "B.", while the text color is left as it
        // was.
        textview.setBackground(null);
        textview.setText(text + ".");
    }

    /**
     * 设置TextViewStyle
     */
    private void setTextViewStyle(TextView textview, String text,
                                  boolean isCheck) {
        // Shows only the letter, without the dot the plain style adds, and sets both background
        // and text color from isCheck.
        textview.setText(text);
        if (isCheck) {
            textview.setBackground(UiUtils.getDrawable(R.drawable.round_blue2, getActivity()));
            textview.setTextColor(UiUtils.getColor(R.color.white, getActivity()));
        } else {
            textview.setBackground(UiUtils.getDrawable(R.drawable.round_blue, getActivity()));
            textview.setTextColor(UiUtils.getColor(R.color.theme_bg, getActivity()));
        }
    }
}
