/*
 * Drives MainActivity under Robolectric: main() saves a student's login, and start() builds the
 * activity through its whole lifecycle and expects BindCardActivity to be started next, then hands
 * the still-live main screen back. The test walks the tabs and checks the bar title, whether the
 * right button shows, which screen each right-button tap starts, and what a back press shows.
 */
package gfs100.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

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

/** The main screen, begun behind the card check with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** MainActivity with a new student's saved login. */
	static MainActivity main() throws Exception {
		// The login is stored before the activity is built, so the lifecycle that setup() runs
		// finds it.
		Support.student(RuntimeEnvironment.getApplication(), "J9C4P7");
		return start();
	}

	/** MainActivity: the card is refused (BindCardActivity opens), its views stay usable. */
	static MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only the card screen is checked and consumed here; the main activity stays alive, so
		// callers keep asserting on its views.
		Support.next(main, BindCardActivity.class);
		return main;
	}

	@Test
	public void tabsTitlesRightButtonsAndBack() throws Exception {
		MainActivity main = main();
		TextView title = (TextView) main.findViewById(R.id.bar_title_text);
		View right = main.findViewById(R.id.bar_right_image);
		assertEquals("听说测试", title.getText().toString());
		// On the first tab the right button is hidden, so it is tapped only after a tab switch.
		assertEquals(View.GONE, right.getVisibility());

		main.findViewById(R.id.main_setweekly).performClick();
		assertEquals("拍照评分", title.getText().toString());
		right.performClick();
		// getNextStartedActivity takes the intent off the queue, so the check after the My tab
		// sees only that tab's launch.
		assertEquals(LookGradeActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.main_my).performClick();
		assertEquals("我的", title.getText().toString());
		right.performClick();
		assertEquals(MyMessageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A single back press only shows the toast; the activity is not expected to finish.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
	}
}
