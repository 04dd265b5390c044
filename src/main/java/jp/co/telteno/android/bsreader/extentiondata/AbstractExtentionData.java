/*
 * Keeps a 256-bit set of condition flags and drives it from tables in a page file.
 * abstractUpdateConditionFlag sets and clears the bits listed for an event in the control table at
 * controlFlagOffset. abstractJudgmentCondition tests the condition table entry for eventTableNo at
 * conditionFlagOffset, and when no alternative matches it writes a jump event and page into the
 * PointerInt outputs. The flags can be loaded from bytes, returned as a live array, or rendered as
 * 64 hex digits that createSendDataUrl puts in place of "BSFLAG". Subclasses must set the offsets
 * and eventTableNo before the table methods run.
 */
package jp.co.telteno.android.bsreader.extentiondata;

import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;

/**
 * @brief 拡張データ抽象クラス
 * @details 拡張データの管理に定型的に使う変数とメソッドです。
 */
public abstract class AbstractExtentionData implements BSDef {

	public static final int MAX_CONDITION = 32;

	/**
	 * 32 bytes × 8 = 256 bits, so valid flag numbers are 0 to 255.
	 */
	private static final int MAX_CONDITION_BIT = MAX_CONDITION * 8;

	String methodName = null;
	protected int eventTableNo;
	// 拡張データ
	protected int conditionFlagOffset;
	protected int controlFlagOffset;
	/** フラグ（条件） */
	protected byte[] conditionFlag = null;
	protected int eventCondition;

	public AbstractExtentionData() {
		initConditionFlag();
	}

	/** フラグを初期化 */
	private void initConditionFlag() {
		conditionFlag = new byte[MAX_CONDITION];
		BSLib.bytefill(conditionFlag, (byte) 0, MAX_CONDITION);
	}

	/**
	 * @brief 拡張データがあるか
	 * @details
	 * @param なし
	 * @return true:ある false:ない
	 */
	protected boolean exsitExtentionData() {
		// The data counts as present when either offset is nonzero, not only when both are.
		return (this.controlFlagOffset != 0 || this.conditionFlagOffset != 0);
	}

	/**
	 * @brief フラグ状態取得
	 * @details
	 * @param index ：フラグ番号
	 * @return true:成立 false:成立していない
	 */
	protected boolean getCondition(int index) {
		try {
			// Out-of-range numbers fall through to false instead of throwing; for example, flag 10
			// reads byte 1, bit 2.
			if (conditionFlag != null && index >= 0 && index <= MAX_CONDITION_BIT - 1) {
				return BSLib.getBit(conditionFlag, index / 8, index % 8);
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * @brief 現在の動作状態条件取得
	 * @details
	 * @param なし
	 * @return 現在の動作状態条件
	 */
	public byte[] getConditionFlag() {
		// This returns the internal array itself, so writes by the caller change the flags
		// directly.
		return conditionFlag;
	}

	/**
	 * @brief 現在の動作状態条件の文字列を取得
	 * @details
	 * @param なし
	 * @return 16進文字列
	 */
	public String getConditionHexString() {
		String ret = null;
		if (conditionFlag != null) {
			// 256 bits / 4 = 64 hex digits.
			int length = MAX_CONDITION_BIT / 4; // 16進の桁数
			StringBuilder sb = new StringBuilder(length);
			// 上位バイト・上位ビットから1バイトずつ2桁の16進文字にする
			for (int k = MAX_CONDITION; k > 0; k--) {
				int v = 0;
				for (int i = 8; i > 0; i--) {
					// Bit 7 is read first and ends up most significant, and byte 31 is emitted
					// first, so flag 255 is the leftmost bit of the string.
					v = (v << 1) | (BSLib.getBit(conditionFlag, k - 1, i - 1) ? 1 : 0);
				}
				sb.append(String.format("%02X", v));
			}
			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * @brief 制御フラグ読み込み
	 * @details
	 * @param conditionflag :読み込むフラグ
	 * @return なし
	 */
	public void loadConditionFlag(byte[] conditionflag) {
		if (conditionflag != null) {
			// At most 32 bytes are copied; a shorter input overwrites only the leading bytes and
			// keeps the rest.
			System.arraycopy(conditionflag, 0, this.conditionFlag, 0,
					Math.min(conditionflag.length, MAX_CONDITION));
		}
	}

	/** フラグにセット */
	protected void setCondition(int index, boolean flag) {
		if (conditionFlag != null && index >= 0 && index <= MAX_CONDITION_BIT - 1) {
			BSLib.setBit(conditionFlag, index / 8, index % 8, flag);
		}
	}

	/**
	 * @brief フラグ条件判断メソッド
	 * @details イベントの判定と、次ページ番号の取得
	 * @param eventid : イベント番号
	 * @param pagenumber : ページ番号
	 * @param filebyte : ページファイル
	 */
	public void abstractJudgmentCondition(
			PointerInt eventid, PointerInt pagenumber,
			byte[] filebyte) {

		// After one leading byte there is one 4-byte offset per event at 1 + eventTableNo*4,
		// relative to conditionFlagOffset; for example, eventTableNo 2 reads the int at
		// conditionFlagOffset + 9.
		int offset = BSLib.getInt(filebyte, conditionFlagOffset + 1 + (eventTableNo << 2));
		int index = conditionFlagOffset + offset;

		// イベント取得
		int eventTableH = BSLib.getByte(filebyte, index++);
		boolean result = true;
		boolean flag;
		int i, k, len;
		int cond;
		// Pairs inside an alternative are ANDed, and alternatives are ORed, so the first full
		// match stops the search; with zero alternatives the result stays true and no jump
		// happens.
		for (i = 0; i < eventTableH; i++) {
			len = BSLib.getByte(filebyte, index++); // 条件フラグ長さ
			result = true;
			for (k = 0; k < len; k++) {
				// フラグ番号
				cond = BSLib.getByte(filebyte, index++);
				// BOOL 0:条件OFF 1:条件ON
				flag = BSLib.getBoolean(filebyte, index++);
				// After a mismatch the remaining pairs are still read, so index moves past the
				// whole alternative.
				if (result == true) {
					if (this.getCondition(cond) != flag) {
						// 一致しないので不成立に
						result = false;
					}
				}
			}
			if (result == true) {
				break;
			}
		}
		// This is reached only when every alternative failed, which leaves index just past the
		// last one where the jump data sits; on success the outputs are left untouched.
		if (result == false) {
			// 遷移先ページ番号
			int skipname = BSLib.getByte(filebyte, index++);
			// The low byte comes first, and the high byte is masked into bits 8 to 15.
			int skipOffset = BSLib.getByte(filebyte, index++)
					| (BSLib.getByte(filebyte, index++) << 8 & 0xFF00);
			// ページ設定
			eventid.set(skipname);
			pagenumber.set(skipOffset);
		}
	}

	/**
	 * @brief 制御フラグ更新
	 * @details 呼び出されたイベント番号の制御フラグを現在のフラグに反映する。
	 * @param eventid :条件表イベント番号
	 * @param filebyte :ページファイルの既読状態を含むbyte配列
	 * @return なし
	 */
	public void abstractUpdateConditionFlag(int eventid, byte[] filebyte) {
		methodName = "abstractUpdateConditionFlag";

		// The offset table has the same layout as the condition table, relative to
		// controlFlagOffset.
		int offset = BSLib.getInt(filebyte, controlFlagOffset + 1 + (eventid << 2));
		int index = controlFlagOffset + offset;

		int i, k, len;
		// イベント取得
		// フラグをON
		len = BSLib.getByte(filebyte, index++);
		for (i = 0; i < len; i++) {
			setCondition(BSLib.getByte(filebyte, index++), true);
		}
		// フラグをOFF
		len = BSLib.getByte(filebyte, index++);
		for (k = 0; k < len; k++) {
			setCondition(BSLib.getByte(filebyte, index++), false);
		}
	}

	/**
	 * @brief フラグ情報を含むテンプレートurlをもとに送信URLを生成する。
	 * @details テンプレートurlに"BSFLAG"が含まれていた場合、現在の条件フラグの16進文字列と置換する。<br>
	 * @param template :送信URLテンプレート
	 * @return 送信URL
	 */
	public String createSendDataUrl(String template) {
		String send = template;
		// Only the first "BSFLAG" is replaced; 6 is its length.
		int pos = template.indexOf("BSFLAG");
		if (pos >= 0) {
			String hex = getConditionHexString();
			if (pos == 0) {
				send = hex + template.substring(6);
			} else {
				int len = template.length() - 6 + hex.length();
				StringBuffer sb = new StringBuffer(len);
				String head = template.substring(0, pos);
				String tail = template.substring(pos + 6);
				sb.append(head);
				sb.append(hex);
				sb.append(tail);
				send = sb.toString();
				send = sb.toString();
			}
		}
		return send;
	}

	/**
	 * Prints flags 0 to 9 to standard output as one bracketed line under a header.
	 */
	public void dbgConditionFlag(String msg) {
		int i;
		int len = 10;
		System.out.println("flag = 0,1,2,3,4,5,6,7,8,9 ");
		StringBuffer sb = new StringBuffer(len * 5);
		for (i = 0; i < len; i++) {
			if (i % 10 == 0) {
				sb.append("i = ");
				sb.append(i);
				sb.append(":[");
			}
			sb.append(getCondition(i) ? 1 : 0);
			sb.append((i == 0 || i % 9 != 0) ? "," : "]\n");
		}
		System.out.print(sb);
	}
}
