/*
 * Splits a URI into scheme, lower-cased host, and URL-decoded name=value pairs taken from both the
 * path and the query, and keeps them in fields for the getters. parse must run first; it returns 0
 * on success or an error code, and on a path error it returns before the query is read. The path
 * and query maps are only added to, never cleared, so pairs from earlier parse calls on the same
 * instance stay visible to getRegId and isPaid.
 */
package app.common;

import android.net.Uri;
import app.db.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * URI解析.
 *
 */
public class UriParser {
	/** 解析したいURI文字列 */
	private String originalUrl = "";
	/** URIスキーム */
	private String scheme = "";
	/** ホスト */
	private String host = "";
	/** パス(末尾にクエリは含まない) */
	private String path = "";
	/** パスに付与されたパラメータのマップ */
	private Map pathParams = new HashMap();
	/** クエリストリングの分割結果 */
	private String[] queryParts = new String[2 + 3];
	/** クエリストリングをURLDecodeしたもののマップ */
	private Map queryParams = new HashMap();

	/**
	 * OriginalURIを「スキーム」のみhttps置換したURI文字列を取得する.<br>
	 * NOTE: 含まれるクエリ含め、文字列置換するのみ
	 * @return String httpsURI
	 */
	public String getContentParam() {
		return this.originalUrl.replace(this.scheme, "https");
	}

	/**
	 * URLパース.
	 * <p>
	 * URI文字列の各種構成要素を切り出して、内部フィールドに保持します。<br>
	 * URIのパス、クエリにパラメータが付与されている場合は、URLエンコードを解いて、内部フィールドに保持します。
	 * @param target 解析したいURI文字列
	 * @return int 処理結果コード。0:成功、以降エラー
	 */
	public int parse(final String target) {
		int result;							//解析結果
		Uri uri = null;						//URIクラスのインスタンス

		if (StringUtils.isBlank(target)) {
			//解析対象が無かった場合はエラーコードを返して終わる
			result = 0x01FE0101;
			return result;
		}

		//メンバ変数に保持しておく
		this.originalUrl = target;
		// Resetting to an empty array makes hasRegistryParams false unless this call finds a
		// query; the initial five-slot array matters only before the first parse.
		this.queryParts = new String[0];

		uri = Uri.parse(target);
		this.scheme = uri.getScheme();											//スキーム抽出
		// Lower-casing with Locale.ENGLISH keeps the host independent of the device locale.
		this.host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ENGLISH);	//ホスト抽出
		String wrkPath = uri.getEncodedPath();									//エンコード済みパス抽出

		//パスの処理
		if (wrkPath != null && wrkPath.length() >= 2) {
			//pathはURLエンコードした状態でURIクラスに渡される
			//先頭の"/"を取り除いたものをメンバ変数pathに格納
			this.path = wrkPath.substring(1);

			//空の場合やデコードに失敗した場合はエラー
			result = 0x01FE0105;
			// The result stays 0x01FE0105 when the stripped path is blank or URLDecoder rejects a
			// malformed escape, because the caught exceptions do not reset it.
			if (!StringUtils.isBlank(this.path)) {
				try {
					String[] wrkParts;
					wrkParts = this.path.split("&", 0);
					for (String wrkParam : wrkParts) {
						String[] wrkVals = wrkParam.split("=", 0);
						// Only pieces with exactly one "=" are kept: path "/regId=7&p=2" yields
						// regId→7 and p→2, while "x=1=2", "x" and "x=" are skipped; a later
						// duplicate name overwrites the earlier value.
						if (wrkVals.length == 2) {
							this.pathParams.put(URLDecoder.decode(wrkVals[0], "UTF-8")				//フィールド
									           ,URLDecoder.decode(wrkVals[1], "UTF-8"));	//バリュー
						}
					}
					result = 0;
				} catch (UnsupportedEncodingException e) {
					//"UTF-8"が未対応とされることは想定しないが、一応対応
					result = 0x01FE0104;
				} catch (NullPointerException | IllegalArgumentException e) {
				}
			}

			// A path failure returns here, so the query is not parsed and queryParts stays empty.
			if (result != 0) {
				//エラーの場合は0（OK）以外を返して終わる
				return result;
			}
		}

		//クエリストリングの処理
		wrkPath = uri.getEncodedQuery();	//エンコード済みクエリストリング抽出
		// Queries shorter than two characters are ignored, leaving queryParts empty.
		if (wrkPath != null && wrkPath.length() >= 2) {
			//queryでも上記と同様の処理を行う
			result = 0x01FE0103;
			if (!StringUtils.isBlank(wrkPath)) {
				try {
					// queryParts keeps the raw, still-encoded pieces, including ones without "=",
					// for getRegistryParams; it is set before decoding, so it stays filled even if
					// decoding then fails.
					this.queryParts = wrkPath.split("&", 0);
					for (String wrkParam : this.queryParts) {
						String[] wrkVals = wrkParam.split("=", 0);
						if (wrkVals.length == 2) {
							this.queryParams.put(URLDecoder.decode(wrkVals[0], "UTF-8")		//フィールド
									            ,URLDecoder.decode(wrkVals[1], "UTF-8"));	//バリュー
						}
					}
					result = 0;
				} catch (UnsupportedEncodingException e) {
					//"UTF-8"が未対応とされることは想定しないが、一応対応
					result = 0x01FE0102;
				} catch (NullPointerException | IllegalArgumentException e) {
				}
			}

			if (result != 0) {
				//エラーの場合は0（OK）以外を返して終わる
				return result;
			}
		}

		//正常終了
		return 0;
	}

	/**
	 * クエリが登録情報("利用者ID&パスワード&登録コード")を持つかどうか.
	 * @return boolean true：クエリあり
	 */
	public boolean hasRegistryParams() {
		return this.queryParts.length > 0 && !StringUtils.isBlank(this.queryParts[0]);
	}

	/**
	 * 登録情報としてクエリの分割結果を"&"で連結して取得する.
	 * @return String 登録情報
	 */
	public String getRegistryParams() {
		// Rejoins the raw pieces; split drops trailing empty strings, so a query "a&b&" comes back
		// as "a&b".
		return hasRegistryParams() ? String.join("&", this.queryParts) : "";
	}

	/**
	 * ホスト取得.
	 * @return String ホスト
	 */
	public String getHost() {
		return this.host;
	}

	/**
	 * パスのregIdパラメータ値を取得する
	 * @return String regIdパラメータの値
	 */
	public String getRegId() {
		// Returns null when no regId pair has been parsed, since the map has no entry for it.
		return (String)this.pathParams.get("regId");
	}

	/**
	 * パスのパラメータが書籍購入済みを示す場合はtrueを返す.
	 * @return boolean true：書籍購入済み / false：未購入
	 */
	public boolean isPaid() {
		//前準備。とりあえずNG扱いにしておく
		boolean result = false;

		//値を取得
		String wrkVal = (String)this.pathParams.get("p");
		if (StringUtils.isBlank(wrkVal)) {
			//無かったらbooleanを返して終わる
			return false;
		}

		//決済済みを表す値かどうか判断
		result = StringUtils.equalsIgnoreCaseNonBlank(wrkVal, "2");

		return result;
	}
}
