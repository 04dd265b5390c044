/*
 * A dialog click listener for BSMainMenu whose onClick is empty, so a click only dismisses the
 * dialog.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;

/**
 * 実装なし（NO-OP）.
 *
 */
class MainMenuNoOpListener implements DialogInterface.OnClickListener {
    /**
     * 生成処理.
     * 
     * @param bsmm 所属クラス
     */
    MainMenuNoOpListener(BSMainMenu bsmm) {
        mainMenu = bsmm;
    }
    /** 所属クラス. */
    final BSMainMenu mainMenu;

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
