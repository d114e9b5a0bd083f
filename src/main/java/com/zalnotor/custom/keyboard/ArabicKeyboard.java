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

import com.zalnotor.languagehandlers.ArabicHandler;

/**
 * The Arabic layouts of the built-in keyboard. Each key's label is drawn as a drawable: Arabic
 * labels in the asset typeface, in the presentation forms ArabicHandler gives them (the typeface
 * is drawn without shaping), other labels in the default typeface. The codes stay as the XML gives
 * them.
 */
public class ArabicKeyboard extends Keyboard {

	public ArabicKeyboard(Context context, int xmlLayoutResId) {
		// initilize runs as a constructor argument so the typeface is loaded before Keyboard's
		// constructor parses the XML and createKeyFromXml needs it.
		super(initilize(context), xmlLayoutResId);
	}

	public ArabicKeyboard(Context context, int layoutTemplateResId,
			CharSequence characters, int columns, int horizontalPadding) {
		super(initilize(context), layoutTemplateResId, characters, columns,
				horizontalPadding);
	}

	private static Typeface typeface = null;
	private static final ArabicHandler arabicHandler = new ArabicHandler();

	private static Context initilize(Context context) {
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), "typeface.ttf");
			} catch (Exception e) {
				e.printStackTrace();
				typeface = Typeface.DEFAULT;
			}
		}
		return context;
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		return new ArabicKey(res, parent, x, y, parser);
	}

	class ArabicKey extends Keyboard.Key {

		public ArabicKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
			super(res, parent, x, y, parser);
			if (label == null) {
				return;
			}
			String text = label.toString();
			// The view draws the label instead of the icon while a label is set.
			label = null;
			if (text.length() > 0 && text.charAt(0) >= 0x0600 && text.charAt(0) <= 0x06ff) {
				// A lone mark (haraka) is shown on a tatweel so it has a base to sit on.
				if (Character.getType(text.charAt(0)) == Character.NON_SPACING_MARK) {
					text = "\u0640" + text;
				}
				icon = new KeyDrawable(this, typeface, arabicHandler.formatToDisplay(text), width, height);
			} else {
				icon = new KeyDrawable(this, Typeface.DEFAULT, text, width, height);
			}
		}
	}

	/**
	 * Draws a key's text centred in the given typeface, white when pressed and black otherwise.
	 */
	class KeyDrawable extends Drawable {

		private final ArabicKey key;
		private final String text;
		private final Paint paint;
		private final FontMetrics fontMetrics;

		public KeyDrawable(ArabicKey key, Typeface typeface, String text, int width, int height) {
			this.key = key;
			this.text = text;
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setTextAlign(Align.CENTER);
			paint.setTypeface(typeface);
			if (text.length() > 1) {
				paint.setTextSize(Math.min(width, height) * 0.4f);
			} else {
				paint.setTextSize(height * 0.5f);
			}
			setBounds(new Rect(0, 0, width, height));
			fontMetrics = paint.getFontMetrics();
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
			paint.setColor(key.pressed ? Color.WHITE : Color.BLACK);
			Rect bounds = getBounds();
			float y = bounds.height() / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
			canvas.drawText(text, bounds.width() / 2, y, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
