package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import gfs100.cn.R;

/**
 * 搜索学校页面
 *
 */

public class SchoolSearchActivity extends Activity implements TextWatcher{

	private ListView listView;
	private LinearLayout linear;
	private EditText edit;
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
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		if(edit.getText().toString().equals("")){
			linear.setVisibility(View.VISIBLE);
		}else{
			linear.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
