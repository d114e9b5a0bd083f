/*
 * Relays configuration changes of the keyboard view to one optional listener after the base view
 * has handled them.
 */
package com.zalnotor.custom.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The built-in keyboard's view; tells its listener when the configuration changes so the layouts
 * can be rebuilt.
 */
public class LatinKeyboardView extends KeyboardView {

	public interface OnConfigurationChangeListener {
		void onConfigurationChanged(Configuration newConfig);
	}

	/**
	 * Holds at most one listener; setting another replaces it, and null stops the calls.
	 */
	private OnConfigurationChangeListener onConfigurationChangeListener;

	public LatinKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnConfigurationChangeListener(OnConfigurationChangeListener onConfigurationChangeListener) {
		this.onConfigurationChangeListener = onConfigurationChangeListener;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The base handling runs first, then the listener gets the same configuration.
		super.onConfigurationChanged(newConfig);
		if (onConfigurationChangeListener != null) {
			onConfigurationChangeListener.onConfigurationChanged(newConfig);
		}
	}
}
