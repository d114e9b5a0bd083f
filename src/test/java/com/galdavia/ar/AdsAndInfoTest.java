/*
 * Robolectric tests of the ads, the remove-ads purchase, and the information dialogs and intents
 * behind the drawer and options menu. Each test starts the app through launch with a chosen start
 * count and background, drives menus and dialogs through helpers that idle the main looper, then
 * checks dialogs, toasts, started intents, preferences and the ads container. The @After reset
 * clears the ad state and returns billing to an unpaid account, so one test's state does not reach
 * the next.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingAccount;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndInfoTest {

	@After
	public void reset() {
		MobileAds.resetForTest();
		BillingAccount.setPaid(false);
	}

	/** Starts the app for the (startsBefore + 1)th time, past the first-run dialog and the weekly remote check. */
	private static ActivityController<DictionaryActivity> launch(int startsBefore, int background) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit, not apply, so the values are stored before the activity reads them. The start
		// counter decides which ad or prompt this start gets.
		sp.edit().putInt("KEY_APP_START_COUNTER", startsBefore).putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 5)
				.putInt("KEY_BACKGROUND_INDEX_20", background).putLong("KEY_VERSION_CHECKING_LAST_TIME", System.currentTimeMillis()).commit();
		ActivityController<DictionaryActivity> controller = AppDriver.launch(null);
		// Drops the intents queued during start-up, so later getNextStartedActivity calls see only
		// those the test causes.
		shadowOf(controller.get()).clearNextStartedActivities();
		return controller;
	}

	private static DictionaryActivity start(int startsBefore) {
		return launch(startsBefore, 19).get();
	}

	private static Menu drawer(DictionaryActivity activity) {
		return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
	}

	private static void menu(DictionaryActivity activity, int id) {
		// Finds the item in the options menu the activity actually built, then idles so any posted
		// work runs before the checks.
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
		AppDriver.idle();
	}

	private static void nav(DictionaryActivity activity, int id) {
		activity.onNavigationItemSelected(drawer(activity).findItem(id));
		AppDriver.idle();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
	}

	private static void click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		AppDriver.idle();
	}

	private static Intent chosen(DictionaryActivity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A chooser wraps the real intent in EXTRA_INTENT; this checks the outer action and
		// returns the inner intent.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void removeAdsReachesTheBillingFlowAndStaysUnpaidAndTheConfessionOffersIt() {
		DictionaryActivity activity = start(1);
		menu(activity, R.id.mi_remove_ads);
		// Both entry points are used, which is why two launched flows are expected below.
		nav(activity, R.id.nav_remove_ads);
		// remove_ads was found and its purchase screen opened twice; the unpaid flow was cancelled
		assertNull(ShadowToast.getLatestToast());
		assertEquals(2, BillingAccount.getLaunchedFlows());
		assertFalse(Utils.isPurchased(PreferenceManager.getDefaultSharedPreferences(activity)));
		assertTrue(drawer(activity).findItem(R.id.nav_remove_ads).isVisible());
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.mi_remove_ads));

		// leaving from the second start on offers the purchase once, with its price
		activity.finish();
		AppDriver.idle();
		Dialog confession = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.ad_confession_in_app_purchase, "$1.99"), message(confession));
		assertFalse(activity.isFinishing());
		click(confession, R.id.button_positive);
		assertFalse(Utils.isPurchased(PreferenceManager.getDefaultSharedPreferences(activity)));
		// After the offer has been answered, a second finish shows no new dialog (the latest is
		// still the same one) and really finishes.
		activity.finish();
		AppDriver.idle();
		assertSame(confession, ShadowDialog.getLatestDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void paidPurchaseHidesTheAdsAndBothItems() {
		MobileAds.setTestFill(true);
		BillingAccount.setPaid(true);
		DictionaryActivity activity = start(0);
		// Billing completes off the main thread, so the test waits for the acknowledgement before
		// checking the stored flag.
		AppDriver.waitFor(() -> BillingAccount.isPurchaseAcknowledged());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false));
		ViewGroup ads = activity.findViewById(R.id.linearLayout);
		assertEquals(View.GONE, ads.getVisibility());
		// The container must be both hidden and emptied of any ad view.
		assertEquals(0, ads.getChildCount());
		assertFalse(drawer(activity).findItem(R.id.nav_remove_ads).isVisible());
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.mi_remove_ads));
	}

	@Test
	public void withoutFillEveryUnitIsTriedAndTheContainerHides() {
		DictionaryActivity activity = start(0);
		ViewGroup ads = activity.findViewById(R.id.linearLayout);
		// Failed loads arrive asynchronously, and the container is hidden only once every unit has
		// failed.
		AppDriver.waitFor(() -> ads.getVisibility() == View.GONE);
		String unit = "ca-app-pub-0000000000000000/00000000";
		// The exact order of requested units is asserted, so any change to the fallback order
		// fails this test.
		assertEquals(Arrays.asList(unit + "01", unit + "09", unit + "02", unit + "10", unit + "03", unit + "11", unit + "04", unit + "12"),
				MobileAds.getRequestedAdUnitIdsForTest());
	}

	@Test
	public void withFillABannerANativeAdAndAnInterstitialAfterASearch() {
		MobileAds.setTestFill(true);
		// first start: banner
		ActivityController<DictionaryActivity> controller = launch(0, 19);
		ViewGroup ads = controller.get().findViewById(R.id.linearLayout);
		assertTrue(ads.isShown() && ads.getChildAt(0) instanceof AdView);
		// Each controller is destroyed before the next launch so only one activity is live.
		controller.pause().stop().destroy();
		// 2nd and 4th starts: native, light and dark
		for (int[] run : new int[][]{{1, 19, 0xFF212121}, {3, 18, 0xFFFAFAFA}}) {
			controller = launch(run[0], run[1]);
			ads = controller.get().findViewById(R.id.linearLayout);
			TextView headline = ads.findViewById(R.id.ad_headline);
			assertTrue(ads.isShown() && headline.isShown());
			assertEquals("Test Ad", headline.getText().toString());
			assertEquals(run[2], headline.getCurrentTextColor());
			controller.pause().stop().destroy();
		}
		// 7th start: interstitial, shown once after a search
		DictionaryActivity activity = start(6);
		// On this start no inline ad is shown and the container is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.linearLayout).getVisibility());
		assertEquals(0, MobileAds.getInterstitialShownCountForTest());
		activity.onActionPerformed(true);
		activity.onActionPerformed(true);
		// Two searches give one interstitial, so the second search must not show another.
		assertEquals(1, MobileAds.getInterstitialShownCountForTest());
	}

	@Test
	public void informationItemsShowTheirDialogsAndIntents() {
		DictionaryActivity activity = start(1);
		nav(activity, R.id.nav_about);
		Dialog about = ShadowDialog.getLatestDialog();
		boolean aboutText = false;
		// The about dialog is searched breadth-first from its root for a TextView with about_text,
		// rather than read through tv_message.
		for (View view : Utils.getAllChildrenBFS(about.findViewById(R.id.button_positive).getRootView())) {
			aboutText |= view instanceof TextView && ((TextView) view).getText().toString().equals(activity.getString(R.string.about_text));
		}
		assertTrue(aboutText && about.isShowing());
		click(about, R.id.button_positive);
		assertFalse(about.isShowing());

		nav(activity, R.id.nav_copyright);
		assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Copyright © SAMPLE-STUDIO."));
		nav(activity, R.id.nav_disclaimer);
		assertEquals(activity.getString(R.string.disclaimer_text), message(ShadowDialog.getLatestDialog()));

		nav(activity, R.id.nav_email_me);
		Dialog email = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.email_message), message(email));
		click(email, R.id.button_positive);
		Intent mail = chosen(activity);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(activity.getString(R.string.email_address_1), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(Utils.getDeviceInfo(activity), mail.getStringExtra(Intent.EXTRA_TEXT));
		nav(activity, R.id.nav_email_me);
		// The negative choice opens the FAQ page instead of mail, checked through its URL extra.
		click(ShadowDialog.getLatestDialog(), R.id.button_negative);
		String faqUrl = "file:///android_asset/faq/ar.htm";
		assertEquals(faqUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));

		menu(activity, R.id.mi_rate);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.rating_request), message(rate));
		click(rate, R.id.button_positive);
		assertEquals("market://details?id=com.galdavia.ar", shadowOf(activity).getNextStartedActivity().getDataString());
		// Agreeing to rate turns off further rating prompts.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(DictionaryActivity.KEY_RATING_ENABLED, true));

		menu(activity, R.id.mi_share);
		assertEquals(activity.getString(R.string.sharing_message, "com.galdavia.ar"), chosen(activity).getStringExtra(Intent.EXTRA_TEXT));

		menu(activity, R.id.mi_faq);
		Intent faq = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
		// Builds WebViewActivity from the captured intent to confirm it loads the same URL.
		WebView page = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get().findViewById(R.id.web_view);
		assertEquals(faqUrl, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void ratingPromptOnTheTwentiethStart() {
		// A counter of 19 makes this the twentieth start, which alone triggers the prompt.
		DictionaryActivity activity = start(19);
		assertEquals(activity.getString(R.string.rating_request), message(ShadowDialog.getLatestDialog()));
	}
}
