/*
 * Ties a brightness slider to a dimming overlay. setUp binds the seek bar with a range of 0 to
 * 100, starting at the stored bright value, installs BrightnessSeekListener and wires a link to
 * the system display settings. It also keeps overlayView, which the listener paints.
 */
package jp.co.seldevex.dnpiv.view.brightness;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.ids.ResourceIds;
import app.viewer.settings.ViewerSetting;

public class BrightnessControl
{
    View      overlayView    = null;
    // 明るさ調整スライドバー
    private SeekBar   brightnessBar  = null;

    public BrightnessControl()
    {

    }

    public void setUp( Activity activity, View overlayView )
    {
        // 明るさ調整スライドバー
        brightnessBar = (SeekBar)activity.findViewById( ResourceIds.v_dnpiv_brightness_adjust_seek_bar );
        // BrightnessSeekListener paints this same field on every slider move.
        this.overlayView = overlayView;

        brightnessBar.setMax( 100 );

        // 設定ファイルから最新のスライドバー位置に設定する
        ViewerSetting setting = ViewerSetting.getInstance();
        // 明るさを反映する
        int bright = setting.getBright();
        brightnessBar.setProgress( bright );
        brightnessBar.setOnSeekBarChangeListener( new BrightnessSeekListener( this ) );

        // システムボタンから明るさ設定画面へ移動する
        TextView tv = (TextView)activity.findViewById( ResourceIds.v_dnpiv_system_setting_screen );
        tv.setOnClickListener( new DisplaySettingsClickListener( this, activity ) );
    }

    public static void applyBrightness( View overlayView )
    {
        ViewerSetting setting = ViewerSetting.getInstance();
        float alpha = (float)( setting.getBright() / 100.0 );
        // Bright values 0 to 100 map to an overlay alpha of 128 down to 0; for example, bright 75
        // gives alpha 0.75 and 128 - 96 = 32, a faint black tint.
        int overlayAlpha = ( 128 - (int)( alpha * 128.0f ) );
        overlayView.setBackgroundColor( Color.argb( overlayAlpha, 0, 0, 0 ) );
    }
}
