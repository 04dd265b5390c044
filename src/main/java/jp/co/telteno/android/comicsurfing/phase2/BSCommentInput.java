/*
 * Activity for writing a note on a page, either new or editing an existing mark. The MODE extra
 * picks the case. "VIEW_MAINMENU" starts an empty comment for the page in PAGE_NO. "DETAIL" loads
 * the LocalMarker at LIST_NO from BSSyncManager and sets isUpdate. As the user types,
 * afterTextChanged keeps the length, the edit flag and the remaining-count label current.
 * saveComment checks the sync manager's state and the text length, then adds or updates the
 * comment through BSSyncManager. On success it finishes with RESULT_OK; on failure it shows an
 * error dialog built in onCreateDialog. The back key and the cancel button both go through
 * cancelComment, which asks for confirmation only when there is something to lose.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.book.local.LocalMarker;
import app.reader.ids.ColorRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.comicsurfing.BSReader;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * @brief コメント入力ダイアログのアクティビティ
 */
public class BSCommentInput extends Activity implements
		android.text.TextWatcher {
	/**
	 * Latest text of the field, written by afterTextChanged; before that it holds the initial text
	 * chosen in onCreate.
	 */
	private String comment = null;                          ///入力コメント
	/**
	 * Snapshot of the initial text, taken at the end of onCreate; in update mode cancelComment
	 * compares against it to detect real changes.
	 */
	private String defaultComment = null;                          ///変更時入力コメント保持用
	private EditText editText = null;                       ///コメント入力テキストボックス
	private Button save_button = null;                      ///保存ボタン
	private SpannableStringBuilder sb = null;               ///テキスト
	private TextView commentLength = null;                  ///入力文字計算用テキスト
	/**
	 * Zero-based page index; shown as fileNo + 1, passed to addMarkSequence and returned as
	 * PAGE_NO when a new comment is saved.
	 */
	private int fileNo;                                     ///ページインデックス

	/**
	 * Set by afterTextChanged: true when the text is non-empty or the screen is editing an
	 * existing mark.
	 */
	private boolean m_fIsEdit = false;                      ///編集フラグ true... 編集中 false... 未編集

	/**
	 * Character count of the current text; saveComment validates this value against zero and
	 * BSPhase2Const.COMMENT_INPUT_MAX rather than re-reading the field.
	 */
	private int m_nCommentLength = 0;                       ///入力文字数

	/**
	 * Only set in DETAIL mode; saveComment writes the new note into it before calling
	 * updateCommentSequence.
	 */
	private LocalMarker m_mark = null;                        ///ハイライト情報
	private String contentsTitle = null;                    ///コンテンツタイトル
	private boolean isUpdate = false;                       ///変更かどうかを判別するため

	/**
	 * Finishes at once when nothing would be lost: the text was never edited, a new comment is
	 * empty, or an edited comment equals defaultComment. Example: an existing note "abc" typed to
	 * "abcd" and back to "abc" closes without asking. Any other case shows a cancelable
	 * confirmation dialog.
	 */
	public void cancelComment(View v) {
		sb = (SpannableStringBuilder) editText.getText();
		String str = sb.toString();
		//未編集の場合
		if (m_fIsEdit == false) {
			finish();
		}
		//コメントの場合で、入力が空の場合、変更の場合で、入力が最初と同じの場合、もどる
		else if ((str.length() == 0 && !isUpdate)
				|| (isUpdate && str.equals(defaultComment)))
			finish();
		//編集中の場合
		else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(StringRes.v_c_bsr_main_menu_comment_regist);
			alert.setMessage(StringRes.v_c_bsr_main_menu_comment_cancel_message);
			alert.setPositiveButton(StringRes.v_c_bsr_alert_dialog_ok, new CommentInputCloseListener(this));
			alert.setNegativeButton(StringRes.v_c_bsr_alert_dialog_cancel, new CommentInputOkListener(this));
			alert.setOnKeyListener(new CommentInputKeyListener(this));
			alert.setCancelable(true);
			alert.create().show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both ACTION_DOWN and ACTION_UP of the back key are consumed, so the default back
		// handling never finishes the activity. Only the down event calls cancelComment, which
		// avoids running it twice per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				cancelComment(editText);
			}
			return true;//イベントを消費する
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void afterTextChanged(Editable s) {
		comment = s.toString();
		m_nCommentLength = comment.length();
		// Remaining characters; it goes negative once the text is longer than COMMENT_INPUT_MAX.
		// For example, three characters over gives -3, shown in red.
		int nLen = BSPhase2Const.COMMENT_INPUT_MAX - m_nCommentLength;
		// In update mode the flag stays true even after the field is emptied, so cancelComment
		// falls through to its comparison with defaultComment.
		if (m_nCommentLength != 0 || isUpdate) {
			m_fIsEdit = true;
		} else {
			m_fIsEdit = false;
		}
		updateCommentLength(nLen);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When finishIfReboot reports true, setup stops here and no view or field below is
		// initialized.
		if (BSReader.finishIfReboot(this)) {
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//表示ページ番号を取得 コメントタイトル用 LIST_NO=List番号(詳細の場合)
		//MODE=VIEW_MAINMENUの場合MAINMENUのコメント追加表示。MODE=DETAILの場合、コメント表示
		Bundle bundle = this.getIntent().getExtras();
		String mode = bundle.getString("MODE");
		// The MODE extra is compared without a null check, so callers must always supply it.
		if (mode.equals("VIEW_MAINMENU")) {
			fileNo = bundle.getInt("PAGE_NO");
			comment = "";
		} else if (mode.equals("DETAIL")) {
			// LIST_NO indexes the list from BSSyncManager.getMarks(); the entry there is cast to
			// LocalMarker.
			int place = bundle.getInt("LIST_NO");      //リスト番号
			m_mark = (LocalMarker) BSSyncManager.getInstance().getMarks().get(
					place);
			comment = m_mark.getNote();               //コメント
			// The mark's modified value is parsed as a decimal integer to get the page index;
			// Integer.valueOf throws NumberFormatException if it is not one.
			fileNo = Integer.valueOf(m_mark.getModified());
			isUpdate = true;
		}
		this.setContentView(LayoutRes.v_c_bsr_main_menu_comment_input);
		TextView pageNo = (TextView) findViewById(ResourceIds.page_no);
		StringBuilder builder = new StringBuilder();
		// Label text is the one-based page number followed by the first entry of the
		// INDEX_JUMPMENU_OPTSTR list. For example, fileNo 4 gives "5" plus that suffix.
		builder.append(String.valueOf(fileNo + 1)).append(
				ResourceString.getResStringList(ResString.INDEX_JUMPMENU_OPTSTR)[0]);
		pageNo.setText(builder.toString());
		contentsTitle = BSSyncManager.getInstance().getContentTitle();
		TextView contentTitleView = (TextView) findViewById(ResourceIds.contents_title);
		contentTitleView.setText(contentsTitle);
		editText = (EditText) findViewById(ResourceIds.edit_comment);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// The listener is registered before setText so that setText fires afterTextChanged and
		// initializes m_nCommentLength, m_fIsEdit and the counter. At that moment commentLength is
		// still null, which is why updateCommentLength looks the view up itself.
		editText.addTextChangedListener(this);
		editText.setText(comment);
		sb = (SpannableStringBuilder) editText.getText();
		// When editing, the cursor is placed after the existing note; a new, empty comment starts
		// at position 0.
		if(isUpdate){
			editText.setSelection(comment.length());
		}else{
			editText.setSelection(0);
		}
		defaultComment = comment;
		save_button = (Button) findViewById(ResourceIds.save_comment);
		save_button.setEnabled(true);         //保存ボタン有効化
		commentLength = (TextView) findViewById(ResourceIds.comment_length);
	}

	/**
	 * エラーダイアログ生成
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		String message = null;
		String title = null;
		// Maps the ids passed to showDialog onto alert dialogs, each with a single OK button and
		// its own listener; an id not listed returns null. With showDialog, Android creates each
		// id's dialog once and reuses it on later calls.
		switch (id) {
		case COMMENT_EMPTY:
			dialog = new AlertDialog.Builder(BSCommentInput.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(StringRes.v_c_bsr_error_title)
			.setMessage(StringRes.v_c_bsr_main_menu_cooment_empty)
			.setPositiveButton(StringRes.v_c_bsr_alert_dialog_ok_en, new CommentInputCancelListener(BSCommentInput.this))
			.create();
			break;
		case COMMENT_OVER:
			dialog = new AlertDialog.Builder(BSCommentInput.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(StringRes.v_c_bsr_error_title)
			.setMessage(StringRes.v_c_bsr_main_menu_cooment_over)
			.setPositiveButton(StringRes.v_c_bsr_alert_dialog_ok_en, new CommentInputNeutralListener(BSCommentInput.this))
			.create();
			break;
		/**
		 * 同期関連エラー処理
		 */
		case SYNC_FAILED:
			// The sync-related dialogs read their title and message through ResourceString, while
			// the first two use StringRes ids directly.
			title = ResourceString
					.getResString(ResString.SYNC_FAILED_TITLE);
			message = ResourceString
					.getResString(ResString.SYNC_COMMENT_ADD_FAILED);
			dialog = new AlertDialog.Builder(BSCommentInput.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(StringRes.v_c_bsr_alert_dialog_ok_en, new CommentInputFinishListener(BSCommentInput.this))
			.create();
			break;
		case SYNC_UPDATE_FAILED:
			title = ResourceString
					.getResString(ResString.SYNC_FAILED_TITLE);
			message = ResourceString
					.getResString(ResString.SYNC_COMMENT_UPDATE_FAILED);
			dialog = new AlertDialog.Builder(BSCommentInput.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(StringRes.v_c_bsr_alert_dialog_ok_en, new CommentInputBackListener(BSCommentInput.this))
			.create();
			break;
		case COMMENT_SIZE_OVER:
			title = ResourceString
					.getResString(ResString.SYNC_FAILED_TITLE);
			message = ResourceString
					.getResString(ResString.SYNC_COMMENT_SIZE_OVER);
			dialog = new AlertDialog.Builder(BSCommentInput.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(StringRes.v_c_bsr_alert_dialog_ok_en, new CommentInputExitListener(BSCommentInput.this))
			.create();
			break;
		}
		return dialog;
	}

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int COMMENT_EMPTY = 0;
	private static final int COMMENT_OVER = 1;
	private static final int SYNC_FAILED = 2;
	private static final int COMMENT_SIZE_OVER = 3;
	private static final int SYNC_UPDATE_FAILED = 5;

	public void saveComment(View v) {
		boolean isSuccess = false;
		//コメント数制限チェック
		if (BSSyncManager.getInstance().checkCommentSizeError() && !isUpdate) {
			showDialog(COMMENT_SIZE_OVER);
			return;
		}
		//初期化失敗チェック
		if (!BSSyncManager.getInstance().isInitSuccess()) {
			showDialog(SYNC_FAILED);
			return;
		}
		// Empty and over-long text each produce an error dialog and leave the activity open for
		// correction.
		if (m_nCommentLength == 0) {
			showDialog(COMMENT_EMPTY);
		} else if (m_nCommentLength > BSPhase2Const.COMMENT_INPUT_MAX) {
			showDialog(COMMENT_OVER);
		} else {
			sb = (SpannableStringBuilder) editText.getText();
			/**
			 * コメントの追加か変更
			 */
			int errorNo = COMMENT_EMPTY;
			if (isUpdate) {
				m_mark.setNote(sb.toString());
				isSuccess = BSSyncManager.getInstance().updateCommentSequence(m_mark);
				errorNo = SYNC_UPDATE_FAILED;
			} else {
				isSuccess = BSSyncManager.getInstance().addMarkSequence(fileNo,
						sb.toString());
				errorNo = SYNC_FAILED;				
			}
			/**
			 * 同期失敗
			 */
			if (!isSuccess) {
				// On failure the activity stays open behind the error dialog, with RESULT_CANCELED
				// already set in case it is closed from there.
				setResult(RESULT_CANCELED);
				showDialog(errorNo);
			} else {
				Intent intent = new Intent();
				// PAGE_NO is only returned for a new comment, so the caller knows which page
				// gained one.
				if(!isUpdate){//変更の場合、メインメニューの更新不要
					intent.putExtra("PAGE_NO", fileNo);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 入力ステータステキスト更新処理
	 */
	private void updateCommentLength(int value) {
		// Looked up lazily because the first call arrives from setText inside onCreate, before the
		// field is assigned. Negative values turn red and others use the gray color resource.
		if (commentLength == null) {
			commentLength = (TextView) findViewById(ResourceIds.comment_length);
		}
		commentLength.setText(String.valueOf(value));
		if (value < 0) {
			commentLength.setTextColor(Color.RED);
		} else {
			commentLength.setTextColor(getResources().getColor(
					ColorRes.v_c_bsr_color_gray));
		}
	}
}
