// Stand-in for com.google.android.gms.ads.AdSize of play-services-ads 19.x: the size of a banner.
package com.google.android.gms.ads;

public final class AdSize {
	/** As wide as the screen, as high as the screen size suits. */
	public static final AdSize SMART_BANNER = new AdSize("smart_banner");

	private final String name;

	private AdSize(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
