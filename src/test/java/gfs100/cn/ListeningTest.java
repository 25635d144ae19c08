/*
 * Robolectric tests of the listening list and of its practice and exam modes, reached from the
 * main screen through MainScreenTest and a period's mode dialog. Media and audio input are faked:
 * each player source is logged in played and given a one-second length, and tone makes the
 * microphone hear a sine wave, so recordings have sound. Recordings and countdowns run on the main
 * looper's clock, moved on with idle and idleUntil, while network replies arrive on other threads
 * and are awaited with Support.waitFor. Some steps point the gfs100.server property at local
 * sockets to make downloads fail or answer late, and restore it in a finally.
 */
package gfs100.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.ui.activity.hearoftest.ExamModelActivity;
import gfs100.cn.ui.fragment.hearoftest.HearOfTestFragment;
import gfs100.cn.ui.fragment.hearoftest.SaveOrGetScore;
import gfs100.cn.ui.fragment.hearoftest.SaveOrGetTestJson;
import gfs100.cn.ui.fragment.hearoftest.exam_cs.ExamThreeFragment;
import gfs100.cn.ui.fragment.hearoftest.exam_cs.ExamTwoFragment;
import gfs100.cn.ui.fragment.hearoftest.exercise_cs.ExerciseByChiShengActivity;
import gfs100.cn.utils.SPUtils;

/** The listening list, practice mode and the mock exam, begun behind the card check. */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
	/** What the players were given; each "plays" for a second. */
	private final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void media() {
		// Asked for each source a player is given: the source is logged and gets a 1000 ms length
		// with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	/** The list's row of period no (child 0 is the banner). */
	private static View row(MainActivity main, String no) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.list_hearoftest);
		// Five children are the banner and four period rows; the loop checks rows 1 to 4 and
		// throws naming the period it didn't find.
		Support.waitFor(() -> list.getChildCount() == 5);
		for (int i = 1; i < 5; i++) {
			if (no.equals(((TextView) list.getChildAt(i).findViewById(R.id.item_no)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(no);
	}

	/** From the main screen: 第2期, then the mode's button; the download opens that mode. */
	private static <T extends Activity> T open(int button, Class<T> type) throws Exception {
		MainActivity main = MainScreenTest.main();
		// Clicking a row opens the mode dialog; the mode's button starts the download, after which
		// Support.next expects the given activity.
		row(main, "第2期").performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return Support.next(main, type);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles looper time in steps (recordings run on its clock) until the condition holds, at most 200 s. */
	private static void idleUntil(Callable<Boolean> done) throws Exception {
		// 2000 steps of 100 ms; the last call makes a timeout fail instead of passing unnoticed.
		for (int i = 0; i < 2000 && !done.call(); i++) {
			idle(100);
		}
		assertTrue(done.call());
	}

	/** The microphone hears a loud tone. */
	private static void tone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// Amplitude 8000 out of the 16-bit range's 32767, one cycle every 2π·3 ≈ 18.8
					// samples; each read is filled in full and reports size.
					data[offset + i] = (short) (8000 * Math.sin(i / 3.0));
				}
				return size;
			}
		});
	}

	/** The review turns a page (it takes no second turn within 200 ms of wall-clock time). */
	private static void turn(Activity exam, int id) throws Exception {
		// 210 ms of real time clears the 200 ms guard; the looper then runs 100 ms to show the
		// page.
		Thread.sleep(210);
		exam.findViewById(id).performClick();
		idle(100);
	}

	private void assertPlayed(String path) {
		// Compares with the source given to the most recent player.
		assertEquals(DataSource.toDataSource(path), played.get(played.size() - 1));
	}

	@Test
	public void listBannerOfflinePeriodAndDownloadRetried() throws Exception {
		// A score posted for 第1期 before the list loads must show on that row, while 第2期 has none
		// and shows --.
		JsonObject score = new JsonObject();
		score.addProperty("phone", Support.student(RuntimeEnvironment.getApplication(), "J9C4P7"));
		score.addProperty("grade", "九年级");
		score.addProperty("NO", "第1期");
		score.addProperty("score", "12.5");
		Support.post("tingli/upanswer2.ashx", score);
		MainActivity main = MainScreenTest.start();
		assertEquals("上次成绩：12.5", ((TextView) row(main, "第1期").findViewById(R.id.tv_score)).getText().toString());
		View row = row(main, "第2期");
		assertEquals("上次成绩：--", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());

		ViewPager banner = (ViewPager) main.findViewById(R.id.viewPager);
		ViewGroup points = (ViewGroup) main.findViewById(R.id.group_point);
		// Five dots; after 3 s of looper time the banner is on item 1, whose dot is the disabled
		// one.
		assertEquals(5, points.getChildCount());
		idle(3000);
		assertEquals(1, banner.getCurrentItem());
		assertFalse(points.getChildAt(1).isEnabled());
		assertTrue(points.getChildAt(0).isEnabled());

		row(main, "第4期").performClick();
		// An offline period answers with a toast and no dialog.
		assertEquals("该题目尚未上线", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		row.performClick();
		// Tapping stores the period under qishu before any mode is chosen.
		assertEquals("第2期", SPUtils.get(main, "qishu", ""));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the first try meets a server that drops the connection, which points the app back at the stand-in server
		String server = System.getProperty("gfs100.server");
		ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("gfs100.server", "http://127.0.0.1:" + dropping.getLocalPort());
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = dropping.accept();
					// The first connection sets the property back before its socket closes, so the
					// retry that follows reaches the usual server.
					System.setProperty("gfs100.server", server);
					socket.close();
				}
			} catch (IOException e) {
				// closed at the end of the test
			}
		}).start();
		try {
			dialog.findViewById(R.id.btn_exercise).performClick();
			Support.waitFor(() -> ShadowToast.showedToast("网络异常，下载试题失败"));
		} finally {
			System.setProperty("gfs100.server", server);
			// Closing the ServerSocket makes accept throw, which ends the thread.
			dropping.close();
		}
		Support.next(main, ExerciseByChiShengActivity.class);
		// Once the retry succeeds the practice screen starts, the dialog is gone, and the last
		// toast is the progress one.
		assertFalse(dialog.isShowing());
		assertEquals("正在准备试题96%", ShadowToast.getTextOfLatestToast());

		// a download that gives up after its ten tries lets a mode be chosen again
		row.performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Bound and closed at once, so nothing listens on its port.
		closed.close();
		System.setProperty("gfs100.server", "http://127.0.0.1:" + closed.getLocalPort());
		try {
			again.findViewById(R.id.btn_exam).performClick();
			// Nine new toasts from failed tries; the property is restored while the last try runs.
			Support.waitFor(() -> ShadowToast.shownToastCount() >= toasts + 9); // the tenth try is under way
		} finally {
			System.setProperty("gfs100.server", server);
		}
		Support.waitFor(() -> {
			// Clicked again on each poll, since a click only starts ExamModelActivity once the
			// failed download has ended.
			again.findViewById(R.id.btn_exam).performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		assertEquals(ExamModelActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the grey row of the offline 第4期, reused for an online period, is no longer grey
		ListView list = (ListView) main.findViewById(R.id.list_hearoftest);
		// Passing the 第4期 row as convertView for 第1期's position makes the adapter reuse it.
		View reused = list.getAdapter().getView(list.getPositionForView(row(main, "第1期")), row(main, "第4期"), list);
		assertEquals(0xFF333333, ((TextView) reused.findViewById(R.id.item_no)).getCurrentTextColor());

		// the banner stops turning once the list is destroyed
		int item = banner.getCurrentItem();
		FragmentManager fragments = main.getSupportFragmentManager();
		for (Fragment fragment : fragments.getFragments()) {
			if (fragment instanceof HearOfTestFragment) {
				fragments.beginTransaction().remove(fragment).commit();
			}
		}
		// Runs the removal now, so the fragment is destroyed before the clock moves.
		fragments.executePendingTransactions();
		// 6 s is twice the 3 s in which the banner turned once above.
		idle(6000);
		assertEquals(item, banner.getCurrentItem());
	}

	@Test
	public void practiceScoresAVoicedAnswerAboveSilence() throws Exception {
		final ExerciseByChiShengActivity practice = open(R.id.btn_exercise, ExerciseByChiShengActivity.class);
		// 14 scored items, 2.1.6 and 2.2.10 absent
		assertEquals("1/12", text(practice, R.id.tv_jindu));
		assertEquals("--", text(practice, R.id.tv_score));
		tone();
		practice.findViewById(R.id.ll_luyin).performClick();
		idle(1000);
		// After a second both the time bar and the microphone level bar have moved.
		assertTrue(((ProgressBar) practice.findViewById(R.id.one_time_pb)).getProgress() > 0);
		assertTrue(((ProgressBar) practice.findViewById(R.id.one_microphone_pb)).getProgress() > 0);
		practice.findViewById(R.id.iv_stop).performClick();
		// Stopping scores the toned recording at 8.0分 and adds one row to the answer list.
		assertEquals("8.0分", text(practice, R.id.tv_score));
		assertEquals(1, ((ListView) practice.findViewById(R.id.lv_answer)).getAdapter().getCount());
		practice.findViewById(R.id.ll_huitingluyin).performClick();
		// Replaying the recording plays its WAV in the external cache's msc folder; the original
		// comes from the server's record path.
		assertPlayed(practice.getExternalCacheDir() + "/msc/exercise_mokao_score_1.wav");
		practice.findViewById(R.id.ll_huitingyuanwen).performClick();
		assertPlayed(System.getProperty("gfs100.server") + "/record/1.wav");

		practice.findViewById(R.id.tv_xia).performClick();
		assertEquals("2/12", text(practice, R.id.tv_jindu));
		// Without the tone source this recording isn't stopped by hand: idleUntil runs the looper
		// until a score appears, which is 0.0分.
		ShadowAudioRecord.clearSource();
		practice.findViewById(R.id.ll_luyin).performClick();
		idleUntil(() -> !"--".equals(text(practice, R.id.tv_score)));
		assertEquals("0.0分", text(practice, R.id.tv_score));
		assertEquals(3, ((ListView) practice.findViewById(R.id.lv_answer)).getAdapter().getCount());
		practice.findViewById(R.id.tv_shang).performClick();
		// Going back shows item 1's earlier 8.0分, so scores are kept per item.
		assertEquals("8.0分", text(practice, R.id.tv_score));
	}

	@Test
	public void examWithAToneEndsWithTotalShareBeatenAndReview() throws Exception {
		// Another student's 10.0 for the same period and grade is what the result's percentage is
		// measured against.
		JsonObject other = new JsonObject();
		other.addProperty("phone", Support.newPhone());
		other.addProperty("grade", "九年级");
		other.addProperty("NO", "第2期");
		other.addProperty("score", "10.0");
		Support.post("tingli/upanswer2.ashx", other);
		// a score of an earlier exam for 2.1.6, which this paper lacks; the device writes decimal commas
		SaveOrGetScore.put(RuntimeEnvironment.getApplication(), "mokao_score_2_3_2", "1.0");
		Locale.setDefault(Locale.GERMANY);
		tone();
		final ExamModelActivity exam = open(R.id.btn_exam, ExamModelActivity.class);
		exam.findViewById(R.id.bar_left_image).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		// Choosing not to leave dismisses the exit dialog, and the exam keeps running.
		exit.findViewById(R.id.btn_noremind).performClick();
		assertFalse(exit.isShowing());

		// The exam plays through on looper time until the result fragment takes the frame.
		idleUntil(() -> exam.getSupportFragmentManager().findFragmentById(R.id.fl_exammodel) instanceof ExamTwoFragment);
		// The percentage is filled in after a reply, so it is polled for.
		Support.waitFor(() -> !"--".equals(text(exam, R.id.tv_num)));
		// 12 items, each answered in full; the absent 2.1.6 and 2.2.10 add nothing
		assertEquals("28.0", text(exam, R.id.tv_score));
		// 28.0 is above the only other score, 10.0, hence 100%.
		assertEquals("100%", text(exam, R.id.tv_num));
		exam.findViewById(R.id.btn_again).performClick();
		assertEquals(ExamModelActivity.class.getName(),
				shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
		// Again starts a new ExamModelActivity and finishes this one; the review below is still
		// opened on it.
		assertTrue(exam.isFinishing());

		exam.findViewById(R.id.btn_look).performClick();
		idle(300);
		String msc = exam.getExternalCacheDir() + "/msc/";
		// A WAV header is 44 bytes, so a longer file holds recorded sound; the item scored only
		// through SaveOrGetScore has no file.
		assertTrue(new File(msc + "mokao_score_1.wav").length() > 44);
		assertFalse(new File(msc + "mokao_score_2_3_2.wav").exists());
		assertEquals("8.0", text(exam, R.id.tv_score));
		exam.findViewById(R.id.ll_luyin).performClick();
		assertPlayed(msc + "mokao_score_1.wav");
		for (int i = 0; i < 6; i++) { // to 2.1.5, then past the absent 2.1.6
			turn(exam, R.id.tv_xia);
		}
		String record = System.getProperty("gfs100.server") + "/record/";
		assertTrue(text(exam, R.id.tv_content).startsWith("When will the students leave"));
		assertEquals("1.0", text(exam, R.id.tv_score));
		exam.findViewById(R.id.ll_luyin).performClick();
		assertPlayed(msc + "mokao_score_2_4_1.wav");
		Fragment review = exam.getSupportFragmentManager().findFragmentById(R.id.fl_exammodel);
		// Reads ExamThreeFragment's private player field by reflection, to follow that instance's
		// state.
		Field player = ExamThreeFragment.class.getDeclaredField("player");
		player.setAccessible(true);
		MediaPlayer recording = (MediaPlayer) player.get(review);
		exam.findViewById(R.id.ll_luyin).performClick(); // played again: the first player is freed
		// Playing again releases the earlier player, which leaves it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(recording).getState());
		exam.findViewById(R.id.ll_yuanwen).performClick();
		assertPlayed(record + "2.22.wav");
		for (int i = 0; i < 3; i++) { // to 2.2.9, then past the absent 2.2.10
			turn(exam, R.id.tv_xia);
		}
		assertEquals("第一节  信息转述", text(exam, R.id.tv_topic));
		exam.findViewById(R.id.ll_yuanwen).performClick();
		assertPlayed(record + "3.1.wav");
		turn(exam, R.id.tv_xia);
		exam.findViewById(R.id.ll_yuanwen).performClick();
		assertPlayed(record + "3.2.wav");
		turn(exam, R.id.tv_xia);
		// On the last page the next button reads 结束模考, and pressing it opens a second dialog, not
		// the exit one again.
		assertEquals("结束模考", text(exam, R.id.tv_xia));
		turn(exam, R.id.tv_xia);
		assertNotSame(exit, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_noremind).performClick();

		for (int i = 0; i < 3; i++) { // back to 3.1, then past the absent 2.2.10
			turn(exam, R.id.tv_shang);
			if (i == 1) {
				assertEquals(View.VISIBLE, exam.findViewById(R.id.tv_topic).getVisibility());
			}
		}
		assertTrue(text(exam, R.id.tv_content).startsWith("What should the students bring"));

		// 2.2.8 is asked of a server that answers only after the user has gone on to 2.2.7
		SaveOrGetTestJson.put(exam, "json_2.2.8", "");
		// The handler blocks on this latch, so its reply is held until the test releases it.
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer late = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		late.createContext("/", exchange -> {
			byte[] reply = "{\"code\":0,\"data\":{\"title\":\"late\",\"answer\":\"late\"}}".getBytes(StandardCharsets.UTF_8);
			try {
				answer.await();
			} catch (InterruptedException e) {
				// answers at once
			}
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		late.start();
		String server = System.getProperty("gfs100.server");
		System.setProperty("gfs100.server", "http://127.0.0.1:" + late.getAddress().getPort());
		try {
			turn(exam, R.id.tv_shang);
		} finally {
			// Restored right after the turn to 2.2.8, so only that request goes to the late
			// server; the turn to 2.2.7 uses the usual one.
			System.setProperty("gfs100.server", server);
		}
		turn(exam, R.id.tv_shang);
		Support.waitFor(() -> text(exam, R.id.tv_content).startsWith("When will the students leave"));
		answer.countDown();
		// Fifty rounds of idling with 20 ms sleeps give the released reply about a second to reach
		// the main thread.
		for (int i = 0; i < 50; i++) { // a second for the late answer to arrive
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		late.stop(0);
		// The late 2.2.8 reply must not replace the page now on screen.
		assertTrue(text(exam, R.id.tv_content).startsWith("When will the students leave"));

		// leaving the review frees its last player
		exam.findViewById(R.id.ll_yuanwen).performClick();
		// The player of the original just started is the one the removal must release.
		MediaPlayer original = (MediaPlayer) player.get(review);
		exam.getSupportFragmentManager().beginTransaction().remove(review).commit();
		exam.getSupportFragmentManager().executePendingTransactions();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(original).getState());
	}
}
