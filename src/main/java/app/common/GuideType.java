package app.common;

/**
 * ガイドタイプ
 */
public enum GuideType {
	/** ガイドA */
	GUIDEA("A"),
	/** ガイドB */
	GUIDEB("B");

	/**
	 * The code letter is not stored, so only the name and ordinal identify a value.
	 */
	private GuideType(String code) {
	}
};
