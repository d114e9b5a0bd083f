/*
 * Builds the history menu. The constructor inflates the histories layout and wires four buttons,
 * two for English history and two for the other language. Each button pushes a history list
 * controller with either "add_time DESC" or "word ASC" as its order string. English buttons open
 * HistoryViewController and other-language buttons open HistoryOtherViewController. Back goes to
 * the activity's home screen, and onResume hides the keyboard.
 */
package com.zalnotor.viewcontroller;

import android.view.View;
import android.widget.Button;

import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;

import java.util.Locale;

public class HistoryMenuViewController extends AbstractViewController {

	/**
	 * Variables
	 */
	private DictionaryActivity dictionaryActivity;

	/**
	 * Constructor
	 * 
	 * @param mParentRootManager
	 */
	public HistoryMenuViewController(AbstractTabRootManager mParentRootManager) {
		super(mParentRootManager, R.layout.histories);
		// One local Button is reused for all four lookups; no listener refers to it, so
		// reassigning it does not affect earlier buttons.
		Button button = null;
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			// Initializing Button
			
			// English
			button = findViewById(R.id.button_history_order_by_time);
			// Locale.ENGLISH fixes the formatting rules regardless of device locale; the name
			// argument is the literal "English" for this pair and the language_name resource for
			// the other pair.
			button.setText(String.format(Locale.ENGLISH, getString(R.string.history_newest), "English"));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same two order strings are used for both languages, so changing a column
					// name means editing all four listeners.
					pushViewController(new HistoryViewController(getTabRootManager(), "add_time DESC"));
				}
			});

			button = findViewById(R.id.button_history_order_by_alphabetical);
			button.setText(String.format(Locale.ENGLISH, getString(R.string.history_alphabeticallly), "English"));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pushViewController(new HistoryViewController(getTabRootManager(), "word ASC"));
				}
			});

			// Other Language
			button = findViewById(R.id.button_history_other_order_by_time);
			button.setText(String.format(Locale.ENGLISH, getString(R.string.history_newest), getString(R.string.language_name)));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pushViewController(new HistoryOtherViewController(getTabRootManager(), "add_time DESC"));
				}
			});

			button = findViewById(R.id.button_history_other_order_by_alphabetical);
			button.setText(String.format(Locale.ENGLISH, getString(R.string.history_alphabeticallly), getString(R.string.language_name)));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pushViewController(new HistoryOtherViewController(getTabRootManager(), "word ASC"));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back calls showHome on the activity cast in the constructor and returns true.
	 */
	@Override
	public boolean onBackPressed() {
		dictionaryActivity.showHome();
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try{
			// Runs on every return to this menu; a failure is only logged.
			Utils.hideKeyboard(getActivity());
		}catch(Exception e) {
			e.printStackTrace();
		}

	}
}
