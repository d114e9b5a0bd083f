package com.zalnotor.custom.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class ArabicKeyboard extends Keyboard {

	public ArabicKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}
}
