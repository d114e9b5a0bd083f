package com.zalnotor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.google.common.io.Files;
import com.zalnotor.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The queries of the dictionary (words, meanings, parts of speech) and of the user's data
 * (histories, favourites, added words, scores) in the current database file.
 */
public class DatabaseAccessor {

	public static final String TABLE_HISTORY_EN = "history_en";
	public static final String TABLE_HISTORY_OTHER = "history_other";
	public static final String TABLE_FAVORITES_EN = "favorites_en";
	public static final String TABLE_FAVORITES_OTHER = "favorites_other";
	public static final String TABLE_ADDED_WORDS = "added_words";
	public static final String TABLE_SCORES = "scores";
	/** The user tables that a backup holds, added words aside. */
	static final String[] BACKUP_TABLES = {TABLE_HISTORY_EN, TABLE_HISTORY_OTHER, TABLE_FAVORITES_EN, TABLE_FAVORITES_OTHER, TABLE_SCORES};
	private static final String[] USER_TABLES = {TABLE_HISTORY_EN, TABLE_HISTORY_OTHER, TABLE_FAVORITES_EN, TABLE_FAVORITES_OTHER, TABLE_SCORES, TABLE_ADDED_WORDS};
	private static final String BACKUP_MARK = "dictionary_backup";

	private final SQLiteDatabase db;

	public DatabaseAccessor(Context context) {
		this.db = SQLiteDatabase.openDatabase(DatabaseHelper.getDatabaseFile(context, Constants.DB_VERSION).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void closeDB() {
		this.db.close();
	}

	public void createTablesAndPorcess() {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY_EN + " (word TEXT PRIMARY KEY, add_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY_OTHER + " (word TEXT PRIMARY KEY, add_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITES_EN + " (word TEXT PRIMARY KEY, add_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITES_OTHER + " (word TEXT PRIMARY KEY, add_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ADDED_WORDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL, ps_id INTEGER, meaning TEXT NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SCORES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, test_type INTEGER, score INTEGER, number_of_questions INTEGER, add_time INTEGER)");
	}

	public void initTypeMapping(SparseArray<String> idsToPS, Map<String, Integer> psToIDS, List<String> psValues, List<Integer> psIDS) {
		idsToPS.clear();
		psToIDS.clear();
		psValues.clear();
		psIDS.clear();
		Cursor cursor = db.rawQuery("SELECT _id, name FROM ps ORDER BY _id", null);
		try {
			while (cursor.moveToNext()) {
				idsToPS.put(cursor.getInt(0), cursor.getString(1));
				psToIDS.put(cursor.getString(1), cursor.getInt(0));
				psValues.add(cursor.getString(1));
				psIDS.add(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
	}

	/** Each row of the query as the strings of its columns. */
	private List<String[]> getRows(String sql, String... args) {
		List<String[]> list = new ArrayList<String[]>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				String[] row = new String[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = cursor.getString(i);
				}
				list.add(row);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private List<String> getStrings(String sql, String... args) {
		List<String> list = new ArrayList<String>();
		for (String[] row : getRows(sql, args)) {
			list.add(row[0]);
		}
		return list;
	}

	/**
	 * English words starting with the prefix, added words too when asked.
	 */
	public List<String> getSuggestions(String prefix, int limit, boolean includeAddedWords) {
		String like = prefix + "%";
		if (includeAddedWords) {
			return getStrings("SELECT word FROM words WHERE word LIKE ? UNION SELECT word FROM " + TABLE_ADDED_WORDS + " WHERE word LIKE ? ORDER BY 1 COLLATE NOCASE LIMIT ?", like, like, String.valueOf(limit));
		}
		return getStrings("SELECT word FROM words WHERE word LIKE ? ORDER BY word LIMIT ?", like, String.valueOf(limit));
	}

	/**
	 * Arabic meanings starting with the prefix.
	 */
	public List<String> getOtherSuggestions(String prefix, int limit, boolean includeAddedWords) {
		String like = prefix + "%";
		if (includeAddedWords) {
			return getStrings("SELECT meaning FROM meanings WHERE meaning LIKE ? UNION SELECT meaning FROM " + TABLE_ADDED_WORDS + " WHERE meaning LIKE ? ORDER BY 1 LIMIT ?", like, like, String.valueOf(limit));
		}
		return getStrings("SELECT DISTINCT meaning FROM meanings WHERE meaning LIKE ? ORDER BY meaning LIMIT ?", like, String.valueOf(limit));
	}

	/**
	 * @return {word, phonetic, definition, example, antonyms} of an English word of the dictionary or
	 * of the added words, null when it is in neither
	 */
	public String[] getWordInfo(String word) {
		List<String[]> rows = getRows("SELECT word, phonetic, definition, example, antonyms FROM words WHERE word = ? COLLATE NOCASE", word);
		if (!rows.isEmpty()) {
			return rows.get(0);
		}
		List<String> added = getStrings("SELECT word FROM " + TABLE_ADDED_WORDS + " WHERE word = ? COLLATE NOCASE", word);
		return added.isEmpty() ? null : new String[]{added.get(0), null, null, null, null};
	}

	/**
	 * @return the meanings of an English word as {part of speech id, Arabic meaning, English synonyms}
	 */
	public List<String[]> getMeanings(String word) {
		return getRows("SELECT m.ps_id, m.meaning, m.synonyms FROM meanings m JOIN words w ON m.word_id = w._id WHERE w.word = ? COLLATE NOCASE"
				+ " UNION ALL SELECT ps_id, meaning, NULL FROM " + TABLE_ADDED_WORDS + " WHERE word = ? COLLATE NOCASE", word, word);
	}

	/**
	 * @return the English words whose meaning the Arabic word is
	 */
	public List<String> getEnglishWords(String otherWord) {
		return getStrings("SELECT w.word FROM words w JOIN meanings m ON m.word_id = w._id WHERE m.meaning = ?"
				+ " UNION SELECT word FROM " + TABLE_ADDED_WORDS + " WHERE meaning = ?", otherWord, otherWord);
	}

	/**
	 * @return up to limit random {English word, its first Arabic meaning} pairs of the dictionary
	 */
	public List<String[]> getRandomWordPairs(int limit) {
		return getRows("SELECT w.word, (SELECT meaning FROM meanings WHERE word_id = w._id ORDER BY _id LIMIT 1) FROM words w ORDER BY RANDOM() LIMIT ?", String.valueOf(limit));
	}

	private static String historyTable(boolean isEnglish) {
		return isEnglish ? TABLE_HISTORY_EN : TABLE_HISTORY_OTHER;
	}

	private static String favoritesTable(boolean isEnglish) {
		return isEnglish ? TABLE_FAVORITES_EN : TABLE_FAVORITES_OTHER;
	}

	/**
	 * Records the word as the newest entry, and keeps no more than maxEntries entries, dropping the
	 * oldest.
	 */
	public void addHistory(String word, boolean isEnglish, int maxEntries) {
		String table = historyTable(isEnglish);
		db.execSQL("INSERT OR REPLACE INTO " + table + " (word, add_time) VALUES (?, MAX(?, IFNULL((SELECT MAX(add_time) FROM " + table + "), 0) + 1))",
				new Object[]{word, System.currentTimeMillis()});
		db.execSQL("DELETE FROM " + table + " WHERE word NOT IN (SELECT word FROM " + table + " ORDER BY add_time DESC LIMIT ?)", new Object[]{maxEntries});
	}

	/**
	 * @param sortOrder an ORDER BY of the word and add_time columns, e.g. "add_time DESC"
	 */
	public List<String> getHistory(boolean isEnglish, String sortOrder) {
		return getStrings("SELECT word FROM " + historyTable(isEnglish) + " ORDER BY " + sortOrder);
	}

	public boolean isFavorite(String word, boolean isEnglish) {
		return !getStrings("SELECT word FROM " + favoritesTable(isEnglish) + " WHERE word = ?", word).isEmpty();
	}

	public void addFavorite(String word, boolean isEnglish) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("add_time", System.currentTimeMillis());
		db.insertWithOnConflict(favoritesTable(isEnglish), null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void removeFavorite(String word, boolean isEnglish) {
		db.delete(favoritesTable(isEnglish), "word = ?", new String[]{word});
	}

	public List<String> getFavorites(boolean isEnglish) {
		return getStrings("SELECT word FROM " + favoritesTable(isEnglish) + " ORDER BY add_time DESC, word");
	}

	public long addWord(String word, int psId, String meaning) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("ps_id", psId);
		values.put("meaning", meaning);
		return db.insert(TABLE_ADDED_WORDS, null, values);
	}

	public void updateWord(long id, String word, int psId, String meaning) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("ps_id", psId);
		values.put("meaning", meaning);
		db.update(TABLE_ADDED_WORDS, values, "_id = ?", new String[]{String.valueOf(id)});
	}

	public void deleteWord(long id) {
		db.delete(TABLE_ADDED_WORDS, "_id = ?", new String[]{String.valueOf(id)});
	}

	/**
	 * @return the added words as {id, word, part of speech id, meaning}
	 */
	public List<String[]> getAddedWords() {
		return getRows("SELECT _id, word, ps_id, meaning FROM " + TABLE_ADDED_WORDS + " ORDER BY word COLLATE NOCASE");
	}

	public void saveScore(int testType, int score, int numberOfQuestions) {
		ContentValues values = new ContentValues();
		values.put("test_type", testType);
		values.put("score", score);
		values.put("number_of_questions", numberOfQuestions);
		values.put("add_time", System.currentTimeMillis());
		db.insert(TABLE_SCORES, null, values);
	}

	/**
	 * @return the saved scores, newest first, as {test type, score, number of questions, time}
	 */
	public List<long[]> getScores() {
		List<long[]> list = new ArrayList<long[]>();
		Cursor cursor = db.rawQuery("SELECT test_type, score, number_of_questions, add_time FROM " + TABLE_SCORES + " ORDER BY add_time DESC, _id DESC", null);
		try {
			while (cursor.moveToNext()) {
				list.add(new long[]{cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)});
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The rows of the given tables that the database holds, as a JSON backup.
	 */
	static byte[] dumpTables(SQLiteDatabase db, String[] tables) throws Exception {
		JSONObject tablesObject = new JSONObject();
		for (String table : tables) {
			Cursor exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
			boolean isTable = exists.moveToFirst();
			exists.close();
			if (!isTable) continue;
			Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
			try {
				JSONArray rows = new JSONArray();
				while (cursor.moveToNext()) {
					JSONObject row = new JSONObject();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						if (!cursor.isNull(i)) row.put(cursor.getColumnName(i), cursor.getString(i));
					}
					rows.put(row);
				}
				tablesObject.put(table, rows);
			} finally {
				cursor.close();
			}
		}
		return new JSONObject().put(BACKUP_MARK, Constants.DB_VERSION).put("tables", tablesObject).toString().getBytes("UTF-8");
	}

	public byte[] getBackupBytes() {
		try {
			return dumpTables(db, USER_TABLES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Puts the user data of a backup in place of the current one.
	 *
	 * @throws Exception when the bytes are not such a backup
	 */
	public void restore(Context context, byte[] bytes) throws Exception {
		JSONObject backup = new JSONObject(new String(bytes, "UTF-8"));
		backup.getInt(BACKUP_MARK);
		insertTables(backup.getJSONObject("tables"), true);
	}

	/**
	 * Inserts the rows of each user table that the backup's tables hold, in one transaction; with
	 * isReplacing, such a table is emptied first.
	 */
	private void insertTables(JSONObject tables, boolean isReplacing) throws Exception {
		db.beginTransaction();
		try {
			for (String table : USER_TABLES) {
				JSONArray rows = tables.optJSONArray(table);
				if (rows == null) continue;
				if (isReplacing) db.delete(table, null, null);
				insertRows(table, rows);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void insertRows(String table, JSONArray rows) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			ContentValues values = new ContentValues();
			for (java.util.Iterator<String> keys = row.keys(); keys.hasNext(); ) {
				String key = keys.next();
				if (!"_id".equals(key)) values.put(key, row.getString(key));
			}
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Adds the words of Constants.ADDED_WORD_FILE_NAME, which backupInFile wrote, and deletes it.
	 */
	public void loadWordFromFile(Context context) throws Exception {
		restoreFile(context, context.getDatabasePath(Constants.ADDED_WORD_FILE_NAME));
	}

	/**
	 * Adds the user data of a file that backupInFile wrote to the current data, and deletes it.
	 */
	public void restoreFile(Context context, File file) throws Exception {
		if (!file.exists()) return;
		insertTables(new JSONObject(new String(Files.toByteArray(file), "UTF-8")).getJSONObject("tables"), false);
		file.delete();
	}
}
