/*
 * Handles login. It posts the username and the MD5 of the password to checkin. On success it
 * replaces the local record with the returned Login plus phone and hashed password. It then asks
 * checkcard about that Login's card number. A valid card opens MainActivity. An error body
 * containing "code" sends the user to BindCardActivity. Any other error shows a network toast. The
 * login field is set in the first callback and read by CheckCode, so the card check must run only
 * after it is assigned.
 */
package gfs100.cn.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.HttpUtil.ResponseListener;
import gfs100.cn.utils.HttpUtil.ResponseListener1;
import gfs100.cn.utils.JsonUtil;
import gfs100.cn.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * **/
public class LoginActivity extends Activity implements OnClickListener {
	private MyApplication application;
	private EditText et_account;
	private EditText et_password;
	private Button btn_login;
	private TextView tv_register;
	private TextView tv_forget;
	/**
	 * Stores the saved Login. BindCardActivity reads the same store back with find().
	 */
	private DBUtils dbUtil;
	private Login login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_login);
		initView();
	}

	protected void initView() {
		application = (MyApplication) getApplication();
		application.addActivity(this);
		dbUtil = new DBUtils(this);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget = (TextView)findViewById(R.id.tv_forget);
		// The two input fields get this listener, but onClick has no case for them, so their taps
		// fall through to default.
		et_account.setOnClickListener(this);
		et_password.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register:
			Intent intent = new Intent(this, RegisterCodeAcitivity.class);
			startActivity(intent);
			// Register finishes this screen, while forget-password leaves it open so that going
			// back returns here.
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_forget:
			Intent intent2 = new Intent(this,FrogetPasswordActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	/**
	 * 用户登陆
	 * */
	private void login() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("username", et_account.getText().toString());
			// The password is hashed before sending. The same hash is saved locally and later
			// forwarded to BindCardActivity as "password".
			jTwo.put("password", MD5.getMD5(et_password.getText().toString()));
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("https://www.study-portal.example/api/student/checkin.ashx",
				json, new ResponseListener() {

					@Override
					public void onExecuteSuccess(String result) {
						// remove() runs before save() so only the newly logged-in account is kept.
						// Reversing the order would wipe the fresh record.
						dbUtil.remove();// 清空数据库
						login = JsonUtil.setJson2Bean(result, Login.class);
						login.setPhone(et_account.getText().toString());
						login.setPassword(MD5.getMD5(et_password.getText()
								.toString()));
						dbUtil.save(login);// 保存账户和密码到数据库
						// Called from inside the success callback rather than after postJson,
						// because CheckCode needs the login assigned just above.
						CheckCode();
					}

					@Override
					public void onExecuteError() {
						Toast.makeText(LoginActivity.this, "密码或账号错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 是否有高分卡
	 * */
	private void CheckCode() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("card", login.getCardno());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Uses ResponseListener1 because its error callback carries the response body. That body
		// is needed to tell a card problem from a network failure.
		HttpUtil.postJson("https://www.study-portal.example/api/student/checkcard.ashx",
				json, new ResponseListener1() {
					@Override
					public void onExecuteSuccess(String result) {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onExecuteError(String result) {
						// The check is a plain substring test. A body such as {"code":...} leads
						// to the bind screen, while text without "code" gets the network toast.
						if (result.contains("code")) {
							Toast.makeText(LoginActivity.this, "该高分卡已过期或没绑定",
									Toast.LENGTH_SHORT).show();
							// 如果没高分卡就跳转到绑定界面及绑定界面的flag为1
							Intent intent = new Intent(LoginActivity.this,
									BindCardActivity.class);
							intent.putExtra("flag", 1);
							intent.putExtra("phone", login.getPhone());
							intent.putExtra("password", login.getPassword());
							startActivity(intent);
							application.exitActivity();
						} else {
							Toast.makeText(LoginActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

}
