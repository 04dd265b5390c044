/*
 * Button callback for the font-delete dialog that deliberately does nothing. It only closes the
 * dialog and leaves every font list and setting unchanged.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

/** 何もしないダイアログボタンのコールバック */
class FontDeleteCancelListener implements DialogInterface.OnClickListener {
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    FontDeleteCancelListener(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * @param dialog
     *            ダイアログインターフェイスの参照
     * @param which
     *            ダイアログのボタン
     */
    public void onClick(final DialogInterface dialog, final int which) {
        return;
    }
}
