/*
 * Robolectric tests of the user data kept beside the dictionary. They cover backup and restore
 * through Google Drive, served by a local DriveServer over a temporary folder, and through a
 * document Uri answered by the Documents provider. They also cover the reset button, the import
 * question for a database file of an older version, and the weekly fetch of remote configuration
 * from a local FileServer. The helpers find message dialogs by their tv_message text, click their
 * buttons, take the next started activity with a given action, and feed results back through
 * receiveResult, so each flow runs without any system screen.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.db.DatabaseHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

import replacements.DriveServer;
import replacements.FileServer;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	/**
	 * Sort order passed to getHistory: newest entries first.
	 */
	private static final String HISTORY_ORDER = "add_time DESC";

	/**
	 * Gives each test fresh files and folders, which are deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set only by tests that start a server; left null otherwise, hence the null checks in
	 * stopServers.
	 */
	private DriveServer drive;
	private FileServer files;

	/**
	 * Runs even when a test fails, so a server started there is stopped before the next test.
	 */
	@After
	public void stopServers() {
		if (drive != null) drive.stop();
		if (files != null) files.stop();
	}

	/** Stands in for the documents provider that the system picker hands Uris of: content://AUTHORITY/absolute/path. */
	public static class Documents extends ContentProvider {
		static final String AUTHORITY = "com.galdavia.ar.test.documents";

		static Uri uri(File file) {
			return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Returns one row with the file's name and byte length, the OpenableColumns that
			// callers usually read from a picked Uri.
			MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
			File file = new File(uri.getPath());
			cursor.addRow(new Object[]{file.getName(), file.length()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// parseMode turns mode strings such as "r" or "w" into open flags; a file that cannot
			// be opened throws FileNotFoundException.
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
		}

		@Override public String getType(Uri uri) { return "text/plain"; }
		/**
		 * Row operations are not supported: insert yields null, and delete and update change
		 * nothing.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void backupAndRestoreThroughGoogleDrive() throws Exception {
		DictionaryActivity activity = AppDriver.start();
		File folder = tmp.newFolder();
		// Port 0 lets the server pick a free port, which getPort then reports.
		drive = new DriveServer(0, folder);
		// Points the app's Drive requests at the local server; committed before any menu item is
		// chosen.
		preferences().edit().putString("KEY_DRIVE_ROOT_URL", "http://127.0.0.1:" + drive.getPort() + "/").commit();
		Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
		assertTrue(menu.findItem(R.id.nav_backup_in_google_drive).isVisible());

		// With the folder still empty, a restore must report that there is no backup.
		signInFrom(activity, menu, R.id.nav_restore_from_google_drive);
		waitForDialog(R.string.no_backup_file_found);

		// One history entry gives the backup something that can be checked after the restore.
		activity.getDatabaseAccessor().addHistory("book", true, 100);
		signInFrom(activity, menu, R.id.nav_backup_in_google_drive);
		waitForDialog(R.string.backed_up);
		assertEquals(2, folder.list().length); // the content and its name and MIME type

		// Emptying the database first means the entry seen after the restore can only have come
		// from the backup.
		reset(activity);
		signInFrom(activity, menu, R.id.nav_restore_from_google_drive);
		String title = activity.getString(R.string.choose_backup_file);
		// Waits until the latest alert dialog carries the chooser title, since the list appears
		// only after the server has answered.
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Exactly one backup is listed, named with the dictionary_backup_ prefix; clicking it
		// starts the restore.
		assertEquals(1, shadowOf(list).getItems().length);
		assertTrue(shadowOf(list).getItems()[0].toString().startsWith("dictionary_backup_"));
		shadowOf(list).clickOnItem(0);
		waitForDialog(R.string.restored);
		assertEquals(Collections.singletonList("book"), activity.getDatabaseAccessor().getHistory(true, HISTORY_ORDER));

		// offline, both items ask to go online instead of signing in
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the default network inactive, each item must show the go-online request. The
		// negative answer declines it, and no sign-in activity may have been started.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		for (int item : new int[]{R.id.nav_backup_in_google_drive, R.id.nav_restore_from_google_drive}) {
			activity.onNavigationItemSelected(menu.findItem(item));
			answer(R.string.go_online_request, R.id.button_negative);
			assertNull(started(activity, GoogleSignIn.ACTION_SIGN_IN));
		}
	}

	@Test
	public void backupAndRestoreThroughAFile() throws Exception {
		// Registers the provider under its authority, so Uris built by Documents.uri resolve to
		// it.
		Robolectric.setupContentProvider(Documents.class, Documents.AUTHORITY);
		DictionaryActivity activity = AppDriver.start();
		Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
		activity.getDatabaseAccessor().addHistory("book", true, 100);
		// An empty file to write into; the backup goes through the provider's openFile.
		Uri backup = Documents.uri(tmp.newFile("backup.txt"));
		activity.onNavigationItemSelected(menu.findItem(R.id.nav_backup_in_file_system));
		// Answers the create-document request with this Uri, as a picker would.
		shadowOf(activity).receiveResult(started(activity, Intent.ACTION_CREATE_DOCUMENT), Activity.RESULT_OK, new Intent().setData(backup));
		waitForDialog(R.string.backed_up);

		reset(activity);
		restoreFromFile(activity, menu, backup);
		waitForDialog(R.string.restored);
		assertEquals(Collections.singletonList("book"), activity.getDatabaseAccessor().getHistory(true, HISTORY_ORDER));

		// A plain text file that is not a backup must be rejected with not_a_valid_file, and the
		// restored history must stay as it was.
		File notABackup = tmp.newFile("notes.txt");
		Files.write(notABackup.toPath(), "book, pen".getBytes(StandardCharsets.UTF_8));
		restoreFromFile(activity, menu, Documents.uri(notABackup));
		waitForDialog(R.string.not_a_valid_file);
		assertEquals(Collections.singletonList("book"), activity.getDatabaseAccessor().getHistory(true, HISTORY_ORDER));
	}

	@Test
	public void resetButtonRemovesUserDataAndKeepsDictionary() {
		DictionaryActivity activity = AppDriver.start();
		DatabaseAccessor accessor = activity.getDatabaseAccessor();
		accessor.addHistory("book", true, 100);
		accessor.addFavorite("book", true);
		// getReverseMappingValue turns the part-of-speech name into the value stored with an added
		// word.
		accessor.addWord("quill", activity.getReverseMappingValue("noun"), "ريشة");
		accessor.saveScore(0, 3, 5);
		activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings));
		// Selecting settings shows screen 4, where the reset button lives; the confirmation dialog
		// must be accepted.
		AppDriver.screen(activity, 4).findViewById(R.id.button_reset_database).performClick();
		answer(R.string.message_reset_database, R.id.button_positive);
		waitForTabs(activity);

		// Fetched again after the reset instead of reusing the accessor taken before it.
		accessor = activity.getDatabaseAccessor();
		assertTrue(accessor.getHistory(true, HISTORY_ORDER).isEmpty());
		assertTrue(accessor.getFavorites(true).isEmpty());
		assertTrue(accessor.getAddedWords().isEmpty());
		assertTrue(accessor.getScores().isEmpty());
		// The dictionary tables survive the reset: the first meaning of "book" still has كتاب in
		// column 1.
		assertEquals("كتاب", accessor.getMeanings("book").get(0)[1]);
	}

	@Test
	public void olderDatabaseIsImportedOnYes() {
		// Version 300 is old enough to be offered for import. launch does not wait for the tabs,
		// since they appear only after the question is answered.
		createOldDatabase(300);
		DictionaryActivity activity = launch();
		answer(R.string.do_you_want_to_import_user_data_new, R.id.button_positive);
		waitForTabs(activity);

		DatabaseAccessor accessor = activity.getDatabaseAccessor();
		assertEquals(Collections.singletonList("book"), accessor.getHistory(true, HISTORY_ORDER));
		// A row in favorites_other comes back through getFavorites(false), and history_en through
		// getHistory(true).
		assertEquals(Collections.singletonList("كتاب"), accessor.getFavorites(false));
		assertEquals(1, accessor.getAddedWords().size());
		assertEquals("quill", accessor.getAddedWords().get(0)[1]);
		// The old file is deleted once its data has been imported.
		assertFalse(DatabaseHelper.getDatabaseFile(activity, 300).exists());
	}

	@Test
	public void olderDatabaseIsDeletedOnNo() {
		createOldDatabase(300);
		DictionaryActivity activity = launch();
		answer(R.string.do_you_want_to_import_user_data_new, R.id.button_negative);
		waitForTabs(activity);
		// Declining also deletes the old file, and no user data is carried over.
		assertCleanStart(activity, 300);
	}

	@Test
	public void tooOldDatabaseIsDeletedWithoutAsking() {
		// A version-10 file is removed without the question; AppDriver.start returns only with the
		// tabs shown, and no import dialog may be among the shown dialogs.
		createOldDatabase(10);
		DictionaryActivity activity = AppDriver.start();
		assertNull(dialog(R.string.do_you_want_to_import_user_data_new));
		assertCleanStart(activity, 10);
	}

	@Test
	public void remoteConfigurationIsReadWeeklyAndAsksToUpdate() throws Exception {
		File folder = tmp.newFolder();
		SharedPreferences preferences = preferences();
		// Starting and stopping at once leaves a port with nothing listening, so the fetch fails,
		// yet the app must still start.
		files = new FileServer(0, folder);
		files.stop();
		// the server is down: the app starts and works
		preferences.edit().putString("KEY_VERSION_FILE_URL", "http://127.0.0.1:" + files.getPort() + "/sf3/%s.zip").commit();
		AppDriver.start();

		// The app must request the file at sf3/com_galdavia_ar.zip under this URL for the
		// preferences below to be filled.
		writeConfiguration(folder, 800);
		files = new FileServer(0, folder);
		preferences.edit().putString("KEY_VERSION_FILE_URL", "http://127.0.0.1:" + files.getPort() + "/sf3/%s.zip").commit();
		AppDriver.start();
		// The last-check timestamp is written once the fetch has finished, so it marks the point
		// where the values below can be read.
		AppDriver.waitFor(() -> preferences.getLong("KEY_VERSION_CHECKING_LAST_TIME", 0) > 0);
		assertEquals(1, files.getRequestCount());
		// Each JSON field lands in a preference: ad_ba_ids is stored as JSON text, ad_app_id as a
		// string, ad_cyc 3 as an int, and saip false.
		assertEquals("[\"ba-1\",\"ba-2\"]", preferences.getString("KEY_AD_BANNER_IDS", null));
		assertEquals("app-1", preferences.getString("KEY_AD_APP_ID", null));
		assertEquals(3, preferences.getInt("KEY_AD_CYCLE", 0));
		assertFalse(preferences.getBoolean("KEY_SHOW_ADS_IN_POPUP", true));
		// A minimum version of 800 must not bring up the update dialog.
		assertNull(dialog(R.string.please_use_latest_version));

		// within the week nothing is fetched
		AppDriver.start();
		// Gives a background fetch time to happen before idle runs the posted callbacks; the
		// request count must still be 1.
		Thread.sleep(300);
		AppDriver.idle();
		assertEquals(1, files.getRequestCount());

		// a week later a minimum version above this one asks to update
		writeConfiguration(folder, 900);
		// Moves the last check 8 days back (8 × 86 400 000 ms), past the week, so the next start
		// fetches again.
		preferences.edit().putLong("KEY_VERSION_CHECKING_LAST_TIME", System.currentTimeMillis() - 8 * 86400000L).commit();
		AppDriver.start();
		waitForDialog(R.string.please_use_latest_version);
		assertEquals(2, files.getRequestCount());
		// The new minimum version is stored, and the update dialog shown above was brought up by
		// it.
		assertEquals(900, preferences.getInt("KEY_MIN_CODE_VERSION", 0));
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void writeConfiguration(File folder, int minVersion) throws IOException {
		// Configuration JSON with a chosen minversion and fixed ad settings; only some fields are
		// checked by the test.
		String json = "{\"minversion\":" + minVersion + ",\"ad_app_id\":\"app-1\",\"ad_ba_ids\":[\"ba-1\",\"ba-2\"],\"ad_na_ids\":[\"na-1\"],"
				+ "\"ad_in_ids\":[\"in-1\"],\"n_ads\":[2],\"i_ads\":[4],\"ad_cyc\":3,\"saip\":false,\"saih\":true,\"saio\":true,\"sais\":true}";
		File file = new File(folder, "sf3/com_galdavia_ar.zip");
		file.getParentFile().mkdirs();
		// The file named .zip holds gzip-compressed JSON, not a zip archive.
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void signInFrom(DictionaryActivity activity, Menu menu, int item) {
		activity.onNavigationItemSelected(menu.findItem(item));
		// Answers the sign-in request with RESULT_OK and an account-name extra, so the backup or
		// restore goes on as if signed in.
		shadowOf(activity).receiveResult(started(activity, GoogleSignIn.ACTION_SIGN_IN), Activity.RESULT_OK,
				new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "ann@example.com"));
	}

	private static void restoreFromFile(DictionaryActivity activity, Menu menu, Uri uri) {
		activity.onNavigationItemSelected(menu.findItem(R.id.nav_restore_from_file_system));
		// Answers the open-document request with the given Uri as the picked file.
		shadowOf(activity).receiveResult(started(activity, Intent.ACTION_OPEN_DOCUMENT), Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static void reset(DictionaryActivity activity) {
		// Empties the user data, waits for the rebuilt tabs, and checks that the history is empty.
		activity.resetDatabase();
		waitForTabs(activity);
		assertTrue(activity.getDatabaseAccessor().getHistory(true, HISTORY_ORDER).isEmpty());
	}

	/** The next started activity with that action, skipping others; null when there is none. */
	private static Intent started(Activity activity, String action) {
		Intent intent;
		// Consumes started intents as it searches; any skipped ones are gone for later calls.
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			if (action.equals(intent.getAction())) return intent;
		}
		return null;
	}

	/** The shown message dialog (Utils.showAlertMessage) saying that string, or null. */
	private static Dialog dialog(int message) {
		String text = RuntimeEnvironment.getApplication().getString(message);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView view = dialog.findViewById(R.id.tv_message);
			// Only a dialog that is showing and whose tv_message text equals the string counts;
			// dialogs without that view are passed over.
			if (dialog.isShowing() && view != null && text.equals(view.getText().toString())) return dialog;
		}
		return null;
	}

	private static void waitForDialog(int message) {
		AppDriver.waitFor(() -> dialog(message) != null);
	}

	private static void answer(int message, int button) {
		waitForDialog(message);
		// Waits for the dialog, then clicks the given button inside it.
		dialog(message).findViewById(button).performClick();
	}

	private static void waitForTabs(DictionaryActivity activity) {
		// The tabs are ready when the main flipper shows child 1 and tab_content holds six
		// children.
		AppDriver.waitFor(() -> ((ViewAnimator) activity.findViewById(R.id.main_view_flipper)).getDisplayedChild() == 1
				&& ((ViewAnimator) activity.findViewById(R.id.tab_content)).getChildCount() == 6);
	}

	/** AppDriver.launch without waiting for the tabs, which come only after the import question. */
	private static DictionaryActivity launch() {
		return AppDriver.create(null).get();
	}

	/** A database file of that version holding user tables as createTablesAndPorcess makes them, with data. */
	private static void createOldDatabase(int version) {
		File file = DatabaseHelper.getDatabaseFile(RuntimeEnvironment.getApplication(), version);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String table : Arrays.asList("history_en", "history_other", "favorites_en", "favorites_other")) {
			// Each history and favorites table keys rows by word and records an add time.
			db.execSQL("CREATE TABLE " + table + " (word TEXT PRIMARY KEY, add_time INTEGER)");
		}
		db.execSQL("CREATE TABLE added_words (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL, ps_id INTEGER, meaning TEXT NOT NULL)");
		db.execSQL("CREATE TABLE scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, test_type INTEGER, score INTEGER, number_of_questions INTEGER, add_time INTEGER)");
		// One row each for English history, Arabic favorites and an added word, which the import
		// test expects to find again.
		db.execSQL("INSERT INTO history_en VALUES ('book', 1)");
		db.execSQL("INSERT INTO favorites_other VALUES ('كتاب', 1)");
		db.execSQL("INSERT INTO added_words (word, ps_id, meaning) VALUES ('quill', 1, 'ريشة')");
		db.close();
	}

	private static void assertCleanStart(DictionaryActivity activity, int oldVersion) {
		// The old file must be gone, the user lists empty, and the dictionary still answering
		// "book".
		assertFalse(DatabaseHelper.getDatabaseFile(activity, oldVersion).exists());
		DatabaseAccessor accessor = activity.getDatabaseAccessor();
		assertTrue(accessor.getHistory(true, HISTORY_ORDER).isEmpty());
		assertTrue(accessor.getFavorites(false).isEmpty());
		assertTrue(accessor.getAddedWords().isEmpty());
		assertEquals("كتاب", accessor.getMeanings("book").get(0)[1]);
	}
}
