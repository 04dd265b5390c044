/*
 * Handles confirmation of a comment deletion. It removes the comment and hides the comment view.
 * It then shows or hides the comment icon depending on marker display and search mode, and returns
 * the viewer state to STATE_NONE.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

import jp.co.welrirel.android.xmdfbook.dnp.standard.typeDef.StateType;

/** コメント削除ダイアログのコールバック */
class CommentDeleteListener implements DialogInterface.OnClickListener {
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    CommentDeleteListener(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * @param dialog
     *            ダイアログインターフェイスの参照
     * @param which
     *            ダイアログのボタン
     */
    public void onClick(final DialogInterface dialog, final int which) {
        // The handler ignores which button was pressed, so it should be attached only to the
        // confirming button.
        viewer.removeComment();
        viewer.displaycomment(false);
        // The icon is shown only when markers are displayed and no search is active. With markers
        // on during a search, the icon is left as it is.
        if (viewer.xmdfView.isMarkersDisplay()) {
            if (!viewer.isSearch()) {
                viewer.displayCommentIcon(true);
            }
        } else {
            viewer.displayCommentIcon(false);
        }
        // Resetting the state last lets the display calls above run while the viewer is still in
        // its comment state.
        viewer.state = StateType.STATE_NONE;
    }

}
