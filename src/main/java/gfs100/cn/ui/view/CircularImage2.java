/*
 * Inherits onDraw unchanged and declares only the constructor that layout inflation calls.
 */
package gfs100.cn.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 成绩页的圆形头像，画法同CircularImage
 */
public class CircularImage2 extends CircularImage {

	public CircularImage2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
