package com.zalnotor.viewcontroller;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;

/**
 * The favourite English and other-language words (the study plan that the tests read). Tapping a
 * word opens its details; a long press offers to remove it.
 */
public class FavoritesViewController extends AbstractViewController {

	private DictionaryActivity dictionaryActivity;
	private ListView listViewEnglish;
	private ListView listViewOther;

	public FavoritesViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.favorites);
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			((TextView) findViewById(R.id.text_view_favorites_en_title)).setText(getString(R.string.lists_favorite_words, "English"));
			((TextView) findViewById(R.id.text_view_favorites_other_title)).setText(getString(R.string.lists_favorite_words, getString(R.string.language_name)));
			listViewEnglish = setUpList(R.id.list_view_favorites_en, R.id.text_view_favorites_en_empty, true);
			listViewOther = setUpList(R.id.list_view_favorites_other, R.id.text_view_favorites_other_empty, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ListView setUpList(int listViewId, int emptyViewId, final boolean isEnglish) {
		ListView listView = findViewById(listViewId);
		listView.setEmptyView(findViewById(emptyViewId));
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final String word = (String) parent.getItemAtPosition(position);
				String shown = isEnglish ? word : dictionaryActivity.getFormattedString(word);
				Utils.showAlertMessage(dictionaryActivity, getString(R.string.lists_remove_favorite_question, TextUtils.htmlEncode(shown)), getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dictionaryActivity.getDatabaseAccessor().removeFavorite(word, isEnglish);
							// Every screen that shows the favourites (this one too) reads them again.
							dictionaryActivity.sendBroadcastMessage(Constants.KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, getString(R.string.no), HistoryViewController.NO_ACTION);
				return true;
			}
		});
		return listView;
	}

	private void refresh() {
		try {
			new HistoryViewController.WordListAdapter(this, listViewEnglish, dictionaryActivity.getDatabaseAccessor().getFavorites(true), true);
			new HistoryViewController.WordListAdapter(this, listViewOther, dictionaryActivity.getDatabaseAccessor().getFavorites(false), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void broadcastMessageReceived(String message, String extraMessage) {
		if (Constants.KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME.equals(message)) {
			refresh();
		}
	}

	@Override
	public boolean onBackPressed() {
		// The root of its tab: back goes to the home screen.
		dictionaryActivity.showHome();
		return true;
	}
}
