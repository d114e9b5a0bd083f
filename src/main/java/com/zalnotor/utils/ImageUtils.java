package com.zalnotor.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageUtils {

	/**
	 * The file behind an image Uri: its DATA column, a file Uri's path, or else a copy of its
	 * content in the cache folder.
	 */
	public static File convertImageUriToFile(Uri imageUri, Context context) throws Exception {
		if ("file".equals(imageUri.getScheme())) {
			return new File(imageUri.getPath());
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null && new File(path).exists()) {
					return new File(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		File file = new File(context.getCacheDir(), "image_input.png");
		InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
		FileOutputStream outputStream = new FileOutputStream(file);
		byte[] buffer = new byte[2048];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, read);
		}
		outputStream.close();
		inputStream.close();
		return file;
	}

	/**
	 * Decodes the image scaled down by a power of two while it stays at least the given size.
	 */
	public static Bitmap decodeFile(File file, int requiredWidth, int requiredHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int scale = 1;
		while (requiredWidth > 0 && requiredHeight > 0 && options.outWidth / (scale * 2) >= requiredWidth && options.outHeight / (scale * 2) >= requiredHeight) {
			scale *= 2;
		}
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
	}
}
