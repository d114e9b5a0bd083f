/*
 * Exercises the app's background parts under Robolectric: the clipboard-watching services, the
 * popup that shows a copied word's meaning, the floating icon, the ongoing notification, and the
 * boot broadcast with its daily word alarm. Services are built and started directly. Copies go
 * through the real ClipboardManager, and the test then reads which activity the application was
 * asked to start. Popups are built from the captured intents and read once their meaning text is
 * filled. The MobileAds test state is reset after each test.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * The default preferences the services and the popup read their settings from, as the tests
	 * that write them show.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void tearDown() {
		MobileAds.resetForTest();
	}

	private void copy(String text) {
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
		// Idles so the services' clipboard listeners run before anything checks for a started
		// activity.
		AppDriver.idle();
	}

	/**
	 * Pops the next activity the application started; with null expected it asserts that nothing
	 * more was started, which is how a copy is shown to be ignored.
	 */
	private Intent next(Class<?> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (expected == null) {
			assertNull(intent);
		} else {
			assertEquals(expected.getName(), intent.getComponent().getClassName());
		}
		return intent;
	}

	private PopupActivity popup(Intent intent) {
		// Focus is given after setup, then the helper waits for the meaning text, so callers read
		// a finished look-up.
		PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, intent).setup().windowFocusChanged(true).get();
		TextView meaning = activity.findViewById(R.id.tv_popup_meaning);
		AppDriver.waitFor(() -> meaning.getText().length() > 0);
		return activity;
	}

	private static String meaning(PopupActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_popup_meaning)).getText().toString();
	}

	private static Intent send(String word) {
		return new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, word);
	}

	@Test
	public void copiedWordOpensPopupWhoseButtonOpensTheApp() {
		ShadowSettings.setCanDrawOverlays(true);
		Intent popup = null;
		for (Class<? extends Service> c : Arrays.asList(ClipboardService.class, NotificationAndClipboardService.class, FloatingViewAndClipboardService.class)) {
			// a second start of a running service still opens one popup per copy
			ServiceController<? extends Service> service = Robolectric.buildService(c).create().startCommand(0, 1).startCommand(0, 2);
			// Both starts, with ids 1 and 2, happen before the copy, and next(null) then shows no
			// second activity was started.
			copy("book");
			popup = next(PopupActivity.class);
			assertEquals(c.getName(), "book", popup.getStringExtra(Intent.EXTRA_TEXT));
			next(null);
			// Destroying each service before the next one starts keeps a single listener running.
			service.destroy();
		}
		// stopped services no longer answer copies
		copy("house");
		next(null);
		// Only the last popup intent is opened; its meaning lists parts of speech as lines joined
		// by newlines.
		PopupActivity activity = popup(popup);
		assertEquals("book", ((TextView) activity.findViewById(R.id.tv_popup_word)).getText().toString());
		assertTrue(meaning(activity), meaning(activity).startsWith("noun: كتاب (volume, tome)\nverb: حجز"));
		activity.findViewById(R.id.button_popup_open_app).performClick();
		Intent dic = next(DictionaryActivity.class);
		assertTrue(activity.isFinishing());
		// The intent the popup button started opens DictionaryActivity, which shows the word on
		// the home tab.
		assertEquals("book", shownWord(AppDriver.launch(dic).get()));
	}

	/** The word whose details the home tab shows. */
	private static String shownWord(DictionaryActivity activity) {
		return ((TextView) AppDriver.screen(activity, 0).findViewById(R.id.word_text_view)).getText().toString();
	}

	@Test
	public void copyRulesPopupLookupsAndAds() {
		Robolectric.buildService(ClipboardService.class).create().startCommand(0, 1);
		// With popup-on-copy off, a one-word copy starts DictionaryActivity with the word as
		// EXTRA_TEXT, while a copy of several words starts nothing.
		prefs.edit().putBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", false).commit();
		copy("house");
		assertEquals("house", next(DictionaryActivity.class).getStringExtra(Intent.EXTRA_TEXT));
		copy("a big house");
		next(null);
		// a tap on the floating icon with nothing to look up on the clipboard opens the app
		copy("room 101");
		// This copy starts nothing, so the popup below has no word to look up.
		next(null);
		// A popup built from the bare CLIPBOARD_POPUP_ACTION, with no word extra, starts
		// DictionaryActivity and finishes.
		PopupActivity empty = Robolectric.buildActivity(PopupActivity.class, new Intent(Constants.ACTION.CLIPBOARD_POPUP_ACTION)).setup().windowFocusChanged(true).get();
		next(DictionaryActivity.class);
		assertTrue(empty.isFinishing());

		// an Arabic word shows its English words, an unknown word says so; the close button closes
		MobileAds.setTestFill(true);
		// send puts the word in EXTRA_TEXT, the extra the clipboard path also uses.
		PopupActivity activity = popup(send("كبير"));
		assertEquals("big, large", meaning(activity));
		ViewGroup ads = activity.findViewById(R.id.popup_ad_container);
		// With test fill on, the first child of the ad container is an AdView.
		assertTrue(ads.getChildAt(0) instanceof AdView);
		activity = popup(send("qwertyx"));
		assertEquals(activity.getString(R.string.popup_word_not_found, "qwertyx"), meaning(activity));
		activity.findViewById(R.id.button_popup_close).performClick();
		assertTrue(activity.isFinishing());
		// no ad once purchased, nor when the remote settings turn popup ads off
		int requests = MobileAds.getRequestedAdUnitIdsForTest().size();
		// The count of ad requests taken before the two popups must be the same after them, so
		// neither popup requested an ad, beyond just hiding its container.
		prefs.edit().putBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, true).commit();
		assertEquals(View.GONE, popup(send("big")).findViewById(R.id.popup_ad_container).getVisibility());
		prefs.edit().putBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false).putBoolean(Constants.KEY_SHOW_ADS_IN_POPUP, false).commit();
		assertEquals(View.GONE, popup(send("big")).findViewById(R.id.popup_ad_container).getVisibility());
		assertEquals(requests, MobileAds.getRequestedAdUnitIdsForTest().size());
	}

	@Test
	public void notificationBarIconOpensTheApp() throws Exception {
		Robolectric.buildService(NotificationAndClipboardService.class).create().startCommand(0, 1);
		// Starting the service posts notification 131 flagged as ongoing; firing its content
		// intent starts DictionaryActivity.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(131);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		notification.contentIntent.send();
		AppDriver.idle();
		next(DictionaryActivity.class);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both event times are now and the coordinates are local to the view; the event is
		// recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void floatingIconTapOpensPopupDragMovesAndSizeFollowsSettings() {
		ShadowSettings.setCanDrawOverlays(true);
		Robolectric.buildService(FloatingViewAndClipboardService.class).create().startCommand(0, 1);
		// The floating icon is taken as the last view added to the shadow window manager.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
		View icon = views.get(views.size() - 1);
		copy("small");
		// The copy opens a popup too; it is taken here so later next calls see only what the
		// touches start.
		next(PopupActivity.class);

		// a tap opens the popup on the copied word
		touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
		// A move of 5 by 2 pixels between down and up still counts as a tap.
		touch(icon, MotionEvent.ACTION_UP, 105, 102);
		Intent tap = next(PopupActivity.class);
		assertEquals(Constants.ACTION.CLIPBOARD_POPUP_ACTION, tap.getAction());
		// The popup opened by the tap looks up the copied word, small.
		assertTrue(meaning(popup(tap)).contains("صغير"));

		// a drag moves the icon and stores its place; it opens nothing
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) icon.getLayoutParams();
		// Dragging from 100,100 to 160,130 moves the icon by 60 and 30 pixels; the new place goes
		// both to the window parameters and to FVS_X and FVS_Y.
		int x = place.x, y = place.y;
		touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
		touch(icon, MotionEvent.ACTION_MOVE, 160, 130);
		touch(icon, MotionEvent.ACTION_UP, 160, 130);
		assertEquals(x + 60, prefs.getInt("FVS_X", 0));
		assertEquals(y + 30, prefs.getInt("FVS_Y", 0));
		assertEquals(x + 60, place.x);
		next(null);

		// a size change while it runs resizes the icon
		View image = icon.findViewById(R.id.iv_collapse);
		float density = app.getResources().getDisplayMetrics().density;
		// The default icon is 30 dp wide; size 200 makes it 60 dp and opacity 80 gives alpha 0.8,
		// applied on commit while the service runs.
		assertEquals(Math.round(30 * density), image.getLayoutParams().width);
		prefs.edit().putInt("KEY_FLOATING_ICON_SIZE", 200).putInt("KEY_FLOATING_ICON_OPACITY", 80).commit();
		assertEquals(Math.round(60 * density), image.getLayoutParams().width);
		assertEquals(0.8f, image.getAlpha(), 0.001f);
	}

	@Test
	public void bootSchedulesWordOfTheDayWhoseNotificationOpensTheWord() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The boot broadcast logs a line beginning with BootReceiver: to the file under the
		// databases path, starts NotificationAndClipboardService and schedules one alarm repeating
		// every day.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppDriver.idle();
		assertTrue(new String(Files.readAllBytes(app.getDatabasePath(FileUtils.LOG_FILE_NAME).toPath())).startsWith("BootReceiver:"));
		assertEquals(NotificationAndClipboardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// with the word of the day off, the alarm posts nothing
		prefs.edit().putBoolean(Constants.KEY_SHOW_WORD_OF_THE_DAY, false).commit();
		// The alarm's PendingIntent is fired by hand: with the setting off no notification 132
		// appears, and with it on one does.
		alarm.operation.send();
		AppDriver.idle();
		assertNull(shadowOf(notifications).getNotification(132));
		prefs.edit().putBoolean(Constants.KEY_SHOW_WORD_OF_THE_DAY, true).commit();
		alarm.operation.send();
		AppDriver.idle();
		Notification notification = shadowOf(notifications).getNotification(132);
		assertNotNull(notification);

		// The content intent carries the word as EXTRA_TEXT; the title contains it and the text
		// equals index 1 of one of its getMeanings rows.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		String word = open.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).contains(word));
		assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
		// Opening the app from that intent shows the word and removes notification 132.
		DictionaryActivity activity = AppDriver.launch(open).get();
		boolean found = false;
		for (String[] meaning : activity.getDatabaseAccessor().getMeanings(word)) {
			found |= meaning[1].equals(notification.extras.getString(Notification.EXTRA_TEXT));
		}
		assertTrue(found);
		assertNull(shadowOf(notifications).getNotification(132));
		assertEquals(word, shownWord(activity));
	}
}
