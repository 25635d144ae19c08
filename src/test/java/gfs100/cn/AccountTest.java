/*
 * Drives the login and registering screens in Robolectric through their widgets: a test builds an
 * activity, types into its EditTexts and clicks, then checks the activity it started through
 * Support.next, the latest toast or dialog, and what DBUtils and SPUtils hold. Replies come in off
 * the main thread, so checks that follow a request poll with Support.waitFor, while the countdowns
 * run on the main looper and are moved on with idleFor. The register helper creates accounts by
 * posting to the server directly, and codes the app asked for are read back with
 * Support.SERVER.lastCode.
 */
package gfs100.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gfs100.cn.entity.Login;
import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.ui.activity.login.BindCardActivity;
import gfs100.cn.ui.activity.login.FrogetPasswordActivity;
import gfs100.cn.ui.activity.login.LoginActivity;
import gfs100.cn.ui.activity.login.ProtocolActivity;
import gfs100.cn.ui.activity.login.RegisterCodeAcitivity;
import gfs100.cn.ui.activity.login.RegisterCodeAgainActivity;
import gfs100.cn.ui.activity.login.RegisterEndActivity;
import gfs100.cn.ui.activity.login.RegisterOneActivity;
import gfs100.cn.ui.activity.login.RegisterTwoActivity;
import gfs100.cn.ui.activity.login.ResetPasswordActivity;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.MD5;
import gfs100.cn.utils.SPUtils;

/** First start, registering, logging in, the card, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void firstStartShowsTheGuideOnceThenRegistering() throws Exception {
		// With the first flag still 0, MainActivity sends the user to the guide.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GuidanceActivity guide = Support.next(main, GuidanceActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		LinearLayout points = (LinearLayout) guide.findViewById(R.id.ll_point);
		assertEquals(pager.getAdapter().getCount(), points.getChildCount());
		// The dot of the page on screen is the disabled one: dot 0 at the start, the last dot
		// after the jump.
		assertFalse(points.getChildAt(0).isEnabled());
		int last = points.getChildCount() - 1;
		pager.setCurrentItem(last, false);
		assertTrue(points.getChildAt(0).isEnabled());
		assertFalse(points.getChildAt(last).isEnabled());
		// Reaching the last page stores nothing yet; comparing the boxed 0 with the Object SPUtils
		// returns also requires the flag to be stored as an Integer.
		assertEquals(0, SPUtils.get(guide, "first", 0));
		// Dragging 200 px further left on the last page, where no page follows, is what ends the
		// guide and stores 1.
		pager.beginFakeDrag();
		pager.fakeDragBy(-200);
		pager.endFakeDrag();
		main = Support.next(guide, MainActivity.class);
		assertEquals(1, SPUtils.get(guide, "first", 0));
		// With the flag at 1 the main screen skips the guide and opens registering.
		Support.next(main, RegisterCodeAcitivity.class);
	}

	@Test
	public void registerByPhoneEndsOnTheCardWithTheLoginSaved() throws Exception {
		String phone = Support.newPhone();
		RegisterCodeAcitivity code = Robolectric.buildActivity(RegisterCodeAcitivity.class).setup().get();
		// The agreement link is checked first; code stays the screen being driven afterwards.
		code.findViewById(R.id.tv_xieyi).performClick();
		ProtocolActivity protocol = Support.next(code, ProtocolActivity.class);
		assertEquals("用户协议", text(protocol, R.id.bar_title_text));
		type(code, R.id.et_account, phone);
		code.findViewById(R.id.btn_getCode).performClick();
		RegisterCodeAgainActivity again = Support.next(code, RegisterCodeAgainActivity.class);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// resend: a code sent again, then a 60 s countdown
		TextView resend = (TextView) again.findViewById(R.id.tv_getcode);
		resend.performClick();
		// Here the button turns disabled only after the request, so the test polls for it before
		// moving the clock.
		Support.waitFor(() -> !resend.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A 60 s countdown: one idle second shows 59s, and 61 seconds in all end it with the
		// button enabled again.
		assertEquals("59s", resend.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(resend.isEnabled());
		assertEquals("重新获取", resend.getText().toString());
		// The code typed is the one sent to this phone, read back from Support.SERVER.
		type(again, R.id.et_account, Support.SERVER.lastCode(phone, "1"));
		again.findViewById(R.id.btn_next).performClick();
		RegisterEndActivity end = Support.next(again, RegisterEndActivity.class);
		// the eye hides the password, then shows it again, its picture following
		EditText password = (EditText) end.findViewById(R.id.et_account);
		ImageView eye = (ImageView) end.findViewById(R.id.iv_eye);
		eye.performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(R.drawable.img_eye_closed, shadowOf(eye.getDrawable()).getCreatedFromResId());
		eye.performClick();
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Masking with TYPE_MASK_CLASS drops the variation bits, so only the text class is
		// checked.
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
		assertEquals(R.drawable.img_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
		password.setText("abc123");
		end.findViewById(R.id.btn_acomplish).performClick();
		BindCardActivity bind = Support.next(end, BindCardActivity.class);
		// The phone travels to the card screen as an extra, and the saved login holds the MD5 of
		// the password rather than the text typed.
		assertEquals(phone, bind.getIntent().getStringExtra("phone"));
		Login login = new DBUtils(bind).find();
		assertEquals(phone, login.getPhone());
		assertEquals(MD5.getMD5("abc123"), login.getPassword());
	}

	@Test
	public void registerRefusesAnEmptyPhoneAKnownPhoneAndAWrongCode() throws Exception {
		RegisterCodeAcitivity code = Robolectric.buildActivity(RegisterCodeAcitivity.class).setup().get();
		code.findViewById(R.id.btn_getCode).performClick();
		// The empty phone is refused at once, with no wait and so before any request.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// a phone already registered: LoginDialog, whose 登录 opens LoginActivity
		String phone = Support.newPhone();
		// register posts the account straight to the server, so this phone is already known when
		// the code is asked for.
		register(phone, "abc123");
		type(code, R.id.et_account, phone);
		code.findViewById(R.id.btn_getCode).performClick();
		// The dialog appears only after the server answers, so the test polls for it.
		Support.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_iknow).performClick();
		Support.next(code, LoginActivity.class);
		// the code screen: empty and wrong codes go no further
		phone = Support.newPhone();
		// Started directly with the phone extra, so no code was ever sent for this phone.
		RegisterCodeAgainActivity again = Robolectric.buildActivity(RegisterCodeAgainActivity.class,
				new Intent().putExtra("phone", phone)).setup().get();
		// An empty code toasts at once; a code never sent is refused with the 网络异常 toast and
		// starts nothing.
		again.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(again, R.id.et_account, "123456");
		again.findViewById(R.id.btn_next).performClick();
		toast("网络异常");
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void registerWithACardIsRefused() throws Exception {
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		type(one, R.id.et_account, "1390000");
		one.findViewById(R.id.btn_next).performClick();
		assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
		String phone = Support.newPhone();
		type(one, R.id.et_account, phone);
		type(one, R.id.et_password, "abc123");
		// The code is still empty, yet the mismatch is what gets reported, so passwords are
		// compared before the code.
		type(one, R.id.et_password2, "abc124");
		one.findViewById(R.id.btn_next).performClick();
		assertEquals("两次密码不一样，请重新输入", ShadowToast.getTextOfLatestToast());
		type(one, R.id.et_password2, "abc123");
		one.findViewById(R.id.btn_getcode).performClick();
		toast("验证码已发送");
		// Disabled right after the click, while the toast needs the reply and is waited for.
		assertFalse(one.findViewById(R.id.btn_getcode).isEnabled());
		type(one, R.id.et_code, Support.SERVER.lastCode(phone, "1"));
		one.findViewById(R.id.btn_next).performClick();
		RegisterTwoActivity two = Support.next(one, RegisterTwoActivity.class);
		type(two, R.id.et_account, "GF0001");
		type(two, R.id.et_password, "123456");
		two.findViewById(R.id.btn_login).performClick();
		// A refused card starts nothing and, as DBUtils shows, saves no login.
		toast("你输入的会员卡号或密码不对");
		assertNull(shadowOf(two).getNextStartedActivity());
		assertNull(new DBUtils(two).find());
		// The buy link only opens a dialog; assertBuyPrompt checks its text.
		two.findViewById(R.id.tv_buy).performClick();
		assertBuyPrompt();
	}

	@Test
	public void loginSavesTheAccountAndMeetsTheCardCheck() throws Exception {
		String phone = Support.newPhone();
		register(phone, "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_account, phone);
		type(login, R.id.et_password, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		BindCardActivity bind = Support.next(login, BindCardActivity.class);
		// The new account has no card, so login lands on BindCardActivity with flag 1 and the
		// login screen finishing.
		assertEquals("该高分卡已过期或没绑定", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bind.getIntent().getIntExtra("flag", 0));
		assertTrue(login.isFinishing());
		Login saved = new DBUtils(bind).find();
		assertEquals(phone, saved.getPhone());
		assertEquals(MD5.getMD5("abc123"), saved.getPassword());
		// The saved grade is the empty string and not null, since the account was registered
		// without one.
		assertEquals("", saved.getGrade());
	}

	@Test
	public void bindCardRefusesTheCardAndGoesBackToLogin() throws Exception {
		String phone = Support.newPhone();
		// Support.loggedIn returns a Login whose password field goes into the extras as it is,
		// next to flag 1 and the phone.
		Login login = Support.loggedIn(RuntimeEnvironment.getApplication(), phone, "abc123");
		Intent intent = new Intent().putExtra("flag", 1).putExtra("phone", phone).putExtra("password", login.getPassword());
		BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class, intent).setup().get();
		// A card password the server doesn't accept shows 高分卡密码错误 and starts nothing.
		type(bind, R.id.et_account, "12345678");
		bind.findViewById(R.id.btn_acomplish).performClick();
		toast("高分卡密码错误");
		assertNull(shadowOf(bind).getNextStartedActivity());
		bind.findViewById(R.id.tv_buy).performClick();
		assertBuyPrompt();
		// Back from the card screen opens login and finishes this screen.
		bind.findViewById(R.id.iv_back).performClick();
		Support.next(bind, LoginActivity.class);
		assertTrue(bind.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
		String phone = Support.newPhone();
		register(phone, "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget).performClick();
		FrogetPasswordActivity forget = Support.next(login, FrogetPasswordActivity.class);
		type(forget, R.id.et_account, phone);
		TextView get = (TextView) forget.findViewById(R.id.btn_getcode);
		get.performClick();
		// Unlike registering, this button is disabled at once; waitFor then sees lastCode with "2"
		// once the request has reached the server.
		assertFalse(get.isEnabled());
		Support.waitFor(() -> Support.SERVER.lastCode(phone, "2") != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One idle second shows 59s, the same 60 s countdown as in registering.
		assertEquals("59s", get.getText().toString());
		type(forget, R.id.et_code, Support.SERVER.lastCode(phone, "2"));
		forget.findViewById(R.id.btn_next).performClick();
		ResetPasswordActivity reset = Support.next(forget, ResetPasswordActivity.class);
		type(reset, R.id.et_password1, "new123");
		type(reset, R.id.et_password, "new124");
		// Mismatched new passwords are refused at once, with no request.
		reset.findViewById(R.id.btn_login).performClick();
		assertEquals("输入的密码不相等", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_password, "new123");
		reset.findViewById(R.id.btn_login).performClick();
		login = Support.next(reset, LoginActivity.class);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// the old password is refused (the wrong-password toast), the new one logs in
		type(login, R.id.et_account, phone);
		type(login, R.id.et_password, "old123");
		login.findViewById(R.id.btn_login).performClick();
		toast("密码或账号错误");
		// The refused login saves nothing; the table stays empty until the new password logs in.
		assertNull(new DBUtils(login).find());
		type(login, R.id.et_password, "new123");
		login.findViewById(R.id.btn_login).performClick();
		Support.next(login, BindCardActivity.class);
		// The saved hash is the new password's.
		assertEquals(MD5.getMD5("new123"), new DBUtils(login).find().getPassword());
	}

	/**
	 * Creates the account by posting the MD5 of the password, the same hash DBUtils is checked for
	 * after an app login.
	 */
	private static void register(String phone, String password) throws Exception {
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("password", MD5.getMD5(password));
		Support.post("student/reg2.ashx", data);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the latest toast is exactly text, for toasts raised when a reply comes in.
	 */
	private static void toast(String text) throws Exception {
		Support.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The latest dialog must already be showing, with no wait, and carry the buy message.
	 */
	private static void assertBuyPrompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("对不起\n线上购买功能尚未上线\n敬请期待", ((TextView) dialog.findViewById(R.id.tv_text1)).getText().toString());
	}
}
