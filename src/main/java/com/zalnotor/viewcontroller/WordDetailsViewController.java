/*
 * Looks up a word in the database and builds the expandable list of its details, plus speak, share
 * and favorite buttons. The constructor does the lookup and returns early with isFound still false
 * when nothing matches; show reads isFound to decide between pushing the screen and showing an
 * alert. For a word in the other language, each English word it maps to adds its own groups
 * through addMeaningGroups. A found word is added to history, and onResume and the broadcast
 * handler keep the speak buttons and the favorite label current.
 */
package com.zalnotor.viewcontroller;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;
import com.zalnotor.adapters.WordDetailsExpandableListAdapter;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.items.ListItem;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The details of an English word: one group per part of speech whose children are [Arabic
 * meaning, English synonyms...], then the DEFINITION, EXAMPLE and ANTONYMS groups (children
 * [null, text...]) as the settings allow. For an Arabic word: the English words that it means,
 * each with its part-of-speech groups titled "word (part of speech)". A word that is found goes
 * into the history of its language.
 */
public class WordDetailsViewController extends AbstractViewController {

	private DictionaryActivity dictionaryActivity;
	/**
	 * Chooses the lookup path and also keys the history and favorites entries together with word.
	 */
	private final boolean isEnglish;
	private final List<ListItem> listItems = new ArrayList<ListItem>();
	/**
	 * Stays false when the lookup finds nothing or anything in the constructor throws before it is
	 * set.
	 */
	private boolean isFound;
	private String word;
	/**
	 * englishText and otherText feed the speak and share buttons. For an English word, otherText
	 * is its distinct meanings joined with ", ".
	 */
	private String englishText;
	private String otherText;
	private Button buttonSpeakEnglish, buttonSpeakOther, buttonFavorite;

	public WordDetailsViewController(AbstractTabRootManager tabRootManager, String word, boolean isEnglish) {
		super(tabRootManager, R.layout.word_details);
		this.isEnglish = isEnglish;
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
			String phonetic = null;
			if (isEnglish) {
				// Indexes used below: 0 the stored word, 1 phonetic, 2 definition, 3 example, 4
				// antonyms.
				String[] info = accessor.getWordInfo(word);
				// Returning here leaves isFound false and the buttons null, so show alerts instead
				// of pushing.
				if (info == null) return;
				// The stored form of the word is kept rather than the typed text.
				this.word = info[0];
				phonetic = info[1];
				List<String> meanings = new ArrayList<String>();
				addMeaningGroups(accessor, this.word, null, meanings);
				// A setting that is off passes null, so no group is added. Only the antonyms are
				// split on commas; the definition and example stay whole.
				addTextGroup("DEFINITION", dictionaryActivity.isShowDef() ? info[2] : null, false);
				addTextGroup("EXAMPLE", dictionaryActivity.isShowExample() ? info[3] : null, false);
				addTextGroup("ANTONYMS", dictionaryActivity.isShowAntonyms() ? info[4] : null, true);
				englishText = this.word;
				otherText = TextUtils.join(", ", meanings);
			} else {
				List<String> englishWords = accessor.getEnglishWords(word);
				if (englishWords.isEmpty()) return;
				this.word = word;
				for (String englishWord : englishWords) {
					// Passing the English word as the title prefix gives titles such as
					// "englishWord (part of speech)". No meanings are collected here, since
					// otherText is the looked-up word.
					addMeaningGroups(accessor, englishWord, englishWord, null);
				}
				englishText = TextUtils.join(", ", englishWords);
				otherText = word;
			}
			isFound = true;
			// The entry is recorded under this.word and capped at the activity's maximum number of
			// history entries.
			accessor.addHistory(this.word, isEnglish, dictionaryActivity.getMaximimNumberOfHistoryEntries());
			dictionaryActivity.setHistoryChanged(true);

			TextView wordTextView = findViewById(R.id.word_text_view);
			wordTextView.setTextColor(dictionaryActivity.getMainTextColor());
			if (isEnglish) {
				wordTextView.setText(this.word);
			} else {
				// Only the other-language word gets the target typeface and the activity's
				// formatting.
				wordTextView.setTypeface(dictionaryActivity.getToTypeface());
				wordTextView.setText(dictionaryActivity.getFormattedString(this.word));
			}
			// phonetic is set only on the English path, so for other words the view keeps its
			// layout default.
			if (phonetic != null && dictionaryActivity.isShowPhoneticsSymbol()) {
				TextView phoneticTextView = findViewById(R.id.phonetic_text_view);
				phoneticTextView.setTextColor(dictionaryActivity.getSecondaryTextColor());
				phoneticTextView.setText(phonetic);
				phoneticTextView.setVisibility(View.VISIBLE);
			}

			buttonSpeakEnglish = initButton(R.id.button_speak_english);
			buttonSpeakOther = initButton(R.id.button_speak_other);
			buttonFavorite = initButton(R.id.button_favorite);
			// The share button is styled but kept in no field; its listener is attached by id
			// below.
			initButton(R.id.button_share);
			// One listener serves all four buttons and dispatches on the view id.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (v.getId() == R.id.button_speak_english) {
							dictionaryActivity.speak(englishText, true);
						} else if (v.getId() == R.id.button_speak_other) {
							dictionaryActivity.speak(otherText, false);
						} else if (v.getId() == R.id.button_share) {
							dictionaryActivity.showShareOrCopyOption(englishText, otherText);
						} else if (v.getId() == R.id.button_favorite) {
							toggleFavorite();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			buttonSpeakEnglish.setOnClickListener(onClickListener);
			buttonSpeakOther.setOnClickListener(onClickListener);
			buttonFavorite.setOnClickListener(onClickListener);
			findViewById(R.id.button_share).setOnClickListener(onClickListener);

			ExpandableListView listView = findViewById(R.id.word_details_list);
			listView.setAdapter(new WordDetailsExpandableListAdapter(dictionaryActivity, listItems, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pushes the details of the text on the tab of the given screen, or says that the dictionary
	 * lacks it.
	 */
	static void show(AbstractViewController from, String text, boolean isEnglish) {
		// Building the controller runs the lookup and records history before isFound is checked.
		// For a missing word, nothing is pushed and word_not_found is shown, formatted with the
		// text.
		WordDetailsViewController wordDetailsViewController = new WordDetailsViewController(from.getTabRootManager(), text, isEnglish);
		if (wordDetailsViewController.isFound) {
			from.pushViewController(wordDetailsViewController);
		} else {
			Utils.showAlertMessage(from.getActivity(), from.getString(R.string.word_not_found, text));
		}
	}

	/**
	 * A tapped underlined word (isEnglish true) or a long-pressed meaning (false) opens its details.
	 */
	public void textLinkClicked(String text, boolean isEnglish) {
		show(this, text, isEnglish);
	}

	private void addMeaningGroups(DatabaseAccessor accessor, String englishWord, String titlePrefix, List<String> meanings) {
		// Groups are keyed by the part-of-speech id string, so all rows with the same id share one
		// group, while listItems keeps the order in which each id was first seen.
		Map<String, ListItem> groups = new HashMap<String, ListItem>();
		for (String[] meaning : accessor.getMeanings(englishWord)) {
			ListItem item = groups.get(meaning[0]);
			if (item == null) {
				// meaning[0] must be a decimal string; otherwise parseInt throws, the constructor
				// catches it and isFound stays false.
				String ps = dictionaryActivity.getForwordMappingValue(Integer.parseInt(meaning[0]));
				item = new ListItem(titlePrefix == null ? ps : titlePrefix + " (" + ps + ")", new ArrayList<List<String>>());
				groups.put(meaning[0], item);
				listItems.add(item);
			}
			List<String> child = new ArrayList<String>();
			child.add(meaning[1]);
			// The child row becomes [meaning, synonyms...]; null synonyms leave just [meaning].
			if (meaning[2] != null) child.addAll(split(meaning[2]));
			item.getVals().add(child);
			// Repeated meanings are skipped, so rows a, a, b give otherText "a, b".
			if (meanings != null && !meanings.contains(meaning[1])) meanings.add(meaning[1]);
		}
	}

	private void addTextGroup(String key, String text, boolean isCommaSeparated) {
		if (text != null) {
			List<String> child = new ArrayList<String>();
			// The null first entry marks a text group that has no meaning heading, matching the
			// [null, text...] shape.
			child.add(null);
			if (isCommaSeparated) {
				child.addAll(split(text));
			} else {
				child.add(text);
			}
			List<List<String>> vals = new ArrayList<List<String>>();
			vals.add(child);
			listItems.add(new ListItem(key, vals));
		}
	}

	private static List<String> split(String commaSeparated) {
		// Trims the ends, then splits on commas together with any spaces around them: " big ,
		// large,huge " gives [big, large, huge].
		return Arrays.asList(commaSeparated.trim().split("\\s*,\\s*"));
	}

	private Button initButton(int id) {
		Button button = findViewById(id);
		button.setBackgroundResource(dictionaryActivity.getBackgroudHomeButtons());
		button.setTextColor(dictionaryActivity.getButtonTextSelecter());
		return button;
	}

	private void toggleFavorite() {
		DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
		// Toggles by the stored state, not by the button label, so the database decides.
		if (accessor.isFavorite(word, isEnglish)) {
			accessor.removeFavorite(word, isEnglish);
		} else {
			accessor.addFavorite(word, isEnglish);
		}
		// When this message reaches the controller, broadcastMessageReceived calls
		// showFavoriteState, which updates the label.
		dictionaryActivity.sendBroadcastMessage(Constants.KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME, null);
	}

	private void showFavoriteState() {
		buttonFavorite.setText(dictionaryActivity.getDatabaseAccessor().isFavorite(word, isEnglish) ? R.string.remove_from_favorites : R.string.add_to_favorites);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Utils.hideKeyboard(getActivity());
			// without an initialised TextToSpeech yet, speak() offers to check the voices
			boolean isTTSUnknown = dictionaryActivity.getTextToSpeech() == null;
			// While TextToSpeech is null, both buttons stay visible. Once it exists, each button
			// shows only if its language is available.
			buttonSpeakEnglish.setVisibility(isTTSUnknown || dictionaryActivity.isFromLanguageTTSAvailable() ? View.VISIBLE : View.GONE);
			buttonSpeakOther.setVisibility(isTTSUnknown || dictionaryActivity.isToLanguageTTSAvailable() ? View.VISIBLE : View.GONE);
			// Re-reads the database on each resume so the label matches the stored state.
			showFavoriteState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void broadcastMessageReceived(String message, String extraMessage) {
		try {
			// Any other message is ignored.
			if (Constants.KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME.equals(message)) {
				showFavoriteState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
