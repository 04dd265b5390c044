/*
 * Public, mutable conversion settings that toIntArray flattens into a 16-element int array and
 * toString describes.
 */
package jp.co.dalvozo.mccimportepub;

/**
 * 変換オプション情報クラス
 */
public class ImportOptions {
    public int dpi = 96;					/* DPI設定 */
	public boolean nativeCellSize  = true;	/* 入力文書持ちのセルサイズで変換する（デフォルトを掛けない） */
	public boolean removeComments = false;	/* HTML文書内のコメントを除去します	*/
	public boolean removeZeroGap = false;	/* 0パーセントのGAPを除去します	*/
	public boolean removeCtrlChar = false;	/* MacIntoshのCTRL文字などの除去します */
	public boolean unificateKp = false;		/* 強制改ページの統一を実施します */
	public boolean unificatePagePos = false;	/* ページ位置指定の統一を実施します */
	public boolean unificateP = false;		/* 段落の統一を実施します */
	public boolean unificateBkgr = false; /* 背景 */
	public boolean unificateGOneshot = false; /* G親指定"ONESHOT" */
	public boolean unificateJOneshot = false; /* J親指定"ONESHOT" */
	public boolean unificateGPair = false; /* G親指定 */
	public boolean unificateJPair = false; /* J親指定 */
	/**
	 * These three are separate flags at array indices 13, 14 and 15.
	 */
	public boolean removeEmptyTableTrTd = false; /* 空のtable, tr, tdタグを除去します */
	public boolean removeEmptyTrTd = false; /* 空のtr, tdタグを除去します */
	public boolean removeEmptyTd = false; /* 空のtdタグを除去します */

	/**
	 * 設定値を配列化します。
	 * 
	 * @return 設定値の配列
	 */
	public int[] toIntArray() {
		// Index 0 is dpi, and indices 1–15 hold 1 or 0 in field declaration order, from
		// nativeCellSize to removeEmptyTd. Adding or moving a field shifts every later index. With
		// the defaults, the result is {96, 1, 0, …, 0}.
		return new int[] { dpi, nativeCellSize ? 1 : 0,
				removeComments ? 1 : 0, removeZeroGap ? 1 : 0,
				removeCtrlChar ? 1 : 0, unificateKp ? 1 : 0,
				unificatePagePos ? 1 : 0, unificateP ? 1 : 0,
				unificateBkgr ? 1 : 0, unificateGOneshot ? 1 : 0,
				unificateJOneshot ? 1 : 0, unificateGPair ? 1 : 0,
				unificateJPair ? 1 : 0, removeEmptyTableTrTd ? 1 : 0,
				removeEmptyTrTd ? 1 : 0, removeEmptyTd ? 1 : 0 };
	}

	@Override
	public String toString() {
		// Labels use uppercase spellings such as removeZeroGAP that differ from the field names,
		// so log text cannot be matched to fields by name.
		return new StringBuilder().append("[dpi=").append(dpi)
				.append(", nativeCellSize=").append(nativeCellSize)
				.append(", removeComments=").append(removeComments)
				.append(", removeZeroGAP=").append(removeZeroGap)
				.append(", removeCtrlChar=").append(removeCtrlChar)
				.append(", unificateKP=").append(unificateKp)
				.append(", unificatePAGEPOS=").append(unificatePagePos)
				.append(", unificateP=").append(unificateP)
				.append(", unificateBKGR=").append(unificateBkgr)
				.append(", unificateG_ONESHOT=").append(unificateGOneshot)
				.append(", unificateJ_ONESHOT=").append(unificateJOneshot)
				.append(", unificateG_PAIR=").append(unificateGPair)
				.append(", unificateJ_PAIR=").append(unificateJPair)
				.append(", removeEmptyTABLE_TR_TD=")
				.append(removeEmptyTableTrTd).append(", removeEmptyTR_TD=")
				.append(removeEmptyTrTd).append(", removeEmptyTD=")
				.append(removeEmptyTd).append("]").toString();
	}
}
