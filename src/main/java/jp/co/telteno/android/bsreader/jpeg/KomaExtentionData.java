/*
 * Holds one koma's extension block, cut from a binary made of consecutive blocks, each a 4-byte
 * size followed by that many bytes. setUpExtensionData must succeed before updateConditionFlag or
 * judgmentCondition have data to hand to the inherited abstract routines. The first two ints of
 * the block become controlFlagOffset and conditionFlagOffset. getConditionParamater fills the
 * inherited condition fields separately, from a koma record.
 */
package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.extentiondata.AbstractExtentionData;
import jp.co.telteno.android.bsreader.extentiondata.PointerInt;

/**
 * 拡張機能データ機能を持つコマクラス
 */
public class KomaExtentionData extends AbstractExtentionData {
	
	/** 拡張機能情報 */
	private byte[] extentionData = null;
	
	/**
	 * 拡張機能情報の長さを取得する
	 * @return
	 */
	public int getExtentionDataSize() {
		return extentionData == null ? 0 : extentionData.length;
	}
	
	/**
	 * コマがらみの条件に関するパラメータを設定する
	 * @param komaO
	 * @param bin
	 */
	public void getConditionParamater(int komaO, byte[] bin) {
		// The fields are reset first, so a failed read cannot leave old values behind. The two
		// bytes at koma + 16 and + 17 lie in the 5.0 step area that BSProg also describes.
		eventCondition  = 0;
		eventTableNo    = 0;
		eventCondition  = BSLib.getByte(bin, komaO + 16);
		eventTableNo    = BSLib.getByte(bin, komaO + 17);
	}

	/**
	 * 拡張機能データの「条件フラグ」アップデート
	 */
	public boolean updateConditionFlag(int conditionFlag) {
		try {
			if (!exsitExtentionData()) {
				return false;
			}
			// Returns false when there is no data or when the inherited update throws.
			abstractUpdateConditionFlag(conditionFlag,extentionData);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 拡張機能データ部分をセットアップする
	 */
	public boolean setUpExtensionData(byte[] bin, int komaO) {
		// Both offsets are cleared up front, so every failure path leaves them at 0.
		controlFlagOffset   = 0;
		conditionFlagOffset  = 0;
		
		int tmpKomaO    = 0;
		
		// 対象コマより前のデータ(サイズ4byte + 本体)を読み飛ばす
		for (int i = 0; i < komaO; i++) {
			if (!isBlockInRange(bin, tmpKomaO)) {
				extentionData = null;
				return false;
			}
			tmpKomaO += BSLib.getInt(bin, tmpKomaO) + 4;
		}
		
		boolean isData = false;
		
		if (!isBlockInRange(bin, tmpKomaO)) {
			extentionData = null;
			return isData;
		}
		
		int dataSize = BSLib.getInt(bin, tmpKomaO);
		// The block must hold at least the two 4-byte offsets read below.
		if (dataSize < 8) {
			extentionData = null;
			return isData;
		}
		extentionData = new byte[dataSize];
		System.arraycopy(bin, tmpKomaO + 4, extentionData, 0, dataSize);
		
		if (extentionData != null) {
			controlFlagOffset = BSLib.getInt(extentionData, 0);
			conditionFlagOffset = BSLib.getInt(extentionData, 4);
			isData = true;
		}
		
		return isData;
	}
	
	/**
	 * 指定位置のデータ(サイズ4byte + 本体)がバイナリ内に収まっているか判定する
	 */
	private static boolean isBlockInRange(byte[] bin, int offset) {
		// Checks that the size field and the whole body fit in bin. Because size <= length −
		// offset − 4, offset + 4 + size never passes the end or overflows.
		if (offset < 0 || offset > bin.length - 4) {
			return false;
		}
		int size = BSLib.getInt(bin, offset);
		return size >= 0 && size <= bin.length - offset - 4;
	}
	
	/**
	 * コマ単位で有効な条件コンテンツかどうかの判定
	 */
	public static boolean isConditionContens(int checkVersion, int komaFlag) {
		// Both bits 0x10000000 and 0x20 must be set, and the version must be 5 or above. Example:
		// version 5 with flag 0x10000020 passes, while 0x10000000 alone fails.
		if (checkVersion < 5) { // 5.0ではない
			return false;
		}
		if ((komaFlag & 0x10000000) == 0 || (komaFlag & 0x20) == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * 拡張機能として条件判断を持っているコマかどうか判断する
	 */
	public boolean isJudgmentCondition() {
		if (!exsitExtentionData()) {
			return false;
		}
		return eventCondition != 0 ? true : false;
	}
	
	/**
	 * コンテンツの条件判断する(成功したかにかかわらず、userDefFlagオフセットに書き込まれているデータの上書きはする)
	 */
	public boolean judgmentCondition(PointerInt up, PointerInt up2) {
		// Returns false only when the inherited judgment throws. It does not check for data
		// itself, so callers test isJudgmentCondition first.
		try {
			abstractJudgmentCondition(up, up2, extentionData);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
}
