package gfs100.cn.utils;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * POSTs a JSON body. A reply is {"code":0,"data":...} on success; any other code is a refusal.
 * When the system property gfs100.server holds a base address, the request goes there, keeping
 * the URL's path and query.
 */
public class HttpUtil {
	private static final String NETWORK_ERROR = "网络异常";

	/**
	 * onExecuteSuccess gets the text of data; onExecuteError runs on a refusal or a network failure.
	 */
	public interface ResponseListener {
		void onExecuteSuccess(String result);

		void onExecuteError();
	}

	/**
	 * onExecuteError gets the whole reply on a refusal, or a text without "code" on a network
	 * failure.
	 */
	public interface ResponseListener1 {
		void onExecuteSuccess(String result);

		void onExecuteError(String result);
	}

	public static void postJson(String url, JSONObject json, final ResponseListener listener) {
		post(url, json, listener, null);
	}

	public static void postJson(String url, JSONObject json, final ResponseListener1 listener) {
		post(url, json, null, listener);
	}

	private static void post(String url, JSONObject json, final ResponseListener listener,
			final ResponseListener1 listener1) {
		RequestParams params = new RequestParams(address(url));
		params.setAsJsonContent(true);
		params.setBodyContent(json.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				String data;
				try {
					JSONObject reply = new JSONObject(result);
					if (reply.optInt("code", -1) != 0) {
						error(result);
						return;
					}
					Object value = reply.opt("data");
					data = value == null || value == JSONObject.NULL ? "" : value.toString();
				} catch (JSONException e) {
					error(NETWORK_ERROR);
					return;
				}
				if (listener != null) {
					listener.onExecuteSuccess(data);
				} else {
					listener1.onExecuteSuccess(data);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.w("HttpUtil", "post failed", ex);
				// An exception thrown by the listener itself is not a network failure.
				if (!isOnCallback) {
					error(NETWORK_ERROR);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

			private void error(String result) {
				if (listener != null) {
					listener.onExecuteError();
				} else {
					listener1.onExecuteError(result);
				}
			}
		});
	}

	private static String address(String url) {
		String server = System.getProperty("gfs100.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		try {
			return server.replaceAll("/+$", "") + new URL(url).getFile();
		} catch (MalformedURLException e) {
			return url;
		}
	}
}
