/*
 * Of the seven lifecycle callbacks, only the resume hook has a body, so the log gets one line each
 * time an activity returns to the foreground, such as "ArticleDetailsActivity resumed". The other
 * six exist only to satisfy the interface.
 */
package com.oblevex.android.mobile.assafir;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Registered by MyApplication; logs each activity as it comes to the front.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Also fires on every resume after a pause, not just the first.
		Log.i("MyLifecycleHandler", activity.getClass().getSimpleName() + " resumed");
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
