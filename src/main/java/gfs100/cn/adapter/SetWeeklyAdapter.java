/*
 * Shows one item_set_weekly row per Weekly, with its NO. The list starts empty. setData swaps in
 * the given list by reference and refreshes, which is how PeriodsAdapter fills it once its request
 * returns.
 */
package gfs100.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gfs100.cn.R;
import gfs100.cn.entity.Weekly;

import java.util.ArrayList;
import java.util.List;

/**
 * 每周作答列表：每行显示一期的NO
 */
public class SetWeeklyAdapter extends BaseAdapter {

	private Context mContext;
	private List<Weekly> mList = new ArrayList<Weekly>();

	public SetWeeklyAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<Weekly> list) {
		mList = list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_set_weekly, null);
		}
		((TextView) convertView.findViewById(R.id.item_no)).setText(mList.get(position).getNO());
		return convertView;
	}
}
