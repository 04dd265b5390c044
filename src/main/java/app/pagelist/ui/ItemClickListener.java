/*
 * Handles a tap on a table-of-contents row in TocListFragment. A row whose read position is not 2
 * reopens PageViewActivity at that row's cache key. A row whose read position is 2 asks the
 * hosting TabListActivity to jump to the thumbnail list instead. It reads the owner's adapter
 * directly, so a tap only works after TocListHandler has installed that adapter.
 */
package app.pagelist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.thumbnail.list.PageItem;
import jp.co.seldevex.dnpiv.activity.PageViewActivity;
import jp.co.seldevex.dnpiv.activity.TabListActivity;

/**
 * アイテムクリック処理。
 *
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    /** 親フラグメント */
    final TocListFragment owner;

    /**
     * コンストラクタ。
     * @param owner 親フラグメント。
     */
    ItemClickListener(TocListFragment owner) {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(
     *         android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter that the owning fragment holds, which is the list built
        // by TocLoader.
        PageItem item = owner.adapter.getItem(position);
        if (item.getReadPosition() != 2) {
            String cacheKey = item.getCacheKey();
            Intent pendingIntent = 
                ((TabListActivity)owner.getActivity()).getPendingIntent();
            // The host activity's own intent is reused, so extras it already carries, such as
            // currentOffsetMain, travel on and only the target class and "offset" change.
            Intent intent = owner.getActivity().getIntent();
            intent.setClass(owner.getActivity(), PageViewActivity.class);
            intent.putExtra("offset", cacheKey);
            // The pending intent comes from the last result that the fragment forwarded to the
            // host, and its extras are merged over the reused ones.
            if (pendingIntent != null) {
                Bundle tabListExtras = pendingIntent.getExtras();
                intent.putExtras(tabListExtras);
            }
            // With CLEAR_TOP, activities above an existing PageViewActivity are closed, and finish
            // then drops the list activity itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.startActivity(intent);
            owner.getActivity().finish();
        }
        else {
            // リンク種別が2の場合、サムネイル一覧へ移動する
            Fragment fl = owner;
            if (fl.getActivity() != null) {
                ((TabListActivity)fl.getActivity()).jumpToThumbnail();
            }
        }
    }
}
