/*
 * Bridges cocos game code and the ad modules. Static calls keyed by ad id create, query and show
 * one AdfModule per id, kept in a concurrent map. The last activity lifecycle state is recorded so
 * newly built modules can catch up, and each lifecycle event is forwarded to every module.
 * Playback start and end are passed back to the game through native methods, and onDestroy clears
 * the map, so ids must be preloaded again afterwards.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

import java.util.concurrent.ConcurrentHashMap;

/**
 * cocos側とのインターフェースクラス
 */
public class AdfModuleManager {

	/**
	 * Activityの取得はこのメソッドを使用します。
	 * AppActivity.getAppActivity() の代替
	 * @return メインアクティビティ
	 */
	private static Activity getCurrentActivity() {
		// AppActivity.javaに用意してあるメソッド
		return AppActivity.getAppActivity();
	}

	// ------------------------------------------------------------

	/**
	 * Activity のライフサイクルを保持しておく
	 */
	public static int LIFECYCLE_START = 1;
	public static int LIFECYCLE_RESUME = 2;
	public static int LIFECYCLE_PAUSE = 3;
	public static int LIFECYCLE_STOP = 4;
	public static int LIFECYCLE_DESTROY = 5;

	/**
	 * Starts at 0, which matches no constant, so a module built before any lifecycle call replays
	 * nothing.
	 */
	private static int mActivityLifecycleState;

	// ------------------------------------------------------------

	/**
	 * Activity と cocos の連携済み初期化
	 */
	public static void init() {
		// 特に処理を加えない。初期化されるClassを読み込み
	}

	// 各広告配列
	private static ConcurrentHashMap<String, AdfModule> preloaderDictionary = new ConcurrentHashMap<String, AdfModule>();

	public static void preLoad(final String sid) {
		// One module per sid. Repeat preloads for the same sid are ignored until onDestroy drops
		// the module.
		if (!preloaderDictionary.containsKey(sid)) {
			AdfModule adfmodule = new AdfModule();
			preloaderDictionary.put(sid, adfmodule);

			// The module is in the map before its SDK object exists, so isModuleReady stays false
			// until the UI task has run and the SDK is prepared.
			adfmodule.initInter(sid);
		}
	}

	public static void show(final String sid) {
		Activity currentActivity = getCurrentActivity();
		// The lookup runs on the UI thread, and an id never preloaded or dropped by onDestroy does
		// nothing.
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (preloaderDictionary.containsKey(sid)) {
					AdfModule adfmodule = preloaderDictionary.get(sid);
					adfmodule.AdShow();
				}
			}
		});
	}

	/**
	 * Unknown ids report false.
	 */
	public static boolean isModuleReady(final String sid) {
		boolean toReturn = false;
		if (preloaderDictionary.containsKey(sid)) {
			AdfModule adfmodule = preloaderDictionary.get(sid);
			toReturn = adfmodule.isReady();
		}
		return toReturn;
	}

	/**
	 * Same as preLoad; showMovie and isReady below likewise only delegate.
	 */
	public static void preloadMovie(final String sid) {
		preLoad(sid);
	}

	public static void showMovie(final String sid) {
		show(sid);
	}

	public static boolean isReady(final String sid) {
		return isModuleReady(sid);
	}

	// 再生開始を cocos 側へ通知
	public static void startMovie(final String sid) {
		resultStartMovie(sid);
	}

	// 再生終了を cocos 側へ通知
	public static void endMovie(final String sid, final int result) {
		resultEndMovie(sid, result);
	}


	// Activityライフサイクル連携
	public static void onStart() {
		// Start and resume record the state before forwarding, while pause and stop forward first
		// and record after.
		mActivityLifecycleState = LIFECYCLE_START;

		for (String key : preloaderDictionary.keySet()) {
			AdfModule module = preloaderDictionary.get(key);
			module.onStart();
		}
	}

	public static void onResume() {
		mActivityLifecycleState = LIFECYCLE_RESUME;

		for (String key : preloaderDictionary.keySet()) {
			AdfModule module = preloaderDictionary.get(key);
			module.onResume();
		}
	}

	public static void onPause() {
		for (String key : preloaderDictionary.keySet()) {
			AdfModule module = preloaderDictionary.get(key);
			module.onPause();
		}

		mActivityLifecycleState = LIFECYCLE_PAUSE;
	}

	public static void onStop() {
		for (String key : preloaderDictionary.keySet()) {
			AdfModule module = preloaderDictionary.get(key);
			module.onStop();
		}

		mActivityLifecycleState = LIFECYCLE_STOP;
	}

	public static void onDestroy() {
		for (String key : preloaderDictionary.keySet()) {
			AdfModule module = preloaderDictionary.get(key);
			module.onDestroy();
		}
		// Destroyed modules are dropped, so a recreated activity preloads fresh ones.
		preloaderDictionary.clear();

		// With state DESTROY, modules built later replay neither start nor resume.
		mActivityLifecycleState = LIFECYCLE_DESTROY;
	}

	// Activityライフサイクル取得
	public static int getLifeCycle() {
		// Read by AdfModule.initInter on the UI thread.
		return mActivityLifecycleState;
	}

	//call Cocos2d
	private static native void resultEndMovie(final String sid, final int result);

	/**
	 * Both callbacks are native, supplied by the cocos side, and resultEndMovie's result is
	 * AdfModule's step: 1 if playback began, else 0.
	 */
	private static native void resultStartMovie(final String sid);

}
