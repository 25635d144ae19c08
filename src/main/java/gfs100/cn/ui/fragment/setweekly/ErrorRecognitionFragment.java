/*
 * Shows a ListView backed by ErrorAnswerAdapter and turns any row tap into a TYPE_LOOK_ERROR
 * message on the host SetWeekActivity's handler, which leaves the change of screen to the
 * activity.
 */
package gfs100.cn.ui.fragment.setweekly;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.R;
import gfs100.cn.adapter.ErrorAnswerAdapter;
import gfs100.cn.ui.activity.setweekly.SetWeekActivity;

/**
 * 错题辨认：列出刚批改的答题卡中答错的题，点一题进入错题回顾
 */
public class ErrorRecognitionFragment extends MyBaseFragment {

	private ListView lv_error;
	private SetWeekActivity mSetWeekActivity;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_error_recognition;
	}

	@Override
	protected void initView(View rootView) {
		lv_error = (ListView) rootView.findViewById(R.id.lv_error);
		lv_error.setAdapter(new ErrorAnswerAdapter(getActivity()));
		lv_error.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row sends the same message; neither the position nor the id is passed on.
				mSetWeekActivity.getHandler().sendEmptyMessage(SetWeekActivity.TYPE_LOOK_ERROR);
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host other than SetWeekActivity throws ClassCastException here; the row click listener
		// reads this field.
		mSetWeekActivity = (SetWeekActivity) context;
	}
}
