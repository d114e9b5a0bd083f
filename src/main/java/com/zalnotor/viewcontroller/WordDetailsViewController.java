package com.zalnotor.viewcontroller;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.R;

public class WordDetailsViewController extends AbstractViewController {

	public WordDetailsViewController(AbstractTabRootManager tabRootManager, String word, boolean isEnglish) {
		super(tabRootManager, R.layout.word_details);
	}

	public void textLinkClicked(String text, boolean isEnglish) {
	}
}
