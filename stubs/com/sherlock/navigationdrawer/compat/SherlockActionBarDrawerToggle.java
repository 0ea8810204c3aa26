// Stand-in for the ActionBarSherlock drawer toggle: support-v4's toggle taking Sherlock menu items.
package com.sherlock.navigationdrawer.compat;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.actionbarsherlock.view.MenuItem;

/**
 * syncState and the drawer callbacks are support-v4's: they set the up indicator on the native
 * action bar (ActionBarSherlock uses it from API 14) and skip it when there is none.
 */
public class SherlockActionBarDrawerToggle extends ActionBarDrawerToggle {

	private final DrawerLayout drawerLayout;

	public SherlockActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
				closeDrawerContentDescRes);
		this.drawerLayout = drawerLayout;
	}

	/**
	 * Home toggles the drawer and is consumed; other items are left to the caller.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerVisible(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			} else {
				drawerLayout.openDrawer(Gravity.START);
			}
			return true;
		}
		return false;
	}
}
