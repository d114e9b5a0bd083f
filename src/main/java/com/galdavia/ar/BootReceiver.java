/*
 * Runs on every broadcast it receives, without checking the intent's action: it logs a timestamp,
 * restores clipboard and notification bar handling, schedules the word of the day, and starts the
 * floating icon service when that feature is enabled and the service can and should run.
 */
package com.galdavia.ar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zalnotor.utils.FileUtils;
import com.zalnotor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, Intent bootintent)
    {
        try
        {
            // The formatted time uses the default locale and goes to the app's log file, so each
            // receipt of the broadcast leaves a trace.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
            String time = sdf.format(new Date(System.currentTimeMillis()));
            FileUtils.logInFile("BootReceiver:" + time, context);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            Utils.manageClipboardAndNotificationbar(context);
            Utils.scheduleWordOfTheDay(context, sharedPref);

            if (Utils.isFloatingIconEnabled(sharedPref))
            {
                // The service draws over other apps, so it is not started while the overlay
                // permission screen still needs to be shown, nor when an instance is already
                // running.
                if (Utils.shouldStartOverlayPermissionActivity(context) || Utils.isServiceRunning(context, FloatingViewAndClipboardService.class))
                {
                    //do nothing
                }
                else
                {
                    context.startService(new Intent(context, FloatingViewAndClipboardService.class));
                }
            }
        }
        catch (Exception e)
        {
            // A failure in any step stops the later steps, but the exception is only printed, so
            // the broadcast never crashes the app.
            e.printStackTrace();
        }
    }



}
