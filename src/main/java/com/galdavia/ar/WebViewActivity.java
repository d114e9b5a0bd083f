package com.galdavia.ar;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
