/*
 * Click listener for the viewer guide that posts message 1200 to the activity's handler when the
 * skip view is clicked; clicks from other views are ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

// -------------------------------------------------
// Class ViewerGuideClickListener
// -------------------------------------------------
/**
 *
 *
 * ビューア ガイド画面のクリックリスナ
 * 
 */
class ViewerGuideClickListener implements View.OnClickListener {
    final ViewerGuideActivity activity;

    /**
     * コンストラクタ。
     * 
     * @param inActivity ビューア ガイド画面
     * @param handler ハンドラ
     */
    ViewerGuideClickListener(final ViewerGuideActivity inActivity) {
        this.activity = inActivity;
    }

    @Override
    public void onClick(final View view) {
        // Only the skip id is matched; the empty default lets every other id fall through with no
        // message.
        switch (view.getId()) {
        case R.id.h_viewerguide_skip:
            // スキップをクリックした場合は、スキップのメッセージを発行。
            this.activity.handler.sendEmptyMessage(1200);
            break;

        default:
        }
    }
}
