/*
 * Builds and shows the reader's Android alert dialogs, short toast messages and a centered
 * progress spinner, all attached to the activity that owns the canvas. showDialog is the public
 * entry: it cancels any running toast, falls back to a default title when none is given, and
 * routes on an integer type code to private builders. Each builder stores its dialog in
 * alertDialog, so closeDialog and isShowing act only on the most recent one. Button and key
 * handling is given to listener objects that receive this instance. The static selected index is
 * shared by every instance, with -1 meaning no selection.
 */
package jp.co.telteno.android.bsreader.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;

public class BSDialog extends ResourceString implements BSDef {
	
	/**
	 * Overwritten by every builder, so an earlier dialog still on screen is no longer reachable
	 * from closeDialog or isShowing.
	 */
	private AlertDialog alertDialog; // ダイアログ表示用.
	/**
	 * Taken from the canvas context in the constructor; builders, toasts and the spinner all
	 * attach to this activity.
	 */
	private Activity m_parent = null; // 親activity
	/**
	 * Kept so that each new dialog or message can cancel the toast that is still showing.
	 */
	private Toast m_messageToast;
	/**
	 * Non-null exactly while a spinner created here is attached; showProgressDialog uses null to
	 * decide between creating and removing it.
	 */
	private ProgressBar m_progressCircle;

	AbstractBSCanvas m_canvas = null;
	public boolean isDeleteAutoBookmark = false;

	/**
	 * Static, so one selection value is shared by all dialogs of all instances until
	 * resetSelectedIndex puts it back to -1.
	 */
	static int m_nSelectedIndex = -1;
	
	// for ErrorMessage
	private boolean isErrorMessageDialog = false;
	
	public BSDialog(AbstractBSCanvas pCanvas) {
		super();
		this.m_canvas = pCanvas;
		// The cast requires the canvas to be hosted by an Activity; any other context raises
		// ClassCastException here.
		m_parent = (Activity)pCanvas.getContext();
	}
	
	public static int getSelectedIndex() {
		return m_nSelectedIndex;
	}
	
	public static void resetSelectedIndex(){
		m_nSelectedIndex = -1;
	}
	
	public static void setSelectedIndex(int n) {
		m_nSelectedIndex = n;
	}
	
	/**
	 * アプリ終了のダイアログの表示
	 * ④
	 */
	private void showDialogAPPFinish() {
		confirmFihish();
	}
	
	
	/**
	 * コンテンツ選択のダイアログの表示
	 * @param pszTitle			ダイアログタイトル
	 * @param pszContentsName	対象コンテンツ名
	 */
	private void showDialogContentsFinish( String pszTitle, String[] pszContentsName) {
		showDialogItemButtonBox(pszTitle, pszContentsName);
	}
	
	/**
	 * エラーダイアログ表示
	 * ①
	 * @param pszTitle ダイアログのタイトル
	 * @param pszItems エラー内容
	 */
	private void showDialogERROR( String pszTitle, String[] pszItems) {
		// With no error items there is nothing to list, so only the title is shown with an OK
		// button.
		if (pszItems == null || pszItems.length==0) {
			showDialogMessageOKBox(pszTitle);
		} else {
			showDialogItemButtonBox(pszTitle, pszItems);
		}
	}
	/**
	 * エラーメッセージ用ダイアログ表示
	 * @param pszTitle   ダイアログのタイトル
	 * @param pszMessage エラーメッセージ
	 */
	private void showDialogErrorMessageOKBox( String pszTitle, String pszMessage) {
		// Once an error message box has been shown, later calls return without showing another;
		// only this method sets the flag, and nothing in this class clears it.
		if (isErrorMessageDialog) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(m_parent);
		builder.setMessage(pszMessage);
		builder.setCancelable(false);
		// The OK label sits in the negative-button slot and closes through ExitClickListener; with
		// setCancelable(false) the back key cannot dismiss the box.
		builder.setNegativeButton( ResourceString.getResString(ResString.DIALOG_OK)
				, new ExitClickListener(this) );
		builder.setTitle(pszTitle);
		builder.setOnKeyListener(new SearchKeyListener(this));
		builder.show();
		// Set after show, so a second call made before this line runs is not blocked.
		isErrorMessageDialog = true;
	}

	/**
	 * 終了を促すダイアログ
	 * ⑥
	 * @param pszTitle   ダイアログタイトル
	 * @param pszMessage 終了のための詳細
	 */
	private void showDialogForcedClose(String pszTitle, String pszMessage) {
		showDialogErrorMessageOKBox( pszTitle, pszMessage);
	}	
	
	/**
	 * アイテム選択ボタンBoxの表示
	 * @param pszItems : アイテム一覧(エラー(短))
	 */
	private void showDialogItemButtonBox(String pszTitle, String[] pszItems){
		// Tapping a list item goes to SelectedIndexUpdateListener, while Cancel, a back-key cancel
		// and key events each get their own listener.
		alertDialog = new AlertDialog.Builder(m_parent)
		.setTitle(pszTitle)
		.setItems(pszItems, new SelectedIndexUpdateListener(this))
		.setNegativeButton(
				ResourceString.getResString(ResString.DIALOG_CANCEL),
				new ResetSelectionButtonListener(this))
				.setOnCancelListener(new ResetSelectionOnCancelListener(this))
				/**
				 * アイテム選択ボタンBoxでの戻るキー処理
				 */
				.setOnKeyListener(new SearchKeyAltListener(this))
				.create();
		alertDialog.show();
	}

	/**
	 * メッセージボタンBox(OK、キャンセル)の表示 
	 * ⑧
	 * @param pszTitle   : メッセージBoxのタイトル
	 * @param pszMessage : 表示メッセージ
	 */
	private void showDialogMessageButtonBox(String pszTitle, String pszMessage){
		// OK/Cancel confirmation used for type codes 2, 7, 8 and 10.
		alertDialog = new AlertDialog.Builder(m_parent)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(pszTitle)
		.setMessage(pszMessage)
		.setPositiveButton(
				ResourceString.getResString(ResString.DIALOG_OK),
				new SelectFirstItemListener(this))
				.setNegativeButton(
						ResourceString.getResString(ResString.DIALOG_CANCEL),
						new ResetSelectionClickListener(this))
						.setOnCancelListener(new ResetSelectionOnCancelDialogListener(this))
						/**
						 * メッセージBoxでの戻るキー処理
						 */
						.setOnKeyListener(new SearchKeyConsumeAltListener(this))
						.create();
		alertDialog.show();
	}
	
	/**
	 * メッセージボタンBox(キャンセル、任意選択肢)の表示 
	 * @param pszTitle   : メッセージBoxのタイトル
	 * @param pszMessage : 表示メッセージ
	 * @param pszSelectBtnTitle : 任意選択肢
	 */
	private void showDialogMessageMesButtonBox(String pszTitle, String pszMessage, String pszSelectBtnTitle){
		// The positive button text is supplied by the caller; showDialog passes the browser label
		// for type 12 and the next-read label for type 13.
		alertDialog = new AlertDialog.Builder(m_parent)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(pszTitle)
		.setMessage(pszMessage)
		.setPositiveButton(pszSelectBtnTitle, new DialogSelectFirstListener(this))
		.setNegativeButton(
				ResourceString.getResString(ResString.DIALOG_CANCEL),
				new ResetSelectionDismissListener(this))
				.setOnCancelListener(new DialogCancelListener(this))
				/**
				 * メッセージBoxでの戻るキー処理
				 */
				.setOnKeyListener(new SearchKeyConsumeDialogListener(this))
				.create();
		alertDialog.show();
	}
	
	/*
	 * メッセージBox(OK)ボタンの表示
	 * @param pszTitle   :　メッセージBoxのタイトル
	 */
	private void showDialogMessageOKBox( String pszTitle ){
		// Title-only OK box, reached when showDialogERROR gets no items.
		alertDialog = new AlertDialog.Builder(m_parent)
		.setTitle(pszTitle)
		.setNegativeButton(
				ResourceString.getResString(ResString.DIALOG_OK),
				new ResetSelectionOkListener(this))
				.setOnKeyListener(new SearchKeyConsumeKeyListener(this))
				.create();
		alertDialog.show();
	}
	
	/**
	 * OKのメッセージボックスの表示
	 * @param pszTitle タイトル
	 * @param pszMessage メッセージ内容
	 */
	private void showDialogMessageOKBox( String pszTitle, String pszMessage) {
		alertDialog = new AlertDialog.Builder(m_parent)
		.setTitle(pszTitle)
		.setMessage(pszMessage)
		.setNegativeButton(
				ResourceString.getResString(ResString.DIALOG_OK),
				new DialogDismissListener(this))
				.setOnKeyListener(new SearchKeyConsumeListener(this))
				.create();
		alertDialog.show();
	}
	
	/** Dialog表示を閉じる */
	public void closeDialog() {
		// Any exception thrown by dismiss is swallowed, so callers continue even when the dialog
		// can no longer be dismissed.
		try {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		}catch (Exception e){}
	}
	
	/**
	 * アプリを終了してもいいか確認するためのダイアログ
	 */
	public void confirmFihish() {
		// Cancelled first so a pending toast does not remain over the confirmation dialog.
		if ( m_messageToast != null ) { 
			m_messageToast.cancel();
		}
		
		alertDialog = new AlertDialog.Builder(m_parent)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(ResourceString.getResString(ResString.APP_FINISH_DIALOG_TITLE))
		.setMessage(ResourceString.getResString(ResString.APP_FINISH_DIALOG_MESSAGE))
		.setPositiveButton(
				ResourceString.getResString(ResString.DIALOG_OK),
				new ExitCanvasOnClickListener(this))
				.setNegativeButton(
						ResourceString.getResString(ResString.DIALOG_CANCEL),
						new RepaintOnClickListener(this))
						.setOnCancelListener(new RepaintOnCancelListener(this))
						/**
						 * メッセージBoxでの戻るキー処理
						 */
						.setOnKeyListener(new SearchKeyConsumeOnKeyListener(this))
						.create();
		alertDialog.show();
	}
	
	/** Dialogが表示されていればTRUEを返す */
	public boolean isShowing() {
		// Before any dialog has been built the field is null, which counts as not showing.
		if (alertDialog == null) { return false;}
		return alertDialog.isShowing();
	}
	
	/**
	 * Dialog表示する
	 * タイプ別にDialogを表示する
	 * @param pszTitle    : ダイアログのタイトル
	 * @param pszMessage  : 表示するmessage内容
	 * @param pszItems    : アイテム一覧
	 * @param nType       : ダイアログ種別
	 */
	public void showDialog(final String pszTitle, final String pszMessage, final String[] pszItems, final int nType){
		final String pszShowTitle;
		
		if ( m_messageToast != null ) { 
			m_messageToast.cancel();
		}

		/* タイトルの設定 */
		if ( pszTitle == null ) {
			pszShowTitle = ResourceString.getResString(ResString.DEFALUT_DIALOG_TITLE);
		} else {
			pszShowTitle = pszTitle;
		}
		
		// Type codes not listed here fall through and show nothing; for example 15 shows an OK box
		// with the message, 7 an OK/Cancel box, and 4 ignores title and message and uses the fixed
		// finish texts.
		switch( nType ) {
		case 5:  /** ①【エラー：エラー発生時】 */
			showDialogERROR( pszShowTitle, pszItems);
			break;
		case 6:  /** ⑥【終了促し：完全終了するようにのエラーダイアログ】	 */
			showDialogForcedClose( pszShowTitle, pszMessage);
			break;
		case 3: 	/** ③コンテンツセレクトダイアログ */
			showDialogContentsFinish(pszShowTitle, pszItems);
			break;
		case 4:/** ④アプリ終了ダイアログ */
			showDialogAPPFinish();
			break;
		case 11:  /** 情報・エラー表示用のOKダイアログ */
		case 15:
		case 16:	
			showDialogMessageOKBox(pszShowTitle, pszMessage);
			break;
		case 9: /** 移動メニュー */
			showDialogMoveMenu();
			break;
		case 12:  /** ブラウザボタンの表示 */
			showDialogMessageMesButtonBox( 
					pszShowTitle, pszMessage
					, ResourceString.getResString(ResString.DIALOG_BROWSER_BUTTON) );
			break;
		case 13:  /** 次ページ読むボタンの表示	*/
			showDialogMessageMesButtonBox( 
					pszShowTitle, pszMessage
					, ResourceString.getResString(ResString.DIALOG_NEXTREAD_BUTTON) );
			break;
		case 2: 	/** ⑧【確認：本当に選択してもよいか。】	 */
		case 7:
		case 8:
		case 10:
			showDialogMessageButtonBox( pszShowTitle, pszMessage);
			break;
		}
	}

	/**
	 * 移動用にメニューを表示する.
	 */
	public void showDialogMoveMenu() {
		// Delegates to the canvas's move handler, so this dialog's alertDialog is not changed.
		m_canvas.m_move.showDialogMoveMenu();
	}
	
	
	
	public void showMessage( final String pszMessage ) {
		if ( m_messageToast != null ) {
			m_messageToast.cancel();
		}
		
		// While the canvas is suspending, the previous toast is still cancelled but no new one is
		// shown.
		if ( m_canvas.isSuspending() ) {
			return;
		}
		
		m_messageToast = Toast.makeText(m_parent, pszMessage, Toast.LENGTH_SHORT );
		m_messageToast.show();
	}
	
	public void showMessageCancel() {
		if ( m_messageToast != null ) {
			m_messageToast.cancel();
		}
	}

	/**
	 * くるくるアニメーションの表示/非表示切り替え
	 * @param bVisible TRUEの場合は表示し、FALSEの場合は非表示にする
	 */
	public void showProgressDialog(final boolean bVisible) {
		// The hide path removes the spinner from its parent and nulls the field, so the next show
		// call builds a fresh one.
		if (bVisible == false && m_progressCircle != null){
			m_progressCircle.setVisibility(View.INVISIBLE);
			if (m_progressCircle.getParent() instanceof ViewGroup) {
				((ViewGroup) m_progressCircle.getParent()).removeView(m_progressCircle);
			}
			m_progressCircle = null;
			return;
		}else if (bVisible == true && m_progressCircle == null){
			m_progressCircle = new ProgressBar(m_parent);
			m_progressCircle.setBackgroundColor(Color.TRANSPARENT);
			m_progressCircle.setVisibility(View.VISIBLE);
	        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
	    	    	LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER );
		    m_parent.addContentView(m_progressCircle, frameParams);
		}
	}
}
