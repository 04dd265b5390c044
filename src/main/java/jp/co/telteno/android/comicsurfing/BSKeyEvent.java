/*
 * Handles key-down for the canvas. While synchronous processing runs, every key is swallowed. BACK
 * closes the main menu if it is visible, otherwise it exits the canvas. SEARCH is swallowed, and
 * any other key returns the value passed in.
 */
package jp.co.telteno.android.comicsurfing;

import android.view.KeyEvent;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;

/**
 * キー操作.
 * <p>
 */
public class BSKeyEvent {

	private AbstractBSCanvas			m_canvas				= null;
	private AbstractBSViewer			m_parent				= null;

	/**
	 * コンストラクタ.
	 * <p>
	 */
	public BSKeyEvent(AbstractBSCanvas canvas) {
		// The canvas context must be an AbstractBSViewer, or the cast throws ClassCastException.
		m_canvas = canvas;
		// 親(BSReader)
		m_parent = (AbstractBSViewer)m_canvas.getContext();
	}

	//==========================================================================
	/**
	 * OnKeyDown.
	 * <p>
	 * @param  keyCode  -
	 * @param  event    -
	 * @param  bSS      -
	 * @return 処理可能/不可能なイベント要求を吸い込むか否か.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, boolean bSS) {

		boolean ret = bSS;

		// 同期処理中は、常にtrueにする
		if( m_parent.isSyncExec() ) {
			// This returns before the BACK check, so BACK cannot exit during sync.
			return true;
		}

		if(keyCode==KeyEvent.KEYCODE_BACK) {
			// [BACK]キー

			if( m_parent.isMainMenuVisible() ) {
				// MainMenu閉じる
				m_parent.closeMainMenu();
			}else{
				// 画面破棄
				m_canvas.exit();
			}
			ret = true;
		}
		if(keyCode==KeyEvent.KEYCODE_SEARCH) {
			// [SEARCH]キーは吸い込む
			ret = true;
		}

		return ret;
	}
}
