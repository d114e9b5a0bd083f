/*
 * Base for one screen of a tab. The no-op hooks below are called by AbstractTabRootManager:
 * onResume when the screen is pushed or uncovered, onDestroy when it is popped or the tab is torn
 * down, and the message and preference hooks on every screen of the tab. Subclasses override only
 * the hooks they need.
 */
package com.custom.tab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

/**
 * One screen of a tab: inflates its layout and reaches the activity, its preferences, strings and
 * resources through its tab root manager.
 */
public abstract class AbstractViewController {

	private final AbstractTabRootManager tabRootManager;
	private final View view;

	public AbstractViewController(AbstractTabRootManager tabRootManager, int layoutId) {
		this.tabRootManager = tabRootManager;
		// Passing the animator as parent with attach set to false gives the view layout params of
		// the animator's type without adding it. pushViewController adds the view later.
		this.view = tabRootManager.getLayoutInflater().inflate(layoutId, tabRootManager.getViewAnimator(), false);
	}

	public View getView() {
		return this.view;
	}

	public <T extends View> T findViewById(int id) {
		return this.view.findViewById(id);
	}

	public AbstractTabRootManager getTabRootManager() {
		return this.tabRootManager;
	}

	public AbstractTabActivity getActivity() {
		return this.tabRootManager.getActivity();
	}

	public SharedPreferences getSharedPreferences() {
		return getActivity().getSharedPreferences();
	}

	public Resources getResources() {
		return getActivity().getResources();
	}

	public String getString(int resId) {
		return getActivity().getString(resId);
	}

	public String getString(int resId, Object... formatArgs) {
		return getActivity().getString(resId, formatArgs);
	}

	public void pushViewController(AbstractViewController viewController) {
		this.tabRootManager.pushViewController(viewController);
	}

	public void popViewController() {
		this.tabRootManager.popViewController();
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		// The request code is passed on unchanged, and the activity is handed this screen as the
		// one whose onActivityResult receives the result.
		getActivity().startActivityForResult(intent, requestCode, this);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * @return true when the press is handled here; false lets the tab pop this screen
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void broadcastMessageReceived(String message, String extraMessage) {
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
}
