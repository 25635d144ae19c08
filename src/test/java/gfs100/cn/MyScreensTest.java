package gfs100.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gfs100.cn.entity.Login;
import gfs100.cn.entity.MySchool;
import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.ui.activity.login.RegisterCodeAcitivity;
import gfs100.cn.ui.activity.my.AboutUsActivity;
import gfs100.cn.ui.activity.my.DownLoadErrorActivity;
import gfs100.cn.ui.activity.my.ErrorAnswerActivity;
import gfs100.cn.ui.activity.my.LookErrorActivity;
import gfs100.cn.ui.activity.my.MyInformationActivity;
import gfs100.cn.ui.activity.my.MySchoolActivity;
import gfs100.cn.ui.activity.my.OpinionActivity;
import gfs100.cn.ui.activity.my.PerfectDataActivity;
import gfs100.cn.ui.activity.my.QuestionActivity;
import gfs100.cn.ui.activity.my.SchoolSearchActivity;
import gfs100.cn.ui.activity.my.SettingActivity;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.MD5;
import gfs100.cn.utils.SPUtils;

/** The student's own screens: the My tab, profile, settings, error book and school search, begun behind the card check with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {
	/**
	 * The one application context used for preferences, DBUtils and the content resolver in every
	 * test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The profile the server holds for the phone, as a fresh login reads it. */
	private static JsonObject profile(String phone) throws Exception {
		// Logs in afresh with the password the tests register ("123456", sent as its MD5), so
		// checks read the server's current copy and not the local database.
		JsonObject data = new JsonObject();
		data.addProperty("username", phone);
		data.addProperty("password", MD5.getMD5("123456"));
		return Support.post("student/checkin.ashx", data).getAsJsonObject("data");
	}

	private static String field(String phone, String name) throws Exception {
		// Gson's get returns null for a field the profile lacks, so asking for one makes this call
		// throw.
		return profile(phone).get(name).getAsString();
	}

	/** Types into a JoinSuccessDialog and taps its button, then waits for the toast that answers it. */
	private static void answer(Dialog dialog, String text, final String toast) throws Exception {
		((EditText) dialog.findViewById(R.id.et_edit)).setText(text);
		// The tap comes after the text is set, since the dialog reads the field when its button is
		// pressed.
		dialog.findViewById(R.id.btn_button).performClick();
		// The server's answer comes later, so this blocks until the latest toast is exactly the
		// expected one.
		Support.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a choice of the dialog just opened (SecletGradeDialog, CameraDialog). */
	private static void choose(int id) {
		// Takes the most recently shown dialog, so it must run right after the tap that opens it.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** MySchoolActivity as a profile screen opens it: the A–Z list loaded, a school tapped and its result handed back. */
	private static ListView pickSchool(Activity from, String school) throws Exception {
		// Takes the school list started by the profile screen; from must be the activity whose tap
		// opened it.
		MySchoolActivity screen = Support.next(from, MySchoolActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.list_myschool);
		// Rows load asynchronously; until some arrive the scan below would have nothing to read.
		Support.waitFor(() -> list.getCount() > 0);
		int i = 0;
		// The named school must be a row of the list: the scan stops only when it finds it.
		while (!((MySchool) list.getItemAtPosition(i)).getSchool().equals(school)) {
			i++;
		}
		// A null view with position and id both i fires the list's item listener as a tap on that
		// row would.
		list.performItemClick(null, i, i);
		handBack(from, screen);
		// Handed back so the caller can check the headings and the side index.
		return list;
	}

	/** The screen has finished; its result reaches the screen that started it. */
	private static void handBack(Activity from, Activity screen) {
		// The result is only final once the screen finishes, so this is checked before it is
		// passed on.
		assertTrue(screen.isFinishing());
		// Robolectric does not deliver results by itself; this calls from's onActivityResult with
		// the request intent, code and data the screen set.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void myTabJoinsAClassThenAsksTheName() throws Exception {
		// A new phone per test, so the server's profile starts with no name, class or school.
		String phone = Support.newPhone();
		// Written before MainActivity is built, so the value is already there when the activity
		// starts up.
		SPUtils.put(app, "first", 1);
		Support.loggedIn(app, phone, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_my).performClick();
		// Runs the work the tab switch posted, so the My tab's views are filled before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(phone, text(main, R.id.tv_phone));
		// the first join dialog closed, the class label opens one that joins as it does
		ShadowDialog.getLatestDialog().findViewById(R.id.tiaoguo).performClick();
		// The class label opens a join dialog of its own, which answer() drives like the first
		// one.
		main.findViewById(R.id.tv_class).performClick();
		Dialog join = ShadowDialog.getLatestDialog();
		answer(join, "ZZZZZZ", "邀请码不对");
		// A refused code leaves the stored class empty.
		assertEquals("", new DBUtils(app).find().getBj());
		// The same dialog object is reused for the second try; a right code closes it and a name
		// dialog opens, which the next answer() takes as the latest.
		answer(join, "Q7X2M5", "成功");
		assertFalse(join.isShowing());
		assertEquals("1班", text(main, R.id.tv_class));
		answer(ShadowDialog.getLatestDialog(), "张三", "成功加入");
		assertEquals("张三", text(main, R.id.tv_name));
		// Name and grade reach the server, and the school comes from the class joined, not from
		// any choice here.
		assertEquals("张三", field(phone, "name"));
		assertEquals("七年级", field(phone, "grade"));
		assertEquals("白云中学", new DBUtils(app).find().getSchool());

		// Buying is not offered; the tap only opens a dialog with fixed text.
		main.findViewById(R.id.ll_buy).performClick();
		assertEquals("对不起，\n目前暂不支持支付购买学习包",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text1)).getText().toString());
		main.findViewById(R.id.ll_download).performClick();
		// Each row starts its own screen; Support.next consumes it so the next row's check sees
		// only its own launch.
		Support.next(main, DownLoadErrorActivity.class);
		main.findViewById(R.id.ll_setting).performClick();
		Support.next(main, SettingActivity.class);
		main.findViewById(R.id.iv_icon).performClick();
		// The profile opened from the icon shows the name just given.
		assertEquals("张三", text(Support.next(main, MyInformationActivity.class), R.id.et_name));
	}

	@Test
	public void profileChangesEachFieldOnTheServer() throws Exception {
		String phone = Support.newPhone();
		Support.loggedIn(app, phone, "123456");
		MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(info);
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);

		// The code field opens a join dialog; a right code fills the field and the stored login.
		info.findViewById(R.id.et_code).performClick();
		answer(ShadowDialog.getLatestDialog(), "K8B3N6", "成功");
		assertEquals("K8B3N6", text(info, R.id.et_code));
		// a name change keeps the grade and the class just joined
		info.findViewById(R.id.ll_name).performClick();
		answer(ShadowDialog.getLatestDialog(), "李四", "修改成功");
		assertEquals("李四", text(info, R.id.et_name));
		assertEquals("李四", field(phone, "name"));
		assertEquals("八年级", field(phone, "grade"));
		assertEquals("2班", field(phone, "bj"));
		// The code is kept locally as well as on the server.
		assertEquals("K8B3N6", new DBUtils(app).find().getCode());

		info.findViewById(R.id.ll_grade).performClick();
		// Picks one grade in the grade dialog; the label updates only after the server has it.
		choose(R.id.text3);
		Support.waitFor(() -> "九年级".equals(field(phone, "grade")));
		assertEquals("九年级", text(info, R.id.text_grade));

		info.findViewById(R.id.ll_school).performClick();
		ListView list = pickSchool(info, "流花中学");
		// Letter headings are rows of the list too (a MySchool whose school is one letter), so
		// index 0 is the A heading and index 2 a school.
		assertEquals("A", ((MySchool) list.getItemAtPosition(0)).getSchool());
		assertEquals("白云中学", ((MySchool) list.getItemAtPosition(2)).getSchool());
		// a touch on L in the side index brings the L group to the top
		View brand = ((Activity) list.getContext()).findViewById(R.id.myBrandView);
		// The side index is split into 26 equal strips, A to Z; y = height × 11.5 / 26 is the
		// middle of strip 11 (counting A as 0), which is L.
		brand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, brand.getHeight() * 11.5f / 26, 0));
		// Two seconds of the main looper let the scroll and any delayed work from the touch finish
		// before the first visible row is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("L", ((MySchool) list.getItemAtPosition(list.getFirstVisiblePosition())).getSchool());
		// The school tapped in pickSchool was handed back and saved on the server and locally.
		Support.waitFor(() -> "流花中学".equals(field(phone, "school")));
		assertEquals("流花中学", text(info, R.id.text_school));
		assertEquals("流花中学", new DBUtils(app).find().getSchool());

		// the avatar from the camera, then the crop: uploaded, and the login read again holds it
		info.findViewById(R.id.image).performClick();
		// The camera choice starts a capture for a result, with the file it must write in
		// EXTRA_OUTPUT.
		choose(R.id.text_camera);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		// Writes the picture the camera app would leave, before the result is delivered.
		write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// A successful capture makes the profile start a crop for a result.
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		write((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// the crop app writes to the URI it was given and, with return-data false, hands back no intent
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
		// The avatar is stored locally only after the upload, so this waits for it.
		Support.waitFor(() -> new DBUtils(app).find().getHeadicon() != null);
		String first = new DBUtils(app).find().getHeadicon();
		assertEquals(first, field(phone, "headicon"));
		// a later change saves the login that holds the avatar
		info.findViewById(R.id.ll_name).performClick();
		answer(ShadowDialog.getLatestDialog(), "王五", "修改成功");
		Support.waitFor(() -> "王五".equals(new DBUtils(app).find().getName()));
		// The name change kept the avatar rather than dropping it from the saved login.
		assertEquals(first, new DBUtils(app).find().getHeadicon());

		// then from the gallery, which hands back a content URI whose row names no file
		info.findViewById(R.id.image).performClick();
		// The photo choice starts a GET_CONTENT pick for a result.
		choose(R.id.text_phote);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Media.add(new File(app.getExternalCacheDir(), "gallery.png"));
		// Written through the provider, so the bytes land in the file Media maps the URI to.
		write(picked);
		// The picked URI comes back as the result's data, as a gallery app returns it.
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// A second upload gives a different avatar from the camera one.
		Support.waitFor(() -> !first.equals(new DBUtils(app).find().getHeadicon()));

		// Back finishes the profile and starts MainActivity.
		info.findViewById(R.id.bar_left_image).performClick();
		assertTrue(info.isFinishing());
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	/** A gallery's content provider: a picked picture is a row of its name and size, opened through its URI. */
	public static class Media extends ContentProvider {
		/**
		 * Maps a URI's last segment n to entry n − 1; paths are only added, so earlier URIs keep
		 * resolving.
		 */
		static final List<String> FILES = new ArrayList<>();

		static Uri add(File file) {
			FILES.add(file.getPath());
			// The URI's last segment is the list's new size: the first file gets 1, the second 2.
			return Uri.parse("content://media/external/images/media/" + FILES.size());
		}

		private static File file(Uri uri) {
			// Reverses add(): segment "1" is FILES.get(0); a segment that is not a number throws
			// NumberFormatException.
			return new File(FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Registers the path given as arg and returns its new URI under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row with name and size only and no file path column, so a reader must open the
			// URI to get the picture.
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
			cursor.addRow(new Object[] { file(uri).getName(), file(uri).length() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The mode the resolver asked for is kept, so "w" opens the mapped file for writing
			// and "r" for reading.
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			// Returning true makes the provider usable once Robolectric creates it.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as PNG, matching what write() stores.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Bitmap bitmap() {
		// A small solid picture is enough for compress to produce a real PNG file.
		Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		return bitmap;
	}

	/** As the camera, crop or gallery app does: a picture at the URI it was given. */
	private static void write(Uri uri) throws Exception {
		try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void perfectDataNeedsGradeAndSchoolThenLogsIn() throws Exception {
		String phone = Support.newPhone();
		Support.loggedIn(app, phone, "123456");
		PerfectDataActivity perfect = Robolectric.buildActivity(PerfectDataActivity.class).setup().get();
		// Saving with neither grade nor school is refused with a toast.
		perfect.findViewById(R.id.bar_right_text).performClick();
		assertEquals("请选择年级或学校", ShadowToast.getTextOfLatestToast());
		perfect.findViewById(R.id.relative_grade).performClick();
		// The second grade choice is the one the stored login later shows as 八年级.
		choose(R.id.text2);
		Support.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		perfect.findViewById(R.id.bar_right_text).performClick();
		// A grade alone is still refused; both must be set.
		assertEquals("请选择年级或学校", ShadowToast.getTextOfLatestToast());

		perfect.findViewById(R.id.relative_school).performClick();
		pickSchool(perfect, "越秀中学");
		assertEquals("越秀中学", text(perfect, R.id.text_school));
		Support.waitFor(() -> "越秀中学".equals(field(phone, "school")));
		perfect.findViewById(R.id.bar_right_text).performClick();
		// With both set, saving starts MainActivity.
		Support.next(perfect, MainActivity.class);
		// The login saved locally carries the grade and school picked here.
		Login login = new DBUtils(app).find();
		assertEquals("八年级", login.getGrade());
		assertEquals("越秀中学", login.getSchool());
	}

	@Test
	public void settingsOpenTheirPagesClearTheCacheAndLogOut() throws Exception {
		Support.loggedIn(app, Support.newPhone(), "123456");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.ll_question).performClick();
		// The question screen lists seven entries.
		assertEquals(7, ((ListView) Support.next(setting, QuestionActivity.class).findViewById(R.id.lv_question)).getCount());
		setting.findViewById(R.id.ll_opinion).performClick();
		OpinionActivity opinion = Support.next(setting, OpinionActivity.class);
		// An opinion is submitted even with nothing typed, and the screen then finishes.
		opinion.findViewById(R.id.bar_right_text).performClick();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(opinion.isFinishing());

		setting.findViewById(R.id.ll_about).performClick();
		AboutUsActivity about = Support.next(setting, AboutUsActivity.class);
		about.findViewById(R.id.ll_about_us).performClick();
		// Opening the about-us row hides the item rows and shows the text block instead.
		assertEquals(View.GONE, about.findViewById(R.id.ll_items).getVisibility());
		assertTrue(text(about, R.id.text).startsWith("高分说”是一款"));
		// The rating row opens the store page of this app with ACTION_VIEW.
		about.findViewById(R.id.ll_haoping).performClick();
		Intent store = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=gfs100.cn", store.getDataString());
		// With checkActivities(true) Robolectric makes startActivity throw when nothing resolves
		// the intent, so the next tap takes the no-store branch.
		shadowOf(app).checkActivities(true); // a device with no app store
		about.findViewById(R.id.ll_haoping).performClick();
		assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());

		setting.findViewById(R.id.ll_checkup).performClick();
		assertEquals("当前版本已是最新版本",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text1)).getText().toString());

		// A file in each of the two cache folders proves that cleaning removes whole folders and
		// not only empty ones.
		File photo = new File(setting.getExternalCacheDir(), "photo");
		File msc = new File(setting.getExternalCacheDir(), "msc");
		photo.mkdirs();
		msc.mkdirs();
		new File(photo, "1.jpg").createNewFile();
		new File(msc, "mokao_score_1.wav").createNewFile();
		setting.findViewById(R.id.ll_clean).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(photo.exists() || msc.exists());

		// Logging out removes the stored login, finishes settings and starts the registration code
		// screen.
		setting.findViewById(R.id.ll_exit).performClick();
		assertNull(new DBUtils(app).find());
		assertTrue(setting.isFinishing());
		assertEquals(RegisterCodeAcitivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void errorBookStepsFromPeriodsToErrorsToTheirReview() throws Exception {
		Support.student(app, "J9C4P7");
		// as the last graded card of 第1周 (key B D A C A) left it: questions 3 and 5 wrong
		SPUtils.put(app, "Weekly", "第1周");
		// The student's last answers, one per question, comma-separated in question order.
		SPUtils.put(app, "result", "B,D,C,C,B");
		ErrorAnswerActivity book = Robolectric.buildActivity(ErrorAnswerActivity.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.lv_list);
		// The book first lists periods; the list holds two rows once they load.
		Support.waitFor(() -> list.getCount() == 2);
		assertEquals("第1周", text(book, R.id.item_no));
		// Tapping a period switches the same list to that period's wrong answers, one String row
		// each, here questions 3 and 5.
		shadowOf(list).performItemClick(1);
		Support.waitFor(() -> list.getCount() == 2 && list.getItemAtPosition(0) instanceof String);
		// Each row reads number, the answer given, then the right answer.
		assertEquals("3：你的答案 C，正确答案 A", list.getItemAtPosition(0));
		// The period label is shown only while errors are listed.
		assertEquals(View.VISIBLE, book.findViewById(R.id.tv_qishu).getVisibility());
		// Tapping an error opens its review screen.
		shadowOf(list).performItemClick(0);

		LookErrorActivity look = Support.next(book, LookErrorActivity.class);
		// Next moves from question 1 to 2.
		look.findViewById(R.id.btn_next).performClick();
		assertTrue(text(look, R.id.tv_topic).startsWith("2."));
		look.findViewById(R.id.btn_practice).performClick();
		// Runs what the practice button posted before the answer is revealed.
		shadowOf(Looper.getMainLooper()).idle();
		look.findViewById(R.id.btn_lookanswer).performClick();
		assertEquals(View.VISIBLE, look.findViewById(R.id.tv_answer).getVisibility());
		look.findViewById(R.id.bar_left_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first back press leaves practice and stays on question 2 instead of finishing.
		assertTrue(text(look, R.id.tv_topic).startsWith("2. What") && !look.isFinishing());
		// Nine more taps, for i = 2 to 10, step from question 2 to question 11.
		for (int i = 2; i < 11; i++) {
			look.findViewById(R.id.btn_next).performClick();
		}
		assertTrue(text(look, R.id.tv_topic).startsWith("11. What"));
		// With no practice open, back finishes the review.
		look.findViewById(R.id.bar_left_image).performClick();
		assertTrue(look.isFinishing());

		book.findViewById(R.id.bar_left_image).performClick();
		// Back in the book returns from errors to periods: rows are no longer Strings and the
		// label hides; a second back finishes.
		Support.waitFor(() -> list.getCount() == 2 && !(list.getItemAtPosition(0) instanceof String));
		assertEquals(View.GONE, book.findViewById(R.id.tv_qishu).getVisibility());
		book.findViewById(R.id.bar_left_image).performClick();
		assertTrue(book.isFinishing());

		// The download screen only needs its back arrow to finish.
		DownLoadErrorActivity download = Robolectric.buildActivity(DownLoadErrorActivity.class).setup().get();
		download.findViewById(R.id.bar_left_image).performClick();
		assertTrue(download.isFinishing());
	}

	@Test
	public void schoolSearchFromTheProfileHandsBackTheSchoolTapped() throws Exception {
		String phone = Support.newPhone();
		Support.loggedIn(app, phone, "123456");
		MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		info.findViewById(R.id.ll_school).performClick();
		MySchoolActivity schools = Support.next(info, MySchoolActivity.class);
		// The search icon on the school list opens the search screen.
		schools.findViewById(R.id.bar_right_image).performClick();
		SchoolSearchActivity search = Support.next(schools, SchoolSearchActivity.class);
		EditText edit = (EditText) search.findViewById(R.id.edit_searchSchool);
		ListView list = (ListView) search.findViewById(R.id.listView_search);
		edit.setText("天河");
		// While the field has text the search panel is hidden.
		assertEquals(View.GONE, search.findViewById(R.id.linear_search).getVisibility());
		Support.waitFor(() -> list.getCount() == 1);
		assertEquals("天河中学", ((MySchool) list.getItemAtPosition(0)).getSchool());
		// A word matching no school empties the list.
		edit.setText("大学");
		Support.waitFor(() -> list.getCount() == 0);
		edit.setText("");
		// Clearing the field shows the panel again.
		assertEquals(View.VISIBLE, search.findViewById(R.id.linear_search).getVisibility());

		edit.setText("流花");
		Support.waitFor(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		// Results go back one screen at a time: search to school list, then school list to
		// profile, as each is delivered to the screen that started it.
		handBack(schools, search);
		handBack(info, schools);
		assertEquals("流花中学", text(info, R.id.text_school));
		// The school reaches the server only after the profile receives it.
		Support.waitFor(() -> "流花中学".equals(field(phone, "school")));
	}
}
