/*
 * Page-change listener for the tab list pager that, on each selection, refreshes the sort menu's
 * visibility and then logs a screen name chosen by the page index.
 */
package jp.co.seldevex.dnpiv.activity;

import androidx.viewpager.widget.ViewPager;

import app.reader.ids.StringRes;

/**
 * ViewPager のページ遷移時の表示を処理するリスナ。
 *
 */
class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final TabListActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    TabPageChangeListener(TabListActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        activity.updateSortMenuVisibility();

        // Indexes 0, 1 and 2 log the toc, bookmark and comment list names; any other index, such
        // as 3, logs the page summary name.
        activity.logScreen(activity.getString((position == 0 ? StringRes.v_dnpiv_screen_name_list_toc :
                (position == 1 ? StringRes.v_dnpiv_screen_name_list_bookmark :
                        (position == 2 ? StringRes.v_dnpiv_screen_name_list_comment : StringRes.v_dnpiv_screen_name_page_summary)))));
    }
}
