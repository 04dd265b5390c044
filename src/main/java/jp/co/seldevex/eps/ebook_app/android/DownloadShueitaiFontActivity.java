/*
 * Shows a font download guide with download and skip options, and reports a "FINISH" code to the
 * calling activity through setResult. Skip and most failures set FINISH 1, a zero code with state
 * 5 sets 0, and the unsupported code or back in the 268435457 mode sets 2. Those paths then post
 * 9998 to resultHandler, either directly or as arg1 of message 9999 carrying an error text. On
 * resume it may offer the download once per activity instance, depending on the guide setting, and
 * on pause it stores the guide checkbox through ContentStore.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.CheckBox;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import app.book.font.Settings2;
import app.common.FontGuideVisibility;
import app.download.helper.ContentStore;
import app.util.CommonUtils;

/**
 * フォントダウンロード画面
 *
 */
public class DownloadShueitaiFontActivity extends DownloadFontBaseActivity{

	/** フォント不正ダイアログ表示 */
	private boolean showInvalidDialog = true;

	/** 処理結果ハンドラ */
	Handler resultHandler = new DownloadShueitaiFontHandler(this);

	/**
	 * ダウンロードをスキップして画面を閉じる
	 *
	 */
	void skipDownload() {
		// Skip reports FINISH 1, the same value most failure cases in waitForBackgroundTasks use,
		// and posting 9998 hands control to resultHandler.
		Intent intent = new Intent();
		intent.putExtra("FINISH", 1);
		setResult(RESULT_OK, intent);
		resultHandler.sendEmptyMessage(9998);
	}

	/* (非 Javadoc)
	 * @see jp.co.seldevex.eps.ebook_app.android.DownloadFontBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // スーパークラスのメソッドを呼び出す
        super.onCreate(savedInstanceState);
		
        // ActivityKind
        activityKind = 268435665;

        setContentView(R.layout.h_activity_download_shueitaifont);
        
        findViewById(R.id.h_download_shueitai_guide).setOnClickListener(new ShueitaiFontClickListener(this, null));
        findViewById(R.id.h_download_shueitai_skip).setOnClickListener(new ShueitaiFontClickListener(this, null));

        
        // Set per creation so that onResume shows the invalid-font dialog at most once per
        // activity instance, not on every resume.
        showInvalidDialog = true;

		
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// スーパークラスのメソッドを呼び出す
		super.onPause();

		// The checkbox state is saved on every pause, and any Throwable, including a missing view,
		// is swallowed, so this save never breaks the pause.
		try {
			CheckBox nextCheck = (CheckBox)findViewById(R.id.h_download_shueitai_guide_next_check);
			boolean status = nextCheck.isChecked();
			ContentStore.setFontGuideHidden(status);
		}
		catch(Throwable th) {
		}
	
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// スーパークラスのメソッドを呼び出す
		super.onResume();
		
		// フォント状態
		Settings2 settings = Settings2.getInstance();

		// フォント不正ダイアログ
		if (showInvalidDialog && settings.getFontGuide() == FontGuideVisibility.UNHIDE) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(R.string.h_msg_font_invalid);
	        builder.setTitle(R.string.h_dialog_title);
	        builder.setPositiveButton(R.string.h_dialog_btn_download, new DownloadShueitaiDialogClickListener(this));
	        // Cancel has no listener and only closes the dialog; setCancelable(false) keeps back
	        // from closing it.
	        builder.setNegativeButton(R.string.h_dialog_btn_canncel, null);
	        builder.setCancelable(false);
	        CommonUtils.showWithKeyListener(builder, this.dismissKeyListener);
	        showInvalidDialog = false;
		}
		
	}

	/* (非 Javadoc)
	 * @see jp.co.seldevex.eps.ebook_app.android.DownloadFontBaseActivity#waitForBackgroundTasks()
	 */
	@Override
	protected void waitForBackgroundTasks() {


        // One result intent is shared by all cases; each case puts its FINISH value and calls
        // setResult before posting to resultHandler.
        final Intent intent = new Intent();

        // 処理結果の場合分け
        String message = null;

        // サービスの接続を切ります。
        DownloadServiceClient.clearSessions();

        switch(errorCode) {
        // A zero code with a state other than 5 sets no result and posts nothing; only the cleanup
        // after the switch runs.
        case 0:
        	if(downloadState == 5){
        		// フォントのダウンロード成功
        		intent.putExtra("FINISH", 0);
        		setResult(RESULT_OK, intent);
    			resultHandler.sendEmptyMessage(9998);
        	}
        	break;
        case 22085889:
        	// ネットワークが接続されていない
        	intent.putExtra("FINISH", 1);
    		setResult(RESULT_OK, intent);
        	message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_fail_network_off), errorCode, null);
        	Message message2 = resultHandler.obtainMessage(9999, 9998, 0, message);
        	resultHandler.sendMessage(message2);
            break;

        case 22085890:
        	// ネットワーク外
        	intent.putExtra("FINISH", 1);
    		setResult(RESULT_OK, intent);
        	message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_fail_network_outer), errorCode, null);
        	message2 = resultHandler.obtainMessage(9999, 9998, 0, message);
        	resultHandler.sendMessage(message2);
            break;

        // Only this code returns FINISH 2; the other error cases return 1.
        case 23134513:
        	// 配信されていない
        	intent.putExtra("FINISH", 2);
    		setResult(RESULT_OK, intent);
            message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_fail_unsupport), errorCode, null);
            Message message3 = resultHandler.obtainMessage(9999, 9998, 0, message);
        	resultHandler.sendMessage(message3);
        	break;

        case 22151425:
        	intent.putExtra("FINISH", 1);
    		setResult(RESULT_OK, intent);
            message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_download_savecapacity_over), errorCode, null);
            message2 = resultHandler.obtainMessage(9999, 9998, 0, message);
        	resultHandler.sendMessage(message2);
            break;
        case 22024193:
        	// ダウンロードサービスに接続できない
        	intent.putExtra("FINISH", 1);
    		setResult(RESULT_OK, intent);
            message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_download_service_unbind), errorCode, null);
            message2 = resultHandler.obtainMessage(9999, 9998, 0, message);
        	resultHandler.sendMessage(message2);
            break;
        // FINISH 1 is set before the code is examined. Codes whose upper bits equal 23334912 show
        // a formatted status, such as 503 from 23334912 + 503; any other code posts 1300 with no
        // text.
        default:
        	intent.putExtra("FINISH", 1);
    		setResult(RESULT_OK, intent);
            // HTTPエラー
            if((errorCode & ~0xfff) == 23334912) {
                // 下位12ビットがHTTPのステータスコード
                int status = errorCode & 0xfff;
                message = String.format(getString(R.string.h_msg_fail_http_status), status);
                Message message4 = resultHandler.obtainMessage(9999, 9998, 0, message);
            	resultHandler.sendMessage(message4);
                break;
            }
        	resultHandler.sendEmptyMessage(1300);
            break;
        }
        
        //サービスを停止させます
        DownloadServiceClient.clearCache();

		return;
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// As on the other font screen, all key dispatch goes through isNavigationKey.
		return isNavigationKey(event);
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // スーパークラスのメソッドを呼び出す
	    super.onConfigurationChanged(newConfig);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy(){
		// スーパークラスのメソッドを呼び出す
		super.onDestroy();
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = getIntent();
			if (intent != null) {
				// If the intent lacks the extra, mode becomes 268435457, so a launch without
				// "ACTIVITY" takes the branch below; a null intent leaves mode at its previous
				// value.
				mode = intent.getIntExtra("ACTIVITY", 268435457);
			}
			// シェルフから来た場合
	  		if (mode == 268435457)
	  		{
	  			// This branch reports FINISH 2, posts 9998 and returns without calling super.
	  			// Other keys, and back in other modes, fall through to super.onKeyDown.
	  			final Intent intent1 = new Intent();
			    // フォントダウンロード以降の処理をスキップ
	  		    intent1.putExtra("FINISH", 2);
	  			setResult(RESULT_OK, intent1);
			
				// ダイアログ・Activity削除
	  			resultHandler.sendEmptyMessage(9998);

				// キーイベントを消費
				return false;
			}
			// それ以外はスーパークラスの処理を実行する
			else
			{
				break;
			}
		default:
			break;
		}
		
		// スーパークラスのメソッドを呼び出す
		return super.onKeyDown(keyCode, event);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		// スーパークラスのメソッドを呼び出す
		super.onStop();
	}
}
