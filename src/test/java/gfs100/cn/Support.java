package gfs100.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;

import gfs100.cn.entity.Login;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.MD5;
import gfs100.cn.utils.SPUtils;
import standin.StandInServer;

/** Test support: one stand-in server for the run, with the gfs100.server setting pointing the app at it. */
public final class Support {
	public static final StandInServer SERVER = startServer();
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

	private static StandInServer startServer() {
		try {
			StandInServer server = StandInServer.start(0);
			System.setProperty("gfs100.server", "http://127.0.0.1:" + server.getPort());
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A phone number that no other test has used in this run. */
	public static String newPhone() {
		return String.format("139%08d", PHONES.incrementAndGet());
	}

	/** Runs the main looper until the condition holds (server replies arrive from xUtils' threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in 10 s");
	}

	/** Waits until the activity starts another one, checks its class and creates it. */
	public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Registers the phone on the server and saves its login through DBUtils, as LoginActivity does. */
	public static Login loggedIn(Context context, String phone, String password) throws Exception {
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("password", MD5.getMD5(password));
		post("student/reg2.ashx", data);
		data = new JsonObject();
		data.addProperty("username", phone);
		data.addProperty("password", MD5.getMD5(password));
		Login login = new Gson().fromJson(post("student/checkin.ashx", data).get("data"), Login.class);
		login.setPhone(phone);
		login.setPassword(MD5.getMD5(password));
		new DBUtils(context).save(login);
		return login;
	}

	/** A new student of the class with that invite code, logged in as loggedIn leaves it; the guide already seen. */
	public static String student(Context context, String inviteCode) throws Exception {
		String phone = newPhone();
		loggedIn(context, phone, "123456");
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("code", inviteCode);
		post("student/joinclass.ashx", data);
		loggedIn(context, phone, "123456");
		SPUtils.put(context, "first", 1);
		return phone;
	}

	/** Posts {"data":...} to the stand-in server, as a second device would. */
	public static JsonObject post(String path, JsonObject data) throws Exception {
		JsonObject body = new JsonObject();
		body.add("data", data);
		HttpURLConnection connection = (HttpURLConnection) new URL(
				System.getProperty("gfs100.server") + "/api/" + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
	}
}
