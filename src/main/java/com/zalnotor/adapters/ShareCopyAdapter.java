/*
 * Lists the share and copy choices for one English text and its translation. getCount gives six
 * rows on Honeycomb and later and three before, so older releases see only the share rows. Each
 * row inflates share_content once and caches its four TextViews through a ViewHolder tag. On every
 * call the row gets both texts, and the position picks which of them show and whether the option
 * reads share or copy.
 */
package com.zalnotor.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;
import com.zalnotor.utils.Constants;

/**
 * Adapter listing the share and copy options for a word and its translation
 */
public class ShareCopyAdapter extends BaseAdapter {
  /**
   * Both texts are fixed at construction and set on every row; the position only decides which of
   * them are visible.
   */
  private String englishText;
  private String otherText;
  private final DictionaryActivity dictionaryActivity;
  private LayoutInflater mInflater;
  @Override
  public int getCount() {
    // Positions 0 to 2 are share rows and 3 to 5 are copy rows, so a count of 3 keeps only the
    // share rows.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 6 : 3;
  }

  class ViewHolder {
    TextView tvEng;
    TextView tvSeparator;
    TextView tvOther;
    TextView tvOption;
  }

  public ShareCopyAdapter(DictionaryActivity dictionaryActivity, String englishText, String otherText) {
    this.dictionaryActivity = dictionaryActivity;
    this.englishText = englishText;
    this.otherText = otherText;
    this.mInflater = LayoutInflater.from(dictionaryActivity);
  }

  @Override
  public Object getItem(int position) {
    // No item objects exist, so a caller must act on the position alone; getItemId likewise always
    // returns 0.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    try {
      ViewHolder holder = null;
      // Typeface, gravity and line spacing are set only on a newly inflated row; recycled rows
      // keep them.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.share_content, null);
        holder = new ViewHolder();
        holder.tvEng = convertView.findViewById(R.id.tv_eng);
        holder.tvSeparator = convertView.findViewById(R.id.tv_colon);
        holder.tvOther = convertView.findViewById(R.id.tv_other);
        holder.tvOption = convertView.findViewById(R.id.tv_option);
        holder.tvOther.setTypeface(dictionaryActivity.getToTypeface());
        holder.tvOther.setGravity(dictionaryActivity.getGravity());
        // Only for a package name ending in .bn, extra line spacing equal to the text size times
        // the Bengali spacing factor is added.
        if (dictionaryActivity.getPackageName().endsWith(".bn")) {
          holder.tvOther.setLineSpacing(holder.tvOther.getPaint().getTextSize() * Constants.BENGALI_SPACING_FACTOR, 1f);
        }
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder)convertView.getTag();
      }
      holder.tvEng.setText(englishText);
      holder.tvOther.setText(dictionaryActivity.getFormattedString(otherText));
      // Every case sets all three visibilities, so a recycled row never keeps another position's
      // state. Within each group of three, the rows show both texts with the separator, then the
      // translation alone, then the English text alone.
      switch (position) {
        case 0:
          holder.tvEng.setVisibility(View.VISIBLE);
          holder.tvSeparator.setVisibility(View.VISIBLE);
          holder.tvOther.setVisibility(View.VISIBLE);
          holder.tvOption.setText(dictionaryActivity.getString(R.string.share));
          break;
        case 1:
          holder.tvEng.setVisibility(View.GONE);
          holder.tvSeparator.setVisibility(View.GONE);
          holder.tvOther.setVisibility(View.VISIBLE);
          holder.tvOption.setText(dictionaryActivity.getString(R.string.share));
          break;
        case 2:
          holder.tvEng.setVisibility(View.VISIBLE);
          holder.tvSeparator.setVisibility(View.GONE);
          holder.tvOther.setVisibility(View.GONE);
          holder.tvOption.setText(dictionaryActivity.getString(R.string.share));
          break;
        case 3:
          holder.tvEng.setVisibility(View.VISIBLE);
          holder.tvSeparator.setVisibility(View.VISIBLE);
          holder.tvOther.setVisibility(View.VISIBLE);
          holder.tvOption.setText(dictionaryActivity.getString(R.string.copy));
          break;
        case 4:
          holder.tvEng.setVisibility(View.GONE);
          holder.tvSeparator.setVisibility(View.GONE);
          holder.tvOther.setVisibility(View.VISIBLE);
          holder.tvOption.setText(dictionaryActivity.getString(R.string.copy));
          break;
        case 5:
          holder.tvEng.setVisibility(View.VISIBLE);
          holder.tvSeparator.setVisibility(View.GONE);
          holder.tvOther.setVisibility(View.GONE);
          holder.tvOption.setText(dictionaryActivity.getString(R.string.copy));
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return convertView;
  }
}
