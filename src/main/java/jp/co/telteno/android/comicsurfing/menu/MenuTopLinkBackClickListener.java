/*
 * A preference click listener for the link-back row. It calls MenuTop.clickLinkBack, which sets
 * the link-back result and finishes, then reports the click as handled.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.preference.Preference;

class MenuTopLinkBackClickListener implements Preference.OnPreferenceClickListener {
    private final MenuTop menuTop;

    MenuTopLinkBackClickListener( MenuTop menuTop ) {
        this.menuTop = menuTop;
    }

    @Override
    public boolean onPreferenceClick( Preference arg0 ) {
        menuTop.clickLinkBack();
        return true;
    }
}
