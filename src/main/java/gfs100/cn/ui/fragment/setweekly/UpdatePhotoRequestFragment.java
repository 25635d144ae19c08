/*
 * Shows the recognition score saved in preferences by the upload screen and forwards button taps
 * to the host activity's handler. It reads its values once, in initView.
 */
package gfs100.cn.ui.fragment.setweekly;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.R;
import gfs100.cn.ui.activity.setweekly.SetWeekActivity;
import gfs100.cn.utils.SPUtils;

/*显示识别结果*/
public class UpdatePhotoRequestFragment extends MyBaseFragment implements View.OnClickListener {

    private String score, result, rank, week;
    private Button btn_all;
    private TextView tv_score;
    private Handler mHandler;
    private SetWeekActivity mSetWeekActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_result;
    }

    @Override
    protected void initView(View rootView) {
        // Result, score and rank default to "0" when no recognition has been stored yet.
        result = (String) SPUtils.get(getActivity(), "result", "0");
        score = (String) SPUtils.get(getActivity(), "score", "0");
        rank = (String) SPUtils.get(getActivity(), "rank", "0");
        week = (String) SPUtils.get(getActivity(), "Weekly", "");
        btn_all = (Button) rootView.findViewById(R.id.btn_all);
        tv_score = (TextView) rootView.findViewById(R.id.tv_score);
        tv_score.setText(score);
        btn_all.setOnClickListener(this);
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SetWeekActivity, since its handler receives the button messages.
        mSetWeekActivity = (SetWeekActivity) context;
        mHandler = mSetWeekActivity.getHandler();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                    // The host activity handles the actual navigation; this fragment only sends
                    // the message type.
                    mHandler.sendEmptyMessage(SetWeekActivity.TYPE_LOOK_ANSWER);
                break;
            case R.id.btn_next:
                    // The "next" button sends a different message type to the same handler.
                    mHandler.sendEmptyMessage(SetWeekActivity.TYPE_ERROR_CONGNITION);
                break;
        }
    }
}
