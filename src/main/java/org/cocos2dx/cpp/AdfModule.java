/*
 * Wraps one movie reward ad unit for the cocos bridge. initInter records the id and builds the SDK
 * object on the UI thread, and AdShow plays it only once the SDK reports it prepared. The listener
 * passes playback events to AdfModuleManager and uses step to track whether playback began, and
 * onAdClose reports that value along with the id. The lifecycle methods forward to the SDK object
 * and do nothing before it exists.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

/**
 * 各広告モジュール
 */
public class AdfModule {

	/**
	 * Activityの取得はこのメソッドを使用します。
	 * AppActivity.getAppActivity() の代替
	 *
	 * @return メインアクティビティ
	 */
	private Activity getCurrentActivity() {
		// AppActivity.javaに用意してあるメソッド
		return AppActivity.getAppActivity();
	}


	// ------------------------------------------------------------
	// 動画広告
	private AdfurikunMovieReward movieReward = null;

	// 動画広告のライセンスキー
	public String movieId;
	public boolean isReady = false;
	/**
	 * Playback progress sent with endMovie on close: 0 after AdShow or a failed play, 1 once
	 * onStartPlaying fires.
	 */
	public int step = 0;

	/**
	 * Returns null until the UI-thread task in initInter has run.
	 */
	public AdfurikunMovieReward getModule() {
		return movieReward;
	}


	// 動画広告のリスナー
	private AdfurikunMovieRewardListener mListener = new AdfurikunMovieRewardListener() {
		// 動画広告の準備完了
		@Override
		public void onPrepareSuccess() {
			Log.v("AdfPluginCocos2dx", "動画広告の準備が完了しました。" + movieId);
		}

		// 動画広告の再生開始
		@Override
		public void onStartPlaying(MovieRewardData movieRewardData) {
			// 広告のネットワークキー、ネットワーク名を取得
			Log.v("AdfPluginCocos2dx", "動画広告の再生を開始しました。("
					+ movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");

			startMovie();
			// Set after notifying the cocos side, so a later close reports 1.
			step = 1;
		}

		// 動画広告の再生完了
		@Override
		public void onFinishedPlaying(MovieRewardData movieRewardData) {
			// 広告のネットワークキー、ネットワーク名を取得
			Log.v("AdfPluginCocos2dx", "動画広告の再生が完了しました。("
					+ movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
		}

		// 動画広告の再生中断
		@Override
		public void onFailedPlaying(MovieRewardData movieRewardData) {
			// 広告のネットワークキー、ネットワーク名を取得
			Log.v("AdfPluginCocos2dx", "動画広告の再生が中断しました。("
					+ movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");

			// A failed play resets step so the close that follows reports 0.
			step = 0;
		}

		// 動画リワード広告クローズ
		@Override
		public void onAdClose(MovieRewardData movieRewardData) {
			// 広告のネットワークキー、ネットワーク名を取得
			Log.v("AdfPluginCocos2dx", "動画広告を閉じました。("
					+ movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");

			// Reports step at close time, for example start then close gives endMovie(id, 1), and
			// failure then close gives endMovie(id, 0).
			endMovie();
		}
	};

	/*
	 * 初期化
	 */
	public void initInter(final String sid) {
		movieId = sid;
		isReady = false;

		Activity currentActivity = getCurrentActivity();
		// The SDK object is created later on the UI thread, so right after initInter returns
		// movieReward may still be null and isReady() reports false.
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Activity currentActivity = getCurrentActivity();
				Log.v("AdfPluginCocos2dx", "アプリのパッケージ名" + currentActivity.getPackageName());
				Log.v("AdfPluginCocos2dx", "初期化開始 = " + sid);
				movieReward = new AdfurikunMovieReward(sid, currentActivity);
				movieReward.setAdfurikunMovieRewardListener(mListener);

				// Replays the lifecycle the activity already reached: START calls onStart, RESUME
				// calls onStart then onResume, and any other state calls neither.
				int activityLifecycleState = AdfModuleManager.getLifeCycle();
				if (activityLifecycleState == AdfModuleManager.LIFECYCLE_START
						|| activityLifecycleState == AdfModuleManager.LIFECYCLE_RESUME) {
					AdfModule.this.onStart();
				}

				if (activityLifecycleState == AdfModuleManager.LIFECYCLE_RESUME) {
					AdfModule.this.onResume();
				}
			}
		});
	}

	/*
	 * 表示
	 */
	public void AdShow() {
		// A show before the SDK object exists is dropped silently, and one while not prepared is
		// only logged.
		if (movieReward != null) {
			if (movieReward.isPrepared()) {
				isReady = false;
				// Resets step so this play counts from 0 until onStartPlaying sets 1.
				step = 0;
				showMovieReward();
			} else {
				Log.v("AdfModule", "動画広告の準備が出来てない " + movieId);
			}
		}
	}

	/*
	 * Show
	 */
	private void showMovieReward() {
		// With no SDK object, the end is reported at once with the current step.
		if (movieReward == null) {
			endMovie();
		} else {
			Activity currentActivity = getCurrentActivity();
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					movieReward.play();
				}
			});
		}
	}

	/*
	 * 準備
	 */
	public boolean isReady() {
		boolean toReturn = false;
		if(movieReward == null){
			Log.v("AdfModule", "movieRewardがnull ");
			toReturn = false;
		}else{
			// Readiness comes from the SDK, not from the isReady field.
			toReturn = movieReward.isPrepared();
		}
		return toReturn;
	}

	/*
	 * Movie
	 * 表示中（開始）
	 */
	private void startMovie() {
		AdfModuleManager.startMovie(movieId);
	}

	/*
	 * Movie
	 * 表示終了
	 */
	private void endMovie() {
		AdfModuleManager.endMovie(movieId, step);
	}

	// ------------------------------------------------------------
	// Activity ライフサイクル連携

	public void onStart() {
		// Before initInter's UI task runs, these lifecycle calls do nothing; that task replays
		// start and resume itself.
		if(movieReward != null) {
			movieReward.onStart();
		}
	}

	public void onResume() {
		if(movieReward != null) {
			movieReward.onResume();
		}
	}

	public void onPause() {
		if(movieReward != null) {
			movieReward.onPause();
		}
	}

	public void onStop() {
		if(movieReward != null) {
			movieReward.onStop();
		}
	}

	public void onDestroy() {
		if(movieReward != null) {
			movieReward.onDestroy();
		}
	}

}
