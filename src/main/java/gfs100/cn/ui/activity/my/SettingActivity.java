/*
 * Settings menu. Its rows open the question, feedback and about screens, show a fixed "already the
 * latest version" prompt, clear two cache folders, or log out. Logging out removes the stored
 * login through DBUtils, calls application.exitMain, and opens RegisterCodeAcitivity before this
 * screen finishes.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.ui.activity.login.RegisterCodeAcitivity;
import gfs100.cn.ui.dialog.PromptDialog;
import gfs100.cn.utils.DBUtils;

import java.io.File;

/**
 * 设置页面
 * 
 */

public class SettingActivity extends Activity implements View.OnClickListener {

	private ImageView mImageView;
	private TextView titleTv;
	LinearLayout ll_question,ll_opinion,ll_about,ll_checkup,ll_exit,ll_clean;
	private DBUtils dbUtil;
	private MyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		dbUtil = new DBUtils(this);
		application = (MyApplication) getApplication();
		titleTv = (TextView) findViewById(R.id.bar_title_text);
		mImageView = (ImageView) findViewById(R.id.bar_left_image);
		titleTv.setText("设置");
		ll_question=(LinearLayout) findViewById(R.id.ll_question);
		ll_opinion=(LinearLayout) findViewById(R.id.ll_opinion);
		ll_about=(LinearLayout) findViewById(R.id.ll_about);
		ll_checkup=(LinearLayout) findViewById(R.id.ll_checkup);
		ll_exit=(LinearLayout) findViewById(R.id.ll_exit);
		ll_clean=(LinearLayout) findViewById(R.id.ll_clean);
		mImageView.setOnClickListener(this);
		ll_question.setOnClickListener(this);
		ll_opinion.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_checkup.setOnClickListener(this);
		ll_exit.setOnClickListener(this);
		ll_clean.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_question:
			startActivity(new Intent(SettingActivity.this, QuestionActivity.class));
			break;
			
		case R.id.ll_opinion:
			startActivity(new Intent(SettingActivity.this, OpinionActivity.class));
			break;
			
		case R.id.ll_about:
			startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
			break;
			
		case R.id.ll_checkup:
			// The prompt text is fixed; no version check is made.
			PromptDialog promptDialog = new PromptDialog(this, "当前版本已是最新版本", null);
			promptDialog.show();
			break;
		case  R.id.ll_clean:
			// Only files directly inside photo are deleted. File.delete removes a folder only when
			// it is empty, so a non-empty subfolder stays, and photo with it.
			File files = new File(getExternalCacheDir().getPath()+"/photo");
			if(files.exists()){
				for (File f : files.listFiles()) f.delete();
				files.delete();
			}
			// The msc folder is cleared the same way as photo.
			File file = new File(getExternalCacheDir().getPath()+"/msc");
			if(file.exists()){
				for (File f : file.listFiles()) f.delete();
				file.delete();
			}

			// The toast is shown even when neither folder existed.
			Toast.makeText(SettingActivity.this, "清除成功",Toast.LENGTH_SHORT).show();
			
			break;
		case R.id.ll_exit:
			Toast.makeText(SettingActivity.this, "exit", Toast.LENGTH_SHORT).show();
			// The stored login is removed before the main screen is closed and the registration
			// screen is opened.
			dbUtil.remove();
			application.exitMain();
			startActivity(new Intent(SettingActivity.this, RegisterCodeAcitivity.class));
			finish();
			break;
		case R.id.bar_left_image: // 返回上一级界面
			finish();
			break;
		default:
			break;
		}
	}

}
