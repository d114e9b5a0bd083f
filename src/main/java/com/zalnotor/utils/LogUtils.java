package com.zalnotor.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs an exception that the app caught and goes on from.
 */
public class LogUtils {

	public static void log(Context context, Exception e) {
		try {
			Log.e("DREG", (context == null ? "" : context.getClass().getSimpleName() + ": ") + Log.getStackTraceString(e));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
