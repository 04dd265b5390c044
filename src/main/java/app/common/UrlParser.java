/*
 * Parses an absolute URL with java.net.URL, keeping the URL without its query and a map of
 * URL-decoded query pairs. A non-zero return means failure; getQueryMap stays null until a parse
 * succeeds.
 */
package app.common;

import app.db.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL解析用のクラス.<br>
 * URLのクエリストリング部を解析してマップを生成して保持する。
 */
public class UrlParser {
	/** ベースURL */
	private String baseUrl = null;
	/** マップ */
	private Map queryMap = null;
	/**
	 * URL解析.<br>
	 * URLを解析してクエリストリングを保持する
	 * @param target 解析対象のURL文字列
	 * @return  0：問題なし / 0以外：何らかのエラー有り
	 */
	public int parse(final String target) {
		if(StringUtils.isBlank(target)) {
			return 0x01FF0101;
		}

		URL hostUrl = null;
		try {
			hostUrl = new URL(target);
		} catch (MalformedURLException e) {
			return 0x01FF0102;
		}

		this.baseUrl = hostUrl.getProtocol() + "://" + hostUrl.getAuthority() + hostUrl.getPath();
		String query = hostUrl.getQuery();

		Map urlMap = new HashMap();
		if(StringUtils.isBlank(query)) {
			//無くても抜けるのみ。処理は続行。戻値も0
		}else {
			//とりあえず持ってきたクエリを&で分割
			String[] queryBuffers = null;
            String[] splitBuffers = null;
            try {
				queryBuffers = query.split("&", 0);
				for(String qBuffer : queryBuffers) {
					splitBuffers = qBuffer.split("=", 0);
					// Only pieces with a single "=" enter the map; a bad % escape returns
					// 0x01FF0102, the same code as a malformed URL, and leaves the previous
					// queryMap in place.
					if(splitBuffers.length==2) {
						urlMap.put(URLDecoder.decode(splitBuffers[0], "UTF-8")
									,URLDecoder.decode(splitBuffers[1], "UTF-8"));
					}
				}
			} catch (UnsupportedEncodingException e) {
			} catch (IllegalArgumentException e) {
				return 0x01FF0102;
			}
		}
		this.queryMap = urlMap;
		return 0;
	}
	/**
	 * URL解析の結果、可能であれば作成されたマップを返す.<br>
	 * URLの解析後に、そのパラメータのマップが返る
	 * @return マップ。無い場合はnull
	 */
	public Map getQueryMap() {
		return this.queryMap;
	}
	/**
	 * URL解析の結果のベースURLを返す.
	 * @return ベースURL。無い場合はnull
	 */
	public String getBaseUrl() {
		return this.baseUrl;
	}


}
