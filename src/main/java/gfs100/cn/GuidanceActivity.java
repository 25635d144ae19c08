/*
 * Shows a three-page swipeable guide with a row of indicator dots, and opens MainActivity when the
 * user swipes past the last page. onCreate builds one ImageView and one dot per picture in the
 * same loop, so page i and dot i line up. The page-change listener keeps the dots in step through
 * mPreviousPos. It also uses isDragging, set and cleared across onPageScrolled and
 * onPageScrollStateChanged, to tell a swipe past the end from an ordinary page change.
 */
package gfs100.cn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gfs100.cn.adapter.HearOfTestViewPagerAdapter;
import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：左右滑动翻看引导图，最后一页再往后滑进入主页
 */
public class GuidanceActivity extends BaseActivity {

	private ViewPager mViewPager;
	private LinearLayout liner;
	private List<ImageView> imgList = new ArrayList<ImageView>();
	/**
	 * Index of the page whose dot is disabled; it starts at 0 to match the first dot disabled in
	 * onCreate.
	 */
	private int mPreviousPos;
	/**
	 * True while a drag has moved nothing yet. A drag on the last page towards the next one cannot
	 * move, so it goes from dragging straight to idle.
	 */
	private boolean isDragging;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		liner = (LinearLayout) findViewById(R.id.ll_point);
		int[] pics = { R.drawable.one, R.drawable.two, R.drawable.three };
		for (int i = 0; i < pics.length; i++) {
			ImageView imageview = new ImageView(this);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setImageResource(pics[i]);
			imgList.add(imageview);
			// 每页一个point，当前页的point设为false
			ImageView point = new ImageView(this);
			point.setImageResource(R.drawable.radiobtn_selector);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 6;
			if (i == 0)
				point.setEnabled(false);
			point.setLayoutParams(lp);
			liner.addView(point);
		}
		mViewPager.setAdapter(new HearOfTestViewPagerAdapter(imgList));
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Any movement of the pages means this drag changed something, so it cannot be a
				// swipe past the end.
				if (offsetPixels != 0)
					isDragging = false;
			}

			@Override
			public void onPageSelected(int position) {
				liner.getChildAt(position).setEnabled(false);
				// The old dot is re-enabled through mPreviousPos before that field moves on to the
				// new page.
				liner.getChildAt(mPreviousPos).setEnabled(true);
				mPreviousPos = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isDragging = true;
				} else if (state == ViewPager.SCROLL_STATE_IDLE && isDragging
						&& mViewPager.getCurrentItem() == imgList.size() - 1) {
					// 最后一页再往后滑：记下已看过引导，进入主页
					SPUtils.put(GuidanceActivity.this, "first", 1);
					startActivity(new Intent(GuidanceActivity.this, MainActivity.class));
					// Finishing takes the guide off the back stack, so Back from the main screen
					// does not return here.
					finish();
				} else {
					// A settle, or an idle that ends a drag that moved, clears the flag so the
					// next drag starts fresh.
					isDragging = false;
				}
			}
		});
	}
}
