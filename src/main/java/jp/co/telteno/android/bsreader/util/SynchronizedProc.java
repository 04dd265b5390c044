package jp.co.telteno.android.bsreader.util;

/**
 * Two flags decide whether work should be treated as synchronous. Touch drag takes priority over
 * the thread flag.
 */
public class SynchronizedProc {

	private boolean	execThread		= false;					//スレッド起動中
	private boolean execTouchDrag	= false;					// タッチドラッグ起動中

	//=========================================================================
	//
	//	同期処理判定
	//
	//=========================================================================
	/**
	 * 同期処理判定.
	 * <p>
	 * true : 同期処理中<br>
	 * false: 非同期処理中<br>
	 * @return true | false.<br>
	 */
	public boolean isProcJudge() {
		// A drag reports false even while the thread flag is set. The only case that gives true is
		// thread=true with drag=false.
		if (execTouchDrag) {
			return false;
		}else if (execThread) {
			return true;
		}
		return false;
	}

	//=========================================================================
	//
	//	スレッド起動フラグ設定
	//
	//=========================================================================
	/**
	 * スレッド起動フラグ設定.
	 * <p>
	 * @param flg 起動フラグ<br>
	 */	
	public void setExecThread( boolean flg ) {
		 execThread = flg;
	}

	//=========================================================================
	//
	//	タッチドラッグの場合
	//
	//=========================================================================
	public boolean getTouchDrag() {
		return execTouchDrag;
	}

	//=========================================================================
	//
	//	タッチドラッグ情報設定
	//
	//=========================================================================
	/**
	 * タッチドラッグ情報設定.
	 * <p>
	 * true : タッチドラッグ起動中<br>
	 * false: なし<br>
	 * @param flg 起動中フラグ<br>
	 */
	public void setTouchDrag( boolean flg ) {
		 execTouchDrag = flg;
	}
}
