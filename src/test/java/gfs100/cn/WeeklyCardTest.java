/*
 * Robolectric tests that drive the weekly answer-card flow against the local server that Support
 * starts for the whole run. A student joins class J9C4P7 and opens MainActivity, which the tests
 * expect to start BindCardActivity. From the week list they open SetWeekActivity and photograph
 * two pages by answering the camera and crop intents themselves, then upload; the server reads
 * page 1 and grades it. graded() reaches the same server state by direct posts, so the history and
 * message tests skip the photo screens. Each tap is followed by idle(), so work the app posts to
 * the main looper runs before the next assertion.
 */
package gfs100.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.ui.activity.login.BindCardActivity;
import gfs100.cn.ui.activity.login.LoginActivity;
import gfs100.cn.ui.activity.my.MyMessageActivity;
import gfs100.cn.ui.activity.setweekly.LookGradeActivity;
import gfs100.cn.ui.activity.setweekly.SetWeekActivity;
import gfs100.cn.utils.SPUtils;

/** The weekly answer card photographed and graded, the grade history and the messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WeeklyCardTest.ShadowMediaScanner.class)
public class WeeklyCardTest {
	/** 九年级 第1周's key is B D A C A: questions 1 to 3 right, 4 and 5 wrong. */
	private static final String MARKS = "BDAAB";

	/** The host's media scanner, which a camera intent's file URI passes (none answers under Robolectric). */
	@Implements(MediaStore.class)
	public static class ShadowMediaScanner {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			// Returns the file's own URI, so app code that scans a captured photo gets a URI for
			// the same file instead of waiting on a scanner.
			return Uri.fromFile(file);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set by student(), which must run before graded() or any server query for this student.
	 */
	private String phone;

	/** A new student logged in, in 越秀中学 九年级 3班 or in no class. */
	private void student(boolean inClass) throws Exception {
		if (inClass) {
			// Support.student logs in a second time after joining, so the saved login carries the
			// class's school, grade and bj.
			phone = Support.student(context, "J9C4P7");
		} else {
			// Registration leaves every profile field "", so this saved login has grade "".
			phone = Support.newPhone();
			Support.loggedIn(context, phone, "123456");
		}
	}

	/** MainActivity for a student of 九年级 3班: the card is refused (BindCardActivity), its views stay. */
	private MainActivity main() throws Exception {
		student(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// next() takes the started intent off the queue, so later next() calls on main see only
		// activities started after this one.
		Support.next(main, BindCardActivity.class);
		return main;
	}

	/** The week's list in the second tab; a tap on 第1周 opens SetWeekActivity. */
	private SetWeekActivity firstWeek(MainActivity main) throws Exception {
		tap(main, R.id.main_setweekly);
		ListView list = (ListView) main.findViewById(R.id.list_setweekly);
		// The server answers zbgrade with the seed's weeks for the student's grade; the test
		// expects two of them here.
		Support.waitFor(() -> list.getCount() == 2);
		shadowOf(list).performItemClick(0);
		SetWeekActivity week = Support.next(main, SetWeekActivity.class);
		// Lets SetWeekActivity's startup work posted to the looper run before the caller taps
		// anything.
		idle();
		return week;
	}

	/** A photographed card: one row per question, columns A to D, the marked cell filled in. */
	private static Bitmap card(String marks) {
		Bitmap card = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(card);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		// For five marks h = 100. For 'D' in row 1, c = 3 and the block spans x 315..385, y
		// 115..185. The server's reader samples only x 325..375 and y 125..175 there, which lies
		// inside the block and clear of the grey line at y 100.
		int h = 500 / marks.length();
		for (int r = 0; r < marks.length(); r++) {
			paint.setColor(Color.GRAY);
			canvas.drawLine(0, r * h, 400, r * h, paint);
			paint.setColor(Color.BLACK);
			int c = marks.charAt(r) - 'A';
			canvas.drawRect(c * 100 + 15, r * h + 15, c * 100 + 85, r * h + h - 15, paint);
		}
		return card;
	}

	/** The camera and then the crop, as the host's apps answer: each writes the page at the URI it was given; the crop returns no intent. */
	private static void photograph(SetWeekActivity week, String marks) throws Exception {
		ShadowActivity shadow = shadowOf(week);
		// Started-for-result intents are taken in order, so the camera intent must be read before
		// the crop intent the result triggers.
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			card(marks).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result carries an empty intent; the app is expected to find the photo at the
		// EXTRA_OUTPUT path it chose.
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copies the crop's source file to its output unchanged, as a crop app would write the
		// result.
		Files.copy(new File(crop.getData().getPath()).toPath(), new File(cropped.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// A null result intent means the app has to read the cropped page from the file.
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Grades this student's 第1周 card on the server, as a second device would. */
	private void graded() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The key B D A C A scores MARKS as 3, the score that the history and message tests
		// expect.
		card(MARKS).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		JsonObject data = new JsonObject();
		data.addProperty("grade", "九年级");
		data.addProperty("no", "第1周");
		data.addProperty("phone", phone);
		data.addProperty("imgname", phone + ".png");
		data.addProperty("img", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
		// Only upimg1 pages are marked as first, and the reader grades only those; imgname is
		// unique because newPhone never repeats in a run.
		Support.post("upimg1.ashx", data);
		data = new JsonObject();
		data.addProperty("imgname", phone + ".png");
		Support.post("imgcheckresult.ashx", data);
	}

	private static void idle() {
		// Runs tasks due within the next 200 ms of looper time, not only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * SetWeekActivity swaps pages inside one activity, so the title is the only sign of which page
	 * is shown.
	 */
	private static void back(SetWeekActivity week, String title) {
		tap(week, R.id.bar_left_image);
		assertEquals(title, text(week, R.id.bar_title_text));
	}

	@Test
	public void photographedCardGoesToScoreAnswersAndWrongAnswers() throws Exception {
		MainActivity main = main();
		SetWeekActivity week = firstWeek(main);
		assertEquals("拍照上传", text(week, R.id.bar_title_text));
		tap(week, R.id.imageView1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_noremind).performClick();
		photograph(week, MARKS);
		tap(week, R.id.imageView2);
		// After btn_noremind, the second page's photo shows no further dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Page 2 is uploaded but never graded, so these marks do not change the score.
		photograph(week, "AAAAA");

		// upload of page 1, the 8 s wait, the reading, then page 2 and the result
		tap(week, R.id.bar_right_text);
		// Each pass moves the looper 1 s, so the app's 8 s wait passes well inside waitFor's 10 s
		// of real time.
		Support.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return text(week, R.id.bar_title_text).equals("批改周报");
		});
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(week, R.id.tv_score));

		tap(week, R.id.btn_all);
		ListView answers = (ListView) week.findViewById(R.id.lv_answer);
		// The first five items are the student's marks and the next five are "question:key";
		// position 3 is MARKS' fourth mark A, and position 8 is question 4's key C.
		Support.waitFor(() -> answers.getCount() == 10);
		assertEquals("A", answers.getItemAtPosition(3));
		assertEquals("4:C", answers.getItemAtPosition(8));
		back(week, "批改周报");

		tap(week, R.id.btn_next);
		ListView errors = (ListView) week.findViewById(R.id.lv_error);
		// Only questions 4 and 5 differ from the key.
		Support.waitFor(() -> errors.getCount() == 2);
		assertEquals("4：你的答案 A，正确答案 C", errors.getItemAtPosition(0));
		assertEquals("5：你的答案 B，正确答案 A", errors.getItemAtPosition(1));
		shadowOf(errors).performItemClick(0);
		idle();
		assertEquals("错题回顾", text(week, R.id.bar_title_text));
		tap(week, R.id.btn_practice);
		tap(week, R.id.rl_c);
		tap(week, R.id.btn_lookanswer);
		assertEquals(View.VISIBLE, week.findViewById(R.id.tv_answer).getVisibility());

		// Each back returns one page; at the first page, back finishes the activity.
		back(week, "错题误答");
		back(week, "批改周报");
		back(week, "拍照上传");
		tap(week, R.id.bar_left_image);
		assertTrue(week.isFinishing());

		// the week is marked as uploaded: a second try, from the list again, only toasts
		SetWeekActivity again = firstWeek(main);
		tap(again, R.id.imageView1);
		assertEquals("你已经上传过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedReadingOffersANewPhoto() throws Exception {
		// with no login saved, the page opens and its upload asks for a login
		SetWeekActivity guest = Robolectric.buildActivity(SetWeekActivity.class).setup().get();
		idle();
		tap(guest, R.id.bar_right_text);
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		// a student in no class has grade "": the reader has no key for the card, so the reading is refused
		student(false);
		// SetWeekActivity is built directly here, so the week it works on is put in SPUtils under
		// "Weekly" first.
		SPUtils.put(context, "Weekly", "第1周");
		SetWeekActivity week = Robolectric.buildActivity(SetWeekActivity.class).setup().get();
		idle();
		tap(week, R.id.imageView1);
		// btn_iknow does not silence the dialog, unlike btn_noremind, so it shows again before
		// page 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_iknow).performClick();
		photograph(week, MARKS);
		tap(week, R.id.bar_right_text);
		// With page 2 still missing, the upload must not start, so no progress dialog shows.
		assertFalse("upload without page 2", ShadowDialog.getLatestDialog().isShowing());
		tap(week, R.id.imageView2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_iknow).performClick();
		photograph(week, MARKS);
		tap(week, R.id.bar_right_text);
		// The server refuses the reading with code 115 because no week exists for grade "", and
		// the app shows its retry dialog, which has btn_noremind.
		Support.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog.isShowing() && dialog.findViewById(R.id.btn_noremind) != null;
		});
		assertEquals("答题卡识别失败，是否重新拍照？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());
		assertEquals("拍照上传", text(week, R.id.bar_title_text));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_noremind).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Confirming the retry dialog starts the camera again.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(week).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void leavingDuringTheWaitForTheReadingIsQuiet() throws Exception {
		student(true);
		SPUtils.put(context, "Weekly", "第1周");
		ActivityController<SetWeekActivity> controller = Robolectric.buildActivity(SetWeekActivity.class).setup();
		SetWeekActivity week = controller.get();
		idle();
		tap(week, R.id.imageView1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_noremind).performClick();
		photograph(week, MARKS);
		tap(week, R.id.imageView2);
		photograph(week, MARKS);
		tap(week, R.id.bar_right_text);
		// page 1 is stored and the reading waits 8 s; the student leaves meanwhile
		Support.waitFor(() -> ShadowLog.getLogsForTag("cycyccc").stream().anyMatch(log -> log.msg.equals("上传成功")));
		controller.pause().stop().destroy();
		// Moves the looper past the 8 s wait, so any reading still scheduled would run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		// No card graded for this phone means the reading was never requested after the activity
		// was destroyed.
		assertEquals(0, Support.post("zhibi/getlist.ashx", data).getAsJsonArray("data").size());
	}

	@Test
	public void gradeHistoryListsTheGradedCard() throws Exception {
		MainActivity main = main();
		// Grading comes before the tab opens, so the history query already finds the card.
		graded();
		tap(main, R.id.main_setweekly);
		tap(main, R.id.bar_right_image);
		LookGradeActivity history = Support.next(main, LookGradeActivity.class);
		ListView grades = (ListView) history.findViewById(R.id.lv_grade);
		Support.waitFor(() -> grades.getCount() == 1);
		// Builds the row view directly so its texts can be read without laying out the list.
		View row = grades.getAdapter().getView(0, null, grades);
		assertEquals("第1周", ((TextView) row.findViewById(R.id.qishu)).getText().toString());
		assertEquals("九年级", ((TextView) row.findViewById(R.id.tv_answer_sheet1)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.tv_answer_sheet2)).getText().toString());
		// Every test shares the same server for the run, so the rank depends on cards from other
		// tests; only its form is checked.
		assertTrue(((TextView) row.findViewById(R.id.tv_answer_sheet3)).getText().toString().matches("\\d+"));
	}

	@Test
	public void messagesShowTheGradeThenTheNotice() throws Exception {
		MainActivity main = main();
		graded();
		tap(main, R.id.main_my);
		tap(main, R.id.bar_right_image);
		MyMessageActivity messages = Support.next(main, MyMessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_mymessage);
		// One message comes from the graded card (msgType 1) and one from the seed's last notice
		// (msgType 2).
		Support.waitFor(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		// The server's text goes on with a rank that other tests' cards change, so only its start
		// is compared.
		assertTrue(((TextView) row.findViewById(R.id.tv_title)).getText().toString().startsWith("九年级第1周答题卡得分：3分"));
		shadowOf(list).performItemClick(1);
		assertEquals("没有详情", ShadowToast.getTextOfLatestToast());
		// Only the grade message has details; its tap opens the grade history.
		shadowOf(list).performItemClick(0);
		assertEquals(LookGradeActivity.class.getName(),
				shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
	}
}
