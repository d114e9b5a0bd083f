/*
 * Builds the multiple-choice quiz menu. The constructor inflates the mcq_menu layout and labels
 * ten quiz buttons with "EN" and a two-letter code taken from the app's package name. It wires
 * each quiz button to startMcq with a direction flag, a word-set number and a test id. startMcq
 * packs those values into a Bundle and pushes a McqViewController onto the tab's stack, while the
 * scores button pushes a ScoreListViewController instead. onResume hides the soft keyboard
 * whenever the screen returns, and the back key goes to the activity's home screen.
 */
package com.zalnotor.viewcontroller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;

public class GamesViewController extends AbstractViewController {
	
	/**
	 * Variables
	 */
	private DictionaryActivity dictionaryActivity;
	/**
	 * Upper-case two-letter code derived from the package name, set once in the constructor and
	 * used here only for button labels.
	 */
	private String languageCode;

	/**
	 * Buttons
	 */
	private Button buttonMcqEnToOtherAllWords,
					buttonMcqOtherToEnAllWords,
					
					buttonMcqEnToOtherStudyPlanWordsEn,
					buttonMcqOtherToEnStudyPlanWordsEn,
					
					buttonMcqEnToOtherHistoryWordsEn,
					buttonMcqOtherToEnHistiryWordsEn,
					
					buttonMcqEnToOtherStudyPlanWordsOther,
					buttonMcqOtherToEnStudyPlanWordsOther,
					
					buttonMcqEnToOtherHistoryWordsOther,
					buttonMcqOtherToEnHistiryWordsOther,
					
					buttonScores;

	/**
	 * Constructor
	 * @param mParentRootManager
	 */
	public GamesViewController(AbstractTabRootManager mParentRootManager) {
		// The layout passed to the superclass must contain every button id looked up below; a
		// missing id leaves a null field, and the first setText on it throws into the catch.
		super(mParentRootManager, R.layout.mcq_menu);

		// Any exception during setup is printed and swallowed, so the controller still exists with
		// only the buttons wired before the failure.
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			
			// Initializing buttons
			buttonMcqEnToOtherAllWords = findViewById(R.id.button_mcq_en_to_other);
			buttonMcqOtherToEnAllWords = findViewById(R.id.button_mcq_other_to_en);
			
			buttonMcqEnToOtherStudyPlanWordsEn = findViewById(R.id.button_mcq_en_to_other_only_en_studyplan);
			buttonMcqOtherToEnStudyPlanWordsEn = findViewById(R.id.button_mcq_other_to_en_only_en_studyplan);
			
			buttonMcqEnToOtherHistoryWordsEn = findViewById(R.id.button_mcq_en_to_other_only_en_history);
			buttonMcqOtherToEnHistiryWordsEn = findViewById(R.id.button_mcq_other_to_en_only_en_history);
			
			buttonMcqEnToOtherStudyPlanWordsOther = findViewById(R.id.button_mcq_en_to_other_only_other_studyplan);
			buttonMcqOtherToEnStudyPlanWordsOther = findViewById(R.id.button_mcq_other_to_en_only_other_studyplan);

			buttonMcqEnToOtherHistoryWordsOther = findViewById(R.id.button_mcq_en_to_other_only_other_history);
			buttonMcqOtherToEnHistiryWordsOther = findViewById(R.id.button_mcq_other_to_en_only_other_history);

			buttonScores = findViewById(R.id.button_score);

			// Language code is taken from the last two characters of the package name
			String packageName = getActivity().getPackageName();
			// Takes the last two characters and upper-cases them, e.g. a package ending in "xy"
			// yields "XY"; a package name shorter than two characters throws here, so no labels or
			// listeners are set.
			languageCode = packageName.substring(packageName.length() - 2, packageName.length()).toUpperCase();
			
			// The all-words label takes a source code then a target code: EN then the language
			// code for this button, reversed for the next one.
			buttonMcqEnToOtherAllWords.setText(String.format(getString(R.string.mcq_all_words), "EN", languageCode));
			buttonMcqOtherToEnAllWords.setText(String.format(getString(R.string.mcq_all_words), languageCode, "EN"));
			
			// Study-plan and history labels take three codes; the second is "EN" for the
			// ...WordsEn buttons and languageCode for the ...WordsOther buttons, while the first
			// and third swap with the quiz direction.
			buttonMcqEnToOtherStudyPlanWordsEn.setText(String.format(getString(R.string.mcq_studyplan), languageCode, "EN", "EN"));
			buttonMcqOtherToEnStudyPlanWordsEn.setText(String.format(getString(R.string.mcq_studyplan), "EN", "EN", languageCode));
			
			buttonMcqEnToOtherHistoryWordsEn.setText(String.format(getString(R.string.mcq_history), languageCode, "EN", "EN"));
			buttonMcqOtherToEnHistiryWordsEn.setText(String.format(getString(R.string.mcq_history), "EN", "EN", languageCode));
			
			buttonMcqEnToOtherStudyPlanWordsOther.setText(String.format(getString(R.string.mcq_studyplan), languageCode, languageCode, "EN"));
			buttonMcqOtherToEnStudyPlanWordsOther.setText(String.format(getString(R.string.mcq_studyplan), "EN", languageCode, languageCode));
			
			buttonMcqEnToOtherHistoryWordsOther.setText(String.format(getString(R.string.mcq_history), languageCode, languageCode, "EN"));
			buttonMcqOtherToEnHistiryWordsOther.setText(String.format(getString(R.string.mcq_history), "EN", languageCode, languageCode));

			// Each button sends a distinct test id from 0 to 9: even ids go with isEnToOther true
			// and odd ids with false, and each direction pair shares one word-set number from 1 to
			// 5, e.g. the English history pair uses 3 with ids 4 and 5.
			buttonMcqEnToOtherAllWords.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(true, 1, 0);
				}
			});
			buttonMcqOtherToEnAllWords.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(false, 1, 1);
				}
			});

			buttonMcqEnToOtherStudyPlanWordsEn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(true, 2, 2);
				}
			});
			buttonMcqOtherToEnStudyPlanWordsEn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(false, 2, 3);
				}
			});

			buttonMcqEnToOtherHistoryWordsEn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(true, 3, 4);
				}
			});
			buttonMcqOtherToEnHistiryWordsEn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(false, 3, 5);
				}
			});

			buttonMcqEnToOtherStudyPlanWordsOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(true, 4, 6);
				}
			});
			buttonMcqOtherToEnStudyPlanWordsOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(false, 4, 7);
				}
			});

			buttonMcqEnToOtherHistoryWordsOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(true, 5, 8);
				}
			});
			buttonMcqOtherToEnHistiryWordsOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMcq(false, 5, 9);
				}
			});

			buttonScores.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scores open their own controller with no bundle, pushed on the same tab
					// stack as the quizzes.
					pushViewController(new ScoreListViewController(getTabRootManager()));
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Hides any keyboard left open by a previous screen each time this menu becomes
			// visible; failures are only logged.
			Utils.hideKeyboard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts MCQ test
	 * @param isEnToOther
	 * @param wordsType
	 * @param testTypeId
	 */
	private void startMcq(boolean isEnToOther, int wordsType, int testTypeId) {
		try {
			// McqViewController receives these values only through these string keys, so renaming
			// a key here needs the same change where the bundle is read.
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_IS_EN_TO_OTHER", isEnToOther);
			bundle.putInt("KEY_WORDS_TYPE", wordsType);
			bundle.putInt("KEY_TEST_TYPE_ID", testTypeId);
			
			pushViewController(new McqViewController(getTabRootManager(), bundle));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back calls showHome on the activity cast in the constructor and returns true.
		dictionaryActivity.showHome();
		return true;
	}
	
}
