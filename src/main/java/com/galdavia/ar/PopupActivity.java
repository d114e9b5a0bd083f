/*
 * Shows a word's meanings in a small window. onCreate takes the word from the shared text; for the
 * clipboard action, it waits until the window has focus and reads the clipboard then. showWord
 * trims the word, shows it, starts showMeaning and loads or hides the ad banner; an empty word
 * opens the full dictionary instead. showMeaning reads the database in a MyAsyncTask and fills the
 * meaning view with the result or a not-found message. The word field is shared with the open-app
 * button, which passes it to DictionaryActivity.
 */
package com.galdavia.ar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.db.DatabaseHelper;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Small window with the meanings of a copied word (ACTION_SEND with EXTRA_TEXT), or of the word on
 * the clipboard (Constants.ACTION.CLIPBOARD_POPUP_ACTION), and a way into the full app.
 */
public class PopupActivity extends AppCompatActivity {

	private SharedPreferences sharedPreferences;
	private LinearLayout adContainer;
	private String word;
	/**
	 * Set for the clipboard action and cleared the first time the window gains focus, so the
	 * clipboard is read only once.
	 */
	private boolean isClipboardPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// the popup did open, so the app need not tell that pop-up windows are blocked
			sharedPreferences.edit().putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", false).commit();
			setContentView(R.layout.popup_activity);
			adContainer = findViewById(R.id.popup_ad_container);
			findViewById(R.id.button_popup_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.button_popup_open_app).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent dic = new Intent(PopupActivity.this, DictionaryActivity.class);
						dic.setAction(Intent.ACTION_SEND);
						dic.setType("text/plain");
						dic.putExtra(Intent.EXTRA_TEXT, word);
						dic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dic);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even when starting the dictionary fails, so this button always closes
					// the popup.
					finish();
				}
			});
			if (Constants.ACTION.CLIPBOARD_POPUP_ACTION.equals(getIntent().getAction())) {
				// from Android 10 on, only the app whose window has the focus may read the clipboard
				isClipboardPending = true;
			} else {
				showWord(getIntent().getStringExtra(Intent.EXTRA_TEXT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isClipboardPending) {
			isClipboardPending = false;
			showWord(Utils.getClipboardText(this, sharedPreferences));
		}
	}

	private void showWord(String text) {
		try {
			// A null extra or a blank clipboard becomes "" and takes the early branch.
			word = text == null ? "" : text.trim();
			if (word.length() == 0) {
				// nothing to look up: open the app instead
				startActivity(new Intent(this, DictionaryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				finish();
				return;
			}
			((TextView) findViewById(R.id.tv_popup_word)).setText(word);
			showMeaning(word);
			if (Constants.isShowAdsInPopup(sharedPreferences) && !Utils.isPurchased(sharedPreferences) && Utils.isDeviceOnline(this)) {
				MobileAds.initialize(this, Constants.getAdmobAppId(sharedPreferences));
				Utils.loadBannerAd(this, adContainer, Constants.getBannerAdUnitIds(sharedPreferences), 0);
			} else {
				Utils.hideAd(adContainer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMeaning(final String word) {
		final StringBuilder meaning = new StringBuilder();
		new MyAsyncTask() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void doInBackground() {
				DatabaseAccessor accessor = null;
				try {
					DatabaseHelper.manageDatabase(PopupActivity.this, false);
					accessor = new DatabaseAccessor(PopupActivity.this);
					accessor.createTablesAndPorcess();
					// Any Latin letter marks the text as English, as with "café" or "a1", and its
					// meanings are listed. Text without one goes to the reverse lookup, which
					// lists the English words it means.
					if (word.matches(".*[A-Za-z].*")) {
						SparseArray<String> idsToPS = new SparseArray<String>();
						// Only the id-to-name map is used; the other three collections are thrown
						// away.
						accessor.initTypeMapping(idsToPS, new HashMap<String, Integer>(), new ArrayList<String>(), new ArrayList<Integer>());
						for (String[] row : accessor.getMeanings(word)) {
							// Each row is {part of speech id, meaning, synonyms}. With id 2 named
							// "verb", the row {"2", m, "run"} becomes "verb: m (run)"; a null id
							// or an unknown id leaves the prefix off.
							String ps = row[0] == null ? null : idsToPS.get(Integer.parseInt(row[0]));
							meaning.append(ps == null ? "" : ps + ": ").append(row[1]);
							if (row[2] != null) meaning.append(" (").append(row[2]).append(")");
							meaning.append("\n");
						}
					} else {
						meaning.append(TextUtils.join(", ", accessor.getEnglishWords(word)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The database is closed even when a query throws.
					if (accessor != null) accessor.closeDB();
				}
			}

			@Override
			public void onPostExecute() {
				// An empty builder, from no match or a failed query, shows the not-found text with
				// the word. trim drops the final newline of the last meaning.
				try {
					((TextView) findViewById(R.id.tv_popup_meaning)).setText(meaning.length() == 0 ?
							getString(R.string.popup_word_not_found, word) : meaning.toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The database lives where the Application puts it.
	 */
	@Override
	public File getDatabasePath(String name) {
		// Delegates, so a database lookup through this activity gets the same file as through the
		// Application.
		return getApplication().getDatabasePath(name);
	}
}
