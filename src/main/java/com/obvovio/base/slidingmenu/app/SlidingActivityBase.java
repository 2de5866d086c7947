/*
 * Declares what an Activity hosting a SlidingMenu must offer. It sets the view shown behind the
 * content from a layout id or a View, opens the primary or secondary menu, returns to the content
 * and toggles the menu. It also returns the SlidingMenu, which is null when none exists.
 */
package com.obvovio.base.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.obvovio.base.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {

	/**
	 * Set the behind view content view of the Activity
	 * @param id  layout resource id
	 */
	public void setBehindContentView(int id);

	/**
	 * Set the behind view content view of the Activity
	 * @param v the desired content to display
	 */
	public void setBehindContentView(View v);

	/**
	 * Set the behind view content view of the Activity
	 * @param v the desired content to display
	 * @param params layout parameters for the view
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	/**
	 * Show the sliding menu
	 */
	public void showMenu();
	
	/**
	 * 显示二维菜单
	 */
	public void showSecondaryMenu();

	/**
	 * Close the sliding menu
	 */
	public void showContent();

	/**
	 * Toggle the sliding menu.  If it is open, it will be closed, and vice versa.
	 */
	public void toggle();

	/**
	 * Takes a single flag; its effect is left to each implementing Activity.
	 */
	public void setSlidingActionBarEnabled(boolean b);

	/**
	 * Returns the sliding menu if it exists, otherwise null.
	 * @return the sliding menu
	 */
	public SlidingMenu getSlidingMenu();
	
}
