/*
 * Shows the school list with two kinds of row. setData replaces the list, keeping the given
 * reference, and refreshes it. Each row's tyle chooses both its view type and its layout, and
 * either layout shows getSchool.
 */
package gfs100.cn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gfs100.cn.R;
import gfs100.cn.entity.MySchool;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表：tyle 0 是字母标题行（list_myschool），tyle 1 是学校行（list_myschool1）
 */
public class MySchoolAdapter extends BaseAdapter {

	private List<MySchool> mList = new ArrayList<MySchool>();

	public void setData(List<MySchool> list) {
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
	public int getViewTypeCount() {
		// tyle must be 0 or 1, since a view type has to be below this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getTyle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list recycles a convertView only into a row of the same view type, so the layout
		// inflated here fits the row it is reused for.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), getItemViewType(position) == 0
					? R.layout.list_myschool : R.layout.list_myschool1, null);
		}
		((TextView) convertView.findViewById(R.id.text_name)).setText(mList.get(position).getSchool());
		return convertView;
	}
}
