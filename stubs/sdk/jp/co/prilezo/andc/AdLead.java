package jp.co.prilezo.andc;

import android.content.Context;

/** Stand-in for the display-ad SDK's lead ad: a red block, sized by getParam. */
public class AdLead extends AdView {
	public AdLead(Context context, int width, int height) {
		super(context, 0xFFE53935);
	}
}
