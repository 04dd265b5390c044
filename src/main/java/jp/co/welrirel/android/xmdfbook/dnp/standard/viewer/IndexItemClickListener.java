package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/** 目次画面１回タッチのコールバック */
class IndexItemClickListener implements AdapterView.OnItemClickListener {
	final IndexActivity activity;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            親クラス。IndexActivity
	 */
	IndexItemClickListener(IndexActivity parent) {
		activity = parent;
	}

	/**
	 * @param parent
	 *            リストビュー
	 * @param view
	 *            アイテムビュー
	 * @param position
	 *            アイテムの位置
	 * @param id
	 *            アイテムの ID
	 */
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// 目次サマリへジャンプ
		if (activity.jniIndexJump(position + 1)) {
			// ViewerActivityに戻る
			activity.setResult(Activity.RESULT_OK);
			// The activity closes only when the jump succeeds; the list position is passed to
			// jniIndexJump plus one, so position 0 requests index 1.
			activity.finish();
		}
	}

}
