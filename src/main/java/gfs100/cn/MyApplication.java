package gfs100.cn;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Keeps the login and register screens, to finish them together, and the main screen.
 */
public class MyApplication extends Application {
	private List<Activity> activities = new ArrayList<Activity>();
	private Activity main;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every activity given to addActivity.
	 */
	public void exitActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public void addMain(Activity activity) {
		main = activity;
	}

	public Activity getMain() {
		return main;
	}

	/**
	 * Finishes the main screen.
	 */
	public void exitMain() {
		if (main != null) {
			main.finish();
			main = null;
		}
	}
}
