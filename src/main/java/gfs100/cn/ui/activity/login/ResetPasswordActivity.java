/*
 * Last step of password recovery: the user types the new password twice, and when both entries
 * match, its MD5 is sent together with the phone from the intent as a change request. On success
 * it opens LoginActivity and calls the application's exitActivity(); on failure only a toast is
 * shown. The MD5 here comes from the xUtils library, not from the project's own MD5 helper used by
 * the registration screens.
 */
package gfs100.cn.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import org.xutils.common.util.MD5;

/**
 * 模块名 : 忘记密码 - 重置密码
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {

	ImageView iv_back;
	private EditText et_password1;
	private EditText et_password;
	private Button btn_login;
	private String phone;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_reset_password);
		initView();
	}

	protected void initView() {
		application = (MyApplication) getApplication();
		application.addActivity(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_password1 = (EditText) findViewById(R.id.et_password1);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		phone = getIntent().getStringExtra("phone");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_login:
			// Two empty fields also count as equal and go on to load().
			if (et_password1.getText().toString().equals(et_password.getText().toString())) {
				load();
			} else {
				Toast.makeText(this, "输入的密码不相等", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void load() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			// The phone number passed in the intent is sent as the user id.
			jTwo.put("userId", phone);
			jTwo.put("type", "3");
			// Only the first field is hashed, which is enough because the check in onClick already
			// made both fields equal.
			jTwo.put("newData", MD5.md5(et_password1.getText().toString()));
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study.example/api/student/userchange.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				Toast.makeText(ResetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// LoginActivity is started before exitActivity() is called; this activity does not
				// call finish() itself here.
				Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				application.exitActivity();
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(ResetPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
