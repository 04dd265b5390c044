/*
 * Builds the table-of-contents rows off the main thread and hands them to TocListHandler. It reads
 * the entry count first, then fills a list of that size, and filters its links through
 * ContentStore. Each entry with a non-blank offset becomes a PageItem holding the offset, title,
 * page label and link type. At most one row, the one matching the current offsets, is marked.
 * Progress is shown before loading and always dismissed in finally.
 */
package app.pagelist.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;

import app.db.util.AppUtils;
import app.download.helper.ContentStore;
import app.thumbnail.list.PageItem;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifTableOfContentsInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifTableOfContentsInfoList;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 * 目次読み込みクラス
 *
 */
class TocLoader implements Runnable {
    /** 所有者 */ 
    final TocListFragment owner;

    /**
     * コンストラクタ。
     * @param owner 親フラグメント。
     */
    TocLoader(TocListFragment owner) {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Progress is shown first, and the finally block sends 0x1002 even after an early return
        // or an exception.
        owner.handler.sendEmptyMessage(0x1001);
        try {
            // 目次情報をフィルタリングして取得する
            IntEx count = new IntEx();
            // The first call passes a null list to get only the count, and the second fills a list
            // allocated to that count.
            AppUtils.fetchTableOfContents(
                    (DifTableOfContentsInfoList) null, count);
            DifTableOfContentsInfoList tocList =
            new DifTableOfContentsInfoList(count.get());
            AppUtils.fetchTableOfContents(tocList, count);
            tocList = ContentStore.filterTocLinks(tocList);
            
            // 目次リストを作成する
            ArrayList<PageItem> items = new ArrayList<>();
            // 現在参照している静的ページを取得する
            Activity activity = owner.getActivity();
            // If the fragment has been detached no list is sent, but finally still dismisses the
            // progress.
            if (activity == null) {
                return;
            }
            Intent intent = activity.getIntent();
            String offsetMain = intent.getStringExtra("currentOffsetMain");
            String offsetSub = intent.getStringExtra("currentOffsetSub");
            boolean isBookmarkSat = false;
            int setIndex = 0;
            for (int ii = 0; ii < tocList.size(); ii++) {
                DifTableOfContentsInfo info = tocList.get(ii);
                String offset = info.getOffset();
                if (!AppUtils.isBlank(offset)) {
                    StringEx page = new StringEx();;
                    int res = AppUtils.convertOffsetToPage(offset, page);
                    // If the offset cannot be converted, the row shows an empty page label.
                    if (res != 0) {
                        page.set("");
                    }

                    // 目次リストの各要素を作成する
                    PageItem item = new PageItem();
                    item.setCacheKey(info.getOffset());
                    item.setTitle(info.getTitleBuf());
                    item.setPage(page.get());
                    // The link type is stored as the read position, and ItemClickListener treats
                    // the value 2 as a jump to the thumbnails.
                    item.setReadPosition(info.getLinkType());
                    items.add(item);
                    
                    // 参照中の静的ページかどうかを確認する
                    if (AppUtils.equalsIgnoreCaseSafe(offset, offsetMain) || 
                        AppUtils.equalsIgnoreCaseSafe(offset, offsetSub) && !isBookmarkSat) {
                        // ブックマークを設定する
                        setIndex = items.size() - 1;
                        isBookmarkSat = true;
                    }
                }
            }
            
            // 参照中の静的ページに印をする
            if (isBookmarkSat) {
                // Only the last chosen row is marked, so at most one row is bookmarked.
                items.get(setIndex).setBookmarked(true);
            }
            
            // 表示用目次を描画する
            Message msg = owner.handler.obtainMessage(0x1000, items);
            // The list travels as msg.obj with code 0x1000 to the fragment's handler thread.
            owner.handler.sendMessage(msg);
        }
        finally {
            owner.handler.sendEmptyMessage(0x1002);
        }
    }
}
