/*
 * Runs one font download inside a custom progress dialog and follows it by polling the download
 * service. startDownload shows dialog 4000, starts the service on the font URL and posts 8209 to
 * pollHandler. syncIfEnabled reads the service state, updates the message, progress bar and cancel
 * button when the state changes, and posts 8226 to pollHandler one second later. finishDownload
 * records the final state and code, resets the progress bar and removes the dialog; subclasses
 * then act on the outcome in waitForBackgroundTasks. Cancel disables its button and hands the
 * waiting to a FontDownloadWaiter thread.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import app.util.CommonUtils;
import app.resource.AppConstants;

/**
 * フォントダウンロードActivityの本体
 *
 */
public abstract class DownloadFontBaseActivity extends BaseActivity{


	/*
	 * フィールド
	 */

	/** プログレスダイアログ */
	AlertDialog progressDialog2 = null;

	/** メッセージView */
	private TextView messageView = null;

	/** ダウンロード進捗 */
	private ProgressBar progressBar3 = null;

	/**キャンセル*/
	Button cancelButton = null;

	/**カスタムダイアログ使用*/
	private boolean useCustomDialog = false;

	/** 処理結果のコード */
	protected int errorCode = 0;

	/**	ダウンロード状態*/
	protected int downloadState = 0;

	/**	前回のダウンロード状態*/
	protected int previousState = 0;

	/** 更新状態管理ハンドラー */
	Handler updateHandler = new DownloadFontHandler(this);

	/**	状態監視ハンドラ**/
	protected Handler pollHandler = new DownloadFontPollHandler(this);


    /*
     * メソッド
     */

	/**
	 * ダウンロードをキャンセルする
	 *
	 */
	void cancelDownload(){
		// The button is disabled at once so it cannot be pressed again, and the waiting runs on a
		// new thread so the UI thread is not held.
		setDialogMessage(getString(R.string.h_fontdl_shueitaifont_DialogMes_04));
		if(cancelButton != null){
			cancelButton.setEnabled(false);
		}
		new Thread(new FontDownloadWaiter(this)).start();
	}

	/**
	 * ダウンロードサービスの状態を取得して表示に反映する
	 *
	 */
	protected void syncIfEnabled(){
		//サービスのステータス取得
		downloadState = DownloadServiceClient.getState(null);

		//ステータスに変化があった場合はステータスに応じた表示を行う
		if(downloadState != previousState){
			// The display changes only on a transition from previousState. State 3 is the only one
			// that enables cancel, and it sizes the bar from the file size; 0, 2, 4, 5, 6 and 7
			// disable cancel, and 5 and 7 leave the message text as it was.
			switch(downloadState){
			case 0:
			case 2:{
				setDialogMessage(getString(R.string.h_fontdl_shueitaifont_DialogMes_01));
				if(cancelButton != null){
					cancelButton.setEnabled(false);

				}

				break;
			}
			case 3:{
				long size = DownloadServiceClient.getFileSize(null);
				// The long size is cast to int, and the progress value below uses the same cast,
				// so both stay on one scale.
				progressBar3.setMax((int)size);
				setDialogMessage(getString(R.string.h_fontdl_shueitaifont_DialogMes_02));

				if(cancelButton != null){
					cancelButton.setEnabled(true);
				}

				break;
			}
			case 4:{
				if(cancelButton != null){
					cancelButton.setEnabled(false);
				}

				setDialogMessage(getString(R.string.h_fontdl_shueitaifont_DialogMes_03));

				break;
			}
			case 5:{
				if(cancelButton != null){
					cancelButton.setEnabled(false);
				}
				break;
			}
			case 6:{
				setDialogMessage(getString(R.string.h_fontdl_shueitaifont_DialogMes_04));

				if(cancelButton != null){
					cancelButton.setEnabled(false);
				}

				break;
			}
			case 7:{
				if(cancelButton != null){
					cancelButton.setEnabled(false);
				}
				break;
			}
			default:{
				break;
			}

			}
			// Recording the state here means the switch runs once per change, not on every poll.
			previousState = downloadState;
		}

		// Progress is refreshed on every poll even without a state change; progressBar3 must
		// already exist, and it is created in onCreateDialog.
		long read = DownloadServiceClient.getDownloadedBytes(null);
		progressBar3.setProgress((int)read);

		pollHandler.sendEmptyMessageDelayed(8226, 1000);

	}

	/**
	 * メインのファイルインストール開始
	 *
	 */
	protected void startDownload(){

		// The flag must be set before showDialog, because onCreateDialog builds the custom layout
		// only when it is true; otherwise it returns progressDialog2.
		useCustomDialog = true;
		showDialog(4000);
		// Any task under id 1, the wait code registered in onCreate, is cancelled before the font
		// URL is handed to the service; posting 8209 then starts the polling.
		DownloadServiceClient.cancelTask(1);
		DownloadServiceClient.startDownload(getString(AppConstants.h_url_font));
		DownloadServiceClient.getSpeed();
		pollHandler.sendEmptyMessage(8209);

	}

	protected void finishDownload(String message){
		// Both values come from the service, and the subclass's waitForBackgroundTasks switches on
		// errorCode and checks downloadState for 5.
		downloadState = DownloadServiceClient.getState(message);
		errorCode = DownloadServiceClient.getQueueSize();
		if(messageView != null){
			messageView.setText("");
		}

		progressBar3.setProgress(0);
		// removeDialog discards the managed dialog, so the next showDialog(4000) builds a fresh
		// one through onCreateDialog.
		removeDialog(4000);
	}

	/**
	 * ダイアログのメッセージ
	 * @param message
	 */
	final void setDialogMessage(String message){
		// messageView stays null until onCreateDialog inflates the custom layout, so messages set
		// before then are dropped.
		if(messageView != null){
			messageView.setText(message);
		}
	}

	/**
	 * ダウンロード結果を処理する
	 */
	protected abstract void waitForBackgroundTasks();

	/**
	 * ダウンロードエラーダイアログの表示
	 *
	 */
	protected void showErrorDialog(){

		// サービスの接続を切ります。
		DownloadServiceClient.clearSessions();

		// エラーメッセージ作成
		String message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_fail_fontdownload), errorCode, null);

		// サービスを停止させます
		DownloadServiceClient.clearCache();

		// ダイアログ表示
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(R.string.h_dialog_title);
        // Sessions and cache are both cleared before this dialog appears. The download button
        // leads to DownloadFontPositiveListener, cancel leads to DownloadFontFinishListener, and
        // setCancelable(false) stops back or an outside touch from closing it.
        builder.setPositiveButton(R.string.h_dialog_btn_download, new DownloadFontPositiveListener(this));
        builder.setNegativeButton(R.string.h_dialog_btn_canncel, new DownloadFontFinishListener(this));

        builder.setCancelable(false);
        CommonUtils.showWithKeyListener(builder, this.dismissKeyListener);

	}

	/**
	 * 更新ハンドラへ更新を要求する
	 *
	 * @return 処理のID
	 */
	protected int requestDownloadUpdate() {
		// The return value is always 0; the update itself happens when updateHandler handles 1100.
		updateHandler.sendEmptyMessage(1100);
		return 0;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){

        // スーパークラスのメソッドを呼び出す
        super.onCreate(savedInstanceState);

        // プログレスダイヤログ
        progressDialog2 = null;

        // Dialog views and state counters start cleared; the views are only created later by
        // onCreateDialog.
        messageView = null;
        progressBar3 = null;
        cancelButton = null;
        useCustomDialog = false;

        // 処理結果のコード
        errorCode = 0;
        downloadState = 0;
        previousState = 0;

        this.setWaitCodes(new int[] { 1 });

	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id){

		// Without the flag the stored dialog is returned, and that is null until a custom dialog
		// has been built once.
		if(useCustomDialog == false){
			return progressDialog2;
		}

		LayoutInflater inflator = null;

        // カスタムレイアウトの設定
        inflator = LayoutInflater.from(this);
        View layout = inflator.inflate(R.layout.h_customdialog_progress_cancel, null);

        // メッセージView
        messageView = (TextView)layout.findViewById(R.id.h_txt_custom_progress_cancel);
        setDialogMessage(getString(R.string.h_fontdl_shueitaifont_DialogMes_01));

        // プログレスバー
        progressBar3 = (ProgressBar)layout.findViewById(R.id.h_custom_progress_cancel_horizontal);
        // The bar starts on a 0 to 100 scale; state 3 in syncIfEnabled replaces the maximum with
        // the file size.
        progressBar3.setMax(100);
        progressBar3.setProgress(0);

        // キャンセルボタン
        cancelButton = (Button)layout.findViewById(R.id.h_btn_custom_progress_cancel_cancel);
        cancelButton.setOnClickListener(new DownloadFontCancelClickListener(this,null));

        // プログレスダイアログの作成
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setView(layout)
				.setCancelable(false)
				.setOnKeyListener(this.dismissKeyListener)
				.create();

		// The dialog and its views are kept in fields so that polling can update them while the
		// dialog is shown.
		progressDialog2 = dialog;
		return progressDialog2;
	}


	/* (非 Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {

		// Each time the dialog is shown, the cancel button starts disabled until syncIfEnabled
		// sees state 3.
		if (cancelButton != null) {
			cancelButton.setEnabled(false);
		}
	}


}
