/*
 * Shows a question from the error review. Its next button renumbers the question text, and its
 * practice button tells the host LookErrorActivity, through that activity's Handler, to switch to
 * the consolidation page.
 */
package gfs100.cn.ui.fragment.my;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.R;
import gfs100.cn.ui.activity.my.LookErrorActivity;

public class LookErrorFragment extends MyBaseFragment implements View.OnClickListener {

    private TextView tv_topic;
    private TextView title_a;
    private TextView title_b;
    private TextView title_c;
    private TextView title_d;
    private Button btn_practice;
    private Button btn_next;
    private LookErrorActivity mLookErrorActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_look_error;
    }

    @Override
    protected void initView(View rootView) {
        btn_practice = (Button) rootView.findViewById(R.id.btn_practice);
        btn_next = (Button) rootView.findViewById(R.id.btn_next);
        tv_topic = (TextView) rootView.findViewById(R.id.tv_topic);
        title_a = (TextView) rootView.findViewById(R.id.title_a);
        title_b = (TextView) rootView.findViewById(R.id.title_b);
        title_c = (TextView) rootView.findViewById(R.id.title_c);
        title_d = (TextView) rootView.findViewById(R.id.title_d);
        btn_practice.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The topic text must start with an integer followed by a period; the number goes
                // up by one and the rest is kept, e.g. "3. ..." becomes "4. ...". Without a
                // period, substring(0, -1) throws.
                int dot = tv_topic.getText().toString().indexOf('.');
                int i = Integer.valueOf(tv_topic.getText().toString().substring(0, dot));
                i = i + 1;
                // Only the number changes; the question and option texts stay as they are.
                tv_topic.setText(i + tv_topic.getText().toString().substring(dot));
                break;
            case R.id.btn_practice:
                mLookErrorActivity.getHandler().sendEmptyMessage(LookErrorActivity.TYPE_CONSOLIDATE);
                break;

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any host other than LookErrorActivity makes this cast throw
        // ClassCastException.
        mLookErrorActivity = (LookErrorActivity) context;
    }
}
