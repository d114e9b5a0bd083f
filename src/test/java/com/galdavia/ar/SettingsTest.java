/*
 * Drives the settings tab (tab 4) of DictionaryActivity under Robolectric and checks that each
 * control writes the default shared preferences, shows the saved value again after a fresh
 * AppDriver.start(), and changes the running activity, its window, services, alarms or theme. Each
 * test clicks a view, calls AppDriver.idle() so posted work runs, then asserts. The helpers open
 * the tab, read the preferences, answer the app's yes/no popup and follow the restart that some
 * settings trigger. Helpers that read ShadowDialog.getLatestDialog() or the next started activity
 * must run right after the click that produced them.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Switches to tab 4 and idles before looking the screen up, so work posted by the tab switch
	 * has run.
	 */
	private static View open(DictionaryActivity activity) {
		activity.setCurrentTab(4);
		AppDriver.idle();
		return AppDriver.screen(activity, 4);
	}

	/**
	 * The same default preferences the app writes, so tests can preset values before a start or
	 * check what a click saved.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Answers the app's yes/no popup (layout_popup) and returns its message. */
	private static String answer(boolean yes) {
		// Must follow the click that shows the popup, or this picks up an older dialog; the
		// message is read before the button is clicked, since the click may close it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
		dialog.findViewById(yes ? R.id.button_positive : R.id.button_negative).performClick();
		AppDriver.idle();
		return message;
	}

	/** Follows the restart that the app started: the launcher intent, started again. */
	private static DictionaryActivity restarted(DictionaryActivity activity) {
		// Fails unless the activity is finishing and its next started activity carries the
		// launcher category; the returned activity is that intent launched again.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
		return AppDriver.launch(next).get();
	}

	@Test
	public void togglesAreSavedShownAgainAndTakeEffect() {
		// 5 is the value StartTest shows the first-run dialog saving, so no first-run dialog is
		// left open to be found by getLatestDialog.
		prefs().edit().putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 5).commit(); // first-run questions answered
		DictionaryActivity activity = AppDriver.start();
		View screen = open(activity);
		int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertTrue((activity.getWindow().getAttributes().flags & flags) != 0);
		screen.findViewById(R.id.check_box_keep_screen_on).performClick();
		// Unchecking clears the window flag at once, with no idle needed.
		assertEquals(0, activity.getWindow().getAttributes().flags & flags);
		screen.findViewById(R.id.check_box_show_antonyms).performClick();
		((Spinner) screen.findViewById(R.id.spinner_max_number_of_words_in_suggestion)).setSelection(4);
		((Spinner) screen.findViewById(R.id.spinner_max_number_of_entry_in_history)).setSelection(3);
		// Lets the spinners deliver their selections before the getters are read: position 4 gives
		// 10 words, position 3 gives 500 history entries.
		AppDriver.idle();
		assertEquals(10, activity.getNumberOfWordsInSuggestion());
		assertEquals(500, activity.getMaximimNumberOfHistoryEntries());

		// the notification-bar icon: off stops its service, on starts it again
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Reports the service as running, so the click below makes the app stop it rather than
		// start it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new android.content.ComponentName(activity, NotificationAndClipboardService.class);
		shadowOf(am).setServices(Collections.singletonList(running));
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
		screen.findViewById(R.id.check_box_show_on_notification_bar).performClick();
		assertEquals(NotificationAndClipboardService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// With no running service reported, the next click starts it.
		shadowOf(am).setServices(Collections.emptyList());
		screen.findViewById(R.id.check_box_show_on_notification_bar).performClick();
		assertEquals(NotificationAndClipboardService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// with the floating icon off, the copy scanner keeps the notification icon on
		CheckBox floating = screen.findViewById(R.id.check_box_show_icon_on_other_apps);
		floating.performClick();
		assertFalse(prefs().getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", true));
		screen.findViewById(R.id.check_box_show_on_notification_bar).performClick();
		// Answering yes leaves the box and its saved value on.
		assertEquals(activity.getString(R.string.notification_bar_dependency), answer(true));
		assertTrue(((CheckBox) screen.findViewById(R.id.check_box_show_on_notification_bar)).isChecked());
		assertTrue(prefs().getBoolean("SHOW_ICON_ON_NOTIF_BAR", false));
		// turned on again, the floating icon asks for the overlay permission
		while (shadowOf(activity).getNextStartedActivity() != null) ;
		floating.performClick();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
		// This click turns the notification-bar icon off again, which the check after the restart
		// expects.
		screen.findViewById(R.id.check_box_show_on_notification_bar).performClick();
		SeekBar opacity = screen.findViewById(R.id.seekbar_floating_icon_opacity);
		opacity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		int progress = opacity.getProgress();
		assertTrue(progress > 30);
		// The saved opacity is the bar's progress plus 10: a bar at 40 saves 50, and after the
		// restart the bar shows 40 again.
		assertEquals(progress + 10, prefs().getInt("KEY_FLOATING_ICON_OPACITY", 0));

		// A fresh start must show every saved value and apply the screen-on flag from the
		// preference.
		activity = AppDriver.start();
		screen = open(activity);
		assertFalse(((CheckBox) screen.findViewById(R.id.check_box_keep_screen_on)).isChecked());
		assertEquals(0, activity.getWindow().getAttributes().flags & flags);
		assertFalse(((CheckBox) screen.findViewById(R.id.check_box_show_antonyms)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.check_box_show_on_notification_bar)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.check_box_show_icon_on_other_apps)).isChecked());
		assertEquals(progress, ((SeekBar) screen.findViewById(R.id.seekbar_floating_icon_opacity)).getProgress());
		assertEquals(4, ((Spinner) screen.findViewById(R.id.spinner_max_number_of_words_in_suggestion)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) screen.findViewById(R.id.spinner_max_number_of_entry_in_history)).getSelectedItemPosition());
		assertEquals(10, activity.getNumberOfWordsInSuggestion());
		assertEquals(500, activity.getMaximimNumberOfHistoryEntries());
	}

	@Test
	public void fontSizesReachTheActivity() {
		DictionaryActivity activity = AppDriver.start();
		View screen = open(activity);
		// In each font picker, child 2 raises the size by 10 percent, child 0 lowers it, and child
		// 1 shows the percentage: a size of 20 becomes 22 in English and 18 for the other
		// language.
		float size = activity.getEnglishFontSize(), other = activity.getOtherFontSize();
		ViewGroup picker = screen.findViewById(R.id.english_font_size);
		picker.getChildAt(2).performClick();
		((ViewGroup) screen.findViewById(R.id.other_font_size)).getChildAt(0).performClick();
		AppDriver.idle();
		assertEquals("110", ((TextView) picker.getChildAt(1)).getText().toString());
		assertEquals(size * 1.1f, activity.getEnglishFontSize(), 0.01f);
		assertEquals(other * 0.9f, activity.getOtherFontSize(), 0.01f);
		// A fresh start shows the saved 110 again.
		picker = open(AppDriver.start()).findViewById(R.id.english_font_size);
		assertEquals("110", ((TextView) picker.getChildAt(1)).getText().toString());
	}

	@Test
	public void backgroundAndNightModeRestartInTheirTheme() {
		DictionaryActivity activity = AppDriver.start();
		Spinner spinner = open(activity).findViewById(R.id.spinner_background);
		// Clicking the drop-down row at position 4 picks the paper background; the popup asks, and
		// yes restarts the app into AppPaperTheme.
		spinner.getAdapter().getDropDownView(4, null, spinner).performClick();
		assertEquals(activity.getString(R.string.message_theme_effect), answer(true));
		activity = restarted(activity);
		assertEquals(R.style.AppPaperTheme, activity.getThemeResource());
		assertEquals(4, ((Spinner) open(activity).findViewById(R.id.spinner_background)).getSelectedItemPosition());

		// night mode asks; "no" leaves the theme, "yes" switches to DARK1 and back to LIGHT1
		CheckBox night = AppDriver.screen(activity, 4).findViewById(R.id.check_box_night_mode);
		night.performClick();
		assertEquals(activity.getString(R.string.night_mode_change_will_change_theme), answer(false));
		assertFalse(night.isChecked());
		assertFalse(activity.isFinishing());
		night.performClick();
		answer(true);
		activity = restarted(activity);
		// Night mode on gives AppDark1Theme; turning it off then gives AppLight1Theme, each after
		// another yes and restart.
		assertEquals(R.style.AppDark1Theme, activity.getThemeResource());
		night = open(activity).findViewById(R.id.check_box_night_mode);
		assertTrue(night.isChecked());
		night.performClick();
		answer(true);
		assertEquals(R.style.AppLight1Theme, restarted(activity).getThemeResource());
	}

	/** Picks an image of the given width through the background-image dialog's button. */
	private static Intent pick(DictionaryActivity activity, int button, int width) throws Exception {
		File picked = new File(activity.getCacheDir(), "picked" + width + ".png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		AppDriver.screen(activity, 4).findViewById(R.id.button_background_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(started, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		AppDriver.idle();
		return started;
	}

	private static int backgroundWidth(DictionaryActivity activity) {
		// Throws a ClassCastException if the flipper's background is not a BitmapDrawable.
		return ((BitmapDrawable) activity.findViewById(R.id.main_view_flipper).getBackground()).getBitmap().getWidth();
	}

	@Test
	public void galleryOrCameraImageBecomesTheBackground() throws Exception {
		DictionaryActivity activity = AppDriver.start();
		open(activity);
		Intent gallery = pick(activity, R.id.open_gallery, 40);
		// The gallery button starts a chooser that wraps an ACTION_GET_CONTENT intent; the image
		// is then stored as bg.png under the database path, and the background type is saved as 1.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertTrue(activity.getDatabasePath("bg.png").exists());
		assertEquals(1, prefs().getInt("KEY_BACKGROUND_TYPE", 0));
		assertEquals(40, backgroundWidth(activity));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick(activity, R.id.start_camera, 60).getAction());
		assertEquals(60, backgroundWidth(activity));
		// A fresh start loads the last stored image, the 60-pixel one.
		assertEquals(60, backgroundWidth(AppDriver.start()));
	}

	@Test
	public void wordOfTheDayTimeAndTestNotificationScheduleAlarms() {
		DictionaryActivity activity = AppDriver.start();
		View screen = open(activity);
		screen.findViewById(R.id.button_set_notification_time_1).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(7, 45);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// The button shows the picked time in 12-hour form.
		assertEquals("07:45 AM", ((Button) screen.findViewById(R.id.button_set_notification_time_1)).getText().toString());
		Calendar when = Calendar.getInstance();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Daily slots use request codes 111 and up, so slot 1 is 111, slot 2 is 112 and the test
		// slot 6 is 116.
		when.setTimeInMillis(alarm(alarms, 111).getTriggerAtMs());
		assertEquals(7, when.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, when.get(Calendar.MINUTE));

		// the test notification: slot 6, ten seconds from now
		long soon = System.currentTimeMillis() + 10000;
		screen.findViewById(R.id.button_show_test_notification).performClick();
		// Allows one second between reading the clock here and the app scheduling.
		assertEquals(soon, alarm(alarms, 116).getTriggerAtMs(), 1000);

		// a second daily slot turned on gets its alarm at its shown time
		screen.findViewById(R.id.check_box_notification_time_2).performClick();
		when.setTimeInMillis(alarm(alarms, 112).getTriggerAtMs());
		// Slot 2 is scheduled at its shown default hour of 15 as soon as it is checked.
		assertEquals(15, when.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent has the request code; when none
	 * matches, the AssertionError names the code so the test fails clearly.
	 */
	private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, int requestCode) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == requestCode) return alarm;
		}
		throw new AssertionError("no alarm " + requestCode);
	}

	@Test
	public void restoreDefaultsClearsPreferencesAndRestarts() {
		DictionaryActivity activity = AppDriver.start();
		View screen = open(activity);
		screen.findViewById(R.id.check_box_show_def).performClick();
		// Unchecking saves false under KEY_DEF_ON_OFF.
		assertFalse(prefs().getBoolean("KEY_DEF_ON_OFF", true));
		screen.findViewById(R.id.button_restore_default).performClick();
		// Restoring defaults empties the preferences entirely and restarts; after the restart the
		// box is checked again, its default.
		assertTrue(prefs().getAll().isEmpty());
		assertTrue(((CheckBox) open(restarted(activity)).findViewById(R.id.check_box_show_def)).isChecked());
	}
}
