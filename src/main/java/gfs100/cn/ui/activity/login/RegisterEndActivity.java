/*
 * Final registration step: takes the phone number passed in the intent and a password typed here,
 * registers it with the server, then logs in at once with the same credentials. The finish button
 * calls load(), whose success callback calls login(); login's success callback turns the reply
 * into a Login, stores it locally through DBUtils and opens BindCardActivity with the phone and
 * hashed password. Both requests send the MD5 of the field's current text, so the field is read
 * again at each step. The eye icon toggles whether the password field masks its text.
 */
package gfs100.cn.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import gfs100.cn.BaseActivity;
import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;
import gfs100.cn.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块名 : 注册  -->  设置密码
 * 功能描述 : 这里要绑定会员卡后才能查看课程
 */
public class RegisterEndActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private ImageView iv_eye;
    private EditText et_account;
    private Button btn_acomplish;
    
    private Login login;
    private String phone;
    private String password;
    private DBUtils dbUtils;
    private MyApplication application;
    
    /**
     * Starts false, so the first tap on the eye icon masks the password; before any tap, the
     * layout's own input type decides what is shown.
     */
    private boolean flag = false;//密码显示不显示标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerend);
        initView();
    }

    private void initView() {
    	dbUtils = new DBUtils(this);
    	application=(MyApplication)getApplication();
    	application.addActivity(this);
    	
    	// With no phone extra this is null, and JSONObject.put with a null value leaves the key
    	// out of both requests.
    	phone = getIntent().getStringExtra("phone");
    	
    	iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_eye = (ImageView)findViewById(R.id.iv_eye);
		et_account = (EditText)findViewById(R.id.et_account);
		btn_acomplish = (Button)findViewById(R.id.btn_acomplish);
		
		iv_back.setOnClickListener(this);
		iv_eye.setOnClickListener(this);
		btn_acomplish.setOnClickListener(this);
		
    }

	public void onClick(View v) {
		switch (v.getId()) {
		
		//返回
		case R.id.iv_back:
			finish();
			break;
			
		//完成
		case R.id.btn_acomplish:
			load();
			break;
			
		//是否显示密码
		case R.id.iv_eye:
			// Each tap flips between two states: masked text with the closed-eye icon, or visible
			// text with the open-eye icon.
			if (!flag) {
				iv_eye.setImageResource(R.drawable.img_eye_closed);
				et_account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置EditText文本为隐藏的
				flag = true;
			} else {
				iv_eye.setImageResource(R.drawable.img_eye);
				et_account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 设置EditText文本为可见的
				flag = false;
			}
			break;
			
		}
	}


	private void load() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		// A JSONException here is only printed; the request below is still sent with whatever
		// fields were added before it.
		try {
			jTwo.put("phone", phone);
			// The server receives the MD5 of the typed password, not the plain text; an empty
			// field is hashed like any other string.
			jTwo.put("password", MD5.getMD5(et_account.getText().toString()));
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study.example/api/student/reg2.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				Toast.makeText(RegisterEndActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				// Logging in right after registering is what yields the account data that is saved
				// and passed to the card-binding screen.
				login();
			}
			@Override
			public void onExecuteError() {
				Toast.makeText(RegisterEndActivity.this, "网络异常或账号已存在", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void login(){
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			// The login request names the phone field username, unlike the registration request.
			jTwo.put("username", phone);
			jTwo.put("password", MD5.getMD5(et_account.getText().toString()));
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.study.example/api/student/checkin.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				Toast.makeText(RegisterEndActivity.this, "成功", Toast.LENGTH_SHORT).show();
				// The reply is mapped to a Login, then its phone and password are overwritten with
				// the values sent here, so the stored record matches the credentials used.
				login = JsonUtil.setJson2Bean(msg, Login.class);
				login.setPhone(phone);
				login.setPassword(MD5.getMD5(et_account.getText().toString()));
				dbUtils.save(login);
				// finish() is not called, so this activity stays on the stack under
				// BindCardActivity.
				Intent intent = new Intent(RegisterEndActivity.this, BindCardActivity.class);
				intent.putExtra("phone", login.getPhone());
				intent.putExtra("password", login.getPassword());
				startActivity(intent);
			}
			@Override
			public void onExecuteError() {
				Toast.makeText(RegisterEndActivity.this, "密码或账号错误", Toast.LENGTH_SHORT).show();
			}
		});
	}
	

}
