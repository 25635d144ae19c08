/*
 * First step of registration. After checking that the phone is not empty, it requests a code with
 * msgType "1". Success opens RegisterCodeAgainActivity with the phone. On error the body is parsed
 * as JSON: code 101 shows a LoginDialog offering to log in, and anything else shows a network
 * toast. Links open the protocol screen or go to login.
 */
package gfs100.cn.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.ui.dialog.LoginDialog;
import gfs100.cn.ui.dialog.LoginDialog.ButtonClickListener;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.HttpUtil.ResponseListener1;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCodeAcitivity extends Activity implements OnClickListener {

	private MyApplication application;
	private Button btn_getCode;
	private EditText et_account;
	private LinearLayout ll_login;
	private TextView tv_xieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registercode);
		initView();
	}

	private void initView() {
		application = (MyApplication) getApplication();
		application.addActivity(this);
		et_account = (EditText) findViewById(R.id.et_account);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		btn_getCode.setOnClickListener(this);
		ll_login.setOnClickListener(this);
		tv_xieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getCode:
			// Only empty input is rejected here. Spaces or malformed numbers are sent on to the
			// server.
			if (!et_account.getText().toString().equals("")) {
				getCode();
			} else {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_xieyi:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		case R.id.ll_login:
			startActivity(new Intent(this, LoginActivity.class));
			// LoginActivity is started before exitActivity() is called on the application.
			application.exitActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 * 
	 * */
	private void getCode() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", et_account.getText().toString());
			jTwo.put("msgType", "1");
			json.put("data", jTwo);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		HttpUtil.postJson("https://www.study-portal.example/api/student/getcode.ashx", json,
				new ResponseListener1() {

					@Override
					public void onExecuteSuccess(String result) {
						Toast.makeText(RegisterCodeAcitivity.this, "验证码已发送",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(RegisterCodeAcitivity.this,
								RegisterCodeAgainActivity.class);
						intent.putExtra("phone", et_account.getText().toString());
						// This screen is not finished, so it stays below
						// RegisterCodeAgainActivity.
						startActivity(intent);

					}

					@Override
					public void onExecuteError(String result) {
						try {
							// The error body must be a JSON object with an integer "code". For
							// example, {"code":101} shows the dialog and {"code":500} gets the
							// toast. A body that is not JSON throws JSONException and lands in the
							// catch, which shows the same toast.
							JSONObject json = new JSONObject(result);
							int code = json.getInt("code");
							if (code == 101) {// 已经注册过再弹出对话框
								final LoginDialog dialog = new LoginDialog(RegisterCodeAcitivity.this);
								// letfButtonClick opens login and finishes this screen.
								// rightButtonClick only dismisses the dialog and leaves the user
								// here.
								dialog.setButtonClickListener(new ButtonClickListener() {

									@Override
									public void rightButtonClick() {
										dialog.dismiss();
									}

									@Override
									public void letfButtonClick() {//登录
										startActivity(new Intent(RegisterCodeAcitivity.this,LoginActivity.class));
										finish();
									}
								});
								dialog.showDialog();
							} else {
								Toast.makeText(RegisterCodeAcitivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(RegisterCodeAcitivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
