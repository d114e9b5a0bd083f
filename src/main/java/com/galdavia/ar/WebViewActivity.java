package com.galdavia.ar;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page whose address DictionaryActivity.showFaq passes in the "URL" extra.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		try {
			String url = getIntent().getStringExtra("URL");
			if (url != null) ((WebView) findViewById(R.id.web_view)).loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
