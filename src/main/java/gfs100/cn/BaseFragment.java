/*
 * Fragment base class that adds nothing beyond the support Fragment's own onCreate.
 */
package gfs100.cn;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
