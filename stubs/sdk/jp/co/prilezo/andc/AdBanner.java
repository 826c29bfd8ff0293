package jp.co.prilezo.andc;

import android.content.Context;

/** Stand-in for the display-ad SDK's banner: a blue block. */
public class AdBanner extends AdView {
	public AdBanner(Context context) {
		this(context, 0xFF1E88E5);
	}

	protected AdBanner(Context context, int color) {
		super(context, color);
	}
}
