/*
 * On a comment row tap, starts BSMenuListCommentDetail with the tapped position under
 * COMMENT_LIST_INDEX and request code COOMENT_DETAIL, so the tab screen gets its result in
 * onActivityResult.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * コメントリスト選択時.
 * 
 */
class CommentListItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsml 所属クラス
	 */
	CommentListItemClickListener(BSMenuListTab bsml) {
		tab = bsml;
	}
	/** 所属クラス. */
	final BSMenuListTab tab;

	@Override
	public void onItemClick(AdapterView< ? > adapterView, View view, int position,
			long id) {
		
		Intent intent = new Intent(tab.getApplicationContext(), BSMenuListCommentDetail.class);
		intent.putExtra(BSPhase2Const.COMMENT_LIST_INDEX, position);
		tab.startActivityForResult(intent,BSPhase2Const.COOMENT_DETAIL);
	}
}
