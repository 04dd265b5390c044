/*
 * Handler for the search screen that turns message codes into calls on SearchActivity, such as
 * finishing the screen, adding results, showing no-result or error messages, toggling the wait
 * dialog, hiding the result footer and showing the keyboard. It holds the activity only through a
 * WeakReference, so queued messages do not keep a closed screen alive, and messages arriving after
 * collection are dropped. Any Throwable raised while handling shows an OK dialog with the
 * unexpected-error text, passing 39321, the code this handler treats as finishing the screen,
 * together with activity.handler.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifSearchTextResultInfo;

/**
 * ハンドラ
 * 検索画面用ハンドラ
 */
@SuppressWarnings({"unchecked"})
class SearchHandler extends Handler {

	/** Activityの参照 */
	private final WeakReference activityRef;

	/**
	 * コンストラクタ
	 * @param activity 検索画面
	 */
	public SearchHandler(SearchActivity activity) {
		super();
		// The raw WeakReference is why the get result must be cast back to SearchActivity.
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {

		// GCされていた場合は何もせず終了
		final SearchActivity activity = (SearchActivity) activityRef.get();
		if (activity == null) {
			return;
		}

		try {
			// メッセージ種別による処理分岐
			switch (msg.what) {
			// 39321 is also the code given to the error dialog in the catch block below.
			case 39321:
				// 画面終了
				activity.finish();
				break;
			case 4096:
				// 検索処理完了
				SearchActivity.addSearchResult(activity, (DifSearchTextResultInfo) msg.obj);
				break;
			case 4097:
				// 検索結果なし
				SearchActivity.showNoResultMessage(activity);
				break;
			case 20480:
				// 検索結果フッタ非表示
				activity.resultFooterView.setVisibility(View.GONE);
				break;
			case 8192:
				// ウェイトダイアログ表示
				activity.showWaitDialog();
				break;
			case 8193:
				// ウェイトダイアログ消去
				activity.dismissWaitDialog();
				break;
			case 16384:
				// キーボード表示
				SearchActivity.showKeyboard(activity);
				break;
			case 12288:
				// 検索結果リスト描画
				SearchActivity.addSearchResults(activity, (List) msg.obj);
				break;

			case 4098:
				// 検索エラー: arg1 carries the first error code.
				SearchActivity.showSearchError(activity, msg.arg1);
				break;
			// Unknown codes are ignored.
			default:
				break;
			}
		} catch (Throwable th) {
			// 予期せぬエラー発生
			activity.showOkDialog(
					PageLinkUtils.formatLabel(
							activity.getResources().getString(StringRes.v_dnpiv_ui_err_unexpected_failed),
							4327679
					),
					39321,
					activity.handler
			);
		}
	}
}
