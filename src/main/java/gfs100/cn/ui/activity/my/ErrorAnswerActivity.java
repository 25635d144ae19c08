/*
 * Uses one ListView for two levels: first a list of periods from PeriodsAdapter, then, after a
 * tap, an error list from ErrorAnswerAdapter. A tap at the second level opens LookErrorActivity.
 * The title-bar back image and the hardware back key both go through setBackEvent, which returns
 * to the period list or finishes the activity.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gfs100.cn.R;
import gfs100.cn.adapter.ErrorAnswerAdapter;
import gfs100.cn.adapter.PeriodsAdapter;

public class ErrorAnswerActivity extends Activity implements View.OnClickListener{
	
	
	/**
	 * A true value means the period list is showing. It must always change together with the
	 * adapter and the visibility of tv_qishu.
	 */
	private boolean isFirstItem = true;
	
	private TextView titleTv,tv_qishu;
	private ImageView mImageView;
	private ListView lv_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_answer);

		titleTv = (TextView)findViewById(R.id.bar_title_text);
		titleTv.setText("错题答案和巩固");
		mImageView = (ImageView)this.findViewById(R.id.bar_left_image);
		mImageView.setOnClickListener(this);
		
		// tv_qishu is visible only while the error list is showing.
		tv_qishu = (TextView) this.findViewById(R.id.tv_qishu);
		
		lv_list = (ListView) this.findViewById(R.id.lv_list);
		
		lv_list.setAdapter(new PeriodsAdapter(this));
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The tapped position is never read, so every item in a level behaves the same way.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// first click on a period switches to its error list; next clicks open the review
				if(isFirstItem){
					lv_list.setAdapter(new ErrorAnswerAdapter(ErrorAnswerActivity.this));
					isFirstItem = false;
					tv_qishu.setVisibility(View.VISIBLE);
				}else{
					// The intent carries no extras, so the review screen is not told which item
					// was tapped.
					Intent intent = new Intent(ErrorAnswerActivity.this,LookErrorActivity.class);
					startActivity(intent);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_image:
			setBackEvent();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A repeat count of 0 makes a held back key act only once. Returning true consumes the key
		// so the default handling does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			setBackEvent();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void setBackEvent(){
		if(isFirstItem){
			finish();
		}else{
			lv_list.setAdapter(new PeriodsAdapter(this));
			isFirstItem = true;
			tv_qishu.setVisibility(View.GONE);
		}
	}
}
