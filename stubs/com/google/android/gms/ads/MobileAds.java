// Stand-in for com.google.android.gms.ads.MobileAds of play-services-ads 19.x (the version with
// LoadAdError is not served by the registry). The stand-in ads never reach a server: by default
// every load ends with "no fill"; only a test may make loads fill (setTestFill). It also keeps the
// ad unit ids in the order they were requested and counts interstitials shown, for tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MobileAds {

	private static boolean testFill;
	private static final List<String> requestedAdUnitIds = new ArrayList<>();
	private static int interstitialsShown;

	private MobileAds() {
	}

	public static void initialize(Context context, String applicationCode) {
		// Nothing to set up: the stand-in has no SDK to start and no server to reach.
	}

	/** For tests only (no main code calls it): true makes every following load fill. */
	public static synchronized void setTestFill(boolean fill) {
		testFill = fill;
	}

	/** For tests only: the ad unit ids of all loads (banner, interstitial, native), in order. */
	public static synchronized List<String> getRequestedAdUnitIdsForTest() {
		return new ArrayList<>(requestedAdUnitIds);
	}

	/** For tests only: how many interstitials were shown. */
	public static synchronized int getInterstitialShownCountForTest() {
		return interstitialsShown;
	}

	/** For tests only: no fill, no requests recorded, no interstitial shown. */
	public static synchronized void resetForTest() {
		testFill = false;
		requestedAdUnitIds.clear();
		interstitialsShown = 0;
	}

	/** Records a load for the ad unit id and says whether it fills. */
	static synchronized boolean request(String adUnitId) {
		requestedAdUnitIds.add(adUnitId);
		return testFill;
	}

	static synchronized void interstitialShown() {
		interstitialsShown++;
	}

	/** Ad callbacks arrive on the main thread, as with the real SDK. */
	static void postToMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static LoadAdError noFill() {
		return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
	}
}
