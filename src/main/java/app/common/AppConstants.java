package app.common;

/**
 * アプリケーション定数.
 */
public class AppConstants {

	/** OFF */
	public static final OnOff defaultOnOff = OnOff.OFF;

	/** デフォルトストレージ保存場所 */
	public final static StorageType defaultStorage = StorageType.STORE;

	/** 改行コード */
	public final static String lineSeparator = System.getProperty("line.separator");

}
