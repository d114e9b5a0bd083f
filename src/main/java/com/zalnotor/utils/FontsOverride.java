package com.zalnotor.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static typefaces (e.g. "MONOSPACE", which the themes use) by the
 * given one, so views using it are drawn with the app's font.
 */
public class FontsOverride {

	public static void setDefaultFont(Context context, String staticTypefaceFieldName, Typeface newTypeface) {
		try {
			final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			staticField.set(null, newTypeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
