/*
 * Applies slider moves live to the owner's overlay, and saves the position to ViewerSetting only
 * when the user lets go of the slider.
 */
package jp.co.seldevex.dnpiv.view.brightness;

import android.graphics.Color;
import android.widget.SeekBar;

import app.viewer.settings.ViewerSetting;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final BrightnessControl owner;

    BrightnessSeekListener( BrightnessControl owner )
    {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged( SeekBar seekbar , int progress , boolean fromUser )
    {
        // Uses the same formula as BrightnessControl.applyBrightness: progress 40 gives 128 - 51 =
        // 77 as the overlay alpha, so lower progress means a darker screen.
        float alpha = (float)( progress / 100.0 );
        // SeekBarの輝度変更によるリアルタイム画面への反映

        int overlayAlpha = ( 128 - (int)( alpha * 128.0f ) );
        owner.overlayView.setBackgroundColor( Color.argb( overlayAlpha, 0, 0, 0 ) );
    }

    @Override
    public void onStartTrackingTouch( SeekBar seekBar ) { }

    @Override
    public void onStopTrackingTouch( SeekBar seekBar )
    {
        // SeekBar移動後の設定ファイルへの反映
        if ( seekBar != null )
        {
            ViewerSetting.getInstance().setBright( seekBar.getProgress() );
        }
    }
}
