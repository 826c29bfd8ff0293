package jp.co.prilezo.andc;

import android.content.Context;

/** Stand-in for the display-ad SDK's rectangle banner: an orange block. */
public class AdRectangleBanner extends AdBanner {
	public AdRectangleBanner(Context context) {
		super(context, 0xFFFB8C00);
	}
}
