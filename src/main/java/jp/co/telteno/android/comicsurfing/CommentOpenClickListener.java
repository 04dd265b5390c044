/*
 * A click handler that opens the comment detail screen for one comment list index. The result
 * comes back to the reader's onActivityResult under REQUEST_COMMENT_DETAIL.
 */
package jp.co.telteno.android.comicsurfing;

import android.content.Intent;
import android.view.View;

import jp.co.telteno.android.comicsurfing.phase2.BSMenuListCommentDetail;

/**
 * 「詳細」ボタン押下時のリスナ.
 * <p>
 * <p>
 */
class CommentOpenClickListener implements View.OnClickListener
{
    final BSReader				reader;				// 親オブジェクト 
    final Integer				markIndex;			// コメント一覧のインデックス

    /**
     * コンストラクタ.
     * <p>
     * @param reader Activityクラス.<br>
     * @param markIndex コメント一覧のインデックス.<br>
     */ 
    CommentOpenClickListener( BSReader reader, Integer markIndex )
    {
        this.reader = reader;
        this.markIndex = markIndex;
    }

    @Override 
    public void onClick( View v )
    {
        final Intent detailIntent = new Intent( reader.getApplicationContext(), BSMenuListCommentDetail.class );
        // The index travels as an Integer extra under "COMMENT_LIST_INDEX".
        detailIntent.putExtra( "COMMENT_LIST_INDEX", markIndex );
        reader.startActivityForResult( detailIntent, BSReader.REQUEST_COMMENT_DETAIL );
    }
}
