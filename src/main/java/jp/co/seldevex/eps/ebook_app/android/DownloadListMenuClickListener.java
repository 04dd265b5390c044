/*
 * Click handler for the download list menu bar: the sort button opens the horizontal quick-action
 * popup, and the search button starts SearchActivity. Any of four storage-capacity views posts
 * code 1110, which DownloadListActionHandler turns into openStorageSetting.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.view.View;

import jp.booksmart.bookers.R;

class DownloadListMenuClickListener implements View.OnClickListener {
    final DownloadListActivity activity;

    DownloadListMenuClickListener(DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Intent menuBarView;
        if(viewId == R.id.h_download_menubar_sortbtn) {
            // A hidden or disabled sort button ignores clicks; the popup is anchored to the
            // clicked view.
            if(this.activity.m_btnSortMenu.getVisibility() == View.VISIBLE && this.activity.m_btnSortMenu.isEnabled()) {
                this.activity.m_HorizontalQuickAction.show(view);
            }
        } else if(viewId == R.id.h_download_menubar_serchbtn) {
            menuBarView = new Intent(this.activity, SearchActivity.class);
            menuBarView.putExtra("ACTIVITY", this.activity.activityKind);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running SearchActivity
            // forward instead of stacking a new one.
            menuBarView.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(menuBarView);
        } else if(viewId == R.id.h_layout_download_list_capacity || viewId == R.id.h_img_down_icon_save_memory || viewId == R.id.h_img_down_icon_save_sd || viewId == R.id.h_txt_download_list_capacity) {
            this.activity.actionHandler.sendEmptyMessage(1110);
        }

    }
}
