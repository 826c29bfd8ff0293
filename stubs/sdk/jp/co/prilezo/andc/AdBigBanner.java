package jp.co.prilezo.andc;

import android.content.Context;

/** Stand-in for the display-ad SDK's big banner: a green block. */
public class AdBigBanner extends AdBanner {
	public AdBigBanner(Context context) {
		super(context, 0xFF43A047);
	}
}
