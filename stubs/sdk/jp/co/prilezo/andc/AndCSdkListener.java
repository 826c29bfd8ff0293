package jp.co.prilezo.andc;

/** Stand-in for the display-ad SDK's listener. */
public interface AndCSdkListener {
	void onAdClosed();
}
