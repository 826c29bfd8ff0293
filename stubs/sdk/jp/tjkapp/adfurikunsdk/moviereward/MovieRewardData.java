package jp.tjkapp.adfurikunsdk.moviereward;

/** Stand-in for the movie-reward SDK's playback data: it names the stand-in network. */
public class MovieRewardData {
	public String adnetworkKey = "stand-in";
	public String adnetworkName = "movie-reward stand-in";
}
