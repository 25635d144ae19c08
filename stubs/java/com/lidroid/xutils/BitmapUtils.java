/*
 * Stand-in for the old xUtils 2 image loader (not served by any registry): it hands on to xUtils3's x.image().
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.x;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	public void display(ImageView container, String uri) {
		x.image().bind(container, uri);
	}
}
