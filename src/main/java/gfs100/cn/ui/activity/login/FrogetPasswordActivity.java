/*
 * Handles a forgotten password. The user enters a phone and requests a code with msgType "2",
 * which starts a 60-second countdown on the get-code button. The countdown is driven by the
 * Handler below and the shared time field. Submitting the code posts phone, msgType and vcode to
 * checkcode, and success opens ResetPasswordActivity with the phone. onDestroy clears pending
 * Handler messages so the countdown stops with the screen.
 */
package gfs100.cn.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.HttpUtil.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FrogetPasswordActivity extends Activity implements OnClickListener {

	private MyApplication application;
	private EditText et_account;
	private EditText et_code;
	Button btn_getcode;//获取验证码

	Button btn_next;
	ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_forget_password);
		initView();

	}

	protected void initView() {
		application = (MyApplication) getApplication();
		application.addActivity(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		iv_back =(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		btn_getcode =(Button)findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		
		et_account =(EditText)findViewById(R.id.et_account);
		et_code =(EditText)findViewById(R.id.et_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			yanzheng();
			break;
		case R.id.btn_getcode:
			// The countdown starts as soon as the request is issued, not when it succeeds. The
			// button therefore stays disabled for 60 seconds even if the request fails.
			load();
			handler.sendEmptyMessageDelayed(0, 1000);
			btn_getcode.setEnabled(false);
			break;
		default:
			break;
		}
	}
	/**
	 * Seconds left in the countdown. The Handler lowers it by one per message and resets it to 60
	 * on reaching 0, so the next press again runs a full minute.
	 */
	private int time =60;
	/**
	 *获取验证码
	 * */
	private void load() {
		JSONObject json =new JSONObject();
		JSONObject jTwo =new JSONObject();
		// This toast appears before the request is sent, and the same text shows again if the
		// request succeeds.
		Toast.makeText(this, "验证码已发送，请等待", Toast.LENGTH_SHORT).show();
		try {
			jTwo.put("phone", et_account.getText().toString());
			// The registration screens call the same getcode endpoint with msgType "1". This flow
			// sends "2", and yanzheng() repeats "2" for checkcode.
			jTwo.put("msgType", "2");
			json.put("data", jTwo);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		HttpUtil.postJson("https://www.study-portal.example/api/student/getcode.ashx", json, new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				Toast.makeText(FrogetPasswordActivity.this, "验证码已发送，请等待", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(FrogetPasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		});
		
		
	}
	/**
	 *验证验证码是否正确
	 * */
	private void yanzheng() {
		JSONObject json =new JSONObject();
		JSONObject jTwo =new JSONObject();
		try {
			jTwo.put("phone", et_account.getText().toString());
			jTwo.put("msgType", "2");
			jTwo.put("vcode",et_code.getText().toString());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("https://www.study-portal.example/api/student/checkcode.ashx", json, new ResponseListener() {

			@Override
			public void onExecuteSuccess(String result) {
				// The raw server response is shown to the user. The phone passed on is read from
				// the field when the callback runs, so any edit made in the meantime is what
				// ResetPasswordActivity receives.
				Toast.makeText(FrogetPasswordActivity.this, result, Toast.LENGTH_SHORT).show();
				Intent intent =new Intent(FrogetPasswordActivity.this, ResetPasswordActivity.class);
				intent.putExtra("phone", et_account.getText().toString());
				startActivity(intent);
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(FrogetPasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

		});

	}
	/**
	 * Runs one tick per second. For example, the first message turns 60 into 59 and shows "59s".
	 * After the sixtieth tick time hits 0, so the button is re-enabled, labelled "获取", and reset
	 * to 60. On every other tick the Handler posts its next message, which keeps a single chain
	 * alive.
	 */
	private Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			time--;
			btn_getcode.setText(time+"s");
			if(time ==0){
				btn_getcode.setEnabled(true);
				btn_getcode.setText("获取");
				time =60;
			}else{
				handler.sendEmptyMessageDelayed(0, 1000);//一秒后继续倒计时
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);// 离开界面时停止倒计时
		super.onDestroy();
	}
}
