/*
 * Turns a rail click into a navigation callback on the RailBarView's listener, based on the
 * adapter's current page rather than on the clicked row.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import android.view.View;
import android.widget.AdapterView;

import app.view.NavigationSource;
import app.db.util.AppUtils;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;

/**
 * RailBar内のクリックリスナー<br>
 *
 */
class ThumbnailClickListener implements AdapterView.OnItemClickListener {

    final RailBarView railBarView;

    ThumbnailClickListener(RailBarView railBarView) {
        this.railBarView = railBarView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view == null) return;

        // Stops on a null view, a null current page, a blank offset or a white page. A page with
        // link type 2 reports THUMBNAIL_JUMP through onAction; any other page reports its offset
        // through onOffsetSelected.
        DifPageStructureInfo currentPage = railBarView.adapter.getCurrentPage();
        if (currentPage == null) return;

        String offset = currentPage.getOffset();
        if (AppUtils.isBlank(offset)) return;
        // 白紙ページは何もしない
        if (PageLinkUtils.isWhitePage(currentPage)) {
            return;
        } else if (currentPage.getLinkType() == 2) {
            railBarView.listener.onAction(NavigationSource.THUMBNAIL_JUMP);
        } else {
            railBarView.listener.onOffsetSelected(offset);
        }
    }
}
