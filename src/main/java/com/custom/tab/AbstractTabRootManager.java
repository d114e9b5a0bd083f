/*
 * Keeps one tab's screens as a list used as a stack and mirrors it in the tab's ViewAnimator, one
 * child per controller in the same order, so the last child is the top controller's view. Push and
 * pop change both together and call onResume on whichever screen ends up on top. The activity
 * forwards back presses, resume, destroy, broadcasts and preference changes here; back and resume
 * go to the top controller, the others to every controller.
 */
package com.custom.tab;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stack of view controllers of one tab, shown in that tab's ViewAnimator: the top of the
 * stack is the displayed child.
 */
public abstract class AbstractTabRootManager {

	private final AbstractTabActivity activity;
	private final LayoutInflater layoutInflater;
	private final ViewAnimator viewAnimator;
	private final int tabIndex;
	/**
	 * Bottom to top: index 0 is the tab's root screen and the last index is the displayed one.
	 */
	private final List<AbstractViewController> viewControllers = new ArrayList<AbstractViewController>();

	public AbstractTabRootManager(AbstractTabActivity activity, LayoutInflater layoutInflater, ViewAnimator viewAnimator, int tabIndex) {
		this.activity = activity;
		this.layoutInflater = layoutInflater;
		this.viewAnimator = viewAnimator;
		this.tabIndex = tabIndex;
	}

	public AbstractTabActivity getActivity() {
		return this.activity;
	}

	public LayoutInflater getLayoutInflater() {
		return this.layoutInflater;
	}

	public ViewAnimator getViewAnimator() {
		return this.viewAnimator;
	}

	public int getTabIndex() {
		return this.tabIndex;
	}

	public AbstractViewController getTopViewController() {
		return this.viewControllers.isEmpty() ? null : this.viewControllers.get(this.viewControllers.size() - 1);
	}

	public void pushViewController(AbstractViewController viewController) {
		try {
			this.viewControllers.add(viewController);
			this.viewAnimator.addView(viewController.getView());
			// Shows the child just added; for example, a third push gives a child count of 3 and
			// shows index 2.
			this.viewAnimator.setDisplayedChild(this.viewAnimator.getChildCount() - 1);
			viewController.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void popViewController() {
		try {
			// The root screen is never popped, so with one controller this does nothing.
			if (this.viewControllers.size() > 1) {
				AbstractViewController top = this.viewControllers.remove(this.viewControllers.size() - 1);
				top.onDestroy();
				this.viewAnimator.removeView(top.getView());
				// After the removal the last remaining child is the new top's view; for example,
				// going from 3 children to 2 shows index 1, and that controller is then resumed.
				this.viewAnimator.setDisplayedChild(this.viewAnimator.getChildCount() - 1);
				getTopViewController().onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return false when nothing here handled the back press (the root screen is shown)
	 */
	public boolean onBackPressed() {
		AbstractViewController top = getTopViewController();
		if (top == null) return false;
		// The top screen gets the first chance at the press. Only when it declines does the stack
		// pop, and at the root, false lets the activity handle the press.
		if (top.onBackPressed()) return true;
		if (this.viewControllers.size() > 1) {
			popViewController();
			return true;
		}
		return false;
	}

	public void onResume() {
		AbstractViewController top = getTopViewController();
		if (top != null) top.onResume();
	}

	public void onDestroy() {
		// Destroys the screens top-down, each in its own try so one failure does not stop the
		// rest.
		for (int i = this.viewControllers.size() - 1; i >= 0; i--) {
			try {
				this.viewControllers.get(i).onDestroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.viewControllers.clear();
	}

	public void broadcastMessageReceived(String message, String extraMessage) {
		// Iterates over a copy, so a controller that pushes or pops while handling the message
		// does not break the loop. Screens pushed during the loop are not reached.
		for (AbstractViewController viewController : new ArrayList<AbstractViewController>(this.viewControllers)) {
			try {
				viewController.broadcastMessageReceived(message, extraMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		for (AbstractViewController viewController : new ArrayList<AbstractViewController>(this.viewControllers)) {
			try {
				viewController.onSharedPreferenceChanged(sharedPreferences, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
