/*
 * Opens the comment input screen to edit the selected comment. The intent carries the content
 * title, the percentage text the comment view currently shows, the selected index, and that
 * comment's comment and marker strings. currentSelectedCommentIndex maps through commentIndexList
 * into markC, so it must be a valid position in that list. In comic mode two page numbers are
 * added as well. The screen is started with request code 0, so its result comes back to the
 * comment view.
 */
package jp.co.gartevex.ttt.luna;

import android.content.Intent;
import android.view.View;

import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.ns.DataStore;

class CommentEditClickListener implements View.OnClickListener {
    final TTTCommentView commentView;

    CommentEditClickListener(TTTCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(commentView, TTTCommentInput.class);

        //コンテンツの題名を渡す
        intent.putExtra(commentView.getString(StringRes.vj_intent_dataname_content_title), InstanceBridge.viewerinst.contentTitle);
        //ComentViewで表示されているパーセントをそのまま現在のパーセントとして渡す
        intent.putExtra(commentView.getString(StringRes.vj_intent_dataname_content_percentage), commentView.tvIndicator.getText());
        //選択されているコメントのインデックスを渡す
        intent.putExtra(commentView.getString(StringRes.vj_intent_dataname_selected_comment_index), commentView.currentSelectedCommentIndex);
        //現在のコメントテキストを渡す
        intent.putExtra(commentView.getString(StringRes.vj_intent_dataname_comment_string), commentView.markC.get(commentView.commentIndexList.get(commentView.currentSelectedCommentIndex)).getCommentString());

        //選択されているマーカーの文字列を渡す
        intent.putExtra(commentView.getString(StringRes.vj_intent_dataname_marker_string), commentView.markC.get(commentView.commentIndexList.get(commentView.currentSelectedCommentIndex)).getMarkerString());

        if (DataStore.comicmode) {
            //コメントのページ番号を表示用に変換して渡す
            int EncPage = commentView.markC.get(commentView.commentIndexList.get(commentView.currentSelectedCommentIndex)).getComicPage();
            // Example: with EncPage 5, page_p is 2 and page_l is 2+1=3. pageP is then 6 (EncPage
            // plus one) and pageL is 4.
            int page_p = EncPage / 2;
            int page_l = page_p + EncPage % 2;
            //ページ番号をintentに追加(ユーザーにとってのページ番号は1から始まる)
            intent.putExtra("pageP", EncPage + 1);
            intent.putExtra("pageL", page_l + 1);
        }

        //コメント入力画面を開く
        commentView.startActivityForResult(intent, 0);
    } //onClick
}
