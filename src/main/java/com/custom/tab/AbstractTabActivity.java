package com.custom.tab;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity whose tabs each hold a stack of view controllers (see AbstractTabRootManager).
 */
public abstract class AbstractTabActivity extends AppCompatActivity {

	public abstract SharedPreferences getSharedPreferences();

	/**
	 * Back goes to finish(), where the activity lets the current tab pop its screen first (the
	 * platform's own back would only finish the activity or move its task to the back).
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Hands a message to every tab's view controllers.
	 */
	public abstract void sendBroadcastMessage(String message, String extraMessage);

	/**
	 * Starts an activity whose result goes back to the given view controller's onActivityResult.
	 */
	public abstract void startActivityForResult(Intent intent, int requestCode, AbstractViewController avc);
}
