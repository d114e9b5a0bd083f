/*
 * Robolectric tests of Arabic text in DictionaryActivity. The first test checks that, with the
 * app's own font, every distinct meaning in the bundled database is shaped into a different shown
 * string that formatInput turns back exactly, and it adds fixed shaping cases. The second test
 * drives the built-in keyboard view through its letter, shift, symbols, backspace, enter and hide
 * keys and checks the search field and the details list. Both tests commit preferences before
 * AppDriver.start, because the activity reads them while it starts. The tap helper checks the
 * shown layout key by key before touching, so a wrong layout switch fails the test instead of
 * typing a wrong character.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.preference.PreferenceManager;

import com.zalnotor.custom.keyboard.ArabicKeyboard;
import com.zalnotor.custom.keyboard.LatinKeyboardView;
import com.zalnotor.db.DatabaseHelper;
import com.zalnotor.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArabicTest {

	// J13
	@Test
	public void ownFontShowsPresentationFormsThatGoBackToTheDictionaryWords() {
		// Committed before the activity starts. False selects the app's own typeface, which the
		// assertNotSame below confirms is not the default.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(Constants.KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE, false).commit();
		DictionaryActivity activity = AppDriver.start();
		assertNotSame(Typeface.DEFAULT, activity.getToTypeface());

		List<String> words = new ArrayList<>();
		// Opens the same database file the app uses, read-only, to collect every distinct meaning.
		// The finally block closes it even if the query throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseHelper.getDatabaseFile(activity, Constants.DB_VERSION).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = db.rawQuery("SELECT DISTINCT meaning FROM meanings", null)) {
			while (cursor.moveToNext()) words.add(cursor.getString(0));
		} finally {
			db.close();
		}
		// Keeps an empty or near-empty table from letting the loop pass with nothing checked.
		assertTrue(words.size() > 40);
		// Each word must change when shaped and then come back unchanged through formatInput, so
		// shaping loses nothing on any dictionary meaning.
		for (String word : words) {
			String shown = activity.getFormattedString(word);
			assertNotEquals(word, shown);
			assertEquals(word, activity.formatInput(shown));
		}
		// kaf initial, teh medial, alef final, beh isolated: alef joins only to its right
		assertEquals("\uFEDB\uFE98\uFE8E\uFE8F", activity.getFormattedString("كتاب"));
		// lam-alef is one ligature, final after a joining letter, isolated alone; other text stays
		assertEquals("\uFED7\uFEE0\uFEF4\uFEFC", activity.getFormattedString("قليلا"));
		assertEquals("\uFEFB book", activity.getFormattedString("لا book"));
		// The reverse direction on mixed text: the ligature becomes lam and alef again, and the
		// Latin word stays as it is.
		assertEquals("قليلا book", activity.formatInput("\uFED7\uFEE0\uFEF4\uFEFC book"));
		// marks between letters do not break the joining
		assertEquals("\uFE91\u064E\uFEF4\u0652\uFE96", activity.getFormattedString("بَيْت"));
		// reversreInput reverses the character order, so the four letters come back last to first.
		assertEquals("باتك", activity.reversreInput("كتاب"));
	}

	// J12
	@Test
	public void homeKeyboardTypesAnArabicWordThatIsSearched() {
		// The built-in keyboard is on and the KEY_SHOW_BUILTIN_KEYBOARD flag is off before start,
		// so the tap below opens the keyboard without the choice dialog that HomeTest answers.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(Constants.KEY_BUILT_IN_KEYBOARD_ON_OFF, true).putBoolean("KEY_SHOW_BUILTIN_KEYBOARD", false).commit();
		DictionaryActivity activity = AppDriver.start();
		View home = AppDriver.screen(activity, 0);
		AutoCompleteTextView field = home.findViewById(R.id.search_edit_text);
		LatinKeyboardView keyboardView = home.findViewById(R.id.keyboard_view);
		field.requestFocus();
		field.performClick();
		// Advances the main looper by 300 ms so the delayed work that shows the keyboard runs; the
		// view is visible only after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, keyboardView.getVisibility());
		assertTrue(keyboardView.getKeyboard() instanceof ArabicKeyboard);

		// a dictionary word; the enter key shows its English words
		for (String label : new String[]{"ك", "ب", "ي", "ر"}) tap(keyboardView, R.xml.qwerty, label);
		// Each letter tap appends to the field in order, giving the whole word.
		assertEquals("كبير", field.getText().toString());
		tap(keyboardView, R.xml.qwerty, "↵");
		// The screen is fetched again because the search put a details screen on top; its first
		// two groups are the English words for the Arabic one.
		ExpandableListAdapter details = ((ExpandableListView) AppDriver.screen(activity, 0).findViewById(R.id.word_details_list)).getExpandableListAdapter();
		assertEquals("big (adjective)", String.valueOf(details.getGroup(0)));
		assertEquals("large (adjective)", String.valueOf(details.getGroup(1)));
		// Back returns to the search screen, and after the delay the keyboard is shown again.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, keyboardView.getVisibility());

		// Backspace removes the last character ("كبير" becomes "كبي"), and three more presses
		// empty the field.
		tap(keyboardView, R.xml.qwerty, "⌫");
		assertEquals("كبي", field.getText().toString());
		for (int i = 0; i < 3; i++) tap(keyboardView, R.xml.qwerty, "⌫");
		assertEquals("", field.getText().toString());

		// shift gives the alefs with hamza and goes back; the symbols switch gives digits and punctuation
		tap(keyboardView, R.xml.qwerty, "⇧");
		// Every tap first asserts the layout on screen: shift shows qwerty_shift, and pressing
		// shift there brings back qwerty for the next two letters.
		tap(keyboardView, R.xml.qwerty_shift, "أ");
		tap(keyboardView, R.xml.qwerty_shift, "⇧");
		tap(keyboardView, R.xml.qwerty, "ح");
		tap(keyboardView, R.xml.qwerty, "ب");
		assertEquals("أحب", field.getText().toString());
		// "123" opens the symbols layout, its shift opens symbols_shift, and "أبج" returns to the
		// letters. The text builds up as أحب, then ؟, ١ and #, then a space and "لأ".
		tap(keyboardView, R.xml.qwerty, "123");
		tap(keyboardView, R.xml.symbols, "؟");
		tap(keyboardView, R.xml.symbols, "١");
		tap(keyboardView, R.xml.symbols, "⇧");
		tap(keyboardView, R.xml.symbols_shift, "#");
		tap(keyboardView, R.xml.symbols_shift, "أبج");
		tap(keyboardView, R.xml.qwerty, "␣");
		tap(keyboardView, R.xml.qwerty, "لأ");
		assertEquals("أحب؟١# لأ", field.getText().toString());
		// The keyboard key hides the view completely (GONE, not INVISIBLE).
		tap(keyboardView, R.xml.qwerty, "⌨");
		assertEquals(View.GONE, keyboardView.getVisibility());
	}

	/** Taps the key with this label, after checking that the view shows that layout. */
	private static void tap(LatinKeyboardView keyboardView, int layout, String label) {
		// A fresh Keyboard inflated from the layout resource is the reference to compare the shown
		// keyboard against.
		List<Keyboard.Key> expected = new Keyboard(keyboardView.getContext(), layout).getKeys();
		List<Keyboard.Key> shown = keyboardView.getKeyboard().getKeys();
		assertEquals(expected.size(), shown.size());
		int index = -1;
		for (int i = 0; i < expected.size(); i++) {
			// Only the first code of each key is compared, in order, so equal counts and equal
			// codes mean the same layout is shown.
			assertEquals(expected.get(i).codes[0], shown.get(i).codes[0]);
			// If two keys share a label, the last one wins.
			if (label.equals(String.valueOf(expected.get(i).label))) index = i;
		}
		if (index < 0) fail("no key " + label);
		// The key from the shown keyboard is touched, so its position comes from the view's own
		// layout.
		AppDriver.touch(keyboardView, shown.get(index));
	}
}
