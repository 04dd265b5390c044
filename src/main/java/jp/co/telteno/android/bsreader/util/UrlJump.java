/*
 * Opens the stored string as a URI through a VIEW intent, without adding a scheme, so the string
 * must carry its own. isNull guards empty input, and startUrlJump returns false on any failure.
 */
package jp.co.telteno.android.bsreader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * URL JUMPクラス.
 * <p>
 */
public class UrlJump {

	//===================================================================================================
    //
    //  コンストラクタ
    //
    //===================================================================================================
	/**
     * コンストラクタ.
     * <p>
     * @param url URL.
     */
    public UrlJump(String url){
        m_url = url;
    }

    //===================================================================================================
    //
    //  内部変数
    //
    //===================================================================================================
    /**
     * URL.
     */
    private String m_url;


    //===================================================================================================
    //
    //  インタフェース
    //
    //===================================================================================================
    /**
     * URL Jump Intent作成.
     * <p>
     * @return Intent.<br>
     */
    private Intent createUrlJumpIntent() {

        // Uri.parse throws on a null string. Because this runs inside startUrlJump's try block,
        // that case also ends as false.
        Uri uri = Uri.parse(m_url);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Nullチェック.
     * <p>
     * @return URLがnullまたは空文字の場合true.<br>
     */
    public boolean isNull(){
        // Null and the empty string both count as having no URL.
        if(m_url == null){
            return true;
        }else if(m_url.equals("")){
            return true;
        }
        return false;
    }

    /**
     * URL Jumpを起動.
     * <p>
     * @param activity コンテキスト.
     * @return 起動有無.<br>
     */
    public boolean startUrlJump(Context activity) {
        // Covers both intent creation and ActivityNotFoundException when no app can open the URI.
        try {
            activity.startActivity( createUrlJumpIntent() );
            return true;
        }
        catch( Exception e ) {
        }
        return false;
    }

}
