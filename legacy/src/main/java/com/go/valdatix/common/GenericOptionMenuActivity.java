/*
 * Base activity that inflates the shared options menu and routes its items: the preferences item
 * opens GenericPreferenceScreen, the help item is consumed with nothing else done, and every other
 * item is passed to the standard Activity handling.
 */
package com.go.valdatix.common;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.go.valdatix.app.R;

/**
 * Common menu class
 * 
 */
public class GenericOptionMenuActivity extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.common, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = true;
		if (menuItem.getItemId() == R.id.common_preferences) {
			startActivity(new Intent(this,
					com.go.valdatix.common.GenericPreferenceScreen.class));
		} else if (menuItem.getItemId() == R.id.commnon_help) {
			// Help item is consumed without further action
		} else {
			// Unrecognised items fall through to Activity so that system or subclass items keep
			// their default behaviour.
			handled = super.onOptionsItemSelected(menuItem);
		}
		return handled;
	}

}
