/*
 * Switches through every tab and prints its title and visible texts, then the drawer items with
 * their submenu sizes, then each dialog still showing; nothing is asserted.
 */
package com.galdavia.ar;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the app from its launcher intent, with storage allowed, and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		DictionaryActivity activity = AppDriver.start();
		System.out.println("== title: " + activity.getTitle());
		ViewAnimator tabs = activity.findViewById(R.id.tab_content);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			activity.setCurrentTab(i);
			System.out.println("== tab " + i + ": " + activity.getTitle() + "\n" + texts(AppDriver.screen(activity, i)));
		}
		activity.setCurrentTab(0);
		Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < drawer.size(); i++) {
			items.append(drawer.getItem(i).getTitle()).append(drawer.getItem(i).hasSubMenu() ? ": " + drawer.getItem(i).getSubMenu().size() + " items" : "").append(" | ");
		}
		System.out.println("== drawer: " + items);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also lists dialogs already dismissed, hence the isShowing filter.
			if (dialog.isShowing()) System.out.println("== dialog:\n" + texts(dialog.getWindow().getDecorView()));
		}
	}

	/**
	 * Collects texts depth-first; a view group that is not visible hides all of its descendants,
	 * because the recursion stops there, and empty texts are skipped.
	 */
	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			sb.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
