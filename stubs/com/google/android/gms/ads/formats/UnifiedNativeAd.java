// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd of play-services-ads 19.x: the
// assets of a native ad (the stand-in AdLoader serves them).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
	}

	public abstract String getHeadline();

	public abstract String getBody();

	public abstract String getCallToAction();

	public abstract NativeAd.Image getIcon();

	public abstract String getPrice();

	public abstract String getStore();

	public abstract Double getStarRating();

	public abstract String getAdvertiser();

	public abstract void destroy();
}
