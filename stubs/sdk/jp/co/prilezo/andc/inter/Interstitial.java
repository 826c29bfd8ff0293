package jp.co.prilezo.andc.inter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.prilezo.andc.AndCSdkListener;

/**
 * Stand-in for the display-ad SDK's interstitial: each show() opens a plain dialog naming what it
 * is and the location; closing it calls the listener.
 */
public class Interstitial {
	private final Context context;
	private final String title;
	private final AndCSdkListener listener;

	public Interstitial(Context context, String kind, String locationIdentifiy, AndCSdkListener listener) {
		this.context = context;
		this.title = kind + ": " + locationIdentifiy;
		this.listener = listener;
	}

	public void show() {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(title);
		if (listener != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					listener.onAdClosed();
				}
			});
		}
		dialog.show();
	}
}
