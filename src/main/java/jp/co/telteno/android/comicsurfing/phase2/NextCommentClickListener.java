package jp.co.telteno.android.comicsurfing.phase2;

import android.view.View;

import app.book.local.LocalMarker;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * 次のコメント.
 * 
 */
class NextCommentClickListener implements View.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsmlcd 所属クラス
	 */
	NextCommentClickListener(BSMenuListCommentDetail bsmlcd) {
		commentDetail = bsmlcd;
	}

	/** 所属クラス. */
	final BSMenuListCommentDetail commentDetail;

	@Override
	public void onClick(View v) {
		// Steps forward one comment at a time and skips marks whose content type is not
		// compatible. It stops at the first compatible mark, or once m_position reaches maxmark.
		int maxmark = BSSyncManager.getInstance().getMaxMarkIndex();
		while (true) {
			if (commentDetail.m_position < maxmark) {
				++commentDetail.m_position;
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
		commentDetail.setUI();
	}

}
