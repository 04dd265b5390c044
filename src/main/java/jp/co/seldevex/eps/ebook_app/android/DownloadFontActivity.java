/*
 * Shows whether the downloadable font is installed, and lets the user download or delete it from a
 * long-press context menu on the font rows. On each resume it checks that all font files exist and
 * shows either the download layout or the completion layout. The context menu then offers download
 * when the download layout is on screen and delete otherwise. Download progress runs in the base
 * class, and when it ends waitForBackgroundTasks turns errorCode into a message posted to
 * messageHandler2. Deletion first asks through a yes/no dialog and reports its result to the same
 * handler, while toolbar items open the library or the download list.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import app.cache.fonts.FontValidator;

/**
 * フォントダウンロードActivityクラス
 *
 */
public class DownloadFontActivity extends DownloadFontBaseActivity {

	/** ダウンロードレイアウト */
	private LinearLayout downloadLayout = null;

	/** ダウンロード完了レイアウト */
	private LinearLayout completeLayout = null;

	/** インストール済み */
	protected boolean installed = false;

	/** メッセージハンドラ */
	Handler messageHandler2 = new DownloadFontMessageHandler(this);

	/**
	 * ツールバーのメニュー選択時の処理
	 *
	 * @param item 選択されたメニュー
	 * @return 常にtrue
	 */
	boolean onToolbarMenuItemClick(MenuItem item) {
		// Only the library and download-list overflow items open a screen; any other item is
		// ignored but still reported as handled by returning true.
		int itemId = item.getItemId();
		Intent intent;
		if (itemId == R.id.h_option_menu_no_action_overflow_library) {
			intent = AppActions.createLibraryIntent(this, hontoApp.getDisplayMode());
		} else if (itemId == R.id.h_option_menu_no_action_overflow_download) {
			intent = new Intent(this, DownloadListActivity.class);
		} else {
			return true;
		}
		// Both targets receive this screen's activityKind under the "ACTIVITY" extra, and
		// REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a
		// new one.
		intent.putExtra("ACTIVITY", activityKind);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		return true;
	}

	/**
	 * フォント削除の確認ダイアログを表示する
	 *
	 */
	void showDeleteFontDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.h_fontdl_delete);
		builder.setMessage(R.string.h_msg_font_delete);
		// Yes goes to DownloadFontConfirmListener, No sits in the neutral slot rather than the
		// negative one, and because the dialog is cancelable, back or an outside touch closes it
		// with no action.
		builder.setPositiveButton(R.string.h_dialog_btn_yes, new DownloadFontConfirmListener(this));
		builder.setNeutralButton(R.string.h_dialog_btn_no, new DownloadFontDialogListener(this));
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * フォントを削除する
	 *
	 */
	void deleteFont() {
		// On success installed is cleared before message 3000 is queued, so the handler runs with
		// the not-installed state. On failure message 9999 carries 9998 as arg1 and the failure
		// text as obj, the same shape waitForBackgroundTasks uses for errors.
		if (FontValidator.isFontDirectoryCleared()) {
			installed = false;
			messageHandler2.sendEmptyMessage(3000);
		} else {
			Message message = messageHandler2.obtainMessage(9999, 9998, 0,
					getString(R.string.h_msg_fail_font_delete));
			messageHandler2.sendMessage(message);
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.seldevex.eps.ebook_app.android.DownloadFontBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// ActivityKind
		activityKind = 134217908;

        // スーパークラスのメソッドを呼び出す
        super.onCreate(savedInstanceState);

        // レイアウトの取得
        setContentView(R.layout.h_activity_download_font);

        //ツールバー関連の処理
        Object actionBar = this.findViewById(R.id.h_toolbar);
        toolbar = (Toolbar)actionBar;

        //ツールバーのタイトルの設定
        Object actionBarTitle = this.findViewById(R.id.h_toolbar_title);
        titleView = (TextView)actionBarTitle;
        setTitleText(this.getString(R.string.h_actionbar_title_downloadfont));
        //ツールバーのオプションメニュー
        toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
        toolbar.setOnMenuItemClickListener(new DownloadFontMenuListener(this));
        //ツールバーのナビゲーションアイコン
        toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
        toolbar.setNavigationOnClickListener(new DownloadFontButtonClickListener(this));

        // The download row gets a click listener, while the two layouts below get long-press
        // menus; every lookup here needs setContentView to have run first, or findViewById returns
        // null.
        View v = findViewById(R.id.h_download_font_shueitai_dwonload);
        v.setOnClickListener(new DownloadFontClickListener(this, null));

        // ダウンロードレイアウト
        downloadLayout = (LinearLayout)findViewById(R.id.h_download_font_layout_shueitai_download);
        completeLayout = (LinearLayout)findViewById(R.id.h_download_font_layout_shueitai_complete);

        // 長押し有効に設定
        final LinearLayout l1 = (LinearLayout)findViewById(R.id.h_download_font_layout_shueitai);
        // Registering both the container and the row lets a long press on either open the menu
        // built in onCreateContextMenu.
        registerForContextMenu(l1);

        final LinearLayout l2 = (LinearLayout)findViewById(R.id.h_download_font_layout_row01);
        registerForContextMenu(l2);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
        // スーパークラスのメソッドを呼び出す
	    super.onResume();

	    // フォントがインストールされているかチェック
		installed = FontValidator.allFontFilesExist();
	    // installed is re-read from disk on every resume, so files added or removed while the
	    // screen was hidden are reflected before the layouts are swapped.
	    updateLayoutVisibility();
	}

	/**
	 * Exactly one of the two layouts is visible at a time, and GONE also removes the other from
	 * layout. onCreateContextMenu depends on this by testing downloadLayout.isShown() to pick its
	 * single item.
	 */
	final void updateLayoutVisibility(){

		if(installed){
        	completeLayout.setVisibility(View.VISIBLE);
        	downloadLayout.setVisibility(View.GONE);
        	completeLayout.invalidate();
        }else{
        	completeLayout.setVisibility(View.GONE);
        	downloadLayout.setVisibility(View.VISIBLE);
        	downloadLayout.invalidate();
        }
	}

	/**
	 * ダウンロード結果を処理する
	 *
	 */
	@Override
	protected void waitForBackgroundTasks() {

        Handler messageHandler;
        int msg;
        Message tmpMsg = null;


        // サービスの接続を切ります。
        DownloadServiceClient.clearSessions();

         // 処理結果の場合分け
        String message = null;
        // errorCode and downloadState were filled from the download service by finishDownload in
        // the base class. clearSessions has already run on every path, and clearCache runs on
        // every path before returning.
        switch(errorCode) {
        // A zero code with any state other than 5 ends silently; only state 5 marks the font
        // installed and posts 3000.
        case 0:
        	if(downloadState == 5){
        		// インストールに成功
        		installed = true;
        		messageHandler2.sendEmptyMessage(3000);

        	}
        	DownloadServiceClient.clearCache();

        	return;
        case 22085889:
            // ネットワークが接続されていない
            message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_fail_network_off), errorCode, null);
            break;

        case 22085890:
            // ネットワーク外
            message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_fail_network_outer), errorCode, null);
            break;

        case 23134513:
            // 未対応
            message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_fail_unsupport), errorCode, null);
            break;

        case 22151425:
        	message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_download_savecapacity_over), errorCode, null);
        	break;
        case 22024193:
        	// ダウンロードサービスに接続できない
            message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_download_service_unbind), errorCode, null);
            break;
        // Unmatched codes count as HTTP errors when everything above the low twelve bits equals
        // 23334912; for example 23334912 + 404 masks to status 404 for the format string. Any
        // other code posts 3400 and returns without a message dialog.
        default:
            // HTTPエラー
            if((errorCode & ~0xfff) == 23334912) {
                // 下位12ビットがHTTPのステータスコード
                int status = errorCode & 0xfff;
                message = String.format(getString(R.string.h_msg_fail_http_status), status);
                break;
            }
        	messageHandler2.sendEmptyMessage(3400);
    		DownloadServiceClient.clearCache();
            return;
        }

    	// 結果のメッセージ
        messageHandler = messageHandler2;
        // Every case that built a text ends here: message 9999 with arg1 9998 and the text as obj,
        // followed by the same cache cleanup as the other paths.
        msg = 9999;
        final Message message2  = messageHandler.obtainMessage(msg, 9998, 0, message);
        tmpMsg = message2;
        messageHandler.sendMessage(tmpMsg);

		DownloadServiceClient.clearCache();

        return;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key handling is handed entirely to isNavigationKey; super.dispatchKeyEvent is not called
		// here, so normal key routing happens only if that method performs it.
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
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Ids 0 and 1 are the items added in onCreateContextMenu: 0 (download) posts 3100 and 1
		// (delete) posts 3200, while other ids go to the superclass.
		switch(item.getItemId()) {
        case 0:
        	messageHandler2.sendEmptyMessage(3100);
        	break;
        case 1:
        	messageHandler2.sendEmptyMessage(3200);
        	break;
        default:
        	return super.onContextItemSelected(item);

		}

        return true;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(this.getString(R.string.h_fontdl_shueitaifont));

		// Items are cleared after the header is set, then exactly one is added: download with id 0
		// when the download layout is shown, otherwise delete with id 1.
		menu.clear();

		if(downloadLayout.isShown()) {
			menu.add(0, 0, 0, this.getString(R.string.h_fontdl_dl));
		} else {
			menu.add(0, 1, 0, this.getString(R.string.h_fontdl_delete));
		}

		super.onCreateContextMenu(menu, v, menuInfo);

	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy(){

		// Drops this activity's view references before the base class tears down.
		downloadLayout = null;
		completeLayout = null;

		// スーパークラスのメソッドを呼び出す
		super.onDestroy();

	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// スーパークラスのメソッドを呼び出す
		super.onPause();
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
