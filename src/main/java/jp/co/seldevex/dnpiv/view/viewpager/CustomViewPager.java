/*
 * A ViewPagerEx that owns a BookPagerAdapter and turns reader commands into adapter calls. These
 * commands include jumping to an offset, chapter, or first or last page, arrow page turns, and
 * layout-mode switches. It keeps two flags. ready is cleared whenever the adapter's data is
 * rebuilt and set again by navigation commands. childEventEnabled, once set, makes every touch go
 * to handleScrollTouch instead of being intercepted. The offset-based moves all end in
 * navigateToOffset. It resolves an offset to an adapter index, swaps it for the bind-side page
 * when the slot does not show it, moves there, and tells the adapter which side to show. Every
 * method casts getAdapter() to BookPagerAdapter, so the adapter set in the constructors must not
 * be replaced with another type.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import app.db.util.AppUtils;
import app.pageloader.LayoutMode;
import app.pageloader.LoadCallback;
import app.pageloader.PageIndex;
import app.pageloader.PageViewListener;
import jp.co.seldevex.dnpiv.view.link.LinkMatcher;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifChapterInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

/**
 * カスタマイズViewPagerクラス
 * <p>
 * このクラスはView内容の実処理を行わない
 * ViewPagerとして受け取ったデータを梱包してAdapterに引き渡す
 * 実際のViewPagerとしての仕事はAdapterが担う
 */
public class CustomViewPager extends ViewPagerEx {

    /**
     * 子要素へのイベント引き渡し状態
     */
    private boolean childEventEnabled = false;

    /**
     * Adapterの動作状態
     */
    private boolean ready = true;

    /**
     * コンストラクタ
     *
     * @param context アプリケーションコンテキスト
     */
    public CustomViewPager(@NonNull final Context context) {
        // Both constructors install the adapter, so getAdapter() is usable right after
        // construction.
        super(context);
        // 独自アダプタ設定
        setAdapter(new BookPagerAdapter(getContext()));
    }

    /**
     * コンストラクタ
     *
     * @param context アプリケーションコンテキスト
     * @param attrs   XML属性
     */
    public CustomViewPager(@NonNull final Context context, final AttributeSet attrs) {
        // The XML-inflated path installs the same adapter type as the plain constructor.
        super(context, attrs);
        // 独自アダプタ設定
        setAdapter(new BookPagerAdapter(getContext()));
    }

    /**
     * 子要素へのイベント送信状態の更新
     *
     * @param enabled 子要素へのイベント送信状態 true:送信可能 false:送信不可
     */
    public void setChildEvent(final boolean enabled) {
        // onInterceptTouchEvent can also set this flag to true. Only callers of this method clear
        // it.
        this.childEventEnabled = enabled;
    }

    /**
     * 章単位でページを移動する
     *
     * @param target      移動方向
     * @param chapterList 章情報リスト
     * @return 概要
     */
    public String moveToChapter(@NonNull final PageIndex target, @NonNull final List chapterList) {
        // 状態設定
        ready = true;

        // The adapter's page offset is reset to 0 before the target is chosen.
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        adapter.setPageOffset(0);

        // 現在ページ情報
        BookPageInfo info = adapter.getItem(getCurrentItem());
        final int index = target.getIndex();
        String offset = "";

        // Index 17 goes to the start of the current chapter, or to the previous chapter's start if
        // the current start is already visible. For example, with chapters [1, 2, 3] at list
        // positions 0..2, on chapter 2 with its start visible the result is chapter 1's offset. If
        // the start is not visible, it is chapter 2's offset. The first chapter with its start
        // visible leaves the offset empty.
        if (index == 17) {
            // 現在の章の先頭、既に先頭が表示されている場合は前の章の先頭
            final int chapterNum = info.getOtherChapterNum();
            for (int i = 0; i < chapterList.size(); i++) {
                DifChapterInfo chapter = (DifChapterInfo) chapterList.get(i);
                if (chapterNum == chapter.getChapterNum()) {
                    if (info.isOffsetVisible(chapter.getOffset())) {
                        int prevIndex = i - 1;
                        if (prevIndex >= 0) {
                            DifChapterInfo prevChapter = (DifChapterInfo) chapterList.get(prevIndex);
                            if (prevChapter != null) {
                                offset = prevChapter.getOffset();
                            }
                        }
                        break;
                    }
                    offset = chapter.getOffset();
                    break;
                }
            }
        } else if (index == 18) {
            // 次の章の先頭、次の章が無い場合は最終ページ
            final int chapterNum = info.getBindChapterNum();
            // nextIndex is incremented before the match test, so after break it already points to
            // the chapter after the match. For example, with chapters [1, 2, 3], current chapter 2
            // stops with nextIndex 2, which is chapter 3. Current chapter 3 stops with nextIndex
            // 3, equal to the size, which leads to the tail page.
            int nextIndex = 0;
            boolean found = false;
            while (nextIndex < chapterList.size()) {
                int num = ((DifChapterInfo) chapterList.get(nextIndex)).getChapterNum();
                nextIndex++;
                if (chapterNum == num) {
                    found = true;
                    break;
                }
            }
            // If no chapter matches, the offset stays empty, and navigateToOffsetQuick then
            // returns "" without moving.
            if (found) {
                if (nextIndex < chapterList.size()) {
                    offset = ((DifChapterInfo) chapterList.get(nextIndex)).getOffset();
                } else {
                    DifPageMeta metaData = new DifPageMeta();
                    // fetchTailPage fills metaData and returns 0 on success. The first entry of
                    // its page list gives the last page's offset.
                    if (AppUtils.fetchTailPage(metaData, new IntEx()) == 0) {
                        offset = metaData.getPageList().get(0).getOffset();
                    }
                }
            }
        }

        // Any empty offset reaching this point results in "" and no page change.
        return navigateToOffsetQuick(offset);
    }

    /**
     * 現在のページがAdapterの表示中ページか調べる
     *
     * @return 一致すればtrue
     */
    public boolean isCurrentItemDisplayed() {
        int current = getCurrentItem();
        // True only when the adapter's own page index equals the pager's current item.
        return ((BookPagerAdapter) getAdapter()).getPageIndex() == current;
    }

    /**
     * 指定ページに遷移し、指定概要のリンクエリアリストを更新する
     *
     * @param offset       概要
     * @param linkKindFlag リンク種別
     * @return 概要
     */
    public String navigateToOffset(final String offset, final int linkKindFlag) {
        // 状態設定
        ready = true;

        // 概要が空きか確認
        if (AppUtils.isBlank(offset)) {
            // A blank offset, an offset the adapter cannot find, or a null slot all return "" and
            // leave the current page unchanged.
            return "";
        }

        // Adapter設定
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();

        // 現在のページの情報を確認
        int index = adapter.indexOf(offset);
        if (index == -1) {
            return "";
        }

        // 現在ページ情報
        BookPageInfo info = adapter.getItem(index);
        if (info == null) {
            return "";
        }

        // 存在チェック
        String pageOffset = offset;
        // An offset that the slot does not show is replaced by the slot's bind-side offset.
        if (!info.isOffsetVisible(offset)) {
            pageOffset = info.getOffsetForBind();
        }

        // 対象概要がリンクか確認
        boolean linkInvalid = info.isLinkTypeAt(pageOffset);
        // A target with link type 2 stops navigation here with "". Links are not hidden and the
        // page does not move.
        if (linkInvalid) {
            return "";
        }

        // Links are hidden before the move, so the old page's link areas are not left on screen.
        resetPages();

        // 現在のページを設定
        setCurrentItem(index, false);

        // True when the target is the slot's first page or the slot is a single page. The adapter
        // receives this as its initial-display flag.
        boolean isInitialDisplay = info.isOffsetNotAfter(pageOffset);

        // Adapterに動作指示
        adapter.setPageOffset(linkKindFlag);
        adapter.setInitialDisplay(isInitialDisplay);
        ((BookPagerAdapter) getAdapter()).showPage(getCurrentItem());

        // 呼び出し元に対して、正規化後の概要を返す
        return pageOffset;
    }

    /**
     * 指定ページに遷移し、リンクエリアリストを更新する
     *
     * @param offset 概要
     * @return 概要
     */
    public String navigateToOffsetQuick(final String offset) {
        // Used by moveToChapter and getEventPageOffset, always with the fixed link-kind value 65.
        return navigateToOffset(offset, 65);
    }

    /**
     * ページ表示モードを切り替える
     *
     * @param isFirstPage    1ページ目の概要を返す場合はtrue
     * @param pageViewerMode ページ表示モード
     * @return String 切替前に表示していたページの概要
     */
    public String applyPageViewMode(final boolean isFirstPage, @NonNull final LayoutMode pageViewerMode) {

        final BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();

        // 現在ページ情報
        BookPageInfo pageInfo = adapter.getItem(getCurrentItem());
        // Without a current slot, nothing is rebuilt and "" is returned.
        if (pageInfo == null) {
            return "";
        }

        // 切替前のオフセットを退避
        String originalOffset = pageInfo.getOffsetForSide(isFirstPage);

        // 画面状態を再設定
        adapter.refresh();

        // ready stays false after the rebuild until a navigation command sets it again. The
        // returned offset lets the caller go back to the same page.
        ready = false;
        adapter.setDisplayMode(pageViewerMode);
        // The steps run in a fixed order: refresh, clear ready, set the mode, set page offset 33,
        // then notify the data change.
        adapter.setPageOffset(33);
        adapter.notifyDataSetChanged();

        return originalOffset;
    }

    /**
     * イベント処理に応じてUIを更新する
     *
     * @param offset UI設定値
     * @return イベントハンドリング処理結果 true:正常終了 false:異常終了
     */
    public boolean moveByEvent(@NonNull final PageIndex offset) {

        // 状態設定
        ready = true;

        final int index = offset.getIndex();
        boolean result = false;

        // 画面のめくり方向を判定する
        boolean neighborRefresh = false;
        // Indexes 1 and 3 scroll left, and 2 and 4 scroll right. Only rightward moves set
        // neighborRefresh. Any other index leaves result false, so nothing else happens.
        switch (index) {
            case 1:
                result = arrowScroll(View.FOCUS_LEFT);
                break;
            case 2:
                result = arrowScroll(View.FOCUS_RIGHT);
                neighborRefresh = true;
                break;
            case 3:
                result = arrowScroll(View.FOCUS_LEFT);
                break;
            case 4:
                result = arrowScroll(View.FOCUS_RIGHT);
                neighborRefresh = true;
                break;
            default:
                break;
        }

        // Links are reset and the adapter updated only when arrowScroll actually moved the page.
        if (result) {
            // 変更に成功したら、次と前の情報を更新しなおし
            resetPages();

            // Adapter更新
            BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
            // The PageIndex's own index becomes the adapter's page offset, and neighborRefresh
            // becomes its initial-display flag.
            adapter.setPageOffset(offset.getIndex());
            adapter.setInitialDisplay(neighborRefresh);
        }

        return result;
    }

    /**
     * 先頭または最終ページの概要に移動する
     *
     * @param target 移動先を判定するためのパラメータ
     * @return 移動先の概要
     */
    public String getEventPageOffset(@NonNull final PageIndex target) {

        // イベント処理後のUI状態が設定された状態
        ready = true;

        DifPageMeta metaData = new DifPageMeta();
        IntEx pageCount = new IntEx();

        String offset = "";
        // Index 17 fetches the top page and 18 the tail page. Any other index leaves the offset
        // empty, so no move happens.
        switch (target.getIndex()) {
            case 17:

                // 最初を代入する
                if (AppUtils.fetchTopPage(metaData, pageCount) == 0) {
                    // A return of 0 from fetchTopPage means success. The first entry of the filled
                    // page list is used.
                    offset = metaData.getPageList().get(0).getOffset();
                }

                break;
            case 18:

                // 最後を代入する
                if (AppUtils.fetchTailPage(metaData, pageCount) == 0) {
                    offset = metaData.getPageList().get(0).getOffset();
                }

                break;
            default:
                break;
        }

        // リンクエリア更新
        return navigateToOffsetQuick(offset);
    }

    /**
     * 現在のページの情報を取得する
     *
     * @return カレントページ情報
     */
    public BookPageInfo getCurrentPageItem() {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        // The current slot may be null when the adapter has no item at the current index.
        return adapter.getItem(getCurrentItem());
    }

    /**
     * Adapterの動作状態を返す
     *
     * @return 動作状態
     */
    public boolean isReady() {
        return this.ready;
    }

    /**
     * データ変更通知
     */
    public void notifyCurrentItem() {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        // Asks the adapter to release the view at the current item.
        adapter.releaseView(getCurrentItem());
    }

    /**
     * 次と前のリンクエリア更新
     */
    public void resetPages() {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        adapter.hideLinks();
    }

    /**
     * タッチイベントの横取り判定
     *
     * @param event イベント
     * @return イベント処理結果
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull final MotionEvent event) {

        // 子要素へイベントを渡す状態
        if (childEventEnabled) {
            // In child mode, every touch goes to handleScrollTouch and the pager never intercepts.
            // This lasts until setChildEvent(false) is called.
            super.handleScrollTouch(event);
            return false;
        }

        // Adapter設定
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        int pageNumber = getCurrentItem();

        // 移動操作で処理判定
        if (event.getAction() == MotionEvent.ACTION_MOVE && adapter.isPageReady(pageNumber)) {
            // A move while the current page is ready switches to child mode. This event still
            // passes through the intercept check below, but later events take the child path.
            childEventEnabled = true;
        }

        // ここでスクロール判定
        boolean _result = super.onInterceptTouchEvent(event);

        // When the superclass decides to intercept, the links are hidden and the current page is
        // shown again. The page offset is then set to 81, and the link areas are updated for the
        // page number read before the intercept check.
        if (_result) {
            // 再ページ表示
            resetPages();

            // 表示再設定
            adapter.showCurrentPage(getCurrentItem());

            // めくり後のリンク情報を設定
            adapter.setPageOffset(81);

            // リンク再設定する
            adapter.updateLinkAreas(pageNumber);
        }

        return _result;
    }

    /**
     * ロード失敗時のリスナーを設定
     *
     * @param listener ロード失敗通知を行うリスナー
     */
    public void setFailedDisplayListener(@NonNull final LoadCallback listener) {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        adapter.setPageSource(listener);
    }

    /**
     * リンクイベント処理用のリスナーを設定
     *
     * @param listener リンクイベント処理用リスナー
     */
    public void setLinkAreaListener(@NonNull final LinkMatcher listener) {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        adapter.setLinkListener(listener);
    }

    /**
     * 両隣表示処理
     */
    public void setNeighborDisplay() {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        // Asks the adapter to show the current page.
        adapter.showCurrentPage(getCurrentItem());
    }

    /**
     * 両隣表示処理
     *
     * @param movePosition めくり位置
     */
    public void setNeighborDisplay(final float movePosition) {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        // Passes the current item and the swipe position to the adapter to update the neighbouring
        // pages.
        adapter.updateNeighbors(getCurrentItem(), movePosition);
    }

    /**
     * オンライン状態の設定
     *
     * @param downloading データロード状態
     */
    public void setOnline(final boolean downloading) {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        adapter.setDownloading(downloading);
    }

    /**
     * 画面更新通知設定
     *
     * @param listener ページ初期化処理のコールバック
     */
    public void setPageViewListener(@NonNull final PageViewListener listener) {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        adapter.setDisplayListener(listener);
    }

    /**
     * ページ表示モードに応じた表示設定処理
     * <p>
     * 単ページか見開きか設定し、新しい画面状態を設定
     *
     * @param viewMode 表示領域種別
     */
    public void setPageViewMode(@NonNull final LayoutMode viewMode) {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        // Here the mode is set before refresh, while applyPageViewMode refreshes before setting
        // the mode. In both cases ready is cleared before the data-change notification.
        adapter.setDisplayMode(viewMode);
        adapter.refresh();
        ready = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * 画面状態を初期化して表示用データを設定する
     *
     * @param path     表示パス
     * @param bookMeta 書籍のメタ情報
     * @param prmList  表示パラメータ
     */
    public void setViewPagerParam(@NonNull final String path, @NonNull final DifBookMeta bookMeta, @NonNull final List prmList) {

        // 背景色
        String bgColor = bookMeta.getBackGroundColor();
        // A missing (empty) or unrecognised colour string, which Color.parseColor rejects, leaves
        // the background as it is.
        try {
            setBackgroundColor(Color.parseColor(bgColor));
        } catch (RuntimeException e) {
        }

        // Adapter更新
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        // The book is loaded into the adapter before refresh and notify, so the rebuilt pages use
        // the new book. The page offset is reset to 0 last.
        adapter.setBook(path, bookMeta, prmList);

        // 画面状態更新
        adapter.refresh();

        ready = false;
        adapter.notifyDataSetChanged();
        adapter.setPageOffset(0);
    }

    /**
     * 初期位置とズーム率などを設定する
     *
     * @param scale       初期ズーム率
     * @param canTransX   横方向の値
     * @param canTransY   縦方向の値
     * @param canMultiple 初期設定フラグ
     * @param rest        リセット有無
     */
    public void setInitialPosition(final float scale, final float canTransX, final float canTransY, final boolean canMultiple, final boolean rest) {
        BookPagerAdapter adapter = (BookPagerAdapter) getAdapter();
        // All five display values are passed unchanged to the adapter.
        adapter.setDisplayState(scale, canTransX, canTransY, canMultiple, rest);
    }
}
