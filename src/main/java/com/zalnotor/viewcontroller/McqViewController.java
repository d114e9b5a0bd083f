package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.R;

public class McqViewController extends AbstractViewController {

	public McqViewController(AbstractTabRootManager tabRootManager, android.os.Bundle bundle) {
		super(tabRootManager, R.layout.mcq);
	}
}
