/*
 * On each alarm, checks the word-of-the-day preference, then picks one random dictionary pair. It
 * posts a notification whose title names the word and whose text is its first meaning. Tapping the
 * notification opens DictionaryActivity with the word as shared text and the notification id as an
 * extra. Any failure is printed, and the database is closed whenever it was opened.
 */
package com.galdavia.ar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.db.DatabaseHelper;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;

import java.util.List;

/**
 * Fires on the repeating alarms of Utils.scheduleWordOfTheDay and, while the word of the day is on,
 * notifies a word of the dictionary whose tap opens DictionaryActivity on it.
 */
public class ScheduledReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		DatabaseAccessor accessor = null;
		try {
			// the Application decides where the database lives
			Context app = context.getApplicationContext();
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
			if (!sp.getBoolean(Constants.KEY_SHOW_WORD_OF_THE_DAY, Constants.DEFAULT_KEY_SHOW_WORD_OF_THE_DAY)) {
				return;
			}
			DatabaseHelper.manageDatabase(app, false);
			accessor = new DatabaseAccessor(app);
			// Asks for one pair; an empty dictionary ends the work without a notification.
			List<String[]> pairs = accessor.getRandomWordPairs(1);
			if (pairs.isEmpty()) {
				return;
			}
			String word = pairs.get(0)[0];
			// The same id serves as notification id and PendingIntent request code, so each alarm
			// replaces the previous notification. FLAG_UPDATE_CURRENT puts the new word's extras
			// into the existing PendingIntent.
			int id = Constants.NOTIFICATION_ID.WOTD_FOREGROUND_SERVICE;

			Intent dic = new Intent(app, DictionaryActivity.class);
			dic.setAction(Intent.ACTION_SEND);
			dic.setType("text/plain");
			dic.putExtra(Intent.EXTRA_TEXT, word);
			dic.putExtra(Constants.KEY_WORD_OF_THE_DAY_NOTIFICATION_ID, id);
			dic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(app, id, dic, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

			String channelID = "wotd_" + app.getPackageName();
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Channels exist from API 26 on. Creating one again with the same id keeps the
			// existing channel rather than adding a second.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(channelID, app.getString(R.string.wotd_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
			}
			manager.notify(id, new NotificationCompat.Builder(app, channelID)
					.setSmallIcon(Utils.getNotificationIcon())
					.setContentTitle(app.getString(R.string.wotd_title, word))
					.setContentText(pairs.get(0)[1])
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.build());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (accessor != null) accessor.closeDB();
		}
	}
}
