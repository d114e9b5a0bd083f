package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.R;

public class ScoreListViewController extends AbstractViewController {

	public ScoreListViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.score_list);
	}
}
