package gfs100.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.ui.activity.login.BindCardActivity;
import gfs100.cn.ui.activity.my.MyMessageActivity;
import gfs100.cn.ui.activity.setweekly.LookGradeActivity;
import gfs100.cn.utils.MD5;
import gfs100.cn.utils.SPUtils;

/** Job 7: the main screen, begun behind the card check with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** A student of 越秀中学 九年级 3班 (invite code J9C4P7), logged in; the guide already seen. */
	static String student(Context context) throws Exception {
		String phone = Support.newPhone();
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("password", MD5.getMD5("123456"));
		Support.post("student/reg2.ashx", data);
		data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("code", "J9C4P7");
		Support.post("student/joinclass.ashx", data);
		Support.loggedIn(context, phone, "123456");
		SPUtils.put(context, "first", 1);
		return phone;
	}

	/** MainActivity with a new student's saved login. */
	static MainActivity main() throws Exception {
		student(RuntimeEnvironment.getApplication());
		return start();
	}

	/** MainActivity: the card is refused (BindCardActivity opens), its views stay usable. */
	static MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Support.next(main, BindCardActivity.class);
		return main;
	}

	@Test
	public void tabsTitlesRightButtonsAndBack() throws Exception {
		MainActivity main = main();
		TextView title = (TextView) main.findViewById(R.id.bar_title_text);
		View right = main.findViewById(R.id.bar_right_image);
		assertEquals("听说测试", title.getText().toString());
		assertEquals(View.GONE, right.getVisibility());

		main.findViewById(R.id.main_setweekly).performClick();
		assertEquals("拍照评分", title.getText().toString());
		right.performClick();
		assertEquals(LookGradeActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.main_my).performClick();
		assertEquals("我的", title.getText().toString());
		right.performClick();
		assertEquals(MyMessageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
	}
}
