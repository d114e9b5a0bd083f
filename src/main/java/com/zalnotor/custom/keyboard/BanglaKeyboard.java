/*
 * Builds a soft keyboard whose letter keys are relabelled with Bengali characters drawn in a font
 * bundled as an asset. Each constructor loads that font into shared static fields before the base
 * Keyboard parses its XML, because that parsing calls createKeyFromXml, which builds every
 * LatinKey. A LatinKey swaps its ASCII code for one or two Bengali code points or a CustomKeyboard
 * constant, then installs a drawable that paints the label. getReplaced turns each Unicode string
 * into the text the bundled font shows for it, and setImeOptions later relabels the remembered
 * enter key to suit the editor's action.
 */
package com.zalnotor.custom.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.zalnotor.utils.Utils;
import com.galdavia.ar.R;

/**
 * Keyboard subclass that routes key creation through LatinKey and remembers the enter key so its
 * label can follow the editor's IME action.
 */
public class BanglaKeyboard extends Keyboard {

	public BanglaKeyboard(Context context, int xmlLayoutResId) {
		// initilize runs inside the super call because Java allows no statement before super, and
		// the base constructor already builds keys that need the typeface.
		super(initilize(context), xmlLayoutResId);
	}

	public BanglaKeyboard(Context context, int layoutTemplateResId,
			CharSequence characters, int columns, int horizontalPadding) {
		super(initilize(context), layoutTemplateResId, characters, columns,
				horizontalPadding);
	}

	/**
	 * Static, so every instance shares the context and font, and the most recent constructor call
	 * decides both; setImeOptions reads this context to load icons.
	 */
	private static Context mContext;
	private static Typeface typeface = null;

	/**
	 * Stores the context, loads the asset font once per constructor call and hands the same
	 * context back, so it can sit inside the super(...) argument list.
	 */
	private static Context initilize(Context context) {
		mContext = context;
		typeface = Typeface.createFromAsset(context.getAssets(), "typeface.ttf");
		return context;
	}

	/**
	 * Called by the base Keyboard for each key element while it parses the layout, which happens
	 * during the super constructor.
	 */
	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		Key key = new LatinKey(res, parent, x, y, parser);
		// Code 10 is the newline character, so the key that sends it is treated as the enter key.
		if (key.codes[0] == 10) {
			mEnterKey = key;
		}
		return key;
	}

	/**
	 * This field has no initializer on purpose: createKeyFromXml assigns it while the super
	 * constructor runs, and an explicit "= null" would run afterwards and erase it.
	 */
	private Key mEnterKey;

	/**
	 * This looks at the ime options given by the current editor, to set the
	 * appropriate label on the keyboard's enter key (if it has one).
	 */
	void setImeOptions(Resources res, int options) {
		// Layouts without a key sending code 10 leave this null, and then the call does nothing.
		if (mEnterKey == null) {
			return;
		}

		// Masking keeps only the action bits and the no-enter-action flag, so a set flag makes the
		// value match no case and falls to default. For example, IME_ACTION_SEARCH (3) with
		// IME_FLAG_NO_ENTER_ACTION (0x40000000) gives 0x40000003 and shows the return icon.
		switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
		case EditorInfo.IME_ACTION_GO:
			mEnterKey.iconPreview = null;
			mEnterKey.icon = null;
			mEnterKey.label = res.getText(R.string.label_go_key);
			break;
		case EditorInfo.IME_ACTION_NEXT:
			mEnterKey.iconPreview = null;
			mEnterKey.icon = null;
			mEnterKey.label = res.getText(R.string.label_next_key);
			break;
		case EditorInfo.IME_ACTION_SEARCH:
			mEnterKey.icon = Utils.getDDrawable(mContext, R.drawable.sym_keyboard_search);
			mEnterKey.label = null;
			break;
		case EditorInfo.IME_ACTION_SEND:
			mEnterKey.iconPreview = null;
			mEnterKey.icon = null;
			mEnterKey.label = res.getText(R.string.label_send_key);
			break;
		// Covers DONE, NONE, UNSPECIFIED and any flagged value, all showing the return icon with
		// no text.
		default:

			mEnterKey.icon = Utils.getDDrawable(mContext, R.drawable.sym_keyboard_return);
			mEnterKey.label = null;
			break;
		}
	}

	/**
	 * Key whose constructor reads codes, label and icon from XML through super, then replaces them
	 * with Bengali codes and a custom drawable chosen by the first ASCII code.
	 */
	class LatinKey extends Keyboard.Key {

		public LatinKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
			super(res, parent, x, y, parser);
			// Keys with no codes or marked shifted keep exactly what the XML gave them.
			if (codes == null || codes.length <= 0) {
				return;
			}
			if (isShifted()) {
				return;
			}

			String str = null;

			// Each case fills str with one or two characters, or, for a conjunct key, sets its own
			// code and icon directly and leaves str null so the block after the switch skips it.
			switch (codes[0]) {
			case 97:// a:
				str = "\u09cc\u0994";
				break;
			case 98:// b:
				str = "\u09ae\u09af";
				break;

			case 99:// c:
				str = "\u09aa\u09ab";
				break;

			case 100:// d:
				str = "\u0997\u0998";
				break;

			case 101:// e:
				str = "\u09bf\u0987";
				break;

			case 102:// f:
				str = "\u0999\u099a";
				break;

			case 103:// g:
				str = "\u099b\u099c";
				break;

			case 104:// h:
				str = "\u099d\u099e";
				break;

			case 105:// i:
				str = "\u09c7\u098f";
				break;

			case 106:// j:
				str = "\u099f\u09a0";
				break;

			case 107:// k:
				str = "\u09a1\u09a2";
				break;

			case 108:// l:
				str = "\u09a3\u09a4";
				break;

			case 109:// m:
				str = "\u09b6\u09b7";
				break;

			case 110:// n:
				str = "\u09b0\u09b2";
				break;

			case 111:// o:
				str = "\u09c8\u0990";
				break;
			case 112:// p:
				str = "\u09cb\u0993";
				break;
			case 113:// q:
				str = "\u09cd\u0985";
				break;
			case 114:// r:
				str = "\u09c0\u0988";
				break;
			case 115:// s:
				str = "\u0995\u0996";
				break;
			case 116:// t:
				str = "\u09c1\u0989";
				break;
			case 117:// u:
				str = "\u09c3\u098b";
				break;
			case 118:// v:
				str = "\u09ac\u09ad";
				break;
			case 119:// w:
				str = "\u09be\u0986";
				break;
			case 120:// x:
				str = "\u09a7\u09a8";
				break;
			case 121:// y:
				str = "\u09c2\u098a";
				break;
			case 122:// z:
				str = "\u09a5\u09a6";
				break;
			case 46:// '.'
				str = "\u09b8\u09b9";
				break;

			case 65:// A:
				str = "\u09dc";
				break;
			case 66:// B:
				str = "\u09ae\u09af";
				break;
			// Conjunct keys send a single CustomKeyboard code, and the whole sequence passes to
			// getReplaced at once, so it must match one of that method's multi-character entries
			// to show the font's combined glyph.
			case 67:// C: conjunct key with its own code
				label = null;
				codes = new int[] { CustomKeyboard.REF };
				icon = new SpecialKeyDrawable(this, typeface,
						getReplaced("\u09b0\u09cd"), "", width, height);
				break;
			case 68:// D:
				str = "\u09df";
				break;
			case 69:// E:
				str = "\u09e8";
				break;
			case 70:// F:
				str = "\u09ce";
				break;
			case 71:// G:
				str = "\u0982";
				break;
			case 72:// H:
				str = "\u0983";
				break;
			case 73:// I:
				str = "\u09ed";
				break;
			case 74:// J:
				str = "\u0981";
				break;
			case 75:// K: conjunct key with its own code
				label = null;
				codes = new int[] { CustomKeyboard.BN_1 };
				icon = new SpecialKeyDrawable(this, typeface,
						getReplaced("\u0995\u09cd\u09b7"), "", width, height);
				break;
			case 76:// L: conjunct key with its own code
				label = null;
				codes = new int[] { CustomKeyboard.BN_2 };
				icon = new SpecialKeyDrawable(this, typeface,
						getReplaced("\u099c\u09cd\u099e"), "", width, height);
				break;
			case 77:// M:
				str = "\u09b6\u09b7";
				break;
			case 78:// N:
				str = "\u09b0\u09b2";
				break;
			case 79:// O:
				str = "\u09ee";
				break;
			case 80:// P:
				str = "\u09ef";
				break;
			case 81:// Q:
				str = "\u09e6";
				break;
			case 82:// R:
				str = "\u09e9";
				break;
			case 83:// S:
				str = "\u09dd";
				break;
			case 84:// T:
				str = "\u09ea";
				break;
			case 85:// U:
				str = "\u09ec";
				break;
			case 86:// V:
				str = "\u09cd";
				break;
			case 87:// W:
				str = "\u09e7";
				break;
			case 88:// X: conjunct key with its own code
				label = null;
				codes = new int[] { CustomKeyboard.ZA_FLA };
				icon = new SpecialKeyDrawable(this, typeface,
						getReplaced("\u09cd\u09af"), "", width, height);
				break;
			case 89:// Y:
				str = "\u09eb";
				break;
			case 90:// Z: conjunct key with its own code
				label = null;
				codes = new int[] { CustomKeyboard.RA_FLA };
				icon = new SpecialKeyDrawable(this, typeface,
						getReplaced("\u09cd\u09b0"), "", width, height);
				break;

			// Keys outside the mapping keep their own code. A text label is redrawn with
			// DefaultKeyDrawable in the default typeface, and an XML icon is wrapped in
			// IconDrawable; returning here skips the str handling below.
			default:

				if (icon == null) {
					String label = "";
					if (codes.length > 0) {
						label = this.label.toString();
					}
					this.label = null;
					icon = new DefaultKeyDrawable(this, label, width, height);
					return;
				} else {
					this.label = null;
					icon = new IconDrawable(this, icon, width, height);
					return;
				}
			}

			// A single character becomes the only code and the centred main glyph. With two
			// characters, codes[0] (the primary code) is the first and codes[1] the second; the
			// first is drawn large and the second small in the upper corner. Each character goes
			// through getReplaced separately.
			if (str != null) {
				label = null;
				if (str.length() == 1) {
					codes = new int[] { str.charAt(0) };
					icon = new SpecialKeyDrawable(this, typeface,
							getReplaced(str.substring(0, 1)), "", width, height);
				} else if (str.length() >= 2) {
					codes = new int[] { str.charAt(0), str.charAt(1) };
					icon = new SpecialKeyDrawable(this, typeface,
							getReplaced(str.substring(0, 1)), getReplaced(str
									.substring(1, 2)), width,
							height);
				} else {
					codes = new int[] {};
					icon = new SpecialKeyDrawable(this, typeface, "", "", width, height);
				}
			}
		}

		/**
		 * Moves the hit area of the cancel key down by 10 pixels: a touch 5 pixels below its
		 * bottom edge is tested 5 pixels above it and counts as inside, while a touch in its top
		 * 10 pixels now misses.
		 */
		@Override
		public boolean isInside(int inX, int inY) {
			if (codes[0] == Keyboard.KEYCODE_CANCEL) {
				inY -= 10;
			}
			return super.isInside(inX, inY);
		}

		@Override
		public void onReleased(boolean inside) {
			super.onReleased(inside);
		}

	}

	/**
	 * Wraps the icon the XML gave a key, copies its bounds and sends drawing, size, alpha and
	 * colour filter to it.
	 */
	class IconDrawable extends Drawable {

		private final LatinKey latinKey;
		private final Drawable drawable;

		public IconDrawable(LatinKey key, Drawable drawable, int width, int height) {
			this.latinKey = key;
			this.drawable = drawable;
			this.setBounds(drawable.getBounds());
		}

		@Override
		public int getIntrinsicWidth() {
			return drawable.getIntrinsicWidth();
		}

		@Override
		public int getIntrinsicHeight() {
			return drawable.getIntrinsicHeight();
		}

		@Override
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}

		@Override
		public void setAlpha(int alpha) {
			drawable.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			drawable.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

	}

	/**
	 * Paints a key's original text label, centred, in the default typeface, white while the key is
	 * pressed and black otherwise.
	 */
	class DefaultKeyDrawable extends Drawable {

		private final LatinKey latinKey;
		private final String textMain;
		private final Paint paintMain;
		private FontMetrics fmMain;

		public DefaultKeyDrawable(LatinKey key, String textMain, int width, int height) {
			this.latinKey = key;
			this.textMain = textMain;
			paintMain = new Paint();
			paintMain.setAntiAlias(true);
			paintMain.setFakeBoldText(true);
			paintMain.setStyle(Style.FILL);
			paintMain.setTextAlign(Align.CENTER);
			paintMain.setTypeface(Typeface.DEFAULT);
			// Longer labels get smaller text. For a 100×80 key a two-letter label is
			// min(100,80)×0.3 = 24 px, while a one-letter label is 80×0.35 = 28 px.
			if (textMain.length() > 1) {
				paintMain.setTextSize(Math.min(width, height) * 0.3f);
			} else {
				paintMain.setTextSize(height * 0.35f);
			}
			Rect rect = new Rect();
			rect.left = 0;
			rect.top = 0;
			rect.right = width;
			rect.bottom = height;
			setBounds(rect);
			// Font metrics are read once here, after the text size is set, because draw relies on
			// them to centre the text.
			fmMain = paintMain.getFontMetrics();
		}

		@Override
		public int getIntrinsicWidth() {
			return getBounds().width();
		}

		@Override
		public int getIntrinsicHeight() {
			return getBounds().height();
		}

		@Override
		public void draw(Canvas canvas) {
			if (latinKey.pressed) {
				paintMain.setColor(Color.WHITE);
			} else {
				paintMain.setColor(Color.BLACK);
			}

			Rect bounds = getBounds();

			float textMainY;
			// Ascent is negative and descent positive, so subtracting their half-sum from the
			// middle centres the glyphs vertically. With height 80, ascent −22 and descent 6: 40 −
			// (−16)/2 = 48. Integer division halves the height before the float step.
			textMainY = bounds.height() / 2 - (fmMain.ascent + fmMain.descent) / 2;
			canvas.drawText(textMain, bounds.width() / 2, textMainY, paintMain);
		}

		@Override
		public void setAlpha(int alpha) {
			paintMain.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paintMain.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		
	}

	/**
	 * Paints a Bengali key in the bundled typeface: a main glyph and an optional small upper
	 * glyph, with colours set by the key's pressed state.
	 */
	class SpecialKeyDrawable extends Drawable {

		private final LatinKey latinKey;
		private final String textMain;
		private final String textUpper;

		private final Paint paintMain;
		private final Paint paintUpper;

		private FontMetrics fmMain;
		private FontMetrics fmUpper;

		public SpecialKeyDrawable(LatinKey key, Typeface typeface,
				String textMain, String textUpper, int width, int height) {
			this.latinKey = key;
			this.textMain = textMain;
			this.textUpper = textUpper;
			paintMain = new Paint();
			paintMain.setAntiAlias(true);
			paintMain.setFakeBoldText(true);
			paintMain.setStyle(Style.FILL);
			paintMain.setTextAlign(Align.CENTER);
			paintMain.setTypeface(typeface);
			// The copy is made before either size is set, so the upper paint shares antialiasing,
			// fake bold, fill, centre alignment and typeface but gets its own size. For height 80
			// the main text is 40 px and the upper text 24 px.
			paintUpper = new Paint(paintMain);
			paintMain.setTextSize((float) height * 1 / 2);
			paintUpper.setTextSize(height * 0.3f);

			Rect rect = new Rect();
			rect.left = 0;
			rect.top = 0;
			rect.right = width;
			rect.bottom = height;
			setBounds(rect);

			fmMain = paintMain.getFontMetrics();
			fmUpper = paintUpper.getFontMetrics();
		}

		@Override
		public int getIntrinsicWidth() {
			return getBounds().width();
		}

		@Override
		public int getIntrinsicHeight() {
			return getBounds().height();
		}

		@Override
		public void draw(Canvas canvas) {
			if (latinKey.pressed) {
				paintMain.setColor(Color.WHITE);
				paintUpper.setColor(Color.BLUE);
			} else {
				paintMain.setColor(Color.BLACK);
				paintUpper.setColor(0xff06a8e1);
			}
			Rect bounds = getBounds();
			// With no upper text, as on conjunct and single-character keys, the main glyph is
			// centred in the whole key.
			if (textUpper.length() == 0) {
				float textMainY = (bounds.height() - (fmMain.ascent + fmMain.descent)) / 2;
				canvas.drawText(textMain, bounds.width() / 2, textMainY, paintMain);
				return;
			}

			// With an upper glyph, the main glyph's centre drops to 5/8 of the height, computed in
			// integers: for height 80 that is 50.
			float textMainY = bounds.height() * 5 / 8 - (fmMain.ascent + fmMain.descent) / 2;
			// These are the strings getReplaced returns for some vowel signs and the sign it maps
			// to "&", and they sit at 5/9 instead (400/9 = 44 for height 80).
			if (textMain.equals("&") || textMain.equals("y") || textMain.equals("~")
					|| textMain.equals("…")) {
				textMainY = bounds.height() * 5 / 9 - (fmMain.ascent + fmMain.descent) / 2;
			}
			canvas.drawText(textMain, bounds.width() / 2, textMainY, paintMain);

			// The upper glyph is centred at a quarter of the height and three quarters of the
			// width, so it sits in the top-right area.
			float textUpperY = bounds.height() / 4 - (fmUpper.ascent + fmUpper.descent) / 2;
			canvas.drawText(textUpper, bounds.width() * 3 / 4, textUpperY, paintUpper);
		}

		@Override
		public void setAlpha(int alpha) {
			paintMain.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paintMain.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}
	}

	/**
	 * Checks the whole input against each literal in turn and returns the text the bundled font
	 * uses for it; for example "ক" gives "K". Some entries give more than one character, and
	 * unmatched input, including null, comes back unchanged. Because matching is on whole strings,
	 * callers pass one character or a complete conjunct sequence.
	 */
	private String getReplaced(String input) {
		String output = input;
		try {
			if ("ক্ষ".equals(input))
				output = "¶";
			else if ("জ্ঞ".equals(input))
				output = "Á";
			else if ("ো".equals(input))
				output = "‡ v";
			else if ("ৌ".equals(input))
				output = "‡ Š";
			else if ("র্".equals(input))
				output = "©";
			else if ("্র".equals(input))
				output = "«";
			else if ("্য".equals(input))
				output = "¨";
			else if ("্".equals(input))
				output = "&";
			else if ("আ".equals(input))
				output = "Av";
			else if ("অ".equals(input))
				output = "A";
			else if ("ই".equals(input))
				output = "B";
			else if ("ঈ".equals(input))
				output = "C";
			else if ("উ".equals(input))
				output = "D";
			else if ("ঊ".equals(input))
				output = "E";
			else if ("ঋ".equals(input))
				output = "F";
			else if ("এ".equals(input))
				output = "G";
			else if ("ঐ".equals(input))
				output = "H";
			else if ("ও".equals(input))
				output = "I";
			else if ("ঔ".equals(input))
				output = "J";
			else if ("ক".equals(input))
				output = "K";
			else if ("খ".equals(input))
				output = "L";
			else if ("গ".equals(input))
				output = "M";
			else if ("ঘ".equals(input))
				output = "N";
			else if ("ঙ".equals(input))
				output = "O";
			else if ("চ".equals(input))
				output = "P";
			else if ("ছ".equals(input))
				output = "Q";
			else if ("জ".equals(input))
				output = "R";
			else if ("ঝ".equals(input))
				output = "S";
			else if ("ঞ".equals(input))
				output = "T";
			else if ("ট".equals(input))
				output = "U";
			else if ("ঠ".equals(input))
				output = "V";
			else if ("ড".equals(input))
				output = "W";
			else if ("ঢ".equals(input))
				output = "X";
			else if ("ণ".equals(input))
				output = "Y";
			else if ("ত".equals(input))
				output = "Z";
			else if ("থ".equals(input))
				output = "_";
			else if ("দ".equals(input))
				output = "`";
			else if ("ধ".equals(input))
				output = "a";
			else if ("ন".equals(input))
				output = "b";
			else if ("প".equals(input))
				output = "c";
			else if ("ফ".equals(input))
				output = "d";
			else if ("ব".equals(input))
				output = "e";
			else if ("ভ".equals(input))
				output = "f";
			else if ("ম".equals(input))
				output = "g";
			else if ("য".equals(input))
				output = "h";
			else if ("র".equals(input))
				output = "i";
			else if ("ল".equals(input))
				output = "j";
			else if ("শ".equals(input))
				output = "k";
			else if ("ষ".equals(input))
				output = "l";
			else if ("স".equals(input))
				output = "m";
			else if ("হ".equals(input))
				output = "n";
			else if ("\u09dc".equals(input))
				output = "o";
			else if ("\u09dd".equals(input))
				output = "p";
			else if ("\u09df".equals(input))
				output = "q";
			else if ("ৎ".equals(input))
				output = "r";
			else if ("০".equals(input))
				output = "0";
			else if ("১".equals(input))
				output = "1";
			else if ("২".equals(input))
				output = "2";
			else if ("৩".equals(input))
				output = "3";
			else if ("৪".equals(input))
				output = "4";
			else if ("৫".equals(input))
				output = "5";
			else if ("৬".equals(input))
				output = "6";
			else if ("৭".equals(input))
				output = "7";
			else if ("৮".equals(input))
				output = "8";
			else if ("৯".equals(input))
				output = "9";
			else if ("া".equals(input))
				output = "v";
			else if ("ি".equals(input))
				output = "w";
			else if ("ী".equals(input))
				output = "x";
			else if ("ু".equals(input))
				output = "y";
			else if ("ূ".equals(input))
				output = "~";
			else if ("ৃ".equals(input))
				output = "…";
			else if ("ে".equals(input))
				output = "‡";
			else if ("ৈ".equals(input))
				output = "‰";
			else if ("ৗ".equals(input))
				output = "Š";
			else if ("ং".equals(input))
				output = "s";
			else if ("ঃ".equals(input))
				output = "t";
			else if ("ঁ".equals(input))
				output = "u";

		} catch (Exception ee) {

			ee.printStackTrace();
		}
		return output;
	}
}
