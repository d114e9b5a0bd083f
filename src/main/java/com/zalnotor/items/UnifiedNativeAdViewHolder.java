package com.zalnotor.items;

import android.view.View;

import com.galdavia.ar.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The UnifiedNativeAdView of an inflated R.layout.ad_unified_light / ad_unified_dark, with its
 * asset views (headline, body, call to action, icon, price, store, stars, advertiser) set from
 * the layout's children.
 */
public class UnifiedNativeAdViewHolder {

	private final UnifiedNativeAdView adView;

	public UnifiedNativeAdViewHolder(View view) {
		this.adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
		this.adView.setHeadlineView(this.adView.findViewById(R.id.ad_headline));
		this.adView.setBodyView(this.adView.findViewById(R.id.ad_body));
		this.adView.setCallToActionView(this.adView.findViewById(R.id.ad_call_to_action));
		this.adView.setIconView(this.adView.findViewById(R.id.ad_app_icon));
		this.adView.setPriceView(this.adView.findViewById(R.id.ad_price));
		this.adView.setStoreView(this.adView.findViewById(R.id.ad_store));
		this.adView.setStarRatingView(this.adView.findViewById(R.id.ad_stars));
		this.adView.setAdvertiserView(this.adView.findViewById(R.id.ad_advertiser));
	}

	public UnifiedNativeAdView getAdView() {
		return this.adView;
	}
}
