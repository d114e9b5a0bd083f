package com.galdavia.ar;

import android.app.Activity;

public class OCRDepActivity extends Activity {
}
