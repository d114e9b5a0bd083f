package com.galdavia.ar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts DictionaryActivity as a person does (storage allowed) and waits for the
 * background work that the app hands to the main thread.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/**
	 * Starts the activity without waiting for the tabs. The remote configuration, unless a test
	 * points it elsewhere, is fetched from a closed port of this machine.
	 */
	public static ActivityController<DictionaryActivity> create(Intent intent) {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
		if (!preferences.contains("KEY_VERSION_FILE_URL")) {
			preferences.edit().putString("KEY_VERSION_FILE_URL", "http://127.0.0.1:9/%s.zip").commit();
		}
		if (intent == null) {
			intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		}
		return Robolectric.buildActivity(DictionaryActivity.class, intent).setup();
	}

	public static ActivityController<DictionaryActivity> launch(Intent intent) {
		ActivityController<DictionaryActivity> controller = create(intent);
		final DictionaryActivity activity = controller.get();
		waitFor(() -> ((ViewAnimator) activity.findViewById(R.id.main_view_flipper)).getDisplayedChild() == 1
				&& ((ViewAnimator) activity.findViewById(R.id.tab_content)).getChildCount() == 6);
		return controller;
	}

	public static DictionaryActivity start() {
		return launch(null).get();
	}

	/** Runs the main looper until the condition holds, giving worker threads time to finish. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches the middle of the key, down then up, as a finger does. */
	public static void touch(KeyboardView keyboardView, Keyboard.Key key) {
		float x = keyboardView.getPaddingLeft() + key.x + key.width / 2f;
		float y = keyboardView.getPaddingTop() + key.y + key.height / 2f;
		long time = SystemClock.uptimeMillis();
		keyboardView.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		keyboardView.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The view of the screen shown on top of the given tab. */
	public static View screen(DictionaryActivity activity, int tab) {
		ViewAnimator tabs = activity.findViewById(R.id.tab_content);
		ViewAnimator stack = (ViewAnimator) tabs.getChildAt(tab);
		return stack.getCurrentView();
	}
}
