/*
 * A feedback screen with a title bar. The back icon closes it, and the right-hand "确定" text shows
 * a "submitted" toast and closes it. No input is read or sent anywhere in this code.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.R;

/**
 * 意见反馈页面
 * 
 */

public class OpinionActivity extends  Activity implements View.OnClickListener {

	ImageView mImageView;
	TextView titleTv,bar_right_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		
		//TextView的相关控件对象，标题
		titleTv = (TextView) findViewById(R.id.bar_title_text);
		//设置标题名称
		titleTv.setText("意见反馈");
		//ImageView相关控件对象，返回
		mImageView = (ImageView) findViewById(R.id.bar_left_image);
		//设置ImageView的点击事件
		mImageView.setOnClickListener(this);
		bar_right_text = (TextView) findViewById(R.id.bar_right_text);
		bar_right_text.setVisibility(View.VISIBLE);
		bar_right_text.setOnClickListener(this);
		bar_right_text.setText("确定");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_image://返回到上一级界面
			finish();
			break;
		case R.id.bar_right_text://提交
			// The success toast is shown without any request being made.
			Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
		
	}
}
