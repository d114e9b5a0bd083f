/*
 * Runs the tests tab's four-choice quizzes end to end under Robolectric. Each test sets ten
 * questions per quiz in the preferences, opens tab 3, starts a quiz from a menu button and answers
 * every question, finding the right choice from the accessor's meanings. It then checks the
 * progress text, the choice colors, the final message, and the scores that are stored and listed.
 * startTest returns once either the first choice or the message view is visible, because a quiz
 * may show a message in place of questions.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class McqTest {

	/**
	 * The four choice views in order; choice scans them to find the right answer or a wrong one.
	 */
	private static final int[] CHOICES = {R.id.text_view_mcq_choice_1, R.id.text_view_mcq_choice_2, R.id.text_view_mcq_choice_3, R.id.text_view_mcq_choice_4};

	private static DictionaryActivity startOnTestsTab() {
		DictionaryActivity activity = AppDriver.start();
		// Ten questions per quiz; the answer loops below run exactly that many times.
		activity.getSharedPreferences().edit().putInt(Constants.KEY_NUMBER_OF_QUESTIONS_IN_TEST, 10).commit();
		activity.setCurrentTab(3);
		return activity;
	}

	/** Clicks a button of the tests menu and waits until the test shows a question or a message. */
	private static View startTest(DictionaryActivity activity, int buttonId) {
		AppDriver.screen(activity, 3).findViewById(buttonId).performClick();
		// The screen is read after the click, since the click puts the quiz screen on tab 3.
		final View view = AppDriver.screen(activity, 3);
		// Either outcome ends the wait, so the caller checks which one it got.
		AppDriver.waitFor(() -> view.findViewById(R.id.text_view_mcq_choice_1).getVisibility() == View.VISIBLE
				|| view.findViewById(R.id.text_view_mcq_message).getVisibility() == View.VISIBLE);
		return view;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The choice whose text is (right) or is not (!right) the given one. */
	private static TextView choice(View view, String rightText, boolean right) {
		for (int id : CHOICES) {
			// Returns the first choice for which the text match equals right: the matching choice
			// when right is true, the first differing one when false, and null when none
			// qualifies.
			if (text(view, id).equals(rightText) == right) return view.findViewById(id);
		}
		return null;
	}

	@Test
	public void englishToArabicTestAllRightEndsWithFullScoreListedFirst() {
		DictionaryActivity activity = startOnTestsTab();
		DatabaseAccessor accessor = activity.getDatabaseAccessor();
		// A saved 3 of 10 score of type 1 means the score list will hold two rows.
		accessor.saveScore(1, 3, 10);
		View mcq = startTest(activity, R.id.button_mcq_en_to_other);
		for (int i = 1; i <= 10; i++) {
			assertEquals(activity.getString(R.string.mcq_progress, i, 10), text(mcq, R.id.text_view_mcq_progress));
			String word = text(mcq, R.id.text_view_mcq_question);
			// The right choice shows the formatted first meaning of the question word; when
			// nothing matches, assertNotNull's message names the word.
			TextView right = choice(mcq, activity.getFormattedString(accessor.getMeanings(word).get(0)[1]), true);
			assertNotNull(word, right);
			right.performClick();
			// After a click the right choice takes the activity's correct color.
			assertEquals(activity.getCorrenctTextColor(), right.getCurrentTextColor());
			mcq.findViewById(R.id.button_mcq_next).performClick();
		}
		assertEquals(activity.getString(R.string.mcq_final_score, 10, 10), text(mcq, R.id.text_view_mcq_message));

		activity.onBackPressed();
		// Back returns to the tests menu. The scores list gets its adapter later, hence the wait.
		AppDriver.screen(activity, 3).findViewById(R.id.button_score).performClick();
		final ListView list = AppDriver.screen(activity, 3).findViewById(R.id.list_view_scores);
		AppDriver.waitFor(() -> list.getAdapter() != null);
		// The new 10 / 10 row, of type 0, comes before the saved 3 / 10 row.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(Utils.convertScoreTypeIdToDesc(activity, 0), text(row, R.id.text_view_score_desc));
		assertEquals("10 / 10", text(row, R.id.text_view_score));
		assertEquals("3 / 10", text(list.getAdapter().getView(1, null, list), R.id.text_view_score));
	}

	@Test
	public void arabicToEnglishWrongChoiceIsMarkedAndCountedAndEmptyHistoryIsTooFew() {
		DictionaryActivity activity = startOnTestsTab();
		DatabaseAccessor accessor = activity.getDatabaseAccessor();
		View mcq = startTest(activity, R.id.button_mcq_other_to_en);
		for (int i = 1; i <= 10; i++) {
			// The question shows a formatted meaning, and the right choice is the word one of
			// whose meanings formats to it; if several match, the last one scanned wins.
			String question = text(mcq, R.id.text_view_mcq_question);
			String rightWord = null;
			for (int id : CHOICES) {
				for (String[] meaning : accessor.getMeanings(text(mcq, id))) {
					if (activity.getFormattedString(meaning[1]).equals(question)) rightWord = text(mcq, id);
				}
			}
			assertNotNull(question, rightWord);
			TextView right = choice(mcq, rightWord, true);
			// On question 1 a wrong choice is tapped, and on the others the right one.
			TextView tapped = i == 1 ? choice(mcq, rightWord, false) : right;
			tapped.performClick();
			// Even after a wrong tap the right choice shows the correct color, and the tapped
			// choice shows the wrong color.
			assertEquals(activity.getCorrenctTextColor(), right.getCurrentTextColor());
			if (i == 1) assertEquals(activity.getWrongTextColor(), tapped.getCurrentTextColor());
			// a question is answered once: a later tap on the right one does not count
			right.performClick();
			mcq.findViewById(R.id.button_mcq_next).performClick();
		}
		// One wrong answer of ten gives 9 of 10, stored as type 1 with value 9 in the first
		// getScores row.
		assertEquals(activity.getString(R.string.mcq_final_score, 9, 10), text(mcq, R.id.text_view_mcq_message));
		List<long[]> scores = accessor.getScores();
		assertEquals(1, scores.get(0)[0]);
		assertEquals(9, scores.get(0)[1]);

		activity.onBackPressed();
		// Nothing was looked up in this run, so this quiz has too few words. It shows the too-few
		// message formatted with 4, keeps the choices hidden and saves no score.
		mcq = startTest(activity, R.id.button_mcq_en_to_other_only_other_history);
		assertEquals(activity.getString(R.string.mcq_too_few_words, 4), text(mcq, R.id.text_view_mcq_message));
		assertTrue(mcq.findViewById(R.id.text_view_mcq_choice_1).getVisibility() != View.VISIBLE);
		assertEquals(1, accessor.getScores().size());
	}
}
