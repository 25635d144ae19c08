/*
 * Inflates the fragment's layout once per instance and returns that same view whenever the
 * fragment's view is recreated, so initView runs only on the first onCreateView. skipToActivity
 * starts another activity from the fragment's host.
 */
package gfs100.cn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId() once and hands the view to initView.
 */
public abstract class MyBaseFragment extends Fragment {
	private View rootView;

	protected abstract int getLayoutId();

	protected abstract void initView(View rootView);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view may still sit in its old container, and a view with a parent cannot be
		// added again, so it is detached first.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), container, false);
			initView(rootView);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	public void skipToActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}
}
