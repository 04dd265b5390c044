/*
 * Looks up dialog text for ErrorCode constants. It picks the Japanese text when the default locale
 * equals Locale.JAPAN, and otherwise the ErrorCodeEN constant with the same name. If no such
 * constant exists, valueOf throws and the Japanese text is used. getErrorString(int) maps a
 * numeric ID to the first ErrorCode that has it.
 */
package jp.co.telteno.android.bsreader.error;

import java.util.Locale;

public class ErrorString {

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////  エラー文言の取得系 /////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	private static String getErrorCode(ErrorCode errCode) {
		String str = "";
		str = errCode.getString();
		return str;
	}

	private static String getErrorCodeEN(ErrorCode errCode) {
		String str = "";
		try {
			// Matches by constant name, not by error ID.
			str = ErrorCodeEN.valueOf(errCode.toString()).getString();
		} catch (Exception e) {
			str = getErrorCode(errCode);
		}
		return str;
	}

	private static String getErrorCodeJP(ErrorCode errCode) {
		return getErrorCode(errCode);
	}

	private static String[] getErrorCodeList(ErrorCode errCode) {
		return errCode.getStringList();
	}

	private static String[] getErrorCodeListEN(ErrorCode errCode) {
		String[] str = null;
		try {
			str = ErrorCodeEN.valueOf(errCode.toString()).getStringList();
		} catch (Exception e) {
			str = getErrorCodeList(errCode);
		}
		return str;
	}

	private static String[] getErrorCodeListJP(ErrorCode errCode) {
		return getErrorCodeList(errCode);
	}
	
	/**
	 * 　システムのエラー表示(1個だけ)
	 * 
	 * @param errorID
	 *            エラーID
	 * @return String 文字列
	 */
	public static String getErrorString(int errorID) {
		// Returned when no constant has the ID. Constants built without an ID keep 0, so
		// getErrorString(0) yields ERROR_TITLE's text, the first in declaration order.
		String str = "エラーメッセージがありません";
		ErrorCode[] eList = ErrorCode.values();
		for (int i = 0; i < eList.length; i++) {
			if (eList[i].getErrorID() == errorID) {
				str = ErrorString.getErrorString(eList[i]);
				break;
			}
		}
		return str;
	}


	/**
	 * 　システムのエラー表示
	 * 
	 * @param errCode
	 *            エラーコード
	 * @return String 文字列
	 */
	public static String getErrorString(ErrorCode errCode) {
		// Locale.equals compares language and country, so a default of plain Japanese with no
		// country gets the English text.
		if(Locale.JAPAN.equals(Locale.getDefault())) {
			return getErrorCodeJP(errCode); 
		} else {
			return getErrorCodeEN(errCode);
		}		
	}

	/**
	 * 　システムのエラー表示
	 * 
	 * @param errCode
	 *            エラーコード
	 * @return String[] 文字列リスト
	 */
	public static String[] getErrorStringList(ErrorCode errCode) {
		// Uses the same locale rule for option lists; RETRYCANCEL_OPTSTR gives two entries, and
		// the other constants give one.
		if(Locale.JAPAN.equals(Locale.getDefault())) {
			return getErrorCodeListJP(errCode); 
		} else {
			return getErrorCodeListEN(errCode);
		}
	}

}
