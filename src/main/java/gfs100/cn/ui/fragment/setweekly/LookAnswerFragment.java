/*
 * Lists answer lines for one week: rows from the comma-separated "result" preference come first,
 * then one "NO:key" row for each item the server returns for the stored grade and the week saved
 * under "Weekly". The list field is the adapter's only data, so load appends to it and calls
 * notifyDataSetChanged to redraw the ListView.
 */
package gfs100.cn.ui.fragment.setweekly;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.R;
import gfs100.cn.entity.Chengji;
import gfs100.cn.entity.Login;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;
import gfs100.cn.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看答案界面
 */
public class LookAnswerFragment extends MyBaseFragment {

    private ListView mListView;
    private Myadapter adapter;
    private  List<String> list = new ArrayList<String>();
    private String result,score,rank,week;
    private Login login;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_look_answer;
    }

    @Override
    protected void initView(View rootView) {
        DBUtils db=new DBUtils(getActivity());
        login=db.find();
        result = (String) SPUtils.get(getActivity(), "result", "0");
        score = (String) SPUtils.get(getActivity(), "score", "0");
        rank = (String) SPUtils.get(getActivity(), "rank", "0");
        // SetWeeklyFragment writes this key with the tapped week's NO.
        week = (String) SPUtils.get(getActivity(), "Weekly", "");
        mListView = (ListView) rootView.findViewById(R.id.lv_answer);
        // A result of "A,B,C" gives three rows; with nothing stored, the default "0" gives one row
        // "0".
        String[] items = result.split(",");
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }
        adapter = new Myadapter();
        mListView.setAdapter(adapter);
        // Runs after the adapter is attached, so rows appended later only need
        // notifyDataSetChanged.
        load();

    }
    private void load() {
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        try {
            jTwo.put("city", "广州");
            // Needs a stored Login, since the grade is read from it without a check.
            jTwo.put("grade", login.getGrade());
            jTwo.put("NO", week);
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson("http://www.study-portal.example/api/zhibi/getkey.ashx", json, new HttpUtil.ResponseListener() {
            @Override
            public void onExecuteSuccess(String msg) {
                // Each Chengji becomes "NO:key": NO 3 with key B gives "3:B", added after the
                // preference rows.
                List<Chengji> data = JsonUtil.setJsonToList(msg, new TypeToken<List<Chengji>>() {}.getType());
                for (int i = 0; i < data.size(); i++) {
                    list.add(data.get(i).getNO()+":"+data.get(i).getKey());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onExecuteError() {

            }
        });
    }

    /**
     * Reads straight from the fragment's list, and the position doubles as the item id.
     */
    class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the Holder tag, so findViewById runs only when a new row
            // is inflated.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_look_answer, null);
                holder.answerTv = (TextView) convertView.findViewById(R.id.tv_answer);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            holder.answerTv.setText(list.get(position));
            return convertView;
        }
        class Holder {
            TextView answerTv;
        }
    }
}
