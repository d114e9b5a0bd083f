package com.galdavia.ar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScheduledReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
