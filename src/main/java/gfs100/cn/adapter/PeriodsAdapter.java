package gfs100.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.entity.Weekly;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期数列表：登录用户所在年级的每周试卷，创建时即向服务器请求
 */
public class PeriodsAdapter extends BaseAdapter {

	private Context mContext;
	private List<Weekly> mList = new ArrayList<Weekly>();

	public PeriodsAdapter(Context context) {
		mContext = context;
		load();
	}

	private void load() {
		Login login = new DBUtils(mContext).find();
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
				mList = JsonUtil.setJsonToList(msg, new TypeToken<List<Weekly>>(){}.getType());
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
			convertView = View.inflate(mContext, R.layout.item_periods, null);
		}
		((TextView) convertView.findViewById(R.id.qishu)).setText(mList.get(position).getNO());
		return convertView;
	}
}
