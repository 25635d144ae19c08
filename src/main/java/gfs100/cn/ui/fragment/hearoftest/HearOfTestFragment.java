/*
 * Shows the listening-test page: a ListView whose header holds a five-image carousel with dot
 * indicators, and whose rows are past scores fetched from the server. initView builds the header,
 * starts the carousel and attaches the adapter. onResume calls load each time; load posts the
 * user's city, grade and phone and hands the parsed rows to the adapter. mHandler messages advance
 * the carousel, MyPagerChangeListener keeps the dot row in step with the current page, and
 * onDestroy clears any pending messages.
 */
package gfs100.cn.ui.fragment.hearoftest;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.R;
import gfs100.cn.adapter.HearOfTestAdapter;
import gfs100.cn.adapter.HearOfTestViewPagerAdapter;
import gfs100.cn.entity.Login;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.LogsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听力测试页：顶部轮播图，下面是历史成绩列表
 * 
 */

public class HearOfTestFragment extends MyBaseFragment {
	private ListView mListView;
	private HearOfTestAdapter adapter;
	// 轮播图
	private ViewPager mViewPager;
	private int curPosition = 0;
	private List<ImageView> imgList = new ArrayList<ImageView>();
	private LinearLayout liner;
	/**
	 * Index of the dot that is currently marked. It starts at 0, matching the first dot that
	 * setContainer disables.
	 */
	private int mPreviousPos;
	/**
	 * Rows for the adapter. Each row is a map holding city, grade, NO, score and sta as strings.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_hearoftest;
	}

	@Override
	public void initView(View rootView) {
		mListView = (ListView) rootView.findViewById(R.id.list_hearoftest);
		View headerView = View.inflate(getActivity(), R.layout.header_hearoftest, null);

		// 轮播图
		mViewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		liner = (LinearLayout) headerView.findViewById(R.id.group_point);
		initPageView();  //轮播图
		// 设置适配器和监听
		mViewPager.setAdapter(new HearOfTestViewPagerAdapter(imgList));
		mViewPager.addOnPageChangeListener(new MyPagerChangeListener());

		// The header is added before setAdapter, the order that older ListView versions require.
		mListView.addHeaderView(headerView);
		adapter = new HearOfTestAdapter(getActivity(), mList);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the scores are fetched again every time the fragment comes back
		// to the foreground.
		load();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	private void load() {
		// A fresh list on each call stops repeated loads from adding the same rows twice; the
		// adapter receives the new list through upData.
		mList=new ArrayList<Map<String, Object>>();
		JSONObject json = new JSONObject();
		JSONObject jTwo = new JSONObject();
		DBUtils dbUtils = new DBUtils(getActivity());
		Login login = dbUtils.find();		
		try {
			jTwo.put("city", "广州");
			jTwo.put("grade", login.getGrade());
			jTwo.put("phone", login.getPhone());
			json.put("data", jTwo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogsUtils.i("cycyccc", "请求参数"+json);
		HttpUtil.postJson("http://www.exam-service.example/api/tingli/grade2.ashx", json, new HttpUtil.ResponseListener() {
			@Override
			public void onExecuteSuccess(String msg) {
				try {
					 JSONArray array=new JSONArray(msg);
					 // getString throws if any of the five fields is missing. The catch then shows
					 // a toast and upData is never reached, so rows parsed before the error are
					 // not shown.
					 for (int i = 0; i < array.length(); i++) {
						 JSONObject obj=(JSONObject) array.get(i);
						 Map<String, Object> map=new HashMap<String, Object>();
						 map.put("city", obj.getString("city"));
						 map.put("grade", obj.getString("grade"));
						 map.put("NO", obj.getString("NO"));
						 map.put("score", obj.getString("score"));
						 map.put("sta", obj.getString("sta"));
						 mList.add(map);
					 }
					 adapter.upData(mList);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "抛异常", Toast.LENGTH_SHORT).show();
				}				
			}
			@Override
			public void onExecuteError() {
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 轮播图的页面
	/**
	 * 初始化页面
	 */
	private void initPageView() {
		imgList.clear();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < 5; i++) {
			ImageView imageview = new ImageView(getActivity());
			// 对imageview进行布局
			imageview.setLayoutParams(lp);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 第1、3页用lunbo1，其余用lunbo2
			if (i == 1 | i == 3) {
				imageview.setImageResource(R.drawable.lunbo1);
			} else {
				imageview.setImageResource(R.drawable.lunbo2);
			}
			imgList.add(imageview);
		}
		// The dots are built from imgList, so imgList must be filled first. The first carousel
		// step is scheduled 3000 ms later.
		setContainer();
		// 开始轮播效果
		mHandler.sendEmptyMessageDelayed(0, 3000);
	}

	private void setContainer() {
		for (int i = 0; i < imgList.size(); i++) {
			// 循环加point
			ImageView point = new ImageView(getActivity());
			point.setImageResource(R.drawable.radiobtn_selector);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This margin is a raw pixel value, not dp.
			lp.leftMargin = 6;
			if (i == 0)
				// 当i等于0时,设置imageView的状态为false
				point.setEnabled(false);
			point.setLayoutParams(lp);
			liner.addView(point);
		}
	}

	/**
	 * Advances one page every 3000 ms and wraps from the last page to the first. It reschedules
	 * itself after every step, until onDestroy removes its messages (the view, and so the
	 * carousel, lasts as long as the fragment).
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int currentItem = mViewPager.getCurrentItem();
			// With 5 pages, item 4 goes to 0 and any other item n goes to n + 1.
			if (currentItem == imgList.size() - 1) {
				currentItem = 0;
			} else {
				currentItem++;
			}
			mViewPager.setCurrentItem(currentItem);
			mHandler.sendEmptyMessageDelayed(0, 3000);
		};
	};

	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			// Pages here run from 0 to 4, so the modulo leaves the index unchanged. For example,
			// wrapping from page 4 to page 0 disables dot 0 and enables dot 4 again.
			int newPosition = position % imgList.size();
			// The disabled state marks the current dot in the radiobtn_selector drawable.
			liner.getChildAt(newPosition).setEnabled(false);
			liner.getChildAt(mPreviousPos).setEnabled(true);
			mPreviousPos = newPosition;
		}

	}


}
