/*
 * Base Activity that offers screen brightness control through the window's layout attributes and
 * vibration through the system vibrator service. Brightness is read and written as a window-level
 * override, where a negative value leaves the system setting in effect. Each method logs its entry
 * and exit through a LogManager push/pop pair.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;

import jp.co.welrirel.android.utility.LogManager;

public abstract class BaseActivity extends Activity {

    /** 明るさの値：最大 */
    public static final float BRIGHTNESS_MAX = 1.0f;
    /** 明るさの値：最小 */
    public static final float BRIGHTNESS_MIN = 0.003921569F;
    /** 明るさの値：システム設定 */
    public static final float BRIGHTNESS_SYSTEM = -1.0f;

    /**
     * 画面の明るさを取得
     * 
     * @return 画面の明るさ<br>
     */
    public float getBrightness() {
        LogManager.push("BaseActivity#getBrightness()");
        float brightness;

        // Any failure reading the window falls back to -1, the same value as BRIGHTNESS_SYSTEM.
        try {
            //-------------------------
            // 明るさ取得
            //-------------------------
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // A negative value here means no window override is set, so the system brightness
            // applies.
            brightness = lp.screenBrightness;
        } catch (Exception e) {
            //-------------------------
            // その他
            //-------------------------
            LogManager.log("error - " + e);

            //brightnessに-1を設定
            brightness = -1;
        }

        LogManager.log("Brightness = " + brightness);
        LogManager.pop();
        return brightness;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      LogManager.push("BaseActivity#onCreate()");
      // Only logs around the superclass call; subclasses do their own setup.
      super.onCreate(savedInstanceState);
      LogManager.pop();
    }

    /**
     * 画面に設定する明るさを設定
     * 
     * @param level 明るさ（BRIGHTNESS_MIN〜BRIGHTNESS_MAX）<br>
     *              負の値を指定したらシステムの明るさを優先して使用する。<br>
     *              <br>
     */
    public void setBrightness(float level) {
        LogManager.push("BaseActivity#setBrightness()");
        LogManager.log("input param = " + level);
        
        // Accepted values are any negative number, meaning system brightness, or BRIGHTNESS_MIN to
        // BRIGHTNESS_MAX inclusive. A value above 1.0, or from 0 up to just under BRIGHTNESS_MIN,
        // is only logged and leaves brightness unchanged. E.g. 0.5 and -0.2 apply, while 0.0 and
        // 1.5 do not.
        try {
            //-------------------------
            // 明るさ設定
            //-------------------------
            if (level > BRIGHTNESS_MAX
             || (level >= 0.0F && level < BRIGHTNESS_MIN)) {
                //----------------------------------------------------
                // パラメータ不正
                //----------------------------------------------------
                LogManager.log("Invalid param.");
            } else {
                //----------------------------------------------------
                // 明るさ設定
                //----------------------------------------------------
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = level;
                // Changing the attributes object alone does not update the window; setAttributes
                // must be called for the new brightness to take effect.
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            //-------------------------
            // その他
            //-------------------------
            LogManager.log("error - " + e);
        }
        
        LogManager.pop();
    }
    
    /**
     * バイブレーションを停止<br>
     * 
     */
    public void stopVibration() {
        LogManager.push("BaseActivity#stopVibration()");
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Stops any vibration in progress, including a repeating pattern started by
        // vibration(long[], int).
        vibrator.cancel();
        LogManager.pop();
    }
    
    /**
     * バイブレーションを設定<br>
     * 
     * @param time (in milliseconds)  振動時間<br>
     * 
     */
    public void vibration(long time) {
        LogManager.push("BaseActivity#vibration()");
        LogManager.log("input param = " + time);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        LogManager.log("Vibrator = " + vibrator);

        // Vibrates once for time milliseconds, with no repeat.
        vibrator.vibrate(time);
        
        LogManager.pop();
    }
    
    /**
     * バイブレーションを設定<br>
     * 
     * @param pattern 振動パターンの指定<br>
     * @param index   繰り返し開始位置のインデックス
     *                （index == -1 の場合、繰り返しなし）
     * 
     */
    public void vibration(long[] pattern, int index) {
        LogManager.push("BaseActivity#vibration()");
        LogManager.log("repeat = " + index);        
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern entries alternate off and on durations in milliseconds, starting with a delay. A
        // non-negative index restarts the pattern from that entry until stopVibration is called.
        vibrator.vibrate(pattern, index);
        LogManager.pop();
    }
}
