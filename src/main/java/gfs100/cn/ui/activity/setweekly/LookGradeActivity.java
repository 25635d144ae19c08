/*
 * Shows a list of past grade records for the stored login. onCreate reads the login from the local
 * database, wires the back image and the list, then calls load. load posts the login's phone
 * number to the server and hands the parsed list to the adapter. The adapter starts with an empty
 * list, so the screen shows no rows until a successful response arrives.
 */
package gfs100.cn.ui.activity.setweekly;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import gfs100.cn.R;
import gfs100.cn.entity.Chengjihuigu;
import gfs100.cn.entity.Login;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookGradeActivity extends Activity{
	private TextView titleTv;
	private ImageView mImageView;
	/**
	 * Read once in onCreate and dereferenced by load, so a login record must already exist in the
	 * local store before this screen opens.
	 */
	private Login login;
	
	private ListView lv_grade;
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_grade);
		DBUtils db = new DBUtils(this);
		 login = db.find();
		titleTv = (TextView) findViewById(R.id.bar_title_text);
		mImageView = (ImageView) findViewById(R.id.bar_left_image);
		titleTv.setText("成绩回顾");
		
		// Created and attached to the list before load runs, so the response callback always has
		// an adapter to fill.
		adapter = new MyAdapter();
		
		
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LookGradeActivity.this.finish();
				
			}
		});
		lv_grade = (ListView) findViewById(R.id.lv_grade);
		lv_grade.setAdapter(adapter);
		
		load();
	}

	private void load() {
		// The request body has the shape {"data":{"phone":...}}. A JSONException only prints a
		// trace, and the request is still sent with whatever had been put.
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", login.getPhone());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtil.postJson("http://www.app-host.example/api/zhibi/getlist.ashx", json, new HttpUtil.ResponseListener() {
			
			@Override
			public void onExecuteSuccess(String msg) {
				// The response text is parsed as a JSON array of records into a list, and that
				// list replaces the adapter's whole contents.
				List<Chengjihuigu> data = JsonUtil.setJsonToList(msg, new TypeToken<List<Chengjihuigu>>() {
				}.getType());
				adapter.setData(data);
			}
			
			@Override
			public void onExecuteError() {
				
			}
		});
	}
	
	
	
	class MyAdapter extends BaseAdapter{
		private List<Chengjihuigu> data = new ArrayList<Chengjihuigu>();
		
		/**
		 * Replaces the current rows rather than appending to them, then tells the ListView to
		 * redraw from the new list.
		 */
		public void setData(List<Chengjihuigu> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows four fields of the record at this position: its number, grade, score
			// and rank.
			View view = View.inflate(LookGradeActivity.this, R.layout.item_report, null);
			TextView qishu = (TextView) view.findViewById(R.id.qishu);
			TextView text1 = (TextView) view.findViewById(R.id.tv_answer_sheet1);
			TextView text2 = (TextView) view.findViewById(R.id.tv_answer_sheet2);
			TextView text3 = (TextView) view.findViewById(R.id.tv_answer_sheet3);
			Chengjihuigu chengji = data.get(position);
			qishu.setText(chengji.getNO());
			text1.setText(chengji.getGrade());
			text2.setText(chengji.getScore());
			text3.setText(chengji.getRank());
			return view;
		}
		
	}
}
