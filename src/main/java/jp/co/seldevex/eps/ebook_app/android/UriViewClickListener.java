package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * URIを開く
 *
 */
class UriViewClickListener implements DialogInterface.OnClickListener {

    /** URI操作 */
    final Uri uri;

    /** 制御対象Activity */
    final BaseActivity activity;

	/**
	 * インスタンス生成
	 *
	 * @param activity 制御対象Activity
	 * @param uri URI
	 */
    UriViewClickListener(BaseActivity activity, Uri uri) {
    	
    	// The uri is kept as given and opened with ACTION_VIEW for any button, so the system
    	// chooses which app handles it.
    	this.activity = activity;
    	this.uri = uri;
    }
	
    /**
     * ボタンが押されたときに呼び出される。
     * URIをIntentで開く。
     *
     * @param dialog インターフェースを呼び出したダイアログ
     * @param which 押されたボタン
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
	
        //[インテント生成]
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);

    	//[インテント実行]
        this.activity.startActivity(it);
    }
}
