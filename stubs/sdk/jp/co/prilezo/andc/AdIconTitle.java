package jp.co.prilezo.andc;

import android.content.Context;
import android.graphics.Color;

/** Stand-in for the display-ad SDK's icon with a title: a teal block with its title. */
public class AdIconTitle extends AdView {
	public AdIconTitle(Context context) {
		super(context, 0xFF00897B);
		setText("Icon ad");
	}

	/** Takes an Android colour string such as "#FFFFFF" or "white". */
	public void setFontColoer(String color) {
		setTextColor(Color.parseColor(color));
	}

	public void setFontSize(int size) {
		setTextSize(size);
	}
}
