package gfs100.cn.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads the server's JSON into entities with gson.
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T setJson2Bean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * type is the list's type, e.g. new TypeToken<List<Weekly>>(){}.getType().
	 */
	public static <T> List<T> setJsonToList(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
