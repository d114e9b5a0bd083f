package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;

/**
 * The history of the other language's words: HistoryViewController's screen for them.
 */
public class HistoryOtherViewController extends HistoryViewController {

	public HistoryOtherViewController(AbstractTabRootManager tabRootManager, String sortOrder) {
		super(tabRootManager, sortOrder, false);
	}
}
