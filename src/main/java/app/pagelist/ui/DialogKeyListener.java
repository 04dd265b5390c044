/*
 * Consumes key presses in dialogs, except home, the four direction keys and enter. Only
 * ACTION_DOWN events are examined; other actions pass through unconsumed.
 */
package app.pagelist.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * ダイアログのキーイベントのリスナー
 * 下記キー以外の押下を消費するリスナー
 * ・ホームキー
 * ・カーソルキー(4方向)
 * ・エンターキー
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener{
    protected DialogKeyListener(){}

    /**
     * ホームキー、カーソルキー、エンターキー以外の押下イベントを消費する
     *
     * @param dialog
     *            ダイアログ
     * @param keyCode
     *            キーコード
     * @param event
     *            キーイベント
     * @return true 押下イベントを消費した / false ダイアログのキーイベント呼び出し元が継続して処理が行われる
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(event.getAction() != KeyEvent.ACTION_DOWN){
            return false;
        }
        int key = event.getKeyCode();
        switch(key){
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
                return false;
        }
        // Any other key press, back included, is reported as consumed.
        return true;
    }
}
