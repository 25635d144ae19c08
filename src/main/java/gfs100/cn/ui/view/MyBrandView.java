/*
 * Draws 26 letters in equal slots down the view and maps a touch's y to a slot, calling back only
 * when a press or slide reaches a new slot; lifting clears it.
 */
package gfs100.cn.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gfs100.cn.R;
import gfs100.cn.utils.UiUtils;

/**
 * 学校列表右侧的A-Z索引：竖排26个字母，按下或滑到一个字母时回调ScrollCallBack.scollSide
 */
public class MyBrandView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 当前按着的字母，-1为没有 */
	private int mChecked = -1;
	private ScrollCallBack mScrollCallBack;

	public MyBrandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(UiUtils.getColor(R.color.theme_bg, context));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits (slot + text size) / 2 below the slot's top: at 780 px high the
			// slots are 30 px, so with 24 px text A's baseline is 27 and B's is 57.
			canvas.drawText(LETTERS[i], getWidth() / 2f,
					itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, height 520 and y 105 give 105 / 520 × 26 = 5.25, so slot 5, F; touches
		// above or below the view clamp to A or Z.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != mChecked) {
				mChecked = index;
				if (mScrollCallBack != null) {
					mScrollCallBack.scollSide(index, LETTERS[index]);
				}
			}
			break;
		default:
			// UP or CANCEL forgets the slot, so the next press reports it again even on the same
			// letter.
			mChecked = -1;
			break;
		}
		// Returning true keeps the gesture's MOVE events coming here.
		return true;
	}

	public void setScrollCallBack(ScrollCallBack scrollCallBack) {
		mScrollCallBack = scrollCallBack;
	}

	public interface ScrollCallBack {
		void scollSide(int index, String letter);
	}
}
