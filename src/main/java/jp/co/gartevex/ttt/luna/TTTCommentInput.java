/*
 * Lets the user write a new comment or edit an existing one for a marker, then hands the text back
 * to the launching activity. onCreate reads the marker offsets, marker text, existing comment and
 * indicator text from Intent extras, using keys resolved from string resources that the caller
 * shares. onCommentSave checks the length: the text must not be empty and may have at most
 * MAX_COMMENT_LENGTH characters. It then returns RETURN_SAVE with an Intent that carries the
 * comment and the unchanged marker identity. In comic mode, page numbers for portrait and
 * landscape are worked out at creation and shown again whenever the orientation changes.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.ns.DataStore;

/**
 * 指定されたマークの新規または編集を行うアクティビティ
 *
 */
public class TTTCommentInput extends Activity {
	/**
	 * Upper limit on String.length(), so a character outside the Basic Multilingual Plane counts
	 * as two; it is also the base of the remaining-character count shown in onCreate.
	 */
	public static final int MAX_COMMENT_LENGTH = 140;

	public static final int RETURN_CODE_EDITED = 1;
	public static final int RETURN_CODE_NOACTION = 0;

	/**
	 * Result codes passed to setResult. TTTCommentView treats RETURN_CANCEL as "nothing to apply"
	 * and reads the Intent data for any other code.
	 */
	public static final int RETURN_CANCEL = 1;
	/**
	 * onCommentSave sets RETURN_SAVE together with a data Intent; TTTCommentView reads that data
	 * for any code other than RETURN_CANCEL.
	 */
	public static final int RETURN_SAVE = 2;

	/**
	 * Refreshed from the default display on every window focus change.
	 */
	private int fullscreenWidth = 0;
	private int fullscreenHeight = 0;

	LinearLayout holderLL = null;
	TextView tvIndicator = null;
	TextView tvContentTitle = null;
	EditText etComment = null;
	TextView tvNumChar = null;
	Button btSaveComment = null;
	Button btCancelComment = null;

	/**
	 * startoffset, endoffset and markerstring come from the launching Intent and go back unchanged
	 * on save, so the caller can match the result to its marker.
	 */
	private int startoffset;
	private int endoffset;
	private String markerstring;
	private String commentStr;
	/**
	 * Page numbers for portrait (pageP) and landscape (pageL) in comic mode: computed in onCreate
	 * for a new comment, otherwise read from extras.
	 */
	private int pageP = 0;
	private int pageL = 0;
	/**
	 * Set when the incoming comment is empty; it changes how the portrait page is derived in
	 * onConfigurationChanged.
	 */
	private boolean newcoment = false;

	/**
	 * 編集のキャンセル処理　確認ダイアログを表示
	 *
	 * @param v　UI
	 */
	public void onCommentCancel(View v) {
		// The back key also reaches this method with a null view, so v must not be used here.
		new AlertDialog.Builder(this)
			.setMessage(StringRes.vj_comment_input_cancel_dialog_message)
			.setPositiveButton(
				StringRes.vj_comment_input_cancel_dialog_yes,
				new CommentInputConfirmListener(this))
			.setNegativeButton(StringRes.vj_comment_input_cancel_dialog_no,
				new CommentInputCancelClickListener(this))
			.create().show();
	}

	/**
	 * コメント編集結果保存処理
	 *
	 * @param v UI
	 */
	public void onCommentSave(View v) {
		int count = etComment.getText().toString().length();
		// An empty comment only shows a notice; no result is set and the activity stays open.
		if (count <= 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
				StringRes.vj_comment_input_dialog_confirm_none_comment_message)
				.setPositiveButton(
					StringRes.
					vj_comment_input_dialog_confirm_none_comment_button_close,
					new CommentInputNeutralClickListener(this)).create()
				.show();

			return;
		}
		// For example, 140 characters pass and 141 are rejected with a notice, again without
		// setting a result.
		if (count > MAX_COMMENT_LENGTH) {
			String message =
				getString(StringRes.vj_comment_input_dialog_confirm_overflow_comment_message);
			// Replaces the literal token "MAX_LENGTH" in the resource message with the limit, for
			// example "140".
			message = message.replace("MAX_LENGTH",
				String.valueOf(MAX_COMMENT_LENGTH));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
				.setPositiveButton(
					StringRes.
					vj_comment_input_dialog_confirm_none_comment_button_close,
					new CommentInputIgnoreClickListener(this)).create().show();
			return;
		}

		// The extras keys are the same string resources the caller used, so the receiver can look
		// the values up symmetrically.
		Intent data = new Intent();
		data.putExtra(
			getString(StringRes.vj_intent_dataname_comment_string),
				etComment.getText().toString());
		data.putExtra(
			getString(StringRes.vj_intent_dataname_marker_start_offset),
				startoffset);
		data.putExtra(
			getString(StringRes.vj_intent_dataname_marker_end_offset),
				endoffset);
		data.putExtra(
			getString(StringRes.vj_intent_dataname_marker_string),
				markerstring);
		setResult(RETURN_SAVE, data);
		finish();

	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		// コミックモード時はページ番号を表示する
		if (DataStore.comicmode == true) {
			int mtPageNumber;

			// For a new comment in portrait, pageP is rounded down to an even number: pageP 5
			// shows 4, and pageP 1 gives 0, which falls back to 1.
			if (newcoment == true) {
				int prot = config.orientation;
				if (prot == Configuration.ORIENTATION_LANDSCAPE) {
					mtPageNumber = pageL;
				} else {
					int iosungNum = pageP - (pageP % 2);
					if (iosungNum > 0) {
						mtPageNumber = iosungNum;
					} else {
						mtPageNumber = 1;
					}
				}
			} else {
				int prot = config.orientation;
				if (prot == Configuration.ORIENTATION_LANDSCAPE) {
					mtPageNumber = pageL;
				} else {
					mtPageNumber = pageP;
				}
			}
			// The view is looked up again and its percentage text from onCreate is replaced by the
			// page number followed by "ページ".
			tvIndicator = (TextView) findViewById(
					ResourceIds.vj_tv_comment_input_information_indicator_string);
			String tempString = String.valueOf(mtPageNumber);
			tempString += "ページ";
			tvIndicator.setText(tempString);
		}
	}

	/**
	 * @param savedInstanceState
	 *            状態復帰情報
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KeyboardView kv = new KeyboardView(this, null);
		int kbheight = kv.getHeight();

		setContentView(LayoutRes.vj_comment_input);

		// Get the Bundle data
		Bundle bundle = getIntent().getExtras();

		startoffset =
			bundle.getInt(getString(
				StringRes.vj_intent_dataname_marker_start_offset));
		endoffset =
			bundle.getInt(getString(
				StringRes.vj_intent_dataname_marker_end_offset));
		markerstring =
			bundle.getString(getString(
				StringRes.vj_intent_dataname_marker_string));

		tvIndicator =
			(TextView) findViewById(
					ResourceIds.vj_tv_comment_input_information_indicator_string);
		// At first this shows the percentage text passed by the caller; in comic mode
		// onConfigurationChanged replaces it with a page number.
		tvIndicator.setText(bundle.getString(getString(
			StringRes.vj_intent_dataname_content_percentage)));

		tvContentTitle =
			(TextView) findViewById(
					ResourceIds.
					vj_tv_comment_input_information_book_title_string);

		if (DataStore.comicmode == true) {
			tvContentTitle.setText(bundle.getString(
				getString(StringRes.vj_intent_dataname_content_title)));
		} else {
			tvContentTitle.setText(markerstring);
		}

		tvNumChar =
			(TextView) findViewById(
					ResourceIds.vj_tv_comment_input_char_length);
		tvNumChar.setTextColor(Color.DKGRAY);

		btSaveComment =
			(Button) findViewById(ResourceIds.vj_bt_comment_input_save);
		btSaveComment.setEnabled(true);

		btCancelComment =
			(Button) findViewById(ResourceIds.vj_bt_comment_input_cancel);

		// Must be non-null because its length is used at once; an empty string marks a new
		// comment.
		commentStr =
			bundle.getString(getString(
				StringRes.vj_intent_dataname_comment_string));

		int count = 0;
		// Remaining characters, for example 150 existing characters show -10 in red. Only the
		// starting value is set here.
		count = MAX_COMMENT_LENGTH - commentStr.length();
		tvNumChar.setText(String.valueOf(count));
		if (count < 0) {
			tvNumChar.setTextColor(Color.RED);
		} else {
			tvNumChar.setTextColor(Color.DKGRAY);
		}

		if (commentStr.length() == 0) {
			newcoment = true;
			// コミックモード時は縦横それぞれのページ番号を求める
			if (DataStore.comicmode == true) {
				// For a new comic-mode comment, pages are derived from the part index of
				// startoffset. Portrait, index 4: pageP 5 and pageL 5/2+1 = 3. Landscape, index 3:
				// pageP 6 and pageL 4. Landscape, index 0: pageL 1 and pageP stays 0. Any other
				// orientation leaves both at 0.
				int index = 1;
				int indx =
					DataStore.dotbook.getPartIndex(startoffset);

				int model = getResources().getConfiguration().orientation;
				if (model == Configuration.ORIENTATION_PORTRAIT) {
					indx++;
					pageP = indx;
					pageL = (pageP / 2) + 1;

				} else if (model == Configuration.ORIENTATION_LANDSCAPE) {
					if (indx == 0) {
						index = indx + 1;
						pageL = index;
					} else {
						pageP = indx * 2;
						index = indx + 1;
						pageL = index;
					}
				}
			}
		} else {
			// Bundle.getInt returns 0 when the caller left out "pageP" or "pageL".
			pageP =
				bundle.getInt("pageP");
			pageL =
				bundle.getInt("pageL");
		}

		// テキストを設定しViewチェンジイベントリスナーを追加する
		etComment =
			(EditText) findViewById(ResourceIds.vj_et_comment_input_editor);
		// The text is set before the watcher is added, so the watcher is not triggered by the
		// initial text.
		etComment.setText(commentStr);
		etComment.addTextChangedListener(new CommentLengthWatcher(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret_stat = false;
		// Back is consumed by returning true, so instead of closing at once the activity asks for
		// cancel confirmation.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onCommentCancel(null);
			ret_stat = true;
			break;
		default:
			ret_stat = super.onKeyDown(keyCode, event);
			break;
		}

		return ret_stat;
	}

	/**
	 * ウィンドウフォークスが当たった時画面サイズを設定します。
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// フルスクリーンのサイズを取得する。
		fullscreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		fullscreenHeight = getWindowManager().getDefaultDisplay().getHeight();
	}
}
