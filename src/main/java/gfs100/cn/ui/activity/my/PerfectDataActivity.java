/*
 * Completes a profile by choosing a grade and a school, then logs in and opens the main screen.
 * The Login record stored through DBUtils is the shared state: each choice is sent at once to the
 * user-edit endpoint through editGrade and written back to the database. The gradeChosen and
 * schoolChosen flags gate the final step. The school is picked in MySchoolActivity, started with
 * index 1, and arrives in onActivityResult. Once both flags are 1, the back icon or the confirm
 * text calls login(). It replaces the stored record with the server's copy and starts
 * MainActivity.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.ui.dialog.SecletGradeDialog;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料activity
 * 
 * 
 */

public class PerfectDataActivity extends Activity implements View.OnClickListener{

	private TextView title,text_right,text_grade,text_school;
	private ImageView back;
	private RelativeLayout relative_grade,relative_school;
	/**
	 * Both start at 0 and are set to 1 when a grade or school is chosen. They are never reset, and
	 * both must be 1 before login() runs.
	 */
	private int gradeChosen,schoolChosen;
	private MyApplication application;
	private Login login;
	private DBUtils dbUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_data);
		initView();
	}
	
	private void initView() {
		//获取application 将this  添加到 application里面 方便统一方便退出
		application = (MyApplication) getApplication();
		// Registered so the exitActivity call in login() can act on this screen.
		application.addActivity(this);
		dbUtils = new DBUtils(PerfectDataActivity.this);
		login = dbUtils.find();
		title = (TextView) findViewById(R.id.bar_title_text);//标题
		text_right = (TextView) findViewById(R.id.bar_right_text);//右侧文字
		back = (ImageView) findViewById(R.id.bar_left_image);//返回
		text_grade = (TextView) findViewById(R.id.text_grade);
		text_school = (TextView) findViewById(R.id.text_school);
		relative_grade = (RelativeLayout) findViewById(R.id.relative_grade);
		relative_school = (RelativeLayout) findViewById(R.id.relative_school);
		
		
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("确定");
		text_right.setOnClickListener(this);
		title.setText("完善资料");//设置标题
		relative_grade.setOnClickListener(this);
		back.setOnClickListener(this);
		relative_school.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_grade:
			SecletGradeDialog dialog = new SecletGradeDialog(PerfectDataActivity.this);
			dialog.show();
			//对话框选中要执行的方法
			dialog.setListener(new SecletGradeDialog.DialogListener() {
				
				@Override
				public void getString(String grade) {
					// The name is sent as both name and nickname. The school comes from the
					// current stored login and the grade from the dialog.
					editGrade(login.getPhone(), login.getPassword(), login.getName(), login.getName(), "广州", "", login.getSchool(), grade, login.getBj());
					gradeChosen=1;
					text_grade.setText(grade);
				}
			});
			
			
			
			break;
		case R.id.relative_school:
			//进入我的学校页面
			Intent intent = new Intent(PerfectDataActivity.this,MySchoolActivity.class);
			intent.putExtra("index", 1);
			startActivityForResult(intent, 2);
			break;
		case R.id.bar_left_image:
		// Back and confirm share one branch. Until both choices are made, pressing back shows a
		// toast instead of leaving the page.
		case R.id.bar_right_text:
			if(gradeChosen==1&&schoolChosen==1){
				login();
			}else{
				Toast.makeText(PerfectDataActivity.this, "请选择年级或学校", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 未选择学校直接返回时没有数据
		if (data == null) {
			return;
		}
		//给学校 赋值
		text_school.setText(data.getStringExtra("school"));
		// Sends the new school with the login's current grade, so the grade stored on success
		// stays the same.
		editGrade(login.getPhone(), login.getPassword(), login.getName(), login.getName(), "广州", "", data.getStringExtra("school"), login.getGrade(), login.getBj());
		// Remove then save replaces the stored record. The school is saved locally before the
		// server replies.
		dbUtils.remove();
		login.setSchool(data.getStringExtra("school"));
		dbUtils.save(login);
		schoolChosen=1;
	}
	/**
	 * 修改信息
	 */
	
	private void editGrade(String phone, String pwd,String name,  String nickname, String city, String area,
			String school, String grade, String bj) {

		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("phone", phone);
			jTwo.put("pwd", pwd);
			jTwo.put("name", name);
			jTwo.put("nickname", nickname);
			jTwo.put("city", city);
			jTwo.put("area", area);
			jTwo.put("school", school);
			jTwo.put("grade", grade);
			jTwo.put("bj", bj);
			// These two puts overwrite the phone and pwd arguments with the stored login's values.
			jTwo.put("phone", login.getPhone());
			jTwo.put("pwd", login.getPassword());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.appserver.example/api/student/useredit.ashx", json, new HttpUtil.ResponseListener() {

			@Override
			public void onExecuteSuccess(String msg) {
				Toast.makeText(PerfectDataActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// Uses the grade argument. For a school edit that is login.getGrade(), so the
				// stored grade is unchanged.
				login.setGrade(grade);
				dbUtils.remove();
				dbUtils.save(login);
				
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(PerfectDataActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	/**
	 * 登录
	 */
	private void login() {
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		try {
			jTwo.put("username",login.getPhone());
			jTwo.put("password", login.getPassword());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJson("http://www.appserver.example/api/student/checkin.ashx", json, new HttpUtil.ResponseListener() {

			@Override
			public void onExecuteSuccess(String msg) {
				// The parsed response replaces the login object, so phone and password are saved
				// first and copied back onto it.
				String phone = login.getPhone();
				String password = login.getPassword();
				//释放db里面的数据
				dbUtils.remove();
				login = JsonUtil.setJson2Bean(msg, Login.class);
				login.setPhone(phone);
				// An empty or missing grade from the server defaults to 九年级 before saving.
				if(login.getGrade()==null||login.getGrade().equals("")){
					login.setGrade("九年级");
				}
				login.setPassword(password);
				//將用戶信息放到db中
				dbUtils.save(login);
				if (application.getMain() != null) {
					//存在主界面则先退出
					application.exitMain();
				}
				//登录成功自动进入主界面
				startActivity(new Intent(PerfectDataActivity.this,
						MainActivity.class));
				// Counterpart of the addActivity call in initView; it runs after MainActivity has
				// been started.
				application.exitActivity();
			}

			@Override
			public void onExecuteError() {
				Toast.makeText(PerfectDataActivity.this, "密码或账号错误", Toast.LENGTH_SHORT).show();

				
			}
		});

	
	}
}
