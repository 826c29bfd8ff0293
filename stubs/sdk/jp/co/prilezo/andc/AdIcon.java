package jp.co.prilezo.andc;

import android.content.Context;

/** Stand-in for the display-ad SDK's icon: a purple block. */
public class AdIcon extends AdView {
	public AdIcon(Context context) {
		super(context, 0xFF8E24AA);
	}
}
