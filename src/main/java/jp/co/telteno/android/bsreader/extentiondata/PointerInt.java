/*
 * A mutable int box: a callee writes through set, and the caller reads the result with get after
 * the call.
 */
package jp.co.telteno.android.bsreader.extentiondata;

/**
 * @brief int の参照渡し用ホルダ
 * @details judgmentCondition が書き換えたイベント番号・パラメータを呼び出し元へ返すために使います。
 */
public class PointerInt {

	private int value;

	public PointerInt(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}
}
