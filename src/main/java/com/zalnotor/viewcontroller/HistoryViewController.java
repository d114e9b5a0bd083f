package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.R;

public class HistoryViewController extends AbstractViewController {

	public HistoryViewController(AbstractTabRootManager tabRootManager, String sortOrder) {
		super(tabRootManager, R.layout.history);
	}
}
