/*
 * Checks a plain start of DictionaryActivity: the dictionary view, six tabs, the drawer and
 * options menus, a dictionary built from the asset, and the first-run dialog saving its three
 * choices. A second test refuses the storage permission, once for good and once with an
 * explanation. It checks that the dictionary still loads and that Cancel on the explanation
 * finishes the activity. Permission answers go back through the activity result that Robolectric
 * records for the permission request.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ViewAnimator;

import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.zalnotor.db.DatabaseAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTabsDrawerMenuAndSavesFirstRunChoices() {
		DictionaryActivity activity = AppDriver.start();

		// Displayed child 1 is the state the refused-storage test below waits for once the
		// dictionary has loaded.
		assertEquals(1, ((ViewAnimator) activity.findViewById(R.id.main_view_flipper)).getDisplayedChild());
		ViewAnimator tabs = activity.findViewById(R.id.tab_content);
		// Tabs are indices 0 to 5; settings is 4 and add-or-edit is 5.
		assertEquals(6, tabs.getChildCount());
		assertEquals(activity.getString(R.string.home), activity.getTitle().toString());

		Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
		for (int id : new int[]{R.id.nav_home, R.id.nav_favorite, R.id.nav_history, R.id.nav_mcq, R.id.nav_settings, R.id.nav_add_or_edit_words,
				R.id.nav_backup_in_file_system, R.id.nav_restore_from_file_system, R.id.nav_remove_ads, R.id.nav_about}) {
			assertNotNull(drawer.findItem(id));
		}
		// each drawer item opens its tab, which then holds its root screen
		for (int[] item : new int[][]{{R.id.nav_favorite, 1}, {R.id.nav_history, 2}, {R.id.nav_mcq, 3}, {R.id.nav_settings, 4}, {R.id.nav_add_or_edit_words, 5}}) {
			activity.onNavigationItemSelected(drawer.findItem(item[0]));
			assertEquals(item[1], activity.getCurrentTab());
			// Each tab opened from the drawer holds exactly one screen, its root, with nothing
			// stacked on it.
			assertEquals(1, ((ViewAnimator) tabs.getChildAt(item[1])).getChildCount());
		}
		Menu options = shadowOf(activity).getOptionsMenu();
		for (int id : new int[]{R.id.mi_home, R.id.mi_favorites, R.id.mi_history, R.id.mi_mcq, R.id.mi_settings, R.id.mi_rate, R.id.mi_share, R.id.mi_remove_ads}) {
			assertNotNull(options.findItem(id));
		}

		// the dictionary is built from the asset and its parts of speech are read
		assertTrue(activity.getAllPS_VALUES().contains("noun"));
		DatabaseAccessor accessor = activity.getDatabaseAccessor();
		List<String[]> meanings = accessor.getMeanings("book");
		// A meaning row holds a part-of-speech index in column 0, which getForwordMappingValue
		// maps to its name, and the translation in column 1.
		assertEquals("noun", activity.getForwordMappingValue(Integer.parseInt(meanings.get(0)[0])));
		assertEquals("كتاب", meanings.get(0)[1]);

		// the first-run dialog saves its three choices
		Dialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Keeps the last shown dialog that has the word-of-the-day box, which is the first-run
			// dialog.
			if (shown.findViewById(R.id.check_box_notify_word_of_the_day) != null) dialog = shown;
		}
		assertNotNull(dialog);
		((CheckBox) dialog.findViewById(R.id.check_box_show_icon_on_notification_bar)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.check_box_show_icon_on_other_apps)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.check_box_notify_word_of_the_day)).setChecked(false);
		dialog.findViewById(R.id.button_positive).performClick();
		AppDriver.idle();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Saving records 5 as the last shown popup, the value SettingsTest presets to skip this
		// dialog.
		assertEquals(5, preferences.getInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 0));
		assertTrue(preferences.getBoolean("SHOW_ICON_ON_NOTIF_BAR", false));
		assertTrue(preferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", false));
		assertFalse(preferences.getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true));
	}

	@Test
	public void refusedStorageStillLoadsTheDictionaryAndCancelOnItsExplanationCloses() {
		Application app = RuntimeEnvironment.getApplication();
		// Points the version-file URL at a loopback address, so the download the app builds from
		// it stays on the machine.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_VERSION_FILE_URL", "http://127.0.0.1:9/%s.zip").commit();
		// refused for good: no explanation, and the request comes back refused at once; the dictionary loads all the same
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		AppDriver.idle();
		// Answers the permission request as an activity result carrying the requested names and
		// two DENIED codes, one for each of the two storage permissions expected.
		String[] storage = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
		AppDriver.waitFor(() -> ((ViewAnimator) activity.findViewById(R.id.main_view_flipper)).getDisplayedChild() == 1);

		// refused once: the explanation shows before the dictionary loads, and its Cancel closes the app
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		DictionaryActivity explained = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		AppDriver.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_negative).performClick();
		assertTrue(explained.isFinishing());
	}
}
