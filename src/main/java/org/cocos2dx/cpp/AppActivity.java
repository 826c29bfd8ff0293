/*
 * Keeps the latest created activity in a static field that getAppActivity() returns, starts the
 * display-ad bridge and the movie-reward manager in onCreate, and passes each later lifecycle step
 * to AdfModuleManager right after the superclass call.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import jp.co.prilezo.andc.cocos2dx.AndcCocosAd;

/**
 * The game's activity: the bridges take it through getAppActivity() and get its lifecycle.
 */
public class AppActivity extends Activity {
	private static Activity appActivity = null;

	public static Activity getAppActivity() {
		return appActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the two init calls, so code they run can already reach this activity.
		appActivity = this;

		AndcCocosAd.init(this);
		AdfModuleManager.init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdfModuleManager.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdfModuleManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdfModuleManager.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdfModuleManager.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdfModuleManager.onDestroy();
	}
}
