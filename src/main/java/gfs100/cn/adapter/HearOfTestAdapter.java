/*
 * Adapter that shows one row per test entry from a list of maps keyed by NO, sta and score.
 * Tapping an online row stores its NO under qishu through SPUtils, then opens SelectModelDialog.
 * Either dialog button constructs a DownLoadTestUtils with a callback whose success branch opens
 * the exercise or exam activity and dismisses the dialog. The shared canJoin flag blocks a second
 * request while one is pending.
 */
package gfs100.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.R;
import gfs100.cn.ui.activity.hearoftest.ExamModelActivity;
import gfs100.cn.ui.dialog.SelectModelDialog;
import gfs100.cn.ui.fragment.hearoftest.DownLoadTestUtils;
import gfs100.cn.ui.fragment.hearoftest.exercise_cs.ExerciseByChiShengActivity;
import gfs100.cn.utils.SPUtils;
import gfs100.cn.utils.UiUtils;

import java.util.List;
import java.util.Map;

public class HearOfTestAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mList;
	/**
	 * Shared by every row. Once any row starts a download, all exercise and exam taps are ignored
	 * until that download reports success or failure.
	 */
	boolean canJoin = true;

	public HearOfTestAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Each map must hold NO, sta and score; a missing NO or score makes toString throw
		// NullPointerException, and a missing sta fails the equals call.
		final Map<String, Object> map = mList.get(position);
		// Rows are recycled: a view is inflated and its two TextViews cached in a ViewHolder tag
		// only when convertView is null; otherwise the cached holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_hearoftest, null);
			viewHolder.noView = (TextView) convertView.findViewById(R.id.item_no);
			viewHolder.score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.noView.setText(map.get("NO").toString());
		// Both branches set a color because a recycled view keeps the previous row's color; rows
		// not marked 已上线 get text_999, online rows text_333.
		if (!map.get("sta").equals("已上线")) {
			viewHolder.noView.setTextColor(UiUtils.getColor(R.color.text_999,
					mContext));
		} else {
			viewHolder.noView.setTextColor(UiUtils.getColor(R.color.text_333,
					mContext));
		}
		// An empty score shows a placeholder, so an empty value gives 上次成绩：-- while 85 gives
		// 上次成绩：85.
		if (TextUtils.isEmpty(map.get("score").toString())) {
			viewHolder.score.setText("上次成绩："+"--");
		}else {
			viewHolder.score.setText("上次成绩："+map.get("score").toString());
		}
		// A new listener is set on every bind so a recycled view always acts on the map and
		// position of its current row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择模式 ，练习模式与考试模式
				// 点击之后弹出选择模式 dialog
				if (!map.get("sta").equals("已上线")) {
					Toast.makeText(mContext, "该题目尚未上线", 3000).show();
					return;
				}
				// The entry's NO is saved under qishu before the dialog opens, so it is stored
				// even if no mode is then chosen.
				SPUtils.put(mContext, "qishu",
						mList.get(position).get("NO"));
				final SelectModelDialog dialog = new SelectModelDialog(mContext);
				dialog.show();
				dialog.setOnButtonClickListeners(new SelectModelDialog.OnButtonClickListener() {

					@Override
					public void onExerciseButtonClick() {
						// canJoin is cleared before the download object is built, so taps on
						// either button, in this or any other row's dialog, are ignored until a
						// callback sets it back.
						if (canJoin) {
							canJoin = false;
							new DownLoadTestUtils(mContext,
									new DownLoadTestUtils.onTestDownLoadSuccess() {
										@Override
										public void testDownLoadSuccess() {
											canJoin = true;
											mContext.startActivity(new Intent(
													mContext,
													ExerciseByChiShengActivity.class));
											dialog.dismiss();
										}

										@Override
										public void testDownLoadFail() {
											// On failure only the flag is reset; the dialog stays
											// open so the user can tap a mode again.
											canJoin = true;
										}
									});
						}
					}

					@Override
					public void onExamButtonClick() {
						if (canJoin) {
							canJoin = false;
							new DownLoadTestUtils(mContext,
									new DownLoadTestUtils.onTestDownLoadSuccess() {
										@Override
										public void testDownLoadSuccess() {
											canJoin = true;
											mContext.startActivity(new Intent(
													mContext,
													ExamModelActivity.class));
											dialog.dismiss();
										}

										@Override
										public void testDownLoadFail() {
											canJoin = true;
										}
									});
						}
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Swaps in the new list reference itself and redraws the visible rows.
	 */
	public void upData(List<Map<String, Object>> list) {
		mList = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView noView;
		TextView score;
	}
}
