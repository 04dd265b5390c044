/*
 * Handles taps on the start screen setting rows. Each row's background layout and its radio button
 * share one case, so tapping either does the same thing. For store, library and download list,
 * selectedIndex takes checkedIndex, uncheckRadio is called with that tab and a code is sent to the
 * handler. For my list, a single-choice dialog opens instead.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.view.View;

import app.common.LibraryTab;
import jp.booksmart.bookers.R;

/**
 * 開始画面設定 クリックリスナー
 *
 */
class StartScreenClickListener implements View.OnClickListener {

    /** 開始画面設定 制御Activity */
    final SettingStartScreenActivity activity;

	/**
	 * インスタンス生成
	 *
	 * @param activity 開始画面設定 制御Activity
	 */
    StartScreenClickListener(SettingStartScreenActivity activity) {
        this.activity = activity;
    }

    /**
     * 開始画面の項目が選択された時に呼び出される。
     * マイリストが選択された場合はダイアログを表示する。
     *
     * @param view クリックされたリソースに対応する View のインスタンス
     */
    @Override
	public void onClick(View view) {

        // Views with any other id fall through with no effect.
        switch (view.getId()) {

        case R.id.h_setting_start_screen_layout_store:		/* 書籍ショップ背景選択 */
        case R.id.h_setting_start_screen_store_radio:		/* 書籍ショップラジオボタン選択 */

        	// selectedIndex is copied before uncheckRadio runs; then 3000 is sent.
        	activity.selectedIndex = activity.checkedIndex;

			//タブ名保存
			activity.uncheckRadio(LibraryTab.STORE);
        	
        	activity.handler.sendEmptyMessage(3000);

        	break;
			
        case R.id.h_setting_start_screen_layout_library:		/* マイ本棚背景選択 */
        case R.id.h_setting_start_screen_library_radio:			/* マイ本棚ラジオボタン選択 */

        	activity.selectedIndex = activity.checkedIndex;

			//タブ名保存
			activity.uncheckRadio(LibraryTab.LIBRARY);

        	// Same steps as the store case, with code 3010.
        	activity.handler.sendEmptyMessage(3010);

        	break;

        case R.id.h_setting_start_screen_layout_downloadlist:		/* ダウンロードリスト背景選択 */
        case R.id.h_setting_start_screen_downloadlist_radio:		/* ダウンロードリストラジオボタン選択 */

        	activity.selectedIndex = activity.checkedIndex;

			//タブ名保存
			activity.uncheckRadio(LibraryTab.DOWNLOADLIST);
	        
	        // Same steps again, with code 3020.
	        activity.handler.sendEmptyMessage(3020);

        	break;

        // This case does not copy checkedIndex, so the dialog opens on the current selectedIndex.
        case R.id.h_setting_start_screen_layout_visible_mylist:		/* 「マイリストを表示」背景選択 */
        case R.id.h_setting_start_screen_mylist_radio:				/* 「マイリストを表示」ラジオボタン選択 */

			//タブ名保存
			activity.uncheckRadio(LibraryTab.MYLIST);

            //マイリスト情報が未取得の場合はハンドラへ通知する。
            if (!activity.isAnyRadioChecked()) {
            	// 3040 is sent only when isAnyRadioChecked reports that no radio is checked; the
            	// dialog opens afterwards either way.
            	activity.handler.sendEmptyMessage(3040);
            }

            //ダイアログタイトル
            String strTitle = activity.getString(R.string.h_startscreen_mylist);
            //文字配列
            String[] itemTitles = activity.itemTitles;
            //選択状況取得
            int selectedIndex = activity.selectedIndex;
            LibraryTab selectedMode = LibraryTab.MYLIST;

            //スタート画面選択ダイアログ表示
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            //スタート画面選択ダイアログTitle設定
            dialog.setTitle(strTitle);
            // The row at selectedIndex is preselected, and a choice is handled by
            // SettingStartScreenDialogListener.
            dialog.setSingleChoiceItems(
                    itemTitles,
                    selectedIndex,
                    new SettingStartScreenDialogListener(activity));
            dialog.create().show();

            break;
		}
    }
}
