package com.galdavia.ar;

import android.app.Activity;

public class PopupActivity extends Activity {
}
