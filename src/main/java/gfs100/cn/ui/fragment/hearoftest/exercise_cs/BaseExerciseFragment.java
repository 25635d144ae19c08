/*
 * Base for practice-mode fragments: onAttach stores the host ExerciseModelActivity and its Handler
 * for subclasses to post messages to, while getLayoutId and initView are empty defaults for
 * subclasses to override.
 */
package gfs100.cn.ui.fragment.hearoftest.exercise_cs;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.ui.activity.hearoftest.ExerciseModelActivity;

/**
 * 耳聪水平率练习模式下的基类碎片
 *
 */

public class BaseExerciseFragment extends MyBaseFragment {

    protected ExerciseModelActivity mExerciseModelActivity;
    protected Handler mHandler;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {
    }

    /*** 当Fragment被加载到activity的时候会被回调 */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other activity makes this cast throw ClassCastException.
        mExerciseModelActivity = (ExerciseModelActivity) context;
        mHandler = mExerciseModelActivity.getHandler();
    }
}
