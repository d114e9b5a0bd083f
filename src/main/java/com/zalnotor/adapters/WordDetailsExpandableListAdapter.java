/*
 * Supplies an ExpandableListView with one group per ListItem, titled by its key, and one child row
 * per entry of its getVals(), each a list of strings. A child row shows element 0 as its top text
 * and joins the remaining elements into its bottom text. When the activity enables links,
 * underlined parts become tappable and, like a long press on the row, are passed to
 * WordDetailsViewController.textLinkClicked. Fonts, colours, backgrounds, spacers and indicator
 * icons are read from the DictionaryActivity's current theme on each bind, and the first bind of a
 * group expands it and clears the item's first-time flag. Observer registration and notification
 * go through this adapter's own DataSetObservable.
 */
package com.zalnotor.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotor.items.ListItem;
import com.zalnotor.utils.Utils;
import com.zalnotor.viewcontroller.WordDetailsViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;

import java.util.List;

/**
 * Each data access and view bind runs in a try block that logs to the DREG tag via
 * Utils.getException and falls back to a default (0, null, an empty key or the partly bound view)
 * instead of throwing.
 */
public class WordDetailsExpandableListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Receives the text of tapped links and long-pressed rows; the second argument is true for a
	 * link inside the bottom text and false for a row's top text.
	 */
	private final WordDetailsViewController wordDetailsViewController;

	/**
	 * Created once from the activity in the constructor and used for every child and group
	 * inflation.
	 */
	private LayoutInflater mInflater;
	private DictionaryActivity dictionaryActivity;

	/**
	 * Held by reference, not copied, so the caller's changes show up on the next bind; call
	 * notifyDataSetChanged afterwards to tell registered observers.
	 */
	private final List<ListItem> listItems;

	/**
	 * Replaces the base class's observable: the four observer methods below use only this
	 * instance.
	 */
	private final DataSetObservable dataSetObservable = new DataSetObservable();

	public WordDetailsExpandableListAdapter(final DictionaryActivity dictionaryActivity, List<ListItem> listItems , WordDetailsViewController wordDetailsViewController)
	{
		this.dictionaryActivity = dictionaryActivity;

		this.wordDetailsViewController = wordDetailsViewController;

		this.listItems = listItems;

		mInflater = LayoutInflater.from( dictionaryActivity );
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Stays null when the group or child index is out of range or any link in the chain is
		// null; the exception is logged, not thrown.
		List<String> list = null;
		try
		{
			list = listItems.get( groupPosition ).getVals().get( childPosition );
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}
		return list;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child IDs are the plain child positions, reported as stable by hasStableIds.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		int count = 0;
		try
		{
			// A position equal to the group count yields 0 instead of an index error; other bad
			// positions throw, are logged and also give 0.
			if ( groupPosition != listItems.size() )
			{
				count = listItems.get( groupPosition ).getVals().size();
			}
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}
		return count;
	}

	@Override
	public View getChildView( final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		try
		{
			ChildViewHolder childViewHolder;

			// Inflate and look up subviews only when no recycled row is offered; the holder is
			// kept as the view's tag so later binds skip findViewById. Typeface, gravity and
			// colours are set only here, once per inflated view.
			if ( convertView == null )
			{
				convertView = mInflater.inflate( R.layout.group_child_content , null );

				childViewHolder = new ChildViewHolder();

				childViewHolder.mainChildInnerView = convertView.findViewById( R.id.main_inner_view );

				childViewHolder.marginBView = convertView.findViewById( R.id.margin_b_view );

				childViewHolder.marginLView = convertView.findViewById( R.id.margin_l_view );

				childViewHolder.marginRView = convertView.findViewById( R.id.margin_r_view );

				childViewHolder.topTextView = convertView.findViewById( R.id.top_view );

				childViewHolder.bottomTextView = convertView.findViewById( R.id.bottom_view );

				childViewHolder.topTextView.setTypeface( dictionaryActivity.getToTypeface() );
				childViewHolder.topTextView.setGravity( dictionaryActivity.getGravity() );

				childViewHolder.topTextView.setTextColor( dictionaryActivity.getSecondaryTextColor() );
				childViewHolder.topTextView.setLinkTextColor( dictionaryActivity.getLinkTextColor() );

				childViewHolder.bottomTextView.setTextColor( dictionaryActivity.getExpandableListTextColor() );
				childViewHolder.bottomTextView.setLinkTextColor( dictionaryActivity.getLinkTextColor() );

				convertView.setTag( childViewHolder );
			}
			else
			{
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}

			// A null from getChild makes the lines below throw; the outer catch logs it and the
			// row is returned as far as it was bound.
			List<String> list = (List<String>) getChild( groupPosition , childPosition );

			// Font sizes, unlike the colours set at inflation, are applied on every bind, in raw
			// pixels.
			childViewHolder.topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getOtherFontSize());
			childViewHolder.bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getEnglishFontSize());

			final String 		upperText = list.get( 0 );

			if ( upperText == null )
			{
				childViewHolder.topTextView.setVisibility(View.GONE);
			}
			else
			{
				childViewHolder.topTextView.setText(dictionaryActivity.getFormattedString(upperText));

				childViewHolder.topTextView.setVisibility(View.VISIBLE);
			}

			// Only a list with more than one element has bottom text; a one-element list hides the
			// bottom view.
			if ( list.size() > 1 )
			{
				final ListItem item = listItems.get( groupPosition );

				// DEFINITION and EXAMPLE groups stack their values line by line; all other groups
				// join them into one comma-separated line.
				if ( "DEFINITION".equals( item.getKey() ) || "EXAMPLE".equals( item.getKey() ) )
				{
					if ( dictionaryActivity.isEnableLinks() )
					{
						String bottomViewS = null;

						// Values from index 1 go through Utils.getModifiedLinkedString and are
						// joined with <br>, so ["t","a","b"] gives m(a)<br>m(b), with m for that
						// call; the result is parsed as HTML below.
						for ( int j = 1; j < list.size(); j++ )
						{
							if ( null == bottomViewS )
							{
								bottomViewS = Utils.getModifiedLinkedString( list.get( j ) );
							}
							else
							{
								bottomViewS += "<br>" + Utils.getModifiedLinkedString( list.get( j ) );
							}
						}

						Spanned spanned= Utils.fromHtml(bottomViewS);
						final SpannableStringBuilder strBuilder=new SpannableStringBuilder(spanned);

						// Each underline in the parsed text marks a linkable word: it gets a
						// ClickableSpan over the same range with the same flags, and the underline
						// itself stays.
						UnderlineSpan[] underlineSpans = strBuilder.getSpans( 0 , spanned.length() , UnderlineSpan.class );

						for (UnderlineSpan span : underlineSpans) {
							// start and end are captured per span; the builder is not edited after
							// this loop, so the captured range still matches the text when tapped.
							final int start = strBuilder.getSpanStart(span);
							final int end = strBuilder.getSpanEnd(span);
							int flags = strBuilder.getSpanFlags(span);

							ClickableSpan wordLinkSpan = new ClickableSpan() {
								@Override
								public void onClick(View view) {
									try
									{
										// Sends the underlined text itself with true; an exception
										// from the controller is printed, not rethrown, so a tap
										// does not propagate it to the list.
										wordDetailsViewController.textLinkClicked(strBuilder.subSequence(start, end).toString(), true);
									}
									catch ( Exception e )
									{
										e.printStackTrace();
									}
								}
							};
							strBuilder.setSpan(wordLinkSpan, start, end, flags);
						}

						childViewHolder.bottomTextView.setText( strBuilder );

						// Without LinkMovementMethod the TextView does not route taps to the
						// ClickableSpans.
						childViewHolder.bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
					}
					else
					{
						String bottomViewS = null;

						// Links off: the raw values from index 1 are joined with newlines as plain
						// text, so ["t","a","b"] shows a and b on two lines.
						for ( int j = 1; j < list.size(); j++ )
						{
							if ( null == bottomViewS )
							{
								bottomViewS = list.get( j );
							}
							else
							{
								bottomViewS += "\n" + list.get( j );
							}
						}
						childViewHolder.bottomTextView.setText( bottomViewS );
					}
				}
				else if ( dictionaryActivity.isEnableLinks() )
				{
					String bottomViewS = null;

					// Each value goes through Utils.initCap and is wrapped in <u> so the underline
					// pass below turns it into a link; ["t","cat","dog"] becomes <u>ic(cat)</u>,
					// <u>ic(dog)</u>, with ic for initCap.
					for ( int j = 1; j < list.size(); j++ )
					{
						if ( null == bottomViewS )
						{
							bottomViewS = "<u>" + Utils.initCap( list.get( j ) ) + "</u>";
						}
						else
						{
							bottomViewS += ", <u>" + Utils.initCap( list.get( j ) ) + "</u>";
						}
					}

					Spanned spanned= Utils.fromHtml(bottomViewS);
					final SpannableStringBuilder strBuilder=new SpannableStringBuilder(spanned);

					UnderlineSpan[] underlineSpans = strBuilder.getSpans( 0 , spanned.length() , UnderlineSpan.class );

					// Same conversion as the definition branch: each underlined value becomes a
					// ClickableSpan that sends its own text with true.
					for (UnderlineSpan span : underlineSpans) {
						final int start = strBuilder.getSpanStart(span);
						final int end = strBuilder.getSpanEnd(span);
						int flags = strBuilder.getSpanFlags(span);

						ClickableSpan wordLinkSpan = new ClickableSpan() {
							@Override
							public void onClick(View view) {
								try
								{
									wordDetailsViewController.textLinkClicked(strBuilder.subSequence(start, end).toString(), true);
								}
								catch ( Exception e )
								{
									e.printStackTrace();
								}
							}
						};
						strBuilder.setSpan(wordLinkSpan, start, end, flags);
					}

					childViewHolder.bottomTextView.setText( strBuilder );

					childViewHolder.bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				else
				{
					String bottomViewS = null;

					// Links off: the initCap'd values are joined by a comma and a space, with no
					// spans.
					for ( int j = 1; j < list.size(); j++ )
					{
						if ( null == bottomViewS )
						{
							bottomViewS = Utils.initCap( list.get( j ) );
						}
						else
						{
							bottomViewS += ", " + Utils.initCap( list.get( j ) );
						}
					}
					childViewHolder.bottomTextView.setText( bottomViewS );
				}

				childViewHolder.bottomTextView.setVisibility( View.VISIBLE );
			}
			else
			{
				childViewHolder.bottomTextView.setVisibility( View.GONE );
			}

			// A new listener is set on each bind so it captures this row's upperText, recycled
			// view or not. It consumes the long press only when links are on and top text exists;
			// returning false otherwise leaves the event to the list.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if ( dictionaryActivity.isEnableLinks() && null != upperText )
					{
						wordDetailsViewController.textLinkClicked( upperText , false );
						return true;
					}
					return false;
				}
			});

			// Set true only in the four DARK/LIGHT themes; in every other theme the bottom spacer
			// stays GONE.
			boolean isLast = false;
			// SUPER_HERO and the fallback theme give every child the same background whatever its
			// position.
			if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_SUPER_HERO)
			{
				childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.shadow_inner_clear_background);
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK1)
			{
				// For the DARK1, LIGHT1, DARK2 and LIGHT2 themes the last child of a group gets the closing background and
				// the bottom spacer. With 3 children, only childPosition 2 does.
				if ( childPosition != getChildrenCount( groupPosition ) - 1 )
				{
					childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.background_ecf_dark1);
				}
				else
				{
					childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.background_ech_dark1);

					isLast = true;
				}
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT1)
			{
				if ( childPosition != getChildrenCount( groupPosition ) - 1 )
				{
					childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.background_ecf_light1);
				}
				else
				{
					childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.background_ech_light1);

					isLast = true;
				}
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK2)
			{
				if ( childPosition != getChildrenCount( groupPosition ) - 1 )
				{
					childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.background_ecf_dark2);
				}
				else
				{
					childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.background_ech_dark2);

					isLast = true;
				}
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT2)
			{
				if ( childPosition != getChildrenCount( groupPosition ) - 1 )
				{
					childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.background_ecf_light2);
				}
				else
				{
					childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.background_ech_light2);

					isLast = true;
				}
			}
			else
			{
				childViewHolder.mainChildInnerView.setBackgroundResource(R.drawable.shadow_inner_background);
			}

			// INVISIBLE keeps the spacer's space while drawing nothing, which opens a gap below
			// the last child; GONE removes the space.
			if (isLast)
			{
				childViewHolder.marginBView.setVisibility(View.INVISIBLE);
			}
			else
			{
				childViewHolder.marginBView.setVisibility(View.GONE);
			}

			// Side spacers take space in the four DARK/LIGHT themes and collapse in every other
			// theme.
			if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK1 || dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT1
					|| dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK2 || dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT2)
			{
				childViewHolder.marginLView.setVisibility(View.INVISIBLE);
				childViewHolder.marginRView.setVisibility(View.INVISIBLE);
			}
			else
			{
				childViewHolder.marginLView.setVisibility(View.GONE);
				childViewHolder.marginRView.setVisibility(View.GONE);
			}
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}

		// Returned after a caught exception too, in whatever state binding reached.
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		// Stays empty when the list is null or the position is not below its size.
		String key = "";
		try
		{
			if ( listItems != null && listItems.size() > groupPosition )
			{
				if ( groupPosition != listItems.size() )
				{
					key = listItems.get( groupPosition ).getKey();
				}
			}
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}
		return key;
	}

	@Override
	public int getGroupCount()
	{
		int count = 0;
		try
		{
			// A null list throws here and is logged, reporting 0 groups.
			count = listItems.size();
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}
		return count;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Group IDs are the group positions.
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,  View convertView, final ViewGroup parent)
	{
		try
		{
			GroupViewHolder groupViewHolder;

			// A fresh group view is inflated on every call
			convertView = mInflater.inflate( R.layout.group_content , null );

			// Built anew on each call, like the view it describes.
			groupViewHolder = new GroupViewHolder();

			groupViewHolder.mainGroupInnerView = convertView.findViewById( R.id.main_group_inner_view );
			groupViewHolder.titleTextView = convertView.findViewById( R.id.title_text_view );
			groupViewHolder.indicatorView = convertView.findViewById( R.id.indicator_view );

			groupViewHolder.marginBView = convertView.findViewById( R.id.margin_b_view );

			groupViewHolder.marginLView = convertView.findViewById( R.id.margin_l_view );

			groupViewHolder.marginRView = convertView.findViewById( R.id.margin_r_view );

			convertView.setTag( groupViewHolder );

			boolean isLast = false;
			// An out-of-range groupPosition throws here, and the freshly inflated, unbound view is
			// returned.
			ListItem item = listItems.get( groupPosition );

			// Default background for themes not matched below, FLATLY_1 among them.
			int resourceId = R.drawable.button_background_flatly1;
			if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_CERULEAN)
			{
				resourceId = R.drawable.button_background_cerulean;
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_FLATLY_2 || dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_PAPER)
			{
				resourceId = R.drawable.button_background_flatly2;
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_SUPER_HERO)
			{
				resourceId = R.drawable.button_background_super_hero;
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK1)
			{
				// In the DARK1, LIGHT1, DARK2 and LIGHT2 themes a group is the last block only while it is collapsed and past
				// its first bind, because an expanded group is followed by its children.
				if ( item.isFirstTime() || isExpanded )
				{
					resourceId = R.drawable.background_egh_dark1;
				}
				else
				{
					resourceId = R.drawable.background_egf_dark1;

					isLast = true;
				}
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT1)
			{
				if ( item.isFirstTime() || isExpanded )
				{
					resourceId = R.drawable.background_egh_light1;
				}
				else
				{
					resourceId = R.drawable.background_egf_light1;

					isLast = true;
				}
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK2)
			{
				if ( item.isFirstTime() || isExpanded )
				{
					resourceId = R.drawable.background_egh_dark2;
				}
				else
				{
					resourceId = R.drawable.background_egf_dark2;

					isLast = true;
				}
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT2)
			{
				if ( item.isFirstTime() || isExpanded )
				{
					resourceId = R.drawable.background_egh_light2;
				}
				else
				{
					resourceId = R.drawable.background_egf_light2;

					isLast = true;
				}
			}

			// A collapsed group past its first bind in the four DARK/LIGHT themes gets the bottom
			// spacer, as no children follow it.
			if (isLast)
			{
				groupViewHolder.marginBView.setVisibility(View.INVISIBLE);
			}
			else
			{
				groupViewHolder.marginBView.setVisibility(View.GONE);
			}

			groupViewHolder.mainGroupInnerView.setBackgroundResource(resourceId);

			if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK1 || dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT1
					|| dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK2 || dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT2)
			{
				groupViewHolder.marginLView.setVisibility(View.INVISIBLE);
				groupViewHolder.marginRView.setVisibility(View.INVISIBLE);
			}
			else
			{
				groupViewHolder.marginLView.setVisibility(View.GONE);
				groupViewHolder.marginRView.setVisibility(View.GONE);
			}

			// Title text is black only in LIGHT1; every other theme, LIGHT2 included, uses white.
			if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT1)
			{
				groupViewHolder.titleTextView.setTextColor(Color.BLACK);
			}
			else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT2)
			{
				groupViewHolder.titleTextView.setTextColor(Color.WHITE);
			}
			else
			{
				groupViewHolder.titleTextView.setTextColor(Color.WHITE);
			}


			// The flag is cleared before expandGroup so any later bind takes the branch below.
			// Trace for a first bind, collapsed, DARK1: the background above already chose egh
			// since isFirstTime was true, the spacer is GONE, then the group is expanded and the
			// shrink icon is shown.
			if ( item.isFirstTime() )
			{
				item.setFirstTime( false );
				if (!isExpanded)
				{
					((ExpandableListView) parent).expandGroup(groupPosition);
				}

				// The shrink icon is used because the group is being expanded: CERULEAN, FLATLY_1,
				// FLATLY_2, PAPER and SUPER_HERO share shrink_cereleon, DARK1, DARK2 and LIGHT2
				// use white, LIGHT1 black, others the plain icon.
				if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_CERULEAN)
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink_cereleon);
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_FLATLY_1)
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink_cereleon);
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_FLATLY_2)
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink_cereleon);
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_PAPER)
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink_cereleon);
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_SUPER_HERO)
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink_cereleon);
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK1)
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink_white);
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT1)
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink_black);
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK2)
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink_white);
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT2)
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink_white);
				}
				else
				{
					groupViewHolder.indicatorView.setImageResource(R.drawable.shrink);
				}
			}
			else
			{
				// These defaults cover themes not matched below.
				int defaultImageResource = R.drawable.expand_cereleon;
				int otherImageResource   = R.drawable.shrink_cereleon;

				if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_CERULEAN)
				{
					defaultImageResource = R.drawable.expand_cereleon;
					otherImageResource   = R.drawable.shrink_cereleon;
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_FLATLY_1)
				{
					defaultImageResource = R.drawable.expand_cereleon;
					otherImageResource   = R.drawable.shrink_cereleon;
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_FLATLY_2)
				{
					defaultImageResource = R.drawable.expand_cereleon;
					otherImageResource   = R.drawable.shrink_cereleon;
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_PAPER)
				{
					defaultImageResource = R.drawable.expand_cereleon;
					otherImageResource   = R.drawable.shrink_cereleon;
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_SUPER_HERO)
				{
					defaultImageResource = R.drawable.expand_cereleon;
					otherImageResource   = R.drawable.shrink_cereleon;
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK1)
				{
					defaultImageResource = R.drawable.expand_white;
					otherImageResource   = R.drawable.shrink_white;
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT1)
				{
					defaultImageResource = R.drawable.expand_black;
					otherImageResource   = R.drawable.shrink_black;
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_DARK2)
				{
					defaultImageResource = R.drawable.expand_white;
					otherImageResource   = R.drawable.shrink_white;
				}
				else if (dictionaryActivity.getThemeStyle() == DictionaryActivity.THEME_STYLE_LIGHT2)
				{
					defaultImageResource = R.drawable.expand_white;
					otherImageResource   = R.drawable.shrink_white;
				}

				// A collapsed group shows the expand icon, an expanded one the shrink icon.
				groupViewHolder.indicatorView.setImageResource( (!isExpanded) ? defaultImageResource : otherImageResource );
			}

			// Title is the item's key, sized in pixels from the activity's English font size.
			groupViewHolder.titleTextView.setText( item.getKey() );
			groupViewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getEnglishFontSize());
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Child rows are selectable, so the list delivers child clicks.
		return true;
	}


	protected DataSetObservable getDataSetObservable() 
	{
		return dataSetObservable;
	}

	/**
	 * Notifies the observers registered through registerDataSetObserver; call it after changing
	 * the shared listItems.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		try
		{
			getDataSetObservable().notifyChanged();
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}
	}

	/**
	 * Tells the same observers that the data is no longer valid.
	 */
	@Override
	public void notifyDataSetInvalidated() 
	{
		try
		{
			getDataSetObservable().notifyInvalidated();
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}
	}

	/**
	 * Registration goes to this adapter's own observable, matching the notify methods; registering
	 * the same observer twice throws inside the observable and is only logged.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		try
		{
			getDataSetObservable().registerObserver( observer );
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}
	}

	/**
	 * Unregistering an observer that was never registered throws inside the observable and is only
	 * logged.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		try
		{
			getDataSetObservable().unregisterObserver( observer );
		}
		catch ( Exception e )
		{
			Log.i( "DREG" , Utils.getException( e ) );
		}
	}

	/**
	 * Cached subviews of a child row, stored as the row's tag and reused when the list offers the
	 * row back as convertView.
	 */
	static class ChildViewHolder
	{
		TextView topTextView;
		TextView bottomTextView;

		View mainChildInnerView;
		View marginBView;
		View marginLView;
		View marginRView;
	}

	/**
	 * Subviews of a group row, filled anew on every getGroupView call because group rows are
	 * inflated each time.
	 */
	static class GroupViewHolder
	{
		ImageView indicatorView;
		TextView titleTextView;

		View mainGroupInnerView;
		View marginBView;
		View marginLView;
		View marginRView;
	}
}
