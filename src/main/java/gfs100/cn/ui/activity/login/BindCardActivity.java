/*
 * Binds a card password to an account. The phone and password arrive as Intent extras from the
 * launching screen, and the typed card password is posted with them to the server. A successful
 * call opens PerfectDataActivity. Both the back path and the success path start the next screen
 * first and only then call application.exitActivity(). The buy link only shows a prompt dialog and
 * sends no request.
 */
package gfs100.cn.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.ui.activity.my.PerfectDataActivity;
import gfs100.cn.ui.dialog.PromptDialog;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.HttpUtil.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定高分卡
 * 
 * */
public class BindCardActivity extends Activity implements OnClickListener {
    private ImageView iv_back;
    private EditText et_account;
    private Button btn_acomplish;
    private MyApplication application;
    private TextView tv_buy;
    private DBUtils dbUtls;
    private Login login;
    /**
     * Filled from the "phone" and "password" extras in onCreate. LoginActivity puts the MD5 hash
     * it stored locally into "password", so this field holds that hash and not the typed text.
     */
    private String phone;
    private String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbUtls = new DBUtils(this);
        login = dbUtls.find();
        setContentView(R.layout.activity_bindcard);
        application = (MyApplication) getApplication();
        // Registers this screen with MyApplication. The back and success paths below call
        // exitActivity() on that same object.
        application.addActivity(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_account = (EditText) findViewById(R.id.et_account);
        btn_acomplish = (Button) findViewById(R.id.btn_acomplish);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        iv_back.setOnClickListener(this);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("password");
        btn_acomplish.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                Intent intent2 = new Intent(this, LoginActivity.class);
                startActivity(intent2);
                // The login screen is started before exitActivity() runs, so the new screen is
                // already queued when the tracked activities are handled.
                application.exitActivity();

                break;
            case R.id.btn_acomplish:
                next();
                break;
            case R.id.tv_buy:
                PromptDialog promptDialog2 = new PromptDialog(BindCardActivity.this, "对不起\n线上购买功能尚未上线\n敬请期待", null);
                promptDialog2.show();
                break;
            default:
                break;
        }
    }


    /**
     * 绑定卡号
     * */
    private void next() {
        // The body has the shape {"data": {"phone", "password", "cardpwd"}}. The card password is
        // sent exactly as typed, and nothing checks it for empty input here.
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        try {
            jTwo.put("phone", phone);
            jTwo.put("password", password);
            jTwo.put("cardpwd", et_account.getText().toString());
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.postJson("https://www.study-portal.example/api/student/changecard2.ashx", json, new ResponseListener() {

            @Override
            public void onExecuteSuccess(String result) {
                Intent intent = new Intent(BindCardActivity.this, PerfectDataActivity.class);
                startActivity(intent);
                application.exitActivity();
            }

            @Override
            public void onExecuteError() {
                Toast.makeText(BindCardActivity.this, "高分卡密码错误", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
