/*
 * Supplies the rail's rows, one per PageSpread, each showing up to two page thumbnails with page
 * numbers, titles, separators and highlight frames. getView binds a row, sizes its thumbnails from
 * viewWidth and looks up the thumbnail cache by page offset. A cache hit is drawn at once; a miss
 * or an inexact entry is queued on a single ThumbnailLoader that runs on its own thread, which is
 * started again whenever it is not alive. cacheThumbnail and showThumbnails are static entry
 * points that take the adapter explicitly, for storing a thumbnail and for drawing a finished
 * request. clear stops the loader before removing the spreads.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.view.IntSize;
import app.view.ViewSettings;
import jp.booksmart.bookers.R;
import app.db.util.AppUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 * RailBarのアダプタクラス。<br>
 *
 */
public class RailBarAdapter extends ArrayAdapter<PageSpread> {

    // サムネイル受け渡し系変数
    @SuppressWarnings("rawtypes")
    WeakHandler itemHelper;
    /**
     * Keyed by page offset; filled through cacheThumbnail and read through findCachedEntry.
     */
    ThumbnailCache bitmapCache;  // サムネイルのキャッシュ
    /**
     * Created once in the constructor and reused by every loader thread. getView adds and removes
     * requests on it, and clear marks it stopped.
     */
    private ThumbnailLoader thumbnailTask;  // サムネイルを読み込むためのクラス
    /**
     * The thread currently running thumbnailTask. It is replaced by a new Thread when it is null
     * or no longer alive.
     */
    private Thread loaderThread;
    /**
     * One instance shared by the left and right thumbnail layouts of every row.
     */
    private final View.OnTouchListener touchListener;

    private LayoutInflater inflater;
    /**
     * Rail width set by setViewWidth. Thumbnails are 2/3 of it wide and as tall as it. It stays 0
     * until set, which gives zero-size thumbnail layouts.
     */
    private int viewWidth;
    /**
     * Keeps each bound row by position, weakly. getView returns the cached row instead of
     * convertView, so a row is never shared between positions; a row that nothing else holds any
     * more (scrolled out of the rail, no load pending for it) is let go with its bitmaps and
     * inflated again when needed. clear() sets this to null.
     */
    private SparseArray<WeakReference<View>> viewCache = new SparseArray<>();
    // ビュー表示フラグ
    private int displayMode = 1;
    /**
     * Offset of the page to frame, compared with each spread's page offsets in getView, ignoring
     * case.
     */
    private String highlightOffset = ""; // ハイライト対象
    /**
     * Package-visible; returned by getCurrentPage, which ThumbnailClickListener reads on a click.
     */
    DifPageStructureInfo currentPage = null;

    public RailBarAdapter(Context context, List<PageSpread> objects) {
        super(context, 0, objects);
        itemHelper = new WeakHandler(this);
        touchListener = new ThumbnailTouchListener(this);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // サムネイルキャッシュの生成
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // メモリクラスの1/6をキャッシュに使う
        int cacheSize = am.getMemoryClass() * (1024 * 1024 / 6);
        // The division inside the parentheses runs first: 1048576 / 6 = 174762. A memory class of
        // 192 therefore gives 192 * 174762 = 33554304.
        bitmapCache = new ThumbnailCache(cacheSize);
        // One loader serves every row. Its thread is only started from getView, once a request is
        // queued.
        thumbnailTask = new ThumbnailLoader(this, null);
    }

    /**
     * Binds one spread to a row in fixed stages: page numbers, thumbnail frames and loading,
     * titles, separators, then highlight. Most visibilities are set in both branches because a row
     * taken from viewCache keeps whatever state it had from its last bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cleared weak reference and a missing entry both give null, which leads to inflating a
        // new row.
        View item = viewCache.get(position) != null ? viewCache.get(position).get() : null;
        ViewHolder holder;

        if (item == null) {
            // Inflated with no parent, so the layout root's own layout params are not applied
            // here.
            item = inflater.inflate(R.layout.v_dnpiv_rail_bar, null);
            holder = new ViewHolder();

            // ViewHolder生成
            holder.leftPage = (TextView) item.findViewById(R.id.v_dnpiv_rail_bar_left_page);
            holder.rightPage = (TextView) item.findViewById(R.id.v_dnpiv_rail_bar_right_page);
            holder.leftThumbnailLayout = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_left_thumbnail_layout);
            // Both thumbnail layouts share the adapter's touch listener. Each also carries a
            // PageInfoTag, set later in this method.
            holder.leftThumbnailLayout.setOnTouchListener(touchListener);
            holder.rightThumbnailLayout = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_right_thumbnail_layout);
            holder.rightThumbnailLayout.setOnTouchListener(touchListener);
            holder.leftThumbnail = (ImageView) item.findViewById(R.id.v_dnpiv_rail_bar_left_thumbnail);
            holder.leftThumbnail.setAdjustViewBounds(true);
            holder.leftThumbnail.setDrawingCacheEnabled(false);
            holder.leftThumbnail.setWillNotCacheDrawing(true);
            holder.rightThumbnail = (ImageView) item.findViewById(R.id.v_dnpiv_rail_bar_right_thumbnail);
            holder.rightThumbnail.setAdjustViewBounds(true);
            holder.rightThumbnail.setDrawingCacheEnabled(false);
            holder.rightThumbnail.setWillNotCacheDrawing(true);
            holder.leftProgressLayout = (LinearLayout) item.findViewById(R.id.v_dnpiv_rail_bar_left_progress_layout);
            holder.rightProgressLayout = (LinearLayout) item.findViewById(R.id.v_dnpiv_rail_bar_right_progress_layout);
            holder.leftOverlayLayout = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_left_overlay_layout);
            holder.rightOverlayLayout = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_right_overlay_layout);
            holder.upperPageTitle = (TextView) item.findViewById(R.id.v_dnpiv_rail_bar_upper_page_title);
            holder.lowerPageTitle = (TextView) item.findViewById(R.id.v_dnpiv_rail_bar_lower_page_title);
            holder.leftUpsideLine = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_left_upside_horizontal_line);
            holder.leftDownsideLine = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_left_downside_horizontal_line);
            holder.rightUpsideLine = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_right_upside_horizontal_line);
            holder.rightDownsideLine = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_right_downside_horizontal_line);
            holder.thumbnailLeftVerticalLine = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_thumbnail_left_vertical_line);
            holder.thumbnailCenterVerticalLine = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_thumbnail_center_vertical_line);
            holder.thumbnailRightVerticalLine = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_thumbnail_right_vertical_line);
            holder.leftSeparator = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_left_separator);
            holder.rightSeparator = (FrameLayout) item.findViewById(R.id.v_dnpiv_rail_bar_right_separator);

            // The holder travels with the row as its tag; the else branch reads it back for a
            // cached row.
            item.setTag(holder);
        } else {
            holder = (ViewHolder)item.getTag();
        }

        PageSpread pageSpread = getItem(position);

        /**
         * 下部丁番号表示部の変更<br>
         */
        IntSize thumbSize = new IntSize(viewWidth * 2 / 3, viewWidth);
        DifPageStructureInfo leftInfo = pageSpread.getFirstPage();
        DifPageStructureInfo rightInfo = pageSpread.getSecondPage();
        if (leftInfo != null) {
            StringEx pageNo = new StringEx();
            // convertOffsetToPage writes the page label into the StringEx out-parameter. A missing
            // left page hides its label instead.
            AppUtils.convertOffsetToPage(leftInfo.getOffset(), pageNo);
            holder.leftPage.setText(pageNo.get());
            holder.leftPage.setVisibility(View.VISIBLE);
        } else {
            holder.leftPage.setVisibility(View.GONE);
        }
        // thumbSize is 2/3 of viewWidth by viewWidth: for a viewWidth of 300, the labels and
        // thumbnail layouts are 200 wide and the layouts 300 tall. The width is set even when the
        // label is gone.
        holder.leftPage.setWidth(thumbSize.getWidth());
        // ページ名設定
        if (rightInfo != null) {
            StringEx pageNo = new StringEx();
            AppUtils.convertOffsetToPage(rightInfo.getOffset(), pageNo);
            holder.rightPage.setText(pageNo.get());
            holder.rightPage.setVisibility(View.VISIBLE);
        } else {
            holder.rightPage.setVisibility(View.GONE);
        }
        holder.rightPage.setWidth(thumbSize.getWidth());

        /**
         * サムネイル部の変更<br>
         */
        DifPageStructureInfo left = pageSpread.getFirstPage();
        DifPageStructureInfo right = pageSpread.getSecondPage();
        // The existing layout params object is resized in place and stays with the row across
        // binds.
        ViewGroup.LayoutParams leftLayout = holder.leftThumbnailLayout.getLayoutParams();
        leftLayout.width = thumbSize.getWidth();
        leftLayout.height = thumbSize.getHeight();
        ViewGroup.LayoutParams rightLayout = holder.rightThumbnailLayout.getLayoutParams();
        rightLayout.width = thumbSize.getWidth();
        rightLayout.height = thumbSize.getHeight();
        // Each side gets a fresh PageInfoTag, so a reused row never keeps the previous spread's
        // page. A missing side gets a tag whose pageInfo is null.
        PageInfoTag leftTag = new PageInfoTag();
        leftTag.pageInfo = left;
        holder.leftThumbnailLayout.setTag(leftTag);
        PageInfoTag rightTag = new PageInfoTag();
        rightTag.pageInfo = right;
        holder.rightThumbnailLayout.setTag(rightTag);
        // ロード中の透明化、プログレスを有効に
        holder.leftThumbnail.setVisibility(View.GONE);
        // Images are hidden and progress is shown on every bind. A cache hit below switches them
        // back at once; otherwise the progress stays until setThumbnails runs for this row.
        holder.leftProgressLayout.setVisibility(View.VISIBLE);
        holder.rightThumbnail.setVisibility(View.GONE);
        holder.rightProgressLayout.setVisibility(View.VISIBLE);

        if (left == null) {
            // ブランクページの設定
            holder.leftThumbnailLayout.setVisibility(View.GONE);
        } else {
            holder.leftThumbnailLayout.setVisibility(View.VISIBLE);
        }
        if (right == null) {
            // ブランクページの設定
            holder.rightThumbnailLayout.setVisibility(View.GONE);
        } else {
            holder.rightThumbnailLayout.setVisibility(View.VISIBLE);
        }

        // サムネイルを取得する
        Point screenSize = ViewSettings.getInstance().getScreenSize();
        // 縦向き時は画面の高さ、横向き時は画面の幅の35％
        int imageListSize =
                (int) ((ViewSettings.getConfigOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT ? screenSize.y : screenSize.x)
                        * 0.35F);
        int pageHeight = getContext().getResources().getDimensionPixelSize(R.dimen.v_dnpiv_rail_bar_page_height);
        int lineHeight = getContext().getResources().getDimensionPixelSize(R.dimen.v_dnpiv_rail_bar_line_height);
        int titleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.v_dnpiv_rail_bar_title_height);
        // ページ番号・タイトル・線の高さを除いた高さをサムネイルの高さとする
        int padding = pageHeight + (titleHeight + lineHeight) * 2;

        // Example: a portrait screen 1920 px tall gives an imageListSize of 672. With page, title
        // and line heights of 40, 30 and 2, padding is 40 + 64 = 104 and requestSize is 568.
        int requestSize = imageListSize - padding;
        // The request never asks for less than the on-screen thumbnail height: with a viewWidth of
        // 600, the 568 above becomes 600.
        if (thumbSize.getHeight() >= requestSize) {
            requestSize = thumbSize.getHeight();
        }
        // Keeps the same 2:3 ratio as the on-screen box, e.g. 378 by 568 after integer division.
        IntSize reqSize = new IntSize(requestSize * 2 / 3, requestSize);
        // The request pairs this row's holder with the spread, so setThumbnails draws into this
        // row's views.
        ThumbnailRequest req = new ThumbnailRequest(holder, pageSpread, reqSize);
        thumbnailTask.removeRequest(req);  // 同じリクエストが出ていたら削除してから追加する

        // Match cache
        PageThumbnail pageThumb = null;
        DifPageStructureInfo leftPage = req.getPageInfo().getFirstPage();
        DifPageStructureInfo rightPage = req.getPageInfo().getSecondPage();
        // For the cache key, a two-page spread uses the left offset and a single page uses its own
        // offset. With no pages the lookup is skipped and pageThumb stays null.
        if (leftPage != null && rightPage != null) {
            String key = leftPage.getOffset();
            pageThumb = this.findCachedEntry(key);
        } else {
            if (leftPage != null) {
                String key = leftPage.getOffset();
                pageThumb = this.findCachedEntry(key);
            }
            if (rightPage != null) {
                String key = rightPage.getOffset();
                pageThumb = this.findCachedEntry(key);
            }
        }
        // A hit is drawn even when it is inexact, so a temporary image replaces the progress while
        // a better one is fetched.
        if (pageThumb != null) {
            req.setLeftBitmap(pageThumb.leftBitmap);
            req.setRightBitmap(pageThumb.rightBitmap);
            this.setThumbnails(req);
        }
        // 非同期でBitmapを取得
        if (pageThumb == null || !pageThumb.isExact) {  // キャッシュ未存在 or 一時取得状態のもの
            thumbnailTask.addRequest(req);
            // The thread is started lazily, and again after it has ended. setStopped(false) undoes
            // a stop left by clear before the new thread runs.
            if (loaderThread == null || !loaderThread.isAlive()) {
                loaderThread = new Thread(thumbnailTask);
                thumbnailTask.setStopped(false);
                loaderThread.start();
            }
        }

        /**
         * タイトル行の変更<br>
         */
        DifPageStructureInfo upper = null;
        DifPageStructureInfo under = null;
        DifPageStructureInfo tmpLeft = pageSpread.getFirstPage();
        DifPageStructureInfo tmpRight = pageSpread.getSecondPage();

        // ページ状態でタイトルの出力を変更する
        if (tmpLeft != null && tmpRight != null) { //レフトあるライトあり
            // When both pages exist, bind position value 1 puts the right page's title on top, and
            // any other value puts the left one on top. A single page always goes on top and
            // leaves the lower title hidden; with no pages, both titles are hidden.
            if (pageSpread.getBookMeta().getBindPosition().getValue() != 1) {
                upper = tmpLeft;
                under = tmpRight;
            } else {
                upper = tmpRight;
                under = tmpLeft;
            }
        } else {
            if (tmpLeft != null) {  // レフトあるライトなし
                upper = tmpLeft;
            } else {  // レフトなしライトあり
                upper = tmpRight;
            }
        }

        // 上部にブランクでないページのタイトルを設定する
        if (upper != null) {
            StringEx ttl = new StringEx();
            // fetchPageTitle fills the StringEx out-parameter from the page offset.
            AppUtils.fetchPageTitle(upper.getOffset(), ttl);
            holder.upperPageTitle.setText(ttl.get());
            holder.upperPageTitle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the row.
            holder.upperPageTitle.setVisibility(View.INVISIBLE);
        }

        // 下部には両ページがある場合のみ設定
        if (under != null) {
            StringEx ttl = new StringEx();
            AppUtils.fetchPageTitle(under.getOffset(), ttl);
            holder.lowerPageTitle.setText(ttl.get());
            holder.lowerPageTitle.setVisibility(View.VISIBLE);
        } else {
            holder.lowerPageTitle.setVisibility(View.INVISIBLE);
        }

        // In a two-page row the titles span both thumbnails (e.g. 400 for a viewWidth of 300);
        // otherwise they are one thumbnail wide.
        int titleWidth = thumbSize.getWidth();
        if (tmpLeft != null && tmpRight != null) {
            titleWidth *= 2;
        }
        holder.upperPageTitle.setWidth(titleWidth);
        holder.lowerPageTitle.setWidth(titleWidth);

        // グレーセパレータ表示非表示
        if (pageSpread.isSpread() && !pageSpread.hasPrevPage()) {
            // A spread whose hasPrevPage is false gets one gray separator: on the right for bind
            // position value 1, on the left otherwise. All other rows hide both separators.
            if (pageSpread.getBookMeta().getBindPosition().getValue() == 1) {
                holder.leftSeparator.setVisibility(View.GONE);
                holder.rightSeparator.setVisibility(View.VISIBLE);
            } else {
                holder.leftSeparator.setVisibility(View.VISIBLE);
                holder.rightSeparator.setVisibility(View.GONE);
            }
        } else {
            holder.leftSeparator.setVisibility(View.GONE);
            holder.rightSeparator.setVisibility(View.GONE);
        }

        // ハイライト処理
        if (pageSpread.containsOffset(highlightOffset)) { 
            // When the spread may be shown as a two-page spread in the current orientation, both
            // halves get the highlight color and their frame lines.
            if (pageSpread.isSpreadAllowed(getContext())) { 
                holder.leftOverlayLayout.setBackgroundResource(R.color.v_dnpiv_rail_bar_thumbnail_highlight);
                holder.leftUpsideLine.setVisibility(View.VISIBLE);
                holder.leftDownsideLine.setVisibility(View.VISIBLE);
                holder.thumbnailLeftVerticalLine.setVisibility(View.VISIBLE);
                holder.rightOverlayLayout.setBackgroundResource(R.color.v_dnpiv_rail_bar_thumbnail_highlight);
                holder.rightUpsideLine.setVisibility(View.VISIBLE);
                holder.rightDownsideLine.setVisibility(View.VISIBLE);
                holder.thumbnailRightVerticalLine.setVisibility(View.VISIBLE);
            } else { 
                // Otherwise only the half whose offset matches is framed, and the center vertical
                // line is shown as well. The other half goes back to the selector background with
                // its lines hidden.
                if (pageSpread.getFirstPage() != null
                        && AppUtils.equalsIgnoreCaseSafe(pageSpread.getFirstPage().getOffset(), highlightOffset)) { 
                    holder.leftOverlayLayout.setBackgroundResource(R.color.v_dnpiv_rail_bar_thumbnail_highlight);
                    holder.leftUpsideLine.setVisibility(View.VISIBLE);
                    holder.leftDownsideLine.setVisibility(View.VISIBLE);
                    holder.thumbnailLeftVerticalLine.setVisibility(View.VISIBLE);
                    holder.thumbnailCenterVerticalLine.setVisibility(View.VISIBLE);
                    holder.rightOverlayLayout.setBackgroundResource(R.drawable.v_dnpiv_rail_bar_selector);
                    holder.rightUpsideLine.setVisibility(View.INVISIBLE);
                    holder.rightDownsideLine.setVisibility(View.INVISIBLE);
                    holder.thumbnailRightVerticalLine.setVisibility(View.INVISIBLE);
                } else if (pageSpread.getSecondPage() != null
                        && AppUtils.equalsIgnoreCaseSafe(pageSpread.getSecondPage().getOffset(), highlightOffset)) { 
                    holder.rightOverlayLayout.setBackgroundResource(R.color.v_dnpiv_rail_bar_thumbnail_highlight);
                    holder.rightUpsideLine.setVisibility(View.VISIBLE);
                    holder.rightDownsideLine.setVisibility(View.VISIBLE);
                    holder.thumbnailRightVerticalLine.setVisibility(View.VISIBLE);
                    holder.thumbnailCenterVerticalLine.setVisibility(View.VISIBLE);
                    holder.leftOverlayLayout.setBackgroundResource(R.drawable.v_dnpiv_rail_bar_selector);
                    holder.leftUpsideLine.setVisibility(View.INVISIBLE);
                    holder.leftDownsideLine.setVisibility(View.INVISIBLE);
                    holder.thumbnailLeftVerticalLine.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // With no match, both halves use the selector background and every frame line is
            // hidden, the center one as GONE.
            holder.leftOverlayLayout.setBackgroundResource(R.drawable.v_dnpiv_rail_bar_selector);
            holder.rightOverlayLayout.setBackgroundResource(R.drawable.v_dnpiv_rail_bar_selector);
            holder.leftUpsideLine.setVisibility(View.INVISIBLE);
            holder.leftDownsideLine.setVisibility(View.INVISIBLE);
            holder.rightUpsideLine.setVisibility(View.INVISIBLE);
            holder.rightDownsideLine.setVisibility(View.INVISIBLE);
            holder.thumbnailLeftVerticalLine.setVisibility(View.INVISIBLE);
            holder.thumbnailCenterVerticalLine.setVisibility(View.GONE);
            holder.thumbnailRightVerticalLine.setVisibility(View.INVISIBLE);
        }

        // Stored after binding so the next call for this position reuses this row while it is held.
        viewCache.put(position, new WeakReference<>(item));
        return item;
    }

    // 空でないキーのサムネイルをキャッシュに登録する
    static void cacheThumbnail(RailBarAdapter adapter, String key, PageThumbnail thumbnail) {
        // Blank keys and null thumbnails are not stored, so the cache gets no entry under a blank
        // offset from here.
        if (!AppUtils.isBlank(key) && thumbnail != null) {
            adapter.bitmapCache.put(key, thumbnail);
        }
    }

    /**
     * Returns the package-visible currentPage field, which may be null.
     */
    public DifPageStructureInfo getCurrentPage() {
        return currentPage;
    }

    @Override
    public void clear() {
        // Drops the row cache and marks the loader stopped before removing the spreads. viewCache
        // stays null afterwards.
        viewCache.clear();
        viewCache = null;
        if (thumbnailTask != null) {
            thumbnailTask.setStopped(true);
        }
        super.clear();
    }

    /**
     * Shows each side that has a bitmap and hides its progress. A side without a bitmap keeps its
     * progress visible, and with neither bitmap nothing changes. The early return skips the right
     * side when its bitmap is null.
     */
    private void setThumbnails(ThumbnailRequest req) {
        if (req.getLeftBitmap() != null && req.getRightBitmap() != null) {
            req.getKey().leftThumbnail.setImageBitmap(req.getLeftBitmap());  // 左サムネイル
            req.getKey().leftThumbnail.setVisibility(View.VISIBLE);
            req.getKey().leftProgressLayout.setVisibility(View.GONE);
        } else {
            // どちらかがないとき
            if (req.getLeftBitmap() != null) {
                req.getKey().leftThumbnail.setImageBitmap(req.getLeftBitmap());
                req.getKey().leftThumbnail.setVisibility(View.VISIBLE);
                req.getKey().leftProgressLayout.setVisibility(View.GONE);
            }
            if (req.getRightBitmap() == null) return;
        }

        req.getKey().rightThumbnail.setImageBitmap(req.getRightBitmap());  // 右サムネイル
        req.getKey().rightThumbnail.setVisibility(View.VISIBLE);
        req.getKey().rightProgressLayout.setVisibility(View.GONE);
    }

    // 取得したサムネイルをビューに反映する
    static void showThumbnails(RailBarAdapter adapter, ThumbnailRequest req) {
        // Static entry point, so code holding only the adapter reference can apply a finished
        // request through the private setThumbnails.
        adapter.setThumbnails(req);
    }

    // サムネイルキャッシュのキー同定
    private PageThumbnail findCachedEntry(String key) {
        // The cache value is cast back to PageThumbnail; a miss gives null.
        return (PageThumbnail) this.bitmapCache.get(key);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setHighlightOffset(String offset) {
        // Read only in getView, so rows already bound keep their old highlight until they are
        // bound again.
        this.highlightOffset = offset;
    }

    public void setViewWidth(int width) {
        // Read only in getView; rows bound before the call keep their old sizes until they are
        // rebound.
        this.viewWidth = width;
    }
}
