/*
 * Builds a horizontal row of a minus button, a value label and a plus button. Each button moves
 * current by one through changeCurrent, which ignores values outside start..end, refreshes the
 * label and then tells the listener the old and new values. setRange sets the bounds and optional
 * labels and resets current to start. setCurrent skips both the range check and the listener.
 */
package com.zalnotor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "-" button, the current value's label and a "+" button, over a range of whole numbers.
 */
public class NumberPicker extends LinearLayout {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	private final Button decrementButton;
	private final TextView textView;
	private final Button incrementButton;
	/**
	 * Until setRange runs, start and end are both 0, so the buttons accept only 0.
	 */
	private int start;
	private int end;
	private String[] displayedValues;
	private int current;
	private OnChangedListener listener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		decrementButton = new Button(context);
		decrementButton.setText("-");
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// Keeps the label at least 48dp wide whatever its text; at density 2 this is 96 pixels.
		textView.setMinWidth((int) (48 * getResources().getDisplayMetrics().density));
		incrementButton = new Button(context);
		incrementButton.setText("+");
		addView(decrementButton);
		addView(textView);
		addView(incrementButton);
		decrementButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCurrent(current - 1);
			}
		});
		incrementButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCurrent(current + 1);
			}
		});
	}

	public void setRange(int start, int end, String[] displayedValues) {
		this.start = start;
		this.end = end;
		this.displayedValues = displayedValues;
		this.current = start;
		updateView();
	}

	public void setCurrent(int current) {
		this.current = current;
		updateView();
	}

	public int getCurrent() {
		return this.current;
	}

	public void setOnChangeListener(OnChangedListener listener) {
		this.listener = listener;
	}

	private void changeCurrent(int newValue) {
		// With range 1..5 and current 5, a plus click asks for 6 and returns here with no change
		// and no callback.
		if (newValue < start || newValue > end) return;
		int oldValue = current;
		current = newValue;
		updateView();
		if (listener != null) listener.onChanged(this, oldValue, current);
	}

	private void updateView() {
		// Labels are indexed from start: with range 3..5, labels {"a","b","c"} and current 4, the
		// index is 1 and "b" shows. A null array or an index out of bounds shows the number
		// itself.
		int index = current - start;
		textView.setText(displayedValues != null && index >= 0 && index < displayedValues.length ? displayedValues[index] : String.valueOf(current));
	}
}
