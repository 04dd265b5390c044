/*
 * Shows sync progress text and a cancel button in a bottom-anchored popup. The public methods only
 * post messages to the SyncHandler in handler, so view changes run on that handler's thread. The
 * handler writes endMessage, delayMillis and the other package fields during ID_REFRESH and reads
 * them back at ID_STOP. initView creates messageView and cancelButton, so it must run before
 * setMessage or the dismiss methods; the constructor calls it, and the handler calls it again
 * after each dismiss to build fresh views.
 */
package jp.co.seldevex.eps.ebook_app.android.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.AppStrings;
import app.db.util.StringUtils;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/** 同期の進捗を表示するステータスバー */
public class SyncPopupWindow extends PopupWindow {
	static final int ID_CHANGE_MSG = 20497;
	static final int ID_DISMISS = 20498;
	static final int ID_REFRESH = 20499;
	static final int ID_STOP = 20500;
	static final int ID_CANCEL = 20501;

	View anchorView = null;
	private LayoutInflater inflater = null;
	private TextView messageView = null;
	ImageButton cancelButton = null;
	String endMessage = "";
	String endDetailMessage = "";
	String errorTitle = "";
	String errorMessage = "";
	int delayMillis = 0;
	Handler handler = new SyncHandler(this);

	/** 同期ステータスを取得する */
	final String getStatusMessage() {
		// Returns null for 1, 8, 16 and 256, which tells callers to keep the current text. For 2
		// it reports getActiveCount(): 3, for example, is formatted into h_sync_msg_contents, and
		// 0 yields four spaces.
		switch (DownloadServiceClient.getRemaining()) {
		case 1:
		case 8:
		case 16:
		case 256:
			return null;
		case 2:
			int size = DownloadServiceClient.getActiveCount();

			if (size == 0) { // 0件の場合は空白を表示
				return "    ";
			} else {
				final String param = String.valueOf(size);

				return AppStrings.getFormattedString(R.string.h_sync_msg_contents, param);
			}
		case 4:
			return AppStrings.getString(R.string.h_sync_msg_contentslist);
		case 32:
		case 64:
			return AppStrings.getString(R.string.h_sync_msg_sync);
		case 128:
			return AppStrings.getString(R.string.h_sync_msg_thumbnail);
		default:
			return AppStrings.getString(R.string.h_sync_msg_default);
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param anchor 親ビュー
	 */
	public SyncPopupWindow(Context context, View anchor) {
		super(anchor);
		anchorView = anchor;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * ステータスをセットして一定時間後にポップアップを閉じる
	 */
	final void showMessageThenDismiss(int delay, String status) {
		if (! StringUtils.isBlank(status)) {
			setMessage(status);
		}

		cancelButton.setEnabled(false); // 中断ボタンを無効
		handler.removeMessages(ID_REFRESH);
		handler.removeMessages(ID_STOP);
		// The dismiss is delayed so the final text stays visible for a while; an ID_REFRESH
		// arriving in the meantime removes it and keeps the popup open.
		handler.sendEmptyMessageDelayed(ID_DISMISS, delay);
	}

	/** ポップアップウィンドウの内部構成をセット */
	final void initView() {
		// Inflated with a null parent, so the layout root's size params are not applied and the
		// window's width and height are set explicitly instead.
		View view = inflater.inflate(R.layout.h_sync_popup, null);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		messageView = (TextView)view.findViewById(R.id.h_syncbar_msg);
		cancelButton = (ImageButton)view.findViewById(R.id.h_syncbar_cancelbtn);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/** 同期ステータス表示更新の依頼 */
	public void requestRefresh() {
		handler.sendEmptyMessage(ID_REFRESH);
	}

	/**
	 * メッセージをセットする
	 *
	 * @param status 文字列
	 */
	public void setMessage(String status) {
		if (StringUtils.equalsIgnoreCaseNonBlank(messageView.getText().toString(), status)) {
			return;
		}
		messageView.setText(status);
	}

	/** 少し時間を置いてステータス表示更新 */
	public void scheduleRefresh() {
		handler.sendEmptyMessageDelayed(ID_REFRESH, 1000); // 少し遅れてから1秒毎の稼動状況チェック開始
	}

	/** ステータスを閉じる */
	public void dismissNow() {
		cancelButton.setEnabled(false); // 中断ボタンを無効
		handler.removeMessages(ID_REFRESH);
		handler.removeMessages(ID_STOP);
		handler.sendEmptyMessage(ID_DISMISS);
	}
}
