/*
 * Wraps the activity's window content in a SlidingMenu: onCreate creates the menu and
 * setBehindContentView fills its behind view. onPostCreate, after the subclass has set its layout,
 * moves the window's first child into the menu as the content. The show, toggle and getter methods
 * pass straight through to that SlidingMenu.
 */
package com.obvovio.base.slidingmenu.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvovio.base.slidingmenu.SlidingMenu;

/**
 * A SherlockFragmentActivity whose content slides aside to show the behind view set by
 * setBehindContentView. In onPostCreate the window's content (with the action bar unless
 * setSlidingActionBarEnabled(false) was called in onCreate) moves into the SlidingMenu.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	/**
	 * Read only in onPostCreate, so changing it after that has no effect.
	 */
	private boolean mSlidingActionBar = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The decor view's first child holds the action bar too; the first child of
		// android.R.id.content is only the activity's layout.
		ViewGroup parent = (ViewGroup) (mSlidingActionBar ? getWindow().getDecorView()
				: findViewById(android.R.id.content));
		View above = parent.getChildAt(0);
		parent.removeView(above);
		// The moved view gets the theme's window background so the menu behind it does not show
		// through.
		if (above.getBackground() == null) {
			TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			above.setBackgroundResource(a.getResourceId(0, 0));
			a.recycle();
		}
		mSlidingMenu.setContent(above);
		// Added with match_parent so the menu fills the parent the content was taken from.
		parent.addView(mSlidingMenu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/** Also finds views of the behind view before onPostCreate puts it in the window. */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// Example: a view id from the layout passed to setBehindContentView is found here during
		// onCreate, before the window contains that view.
		return v != null || mSlidingMenu == null ? v : mSlidingMenu.findViewById(id);
	}

	@Override
	public void setBehindContentView(int id) {
		// Inflated without a parent; the overload below then gives it match_parent layout params.
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View v, LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setMenu(v);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu(true);
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu(true);
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent(true);
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	/** Whether the action bar slides with the content; call it in onCreate. */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mSlidingActionBar = b;
	}
}
