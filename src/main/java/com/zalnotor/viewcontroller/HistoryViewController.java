package com.zalnotor.viewcontroller;

import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;

import java.util.List;

/**
 * The English history in the given order ("add_time DESC" newest first, "word ASC" alphabetical);
 * HistoryOtherViewController shows the other language's. Tapping an entry opens its details. It is
 * read again each time the screen is shown.
 */
public class HistoryViewController extends AbstractViewController {

	private final DictionaryActivity dictionaryActivity;
	private final String sortOrder;
	private final boolean isEnglish;
	private ListView listView;

	public HistoryViewController(AbstractTabRootManager tabRootManager, String sortOrder) {
		this(tabRootManager, sortOrder, true);
	}

	HistoryViewController(AbstractTabRootManager tabRootManager, String sortOrder, boolean isEnglish) {
		super(tabRootManager, R.layout.history);
		this.dictionaryActivity = (DictionaryActivity) getActivity();
		this.sortOrder = sortOrder;
		this.isEnglish = isEnglish;
		try {
			listView = findViewById(R.id.list_view_history);
			listView.setEmptyView(findViewById(R.id.text_view_history_empty));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			new WordListAdapter(this, listView, dictionaryActivity.getDatabaseAccessor().getHistory(isEnglish, sortOrder), isEnglish);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The negative answer of a confirmation: the dialog only closes. */
	static final DialogInterface.OnClickListener NO_ACTION = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/**
	 * Shows English or other-language words in a list view, in the fonts and sizes of the settings;
	 * tapping one opens its details on the tab of the given screen.
	 */
	static class WordListAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {

		private final AbstractViewController viewController;
		private final DictionaryActivity dictionaryActivity;
		private final boolean isEnglish;

		WordListAdapter(AbstractViewController viewController, ListView listView, List<String> words, boolean isEnglish) {
			super(viewController.getActivity(), android.R.layout.simple_list_item_1, words);
			this.viewController = viewController;
			this.dictionaryActivity = (DictionaryActivity) viewController.getActivity();
			this.isEnglish = isEnglish;
			listView.setAdapter(this);
			listView.setOnItemClickListener(this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) super.getView(position, convertView, parent);
			try {
				String word = getItem(position);
				if (isEnglish) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getEnglishFontSize());
				} else {
					textView.setTypeface(dictionaryActivity.getToTypeface());
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getOtherFontSize());
					textView.setText(dictionaryActivity.getFormattedString(word));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return textView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			viewController.pushViewController(new WordDetailsViewController(viewController.getTabRootManager(), getItem(position), isEnglish));
		}
	}
}
