package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.R;

public class AddOrEditWordsViewController extends AbstractViewController {

	public AddOrEditWordsViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.add_or_edit_words);
	}
}
