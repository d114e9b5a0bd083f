package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.R;

public class FavoritesViewController extends AbstractViewController {

	public FavoritesViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.favorites);
	}
}
