/*
 * A preference click listener that opens the preference's own intent as a sub-screen. It copies
 * the menu model and screen orientation from MenuTop's launching intent and starts the sub-screen
 * with request code 1, so its result reaches MenuTop.onActivityResult.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import jp.co.telteno.android.bsreader.menu.MenuModel;

class MenuTopOpenScreenClickListener implements Preference.OnPreferenceClickListener {
	private final MenuTop menuTop;

	MenuTopOpenScreenClickListener( MenuTop menuTop ) {
		this.menuTop = menuTop;
	}

	@Override
	public boolean onPreferenceClick( Preference preference ) {
		Intent intent = preference.getIntent();
		Bundle extra = menuTop.getIntent().getExtras();
		intent.putExtra( "MENU_DATA", (MenuModel)extra.get( "MENU_DATA" ) );
		intent.putExtra( "MENU_SCR_ORIENTATION",
				extra.getInt( "MENU_SCR_ORIENTATION" ) );
		menuTop.startActivityForResult( intent, 1 );

		// Returning true marks the click as handled here.
		return true;
	}
}
