/*
 * Shows a fixed list of ready-made ImageViews, one per page. Each page's key object is the view
 * itself, so isViewFromObject is an identity check. destroyItem only detaches the view and leaves
 * it in the list, so it can be added back when the page returns.
 */
package gfs100.cn.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图适配器：一张图一页
 */
public class HearOfTestViewPagerAdapter extends PagerAdapter {

	private List<ImageView> mList;

	public HearOfTestViewPagerAdapter(List<ImageView> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = mList.get(position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
