// Stand-in for com.google.android.gms.ads.InterstitialAd of play-services-ads 19.x. A load fails
// with "no fill" unless a test made loads fill (MobileAds.setTestFill); a loaded ad can be shown
// once, which MobileAds counts for tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (adUnitId == null) {
			throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
		}
		final boolean fills = MobileAds.request(adUnitId);
		MobileAds.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (fills) {
					loaded = true;
					if (adListener != null) adListener.onAdLoaded();
				} else {
					if (adListener != null) adListener.onAdFailedToLoad(MobileAds.noFill());
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			Log.w("Ads", "The interstitial has not loaded.");
			return;
		}
		loaded = false;
		MobileAds.interstitialShown();
	}
}
