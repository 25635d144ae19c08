/*
 * Shows one practice question with four choice rows. Tapping a row resets all four option letters
 * to the unselected look and highlights only the tapped one, and the look-answer button reveals
 * the answer text and hides itself. No choice is checked against the answer: the two
 * setTextViewStyle overloads and setAllTextViewStyle only change how the letters look.
 */
package gfs100.cn.ui.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.R;
import gfs100.cn.utils.UiUtils;

public class ConsolidateFragment extends MyBaseFragment implements View.OnClickListener {

    private TextView tv_topic;
    private TextView title_a;
    private TextView title_b;
    private TextView title_c;
    private TextView title_d;
    private TextView tv_answer;
    private RelativeLayout rl_a;
    private RelativeLayout rl_b;
    private RelativeLayout rl_c;
    private RelativeLayout rl_d;
    private Button btn_lookanswer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consolidate;
    }

    @Override
    protected void initView(View rootView) {
        tv_topic = (TextView) rootView.findViewById(R.id.tv_topic);
        title_a = (TextView) rootView.findViewById(R.id.title_a);
        title_b = (TextView) rootView.findViewById(R.id.title_b);
        title_c = (TextView) rootView.findViewById(R.id.title_c);
        title_d = (TextView) rootView.findViewById(R.id.title_d);
        tv_answer = (TextView) rootView.findViewById(R.id.tv_answer);
        rl_a = (RelativeLayout) rootView.findViewById(R.id.rl_a);
        rl_b = (RelativeLayout) rootView.findViewById(R.id.rl_b);
        rl_c = (RelativeLayout) rootView.findViewById(R.id.rl_c);
        rl_d = (RelativeLayout) rootView.findViewById(R.id.rl_d);
        btn_lookanswer = (Button) rootView.findViewById(R.id.btn_lookanswer);
        btn_lookanswer.setOnClickListener(this);
        rl_a.setOnClickListener(this);
        rl_b.setOnClickListener(this);
        rl_c.setOnClickListener(this);
        rl_d.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting state: every letter unselected, answer hidden, look-answer button shown.
        setAllTextViewStyle(true);
        tv_answer.setVisibility(View.GONE);
        btn_lookanswer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_a:
                // Resetting all four first keeps at most one option highlighted at a time.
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
                // Once revealed, the answer stays visible and the button stays gone until
                // onActivityCreated runs again.
                tv_answer.setVisibility(View.VISIBLE);
                btn_lookanswer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * When hasBackRound is true the letter gets the selected look, a round_blue2 background with
     * white text. When it is false it gets the unselected look, a round_blue background with
     * theme_bg text. The text is the bare letter, e.g. "A".
     */
    private void setTextViewStyle(TextView textview, String text, boolean hasBackRound) {
        textview.setText(text);
        if (hasBackRound) {
            textview.setBackground(UiUtils.getDrawable(R.drawable.round_blue2, getActivity()));
            textview.setTextColor(UiUtils.getColor(R.color.white, getActivity()));
        } else {
            textview.setBackground(UiUtils.getDrawable(R.drawable.round_blue, getActivity()));
            textview.setTextColor(UiUtils.getColor(R.color.theme_bg, getActivity()));
        }

    }

    /**
     * Plain look: drops the background and adds a period, so "B" shows as "B."; the text colour is
     * left as it was.
     */
    private void setTextViewStyle(TextView textview, String text) {
        textview.setBackground(null);
        textview.setText(text + ".");
    }

    /**
     * A true flag gives every letter the rounded unselected look by calling the three-argument
     * overload with false. A false flag gives every letter the plain look with a period.
     */
    private void setAllTextViewStyle(boolean hasBackRound) {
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


}
