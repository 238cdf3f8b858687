/*
 * Shows the help layout with an up arrow and a title in the action bar.
 */
package com.mivaro.phonesecurity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

public class PhonesecurityHelp extends Activity {
    
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_help);
		setTitle(R.string.help);
		
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
	}

	/**
	 * The up arrow (android.R.id.home) closes the screen and reports the item as handled. Every
	 * other item goes to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		boolean flag = false;
		switch (menuitem.getItemId()) {
		case android.R.id.home:
			finish();
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(menuitem);
			break;
		}
		return flag;
	}
}
