/*
 * Adds a clear button to an AutoCompleteTextView. Both the text watcher and setImgClearButton call
 * showClearButton, which puts the drawable in the right slot only while the field holds text.
 * onTouchEvent passes each touch to onCustomTouch first, and that method empties the field when a
 * lift lands on the button.
 */
package com.zalnotor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView with a clear button at its end, shown while it holds text; a touch on
 * the button empties the field.
 */
public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

	/**
	 * Null until setImgClearButton runs; while null, no button shows and every touch goes to the
	 * normal handling.
	 */
	private Drawable imgClearButton;

	public ClearableAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including setText(""), so the button hides as soon as the
				// field is emptied.
				showClearButton();
			}
		});
	}

	public void setImgClearButton(Drawable imgClearButton) {
		this.imgClearButton = imgClearButton;
		if (imgClearButton != null) {
			// setCompoundDrawables draws nothing without bounds, so the intrinsic size is applied
			// here once.
			imgClearButton.setBounds(0, 0, imgClearButton.getIntrinsicWidth(), imgClearButton.getIntrinsicHeight());
		}
		showClearButton();
	}

	private void showClearButton() {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and replaces only the right one.
		setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? imgClearButton : null, drawables[3]);
	}

	/**
	 * Clears the text when the touch ends on the clear button.
	 */
	public boolean onCustomTouch(MotionEvent event) {
		// Counts as a hit only right of the icon's left edge; with width 400, right padding 10 and
		// a 48-wide icon, x must exceed 342.
		if (imgClearButton != null && length() > 0 && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getPaddingRight() - imgClearButton.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onCustomTouch(event)) return true;
		return super.onTouchEvent(event);
	}
}
