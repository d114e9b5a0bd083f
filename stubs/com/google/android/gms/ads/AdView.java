// Stand-in for com.google.android.gms.ads.AdView of play-services-ads 19.x: a banner view. A load
// fails with "no fill" unless a test made loads fill (MobileAds.setTestFill); a filled banner
// shows the label "Test Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (adSize == null || adUnitId == null) {
			throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
		}
		final boolean fills = MobileAds.request(adUnitId);
		MobileAds.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (fills) {
					removeAllViews();
					TextView label = new TextView(getContext());
					label.setText("Test Ad");
					label.setGravity(Gravity.CENTER);
					addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					if (adListener != null) adListener.onAdLoaded();
				} else {
					if (adListener != null) adListener.onAdFailedToLoad(MobileAds.noFill());
				}
			}
		});
	}
}
