/*
 * Background service that watches the system clipboard and, for each new copied text, opens either
 * the popup or the main dictionary screen with that text. It gives way to
 * FloatingViewAndClipboardService and NotificationAndClipboardService: while either runs, this
 * listener does nothing, so one copy is not handled twice. Flags for the opened screen are written
 * to the default shared preferences before the activity starts. START_STICKY asks the system to
 * recreate the service after it is killed, and onDestroy unregisters the listener.
 */
package com.galdavia.ar;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.zalnotor.utils.Utils;

import java.io.File;

public class ClipboardService extends Service
{
    /**
     * Holds the exact listener instance that is registered, because the clipboard can only remove
     * a listener by reference.
     */
    private ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            // Each start call builds and registers a new listener in place of the one before, so
            // only one listens and onDestroy removes it.
            clipboard.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
            onPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener()
            {
                @Override
                public void onPrimaryClipChanged()
                {
                    try
                    {
                        // The three checks are read again on each clip change, so starting another
                        // service or switching ENABLE_COPY_SCANNER takes effect without restarting
                        // this one; the scanner counts as enabled when the preference is unset.
                        if (!Utils.isServiceRunning(ClipboardService.this, FloatingViewAndClipboardService.class) &&
                                !Utils.isServiceRunning(ClipboardService.this, NotificationAndClipboardService.class) &&
                                sharedPref.getBoolean("ENABLE_COPY_SCANNER", true))
                        {
                            //skip when another service already listens for clipboard changes
                            String text = Utils.getClipboardText(clipboard, ClipboardService.this, sharedPref, false);
                            // A null result is treated as nothing to show, so no flags are written
                            // and no screen is opened.
                            if (text != null)
                            {
                                long currentTime = System.currentTimeMillis();
                                // commit writes synchronously, so the pending flag and the times
                                // are stored before the activity starts and can be read by it at
                                // once; both times get the same value.
                                sharedPref.edit().putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", true)
                                        .putLong("KEY_POPUP_ACTIVITY_REQUEST_TIME", currentTime)
                                        .putLong("LAST_COPY_SCANNER_START_TIME", currentTime).commit();

                                if(sharedPref.getBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", true))
                                {
                                    // Only the popup path stamps KEY_FINISH_MAIN_APP with the
                                    // current time.
                                    sharedPref.edit().putLong("KEY_FINISH_MAIN_APP", System.currentTimeMillis()).commit();
                                    Intent popup = new Intent(ClipboardService.this, PopupActivity.class);
                                    popup.setAction(Intent.ACTION_SEND);
                                    popup.putExtra(Intent.EXTRA_TEXT, text);
                                    popup.putExtra("KEY_FROM_COPY_SCANNER_SERVICE", true);
                                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                                    // started from a service context rather than from an activity.
                                    popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(popup);
                                }
                                else
                                {
                                    Intent dic = new Intent(ClipboardService.this, DictionaryActivity.class);
                                    dic.setAction(Intent.ACTION_SEND);
                                    dic.putExtra(Intent.EXTRA_TEXT, text);
                                    dic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(dic);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Listener failures are logged and printed so one bad clip does not
                        // unregister or crash anything.
                        Log.i("DREG", Utils.getException(e));
                        e.printStackTrace();
                    }
                }
            };
            clipboard.addPrimaryClipChangedListener(onPrimaryClipChangedListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // START_STICKY is returned even when setting up the listener threw.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        try
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Database lookups made through this service go to the application object's getDatabasePath,
     * so they follow its override instead of the service context's default path.
     */
    @Override
    public File getDatabasePath(String name) {
        return getApplication().getDatabasePath(name);
    }

}
