package jp.tjkapp.adfurikunsdk.moviereward;

/** Stand-in for the movie-reward SDK's listener. */
public interface AdfurikunMovieRewardListener {
	void onPrepareSuccess();

	void onStartPlaying(MovieRewardData movieRewardData);

	void onFinishedPlaying(MovieRewardData movieRewardData);

	void onFailedPlaying(MovieRewardData movieRewardData);

	void onAdClose(MovieRewardData movieRewardData);
}
