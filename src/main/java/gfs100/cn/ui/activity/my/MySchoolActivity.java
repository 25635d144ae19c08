/*
 * Lets the user pick a Guangzhou school and returns it to the caller as a "school" extra. It
 * fetches every school through getSchool with an empty key and groups them under letter header
 * rows A to Z in the data list. The MyBrandView side index then scrolls the list to the matching
 * header. The search icon opens SchoolSearchActivity for a result, and a result from there is
 * passed straight back to this page's caller.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import gfs100.cn.R;
import gfs100.cn.adapter.MySchoolAdapter;
import gfs100.cn.entity.MySchool;
import gfs100.cn.ui.view.MyBrandView;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学校页面
 * 
 */

public class MySchoolActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ImageView back,right_image;
	private TextView title;
	private ListView listView ;
	private MyBrandView myView;
	private MyBrandView brandView;
	private MySchoolAdapter adapter;
	//数据
	private List<MySchool> data = new ArrayList<MySchool>();
	/**
	 * Comes from the caller's "index" extra, defaulting to 0. onItemClick only returns a school
	 * for 0 or 1, and PerfectDataActivity sends 1.
	 */
	int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myschool);
		initView();
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.bar_left_image);//返回
		brandView = (MyBrandView) findViewById(R.id.myBrandView);
		right_image = (ImageView) findViewById(R.id.bar_right_image);
		title = (TextView) findViewById(R.id.bar_title_text);//标题
		listView = (ListView) findViewById(R.id.list_myschool);
		myView = (MyBrandView) findViewById(R.id.myBrandView);
		index = getIntent().getIntExtra("index", 0);
		listView.setOnItemClickListener(this);
		title.setText("我的学校");//设置标题
		adapter = new MySchoolAdapter();
		back.setOnClickListener(this);
		right_image.setImageResource(R.drawable.school_search_grey);
		right_image.setVisibility(View.VISIBLE);
		right_image.setOnClickListener(this);
		listView.setAdapter(adapter);
		load();
		// Header rows store their letter in the school field, so matching getSchool() against the
		// touched letter finds that header and scrolls it to the top. If no row matches, the list
		// does not move.
		brandView.setScrollCallBack(new MyBrandView.ScrollCallBack() {
			
			@Override
			public void scollSide(int checked, String letter) {
				for (int i = 0; i < data.size(); i++) {
					if(data.get(i).getSchool().equals(letter)){
						listView.smoothScrollToPositionFromTop(i,0); 
						break;
					}
				}
			}
		});
		
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_image:
			//退出当前activity
			finish();
			break;
		case R.id.bar_right_image:
			// Request code 1 is not checked in onActivityResult; any RESULT_OK result is
			// forwarded.
			startActivityForResult(new Intent(this, SchoolSearchActivity.class), 1);
			break;

		default:
			break;
		}
		
	}
	private void load() {
		getSchool("", new HttpUtil.ResponseListener() {
			
			@Override
			public void onExecuteSuccess(String msg) {
				// Each pass below scans the whole list. For 26 letters and n schools that is 26·n
				// comparisons.
				List<MySchool> list = JsonUtil.setJsonToList(msg, new TypeToken<List<MySchool>>() {}.getType());
				// 按字母 A-Z 分组，每组前插入一个字母标题项
				for (int i = 65; i < 91 ; i++) {
					List<MySchool> datas = new ArrayList<>();
					char c = (char) i;
					MySchool school = new MySchool();
					school.setSchool(c+"");
					school.setTyle(0);
					datas.add(school);
					for (int j = 0; j < list.size(); j++) {
						if(list.get(j).getHead().charAt(0)==c){
							datas.add(list.get(j));
						}
						
					}
					// Appends to data rather than replacing it; load() is only called once, from
					// initView.
					data.addAll(datas);
				}
			
				adapter.setData(data);

				
			}
			
			@Override
			public void onExecuteError() {
				
			}
		});
		
	}

	/**
	 * 查广州含关键字 key 的学校（key 为空时是全部），搜索页也用它
	 */
	static void getSchool(String key, HttpUtil.ResponseListener listener) {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("city", "广州");
			jTwo.put("area", "");
			jTwo.put("key", key);
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.appserver.example/api/student/getschool.ashx", json, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search leaves this page open. A picked school is handed on unchanged and
		// this page closes too.
		if (resultCode == RESULT_OK) {
			// 搜索页选中的学校交给打开本页的页面
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MySchool school = (MySchool) parent.getItemAtPosition(position); 
		// Only rows with tyle 1 are returned. The header rows built in load() have tyle 0, so
		// tapping them does nothing. The two branches differ only in the class set on the result
		// intent.
		if(school.getTyle()==1&&index==0){
			Intent intent = new Intent(MySchoolActivity.this,MyInformationActivity.class);
			intent.putExtra("school", school.getSchool());
			setResult(RESULT_OK, intent);
			finish();
		}
		if(school.getTyle()==1&&index==1){
			Intent intent = new Intent(MySchoolActivity.this,PerfectDataActivity.class);
			intent.putExtra("school", school.getSchool());
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
}
