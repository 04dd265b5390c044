package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * メッセージ送信
 *
 */
class MessageSendClickListener implements DialogInterface.OnClickListener {

    /** メッセージハンドラーを定義する */
    final Handler handler;

    /** メッセージ WHAT を定義する */
    final int messageWhat;

    /** 制御対象Activity */
    final BaseActivity activity;

	/**
	 * インスタンス生成
	 *
	 * @param activity 制御対象Activity
	 * @param handler メッセージハンドラーを定義する
	 * @param messageWhat メッセージ WHAT を定義する
	 */
    MessageSendClickListener(BaseActivity activity, Handler handler, int messageWhat) {

    	this.activity = activity;
    	this.handler = handler;
        this.messageWhat = messageWhat;
    }
    
	/**
	 * ダイアログのボタンが押下された時、ハンドラへメッセージを送信する。
	 * 
     * @param dialog インターフェースを呼び出したダイアログ
     * @param which 押されたボタン
	 */
    @Override
    public void onClick(DialogInterface dialog, int which) {
	
        //ハンドラへメッセージ送信
    	if (handler != null) {
    		// Every button sends the same what because which is not read. A null handler is
    		// allowed, and the click then sends nothing.
    		handler.sendEmptyMessage(messageWhat);
    	}
    }
}
