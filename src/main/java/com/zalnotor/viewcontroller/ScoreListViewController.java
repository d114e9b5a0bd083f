/*
 * Loads the saved test scores from the database off the main thread and lists them, one row per
 * score. The constructor finds the list and the empty-state text, then calls loadScores, whose
 * task reads the rows in doInBackground and hands them to a ScoreAdapter in onPostExecute. Each
 * row is a long array read by position: type id, score, question count and time in milliseconds.
 */
package com.zalnotor.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The saved test scores, newest first, each with its test's description and date.
 */
public class ScoreListViewController extends AbstractViewController {

	/**
	 * Variables
	 */
	private DictionaryActivity dictionaryActivity;
	private ListView listViewScores;
	private TextView textViewNoScores;

	/**
	 * Constructor
	 * @param tabRootManager
	 */
	public ScoreListViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.score_list);
		try {
			// The cast assumes a DictionaryActivity host; a failure here or a missing view is
			// caught below and leaves the screen with no scores loaded.
			dictionaryActivity = (DictionaryActivity) getActivity();
			listViewScores = (ListView) findViewById(R.id.list_view_scores);
			textViewNoScores = (TextView) findViewById(R.id.text_view_no_scores);
			textViewNoScores.setTextColor(dictionaryActivity.getMainTextColor());
			// Must come after the two views are found, because onPostExecute writes to both of
			// them.
			loadScores();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadScores() {
		new MyAsyncTask() {
			// Written in doInBackground and read in onPostExecute, so it carries the rows between
			// the two phases.
			private List<long[]> scores;

			@Override
			public void onPreExecute() {
			}

			@Override
			public void doInBackground() {
				// Only the database read runs here, off the main thread; all view work waits for
				// onPostExecute.
				scores = dictionaryActivity.getDatabaseAccessor().getScores();
			}

			@Override
			public void onPostExecute() {
				try {
					listViewScores.setAdapter(new ScoreAdapter(scores));
					// An empty list shows the text; one or more rows hide it with GONE, which also
					// frees its space. A null list throws, and the catch below prints it.
					textViewNoScores.setVisibility(scores.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Rows of {test type, score, number of questions, time}
	 */
	private class ScoreAdapter extends ArrayAdapter<long[]> {

		/**
		 * One formatter per adapter, using a medium date and a short time.
		 */
		private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

		ScoreAdapter(List<long[]> scores) {
			super(dictionaryActivity, R.layout.score_list_row, scores);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused, and a new one is inflated only when the list offers none.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.score_list_row, parent, false);
			}
			long[] score = getItem(position);
			TextView textViewDesc = (TextView) view.findViewById(R.id.text_view_score_desc);
			TextView textViewScore = (TextView) view.findViewById(R.id.text_view_score);
			TextView textViewDate = (TextView) view.findViewById(R.id.text_view_score_date);
			textViewDesc.setText(Utils.convertScoreTypeIdToDesc(getContext(), (int) score[0]));
			// score[1] and score[2] fill the two arguments of score_value, e.g. 7 and 10.
			textViewScore.setText(getString(R.string.score_value, score[1], score[2]));
			// score[3] is read as epoch milliseconds.
			textViewDate.setText(dateFormat.format(new Date(score[3])));
			// Colors are set on every bind, recycled rows included.
			textViewDesc.setTextColor(dictionaryActivity.getMainTextColor());
			textViewScore.setTextColor(dictionaryActivity.getMainTextColor());
			textViewDate.setTextColor(dictionaryActivity.getSecondaryTextColor());
			return view;
		}
	}
}
