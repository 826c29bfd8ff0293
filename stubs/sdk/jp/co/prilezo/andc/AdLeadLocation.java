package jp.co.prilezo.andc;

/** Stand-in for the display-ad SDK: a location holding a lead ad. */
public class AdLeadLocation extends AdLocation {
	public AdLeadLocation(String locationIdentifiy) {
		super(locationIdentifiy);
	}
}
