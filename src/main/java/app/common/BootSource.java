package app.common;

/**
 * 起動元定義.
 */
public enum BootSource {
	/** アプリ内ブラウザからの起動 */
	BOOT_APPLICATION			(0),
	/** 登録済みデモコンテンツからの起動 */
	BOOT_REGISTRY				(1),
	/** 通常ビューアからの起動 */
	BOOT_NORMAL_VIEWER			(2);
	
	/** コード値 */
	private final int code;
	/**
	 * コンストラクタ.
	 * @param code コード
	 */
	private BootSource(final int code) {
		this.code = code;
	}
    /**
     * コード値を文字列として取得.
     * @return コード値
     */
    public String getCodeString() {
    	// Returns the code as text, for example "2" for BOOT_NORMAL_VIEWER.
    	return String.valueOf(this.code);
    }
}
