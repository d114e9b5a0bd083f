// Stand-in for com.google.android.gms.ads.AdLoader of play-services-ads 19.x: loads a native ad.
// A load fails with "no fill" unless a test made loads fill (MobileAds.setTestFill); then the
// listener gets a test ad with a headline, body, call to action and icon.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
	private final String adUnitId;
	private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
	private final AdListener adListener;

	private AdLoader(String adUnitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener, AdListener adListener) {
		this.adUnitId = adUnitId;
		this.nativeAdListener = nativeAdListener;
		this.adListener = adListener;
	}

	/**
	 * Unlike the real AdLoader, which requests an ad over the network using the AdRequest, this
	 * stub ignores the request and decides at call time, through MobileAds.request for the ad
	 * unit, whether the load fills.
	 */
	public void loadAd(AdRequest adRequest) {
		final boolean fills = MobileAds.request(adUnitId);
		MobileAds.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (fills && nativeAdListener != null) {
					nativeAdListener.onUnifiedNativeAdLoaded(new TestNativeAd());
				} else {
					if (adListener != null) adListener.onAdFailedToLoad(MobileAds.noFill());
				}
			}
		});
	}

	public static class Builder {
		private final String adUnitId;
		private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
			if (context == null) {
				throw new NullPointerException("context cannot be null");
			}
			this.adUnitId = adUnitId;
		}

		public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
			this.nativeAdListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			this.adListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(adUnitId, nativeAdListener, adListener);
		}
	}

	/** The native ad served when loads fill; destroy() releases its assets. */
	private static final class TestNativeAd extends UnifiedNativeAd {
		private String headline = "Test Ad";
		private String body = "This is a test native ad.";
		private String callToAction = "Install";
		private NativeAd.Image icon = new NativeAd.Image() {
			private final Drawable drawable = new ColorDrawable(0xFF4285F4);

			@Override
			public Drawable getDrawable() {
				return drawable;
			}
		};

		@Override
		public String getHeadline() {
			return headline;
		}

		@Override
		public String getBody() {
			return body;
		}

		@Override
		public String getCallToAction() {
			return callToAction;
		}

		@Override
		public NativeAd.Image getIcon() {
			return icon;
		}

		@Override
		public String getPrice() {
			return null;
		}

		@Override
		public String getStore() {
			return null;
		}

		@Override
		public Double getStarRating() {
			return null;
		}

		@Override
		public String getAdvertiser() {
			return null;
		}

		@Override
		public void destroy() {
			headline = null;
			body = null;
			callToAction = null;
			icon = null;
		}
	}
}
