package com.zalnotor.viewcontroller;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;
import com.zalnotor.utils.Utils;

import java.util.List;

/**
 * Adds an English word with a part of speech and its meaning in the other language; the words added
 * before are listed, and tapping one puts it in the fields to be saved changed or deleted.
 */
public class AddOrEditWordsViewController extends AbstractViewController {

	private DictionaryActivity dictionaryActivity;
	private EditText editTextWord;
	private Spinner spinnerPartOfSpeech;
	private EditText editTextMeaning;
	private Button buttonAdd;
	private View containerEditButtons;
	private ListView listView;
	/** The id of the added word in the fields, -1 while a new word is typed. */
	private long editedId = -1;

	public AddOrEditWordsViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.add_or_edit_words);
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			editTextWord = findViewById(R.id.edit_text_added_word);
			spinnerPartOfSpeech = findViewById(R.id.spinner_added_word_ps);
			editTextMeaning = findViewById(R.id.edit_text_added_word_meaning);
			buttonAdd = findViewById(R.id.button_add_word);
			containerEditButtons = findViewById(R.id.container_edit_word_buttons);
			listView = findViewById(R.id.list_view_added_words);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(dictionaryActivity, android.R.layout.simple_spinner_item, dictionaryActivity.getAllPS_VALUES());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerPartOfSpeech.setAdapter(adapter);
			editTextMeaning.setTypeface(dictionaryActivity.getToTypeface());
			editTextMeaning.setHint(getString(R.string.lists_meaning_hint, getString(R.string.language_name)));
			listView.setEmptyView(findViewById(R.id.text_view_no_added_words));

			View.OnClickListener save = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			};
			buttonAdd.setOnClickListener(save);
			findViewById(R.id.button_save_word).setOnClickListener(save);
			findViewById(R.id.button_new_word).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearFields();
				}
			});
			findViewById(R.id.button_delete_word).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.showAlertMessage(dictionaryActivity, getString(R.string.lists_delete_word_question, TextUtils.htmlEncode(editTextWord.getText().toString())), getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dictionaryActivity.getDatabaseAccessor().deleteWord(editedId);
								Utils.showToast(dictionaryActivity, getString(R.string.lists_word_deleted), Toast.LENGTH_SHORT);
								clearFields();
								onResume();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, getString(R.string.no), HistoryViewController.NO_ACTION);
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// {id, word, part of speech id, meaning}
						String[] word = (String[]) parent.getItemAtPosition(position);
						editedId = Long.parseLong(word[0]);
						editTextWord.setText(word[1]);
						spinnerPartOfSpeech.setSelection(Math.max(0, dictionaryActivity.getAllPS_VALUES().indexOf(dictionaryActivity.getForwordMappingValue(Integer.parseInt(word[2])))));
						editTextMeaning.setText(dictionaryActivity.getFormattedString(word[3]));
						buttonAdd.setVisibility(View.GONE);
						containerEditButtons.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the word of the fields, or saves the changes of the word being edited.
	 */
	private void save() {
		try {
			String word = editTextWord.getText().toString().trim();
			String meaning = dictionaryActivity.formatInput(editTextMeaning.getText().toString().trim());
			if (word.length() == 0 || meaning.length() == 0) {
				Utils.showAlertMessage(dictionaryActivity, getString(R.string.lists_word_and_meaning_needed));
				return;
			}
			int psId = dictionaryActivity.getReverseMappingValue((String) spinnerPartOfSpeech.getSelectedItem());
			if (editedId < 0) {
				dictionaryActivity.getDatabaseAccessor().addWord(word, psId, meaning);
				dictionaryActivity.setWordAdded(true);
				Utils.showToast(dictionaryActivity, getString(R.string.lists_word_added), Toast.LENGTH_SHORT);
			} else {
				dictionaryActivity.getDatabaseAccessor().updateWord(editedId, word, psId, meaning);
				Utils.showToast(dictionaryActivity, getString(R.string.lists_word_saved), Toast.LENGTH_SHORT);
			}
			clearFields();
			onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearFields() {
		editedId = -1;
		editTextWord.setText("");
		editTextMeaning.setText("");
		spinnerPartOfSpeech.setSelection(0);
		buttonAdd.setVisibility(View.VISIBLE);
		containerEditButtons.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			final List<String[]> words = dictionaryActivity.getDatabaseAccessor().getAddedWords();
			listView.setAdapter(new ArrayAdapter<String[]>(dictionaryActivity, android.R.layout.simple_list_item_2, android.R.id.text1, words) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					try {
						String[] word = words.get(position);
						((TextView) view.findViewById(android.R.id.text1)).setText(word[1] + " (" + dictionaryActivity.getForwordMappingValue(Integer.parseInt(word[2])) + ")");
						TextView textViewMeaning = view.findViewById(android.R.id.text2);
						textViewMeaning.setTypeface(dictionaryActivity.getToTypeface());
						textViewMeaning.setText(dictionaryActivity.getFormattedString(word[3]));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return view;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBackPressed() {
		// The root of its tab: back goes to the home screen.
		dictionaryActivity.showHome();
		return true;
	}
}
