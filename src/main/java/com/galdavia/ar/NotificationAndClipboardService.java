/*
 * Runs a started service that keeps an ongoing foreground notification while the
 * "SHOW_ICON_ON_NOTIF_BAR" preference is on, and watches the clipboard so copied text opens a
 * dictionary screen. onStartCommand builds the notification channel and notification, enters the
 * foreground, then registers one clipboard listener. The isForgrounded flag and the stored
 * listener let repeated start commands skip work already done. On each clipboard change the
 * listener records timestamps in shared preferences and opens either PopupActivity or
 * DictionaryActivity with the text. onDestroy unregisters the listener.
 */
package com.galdavia.ar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;

import java.io.File;
import java.util.Locale;

public class NotificationAndClipboardService extends Service {
    /**
     * Set to true only after startForeground succeeds, so later start commands reuse the existing
     * notification instead of rebuilding it.
     */
    private boolean isForgrounded = false;
    /**
     * Stays null until the first start with the icon enabled; it is kept so registration happens
     * once per service instance and onDestroy can remove the same object.
     */
    private ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only driven through start
        // commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Defaults to true, so a missing preference counts as enabled.
            boolean showIcon = sharedPreferences.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true);
            if (!showIcon) {
                // In this path neither the notification nor the clipboard listener is set up.
                stopSelf();
            } else {
                if (showIcon) {
                    if (!isForgrounded) {
                        try {
                            Intent openAppIntent = new Intent(this, DictionaryActivity.class);
                            openAppIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // API 29 and above get the clipboard_popup action; API 28 and below
                            // get the main action.
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                                openAppIntent.setAction("com.dictionary.ur.action.clipboard_popup");
                            } else {
                                openAppIntent.setAction("com.dictionary.ur.action.main");
                            }

                            // The fixed request code 131 makes each call match the same
                            // PendingIntent. FLAG_IMMUTABLE is mandatory on API 31+.
                            final PendingIntent contentIntent = PendingIntent.getActivity(this,
                                    131, openAppIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                            //When using the FLAG_UPDATE_CURRENT flag with a PendingIntent, the old
                            // PendingIntent is updated, replacing its extras.
                            String primaryText = String.format(Locale.ENGLISH, getString(R.string.tap_to_open),
                                    "'" + getString(R.string.app_name) + "'");
                            String secondaryText = getString(R.string.instruction_to_remove);
                            // With package com.galdavia.ar this yields channel id
                            // "c_com.galdavia.ar".
                            String channelID = "c_" + getPackageName();
                            String channelName = getString(R.string.app_name);
                            Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                            // On API 26+ the channel must exist before startForeground, because
                            // the notification refers to it by id.
                            createNotificationChannel(channelID, channelName);
                            // The platform builder with a channel id needs API 26 (O); older
                            // releases use the compat builder.
                            startForeground(Constants.NOTIFICATION_ID.DEFAULT_FOREGROUND_SERVICE, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                                    getNotification(channelID, primaryText, secondaryText, contentIntent, defaultRingtone) :
                                    getNotificationBelowOrio(channelID, primaryText, secondaryText, contentIntent, defaultRingtone));
                            isForgrounded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (isForgrounded) {
                    stopForeground(true);
                    isForgrounded = false;
                }
                try {
                    // Guards against adding a second listener when onStartCommand runs again.
                    if (onPrimaryClipChangedListener == null) {
                        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.addPrimaryClipChangedListener(onPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                            public void onPrimaryClipChanged() {
                                try {
                                    // When FloatingViewAndClipboardService is running this
                                    // listener does nothing, so the two services never both react
                                    // to one copy.
                                    if (!Utils.isServiceRunning(NotificationAndClipboardService.this, FloatingViewAndClipboardService.class)) {
                                        // Read on every clipboard change, so toggling the setting
                                        // takes effect without restarting the service.
                                        if (sharedPreferences.getBoolean("ENABLE_COPY_SCANNER", true)) {
                                            String text = Utils.getClipboardText(clipboard, NotificationAndClipboardService.this, sharedPreferences, false);
                                            // A null result means there is nothing to look up, and
                                            // no preference or activity is touched.
                                            if (text != null) {
                                                long currentTime = System.currentTimeMillis();
                                                // commit() writes synchronously, so the pending flag
                                                // and the shared timestamp are stored before the
                                                // activity below starts. The same currentTime goes
                                                // into both time keys.
                                                sharedPreferences.edit()
                                                        .putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", true)
                                                        .putLong("KEY_POPUP_ACTIVITY_REQUEST_TIME", currentTime)
                                                        .putLong("LAST_COPY_SCANNER_START_TIME", currentTime)
                                                        .commit();
                                                // Defaults to true, so the popup is shown unless the
                                                // user turned it off.
                                                if (sharedPreferences.getBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", true)) {
                                                    //Signal the main activity to finish
                                                    sharedPreferences.edit().putLong("KEY_FINISH_MAIN_APP", System.currentTimeMillis()).commit();

                                                    Intent intent1 = new Intent(NotificationAndClipboardService.this, PopupActivity.class);
                                                    intent1.setAction(android.content.Intent.ACTION_SEND);
                                                    intent1.putExtra(android.content.Intent.EXTRA_TEXT, text);
                                                    //Marks the popup as started by the copy scanner
                                                    intent1.putExtra("KEY_FROM_COPY_SCANNER_SERVICE", true);
                                                    // FLAG_ACTIVITY_NEW_TASK is needed because a Service
                                                    // is not an Activity context.
                                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent1);
                                                } else {
                                                    Intent intent1 = new Intent(NotificationAndClipboardService.this, DictionaryActivity.class);
                                                    intent1.setAction(android.content.Intent.ACTION_SEND);
                                                    intent1.putExtra(android.content.Intent.EXTRA_TEXT, text);
                                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent1);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions in the callback are caught here so one bad
                                    // clipboard event does not crash the process.
                                    Log.i("DREG", Utils.getException(e));
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //START_STICKY: the service will be re-started if it gets killed by the system.
        return START_STICKY;
    }

    /**
     * Unregisters the listener so it does not outlive the service. Any exception is caught, so
     * super.onDestroy() still runs.
     */
    @Override
    public void onDestroy() {
        try {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                    .removePrimaryClipChangedListener(onPrimaryClipChangedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Does nothing below API 26, where channels do not exist. Creating a channel with an id that
     * already exists does not add a duplicate, so repeated calls are harmless.
     */
    private void createNotificationChannel(String primaryChannelID, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH ranks the notification prominently, and the sound is cleared on the
            // next line.
            NotificationChannel serviceChannel = new NotificationChannel(primaryChannelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            serviceChannel.setSound(null, null); // make the notification silent
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Returns null if building fails. Passing null to startForeground then throws, and the catch
     * in onStartCommand handles it.
     */
    @SuppressWarnings("deprecation")
    private Notification getNotificationBelowOrio(String primaryChannelID, String primaryText,
                                                  String secondaryText, PendingIntent pendingIntent,
                                                  Uri soundUri) {
        Notification notification = null;
        try {
            // Below API 26 the channel id is ignored. PRIORITY_MAX and setOngoing keep the
            // notification at the top and stop the user from swiping it away.
            notification = new NotificationCompat.Builder(this, primaryChannelID)
                    .setSmallIcon(Utils.getNotificationIcon())
                    .setContentTitle(primaryText)
                    .setContentText(secondaryText)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setContentIntent(pendingIntent)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * Needs API 26 for this Notification.Builder constructor, which is why onStartCommand only
     * calls it on O and above. It returns null on failure, like the compat variant.
     */
    private Notification getNotification(String primaryChannelID, String primaryText, String secondaryText, PendingIntent pendingIntent, Uri soundUri) {
        Notification notification = null;
        try {
            notification = new Notification.Builder(this, primaryChannelID)
                    .setSmallIcon(Utils.getNotificationIcon())
                    .setContentTitle(primaryText)
                    .setContentText(secondaryText)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setContentIntent(pendingIntent)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * Resolves database file paths through the Application context rather than the service's own
     * context.
     */
    @Override
    public File getDatabasePath(String name) {
        return getApplication().getDatabasePath(name);
    }

}
