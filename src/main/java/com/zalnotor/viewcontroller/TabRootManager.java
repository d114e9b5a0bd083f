/*
 * Builds the root screen of one tab by pushing a single view controller, chosen by tabIndex, onto
 * the stack that the base manager keeps. Indexes 0 to 5 each map to one controller.
 */
package com.zalnotor.viewcontroller;

import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.galdavia.ar.DictionaryActivity;

/**
 * The root screen of each tab: 0 home, 1 favorites, 2 history, 3 tests, 4 settings, 5 add or edit
 * words.
 */
public class TabRootManager extends AbstractTabRootManager {

	public TabRootManager(DictionaryActivity dictionaryActivity, LayoutInflater layoutInflater, ViewAnimator viewAnimator, int tabIndex) {
		super(dictionaryActivity, layoutInflater, viewAnimator, tabIndex);
		switch (tabIndex) {
			case 0:
				pushViewController(new HomeViewController(this));
				break;
			case 1:
				pushViewController(new FavoritesViewController(this));
				break;
			case 2:
				pushViewController(new HistoryMenuViewController(this));
				break;
			case 3:
				pushViewController(new GamesViewController(this));
				break;
			case 4:
				pushViewController(new SettingsViewController(this));
				break;
			case 5:
				pushViewController(new AddOrEditWordsViewController(this));
				break;
			// Any index outside 0 to 5 is accepted without error, and the tab gets no screen.
			default:
				break;
		}
	}
}
