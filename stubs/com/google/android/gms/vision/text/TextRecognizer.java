// Stand-in for com.google.android.gms.vision.text.TextRecognizer of play-services-vision. It hands
// the picture on to the `tesseract` program (Debian's tesseract-ocr): the bitmap is written as a
// PNG to a temporary file, `tesseract <png> stdout` reads it, and every non-empty line it prints
// becomes one TextBlock. It is operational when `tesseract` is on the PATH.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class TextRecognizer {
	private static final String TESSERACT = "tesseract";

	private final Context context;
	private boolean released;

	private TextRecognizer(Context context) {
		this.context = context;
	}

	public boolean isOperational() {
		return !released && findTesseract() != null;
	}

	public SparseArray<TextBlock> detect(Frame frame) {
		SparseArray<TextBlock> blocks = new SparseArray<>();
		String tesseract = released ? null : findTesseract();
		if (tesseract == null) {
			return blocks;
		}
		File png = null;
		try {
			png = File.createTempFile("ocr", ".png", context.getCacheDir());
			OutputStream out = new FileOutputStream(png);
			try {
				frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			Process process = new ProcessBuilder(tesseract, png.getAbsolutePath(), "stdout")
					.redirectError(ProcessBuilder.Redirect.DISCARD)
					.start();
			process.getOutputStream().close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// tesseract ends a page with a form feed
					line = line.replace('\f', ' ').trim();
					if (line.length() > 0) {
						blocks.append(blocks.size(), new TextBlock(line));
					}
				}
			} finally {
				reader.close();
			}
			if (process.waitFor() != 0) {
				blocks.clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		} finally {
			if (png != null && !png.delete()) {
				png.deleteOnExit();
			}
		}
		return blocks;
	}

	public void release() {
		released = true;
	}

	/** The path of the tesseract program on the PATH, or null. */
	private static String findTesseract() {
		String path = System.getenv("PATH");
		if (path == null) {
			return null;
		}
		for (String dir : path.split(File.pathSeparator)) {
			if (dir.length() == 0) continue;
			File file = new File(dir, TESSERACT);
			if (file.isFile() && file.canExecute()) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public TextRecognizer build() {
			return new TextRecognizer(context);
		}
	}
}
