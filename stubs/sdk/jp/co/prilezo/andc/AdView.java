package jp.co.prilezo.andc;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the display-ad SDK: the shared base of its ad views. Each kind shows as one solid
 * colour; no ad is fetched.
 */
public class AdView extends TextView {
	protected AdView(Context context, int color) {
		super(context);
		setBackgroundColor(color);
	}

	/** Size and margins come in dp and are turned into px by the display density. */
	public FrameLayout.LayoutParams getParam(Context context, int height, int width, int gravity, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		float density = context.getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * density), (int) (height * density), gravity);
		params.setMargins((int) (marginLeft * density), (int) (marginTop * density), (int) (marginRight * density), (int) (marginBottom * density));
		return params;
	}
}
