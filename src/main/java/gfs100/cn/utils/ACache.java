/*
 * Saves each string as UTF-8 in its own file in the cache directory's ACache folder, naming the
 * file by the key's hashCode; a missing or unreadable file reads as null.
 */
package gfs100.cn.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small cache of strings, one file a key, in the app's cache folder.
 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		// Runs on every get, and its result is not checked.
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		try {
			OutputStream out = new FileOutputStream(file(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Write errors are only printed, so the caller can't tell that the value wasn't
			// stored.
			e.printStackTrace();
		}
	}

	/**
	 * The string saved under key, or null when there is none.
	 */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Reads in 4 KB chunks until -1, then decodes the whole buffer at once, so
				// multi-byte characters split across chunks stay intact.
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void remove(String key) {
		file(key).delete();
	}
}
