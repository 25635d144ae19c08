/*
 * Shows the weeks available for the stored grade in a ListView backed by SetWeeklyAdapter, and
 * opens SetWeekActivity for the tapped week. onCreateView keeps one inflated root view across
 * calls, but each call reruns initView, which rereads the Login, makes a new adapter and posts a
 * new request. A tap saves that week's NO under the "Weekly" preference key before starting the
 * activity.
 */
package gfs100.cn.ui.fragment.setweekly;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import gfs100.cn.BaseFragment;
import gfs100.cn.R;
import gfs100.cn.adapter.SetWeeklyAdapter;
import gfs100.cn.entity.Login;
import gfs100.cn.entity.Weekly;
import gfs100.cn.ui.activity.setweekly.SetWeekActivity;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;
import gfs100.cn.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每周作答列表
 */
public class SetWeeklyFragment extends BaseFragment {


    private ListView mListView;
    private View mRootView;
    private List<Weekly> data;
    private SetWeeklyAdapter mSetWeeklyAdapter;
    private DBUtils dbUtls;
    private Login login;



    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused; a reused view must first be detached from its
        // old parent, because a view that still has a parent cannot be added to another container.
        if (mRootView == null) {
            mRootView = View.inflate(getActivity(),
                    R.layout.fragment_setweekly, null);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }

        }
        // Runs on both paths, so each new view creation reloads the list into a fresh adapter.
        initView();
        return mRootView;
    }

    private void initView() {
        dbUtls = new DBUtils(getActivity());
        // The request below reads the grade from this record, so a stored Login is needed.
        login=dbUtls.find();
        data = new ArrayList<>();
        mListView = (ListView) mRootView.findViewById(R.id.list_setweekly);
        mSetWeeklyAdapter = new SetWeeklyAdapter(getActivity());
        mListView.setAdapter(mSetWeeklyAdapter);
        load();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent();
                Weekly item = (Weekly) parent.getItemAtPosition(position);
                // The week travels through preferences, not the Intent, so the next screen reads
                // it back by the "Weekly" key.
                SPUtils.put(getActivity(), "Weekly",
                        item.getNO());
                intent.setClass(getActivity(), SetWeekActivity.class);
                startActivity(intent);
            }
        });

    }
    private void load() {
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        try {
            jTwo.put("city", "广州");
            jTwo.put("grade", login.getGrade());
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson("http://www.study-portal.example/api/zhibi/zbgrade.ashx", json, new HttpUtil.ResponseListener() {
            @Override
            public void onExecuteSuccess(String msg) {
                // The parsed list replaces data and is handed to the adapter in one call.
                data = JsonUtil.setJsonToList(msg, new TypeToken<List<Weekly>>(){}.getType());
                mSetWeeklyAdapter.setData(data);
            }
            @Override
            public void onExecuteError() {
                // The request can finish after the fragment has left its activity; getActivity()
                // is then null and the toast is skipped.
                if (getActivity() == null) return;//已离开本页
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
