/*
 * Searches schools by keyword as the user types and returns the tapped school to the caller. Each
 * non-empty edit hides linear_search and calls MySchoolActivity.getSchool with the text. The
 * parsed list replaces the adapter's data. Tapping a row sets RESULT_OK with a "school" extra,
 * which MySchoolActivity passes on to its own caller.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import gfs100.cn.R;
import gfs100.cn.adapter.MySchoolAdapter;
import gfs100.cn.entity.MySchool;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;

import java.util.List;

/**
 * 搜索学校页面
 *
 */

public class SchoolSearchActivity extends Activity implements TextWatcher,AdapterView.OnItemClickListener{

	private ListView listView;
	private LinearLayout linear;
	private EditText edit;
	private MySchoolAdapter adapter = new MySchoolAdapter();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_search);
		initView();
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.listView_search);
		linear= (LinearLayout) findViewById(R.id.linear_search);
		edit = (EditText) findViewById(R.id.edit_searchSchool);
		edit.addTextChangedListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Empty text shows the linear_search layout and sends no request. The list keeps its last
		// results.
		if(edit.getText().toString().equals("")){
			linear.setVisibility(View.VISIBLE);
		}else{
			linear.setVisibility(View.GONE);
			// A request goes out on every change; typing three characters sends three requests.
			load(edit.getText().toString());
		}
		
	}
	private void load(String key) {
		MySchoolActivity.getSchool(key, new HttpUtil.ResponseListener() {
			
			@Override
			public void onExecuteSuccess(String msg) {
				List<MySchool> list = JsonUtil.setJsonToList(msg, new TypeToken<List<MySchool>>() {}.getType());
				adapter.setData(list);
			}
			
			@Override
			public void onExecuteError() {
				
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Search results contain no letter header rows, so any row tapped is returned.
		MySchool school = (MySchool) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("school", school.getSchool());
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
