/*
 * Wraps a native SMIL parsing state kept as a long handle that starts at 0. initialize and
 * setCallback pass in the current handle and keep the one returned, and reset frees it and sets it
 * back to 0. merge, getLastId and getText return their results through the first slot of a
 * caller-supplied array.
 */
package jp.co.dalvozo.mccimportepub;

/**
 * SMIL(メディアオーバーレイ)解析ライブラリの呼び出しクラスです。
 * SMIL の par 要素を集め、変換中の本文のテキスト位置と対応付けて、同期データを作ります。
 */
public class MCCImportSMIL {

	static {
		NativeLib.loadNativeLibrary();
	}

	private long handle = 0;

	/**
	 * 1ファイル分の解析状態を初期化します。
	 */
	public void initialize() {
		// The native side may return a different handle, so the field is replaced each time.
		handle = initialize(handle);
	}

	/**
	 * すべての解析結果を破棄します。
	 */
	public void reset() {
		reset(handle);
		handle = 0;
	}

	/**
	 * テキスト位置の換算(第1要素:単位, 第2要素:加算値)を設定します。
	 */
	public void setCallback(IntPair callback) {
		handle = setCallback(handle, callback.toIntArray());
	}

	/**
	 * SMIL の要素を通知します。
	 * @return 解析を続ける場合は 1
	 */
	public int updateElement(String name, StringPair[] attrs, int start) {
		return updateElement(handle, name, StringPair.flatten(attrs), start);
	}

	/**
	 * 本文の要素とそのテキスト位置を通知します。mode の最下位ビットは開始、最上位ビットは強制更新です。
	 * @return SMIL の要素に対応付けた場合は 1
	 */
	public int updateState(StringPair[] attrs, int position, int mode) {
		return updateState(handle, StringPair.flatten(attrs), position, mode);
	}

	/**
	 * 1ファイル分の解析を終えます。
	 */
	public void finish() {
		finish(handle);
	}

	/**
	 * 同期データを作ります。
	 */
	public void merge(byte[][] result, int bookId) {
		// The caller's array needs at least one slot, or this throws.
		result[0] = merge(handle, bookId);
	}

	/**
	 * 最後の同期データの番号を返します。
	 */
	public void getLastId(int[] result) {
		result[0] = getLastId(handle);
	}

	/**
	 * 音声ファイルごとのテキスト範囲の表を返します。
	 */
	public void getText(String[] result) {
		result[0] = getText(handle);
	}

	private static native long initialize(long handle);

	private static native void reset(long handle);

	private static native long setCallback(long handle, int[] callback);

	private static native int updateElement(long handle, String name, String[] attrs, int start);

	private static native int updateState(long handle, String[] attrs, int position, int mode);

	private static native void finish(long handle);

	private static native byte[] merge(long handle, int bookId);

	private static native int getLastId(long handle);

	private static native String getText(long handle);
}
