/*
 * Lays adapter pages end to end along one axis, horizontal or vertical, and pages between them by
 * scrolling this view in whole multiples of the inner size. populate() keeps only the current page
 * and up to one neighbour on each side instantiated, destroying the rest, and onMeasure and
 * onLayout size and place each held page at its offset. Touch handling turns drags into scroll
 * positions and, on release, picks a target page from the fling or the drag fraction; turnTo and
 * scrollToItem then settle there through the Scroller, with computeScroll driving each frame.
 * Scroll position, state changes and selection go to the PageChangeListener, and the current item
 * and adapter state survive through SavedState.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.core.os.ParcelableCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 向き(横・縦)を切り替えられるViewPager
 * <p>
 * アダプタのページを一列に並べ、現在ページとその前後1ページだけを生成して保持する。
 * ページ送りはドラッグ・フリック・矢印キー・setCurrentItemで行い、
 * 状態の変化はPageChangeListenerへ通知する。
 */
public class ViewPagerEx extends ViewGroup {

    /** スクロール状態: 停止 */
    static final int SCROLL_STATE_IDLE = 0;
    /** スクロール状態: ドラッグ中 */
    private static final int SCROLL_STATE_DRAGGING = 1;
    /** スクロール状態: 目的位置へ移動中 */
    private static final int SCROLL_STATE_SETTLING = 2;
    /** 現在ページの前後に保持するページ数 */
    private static final int OFFSCREEN_PAGE_LIMIT = 1;
    /** ページ送りとみなす最小フリック距離(dp) */
    private static final int MIN_FLING_DISTANCE = 25;
    /** スムーズスクロールの最大時間(ms) */
    private static final int MAX_SETTLE_DURATION = 600;

    /**
     * One instance is shared by the sorts in populate and dataSetChanged and handed to the data
     * observer.
     */
    private static final ItemInfoComparator COMPARATOR = new ItemInfoComparator();

    /** 表示するページのアダプタ */
    PagerAdapter adapter;
    /** 現在ページの位置 */
    int currentItem;

    /**
     * Pages currently instantiated from the adapter, each with its adapter position, the adapter's
     * object, its width factor and its layout offset; after populate there are at most
     * OFFSCREEN_PAGE_LIMIT * 2 + 1 = 3.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<>();
    /**
     * Children sorted with LayoutParamsComparator for getChildDrawingOrder; rebuilt whenever the
     * child count no longer matches.
     */
    private final ArrayList<View> drawingOrder = new ArrayList<>();
    private DataSetObserver observer;
    private Scroller scroller;
    /**
     * Run at the end of a settle, either directly or posted to the next animation frame, as
     * completeScroll decides.
     */
    private final Runnable endScrollRunnable = new ScrollFinisher(this);
    private PageChangeListener pageChangeListener;
    private PageTransformer pageTransformer;
    private int orientation = LinearLayout.HORIZONTAL;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Position restored before any adapter was set; -1 means nothing is pending. setAdapter
     * applies it once, with the saved adapter state and class loader, and then clears all three.
     */
    private int restoredCurItem = -1;
    private Parcelable restoredAdapterState;
    private ClassLoader restoredClassLoader;

    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;
    private int flingDistance;
    private boolean isBeingDragged;
    private boolean isUnableToDrag;
    /**
     * Along means the paging axis (x when horizontal, y when vertical) and cross the other one;
     * initialMotion keeps the down position for the drag distance on release.
     */
    private float lastMotion;
    private float initialMotion;
    private float lastMotionCross;
    private VelocityTracker velocityTracker;

    public ViewPagerEx(@NonNull final Context context) {
        super(context);
        initViewPager();
    }

    public ViewPagerEx(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    private void initViewPager() {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        // Needed so that getChildDrawingOrder is consulted when children are drawn.
        setChildrenDrawingOrderEnabled(true);
        final Context context = getContext();
        scroller = new Scroller(context, new ScrollInterpolator());
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledPagingTouchSlop();
        // Velocity and distance thresholds scale with density: at density 2 the minimum fling
        // speed is 800 px/s and the fling distance 50 px.
        minimumVelocity = (int) (400 * density);
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        flingDistance = (int) (MIN_FLING_DISTANCE * density);
        ViewCompat.setAccessibilityDelegate(this, new ViewPagerAccessibilityDelegate(this));
    }

    /**
     * ページを並べる向きを設定する
     *
     * @param orientation LinearLayout.HORIZONTAL または LinearLayout.VERTICAL
     */
    public void setOrientation(final int orientation) {
        // On a real change, requests layout and jumps straight to the current item along the new
        // axis, with no animation and no onPageSelected.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
            scrollToItem(currentItem, false, 0, false);
        }
    }

    private boolean isVertical() {
        return orientation == LinearLayout.VERTICAL;
    }

    /** 並び方向のページの大きさ */
    private int getClientSize() {
        // Padding is subtracted, so each page fills the inner size and page n starts at n times
        // this value; width 1080 with 20 px padding on each side gives 1040, putting page 2 at
        // 2080.
        return isVertical() ? getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                : getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * This helper and scrollToPosition map the single paging coordinate onto x or y, so the rest
     * of the class works on one number.
     */
    private int getScrollPosition() {
        return isVertical() ? getScrollY() : getScrollX();
    }

    private void scrollToPosition(final int position) {
        if (isVertical()) {
            scrollTo(0, position);
        } else {
            scrollTo(position, 0);
        }
    }

    /**
     * The old adapter's pages are destroyed inside one startUpdate/finishUpdate pair, then the
     * pager resets to item 0 at scroll 0. With a new adapter, a pending restored position is
     * applied and cleared; otherwise populate builds the pages around currentItem.
     */
    public void setAdapter(final PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                this.adapter.destroyItem(this, ii.position, ii.item);
            }
            this.adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            currentItem = 0;
            scrollToPosition(0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            // The observer is created once and reused across adapters.
            if (observer == null) {
                observer = new ViewPagerDataObserver(this, COMPARATOR);
            }
            adapter.registerDataSetObserver(observer);
            if (restoredCurItem >= 0) {
                adapter.restoreState(restoredAdapterState, restoredClassLoader);
                setCurrentItemInternal(restoredCurItem, false, true);
                restoredCurItem = -1;
                restoredAdapterState = null;
                restoredClassLoader = null;
            } else {
                populate();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(final PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setPageTransformer(final PageTransformer transformer) {
        this.pageTransformer = transformer;
        // Rebuilds the held pages; the transformer itself is applied on the next pageScrolled.
        populate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(final int item) {
        // Animates only once the view has been laid out; before that it jumps.
        setCurrentItemInternal(item, isLaidOut(), false);
    }

    public void setCurrentItem(final int item, final boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    /**
     * The always flag forces a rebuild even when item equals currentItem, as restore and data
     * changes need. The item is clamped into range: with 5 pages, 7 becomes 4 and -2 becomes 0.
     * onPageSelected fires only when the clamped item differs from the previous one.
     */
    private void setCurrentItemInternal(int item, final boolean smoothScroll, final boolean always) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (!always && currentItem == item && !items.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        final boolean dispatchSelected = currentItem != item;
        currentItem = item;
        populate();
        scrollToItem(item, smoothScroll, 0, dispatchSelected);
    }

    /**
     * A smooth scroll needs a positive inner size, else this falls back to a jump. When smooth,
     * onPageSelected is sent as the animation starts; when jumping, it is sent first, then any
     * settle is finished, the view moves and pageScrolled reports the final position.
     */
    private void scrollToItem(final int item, final boolean smoothScroll, final int velocity,
                              final boolean dispatchSelected) {
        final int dest = getClientSize() * item;
        if (smoothScroll && getClientSize() > 0) {
            smoothScrollTo(dest, velocity);
            if (dispatchSelected && pageChangeListener != null) {
                pageChangeListener.onPageSelected(item);
            }
        } else {
            if (dispatchSelected && pageChangeListener != null) {
                pageChangeListener.onPageSelected(item);
            }
            completeScroll(false);
            scrollToPosition(dest);
            pageScrolled(dest);
        }
    }

    /**
     * Duration is the distance in pages times 600 ms; a velocity caps it at four times the time
     * that speed needs to cover the distance. With 1000 px pages and a delta of 1000: 5000 px/s
     * gives min(600, 800) = 600 ms, and 20000 px/s gives min(600, 200) = 200 ms. The result is
     * kept between 1 and 600.
     */
    private void smoothScrollTo(final int dest, final int velocity) {
        final int start = getScrollPosition();
        final int delta = dest - start;
        // Nothing to move: finish any settle, rebuild the pages and go idle without starting the
        // scroller.
        if (delta == 0) {
            completeScroll(false);
            populate();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        // The state stays SETTLING for the whole animation, and populate skips rebuilding while it
        // does.
        setScrollState(SCROLL_STATE_SETTLING);
        final int size = Math.max(1, getClientSize());
        int duration = (int) (Math.abs((float) delta) / size * MAX_SETTLE_DURATION);
        if (velocity > 0) {
            duration = Math.min(duration, 4 * Math.round(1000 * Math.abs((float) delta) / velocity));
        }
        duration = Math.max(1, Math.min(duration, MAX_SETTLE_DURATION));
        if (isVertical()) {
            scroller.startScroll(0, start, 0, delta, duration);
        } else {
            scroller.startScroll(start, 0, delta, 0, duration);
        }
        // Schedules the first frame; computeScroll advances the animation from there.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Called each frame. While the scroller is running, moves to its current offset, reports it
     * and asks for another frame. Once it has finished, completeScroll(true) posts the end
     * runnable, but only if the state is still SETTLING.
     */
    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            final int position = isVertical() ? scroller.getCurrY() : scroller.getCurrX();
            scrollToPosition(position);
            pageScrolled(position);
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        completeScroll(true);
    }

    /**
     * Does nothing unless a settle is in progress. Aborting the scroller jumps it to its final
     * position, which is applied if the view is not already there; the end runnable then runs now
     * or on the next animation frame.
     */
    private void completeScroll(final boolean postEvents) {
        final boolean needPopulate = scrollState == SCROLL_STATE_SETTLING;
        if (needPopulate) {
            scroller.abortAnimation();
            final int position = isVertical() ? scroller.getCurrY() : scroller.getCurrX();
            if (position != getScrollPosition()) {
                scrollToPosition(position);
            }
            if (postEvents) {
                ViewCompat.postOnAnimation(this, endScrollRunnable);
            } else {
                endScrollRunnable.run();
            }
        }
    }

    /**
     * The listener hears only real transitions; a repeated state is dropped.
     */
    void setScrollState(final int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(newState);
        }
    }

    /** 現在のスクロール位置をページ位置と割合に直して通知する */
    private void pageScrolled(final int scrollPosition) {
        final int size = getClientSize();
        if (size <= 0) {
            return;
        }
        final int position = scrollPosition / size;
        final int pixels = scrollPosition - position * size;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, (float) pixels / size, pixels);
        }
        if (pageTransformer != null) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (!lp.isDecor) {
                    final float childPosition = (float) ((isVertical() ? child.getTop() : child.getLeft())
                            - scrollPosition) / size;
                    pageTransformer.transformPage(child, childPosition);
                }
            }
        }
    }

    /** アダプタのデータ変更に合わせて保持ページを作り直す */
    void dataSetChanged() {
        // Asks the adapter where each held page is now. POSITION_NONE destroys the page inside a
        // single update pair and, if it was current, clamps the current item into the new count. A
        // moved page takes its new position and carries currentItem with it.
        final int count = adapter.getCount();
        // Three pages (current ±1) is the most populate holds, so holding fewer while the adapter
        // has more needs a rebuild.
        boolean needPopulate = items.size() < OFFSCREEN_PAGE_LIMIT * 2 + 1 && items.size() < count;
        int newCurrItem = currentItem;
        boolean isUpdating = false;
        for (int i = 0; i < items.size(); i++) {
            final ItemInfo ii = items.get(i);
            final int newPos = adapter.getItemPosition(ii.item);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                items.remove(i);
                // Steps back so the entry that slid into index i is not skipped.
                i--;
                if (!isUpdating) {
                    adapter.startUpdate(this);
                    isUpdating = true;
                }
                adapter.destroyItem(this, ii.position, ii.item);
                needPopulate = true;
                if (currentItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(currentItem, count - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == currentItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (isUpdating) {
            adapter.finishUpdate(this);
        }
        Collections.sort(items, COMPARATOR);
        if (needPopulate) {
            // Clearing widthFactor on page children makes populate copy it again from the held
            // page info during the rebuild.
            for (int i = 0; i < getChildCount(); i++) {
                final LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                if (!lp.isDecor) {
                    lp.widthFactor = 0.f;
                }
            }
            // always is true, so the rebuild runs even when the current item is unchanged.
            setCurrentItemInternal(newCurrItem, false, true);
            requestLayout();
        }
    }

    /** 現在ページと前後のページを生成し、範囲外のページを破棄する */
    void populate() {
        // In one adapter update, destroys held pages outside currentItem ± 1, instantiates the
        // missing ones in that range, and names the primary page. With 10 pages, current 0 keeps 0
        // to 1 and current 9 keeps 8 to 9.
        if (adapter == null) {
            return;
        }
        if (scrollState == SCROLL_STATE_SETTLING) {
            // 移動が終わってから並べ直す
            return;
        }
        // Skips when detached, never laid out and holding children but no pages;
        // onAttachedToWindow calls populate again.
        if (getWindowToken() == null && !isLaidOut() && getChildCount() > 0 && items.isEmpty()) {
            return;
        }
        adapter.startUpdate(this);
        final int count = adapter.getCount();
        final int startPos = Math.max(0, currentItem - OFFSCREEN_PAGE_LIMIT);
        final int endPos = Math.min(count - 1, currentItem + OFFSCREEN_PAGE_LIMIT);
        for (int i = items.size() - 1; i >= 0; i--) {
            final ItemInfo ii = items.get(i);
            if (ii.position < startPos || ii.position > endPos || ii.position >= count) {
                items.remove(i);
                adapter.destroyItem(this, ii.position, ii.item);
            }
        }
        ItemInfo current = null;
        for (int pos = startPos; pos <= endPos; pos++) {
            ItemInfo ii = infoForPosition(pos);
            if (ii == null) {
                ii = new ItemInfo();
                ii.position = pos;
                ii.item = adapter.instantiateItem(this, pos);
                ii.widthFactor = adapter.getPageWidth(pos);
                items.add(ii);
            }
            // The offset equals the position, so onLayout places page n at n times the inner size.
            ii.offset = pos;
            if (pos == currentItem) {
                current = ii;
            }
        }
        Collections.sort(items, COMPARATOR);
        // current is null when no held page matches currentItem, for example when the adapter is
        // empty.
        adapter.setPrimaryItem(this, currentItem, current != null ? current.item : null);
        adapter.finishUpdate(this);
        // Children are matched to held pages through isViewFromObject; a page child whose
        // widthFactor is still 0 takes the page's factor and is flagged for measuring.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.childIndex = i;
            final ItemInfo ii = infoForChild(child);
            if (!lp.isDecor && ii != null) {
                lp.position = ii.position;
                if (lp.widthFactor == 0.f) {
                    lp.widthFactor = ii.widthFactor;
                    lp.needsMeasure = true;
                }
            }
        }
        sortChildDrawingOrder();
        requestLayout();
    }

    private void sortChildDrawingOrder() {
        drawingOrder.clear();
        for (int i = 0; i < getChildCount(); i++) {
            drawingOrder.add(getChildAt(i));
        }
        Collections.sort(drawingOrder, new LayoutParamsComparator());
    }

    @Override
    protected int getChildDrawingOrder(final int childCount, final int i) {
        // Rebuilt when children have been added or removed since the last sort.
        if (drawingOrder.size() != childCount) {
            sortChildDrawingOrder();
        }
        return indexOfChild(drawingOrder.get(i));
    }

    /**
     * Linear searches are enough, because only a few pages are held.
     */
    private ItemInfo infoForPosition(final int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(final View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.item)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        // Other params are replaced with default match-parent pager params, and every new child is
        // flagged for measuring.
        final LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams();
        lp.needsMeasure = true;
        super.addView(child, index, lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        populate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending end-of-scroll work and stops any animation, so nothing runs against a
        // detached view.
        removeCallbacks(endScrollRunnable);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Takes the size the parent offers and measures each visible child exactly: the cross axis
     * gets the full inner size, and the paging axis gets that size times widthFactor, or times 1
     * when unset. A width of 1000 with factor 0.5 measures a horizontal page at 500.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final float factor = lp.widthFactor > 0 ? lp.widthFactor : 1.f;
            final int w = isVertical() ? width : (int) (width * factor);
            final int h = isVertical() ? (int) (height * factor) : height;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            lp.needsMeasure = false;
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change in the paging-axis size would misalign the pages, so any settle is finished and
        // the view jumps to the current page at the new size.
        if (isVertical() ? h != oldh : w != oldw) {
            completeScroll(false);
            scrollToPosition(getClientSize() * currentItem);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Each held page is placed at padding plus offset times the inner size; children with no
        // matching page are skipped. The scroll snaps to the current page only when neither
        // settling nor dragging.
        final int size = getClientSize();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            final int along = (int) (size * ii.offset);
            final int left = getPaddingLeft() + (isVertical() ? 0 : along);
            final int top = getPaddingTop() + (isVertical() ? along : 0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (scroller.isFinished() && !isBeingDragged) {
            scrollToPosition(size * currentItem);
        }
        pageScrolled(getScrollPosition());
    }

    /**
     * 矢印キー方向にページを送る
     *
     * @param direction View.FOCUS_LEFT / FOCUS_UP (前へ) または FOCUS_RIGHT / FOCUS_DOWN (次へ)
     * @return ページが移動した場合はtrue
     */
    public boolean arrowScroll(final int direction) {
        // Left, up and backward go back one page; right, down and forward go on one. Other
        // directions return false and notify nothing.
        final int target;
        if (direction == FOCUS_LEFT || direction == FOCUS_UP || direction == FOCUS_BACKWARD) {
            target = currentItem - 1;
        } else if (direction == FOCUS_RIGHT || direction == FOCUS_DOWN || direction == FOCUS_FORWARD) {
            target = currentItem + 1;
        } else {
            return false;
        }
        return turnTo(target, 0);
    }

    /** 要求されたページ位置を通知し、範囲内であれば移動する */
    private boolean turnTo(final int target, final int velocity) {
        // The listener hears every requested target, even one outside 0..count-1; such a target
        // only springs back to the current page and returns false. In range, the target becomes
        // current before populate, so its neighbours exist when the smooth scroll starts.
        if (pageChangeListener != null) {
            pageChangeListener.onPagePositionChanged(target);
        }
        if (adapter == null || target < 0 || target >= adapter.getCount()) {
            scrollToItem(currentItem, true, velocity, false);
            return false;
        }
        final boolean moved = target != currentItem;
        final boolean dispatchSelected = moved;
        currentItem = target;
        populate();
        scrollToItem(target, true, velocity, dispatchSelected);
        return moved;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull final MotionEvent ev) {
        // Decides whether to take the gesture from the children. Up or cancel resets; once
        // dragging, the rest of the gesture is taken; once marked unable, the rest is left to the
        // children.
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final float along = along(ev);
                final float diff = Math.abs(along - lastMotion);
                final float crossDiff = Math.abs(cross(ev) - lastMotionCross);
                // A drag needs a paging-axis move over the touch slop and more than twice the
                // cross move: 30 px along with 10 across qualifies, while 30 along with 20 across
                // fails the ratio and, if 20 exceeds the slop, gives up the gesture.
                if (diff > touchSlop && diff * 0.5f > crossDiff) {
                    startDrag(along);
                } else if (crossDiff > touchSlop) {
                    isUnableToDrag = true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastMotion = initialMotion = along(ev);
                lastMotionCross = cross(ev);
                isUnableToDrag = false;
                scroller.computeScrollOffset();
                // A touch during a settle catches the page mid-flight and starts dragging from
                // there at once.
                if (scrollState == SCROLL_STATE_SETTLING && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    startDrag(lastMotion);
                } else {
                    completeScroll(false);
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        trackVelocity(ev);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent ev) {
        // With pages present every event is consumed, so the gesture keeps arriving even before a
        // drag starts.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        handleScrollTouch(ev);
        return true;
    }

    /**
     * タッチイベントをページのドラッグ・フリック処理に渡す
     *
     * @param ev タッチイベント
     */
    protected void handleScrollTouch(@NonNull final MotionEvent ev) {
        if (adapter == null) {
            return;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastMotion = initialMotion = along(ev);
                lastMotionCross = cross(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                final float along = along(ev);
                if (!isBeingDragged && Math.abs(along - lastMotion) > touchSlop
                        && Math.abs(along - lastMotion) * 0.5f > Math.abs(cross(ev) - lastMotionCross)) {
                    startDrag(along);
                }
                // Moves by the finger's change since the last event, against its direction,
                // clamped between page 0 and (count − 1) × size; with three 1000 px pages the
                // scroll stays within 0..2000.
                if (isBeingDragged) {
                    final int size = getClientSize();
                    final float max = size * Math.max(0, adapter.getCount() - 1);
                    float position = getScrollPosition() + lastMotion - along;
                    position = Math.max(0, Math.min(position, max));
                    lastMotion = along;
                    scrollToPosition((int) position);
                    pageScrolled((int) position);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    // A fast enough fling that also exceeds the fling distance goes one page
                    // against the finger: a positive velocity (finger moving right or down) goes
                    // back a page.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    final int velocity = (int) (isVertical() ? velocityTracker.getYVelocity()
                            : velocityTracker.getXVelocity());
                    final int size = Math.max(1, getClientSize());
                    // How far past the current page the view sits, in pages; current 2 at scroll
                    // 2600 with 1000 px pages gives 0.6, which picks page 3.
                    final float pageOffset = (float) getScrollPosition() / size - currentItem;
                    final int delta = (int) (along(ev) - initialMotion);
                    int target = currentItem;
                    if (Math.abs(delta) > flingDistance && Math.abs(velocity) > minimumVelocity) {
                        target = velocity > 0 ? currentItem - 1 : currentItem + 1;
                    } else if (Math.abs(pageOffset) > 0.5f) {
                        target = currentItem + (pageOffset > 0 ? 1 : -1);
                    } else if (Math.abs(delta) > flingDistance) {
                        // 端のページでの引っ張りも移動要求として通知する
                        target = currentItem + (delta < 0 ? 1 : -1);
                        // Inside the range the pull is ignored, so only a target beyond either end
                        // survives, and turnTo reports it and then springs back.
                        if (target >= 0 && target < adapter.getCount()) {
                            target = currentItem;
                        }
                    }
                    if (target != currentItem) {
                        turnTo(target, Math.abs(velocity));
                    } else {
                        // Otherwise springs back to the current page, using the release speed to
                        // shorten the duration.
                        scrollToItem(currentItem, true, Math.abs(velocity), false);
                    }
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag springs back without changing the page.
                if (isBeingDragged) {
                    scrollToItem(currentItem, true, 0, false);
                }
                resetTouch();
                break;
            default:
                break;
        }
    }

    private void startDrag(final float along) {
        isBeingDragged = true;
        lastMotion = along;
        setScrollState(SCROLL_STATE_DRAGGING);
        final ViewParent parent = getParent();
        if (parent != null) {
            // Stops ancestors from intercepting the rest of this gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void resetTouch() {
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            // Recycled here; trackVelocity obtains a fresh tracker on the next event.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(final MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private float along(final MotionEvent ev) {
        return isVertical() ? ev.getY() : ev.getX();
    }

    private float cross(final MotionEvent ev) {
        return isVertical() ? ev.getX() : ev.getY();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves currentItem and the adapter's own state; restoring applies them at once, or holds
        // them until setAdapter.
        final SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.position = currentItem;
        if (adapter != null) {
            ss.adapterState = adapter.saveState();
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (adapter != null) {
            adapter.restoreState(ss.adapterState, ss.loader);
            setCurrentItemInternal(ss.position, false, true);
        } else {
            // No adapter yet, so the values wait in the restored fields until setAdapter applies
            // them.
            restoredCurItem = ss.position;
            restoredAdapterState = ss.adapterState;
            restoredClassLoader = ss.loader;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        // Any other params are swapped for fresh match-parent pager params; their sizes are not
        // copied.
        return new LayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * ViewPagerExの子要素のレイアウト情報
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** 装飾用の子要素(ページではない)であればtrue */
        public boolean isDecor;
        /** 子要素が表示するページの位置 */
        int position;
        /** ページ幅に対する割合 */
        float widthFactor = 0.f;
        /** 再計測が必要であればtrue */
        boolean needsMeasure;
        /** 子要素の並び順 */
        int childIndex;

        public LayoutParams() {
            // Pages fill the pager; onMeasure then scales the paging-axis size by widthFactor.
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * 現在ページとアダプタの状態を保存する
     */
    public static class SavedState extends AbsSavedState {
        int position;
        Parcelable adapterState;
        ClassLoader loader;

        public SavedState(@NonNull final Parcelable superState) {
            super(superState);
        }

        SavedState(final Parcel in, final ClassLoader loader) {
            super(in, loader);
            // Falls back to this class's loader when none is given, and keeps the chosen loader so
            // the adapter can unparcel its state.
            final ClassLoader classLoader = loader != null ? loader : getClass().getClassLoader();
            position = in.readInt();
            adapterState = in.readParcelable(classLoader);
            this.loader = classLoader;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // Written in the order the parcel constructor reads: position first, then the adapter
            // state.
            super.writeToParcel(out, flags);
            out.writeInt(position);
            out.writeParcelable(adapterState, flags);
        }

        public static final Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());
    }
}
