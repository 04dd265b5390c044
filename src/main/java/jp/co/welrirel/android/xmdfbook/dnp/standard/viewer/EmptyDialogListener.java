package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

/** 何もしないダイアログボタンのコールバック */
class EmptyDialogListener implements DialogInterface.OnClickListener {
    /**
     * Stored but never read; a click on this button runs no code of its own.
     */
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    EmptyDialogListener(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * @param listener
     *            ダイアログインターフェイスの参照
     * @param which
     *            ダイアログのボタン
     */
    public void onClick(final DialogInterface listener, final int which) {
    }

}
