package com.zalnotor.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.FileWriter;

public class FileUtils {

	public static final String LOG_FILE_NAME = "log.txt";

	/**
	 * Free space of the app-specific external storage in MB, 0 when there is none.
	 */
	public static long getExternalAvailableSpaceInMB(Context context) {
		try {
			File dir = context.getExternalFilesDir(null);
			if (dir == null) return 0;
			StatFs statFs = new StatFs(dir.getPath());
			return statFs.getAvailableBytes() / (1024 * 1024);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Appends a line to the log file beside the database.
	 */
	public static void logInFile(String message, Context context) {
		try {
			File file = context.getDatabasePath(LOG_FILE_NAME);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			FileWriter writer = new FileWriter(file, true);
			writer.write(message + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
