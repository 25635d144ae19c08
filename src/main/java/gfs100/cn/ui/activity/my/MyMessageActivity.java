/*
 * Shows the logged-in user's messages in a list. On creation it reads the stored login from the
 * local database and posts two requests to the message endpoint in turn: first with msgType "1",
 * then, from the first response's success callback, with msgType "2". Each response is parsed into
 * a single Mymessage and appended to the shared data list. That list is handed to the inner
 * adapter so the rows redraw. Tapping an entry whose tyle is 1 shows a "no details" toast; any
 * other entry opens LookGradeActivity.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.entity.Mymessage;
import gfs100.cn.ui.activity.setweekly.LookGradeActivity;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView lv_mymessage;
	private ImageView mImageView;
	private TextView titleTv;
	MyAdapter adatper;
	private List<Mymessage> data = new ArrayList<Mymessage>();
	private Login login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		DBUtils db = new DBUtils(this);
		// Both requests read the phone number from this stored login record.
		login = db.find();
		titleTv = (TextView) findViewById(R.id.bar_title_text);
		titleTv.setText("我的消息");
		mImageView = (ImageView) findViewById(R.id.bar_left_image);
		//back 点击事件
		mImageView.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//我的消息界面结束
				finish();
			}
				});
		lv_mymessage = (ListView) findViewById(R.id.lv_mymessage);
		adatper = new MyAdapter();
		// The adapter is attached before load() runs, so the response callbacks always have an
		// adapter to hand data to.
		lv_mymessage.setAdapter(adatper);
		lv_mymessage.setOnItemClickListener(this);
		
		load();
		
		
		
	}

	/**
	 * Requests the msgType "1" message and chains loadNotice() only on success. The two entries
	 * therefore always land in the same order: this one at position 0, the notice after it. On
	 * error nothing is added and the second request is never sent.
	 */
	private void load() {

		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", login.getPhone());
			jTwo.put("msgType", "1");
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.appserver.example/api/student/msg.ashx",json, new HttpUtil.ResponseListener() {

			@Override
			public void onExecuteSuccess(String msg) {
				Mymessage  message = JsonUtil.setJson2Bean(msg, Mymessage.class);
				// Tyle 0 makes onItemClick treat this entry as having details, so tapping it opens
				// LookGradeActivity.
				message.setTyle(0);
				data.add(message);
				// The activity's own list instance is passed, so the adapter and activity share
				// one list and later adds show after the next setData call.
				adatper.setData(data);
				loadNotice();
			}

			@Override
			public void onExecuteError() {
				
				
			}
		});
		
		
	}
	/**
	 * Same request body as load() but with msgType "2". The parsed tyle is kept as the server sent
	 * it, so whether a tap opens the grade page depends on that value.
	 */
	private void loadNotice() {

		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", login.getPhone());
			jTwo.put("msgType", "2");
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpUtil.postJson("http://www.appserver.example/api/student/msg.ashx",json, new HttpUtil.ResponseListener() {

			@Override
			public void onExecuteSuccess(String msg) {
				Mymessage  message = JsonUtil.setJson2Bean(msg, Mymessage.class);
				data.add(message);
				adatper.setData(data);
			}

			@Override
			public void onExecuteError() {
				
			}
			
		});
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition goes through MyAdapter.getItem, so this is the entry from the shared
		// list.
		Mymessage message = (Mymessage) parent.getItemAtPosition(position);
		if(message.getTyle()==1){
			Toast.makeText(MyMessageActivity.this, "没有详情", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(MyMessageActivity.this,LookGradeActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Holds a reference to whatever list setData received. Item ids are simply positions.
	 */
	class MyAdapter extends BaseAdapter {
		private List<Mymessage> list = new ArrayList<>();
		public void setData(List<Mymessage> list) {
			this.list = list;
			notifyDataSetChanged();
		}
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
			// A new row is inflated on every call, ignoring convertView, and only the entry's msg
			// text is shown.
			View view = View.inflate(MyMessageActivity.this, R.layout.item_my_message, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(list.get(position).getMsg());
			return view;
		}

	}
}
