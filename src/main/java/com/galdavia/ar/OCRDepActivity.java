/*
 * Lets the user pick a word from a photo. onCreate asks a camera app for a picture right away, and
 * onActivityResult hands the returned bitmap to read. read runs the text recogniser in a
 * MyAsyncTask and gives the distinct words to showWords for the list. Tapping a word sends it to
 * DictionaryActivity as shared plain text and closes this screen. The shown list is kept in words
 * and saved across recreation, so a restored activity shows it again instead of reopening the
 * camera.
 */
package com.galdavia.ar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Reads words with the camera: takes a picture, runs the text recogniser on it and lists the
 * distinct words it read; a chosen word is looked up in DictionaryActivity.
 */
public class OCRDepActivity extends Activity {

	/**
	 * Request code matched in onActivityResult to pick out the camera's result.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 2130;
	private static final String KEY_WORDS = "KEY_OCR_WORDS";
	private TextRecognizer textRecognizer;
	private TextView messageView;
	private ListView wordListView;
	private LinearLayout adContainer;
	/**
	 * The words listed last. It stays null until showWords runs, and onActivityResult checks it to
	 * decide whether a cancelled capture should close the activity.
	 */
	private ArrayList<String> words;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocr_activity);
		setTitle(R.string.ocr_title);
		messageView = findViewById(R.id.ocr_message);
		wordListView = findViewById(R.id.ocr_word_list);
		adContainer = findViewById(R.id.ocr_ad_container);
		textRecognizer = new TextRecognizer.Builder(this).build();
		wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lookUp((String) parent.getItemAtPosition(position));
			}
		});
		findViewById(R.id.ocr_take_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		// Ad setup errors are only printed, so the rest of onCreate still runs.
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			if (Constants.isShowAdsInOCR(sp) && !Utils.isPurchased(sp) && Utils.isDeviceOnline(this)) {
				MobileAds.initialize(this, Constants.getAdmobAppId(sp));
				Utils.loadBannerAd(this, adContainer, Constants.getBannerAdUnitIds(sp), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A fresh start opens the camera at once. After recreation the saved list is shown again;
		// if none was saved, the screen waits for the button.
		if (savedInstanceState == null) {
			takePicture();
		} else if (savedInstanceState.getStringArrayList(KEY_WORDS) != null) {
			showWords(savedInstanceState.getStringArrayList(KEY_WORDS));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(KEY_WORDS, words);
	}

	private void takePicture() {
		try {
			// Thrown when no app handles the capture intent; the message then says there is no
			// camera.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
		} catch (ActivityNotFoundException e) {
			messageView.setText(R.string.ocr_no_camera);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_IMAGE_CAPTURE) return;
		Bitmap bitmap = null;
		try {
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				// With no output location in the intent, the camera app returns a small Bitmap in
				// the "data" extra. A failed cast lands in the catch and leaves bitmap null.
				bitmap = (Bitmap) data.getExtras().get("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			// no picture taken: back to where the camera was asked for, unless words are shown
			if (words == null) finish();
			return;
		}
		read(bitmap);
	}

	private void read(final Bitmap bitmap) {
		new MyAsyncTask() {
			// Filled by doInBackground and handed to showWords by onPostExecute.
			private final ArrayList<String> found = new ArrayList<>();

			@Override
			public void onPreExecute() {
				messageView.setText(R.string.ocr_reading);
				// The old list is removed while reading, so a stale word cannot be tapped.
				wordListView.setAdapter(null);
			}

			@Override
			public void doInBackground() {
				SparseArray<TextBlock> blocks = textRecognizer.detect(new Frame.Builder().setBitmap(bitmap).build());
				Set<String> distinct = new LinkedHashSet<>();
				for (int i = 0; i < blocks.size(); i++) {
					// Splits each block on runs of non-letters, so digits and punctuation separate
					// words. For example, ", Hi 2 hi!" gives "", "Hi" and "hi"; the empty piece is
					// skipped and both others become "hi". Lowercasing with a fixed locale keeps
					// the result independent of the device language. The LinkedHashSet drops
					// repeats but keeps first-seen order.
					for (String word : blocks.valueAt(i).getValue().split("[^\\p{L}]+")) {
						if (word.length() > 0) distinct.add(word.toLowerCase(Locale.ENGLISH));
					}
				}
				found.addAll(distinct);
			}

			@Override
			public void onPostExecute() {
				// A result that arrives after the activity began finishing is dropped.
				if (!isFinishing()) showWords(found);
			}
		}.start();
	}

	private void showWords(ArrayList<String> list) {
		words = list;
		messageView.setText(list.isEmpty() ? R.string.ocr_no_text : R.string.ocr_choose_word);
		wordListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list));
	}

	private void lookUp(String word) {
		try {
			Intent intent = new Intent(this, DictionaryActivity.class);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, word);
			startActivity(intent);
			// The OCR screen closes once the dictionary is started, so back from the dictionary
			// does not return to it.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the recogniser built in onCreate.
		textRecognizer.release();
		super.onDestroy();
	}
}
