/*
 * Stores a switch's checked state as the viewer's scale setting in the shared ViewerSetting
 * instance: checked maps to SwitchState.ON and unchecked to SwitchState.OFF.
 */
package jp.co.seldevex.dnpiv.view;

import android.widget.CompoundButton;

import app.view.SwitchState;
import app.viewer.settings.ViewerSetting;

final class ScaleMaintainSwitchListener implements CompoundButton.OnCheckedChangeListener
{
    // コンストラクタ
    public ScaleMaintainSwitchListener( )
    {
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView , boolean isChecked )
    {
        // A null button is ignored and leaves the setting unchanged.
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
        setting.setScale( scale );
    }
}
