/*
 * Two UI kinds, each mapped to the fixed string getValue returns, e.g. COMIC gives "COMIC_UI".
 */
package app.common;

/**
 * UIタイプ
 *
 */
public enum UiType {
	/**
	 * UIタイプ:文庫
	 */
	TEXT("TEXT_UI"),
	/**
	 * UIタイプ:コミック
	 */
	COMIC("COMIC_UI");

	private String value;
	private UiType(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
