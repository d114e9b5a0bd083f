/*
 * Follows the picture-to-word path. The home screen's OCR button starts OCRDepActivity, its camera
 * requests are answered with bitmaps drawn in the test, and a word chosen from the recognized list
 * is sent back to DictionaryActivity. Native graphics mode makes the drawn text real pixels for
 * recognition. MobileAds test fill is switched on for the banner check and reset after the test.
 */
package com.galdavia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTest {

	@After
	public void reset() {
		// Undoes setTestFill before the next test.
		MobileAds.resetForTest();
	}

	@Test
	public void pictureOfAWordListsItAndTheChosenWordIsLookedUp() {
		MobileAds.setTestFill(true);
		DictionaryActivity activity = AppDriver.start();
		// The camera permission is granted up front, and earlier started activities are cleared,
		// so the next intent read is the one the OCR button starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(activity).clearNextStartedActivities();
		AppDriver.screen(activity, 0).findViewById(R.id.button_ocr).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(OCRDepActivity.class.getName(), started.getComponent().getClassName());

		// Robolectric only records started activities, so the OCR activity is built from the
		// captured intent.
		OCRDepActivity ocr = Robolectric.buildActivity(OCRDepActivity.class, started).setup().get();
		// ads are allowed in OCR and nothing is bought: the banner is shown
		View ad = ((android.view.ViewGroup) ocr.findViewById(R.id.ocr_ad_container)).getChildAt(0);
		assertTrue(ad instanceof AdView && ad.isShown());
		TextView message = ocr.findViewById(R.id.ocr_message);
		ListView words = ocr.findViewById(R.id.ocr_word_list);

		// a blank picture has no text
		answerCamera(ocr, picture(null));
		// The adapter is set once recognition ends, even when no text was found.
		AppDriver.waitFor(() -> words.getAdapter() != null);
		assertEquals(ocr.getString(R.string.ocr_no_text), message.getText().toString());
		assertEquals(0, words.getAdapter().getCount());

		// another picture, of a dictionary word
		ocr.findViewById(R.id.ocr_take_picture).performClick();
		// A second capture request is pending only because take_picture was clicked.
		answerCamera(ocr, picture("happy"));
		AppDriver.waitFor(() -> words.getAdapter() != null);
		assertEquals(ocr.getString(R.string.ocr_choose_word), message.getText().toString());
		ListAdapter adapter = words.getAdapter();
		assertEquals(1, adapter.getCount());
		assertEquals("happy", adapter.getItem(0));

		// A null row view is enough: picking item 0 starts DictionaryActivity with the word and
		// finishes the OCR screen.
		words.performItemClick(null, 0, 0);
		Intent lookUp = shadowOf(ocr).getNextStartedActivity();
		assertEquals(DictionaryActivity.class.getName(), lookUp.getComponent().getClassName());
		assertTrue(ocr.isFinishing());
		// the running app (singleTask) shows it
		activity.onNewIntent(lookUp);
		AppDriver.idle();
		assertEquals("happy", ((TextView) AppDriver.screen(activity, 0).findViewById(R.id.word_text_view)).getText().toString());
	}

	private static void answerCamera(Activity ocr, Bitmap bitmap) {
		// Takes the activity's pending image-capture request, asserts its action and answers it.
		Intent camera = shadowOf(ocr).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The bitmap goes back as the data extra, the form the image-capture action uses for a
		// thumbnail.
		shadowOf(ocr).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	/** A camera thumbnail: white, with the word (if any) in large black letters. */
	private static Bitmap picture(String word) {
		// 600 by 150 pixels with 60-pixel text drawn at x 40 and baseline 95, so the word sits
		// inside the picture.
		Bitmap bitmap = Bitmap.createBitmap(600, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (word != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextSize(60);
			canvas.drawText(word, 40, 95, paint);
		}
		return bitmap;
	}
}
