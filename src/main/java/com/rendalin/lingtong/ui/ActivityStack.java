/*
 * Tracks live BaseActivity instances in a process-wide stack and finishes them by position, by
 * exact class or all at once. BaseActivity pushes itself in onCreate and removes itself in
 * onDestroy. startActivity raises the launching flag and the new activity's onCreate lowers it, so
 * a caller finished in between does not trigger the empty-stack exit.
 */
package com.rendalin.lingtong.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Stack;

/**
 * It represents App state. Activities are pushed when some activity
 * launches and popped when it destroy. This class also provides some
 * useful method to help controlling activities.
 *
 */
public class ActivityStack {
	private static ActivityStack instance = new ActivityStack();
	private Stack<BaseActivity> activities = new Stack<BaseActivity>();
    private boolean isLaunching = false;

    private ActivityStack() {}

    public void setLaunching(boolean launching) {
        isLaunching = launching;
    }

    public boolean isLaunching() {
        return isLaunching;
    }

    public static ActivityStack getInstance() {
		return instance;
	}

    public void pushActivity(BaseActivity activity) {
		activities.add(activity);
	}

	public void startActivity(Intent intent, Activity activity) {
	    setLaunching(true);
	    activity.startActivity(intent);
	}

    public BaseActivity getTopActivity() {
		if (activities == null || activities.isEmpty()) {
			return null;
		}
		// get top of the stack
		return activities.lastElement();
	}

	/**
	 * find activity by type
	 *
	 * @param aClass
	 *            activity's class
	 * @return BaseActivity
	 */
	public BaseActivity findActivity(Class<?> aClass) {
		BaseActivity activity = null;
		// Exact class match, so subclasses don't count; returns the first match from the bottom of
		// the stack, or null.
		for (BaseActivity aActivity : activities) {
			if (aActivity.getClass().equals(aClass)) {
				activity = aActivity;
				break;
			}
		}
		return activity;
	}

	public void finishTopActivity() {
		// lastElement throws NoSuchElementException on an empty stack, unlike getTopActivity,
		// which returns null.
		BaseActivity activity = activities.lastElement();
		finishActivity(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public void finishActivitiesOf(Class<?> cls) {
		// Loops over a copy because finishActivity removes from the stack being iterated.
		for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishActivitiesExcept(Class<?> cls) {
		for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
			if (!activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

    public void finishAll() {
		// Finish all, then clear; each later onDestroy then sees an empty stack and may exit the
		// process.
		for (int i = 0, size = activities.size(); i < size; i++) {
			if (null != activities.get(i)) {
				activities.get(i).finish();
			}
		}
        activities.clear();
	}

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

	public static void exitAll() {
        ActivityStack.getInstance().finishAll();
	}

}
