/*
 * Shows the mock exam result. While the view is set up it reads each section's cached score, adds
 * up the ones that exist and builds a label:score list. It then posts both, with the user's login
 * details, to the server, and fills the page from the reply with the rounded total and the defeat
 * value. The buttons ask the host activity's Handler to show the review page, close the exam, or
 * restart it.
 */
package gfs100.cn.ui.fragment.hearoftest.exam_cs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.ui.activity.hearoftest.ExamModelActivity;
import gfs100.cn.ui.view.CircularImage2;
import gfs100.cn.utils.ACache;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.LogsUtils;
import gfs100.cn.utils.SPUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 耳聪水平率考试模式下的结果页面的碎片
 *
 */

public class ExamTwoFragment extends BaseExamFragment implements View.OnClickListener {

    TextView tv_name;
    TextView tv_score;
    TextView tv_num;
    CircularImage2 iv_icon;
    Button btn_look;
    Button btn_next;
    Button btn_again;
    /**
     * Running sum of the cached section scores, each already rounded to one decimal by getScore;
     * the sum is rounded again before it is sent or shown.
     */
    double total = 0;
    ACache mCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_two;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_score = (TextView) rootView.findViewById(R.id.tv_score);
        tv_num = (TextView) rootView.findViewById(R.id.tv_num);
        iv_icon = (CircularImage2) rootView.findViewById(R.id.iv_icon);

        // The local database must hold a login record. Its name and head icon fill the header, and
        // its phone, name and grade go into the upload.
        DBUtils dbUtils = new DBUtils(getActivity());
        Login login = dbUtils.find();
        tv_name.setText(login.getName());
        x.image().bind(iv_icon, login.getHeadicon());
        rootView.findViewById(R.id.btn_look).setOnClickListener(this);
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);
        rootView.findViewById(R.id.btn_again).setOnClickListener(this);
        // Entries take the form label:score, separated by commas, e.g. "1:8.5,2.1.1:7.0,". A
        // section with no cached score is left out, and only the last entry has no trailing comma.
        String arr = "";
        double score = 0;
        score = getScore("mokao_score_1");
        if (score >= 0) {
            total = total + score;
            arr+= "1:" + score +",";
        }
        score = getScore("mokao_score_2_1_1");
        if (score >= 0) {
            total = total + score;
            arr+= "2.1.1:" + score+",";
        }

        score = getScore("mokao_score_2_1_2");
        if (score >= 0) {
            total = total + score;
            arr+= "2.1.2:" + score+",";
        }

        // From here the labels do not copy the key digits: keys 2_2_1 through 2_4_4 map to the
        // running labels 2.1.3 up to 2.2.10.
        score = getScore("mokao_score_2_2_1");
        if (score >= 0) {
            total = total + score;
           arr+= "2.1.3:" + score+",";
        }
        score = getScore("mokao_score_2_2_2");
        if (score >= 0) {
            total = total + score;
           arr+= "2.1.4:" + score+",";
        }
        score = getScore("mokao_score_2_3_1");
        if (score >= 0) {
            total = total + score;
           arr+= "2.1.5:" + score+",";
        }
        score = getScore("mokao_score_2_3_2");
        if (score >= 0) {
            total = total + score;
           arr+= "2.1.6:" + score+",";
        }
        score = getScore("mokao_score_2_4_1");
        if (score >= 0) {
            total = total + score;
           arr+= "2.2.7:" + score+",";
        }
        score = getScore("mokao_score_2_4_2");
        if (score >= 0) {
            total = total + score;
            arr+= "2.2.8:" + score+",";
        }

        score = getScore("mokao_score_2_4_3");
        if (score >= 0) {
            total = total + score;
            arr+= "2.2.9:" + score+",";
        }
        score = getScore("mokao_score_2_4_4");
        if (score >= 0) {
            total = total + score;
           arr+= "2.2.10:" + score+",";
        }
        score = getScore("mokao_score_3_1_1");
        if (score >= 0) {
            total = total + score;
            arr+= "3.1:" + score+",";
        }
        score = getScore("mokao_score_3_2_1");
        if (score >= 0) {
            total = total + score;
            arr+= "3.2.11:" + score+",";
        }

        score = getScore("mokao_score_3_2_2");
        if (score >= 0) {
            total = total + score;
            arr+= "3.2.12:" + score;
        }

        // The body is {"data":{...}}. NO falls back to 第3期 when nothing is stored under qishu, and
        // score is sent as a string.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("phone", login.getPhone());
            data.put("nickname", login.getName());
            data.put("grade", login.getGrade());
            data.put("NO", SPUtils.get(getActivity(), "qishu", "第3期"));
            data.put("score",changeDouble(total)+"");
            data.put("arr",arr);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogsUtils.w("cycyccc", json.toString());
        // On success the rounded total is shown, and the reply's defeat field goes into tv_num; if
        // the reply is not JSON or lacks defeat, only the score changes. Failures are ignored.
        HttpUtil.postJson("http://www.app-server.example/api/tingli/upanswer2.ashx", json, new HttpUtil.ResponseListener() {
            @Override
            public void onExecuteSuccess(String msg) {
                LogsUtils.i("cycyccc", msg + "--------------");
                tv_score.setText(changeDouble(total) + "");
                try{
                    JSONObject jsonObject = new JSONObject(msg);
                    tv_num.setText(jsonObject.getString("defeat"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onExecuteError() {
            }
        });
    }

    /**
     * Rounds the cached string stored under key plus ForACache. It returns -1 when nothing is
     * cached, which the callers treat as a skipped section; a non-numeric value makes
     * Double.valueOf throw.
     */
    private double getScore(String key) {
        if (mCache == null) {
            mCache = ACache.get(getActivity());
        }
        String score = mCache.getAsString(key + "ForACache");
        return score != null ? changeDouble(Double.valueOf(score)) : -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_look:
                // Asks the host activity, through the Handler taken in onAttach, to switch to its
                // TYPE_THREE page.
                mHandler.sendEmptyMessage(ExamModelActivity.TYPE_THREE);
                break;
            case R.id.btn_next:
                getActivity().finish();
                break;
            case R.id.btn_again:
                // A fresh exam activity is started before this one finishes, so the exam begins
                // again from the start.
                skipToActivity(ExamModelActivity.class);
                getActivity().finish();
                break;
        }
    }

    public double changeDouble(Double dou) {
        // Rounds to one decimal with DecimalFormat's default half-even mode, e.g. 7.46 gives "7.5
        // " and then 7.5. Locale.US keeps '.' as the separator so parseDouble can read the text
        // back, and parseDouble trims the trailing space.
        NumberFormat nf = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
            return Double.parseDouble(nf.format(dou));
}
}
