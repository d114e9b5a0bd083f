/*
 * Robolectric tests of the home tab: the search field's suggestions, the details screen opened
 * above it, links and long presses that open more words, back navigation, speech, share and copy,
 * shared text, favorites, the camera button and the built-in keyboard. The tab's screens are the
 * children of the ViewAnimator returned by stack. Opening a word adds a child and back removes the
 * top one, so the tests count children to follow navigation. field always reads the search field
 * from child 0, while top gives the screen whose word and details lists the assertions read.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.preference.PreferenceManager;

import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static ViewAnimator stack(DictionaryActivity activity) {
		// The first child of tab_content is the home tab's own animator; its child count is the
		// number of screens opened.
		return (ViewAnimator) ((ViewAnimator) activity.findViewById(R.id.tab_content)).getChildAt(0);
	}

	private static View top(DictionaryActivity activity) {
		return AppDriver.screen(activity, 0);
	}

	private static AutoCompleteTextView field(DictionaryActivity activity) {
		// Always child 0, the search screen, even while a details screen is on top.
		return stack(activity).getChildAt(0).findViewById(R.id.search_edit_text);
	}

	private static void search(DictionaryActivity activity, String text) {
		field(activity).setText(text);
		// Clicks search and then runs the posted work, so the details screen exists when the call
		// returns.
		stack(activity).getChildAt(0).findViewById(R.id.button_search).performClick();
		AppDriver.idle();
	}

	private static String shownWord(DictionaryActivity activity) {
		return ((TextView) top(activity).findViewById(R.id.word_text_view)).getText().toString();
	}

	/** Each group of the shown details as "title: [child], [child]". */
	private static List<String> groups(DictionaryActivity activity) {
		ExpandableListAdapter adapter = ((ExpandableListView) top(activity).findViewById(R.id.word_details_list)).getExpandableListAdapter();
		List<String> groups = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			StringBuilder sb = new StringBuilder(adapter.getGroup(g) + ":");
			// The first child follows one space and later children follow a comma, so a group with
			// children A and B reads "title: A, B".
			for (int c = 0; c < adapter.getChildrenCount(g); c++) sb.append(c == 0 ? " " : ", ").append(adapter.getChild(g, c));
			groups.add(sb.toString());
		}
		return groups;
	}

	private static View childView(DictionaryActivity activity, int group, int child) {
		ExpandableListView list = top(activity).findViewById(R.id.word_details_list);
		// Builds the child view straight from the adapter, with no view to reuse, rather than
		// reading a row on screen.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
	}

	private static void key(View view, int keyCode) {
		// A down and then an up event make one key press; idle lets its effects run.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		AppDriver.idle();
	}

	/**
	 * Touches the first key whose primary code matches, and fails with AssertionError when none
	 * does.
	 */
	private static void tapKey(KeyboardView keyboardView, int code) {
		for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
			if (key.codes[0] != code) continue;
			AppDriver.touch(keyboardView, key);
			return;
		}
		throw new AssertionError("no key " + code);
	}

	@Test
	public void typedPrefixOffersWordsAndTheChosenOneShowsItsGroupsAndGoesIntoHistory() {
		// A font factor of 1.5 is committed before start, so suggestion rows are taller than at
		// the default size.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putFloat("KEY_FONT_FACTOR_ENGLISH", 1.5f).commit();
		DictionaryActivity activity = AppDriver.start();
		AutoCompleteTextView field = field(activity);
		field.requestFocus();
		field.setText("h");
		ListAdapter adapter = field.getAdapter();
		assertEquals(5, adapter.getCount());
		// in large type the five rows do not fit, so the list takes the rows that do
		int height = field.getDropDownHeight();
		// The drop-down height must be positive and within the activity's maximum; the message
		// shows both numbers if it is not.
		assertTrue(height + " of " + activity.getMaxDrowdownHeight(), height > 0 && height <= activity.getMaxDrowdownHeight());
		field.setText("ha");
		adapter = field.getAdapter();
		// "ha" narrows the five suggestions to two, in this order.
		assertEquals(Arrays.asList("happy", "hate"), Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
		assertEquals(2, adapter.getCount());
		// Robolectric's window stays GONE, so the field does not open its list by itself; tap the first row
		field.showDropDown();
		ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		popup.getListView().performItemClick(null, 0, 0);
		AppDriver.idle();

		// Choosing a row opens the details screen above the search screen: two children.
		assertEquals(2, stack(activity).getChildCount());
		assertEquals("happy", shownWord(activity));
		assertEquals("/ˈhæpi/", ((TextView) top(activity).findViewById(R.id.phonetic_text_view)).getText().toString());
		// Groups come in this order: the part of speech with its translations, then definition,
		// example and antonyms.
		assertEquals(Arrays.asList("adjective: [سعيد, glad, joyful]", "DEFINITION: [null, Feeling or showing pleasure.]",
				"EXAMPLE: [null, The children were happy to see the snow.]", "ANTONYMS: [null, sad, unhappy]"), groups(activity));
		assertEquals("سعيد", ((TextView) childView(activity, 0, 0).findViewById(R.id.top_view)).getText().toString());
		// Only the English history gets the word, and the changed flag is set.
		assertEquals(Arrays.asList("happy"), activity.getDatabaseAccessor().getHistory(true, "add_time DESC"));
		assertTrue(activity.isHistoryChanged());

		activity.onBackPressed();
		assertEquals(1, stack(activity).getChildCount());
	}

	@Test
	public void settingsLeaveOutParts_unknownAndEmptyTextsOpenNothing_enterSearches() {
		DictionaryActivity activity = AppDriver.start();
		// With definition, example, antonyms and phonetics turned off, only the part-of-speech
		// group remains and the phonetic view is GONE.
		activity.setShowDef(false);
		activity.setShowExample(false);
		activity.setShowAntonyms(false);
		activity.setShowPhoneticsSymbol(false);
		// Limits suggestions to one, which "b" shows below.
		activity.setNumberOfWordsInSuggestion(1);
		search(activity, "big");
		assertEquals(Arrays.asList("adjective: [كبير, large, huge]"), groups(activity));
		assertEquals(View.GONE, top(activity).findViewById(R.id.phonetic_text_view).getVisibility());
		activity.onBackPressed();

		AutoCompleteTextView field = field(activity);
		field.setText("b");
		assertEquals(1, field.getAdapter().getCount());
		// With auto search off, typing installs no suggestion adapter.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("KEY_AUTO_SEARCH_ON_OFF", false).commit();
		field.setText("bo");
		assertNull(field.getAdapter());

		// Blank input opens no dialog, so the count of shown dialogs stays the same.
		int dialogs = ShadowDialog.getShownDialogs().size();
		search(activity, "  ");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// An unknown word opens no screen and shows word_not_found with the word in it.
		search(activity, "zebra");
		assertEquals(1, stack(activity).getChildCount());
		assertEquals(activity.getString(R.string.word_not_found, "zebra"), dialogMessage());

		field.setText("book");
		// The enter key searches the field's text just as the search button does.
		key(field, KeyEvent.KEYCODE_ENTER);
		assertEquals("book", shownWord(activity));
		assertEquals("noun: [كتاب, volume, tome]", groups(activity).get(0));
		assertEquals("verb: [حجز, reserve]", groups(activity).get(1));
	}

	@Test
	public void arabicWordOpensItsEnglishWordsAndGoesIntoArabicHistory() {
		DictionaryActivity activity = AppDriver.start();
		field(activity).setText("كب");
		// An Arabic prefix suggests Arabic words.
		assertEquals("كبير", field(activity).getAdapter().getItem(0));
		search(activity, "كبير");
		// Each group title is an English word with its part of speech, and that word's meanings
		// are its children.
		assertEquals(Arrays.asList("big (adjective): [كبير, large, huge]", "large (adjective): [كبير, big, great]"), groups(activity));
		// The Arabic word goes only into the Arabic history (false); the English history stays
		// empty.
		assertEquals(Arrays.asList("كبير"), activity.getDatabaseAccessor().getHistory(false, "add_time DESC"));
		assertTrue(activity.getDatabaseAccessor().getHistory(true, "add_time DESC").isEmpty());
	}

	@Test
	public void tappedLinkAndLongPressedMeaningOpenTheirWordsAndBackReturns() {
		DictionaryActivity activity = AppDriver.start();
		search(activity, "big");
		// the antonyms group: "Small, Little", each a link
		TextView antonyms = childView(activity, 3, 0).findViewById(R.id.bottom_view);
		Spanned text = (Spanned) antonyms.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals("Small", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		// Clicking the first link opens "small" as a third screen.
		links[0].onClick(antonyms);
		assertEquals("small", shownWord(activity));
		assertEquals(3, stack(activity).getChildCount());

		// A long press on the first meaning opens that Arabic word in its own screen.
		childView(activity, 0, 0).performLongClick();
		assertEquals("صغير", shownWord(activity));
		assertTrue(groups(activity).contains("small (adjective): [صغير, little, tiny]"));

		// Two backs close the Arabic screen and "small", returning to "big"; a third leaves only
		// the search screen.
		activity.onBackPressed();
		activity.onBackPressed();
		assertEquals("big", shownWord(activity));
		activity.onBackPressed();
		assertEquals(1, stack(activity).getChildCount());
	}

	@Test
	public void speakButtonsSayTheWordAndItsMeaning() {
		DictionaryActivity activity = AppDriver.start();
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		while (!TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(check.getAction())) check = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		// Makes English and Arabic available before the init listener reports success.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech.addLanguageAvailability(new Locale("ar"));
		TextToSpeech tts = activity.getTextToSpeech();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Sets the music stream to half its maximum volume, so it is not muted.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);

		search(activity, "happy");
		top(activity).findViewById(R.id.button_speak_english).performClick();
		// The English button speaks the word and the other button speaks its first Arabic meaning.
		assertEquals("happy", shadowOf(tts).getLastSpokenText());
		top(activity).findViewById(R.id.button_speak_other).performClick();
		assertEquals("سعيد", shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void shareSendsAChooserAndCopyFillsTheClipboard() {
		DictionaryActivity activity = AppDriver.start();
		search(activity, "happy");
		top(activity).findViewById(R.id.button_share).performClick();
		// Item 0 of the share list starts a chooser whose send intent carries the text
		// "word:meaning".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("happy:سعيد", send.getStringExtra(Intent.EXTRA_TEXT));

		top(activity).findViewById(R.id.button_share).performClick();
		// Item 5 copies the word alone to the clipboard.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("happy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void sharedTextOpensItsDetailsAndALaterSearchReplacesThem() {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "happy");
		// A shared plain-text word opens the home tab on its details, with the word in the field.
		DictionaryActivity activity = AppDriver.launch(intent).get();
		assertEquals(0, activity.getCurrentTab());
		assertEquals("happy", shownWord(activity));
		assertEquals("happy", field(activity).getText().toString());

		// A search broadcast replaces the shown details: the stack stays at two screens and shows
		// the new word.
		activity.sendBroadcastMessage("BROADCAST_SEARCH_KEY", "book");
		assertEquals(2, stack(activity).getChildCount());
		assertEquals("book", shownWord(activity));
	}

	@Test
	public void favoriteButtonAddsAndRemovesTheShownWord() {
		DictionaryActivity activity = AppDriver.start();
		DatabaseAccessor accessor = activity.getDatabaseAccessor();
		search(activity, "كبير");
		TextView favorite = top(activity).findViewById(R.id.button_favorite);
		favorite.performClick();
		// An Arabic word is saved among the Arabic favorites (false) and not the English ones.
		assertTrue(accessor.isFavorite("كبير", false));
		assertFalse(accessor.isFavorite("كبير", true));
		// The button's label toggles between remove and add as the word's favorite state changes.
		assertEquals(activity.getString(R.string.remove_from_favorites), favorite.getText().toString());
		favorite.performClick();
		assertFalse(accessor.isFavorite("كبير", false));
		assertEquals(activity.getString(R.string.add_to_favorites), favorite.getText().toString());
	}

	@Test
	public void ocrButtonHidesWhileTypingAndOpensTheCamera() {
		DictionaryActivity activity = AppDriver.start();
		View ocr = stack(activity).getChildAt(0).findViewById(R.id.button_ocr);
		field(activity).setText("b");
		// Typing hides the camera button; clearing the field shows it again only if text
		// recognition is operational.
		assertEquals(View.GONE, ocr.getVisibility());
		field(activity).setText("");
		assertEquals(Utils.isTextRecognizerOperational(activity) ? View.VISIBLE : View.GONE, ocr.getVisibility());
		// With camera permission granted, the click goes on to start an activity.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ocr.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		while (started.getComponent() == null) started = shadowOf(activity).getNextStartedActivity();
		assertEquals(OCRDepActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void firstTapOffersTheBuiltInKeyboardWhoseKeysSearchUntilTheSettingTurnsItOff() {
		DictionaryActivity activity = AppDriver.start();
		AutoCompleteTextView field = field(activity);
		View keyboard = stack(activity).getChildAt(0).findViewById(R.id.keyboard_view);
		field.requestFocus();
		field.performClick();
		// The first tap asks which keyboard to use; the positive answer clears the popup flag, so
		// the question is not asked again.
		assertEquals(activity.getString(R.string.choose_keyboard), dialogMessage());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_positive).performClick();
		assertFalse(activity.isShowBuiltinKeyboardPopup());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		// its keys type an Arabic word, and its enter key searches it
		for (int code : new int[]{'ك', 'ب', 'ي', 'ر', 10}) tapKey((KeyboardView) keyboard, code);
		// The shown word is the shaped form of the typed text, so it equals getFormattedString of
		// the word.
		assertEquals(activity.getFormattedString("كبير"), shownWord(activity));
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, keyboard.getVisibility());

		// Turning the setting off hides the keyboard once posted work runs, and focusing the field
		// again does not bring it back.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("KEY_BUILT_IN_KEYBOARD_ON_OFF", false).commit();
		AppDriver.idle();
		assertEquals(View.GONE, keyboard.getVisibility());
		field.clearFocus();
		field.requestFocus();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, keyboard.getVisibility());
	}
}
