package com.zalnotor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalnotor.utils.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates the dictionary database file from the shipped asset, finds and deletes database files of
 * any version, and saves an older file's user data for the new one.
 */
public class DatabaseHelper {

	public static final String DICTIONARY_ASSET = "dictionary.sql";
	private static final Pattern DB_FILE_NAME_PATTERN = Pattern.compile("dictionary_(\\d+)\\.db");

	public static String getDatabaseFileName(int version) {
		return "dictionary_" + version + ".db";
	}

	public static File getDatabaseFile(Context context, int version) {
		return context.getDatabasePath(getDatabaseFileName(version));
	}

	/**
	 * @return the version of the database file already there, 0 when there is none
	 */
	public static int getExistingDatabaseFileVersion(Context context) {
		int version = 0;
		try {
			File[] files = getDatabaseFile(context, Constants.DB_VERSION).getParentFile().listFiles();
			if (files != null) {
				for (File file : files) {
					Matcher matcher = DB_FILE_NAME_PATTERN.matcher(file.getName());
					if (matcher.matches()) {
						version = Math.max(version, Integer.parseInt(matcher.group(1)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static void deleteDatabaseFile(Context context) {
		deleteDatabaseFile(context, Constants.DB_VERSION);
	}

	public static void deleteDatabaseFile(Context context, int version) {
		try {
			SQLiteDatabase.deleteDatabase(getDatabaseFile(context, version));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the current database file from the asset when it is missing, or anew when asked to.
	 */
	public static synchronized void manageDatabase(Context context, boolean isRecreate) throws Exception {
		File file = getDatabaseFile(context, Constants.DB_VERSION);
		if (isRecreate) {
			deleteDatabaseFile(context);
		}
		if (file.exists()) {
			return;
		}
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		File tempFile = new File(parent, file.getName() + ".tmp");
		SQLiteDatabase.deleteDatabase(tempFile);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tempFile, null);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DICTIONARY_ASSET), "UTF-8"));
			db.beginTransaction();
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("--")) {
						db.execSQL(line);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				reader.close();
			}
		} finally {
			db.close();
		}
		if (!tempFile.renameTo(file)) {
			throw new Exception("Could not create " + file);
		}
	}

	/**
	 * Writes the user data of the older database file to Constants.BACKUP_FILE_NAME and its added
	 * words to Constants.ADDED_WORD_FILE_NAME beside the database, then deletes that file.
	 */
	public static void backupInFile(Context context, int oldVersion) throws Exception {
		File oldFile = getDatabaseFile(context, oldVersion);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(oldFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			writeFile(context.getDatabasePath(Constants.BACKUP_FILE_NAME), DatabaseAccessor.dumpTables(db, DatabaseAccessor.BACKUP_TABLES));
			writeFile(context.getDatabasePath(Constants.ADDED_WORD_FILE_NAME), DatabaseAccessor.dumpTables(db, new String[]{DatabaseAccessor.TABLE_ADDED_WORDS}));
		} finally {
			db.close();
		}
		deleteDatabaseFile(context, oldVersion);
	}

	private static void writeFile(File file, byte[] bytes) throws Exception {
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		fileOutputStream.write(bytes);
		fileOutputStream.close();
	}
}
