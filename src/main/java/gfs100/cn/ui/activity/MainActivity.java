/*
 * Hosts the app's three bottom tabs, but first routes the user. A first launch (stored "first"
 * flag 0) goes to the guidance screen, and a device with no saved login goes to registration.
 * Otherwise the saved card is checked with the server and the tab UI is built. The RadioGroup
 * listener maps each button to an index and passes it to setSelect, which stores it in item, sets
 * the title and right icon, and swaps the matching fragmentList entry into main_frame. The right
 * icon's click handler reads item to choose which screen to open.
 */
package gfs100.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.update.UmengUpdateAgent;

import gfs100.cn.BaseFragmentActivity;
import gfs100.cn.GuidanceActivity;
import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.ui.activity.login.BindCardActivity;
import gfs100.cn.ui.activity.login.RegisterCodeAcitivity;
import gfs100.cn.ui.activity.my.MyMessageActivity;
import gfs100.cn.ui.activity.setweekly.LookGradeActivity;
import gfs100.cn.ui.fragment.hearoftest.HearOfTestFragment;
import gfs100.cn.ui.fragment.my.MyFragment;
import gfs100.cn.ui.fragment.setweekly.SetWeeklyFragment;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private ImageView mTitleLeftImg, mTitleRightImg;// 标题左右图片
	private TextView titleTv;
	private List<Fragment> fragmentList;
	private HearOfTestFragment hearOfTest;
	private SetWeeklyFragment setWeekly;
	private MyFragment my;
	private Login login;

	// 返回键时间控制
	private long mExitTime = 0;

	private MyApplication application;

	/**
	 * Index of the selected tab: 0 is the test tab, 1 the grading tab, 2 the mine tab.
	 */
	private int item;
	private DBUtils dbUtls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非wifi网络下也进行自动更新检测
		UmengUpdateAgent.update(MainActivity.this);
		initView();
		JPushInterface.init(getApplicationContext());// 初始化极光推送
		JPushInterface.setDebugMode(false);// 关闭调试日志

		// 获取登录过的用户信息，并且设置极光推送的别名
		DBUtils dbUtls = new DBUtils(this);
		// Repeats the lookup done in initView; these locals shadow the fields of the same names,
		// and this code runs even when initView has already called finish.
		Login login = dbUtls.find();
		if (login != null) {
			// Registers the saved phone number as the push alias; the result callback does
			// nothing.
			JPushInterface.setAlias(MainActivity.this, login.getPhone(),
					new TagAliasCallback() {
						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {
						}

					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(MainActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(MainActivity.this);
	}

	private void initView() {

		// Kept in fields because setSelect(2) reloads login and CheckCode's error callback reads
		// it later.
		dbUtls = new DBUtils(MainActivity.this);
		login = dbUtls.find();
		// The stored value defaults to 0, so a missing key counts as a first launch.
		int first = (Integer) SPUtils.get(MainActivity.this, "first", 0);
		// 判断是否是首次登陆

		if (first == 0) {
			Intent intent = new Intent(MainActivity.this,
					GuidanceActivity.class);
			startActivity(intent);
			// Finishing here removes this activity from the stack, so Back from the guidance
			// screen does not return to it.
			finish();
		} else {
			// 判断是否登录过
			if (login == null) {
				Intent intent = new Intent(MainActivity.this,
						RegisterCodeAcitivity.class);
				startActivity(intent);
				finish();

			} else {

				// Needs the login field assigned above; its error callback may replace this screen
				// with BindCardActivity.
				CheckCode();

				application = (MyApplication) getApplication();
				application.addMain(this);
				titleTv = (TextView) findViewById(R.id.bar_title_text);
				mTitleRightImg = (ImageView) findViewById
						(R.id.bar_right_image);
				mTitleLeftImg = (ImageView) findViewById(R.id.bar_left_image);
				// 设置标题栏左按钮不显示。
				mTitleLeftImg.setVisibility(View.GONE);
				RadioGroup view = (RadioGroup) findViewById(R.id.main_gruop);
				view.setOnCheckedChangeListener(this);

				// The add order fixes the indexes setSelect uses: 0 test, 1 weekly grading, 2
				// mine.
				fragmentList = new ArrayList<Fragment>();
				fragmentList.add(new HearOfTestFragment());// 测试
				fragmentList.add(new SetWeeklyFragment());// 周报
				fragmentList.add(new MyFragment());// 我的

				mTitleRightImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tab 0 hides this icon, so only tabs 1 (grade history) and 2 (messages)
						// have actions; any other value does nothing.
						switch (item) {
							case 1:
								startActivity(new Intent(MainActivity.this,
										LookGradeActivity.class));
								break;
							case 2:
								startActivity(new Intent(MainActivity.this,
										MyMessageActivity.class));
								break;
						}
					}
				});
				// Shows the first tab directly, without waiting for a RadioGroup event.
				setSelect(0);

			}
		}
	}

	/**
	 * Each case sets the title text and right-icon state, then lets the base class's setFragment
	 * place that tab's fragment in main_frame; an index outside 0–2 updates item but changes
	 * nothing else.
	 */
	private void setSelect(int i) {
		item = i;
		switch (item) {
			case 0:
				titleTv.setText("听说测试");
				mTitleRightImg.setVisibility(View.GONE);
				setFragment(fragmentList.get(0), R.id.main_frame);
				break;
			case 1:
				titleTv.setText("拍照评分");
				mTitleRightImg.setVisibility(View.VISIBLE);
				mTitleRightImg.setImageResource(R.drawable.nav_history);
				setFragment(fragmentList.get(1), R.id.main_frame);
				break;
			case 2:
				// Reloads the login each time the mine tab opens, so data saved since startup is
				// picked up.
				login = dbUtls.find();
				titleTv.setText("我的");
				mTitleRightImg.setVisibility(View.VISIBLE);
				mTitleRightImg.setImageResource(R.drawable.nav_message);
				setFragment(fragmentList.get(2), R.id.main_frame);
				break;
			default:
				break;
		}
	}

	// 隐藏所有的Fragment
	private void hideFragment(FragmentTransaction transaction) {
		if (hearOfTest != null) {
			transaction.hide(hearOfTest);
		}
		if (setWeekly != null) {
			transaction.hide(setWeekly);
		}
		if (my != null) {
			transaction.hide(my);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkid) {
		// Radio button ids map onto setSelect indexes; unknown ids are ignored.
		switch (checkid) {
			case R.id.main_hearof_test:// 听说测试
				setSelect(0);
				break;
			case R.id.main_setweekly:// 拍照评分
				setSelect(1);
				break;
			case R.id.main_my:// 我的
				setSelect(2);

				break;
			default:
				break;
		}
	}

	/**
	 * Sends {"data":{"card": cardno}}; success is ignored. On error, a response containing "code"
	 * means an expired card and opens BindCardActivity with flag 1 plus phone and password, then
	 * finishes. Any other error shows a network toast.
	 */
	private void CheckCode() {
		JSONObject jsonRoot2 = new JSONObject();
		JSONObject jsonRoot3 = new JSONObject();

		try {
			// A JSONException is only logged, so the request is still sent with whatever fields
			// were added.
			jsonRoot3.put("card", login.getCardno());
			jsonRoot2.put("data", jsonRoot3);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		HttpUtil.postJson("http://api.scorecard.example/api/student/checkcard.ashx", jsonRoot2,
				new HttpUtil.ResponseListener1() {

					@Override
					public void onExecuteError(String result) {
						if (result.contains("code")) {
							Toast.makeText(MainActivity.this, "该高分卡已过期",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(MainActivity.this,
									BindCardActivity.class);
							intent.putExtra("flag", 1);
							intent.putExtra("phone", login.getPhone());
							intent.putExtra("password", login.getPassword());
							startActivity(intent);
							finish();

						} else {
							Toast.makeText(MainActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onExecuteSuccess(String result) {

					}
				});

	}

	@Override
	public void onBackPressed() {
		// With mExitTime at 0 the first press always shows the toast. Example: a press at t=10000
		// stores 10000, a second press at 11500 is within 2000 ms and exits, and one at 12500
		// would show the toast again.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			// Ends the whole process, not just this activity.
			System.exit(0);
		}
	}
}
