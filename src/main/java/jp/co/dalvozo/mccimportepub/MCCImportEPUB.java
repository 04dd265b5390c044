/*
 * Wraps one native conversion session held as a long handle. The constructor creates the session
 * from the options and a two-value display array. Style sheets and documents are then fed in, and
 * each tag, text marker or line break is converted by passing the handle with the caller's flags
 * or page state flattened into arrays. convertTag and convertPageTag copy those arrays back, so
 * the native side's changes reach the caller's objects; markText and getLineBreak only read them.
 * release frees the session.
 */
package jp.co.dalvozo.mccimportepub;

/**
 * EPUB から MCC への変換ライブラリ(mccimportepub)の呼び出しクラスです。
 * XHTML の要素と CSS を MCC のテキストタグに変換し、分割ファイルのヘッダを書き出します。
 */
public class MCCImportEPUB {

	static {
		// Runs when the class is initialized, before any native method here can be called.
		NativeLib.loadNativeLibrary();
	}

	/**
	 * The library version this class was written against.
	 */
	private static final int VERSION_CODE = 1;

	/**
	 * Set by create in the constructor; release puts it back to 0.
	 */
	private long handle;

	/**
	 * 変換処理を開始します。
	 *
	 * @param options 変換オプション
	 * @param display ディスプレイの設定
	 */
	public MCCImportEPUB(ImportOptions options, DisplaySettings display) {
		// fillArray writes the display settings into these two slots.
		int[] displayValues = new int[2];
		display.fillArray(displayValues);
		handle = create(options.toIntArray(), displayValues);
	}

	/**
	 * ライブラリのバージョンがこのクラスと一致するかを確認します。
	 */
	public static boolean checkVersionCode() {
		// False when the loaded library reports any code other than 1.
		return getVersionCode() == VERSION_CODE;
	}

	/**
	 * スタイルシートを設定します。フォント名は変換の終わりまで蓄積されます。
	 */
	public void addStyleSheet(String css) {
		addStyleSheet(handle, css);
	}

	/**
	 * 次に変換する文書を通知し、要素の状態を初期化します。
	 */
	public void beginDocument(String path) {
		beginDocument(handle, path);
	}

	/**
	 * 要素の開始・終了タグを変換タグ文字列に変換し、文字フラグを更新します。
	 */
	public String convertTag(String name, StringPair[] attrs, boolean start, boolean hasContent, CharacterFlags flags) {
		// The flags travel as 13 ints. loadFrom has to run after the native call so the flags it
		// updated are copied back into the caller's object.
		int[] values = new int[13];
		flags.storeTo(values);
		String result = convertTag(handle, name, StringPair.flatten(attrs), start, hasContent, values);
		flags.loadFrom(values);
		return result;
	}

	/**
	 * 頁の開始処理のタグを変換し、頁状態を更新します。
	 */
	public String convertPageTag(String name, StringPair[] attrs, boolean start, PageState state) {
		long[] values = new long[PageState.ARRAY_LENGTH];
		state.storeTo(values);
		String result = convertPageTag(handle, name, StringPair.flatten(attrs), start, values);
		state.loadFrom(values);
		return result;
	}

	/**
	 * 文字列の前後に付けるマーカータグを返します。
	 */
	public String markText(CharacterFlags flags, boolean start, boolean afterEndTag) {
		// The flags are only read here; nothing is copied back from the array.
		int[] values = new int[13];
		flags.storeTo(values);
		return markText(handle, values, start, afterEndTag);
	}

	/**
	 * 改行タグを返します。
	 */
	public String getLineBreak(CharacterFlags flags) {
		int[] values = new int[13];
		flags.storeTo(values);
		return lineBreak(handle, values);
	}

	/**
	 * スタイルシートで使われたフォント名を、変換タグのフォント番号(1から)とともに返します。
	 */
	public FontInfo[] getFontInfos() {
		String[] names = getFontNames(handle);
		FontInfo[] fonts = new FontInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			// Font numbers start at 1, so two names come back as 1 and 2.
			fonts[i] = new FontInfo(names[i], i + 1);
		}
		return fonts;
	}

	/**
	 * 変換処理を終了します。
	 */
	public void release() {
		// A second release finds 0 and skips the native call.
		if (handle != 0) {
			release(handle);
			handle = 0;
		}
	}

	/**
	 * 言語コード("ja", "en-US" など)の言語IDを返します。未対応の言語は -1 です。
	 */
	public static native int getLanguageId(String language);

	/**
	 * ファイルの先頭部分(ヘッダ)を書き出します。
	 */
	public static native void writeHeader(String path, byte[] data, int length);

	private static native int getVersionCode();

	private static native long create(int[] options, int[] display);

	private static native void release(long handle);

	private static native void addStyleSheet(long handle, String css);

	private static native void beginDocument(long handle, String path);

	private static native String convertTag(long handle, String name, String[] attrs, boolean start, boolean hasContent, int[] flags);

	private static native String convertPageTag(long handle, String name, String[] attrs, boolean start, long[] state);

	private static native String markText(long handle, int[] flags, boolean start, boolean afterEndTag);

	private static native String lineBreak(long handle, int[] flags);

	private static native String[] getFontNames(long handle);
}
