package com.zalnotor.custom.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * Reached only under another package name than this app's: the plain keyboard of the layout.
 */
public class MyanmarKeyboard extends Keyboard {

	public MyanmarKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}
}
