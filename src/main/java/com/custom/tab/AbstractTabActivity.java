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
	 * Hands a message to every tab's view controllers.
	 */
	public abstract void sendBroadcastMessage(String message, String extraMessage);

	/**
	 * Starts an activity whose result goes back to the given view controller's onActivityResult.
	 */
	public abstract void startActivityForResult(Intent intent, int requestCode, AbstractViewController avc);
}
