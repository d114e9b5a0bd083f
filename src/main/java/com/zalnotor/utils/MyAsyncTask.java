package com.zalnotor.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * onPreExecute on the main thread, doInBackground on a worker thread, then onPostExecute back on
 * the main thread.
 */
public abstract class MyAsyncTask {

	public abstract void onPreExecute();

	public abstract void doInBackground();

	public abstract void onPostExecute();

	public void start() {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					onPreExecute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							doInBackground();
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								onPostExecute();
							}
						});
					}
				}).start();
			}
		});
	}
}
