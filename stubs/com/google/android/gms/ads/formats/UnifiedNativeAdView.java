// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAdView of play-services-ads 19.x:
// the layout that holds a native ad, knowing which child view shows which asset.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class UnifiedNativeAdView extends FrameLayout {
	private View headlineView;
	private View bodyView;
	private View callToActionView;
	private View iconView;
	private View priceView;
	private View storeView;
	private View starRatingView;
	private View advertiserView;
	private UnifiedNativeAd nativeAd;

	public UnifiedNativeAdView(Context context) {
		super(context);
	}

	public UnifiedNativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnifiedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setNativeAd(UnifiedNativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setHeadlineView(View view) {
		this.headlineView = view;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setBodyView(View view) {
		this.bodyView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setCallToActionView(View view) {
		this.callToActionView = view;
	}

	public View getIconView() {
		return iconView;
	}

	public void setIconView(View view) {
		this.iconView = view;
	}

	public View getPriceView() {
		return priceView;
	}

	public void setPriceView(View view) {
		this.priceView = view;
	}

	public View getStoreView() {
		return storeView;
	}

	public void setStoreView(View view) {
		this.storeView = view;
	}

	public View getStarRatingView() {
		return starRatingView;
	}

	public void setStarRatingView(View view) {
		this.starRatingView = view;
	}

	public View getAdvertiserView() {
		return advertiserView;
	}

	public void setAdvertiserView(View view) {
		this.advertiserView = view;
	}
}
