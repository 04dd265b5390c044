/*
 * Routes the menu bar buttons of a my list screen. The sort button opens the quick action popup.
 * The my list and search buttons start their screens, with the caller's activityKind attached
 * under "ACTIVITY". Views with any other id are ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.view.View;

import jp.booksmart.bookers.R;

/**
 * マイリスト制御 クリックリスナー
 *
 */
class MyListMenuClickListener implements View.OnClickListener {

    /** 制御Activity */
	final MyListBaseActivity activity;

	/**
	 * インスタンス生成
	 *
	 * @param activity マイリスト制御
	 * @param handler マイリスト用ハンドラ
	 */
    MyListMenuClickListener(MyListBaseActivity activity, MyListBaseHandler handler) {
    	this.activity = activity;
    }

    /**
     * メニューバーのボタンが押下された時に呼び出される。
     * ソートボタンはポップアップを表示し、それ以外は画面を起動する。
     *
     * @param view クリックされたリソースに対応する View のインスタンス
     */
    @Override
	public void onClick(View view) {

		// Assigned only on the two paths that reach startActivity; every other path returns first.
		Intent intent;

        switch (view.getId()) {

        case R.id.h_menubar_sortbtn:	/* ソートボタン選択 表示/非表示・有効/無効 */

        	// The popup shows only when the sort button is both visible and enabled; either way,
        	// no screen is started.
        	if ((activity.sortButton.getVisibility() == View.VISIBLE) &&
        		(activity.sortButton.isEnabled())) {
                //Popupメニューの吹き出し表示
        		activity.quickActionPopup.show(view);
            }
            return;

        case R.id.h_menubar_mylistbtn:	/* マイリストボタン選択 */
        	
        	intent = new Intent(activity, MyListSummaryActivity.class);
        	break;
        	
        case R.id.h_menubar_searchbtn:	/* 検索ボタン選択 */

    		intent = new Intent(activity, SearchActivity.class);
        	break;

        // 他は何もしない
    	default:
    		// No intent is built for an unknown view, so nothing is started.
    		return;
		}
		//クリックボタンにより振り分けて作成したintentに呼び出し元種別を追加
		intent.putExtra ("ACTIVITY", activity.activityKind);
		//起動済みのActivityは前面へ移動する
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		//intentによりActviity起動
		activity.startActivity(intent);
    }
}
