/*
 * Opens the system display settings when clicked; if no activity handles that intent, the
 * ActivityNotFoundException is swallowed and the click does nothing. Only the activity is kept
 * from the constructor arguments.
 */
package jp.co.seldevex.dnpiv.view.brightness;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class DisplaySettingsClickListener implements View.OnClickListener
{
    final Activity activity;

    DisplaySettingsClickListener( BrightnessControl owner , Activity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        try
        {
            activity.startActivity( new Intent( Settings.ACTION_DISPLAY_SETTINGS ) );
        }
        catch ( ActivityNotFoundException ane )
        {
            ;
        }
    }
}
