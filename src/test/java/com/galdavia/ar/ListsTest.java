/*
 * Drives the dictionary app's favorites, search history and added-words screens under Robolectric
 * through the activity's tabs. Each test fills the lists by looking words up through the home
 * screen, opens a list from the navigation drawer, then checks the texts the list shows, the
 * screens pushed on each tab's ViewAnimator stack and the rows stored through the
 * DatabaseAccessor. The helpers share the activity and accessor fields set before each test. The
 * list helpers idle or lay the ListView out before reading, so adapters and row views exist when
 * they are used.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.android.material.navigation.NavigationView;
import com.zalnotor.db.DatabaseAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Reassigned before every test by start; the helpers read both.
	 */
	private DictionaryActivity activity;
	private DatabaseAccessor accessor;

	@Before
	public void start() {
		activity = AppDriver.start();
		accessor = activity.getDatabaseAccessor();
	}

	@Test
	public void favoritesAreListedOpenedAndRemoved() {
		// An English and an Arabic word are each looked up and favorited from the screen on top of
		// tab 0; the Arabic one goes to the other-language list, not the English one.
		for (String word : new String[]{"book", "كتاب"}) {
			search(word);
			AppDriver.screen(activity, 0).findViewById(R.id.button_favorite).performClick();
		}
		open(R.id.nav_favorite, 1);
		ListView english = list(1, R.id.list_view_favorites_en);
		assertEquals(Arrays.asList("book"), items(english));
		// The other-language list is compared with getFormattedString of the word, so it shows the
		// formatted text rather than the stored word.
		assertEquals(Arrays.asList(activity.getFormattedString("كتاب")), items(list(1, R.id.list_view_favorites_other)));

		// Tapping a favorite pushes a second screen on tab 1's stack, and that screen is not the
		// list; back pops it, leaving one child.
		tap(english, 0);
		assertEquals(2, stack(1).getChildCount());
		assertNull(AppDriver.screen(activity, 1).findViewById(R.id.list_view_favorites_en));
		activity.onBackPressed();
		assertEquals(1, stack(1).getChildCount());

		// performLongClick needs a real row view, which exists only after layOut. The long click
		// asks for confirmation first, and only the English favorite is removed while the Arabic
		// one stays.
		layOut(english);
		english.getChildAt(0).performLongClick();
		confirm();
		assertTrue(items(english).isEmpty());
		assertFalse(accessor.isFavorite("book", true));
		assertTrue(accessor.isFavorite("كتاب", false));
		// Back on the bare favorites list leaves the tab and returns to tab 0.
		activity.onBackPressed();
		assertEquals(0, activity.getCurrentTab());
	}

	@Test
	public void historyListsAreSortedOpenedAndLimited() {
		// Three English look-ups plus one Arabic one, which is kept in a separate history from the
		// English words.
		for (String word : new String[]{"water", "book", "sun", "كتاب"}) search(word);
		open(R.id.nav_history, 2);
		View menu = AppDriver.screen(activity, 2);
		// By time the newest comes first: sun, book, water is the reverse of the look-up order.
		menu.findViewById(R.id.button_history_order_by_time).performClick();
		assertEquals(Arrays.asList("sun", "book", "water"), items(list(2, R.id.list_view_history)));
		// Each order button pushes a list screen on tab 2; back pops it so the menu's next button
		// can be pressed.
		activity.onBackPressed();
		menu.findViewById(R.id.button_history_order_by_alphabetical).performClick();
		ListView alphabetical = list(2, R.id.list_view_history);
		assertEquals(Arrays.asList("book", "sun", "water"), items(alphabetical));
		// Item 1 of the alphabetical list is sun; tapping it pushes a third screen, and two backs
		// leave only the menu.
		tap(alphabetical, 1);
		assertEquals(3, stack(2).getChildCount());
		activity.onBackPressed();
		activity.onBackPressed();
		assertEquals(1, stack(2).getChildCount());

		menu.findViewById(R.id.button_history_other_order_by_time).performClick();
		assertEquals(Arrays.asList(activity.getFormattedString("كتاب")), items(list(2, R.id.list_view_history)));
		activity.onBackPressed();

		// at most 50 entries once the settings say so: the 51st look-up drops the oldest; the list
		// shown is read again when its tab comes back
		menu.findViewById(R.id.button_history_order_by_time).performClick();
		// Tab 4 holds the settings; spinner position 0 is expected to set the limit to 50, and
		// waitFor polls until the activity reports it.
		activity.setCurrentTab(4);
		((Spinner) AppDriver.screen(activity, 4).findViewById(R.id.spinner_max_number_of_entry_in_history)).setSelection(0);
		AppDriver.waitFor(() -> activity.getMaximimNumberOfHistoryEntries() == 50);
		// Water, book and sun plus 47 inserted words make 50 English entries, the limit; happy is
		// the 51st, so water, the oldest, drops out and book becomes entry 49, the last.
		for (int i = 0; i < 47; i++) {
			accessor.addHistory("w" + i, true, activity.getMaximimNumberOfHistoryEntries());
		}
		activity.setCurrentTab(0);
		search("happy");
		activity.setCurrentTab(2);
		// Index 0 is the newest, since the list shown is the one ordered by time.
		List<String> shown = items(list(2, R.id.list_view_history));
		assertEquals(50, shown.size());
		assertEquals("happy", shown.get(0));
		assertFalse(shown.contains("water"));
		assertEquals("book", shown.get(49));
	}

	@Test
	public void wordsAreAddedEditedAndDeleted() {
		// Tab 5 holds the screen for adding and editing words.
		open(R.id.nav_add_or_edit_words, 5);
		View screen = AppDriver.screen(activity, 5);
		EditText word = screen.findViewById(R.id.edit_text_added_word);
		EditText meaning = screen.findViewById(R.id.edit_text_added_word_meaning);
		Spinner partOfSpeech = screen.findViewById(R.id.spinner_added_word_ps);
		ListView added = screen.findViewById(R.id.list_view_added_words);

		// a word or meaning left empty is refused
		meaning.setText("حمار وحشي");
		screen.findViewById(R.id.button_add_word).performClick();
		assertRefused();
		word.setText("zebra");
		// A meaning of a single space is refused like an empty one.
		meaning.setText(" ");
		screen.findViewById(R.id.button_add_word).performClick();
		assertRefused();
		// Neither refused attempt stored the word.
		assertNull(accessor.getWordInfo("zebra"));

		meaning.setText("حمار وحشي");
		// The part of speech is picked by its index in getAllPS_VALUES, so the spinner entries
		// follow that list's order.
		partOfSpeech.setSelection(activity.getAllPS_VALUES().indexOf("noun"));
		screen.findViewById(R.id.button_add_word).performClick();
		AppDriver.idle();
		// A successful add clears the word field and adds one row to the added-words list.
		assertEquals("", word.getText().toString());
		assertEquals(1, added.getAdapter().getCount());
		// home offers and shows it
		activity.setCurrentTab(0);
		AutoCompleteTextView field = stack(0).getChildAt(0).findViewById(R.id.search_edit_text);
		// Typing a prefix fills the home field's suggestion adapter, and the new word is its first
		// item.
		field.setText("zeb");
		assertEquals("zebra", field.getAdapter().getItem(0));
		search("zebra");
		ExpandableListAdapter details = ((ExpandableListView) AppDriver.screen(activity, 0).findViewById(R.id.word_details_list)).getExpandableListAdapter();
		// The details list groups meanings by part of speech: group 0 is noun, and its first child
		// prints as a one-element list holding the meaning.
		assertEquals("noun", String.valueOf(details.getGroup(0)));
		assertEquals("[حمار وحشي]", String.valueOf(details.getChild(0, 0)));
		activity.setCurrentTab(5);

		// Tapping the added word loads it back into the fields, with the meaning formatted. Saving
		// replaces the meaning instead of adding a second word, so getAddedWords still has one
		// entry.
		tap(added, 0);
		assertEquals("zebra", word.getText().toString());
		assertEquals(activity.getFormattedString("حمار وحشي"), meaning.getText().toString());
		meaning.setText("حمار");
		screen.findViewById(R.id.button_save_word).performClick();
		// Each getMeanings row is a String array whose index 1 holds the meaning text.
		assertEquals("حمار", accessor.getMeanings("zebra").get(0)[1]);
		assertEquals(1, accessor.getAddedWords().size());

		tap(added, 0);
		// Delete asks for confirmation; only after confirm is the word gone from both the database
		// and the list.
		screen.findViewById(R.id.button_delete_word).performClick();
		confirm();
		assertNull(accessor.getWordInfo("zebra"));
		assertEquals(0, added.getAdapter().getCount());
	}

	/**
	 * Selects the drawer item the way the navigation view would, then checks that the expected tab
	 * is current.
	 */
	private void open(int drawerItem, int tab) {
		Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
		activity.onNavigationItemSelected(drawer.findItem(drawerItem));
		assertEquals(tab, activity.getCurrentTab());
	}

	/** Looks the word up through the home screen's field and search button. */
	private void search(String word) {
		// Child 0 is the bottom of tab 0's stack, so look-ups use the home screen even while other
		// screens are pushed above it.
		View home = stack(0).getChildAt(0);
		((TextView) home.findViewById(R.id.search_edit_text)).setText(word);
		home.findViewById(R.id.button_search).performClick();
		AppDriver.idle();
	}

	private ViewAnimator stack(int tab) {
		// tab_content holds one ViewAnimator per tab, indexed by tab number, and each tab's
		// screens are stacked as its children.
		return (ViewAnimator) ((ViewAnimator) activity.findViewById(R.id.tab_content)).getChildAt(tab);
	}

	private ListView list(int tab, int id) {
		// Idles first, so a list pushed by the last click is in place before the tab's screen is
		// read.
		AppDriver.idle();
		return AppDriver.screen(activity, tab).findViewById(id);
	}

	/** The texts that the list shows. */
	private static List<String> items(ListView list) {
		// Each row is built from the adapter instead of being read from the ListView's children,
		// so rows never laid out are included; every row must have a text1 TextView.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
		}
		return texts;
	}

	private static void layOut(ListView list) {
		// A fixed 480 by 4000 pixel size makes the ListView create row views, which getChildAt and
		// performLongClick need, with room for the few rows these tests use.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}

	private static void tap(ListView list, int position) {
		layOut(list);
		// Clicks through the list's item-click listener, passing the laid-out row view and its id.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		AppDriver.idle();
	}

	private static void confirm() {
		// Presses the positive button of the dialog shown most recently, then idles so its action
		// finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		AppDriver.idle();
	}

	/**
	 * Asserts that the latest dialog is showing the word-and-meaning-needed message, then closes
	 * it with its positive button before the next attempt.
	 */
	private void assertRefused() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.lists_word_and_meaning_needed), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.button_positive).performClick();
	}
}
