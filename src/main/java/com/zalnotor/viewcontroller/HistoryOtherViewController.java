package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.R;

public class HistoryOtherViewController extends AbstractViewController {

	public HistoryOtherViewController(AbstractTabRootManager tabRootManager, String sortOrder) {
		super(tabRootManager, R.layout.history);
	}
}
