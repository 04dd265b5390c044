/*
 * Builds a "tel:" URI from the stored number and starts a VIEW intent for it. Callers use isNull
 * to skip empty numbers, then startPhoneTo, which reports failure as false instead of throwing.
 */
package jp.co.telteno.android.bsreader.util;

import app.util.CommonUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * One instance wraps one phone number string, fixed at construction.
 */
public class PhoneTo {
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
    public PhoneTo(String url){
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
     * 電話発信Intent作成.
     * <p>
     * @return Intent.<br>
     */
    private Intent createPhoneToIntent() {

    	String addr = "tel:";
    	// URL生成
    	StringBuilder bld = CommonUtils.newBuilderOf(addr);
    	// The number is appended without escaping, and a null field would append the text "null",
    	// so check isNull first.
    	bld.append(m_url);

        // Uri.parse does not validate its input, so a malformed number only fails when the intent
        // is handled.
        Uri uri = Uri.parse(bld.toString());
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Nullチェック.
     * <p>
     * @return URLがnullまたは空文字の場合true.<br>
     */
    public boolean isNull(){
    	// Null and the empty string both count as having no number.
    	if(m_url == null){
            return true;
        }else if(m_url.equals("")){
            return true;
        }
        return false;
    }

    /**
     * 電話を起動.
     * <p>
     * @param activity コンテキスト.
     * @return 起動有無.<br>
     */
    public boolean startPhoneTo(Context activity) {
        // startActivity throws ActivityNotFoundException when no app handles the URI; that
        // exception and any other are mapped to false.
        try {
            activity.startActivity( createPhoneToIntent() );
            return true;
        }
        catch( Exception e ) {
        }
        return false;
    }

}
