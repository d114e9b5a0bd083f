// Stand-in for com.google.android.gms.vision.Frame of play-services-vision: the picture to read.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
	private final Bitmap bitmap;

	private Frame(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public static class Builder {
		private Bitmap bitmap;

		public Builder() {
		}

		public Builder setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public Frame build() {
			if (bitmap == null) {
				throw new IllegalStateException("Missing image data.  Call setBitmap to specify the image");
			}
			return new Frame(bitmap);
		}
	}
}
