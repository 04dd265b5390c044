package jp.co.telteno.android.comicsurfing.phase2;

import android.view.View;

import app.book.local.LocalMarker;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * 前のコメント.
 * 
 *
 */
class PrevCommentClickListener implements View.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsmlcd 所属クラス
	 */
	PrevCommentClickListener(BSMenuListCommentDetail bsmlcd) {
		commentDetail = bsmlcd;
	}

	/** 所属クラス. */
	final BSMenuListCommentDetail commentDetail;

	@Override
	public void onClick(View v) {
		// Steps back one comment at a time and skips marks whose content type is not compatible.
		// It stops at the first compatible mark, or once m_position reaches minmark.
		int minmark = BSSyncManager.getInstance().getMinMarkIndex();
		while (true) {
			if (commentDetail.m_position > minmark) {
				--commentDetail.m_position;
				commentDetail.m_mark = (LocalMarker) commentDetail.m_commentList.
						get(commentDetail.m_position);
				if (BSSyncManager.getInstance().isCompatibilityContentType(commentDetail.
						m_mark.getStart())) {
					break;
				}
			} else {
				break;
			}
		}

		// Redraws the detail screen for whatever m_position and m_mark now are.
		commentDetail.setUI();
	}
}
