/*
 * Second step of registration. The phone comes from the Intent, and the user types the received
 * code into et_account. next() posts phone, msgType "1" and vcode to checkcode, and success opens
 * RegisterEndActivity with the phone. tv_getcode resends the code and, only after a successful
 * send, starts a 60-second Handler countdown that re-enables it. Back and the login link both open
 * LoginActivity and then call exitActivity().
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.HttpUtil.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCodeAgainActivity extends Activity implements
		OnClickListener {
	private MyApplication application;
	private TextView tv_getcode;
	private Button btn_next;
	private ImageView iv_back;
	private LinearLayout ll_login;
	/**
	 * Read as the vcode in next(); the phone never comes from this field.
	 */
	private EditText et_account;
	/**
	 * Set once from the "phone" extra in initView. Both getCode() and next() send this value.
	 */
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registercodeagain);
		initView();
	}

	private void initView() {
		application = (MyApplication) getApplication();
		application.addActivity(this);

		et_account = (EditText) findViewById(R.id.et_account);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		btn_next = (Button) findViewById(R.id.btn_next);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		tv_getcode.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_login.setOnClickListener(this);

		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			application.exitActivity();
			break;
		case R.id.ll_login:
			Intent intent2 = new Intent(this, LoginActivity.class);
			startActivity(intent2);
			application.exitActivity();
			break;
		case R.id.tv_getcode:// 获取验证码
			getCode();
			break;
		case R.id.btn_next:
			// A blank code is rejected locally, so no checkcode request is made for it.
			if (!et_account.getText().toString().equals("")
					&& et_account.getText().toString() != null) {
				next();
			} else {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/** 发送验证码 */
	private void getCode() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", phone);
			jTwo.put("msgType", "1");
			json.put("data", jTwo);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		HttpUtil.postJson("https://www.study-portal.example/api/student/getcode.ashx",
				json, new ResponseListener() {
					@Override
					public void onExecuteSuccess(String result) {
						Toast.makeText(RegisterCodeAgainActivity.this, "验证码已发送",
								Toast.LENGTH_SHORT).show();
						// Two resend requests can both succeed before the button is disabled.
						// Without removeMessages, two message chains would run and the count would
						// drop by 2 per second.
						handler.removeMessages(0);// 只留一条倒计时
						handler.sendEmptyMessageDelayed(0, 1000);
						// Unlike the forgot-password screen, the button is disabled only after a
						// successful send, so a failed send can be retried at once.
						tv_getcode.setEnabled(false);
					}

					@Override
					public void onExecuteError() {
						Toast.makeText(RegisterCodeAgainActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Seconds left in the resend countdown. It is reset to 60 when it reaches 0.
	 */
	private int time = 60;

	/*
	 * 验证验证码是否正确
	 */
	private void next() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", phone);
			jTwo.put("msgType", "1");
			jTwo.put("vcode", et_account.getText().toString());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("https://www.study-portal.example/api/student/checkcode.ashx",
				json, new ResponseListener() {

					@Override
					public void onExecuteSuccess(String result) {
						Intent intent = new Intent(
								RegisterCodeAgainActivity.this,
								RegisterEndActivity.class);
						intent.putExtra("phone", phone);
						// This screen is not finished, so going back from RegisterEndActivity
						// returns here.
						startActivity(intent);

					}

					@Override
					public void onExecuteError() {
						Toast.makeText(RegisterCodeAgainActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Each tick lowers time and shows it with "s". At 0 it re-enables tv_getcode with "重新获取" and
	 * stops reposting; otherwise it schedules the next tick one second later.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			time--;
			tv_getcode.setText(time + "s");
			if (time == 0) {
				tv_getcode.setEnabled(true);
				tv_getcode.setText("重新获取");
				time = 60;
			} else {
				handler.sendEmptyMessageDelayed(0, 1000);// 一秒后继续倒计时
			}
		}

	};

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);// 离开界面时停止倒计时
		super.onDestroy();
	}

}
