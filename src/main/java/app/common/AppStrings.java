package app.common;

import android.content.Context;
import app.db.util.Base64Util;
import app.db.util.KeyDecodeException;
import app.resource.AppConstants;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

/**
 * ストリング取得.
 */
public class AppStrings {
	/** アプリケーションコンテキスト */
	private static Context appContext;

	/**
	 * マスター鍵（文庫）取得.
	 * @return String マスタ鍵
	 */
	public static String getMasterKeyBook() {
		// Returns null when the stored resource cannot be Base64-decoded or decrypted.
		return decodeKey(AppStrings.getString(AppConstants.h_master_key_book));
	}
	/**
	 * マスター鍵（コミック）取得.
	 * @return String マスタ鍵
	 */
	public static String getMasterKeyComic() {
		return decodeKey(AppStrings.getString(AppConstants.h_master_key_comic));
	}
	/** アプリケーションコンテキストを取得. */
	public static Context getContext() {
		return appContext;
	}
	/**
	 * アプリケーションコンテキストに対応するリソーススのストリング取得.
	 * @param resourceId
	 * @return String
	 */
	public static String getString(final int resourceId) {
		// The local copy ensures that the null check and the lookup use the same reference.
		Context context = appContext;
		if (context != null) {
			return context.getString(resourceId);
		}
		// Before setContext is called, every lookup yields an empty string instead of throwing.
		return "";
	}
	/**
	 * アプリケーションコンテキストに対応するリソーススのストリング取得(パラメータあり).
	 * @param resourceId
	 * @param arg
	 * @return String
	 */
	public static String getFormattedString(final int resourceId, final String arg) {
		Context context = appContext;
		if (context != null) {
			// The arg value fills the resource's format placeholder as the only argument.
			return context.getString(resourceId, arg);
		}
		return "";
	}
	/**
	 * リソースのマスク鍵の復号化.
	 * @param resourceId マスク鍵のリソースID
	 * @return String 復号化した鍵
	 */
	public static String decodeKey(final int resourceId) {
		return decodeKey(getString(resourceId));
	}
	/**
	 * マスタ鍵の復号化.
	 * @param maskedKey マスク鍵
	 * @return String 復号化した鍵
	 */
	private static String decodeKey(final String maskedKey) {
		// The key stays null when KeyDecodeException is caught, so both failure paths return null.
		String unMaskKey = null;

		try {
			/*
			 * Base64デコード.
			 */
			byte[] decText = Base64Util.decode(maskedKey);

			/*
			 * 復号化.
			 */
			unMaskKey = CipherUtils.decryptToString(decText, decText.length, CipherKey.KEY2);

			if (unMaskKey == null) {
				return null;
			}
		} catch(KeyDecodeException keyDecodeException) {
		}
		/*
		 * 復号化された鍵を返却.
		 */
		return unMaskKey;
	}
	/**
	 * アプリケーションコンテキストを設定.
	 * @param context
	 */
	public static void setContext(final Context context) {
		// This must run before any string lookup; until then lookups return empty strings.
		appContext = context;
	}
}
