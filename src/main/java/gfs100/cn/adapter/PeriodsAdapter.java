/*
 * Fills its own list. The constructor posts the logged-in user's city and grade, and a successful
 * reply, parsed as a list of Weekly, goes to setData, which refreshes the list. Until then, or
 * after a network error, which shows a toast, the list stays empty.
 */
package gfs100.cn.adapter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import gfs100.cn.entity.Login;
import gfs100.cn.entity.Weekly;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期数列表：登录用户所在年级的每周试卷，创建时即向服务器请求
 */
public class PeriodsAdapter extends SetWeeklyAdapter {

	public PeriodsAdapter(Context context) {
		super(context);
		load(context);
	}

	private void load(final Context context) {
		Login login = new DBUtils(context).find();
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("city", "广州");
			jTwo.put("grade", login.getGrade());
			// The request body has the form {"data": {"city", "grade"}}, with a fixed city and the
			// grade from the stored login.
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study-portal.example/api/zhibi/zbgrade.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				List<Weekly> list = JsonUtil.setJsonToList(msg, new TypeToken<List<Weekly>>(){}.getType());
				setData(list);
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
