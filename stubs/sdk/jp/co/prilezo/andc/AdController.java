package jp.co.prilezo.andc;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.TreeSet;

import jp.co.prilezo.andc.inter.Interstitial;

/**
 * Stand-in for the display-ad SDK's controller: keeps which locations run and logs each change;
 * interstitials and walls are plain dialogs.
 */
public class AdController {
	private static final String TAG = "AdController";

	private final LinkedHashMap<String, AdLocation> locations = new LinkedHashMap<String, AdLocation>();
	private final TreeSet<String> running = new TreeSet<String>();

	public static void setAdInfo(Context context) {
		Log.i(TAG, "ad info for " + context.getPackageName());
	}

	public void add(AdLocation location) {
		locations.put(location.locationIdentifiy, location);
		Log.i(TAG, "add " + location.getClass().getSimpleName() + " " + location.locationIdentifiy);
	}

	public void start() {
		running.addAll(locations.keySet());
		Log.i(TAG, "start all, running " + running);
	}

	public void stop() {
		running.clear();
		Log.i(TAG, "stop all, running " + running);
	}

	public void start(String locationIdentifiy) {
		if (locations.containsKey(locationIdentifiy)) {
			running.add(locationIdentifiy);
		}
		Log.i(TAG, "start " + locationIdentifiy + ", running " + running);
	}

	public void stop(String locationIdentifiy) {
		running.remove(locationIdentifiy);
		Log.i(TAG, "stop " + locationIdentifiy + ", running " + running);
	}

	public void showInterstitial(Context context, String locationIdentifiy) {
		showInterstitial(context, locationIdentifiy, null);
	}

	public void showInterstitial(Context context, String locationIdentifiy, AndCSdkListener listener) {
		new Interstitial(context, "Interstitial", locationIdentifiy, listener).show();
	}

	public void showWall(Context context, String locationIdentifiy) {
		new Interstitial(context, "Wall", locationIdentifiy, null).show();
	}

	public void showInterstitialWall(Context context, String locationIdentifiy) {
		new Interstitial(context, "Interstitial wall", locationIdentifiy, null).show();
	}

	public Interstitial createInterstitial(Context context, String locationIdentifiy) {
		Log.i(TAG, "create interstitial " + locationIdentifiy);
		return new Interstitial(context, "Preloaded interstitial", locationIdentifiy, null);
	}
}
