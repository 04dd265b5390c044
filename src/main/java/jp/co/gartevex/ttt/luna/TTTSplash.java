/*
 * Full-screen activity that shows the splash layout and swallows the back key, so back presses do
 * nothing while it is on screen.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.reader.ids.LayoutRes;

/**
 * このクラスが TTT/Luna の起動時にあらわれるアクティビティのクラスです。
 */
public class TTTSplash extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.vj_splash);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /*
     * 戻るキー無効化
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true marks the back key as handled, which skips the default finish; other keys
        // go to Activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
