/*
 * Lists the reference answers of one item, with each "|"-separated alternative in its own
 * item_answer row.
 */
package gfs100.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gfs100.cn.R;

/**
 * 参考答案列表：一道题的参考答案以"|"分隔，一个答案一行
 */
public class AnswerAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mAnswers;

	public AnswerAdapter(String answer, Context context) {
		mContext = context;
		mAnswers = answer.split("\\|");
	}

	@Override
	public int getCount() {
		return mAnswers.length;
	}

	@Override
	public Object getItem(int position) {
		return mAnswers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_answer, null);
		}
		((TextView) convertView.findViewById(R.id.tv_answer)).setText(mAnswers[position]);
		return convertView;
	}
}
