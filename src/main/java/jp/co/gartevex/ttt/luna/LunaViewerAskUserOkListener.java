/*
 * Sets the viewer's endAskUser flag on any dialog button, which releases the load thread that
 * polls this flag every 500 ms.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

/**
 * ユーザーへの確認ダイアログのボタンが押されたら待機を終了させる.
 */
class LunaViewerAskUserOkListener implements DialogInterface.OnClickListener {

	final LunaViewer lunaViewer;

	LunaViewerAskUserOkListener(LunaViewer lunaViewer){
        this.lunaViewer = lunaViewer;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		lunaViewer.endAskUser = true;
	}
}
