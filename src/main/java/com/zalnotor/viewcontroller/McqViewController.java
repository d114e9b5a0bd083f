package com.zalnotor.viewcontroller;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.MyAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A multiple-choice test. Each question shows a word of the chosen source and NUMBER_OF_CHOICES
 * words of the other language, one of them right. A tapped choice is marked right or wrong and the
 * right one is shown; at the end the score is shown and saved for the test type.
 */
public class McqViewController extends AbstractViewController {

	private static final int NUMBER_OF_CHOICES = 4;

	/**
	 * Variables
	 */
	private DictionaryActivity dictionaryActivity;
	private boolean isEnToOther;
	private int wordsType;
	private int testTypeId;

	/** {English word, Arabic word} pairs of the source, shuffled; the first numberOfQuestions are asked */
	private List<String[]> wordPairs = new ArrayList<String[]>();
	private int numberOfQuestions;
	private int currentQuestion;
	private int score;
	private int rightChoiceIndex;
	private boolean isAnswered;

	/**
	 * Views
	 */
	private TextView textViewProgress, textViewQuestion, textViewMessage;
	private TextView[] textViewChoices;
	private Button buttonNext;

	/**
	 * Constructor
	 * @param tabRootManager
	 * @param bundle KEY_IS_EN_TO_OTHER, KEY_WORDS_TYPE (1 all words, 2 English favorites, 3 English
	 * history, 4 other favorites, 5 other history) and KEY_TEST_TYPE_ID as GamesViewController puts them
	 */
	public McqViewController(AbstractTabRootManager tabRootManager, Bundle bundle) {
		super(tabRootManager, R.layout.mcq);
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			isEnToOther = bundle.getBoolean("KEY_IS_EN_TO_OTHER", true);
			wordsType = bundle.getInt("KEY_WORDS_TYPE", 1);
			testTypeId = bundle.getInt("KEY_TEST_TYPE_ID", 0);

			textViewProgress = (TextView) findViewById(R.id.text_view_mcq_progress);
			textViewQuestion = (TextView) findViewById(R.id.text_view_mcq_question);
			textViewMessage = (TextView) findViewById(R.id.text_view_mcq_message);
			buttonNext = (Button) findViewById(R.id.button_mcq_next);
			textViewChoices = new TextView[]{(TextView) findViewById(R.id.text_view_mcq_choice_1), (TextView) findViewById(R.id.text_view_mcq_choice_2),
					(TextView) findViewById(R.id.text_view_mcq_choice_3), (TextView) findViewById(R.id.text_view_mcq_choice_4)};

			textViewProgress.setTextColor(dictionaryActivity.getSecondaryTextColor());
			textViewMessage.setTextColor(dictionaryActivity.getMainTextColor());
			// The question is in one language and the choices in the other
			setLanguageStyle(textViewQuestion, isEnToOther);
			for (int i = 0; i < textViewChoices.length; i++) {
				setLanguageStyle(textViewChoices[i], !isEnToOther);
				final int index = i;
				textViewChoices[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceSelected(index);
					}
				});
			}
			buttonNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nextQuestion();
				}
			});

			loadWords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLanguageStyle(TextView textView, boolean isEnglish) {
		textView.setTextColor(dictionaryActivity.getMainTextColor());
		if (isEnglish) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getEnglishFontSize());
		} else {
			textView.setTypeface(dictionaryActivity.getToTypeface());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getOtherFontSize());
		}
	}

	/**
	 * Reads the words of the source on a worker thread, then starts the test or says that there are
	 * too few words.
	 */
	private void loadWords() {
		final int wantedQuestions = getSharedPreferences().getInt(Constants.KEY_NUMBER_OF_QUESTIONS_IN_TEST, 20);
		new MyAsyncTask() {
			private final List<String[]> pairs = new ArrayList<String[]>();

			@Override
			public void onPreExecute() {
			}

			@Override
			public void doInBackground() {
				DatabaseAccessor accessor = dictionaryActivity.getDatabaseAccessor();
				if (wordsType == 1) {
					pairs.addAll(accessor.getRandomWordPairs(Math.max(wantedQuestions, NUMBER_OF_CHOICES)));
				} else if (wordsType == 2 || wordsType == 3) {
					List<String> words = wordsType == 2 ? accessor.getFavorites(true) : accessor.getHistory(true, "add_time DESC");
					for (String word : words) {
						List<String[]> meanings = accessor.getMeanings(word);
						if (!meanings.isEmpty()) pairs.add(new String[]{word, meanings.get(0)[1]});
					}
				} else {
					List<String> words = wordsType == 4 ? accessor.getFavorites(false) : accessor.getHistory(false, "add_time DESC");
					for (String word : words) {
						List<String> englishWords = accessor.getEnglishWords(word);
						if (!englishWords.isEmpty()) pairs.add(new String[]{englishWords.get(0), word});
					}
				}
				// A dictionary word without a meaning can be neither asked nor offered
				for (int i = pairs.size() - 1; i >= 0; i--) {
					if (pairs.get(i)[0] == null || pairs.get(i)[1] == null) pairs.remove(i);
				}
				Collections.shuffle(pairs);
			}

			@Override
			public void onPostExecute() {
				try {
					Set<String> answers = new HashSet<String>();
					for (String[] pair : pairs) {
						answers.add(getAnswer(pair));
					}
					if (answers.size() < NUMBER_OF_CHOICES) {
						showMessage(getString(R.string.mcq_too_few_words, NUMBER_OF_CHOICES));
						return;
					}
					wordPairs = pairs;
					numberOfQuestions = Math.min(wantedQuestions, wordPairs.size());
					showQuestion();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private String getAnswer(String[] pair) {
		return isEnToOther ? pair[1] : pair[0];
	}

	private void showQuestion() {
		String[] pair = wordPairs.get(currentQuestion);
		String answer = getAnswer(pair);
		isAnswered = false;
		textViewProgress.setText(getString(R.string.mcq_progress, currentQuestion + 1, numberOfQuestions));
		textViewQuestion.setText(isEnToOther ? pair[0] : dictionaryActivity.getFormattedString(pair[1]));

		// The right answer and the answers of other words, each text once; a word asked the same way
		// (an Arabic meaning that two English words share) offers no second right answer
		List<String> choices = new ArrayList<String>();
		choices.add(answer);
		List<String[]> others = new ArrayList<String[]>(wordPairs);
		Collections.shuffle(others);
		int question = isEnToOther ? 0 : 1;
		for (String[] other : others) {
			if (choices.size() == NUMBER_OF_CHOICES) break;
			if (!choices.contains(getAnswer(other)) && !other[question].equals(pair[question])) choices.add(getAnswer(other));
		}
		Collections.shuffle(choices);
		rightChoiceIndex = choices.indexOf(answer);
		for (int i = 0; i < textViewChoices.length; i++) {
			textViewChoices[i].setText(isEnToOther ? dictionaryActivity.getFormattedString(choices.get(i)) : choices.get(i));
			textViewChoices[i].setTextColor(dictionaryActivity.getMainTextColor());
			textViewChoices[i].setVisibility(View.VISIBLE);
		}
		buttonNext.setVisibility(View.INVISIBLE);
	}

	private void choiceSelected(int index) {
		try {
			if (isAnswered) return;
			isAnswered = true;
			if (index == rightChoiceIndex) {
				score++;
			} else {
				textViewChoices[index].setTextColor(dictionaryActivity.getWrongTextColor());
			}
			textViewChoices[rightChoiceIndex].setTextColor(dictionaryActivity.getCorrenctTextColor());
			buttonNext.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void nextQuestion() {
		try {
			currentQuestion++;
			if (currentQuestion < numberOfQuestions) {
				showQuestion();
				return;
			}
			showMessage(getString(R.string.mcq_final_score, score, numberOfQuestions));
			dictionaryActivity.getDatabaseAccessor().saveScore(testTypeId, score, numberOfQuestions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the message in place of the question.
	 */
	private void showMessage(String message) {
		textViewProgress.setVisibility(View.GONE);
		textViewQuestion.setVisibility(View.GONE);
		for (TextView textView : textViewChoices) {
			textView.setVisibility(View.GONE);
		}
		buttonNext.setVisibility(View.GONE);
		textViewMessage.setText(message);
		textViewMessage.setVisibility(View.VISIBLE);
	}
}
