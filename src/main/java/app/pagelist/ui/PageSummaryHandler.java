/*
 * Builds the page-summary grid on the handler's thread when message 0x1000 arrives. It holds the
 * fragment weakly and ignores the message once the fragment is gone. It reads book metadata and
 * the page list through AppUtils and skips blank pages. Column width is derived from the usable
 * display width. When the binding position is 1, each row is ordered right to left. The item
 * matching currentOffsetMain is marked, the adapter is installed, and the grid is scrolled. Any
 * failure is logged and leaves the grid in whatever state it had reached.
 */
package app.pagelist.ui;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.db.util.AppUtils;
import app.reader.ids.DimenResIds;
import app.reader.ids.IntegerResIds;
import app.thumbnail.list.PageItem;
import app.thumbnail.list.PageSummaryAdapter;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;

/**
 * 一覧表示ハンドラ。
 *
 */
class PageSummaryHandler extends Handler {
    /** 画面参照 */
    private final WeakReference pageRef;

    /**
     * コンストラクタ。
     * @param page 一覧画面
     */
    public PageSummaryHandler(PageSummaryFragment page) {
        // A weak reference lets a queued message outlive the fragment without keeping it alive.
        pageRef = new WeakReference(page);
    }
    
    @Override
    public void handleMessage(Message msg) {
        PageSummaryFragment page = (PageSummaryFragment) pageRef.get();
        if (page == null) {
            return;
        }

        try {
            // Only 0x1000 leads to a rebuild; any other code returns with nothing changed.
            switch (msg.what) {
                case 0x1000:
                    break;

                default:
                    return;
            }

            // The previous adapter is emptied and dropped first, so repeated rebuilds on resume or
            // rotation do not keep stale items.
            if (page.adapter != null) {
                page.adapter.clear();
                page.adapter = null;
            }
            
            // ヘッダから書籍情報(DifBookMeta)を取得する
            DifBookMeta meta = new DifBookMeta();
            AppUtils.fetchBookMeta(meta, new IntEx());
            
            // ページ構成情報を取得する
            ArrayList<DifPageStructureInfo> infos = new ArrayList<>();
            AppUtils.fetchPageList((ArrayList) infos);

            // 列数の取得
            int columnNum = page.getResources().getInteger(IntegerResIds.v_dnpiv_page_summary_column);

            // 画面の横幅（パディング除外）を列数で分割し、列幅を算出する
            int columnWidth;
            Point displaySize;
            // On API 30 and above the width is the window bounds minus the navigation bar and
            // cutout insets, whether or not those are visible; older versions use the default
            // display's metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                displaySize = new Point(0, 0);
                WindowMetrics metrics = page.getActivity().getWindowManager().getCurrentWindowMetrics();
                displaySize.set(metrics.getBounds().width(), metrics.getBounds().height());
                Insets insets = metrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(
                            WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
                int insetsWidth = insets.right + insets.left;
                int insetsHeight = insets.top + insets.bottom;
                displaySize = new Point(displaySize.x - insetsWidth, displaySize.y - insetsHeight);
            } else {
                Display display = ((WindowManager)page.getContext().getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                displaySize = new Point(outMetrics.widthPixels, outMetrics.heightPixels);
            }
            // Both side paddings are removed and the rest is split evenly with integer division.
            // For example, width 1080, padding 20 and 4 columns give (1080 - 40) / 4 = 260.
            columnWidth = (displaySize.x 
                    - 2 * page.getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_page_summary_grid_padding))
                / columnNum;

            // 一覧に表示するページアイテムのリストを作る
            ArrayList<PageItem> pageItems = null;
            // With right binding the pages are grouped into rows of columnNum and each row is
            // reversed. For 3 columns and pages A to E the result is C B A, then null E D.
            if (meta.getBindPosition().getValue() == 1) { // 見開き設定: 右開き
                pageItems = new ArrayList<>();
                ArrayList<PageItem> tmpInfoList = new ArrayList<>();
                int index = 0;
                for (int ii = 0; ii < infos.size(); ii++) {
                    DifPageStructureInfo info = infos.get(ii);
                    if (PageLinkUtils.isWhitePage(info)) {
                         // 白紙ページの場合
                        continue;
                    }

                    // ページ情報を作成する
                    PageItem pageItem = new PageItem();
                    pageItem.setCacheKey(info.getOffset());

                    // At index 0 the buffer is empty, so the first flush adds nothing. Later
                    // flushes emit the previous full row reversed.
                    if (index % columnNum == 0) {
                        // 新しい行の先頭の場合、作成済の行を逆順にリストに追加する
                        for (int oo = tmpInfoList.size() - 1; oo >= 0; --oo) {
                            pageItems.add(tmpInfoList.get(oo));
                        }
                        tmpInfoList.clear();
                    }

                    tmpInfoList.add(pageItem);
                    
                    index++;
                }
                
                // The last row is padded with nulls up to the column count. With no pages at all,
                // this gives one row of nulls only.
                while (tmpInfoList.size() < columnNum) {
                    // 最終行を列数まで空ページで埋める
                    tmpInfoList.add(null);
                }

                // 最終行を逆順にリストに追加する
                for (int oo = tmpInfoList.size() - 1; oo >= 0; --oo) {
                    pageItems.add(tmpInfoList.get(oo));
                }
            }
            else {
                // Other bindings keep the page order and add no null padding.
                pageItems = new ArrayList<>();
                // ページ一覧の各要素を作成する
                for (int ii = 0; ii < infos.size(); ii++) {
                    DifPageStructureInfo info = infos.get(ii);
                    if (PageLinkUtils.isWhitePage(info)) {
                         // 白紙ページの場合
                        continue;
                    }

                    // ページ情報を設定する
                    PageItem pageItem = new PageItem();
                    pageItem.setCacheKey(info.getOffset());
                    pageItems.add(pageItem);
                }
            }

            // 現在ページオフセットを取得する
            String currentOffset =
                page.getActivity().getIntent().getStringExtra("currentOffsetMain");
            // Padding nulls are skipped, and every item whose key matches the current offset is
            // marked, so duplicate keys mark more than one.
            for (PageItem pageItem : pageItems) {
                // ブックマーク状態を設定する
                if (pageItem == null) {
                    continue;
                } 
                else if (AppUtils.equalsIgnoreCaseSafe(pageItem.getCacheKey(), currentOffset)) {
                    pageItem.setBookmarked(true);
                }
            }

            // GridViewにアダプタを設定する
            page.adapter = new PageSummaryAdapter(page.getActivity(), pageItems, columnWidth);

            page.gridView.setAdapter(page.adapter);
            page.gridView.setOnScrollListener(page.scrollListener);
            page.gridView.setColumnWidth(columnWidth);
            
            // Without a current offset, the grid returns to the stored selection position.
            if (currentOffset == null) {
                page.gridView.setSelection(page.selectionPosition);
            } 
            else {
                // Other content types treat the whole current offset as a 0-based grid position.
                if ((meta.getContentType() == 1)
                    || (meta.getContentType() == 2)) {
                    // コンテンツ種別が1または2の場合、
                    // 末尾2文字を除いたページオフセットで同期を行う
                    String offset =
                        currentOffset.substring(0, currentOffset.length() - 2);
                    // The last two characters are dropped and the result is taken as 1-based, so
                    // "1200" gives position 11. A short or non-numeric value ends the handling
                    // in the catch below, which logs it, after the adapter is already attached.
                    page.gridView.setSelection(Integer.parseInt(offset) - 1); 
                }
                else {
                    // それ以外の場合、現在ページ位置で同期を行う
                    page.gridView.setSelection(Integer.parseInt(currentOffset));
                }
            }
        }
        catch (Throwable t) {
            // Throwable is caught, so a missing activity or a failed lookup is logged and the
            // handler keeps running.
            Log.e("PageSummaryHandler", "page summary build failed", t);
        }
    }
}
