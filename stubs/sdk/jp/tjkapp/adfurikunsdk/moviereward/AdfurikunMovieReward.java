package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the movie-reward SDK: no movie is fetched. A movie loads while the activity is
 * resumed and is used up by play(); play() while the activity is not resumed fails. Each
 * lifecycle call is logged.
 */
public class AdfurikunMovieReward {
	private static final String TAG = "AdfurikunMovieReward";
	private final String appId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MovieRewardData data = new MovieRewardData();
	private AdfurikunMovieRewardListener listener = null;
	private boolean resumed = false;
	private boolean prepared = false;

	public AdfurikunMovieReward(String appId, Activity activity) {
		this.appId = appId;
	}

	public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
		this.listener = listener;
	}

	public void onStart() {
		Log.i(TAG, appId + " onStart");
	}

	public void onResume() {
		Log.i(TAG, appId + " onResume");
		resumed = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (resumed && !prepared) {
					prepared = true;
					listener.onPrepareSuccess();
				}
			}
		});
	}

	public void onPause() {
		Log.i(TAG, appId + " onPause");
		resumed = false;
	}

	public void onStop() {
		Log.i(TAG, appId + " onStop");
		resumed = false;
	}

	public void onDestroy() {
		Log.i(TAG, appId + " onDestroy");
		resumed = false;
		prepared = false;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public void play() {
		if (resumed && prepared) {
			prepared = false;
			listener.onStartPlaying(data);
			listener.onFinishedPlaying(data);
		} else {
			listener.onFailedPlaying(data);
		}
		listener.onAdClose(data);
	}
}
