/*
 * Reads event-condition fields from a byte buffer at a record offset ccur. It turns the stored
 * relative flag offsets into absolute ones for the base class to evaluate or update.
 */
package jp.co.telteno.android.bsreader.rscrl;

import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.extentiondata.AbstractExtentionData;
import jp.co.telteno.android.bsreader.extentiondata.PointerInt;

public class RscrlExtentionData extends AbstractExtentionData {

	String methodName = null;

	/**
	 * 継続する履歴に、当該イベントが存在するかで条件判定を行う。
	 * @param pageNo		ページ番号
	 * @param articleNo		当該ページ内のコマ数
	 * @return 条件を満たす場合true
	 */
	public static boolean isConditionContens(int pageNo, int articleNo) {
		// Holds only for page 5 or above with bit 0x10000000 of articleNo set; the result is then
		// bit 0x100.
		if (pageNo < 0x05 || (articleNo & 0x10000000) == 0) return false;

		return (articleNo & 0x100) != 0;
	}

	public void getConditionParamater(int ccur, byte[] pag) {
		eventCondition = eventTableNo = 0;

		// Condition and table number are single bytes at offsets 12 and 13 from the record start.
		eventCondition = BSLib.getByte(pag, ccur + 12);
		eventTableNo = BSLib.getByte(pag, ccur + 13);
	}

	public boolean isJudgmentCondition() {
		return (eventCondition != 0);
	}

	public boolean judgmentCondition(PointerInt pageno, PointerInt flg_no, byte[] pag, int ccur) {
		 if (ccur < 0) return false;
		 try {
			 // The condition flag offset at ccur+28 is relative to the record, and zero means
			 // there is no condition. Any exception while reading or evaluating returns false.
			 int offset = BSLib.getInt(pag, ccur + 28);
			 if (offset == 0) return false;

		 conditionFlagOffset = offset + ccur;
		 abstractJudgmentCondition(pageno, flg_no, pag);

		 } catch(Exception e) {
			 return false;
		}

		return true;
	}

	public boolean updateConditionFlag(int cval, byte[] pag, int ccur) {
		 if (ccur < 0) return false;
		 try {
			 // The control flag offset at ccur+24 is made absolute by adding ccur. A zero value is
			 // not treated specially here.
			 controlFlagOffset = BSLib.getInt(pag, ccur + 24);

		 controlFlagOffset += ccur;
		 abstractUpdateConditionFlag(cval, pag);

		 } catch(Exception e) {
			 return false;
		}

		return true;
	}

}
