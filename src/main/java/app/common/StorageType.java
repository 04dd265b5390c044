package app.common;

/**
 * ストレージ種別.
 * <ul>
 *     <li>0:STORE</li>
 *     <li>1:EXTERNAL</li>
 * </ul>
 *
 */
public enum StorageType {
	STORE(0),
	EXTERNAL(1);

	/**
	 * The code is not stored, so STORE and EXTERNAL differ only by name and ordinal.
	 */
	private StorageType(int code) {
	}
}
