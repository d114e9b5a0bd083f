// Stand-in for com.google.android.gms.ads.AdListener of play-services-ads 19.x.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError loadAdError) {
	}
}
