/*
 * Second registration step, also reused to change the linked membership card: the card number and
 * card password typed here are sent with the phone and password from the intent. The int extra
 * flag picks the path: 1 sends a card-change request, and any other value, including the default
 * 0, registers a new account. Both paths end in login(), which stores the returned Login through
 * DBUtils, asks the application to close its other screens, opens MainActivity after a card change
 * or PerfectDataActivity after registration, then finishes. Registration sends the MD5 of the
 * intent's password; the card change sends it unchanged.
 */
package gfs100.cn.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.ui.activity.my.PerfectDataActivity;
import gfs100.cn.ui.dialog.PromptDialog;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;
import gfs100.cn.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 - 第二步
 * 
 */
public class RegisterTwoActivity extends Activity implements View.OnClickListener {

	Button btn_login;
	TextView tv_buy;
	ImageView iv_back;
	private EditText ed_account;
	private EditText ed_password;

	private DBUtils dbUtil;
	private String phone;
	private String password;
	private MyApplication application;
	/**
	 * Read once in initView; getIntExtra returns 0 when the extra is missing, which selects
	 * registration.
	 */
	int flag;// 1 ---> 换绑会员卡，其他 ---> 注册

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register_2);
		initView();
	}

	protected void initView() {
		dbUtil = new DBUtils(this);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		password = intent.getStringExtra("password");
		flag = intent.getIntExtra("flag", 0);

		ed_account = (EditText) findViewById(R.id.et_account);
		ed_password = (EditText) findViewById(R.id.et_password);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_buy:
			// Only shows a notice dialog; no purchase request is made.
			PromptDialog promptDialog2 = new PromptDialog(this, "对不起\n线上购买功能尚未上线\n敬请期待", null);
			promptDialog2.show();
			break;
		// 绑定
		case R.id.btn_login:
			if (flag == 1) {
				ChangeCode();
			} else {
				load();
			}
			break;
		}
	}

	private void load() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", phone);
			// On this path the password extra is hashed here before sending; RegisterOneActivity
			// passes it unhashed.
			jTwo.put("password", MD5.getMD5(password));
			// Every account registered here gets the same fixed nickname.
			jTwo.put("nickname", "高分说");
			jTwo.put("cardno", ed_account.getText().toString());
			jTwo.put("cardpwd", ed_password.getText().toString());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study.example/api/student/reg.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				Toast.makeText(RegisterTwoActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				login();
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(RegisterTwoActivity.this, "你输入的会员卡号或密码不对", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void login() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("username", phone);

			// Must match the preceding request: after a card change the password was sent
			// unchanged, after registration its MD5 was sent.
			if (flag == 1) {
				jTwo.put("password", password);
			} else {
				jTwo.put("password", MD5.getMD5(password));
			}
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study.example/api/student/checkin.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				Login login = JsonUtil.setJson2Bean(msg, Login.class);
				login.setPhone(phone);
				// The stored password follows the same rule, so the saved record holds the value
				// the login request used.
				login.setPassword(flag == 1 ? password : MD5.getMD5(password));
				dbUtil.save(login);
				// getMain() is checked first so exitMain() runs only when the application holds a
				// main screen.
				if (application.getMain() != null) {
					application.exitMain();
				}
				if (flag == 1) {
					Intent intent = new Intent(RegisterTwoActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(RegisterTwoActivity.this, PerfectDataActivity.class);
					startActivity(intent);
				}
				// Runs after startActivity, so the next screen's launch is already requested when
				// the application's exitActivity() runs; finish() then closes this screen too.
				application.exitActivity();
				finish();
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(RegisterTwoActivity.this, "密码或账号错误", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void ChangeCode() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", phone);
			// Sent exactly as received in the intent, without MD5, unlike the registration path.
			jTwo.put("password", password);
			jTwo.put("cardno", ed_account.getText().toString());
			jTwo.put("cardpwd", ed_password.getText().toString());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study.example/api/student/changecard.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				// A duration of 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(RegisterTwoActivity.this, "更换成功", 0).show();
				login();
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(RegisterTwoActivity.this, "网络异常", 0).show();
			}
		});
	}

}
