/*
 * First registration step: checks the phone number and the two password entries, requests a
 * verification code for the phone and has the server check the typed code before moving on. The
 * get-code button starts a 60-second countdown driven by a Handler that reposts itself once a
 * second and keeps the button disabled until it ends. Once the code is accepted, the phone and the
 * unhashed password go to RegisterTwoActivity, which hashes and registers them. onDestroy clears
 * pending handler messages so the countdown ends with the screen.
 */
package gfs100.cn.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步，获得验证码，填写验证码和密码
 * 
 */
public class RegisterOneActivity extends Activity implements View.OnClickListener{

	ImageView iv_back;
	Button btn_getcode;
	Button btn_next;
	private EditText et_account;
	private EditText et_code;
	private EditText et_password;
	private EditText et_password2;
	
	private MyApplication application;
	
    //验证码
	private int time = 60;
	/**
	 * Each message lowers time by one and shows it on the button: the first, one second after the
	 * tap, shows 59s, and the sixtieth brings time to 0, re-enables the button and resets time to
	 * 60 without posting again.
	 */
	private Handler handler = new Handler () {
		public void handleMessage(Message msg) {
			time --;
			btn_getcode.setText(time + "s");
			if (time == 0 ) {
				btn_getcode.setEnabled(true);
				btn_getcode.setText("获取");
				time = 60;//重置时间，发送下次重新记时
			}else{
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register_1);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Without this, queued messages would keep updating the button after the activity is gone.
		handler.removeCallbacksAndMessages(null);// 离开界面时停止倒计时
		super.onDestroy();
	}

	protected void initView() {
		application=(MyApplication)getApplication();
		application.addActivity(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			// Only the length is checked, so any 11-character entry passes; the passwords are
			// compared next, and two empty fields count as equal.
			if (et_account.getText().toString().length() == 11) {
				if (et_password.getText().toString().equals(et_password2.getText().toString())) {
					next();
				} else {
					Toast.makeText(this, "两次密码不一样，请重新输入", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_getcode:
			// The button is disabled in the same tap that schedules the first tick, so a second
			// countdown chain cannot start while one is running.
			handler.sendEmptyMessageDelayed(0, 1000);
			btn_getcode.setEnabled(false);
			getCode();
			break;
		}
	}

	private void getCode() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", et_account.getText().toString());
			// The same msgType value is sent again with the code check in next().
			jTwo.put("msgType", "1");
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study.example/api/student/getcode.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				Toast.makeText(RegisterOneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(RegisterOneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void next(){
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			// The phone is read from the field again, so a number edited after requesting the code
			// is the one checked.
			jTwo.put("phone", et_account.getText().toString());
			jTwo.put("msgType", "1");
			jTwo.put("vcode", et_code.getText().toString());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study.example/api/student/checkcode.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				// Only a successful check moves the flow on; this screen stays on the stack.
				Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
				intent.putExtra("phone", et_account.getText().toString());
				// The password goes on unhashed; RegisterTwoActivity applies MD5 on its
				// registration path.
				intent.putExtra("password", et_password.getText().toString());
				startActivity(intent);
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(RegisterOneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
