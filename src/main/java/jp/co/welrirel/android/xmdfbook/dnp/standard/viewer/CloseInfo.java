/*
 * Holds a history buffer and a cursor buffer, each with a size, as a Serializable value built
 * entirely by its constructor.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import java.io.Serializable;

/** 終了時に保持する情報をまとめるクラス */
public class CloseInfo implements Serializable {
//	serialVersionUID
	private static final long serialVersionUID = -7514873975345327077L;
	
	/** 履歴情報 */
	public byte[] historyInfo;
	/** 履歴情報サイズ */
	public int historyInfoSize;
	/** カーソル情報 */
	public byte[] cursorInfo;
	/** カーソル情報サイズ */
	public int cursorInfoSize;
	
	/** コンストラクタ */
	public CloseInfo(byte[] inHistoryInfo, int inHistoryInfoSize,
					    byte[] inCursorInfo, int inCursorInfoSize) {
		// clone gives this object its own arrays, so later changes by the caller do not show here.
		// A null array throws NullPointerException.
		historyInfo = inHistoryInfo.clone();
		historyInfoSize = inHistoryInfoSize;
		cursorInfo = inCursorInfo.clone();
		cursorInfoSize = inCursorInfoSize;
	}
}
