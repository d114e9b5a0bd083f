/*
 * Fills an AutoCompleteTextView's suggestion dropdown with single-line text rows sized from the
 * activity's font settings. Each constructor stores the language flag and derives a row height
 * from the matching font size. It then uses that row height to cap the dropdown's height. getView
 * builds each row once as a plain TextView, caches it through a ViewHolder tag, and on later calls
 * only sets the text, running non-English strings through the activity's formatter.
 */
package com.zalnotor.adapters;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.galdavia.ar.DictionaryActivity;

import java.util.List;

/**
 * Custom adapter for autocompleting suggested things
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {
  /**
   * When true, rows use the English font size and plain text; otherwise they use the other
   * typeface, font size and formatted text.
   */
  private boolean isEnglish;
  /**
   * Fixed at construction, and getDropdownHeight reads it, so it must be set before the dropdown
   * height is computed.
   */
  private final int textBoxHeight;
  private final DictionaryActivity dictionaryActivity;
  private final List<String> strings;

  class ViewHolder {
    TextView textView;
  }

  /**
   * This variant hands objects to the base adapter but reads row texts and the dropdown row count
   * from list.
   */
  public AutoCompleteAdapter(DictionaryActivity dictionaryActivity, AutoCompleteTextView autoCompleteTextView, int resourceId, List<String> objects, List<String> list, boolean isEnglish) {
    super(dictionaryActivity, resourceId, objects);
    this.dictionaryActivity = dictionaryActivity;
    this.strings = list;
    this.isEnglish = isEnglish;
    // isEnglish must already be set here because getContentHeight picks the font size from it.
    textBoxHeight = getContentHeight();
    autoCompleteTextView.setDropDownHeight(getDropdownHeight(dictionaryActivity.getMaxDrowdownHeight()));
  }

  public AutoCompleteAdapter(DictionaryActivity dictionaryActivity, AutoCompleteTextView autoCompleteTextView, int resourceId, List<String> objects, boolean isEnglish) {
    super(dictionaryActivity, resourceId, objects);
    this.dictionaryActivity = dictionaryActivity;
    this.strings = objects;
    this.isEnglish = isEnglish;
    textBoxHeight = getContentHeight();
    autoCompleteTextView.setDropDownHeight(getDropdownHeight(dictionaryActivity.getMaxDrowdownHeight()));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    try {
      ViewHolder holder = null;
      // Styling is applied only to a newly created row. A recycled view already carries it, and
      // the language flag is the same for every row of one adapter.
      if (convertView == null) {
        view = new TextView(getContext());
        holder = new ViewHolder();
        holder.textView = (TextView)view;
        holder.textView.setSingleLine(true);
        holder.textView.setGravity(Gravity.CENTER_VERTICAL);
        // Pinning both max and minimum height to textBoxHeight keeps every row at the height
        // getDropdownHeight assumes.
        holder.textView.setMaxHeight(textBoxHeight);
        holder.textView.setMinimumHeight(textBoxHeight);
        holder.textView.setTextColor(dictionaryActivity.getMainTextColor());

        if (isEnglish) {
          holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dictionaryActivity.getEnglishFontSize());
          // Horizontal padding is a third of the font size, so a 30px font gives 10px on each
          // side.
          holder.textView.setPadding((int)(dictionaryActivity.getEnglishFontSize() / 3), 0,(int)(dictionaryActivity.getEnglishFontSize() / 3), 0);
        } else {
          holder.textView.setTypeface(dictionaryActivity.getToTypeface());
          holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dictionaryActivity.getOtherFontSize());
          holder.textView.setPadding((int)(dictionaryActivity.getOtherFontSize() / 3), 0,(int)(dictionaryActivity.getOtherFontSize() / 3), 0);
        }
        view.setTag(holder);
      } else {
        holder = (ViewHolder)view.getTag();
      }
      if (isEnglish) {
        holder.textView.setText(strings.get(position));
      } else {
        holder.textView.setText(dictionaryActivity.getFormattedString(strings.get(position)));
      }
      return view;
    } catch (Exception e) {
      e.printStackTrace();
      return view;
    }
  }

  /**
   * Row height is 2.2 times the font size in pixels, truncated, so a 20px font gives 44px.
   */
  private int getContentHeight() {
    final float textHeight = (isEnglish ? dictionaryActivity.getEnglishFontSize() : dictionaryActivity.getOtherFontSize());
    return (int)(2.2f * textHeight);
  }

  public int getDropdownHeight(int maxDrowdownHeight) {
    // Each row counts 5px beyond its text box. With 44px rows, 10 strings and a 300px limit, 490
    // exceeds 300, so the height is 49 * min(300 / 49 = 6, 10) = 294. Under the limit the dropdown
    // wraps its content.
    if ((textBoxHeight + 5) * strings.size() > maxDrowdownHeight) {
      return (textBoxHeight + 5) * Math.min(maxDrowdownHeight / (textBoxHeight + 5), strings.size());
    }
    return LayoutParams.WRAP_CONTENT;
  }
}
