package jp.co.prilezo.andc;

import android.view.View;

import java.util.ArrayList;

/** Stand-in for the display-ad SDK: a location and the ad views placed for it. */
public class AdLocation {
	final String locationIdentifiy;
	final ArrayList<View> views = new ArrayList<View>();

	public AdLocation(String locationIdentifiy) {
		this.locationIdentifiy = locationIdentifiy;
	}

	public void add(View view) {
		views.add(view);
	}
}
