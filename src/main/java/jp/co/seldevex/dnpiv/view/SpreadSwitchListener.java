/*
 * Stores a switch's checked state as the viewer's spread setting in the shared ViewerSetting,
 * mapping checked to SwitchState.ON and unchecked to SwitchState.OFF.
 */
package jp.co.seldevex.dnpiv.view;

import android.widget.CompoundButton;

import app.view.SwitchState;
import app.viewer.settings.ViewerSetting;

final class SpreadSwitchListener implements CompoundButton.OnCheckedChangeListener
{
    // コンストラクタ
    public SpreadSwitchListener()
    {
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView , boolean isChecked )
    {
        // With a null button nothing is written.
        if ( null == buttonView )
        {
            return;
        }
        SwitchState scale;
        if ( isChecked == true )
        {
            scale = SwitchState.ON;
        }
        else
        {
            scale = SwitchState.OFF;
        }
        ViewerSetting setting = ViewerSetting.getInstance();
        setting.setSpread( scale );
    }
}
