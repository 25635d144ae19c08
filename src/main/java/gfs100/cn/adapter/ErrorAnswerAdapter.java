/*
 * Builds the list of wrongly answered items. The constructor sends a request for the answer key of
 * the user's grade and the saved period. When the reply arrives, the stored answers are compared
 * with the keys position by position, each mismatch becomes one text row, and the list is
 * refreshed. Until then, or if the request fails, the list is empty.
 */
package gfs100.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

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
 * 错题列表：最近一次批改的答案（SPUtils "result"，逗号分隔，按题号顺序）与该期（SPUtils "Weekly"）的
 * 标准答案逐题比较，只列出答错的题
 */
public class ErrorAnswerAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList = new ArrayList<String>();

	public ErrorAnswerAdapter(Context context) {
		mContext = context;
		load();
	}

	private void load() {
		Login login = new DBUtils(mContext).find();
		// The request body has the form {"data": {"city", "grade", "NO"}}, with a fixed city, the
		// grade from the stored login and NO from the saved period.
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("city", "广州");
			jTwo.put("grade", login.getGrade());
			jTwo.put("NO", SPUtils.get(mContext, "Weekly", ""));
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study-portal.example/api/zhibi/getkey.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				List<Chengji> keys = JsonUtil.setJsonToList(msg, new TypeToken<List<Chengji>>() {}.getType());
				// With no saved result, the default "0" stands as the first answer.
				String[] answers = ((String) SPUtils.get(mContext, "result", "0")).split(",");
				for (int i = 0; i < keys.size(); i++) {
					// 没有读到答案的题也算错
					String answer = i < answers.length ? answers[i] : "";
					// Example: the result "A,B" checked against keys A, C and D gives rows for the
					// second item (B against C) and the third (empty against D).
					if (!answer.equals(keys.get(i).getKey())) {
						mList.add(keys.get(i).getNO() + "：你的答案 " + answer + "，正确答案 " + keys.get(i).getKey());
					}
				}
				// Rows are added inside the callback, after the list was first drawn, so the view
				// must be told that the count changed.
				notifyDataSetChanged();
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_error_recognition, null);
		}
		((TextView) convertView.findViewById(R.id.tv_error)).setText(mList.get(position));
		return convertView;
	}
}
