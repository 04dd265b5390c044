/*
 * Shows one page or a two-page spread bitmap through an image matrix and turns touches into zoom,
 * pan, fling scrolling and page-turn requests. The drawn matrix is baseMatrix followed by
 * supplementMatrix, which carries all zoom and pan. getDisplayMatrix multiplies the two into
 * displayMatrix, and getScale, getTranslateX and getTranslateY read that cached product, so they
 * reflect the last getDisplayMatrix call. Raw touches go through onTouchEvent for drag and pinch,
 * and GestureDetector callbacks handle double tap and fling. Outcomes leave through
 * PageViewListener, with page turns requested as indices 1 to 4. setPage must run before zooming,
 * panning or link hit-testing have an image to act on.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import app.db.util.AppUtils;
import app.reader.ids.IntegerResIds;
import app.pageloader.LayoutMode;
import app.pageloader.PageIndex;
import app.pageloader.PageViewListener;
import app.spread.PageState;
import app.view.Alignment;
import app.view.FloatPoint;
import app.view.IntSize;
import app.view.SwipeDirection;
import app.view.SwitchState;
import app.view.TapZone;
import app.view.ViewSettings;
import app.viewer.settings.ViewerSetting;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.dnpiv.view.link.LinkInfo;
import app.spread.PageElements;
import jp.co.seldevex.dnpiv.view.taparea.TapAreaController;
import jp.co.seldevex.dnpiv.view.viewpager.BookPagerAdapter;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

public class PageView extends ImageView implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
    /**
     * Reset by setPage and not otherwise changed here, so the display matrix in practice equals
     * supplementMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the whole zoom and pan state; package-visible so other classes in this package can
     * read or move it.
     */
    final Matrix supplementMatrix = new Matrix();
    /**
     * Cached product reused on every getDisplayMatrix call; readers of scale and translation see
     * its last computed value.
     */
    private final Matrix displayMatrix = new Matrix();

    /**
     * Null until setPage; hasImage requires both this and its bitmap.
     */
    PageState pageData = null;
    private DifBookMeta bookMeta = null;
    /**
     * Modes 2 and 3 are special-cased: 2 fits the bitmap to screen width in setPage, and 3
     * classifies taps along the vertical axis.
     */
    int displayMode = 1;
    /**
     * Assigned in setPage from whether the configured orientation is portrait; it also picks the
     * spread border rule in isPageAtEdge.
     */
    boolean isRightToLeft = true;
    IntSize screenSize = new IntSize();
    /**
     * Index 0 is the fit scale and index 1 is twice that; double tap toggles between them, and
     * pinch is clamped between index 0 and four times it.
     */
    float[] zoomLevels = new float[2];
    /**
     * Set by setInitialDisplay and clamped into the allowed zoom range by scrollByKeyCode before
     * use.
     */
    private float initialScale = 0;
    private int zoomIndex = 0;

    /**
     * Set for a double-tap animation or a two-finger touch; while true, taps and flings are
     * ignored and pinch zoom is active.
     */
    boolean isAnimating = false;
    /**
     * Finger spacing captured at the second finger's down event; every pinch step is scaled
     * relative to it.
     */
    private float lastPinchSpacing = 1;
    /**
     * Spacing growth already applied in earlier move events, so each step only adds the new
     * growth.
     */
    private float pinchOffset = 0;
    /**
     * Which half of a spread the saved position refers to; it selects first or second page offsets
     * and scales.
     */
    private boolean isSpreadLeft = true;

    /**
     * Page-space position restored by scrollByKeyCode for key code 33 when keepZoomOnConfigChange
     * is true.
     */
    private float configChangedX = 0;
    private float configChangedY = 0;
    private boolean keepZoomOnConfigChange = true;

    /**
     * Set during a drag that pushes past the page edge along the paging axis.
     */
    boolean isSwipePending = false;
    boolean isScrolling = false;

    /**
     * Runs the double-tap zoom animation on the thread that created this view.
     */
    final Handler handler = new Handler();

    /**
     * Always cast to BookPagerAdapter, which stores the canvas maximum bitmap size recorded in
     * onDraw.
     */
    private ViewMarker accessMaxBitmapSizeListener = null;
    GestureDetector gestureDetector = null;
    PageViewListener pageViewListener = null;

    /**
     * Deferred setNeighborDisplay request made while no image was loaded; scrollByKeyCode replays
     * it.
     */
    private boolean isNeighborPending = false;
    /**
     * The opposite deferred request: set when setNeighborDisplay was asked for the non-pending
     * placement before an image existed.
     */
    private boolean isNeighborFlag = false;
    /**
     * Active fling or animated scroll; replaced by each new scroll and stopped on the next finger
     * down.
     */
    private PageScroller scroller = null;

    boolean isTapDisabled = false;
    private boolean isDragging = false;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    /**
     * Distance in pixels a finger must travel before a move counts as a drag.
     */
    private float touchSlop = 0;
    private boolean isPinching = false;
    /**
     * Cleared on each finger down; whichever of a single tap or double tap claims it first wins,
     * so one touch triggers only one action.
     */
    boolean isTouchHandled = false;

    private final OnTouchListener touchListener = new PageTouchListener(this);

    public PageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // MATRIX scale type is required for setImageMatrix to control drawing.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        setClickable(true);
        setDrawingCacheEnabled(false);
        // The listener object is created once and kept in a field, so the same instance serves
        // every touch.
        setOnTouchListener(touchListener);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Handles a single tap: links on the page first, then the bookmark area, the menu area and the
     * page-turn areas.
     */
    static void handleSingleTap(PageView view, MotionEvent event) {
        // The claim flag is set even when an animation then cancels the tap, so a later double tap
        // in the same touch is ignored too.
        if (view.isTouchHandled) {
            return;
        }
        view.isTouchHandled = true;
        if (view.isAnimating) {
            return;
        }
        final Point point = new Point(Math.round(event.getX()), Math.round(event.getY()));
        if (view.hasImage()) {
            // For a spread, true when the tap falls in the first page's half; a single page always
            // uses the first page data.
            final boolean isLeft = view.isPageAtEdge((float) point.x);
            // Inverts the display matrix to get bitmap coordinates: screen x 500 with translate
            // -100 and scale 2 gives (500 + 100) / 2 = 300.
            final float imageX = (point.x + view.getTranslateX() * -1.0f) / view.getScale();
            final float imageY = (point.y + view.getTranslateY() * -1.0f) / view.getScale();
            final PageState pageData = view.pageData;
            // Bitmap-to-page mapping per half is page = (bitmap - offset) / scale; bitmap x 300
            // with offset 20 and scale 0.5 gives page x 560.
            final PointF offset = isLeft ? pageData.getOffset() : pageData.getSecondOffset();
            final float scaleX = isLeft ? pageData.getScaleY() : pageData.getSecondScaleY();
            final float scaleY = isLeft ? pageData.getScaleX() : pageData.getSecondScaleX();
            final PointF pagePoint = new PointF((imageX - offset.x) / scaleX, (imageY - offset.y) / scaleY);
            final float pageHeight = isLeft ? pageData.getPageHeight() : pageData.getSecondPageHeight();
            // PageState names its axes the other way round (getPageHeight reads the X size), so
            // pageHeight is the page's width here.
            if (PageLinkUtils.containsPoint(pageHeight,
                    isLeft ? pageData.getPageWidth() : pageData.getSecondPageWidth(), pagePoint)) {
                // Link kinds are tried in a fixed order (hyperlink, page jump, sound, movie,
                // pop-up, invalid), and the first hit consumes the tap.
                final PageElements linkData = isLeft ? pageData.getElements() : pageData.getSecondElements();

                final LinkInfo webLink = PageLinkUtils.findHyperLinkAt(linkData.getHyperLinks(), pagePoint);
                // A hyperlink needs a non-blank label, and that label is sent as the URL.
                if (webLink != null && !AppUtils.isBlank(webLink.getLabel())) {
                    final String url = webLink.getLabel();
                    if (view.pageViewListener != null) {
                        view.pageViewListener.openLink(url);
                    }
                    return;
                }

                // A page jump needs a non-blank URL, which is sent as the jump target.
                final LinkInfo jumpLink = PageLinkUtils.findPageLinkAt(linkData.getPageLinks(), pagePoint);
                if (jumpLink != null && !AppUtils.isBlank(jumpLink.getUrl())) {
                    final String target = jumpLink.getUrl();
                    if (view.pageViewListener != null) {
                        view.pageViewListener.onJumpLinkTapped(target);
                    }
                    return;
                }

                // Sound, movie and pop-up callbacks identify the page through this metadata.
                final DifPageMeta meta = isLeft ? pageData.getMeta() : pageData.getSecondMeta();

                final LinkInfo soundLink = PageLinkUtils.findSoundAt(linkData.getSounds(), pagePoint);
                // The label only gates the match; the element id passed on is the link's text.
                if (soundLink != null && !AppUtils.isBlank(soundLink.getLabel())) {
                    final String pageId = PageLinkUtils.getFirstPageOffset(meta);
                    final String id = soundLink.getText();
                    if (view.pageViewListener != null) {
                        view.pageViewListener.onSoundLinkTapped(pageId, id);
                    }
                    return;
                }

                final LinkInfo movieLink = PageLinkUtils.findMovieViewAt(linkData.getMovieViews(), pagePoint);
                if (movieLink != null) {
                    // An unvisited movie link starts playback; a visited one shows a message built
                    // from its note, and only when that note is non-blank.
                    if (!movieLink.isVisited()) {
                        final String pageId = PageLinkUtils.getFirstPageOffset(meta);
                        final String id = movieLink.getText();
                        if (view.pageViewListener != null) {
                            view.pageViewListener.onMovieLinkTapped(pageId, id);
                        }
                    } else {
                        final String path = movieLink.getNote();
                        if (!AppUtils.isBlank(path) && view.pageViewListener != null) {
                            view.pageViewListener.showUnplayableMessage(path);
                        }
                    }
                    return;
                }

                final LinkInfo imageLink = PageLinkUtils.findPopUpViewAt(linkData.getPopUpViews(), pagePoint);
                if (imageLink != null) {
                    // Pop-ups use the same visited rule as movies.
                    if (!imageLink.isVisited()) {
                        final String pageId = PageLinkUtils.getFirstPageOffset(meta);
                        final String id = imageLink.getText();
                        if (view.pageViewListener != null) {
                            view.pageViewListener.showPopup(pageId, id);
                        }
                    } else {
                        final String path = imageLink.getNote();
                        if (!AppUtils.isBlank(path) && view.pageViewListener != null) {
                            view.pageViewListener.showUnplayableMessage(path);
                        }
                    }
                    return;
                }

                // A hit on an invalid link still consumes the tap, so it never turns a page or
                // toggles the bars.
                if (PageLinkUtils.findInvalidLinkAt(linkData.getInvalidLinks(), pagePoint) != null) {
                    if (view.pageViewListener != null) {
                        view.pageViewListener.onInvalidLinkTapped();
                    }
                    return;
                }
            }
        }

        // Bookmark corner is the last horizontal cell and the first vertical cell: areaX 4 on
        // width 1080 gives left 810, and areaY 8 on height 1920 gives bottom 240; both comparisons
        // are strict.
        final int areaX = view.getResources().getInteger(IntegerResIds.v_dnpiv_bookmark_tap_area_x);
        final int areaY = view.getResources().getInteger(IntegerResIds.v_dnpiv_bookmark_tap_area_y);
        final int bookmarkLeft = (areaX - 1) * view.screenSize.getWidth() / areaX;
        final int bookmarkBottom = view.screenSize.getHeight() / areaY;
        if (point.x > bookmarkLeft && point.y < bookmarkBottom) {
            if (view.pageViewListener != null) {
                view.pageViewListener.onBookmarkAreaTapped();
            }
            return;
        }

        final ViewSettings viewSettings = ViewSettings.getInstance();
        final int menuHeight;
        // With a cutout in portrait the band is only the right margin; otherwise it is both
        // margins added.
        if (viewSettings.getCutout() != null && view.isRightToLeft) {
            menuHeight = viewSettings.getRightMargin();
        } else {
            final int headerHeight = viewSettings.getRightMargin();
            menuHeight = viewSettings.getLeftMargin() + headerHeight;
        }
        // Taps in the top band toggle the bars, except in display mode 3 in portrait, where they
        // fall through to the tap zones.
        if (point.y < menuHeight && (!view.isRightToLeft || view.displayMode != 3)) {
            view.notifyOutOfRange();
            return;
        }

        final ViewerSetting setting = ViewerSetting.getInstance();
        if (view.displayMode == 3) {
            final int statusBarHeight = ViewSettings.getInstance().getLeftMargin();
            int height = view.screenSize.getHeight();
            // && binds tighter than ||, so the status bar height is added either when the bar is
            // on below API 28 or when there is no cutout from API 28 up.
            if (ViewerSetting.getInstance().getStatusBar() == SwitchState.ON && Build.VERSION.SDK_INT < 28
                    || ViewSettings.getInstance().getCutout() == null && Build.VERSION.SDK_INT >= 28) {
                height += statusBarHeight;
            }
            // With always-move-to-next-page on, every in-range zone moves forward; otherwise the
            // zone picks the direction.
            if (setting.getAlwaysMoveToNextPage() == SwitchState.ON) {
                view.handleTapRange(TapAreaController.classifyTap(point.y, height), 1);
            } else {
                view.handleTap(TapAreaController.classifyTap(point.y, height), 1);
            }
        } else if (setting.getAlwaysMoveToNextPage() == SwitchState.ON) {
            // Other modes classify the tap along the horizontal axis against screen width, passing
            // mode 0.
            view.handleTapRange(TapAreaController.classifyTap(point.x, view.screenSize.getWidth()), 0);
        } else {
            view.handleTap(TapAreaController.classifyTap(point.x, view.screenSize.getWidth()), 0);
        }
    }

    /**
     * Static entry point with the same effect as notifyFitChanged, callable without an instance
     * method.
     */
    static void dispatchFitChanged(PageView view, boolean enabled) {
        if (view.pageViewListener != null) {
            view.pageViewListener.setRichAreaVisible(enabled);
        }
    }

    static void notifyGestureAtFitScale(PageView view) {
        // Fires only at fit scale, when the current scale does not exceed zoomLevels[0].
        if (view.hasImage() && !(view.getScale() > view.zoomLevels[0])) {
            if (view.pageViewListener != null) {
                view.pageViewListener.blinkLinkAreas();
            }
        }
    }

    static void notifyPageGesture(PageView view) {
        if (view.hasImage()) {
            if (view.pageViewListener != null) {
                view.pageViewListener.updateLinkAreaPosition();
            }
        }
    }

    /**
     * Static entry point for applyZoom; like applyZoom, it does nothing without an image and does
     * not push the matrix to the view.
     */
    static void zoomTo(PageView view, float zoom, PointF point) {
        view.applyZoom(zoom, point);
    }

    /**
     * Android matrices flatten to nine row-major values: index 0 is x scale, 2 is x translation
     * and 5 is y translation.
     */
    private float getMatrixValue(Matrix matrix, int index) {
        final float[] valueArray = new float[9];
        matrix.getValues(valueArray);
        return valueArray[index];
    }

    /**
     * Distance between the first two pointers, or 0 with fewer than two; pointers 3 px and 4 px
     * apart on each axis give 5.
     */
    private float getPinchSpacing(MotionEvent event) {
        if (event == null) {
            return 0;
        }
        if (event.getPointerCount() < 2) {
            return 0;
        }
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(y * y + x * x);
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to nearest: 30 dp at density 2.625 is 78.75 and
        // becomes 79.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void startScroll(float velocityX, float velocityY) {
        scroller = new PageScroller(this, getContext());

        // With animated paging off the fling gets zero velocity, so the scroller starts without
        // fling speed.
        if (ViewerSetting.getInstance().getAnimatedPaging() == SwitchState.OFF) {
            scroller.fling(screenSize.getWidth(), screenSize.getHeight(), 0, 0);
        } else {
            scroller.fling(screenSize.getWidth(), screenSize.getHeight(),
                    (int) velocityX, (int) velocityY);
        }
        // A zero delay still defers the scroller's first step to the view's message queue.
        postDelayed(scroller, 0);
    }

    public boolean isLeftPageFirst() {
        // In landscape, an unzoomed spread is decided by binding alone, true unless the bind value
        // is 1.
        if (!isRightToLeft && pageData.isSpread() && getScale() <= zoomLevels[0]) {
            return bookMeta.getBindPosition().getValue() != 1;
        }

        final float width = screenSize.getWidth() / 2.0f;
        if (!hasImage()) {
            return true;
        }
        if (!pageData.isSpread()) {
            // A single page reports first-side unless its landscape position value is 2.
            final boolean isMatchLandscapePage =
                    pageData.getMeta().getPageList().get(0).getLandscapePosition() != 2;
            return isMatchLandscapePage;
        }
        // For a zoomed or portrait spread, the screen's horizontal middle decides which page is
        // first.
        return isPageAtEdge(width);
    }

    /**
     * Sets an absolute zoom around a pivot, then re-centres or clamps through centerPage; callers
     * must still call applyImageMatrix to show it.
     */
    private void applyZoom(float zoom, PointF point) {
        if (!hasImage()) {
            return;
        }
        final float scale = getScale();
        // Scales by the ratio of target to current so the pivot stays fixed: current 1.5 and
        // target 3 post-scale by 2; a zero current scale uses the target itself.
        supplementMatrix.postScale((scale == 0 ? zoom : zoom / scale), (scale == 0 ? zoom : zoom / scale), point.x, point.y);
        final float[] values = new float[9];
        supplementMatrix.getValues(values);
        // Writing the target straight into the scale entries stops float error from accumulating
        // over repeated ratios.
        values[0] = zoom;
        values[4] = zoom;
        supplementMatrix.setValues(values);
        // centerPage recomputes the display matrix, so later getScale calls see the new zoom.
        centerPage();
    }

    private void animateScrollTo(SwipeDirection direction) {
        final PointF translation;
        switch (direction) {
            case LEFT:
                // Moves to translate x 0, the left edge of the bitmap; RIGHT moves to minus the
                // horizontal bounds, the right edge.
                translation = new PointF(-getTranslateX(), 0);
                break;
            case RIGHT:
                translation = new PointF(-getPageBounds(getScale()).getX() - getTranslateX(), 0);
                break;
            case UP:
            case DOWN:
            default:
                // Vertical directions scroll by nothing but still run a scroller.
                translation = new PointF(0, 0);
        }
        final boolean isAnimationOff = ViewerSetting.getInstance().getAnimatedPaging() == SwitchState.OFF;
        // Duration 0 makes the scroll jump when animated paging is off; 250 ms otherwise.
        int duration = isAnimationOff ? 0 : 250;

        scroller = new PageScroller(this, getContext());
        scroller.startScroll(translation, duration);
        postDelayed(scroller, 0);
    }

    /**
     * Direction comes only from mode and binding: mode 1 goes DOWN with page index 4, bind value 1
     * goes LEFT with index 1, and anything else goes RIGHT with index 2.
     */
    private void handleTapRange(TapZone zone, int mode) {
        if (zone == TapZone.OUT_RANGE) {
            notifyOutOfRange();
            return;
        }

        if (bookMeta == null) {
            return;
        }

        // 30 dp tolerance, so a view within that distance of the edge turns the page.
        final int offset = dpToPx(30.0f);
        final SwipeDirection direction;
        final int index;
        if (mode == 1) {
            direction = SwipeDirection.DOWN;
            index = 4;
        } else if (bookMeta.getBindPosition().getValue() == 1) {
            direction = SwipeDirection.LEFT;
            index = 1;
        } else {
            direction = SwipeDirection.RIGHT;
            index = 2;
        }
        // At the edge the next page is requested; otherwise the first tap only scrolls to that
        // edge.
        if (canScrollTo(direction, offset)) {
            notifyRequestPage(index);
        } else {
            animateScrollTo(direction);
        }
    }

    /**
     * Mode 0 maps left and right zones to LEFT/1 and RIGHT/2, and mode 1 maps them to UP/3 and
     * DOWN/4; any other zone toggles the bars.
     */
    final void handleTap(TapZone zone, int mode) {
        switch (zone) {
            case RIGHT_TAP_RANGE:
            case LEFT_TAP_RANGE:
                final int offset = dpToPx(30.0f);
                final SwipeDirection direction;
                final int index;
                if (mode == 0) {
                    direction = zone == TapZone.LEFT_TAP_RANGE ? SwipeDirection.LEFT : SwipeDirection.RIGHT;
                    index = zone == TapZone.LEFT_TAP_RANGE ? 1 : 2;
                } else {
                    direction = zone == TapZone.LEFT_TAP_RANGE ? SwipeDirection.UP : SwipeDirection.DOWN;
                    index = zone == TapZone.LEFT_TAP_RANGE ? 3 : 4;
                }
                if (canScrollTo(direction, offset)) {
                    notifyRequestPage(index);
                } else {
                    animateScrollTo(direction);
                }
                break;
            default:
                notifyOutOfRange();
                break;
        }
    }

    /**
     * Stores the page position to restore after a display setting has changed.
     */
    public void setConfigChangedPosition(float scaleX, float scaleY, boolean useZoom) {
        // Expected in page coordinates, the same form notifyZoomChanged reports, since
        // scrollByKeyCode converts them back with the page offset and scale.
        configChangedX = scaleX;
        configChangedY = scaleY;
        keepZoomOnConfigChange = useZoom;
    }

    /**
     * Set a [PageState] to draw on screen.
     *
     * @param state
     *         object contains page bitmap
     * @param keyCode
     *         code passed on to {@link #scrollByKeyCode(int)}
     * @param displayMode
     *         display mode
     */
    public void setPage(PageState state, DifBookMeta meta, int keyCode, int displayMode) {
        // Clears the old bitmap and base matrix before swapping state, so hasImage reflects only
        // the new page.
        isAnimating = false;
        setImageBitmap(null);
        setImageDrawable(null);
        baseMatrix.reset();
        pageData = state;
        bookMeta = meta;
        this.displayMode = displayMode;
        if (hasImage()) {
            if (accessMaxBitmapSizeListener != null) {
                // A hardware canvas cannot draw bitmaps beyond its maximum size, so larger pages
                // switch to a software layer; the limits are those onDraw stored in the adapter.
                boolean b = (pageData.getBitmap().getWidth() > ((BookPagerAdapter) accessMaxBitmapSizeListener).getPageIndex()
                        || pageData.getBitmap().getHeight() > ((BookPagerAdapter) accessMaxBitmapSizeListener).getSpreadIndex()
                );
                if (b) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
            setImageBitmap(pageData.getBitmap());
            // Recomputed on each page, so rotation is picked up on the next setPage.
            isRightToLeft = (ViewSettings.getConfigOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT);
            final Point point = ViewSettings.getInstance().getScreenSize();
            screenSize = new IntSize(point.x, point.y);
            final Context context = getContext();
            float scale = 0;
            if (pageData != null && pageData.getBitmap() != null) {
                final int height = pageData.getBitmap().getHeight();
                final int width = pageData.getBitmap().getWidth();
                final Point screenPoint = ViewSettings.getInstance().getScreenSize();
                // Fit scale: mode 2 fits width, otherwise the smaller of the width and height
                // ratios; a portrait spread of 2000x1400 on 1080x1920 halves width to 1000 and
                // gives min(1.08, 1.37) = 1.08.
                if (this.displayMode == 2) {
                    scale = (float) screenPoint.x / width;
                } else {
                    final int pageWidth = pageData.isSpread()
                            && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                            ? width / 2 : width;
                    scale = Math.min((float) screenPoint.x / pageWidth, (float) screenPoint.y / height);
                }
            }
            zoomLevels[0] = scale;
            zoomLevels[1] = scale * 2;
            // Every new page starts from the fit level as the double-tap reference.
            zoomIndex = 0;
            scrollByKeyCode(keyCode);
        }
    }

    /**
     * Places a fresh page using the given code: codes 1 to 4 and 81 keep the current translation,
     * 65 goes to the right-edge start, 33 restores a saved position or uses the right-edge start,
     * and others use the left-edge start.
     */
    public void scrollByKeyCode(int code) {
        if (!hasImage()) {
            return;
        }

        final float scale;
        final PointF translate;
        // A deferred neighbour request wins, and setNeighborDisplay applies the matrix itself.
        if (isNeighborPending) {
            setNeighborDisplay(initialScale, true);
        } else if (isNeighborFlag) {
            setNeighborDisplay(initialScale, false);
        } else {
            // With the scale setting off, zoom and pan are reset and the page shows at fit scale.
            if (ViewerSetting.getInstance().getScale() == SwitchState.OFF) {
                resetTranslation();
                scale = zoomLevels[0];
                switch (code) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        supplementMatrix.setTranslate(getTranslateX(), getTranslateY());
                        translate = new PointF(getMatrixValue(supplementMatrix, 2), getMatrixValue(supplementMatrix, 5));
                        break;
                    case 33:
                    case 65:
                        translate = getRightEdgeOffset(scale);
                        break;
                    case 81:
                        supplementMatrix.setTranslate(getTranslateX(), getTranslateY());
                        translate = new PointF(getMatrixValue(supplementMatrix, 2), getMatrixValue(supplementMatrix, 5));
                        break;
                    default:
                        translate = getLeftEdgeOffset(scale);
                        break;
                }
            } else {
                final float minZoom = zoomLevels[0];
                final float maxZoom = Math.max(zoomLevels[zoomLevels.length - 1], zoomLevels[0] * 4.0f);
                // initialScale is clamped to between fit and four times fit, and only a value
                // above fit keeps the zoom across the change.
                if (initialScale <= minZoom) {
                    initialScale = minZoom;
                } else {
                    if (initialScale > maxZoom) {
                        initialScale = maxZoom;
                    }
                    keepZoomOnConfigChange = true;
                }
                scale = initialScale;
                switch (code) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        supplementMatrix.setTranslate(getTranslateX(), getTranslateY());
                        translate = new PointF(getMatrixValue(supplementMatrix, 2), getMatrixValue(supplementMatrix, 5));
                        break;
                    case 33:
                        if (keepZoomOnConfigChange) {
                            final PointF offset = isSpreadLeft ? pageData.getOffset() : pageData.getSecondOffset();
                            final float scaleX = isSpreadLeft ? pageData.getScaleY() : pageData.getSecondScaleY();
                            final float scaleY = isSpreadLeft ? pageData.getScaleX() : pageData.getSecondScaleX();
                            // Inverse of notifyZoomChanged: stored x -360 with offset 20, scale
                            // 0.5 and zoom 2 gives (-20 - 180) x 2 = -400.
                            final float x = (-offset.x + configChangedX * scaleX) * initialScale;
                            final float y = (-offset.y + configChangedY * scaleY) * initialScale;
                            supplementMatrix.setTranslate(x, y);
                            translate = new PointF(x, y);
                        } else {
                            translate = getLeftEdgeOffset(scale);
                        }
                        break;
                    case 65:
                        translate = getRightEdgeOffset(scale);
                        break;
                    case 81:
                        supplementMatrix.setTranslate(getTranslateX(), getTranslateY());
                        translate = new PointF(getMatrixValue(supplementMatrix, 2), getMatrixValue(supplementMatrix, 5));
                        break;
                    default:
                        translate = getLeftEdgeOffset(scale);
                        break;
                }
            }
            // The pivot equals the translation, so scaling leaves the bitmap origin at that
            // translation; centerPage then clamps it.
            applyZoom(scale, translate);
            applyImageMatrix();
        }
    }

    private PointF getLeftEdgeOffset(float scale) {
        // Bind value 1 starts at the bitmap's right end (minus the horizontal bounds), and other
        // bindings start at x 0.
        final float translationX = bookMeta.getBindPosition().getValue() == 1 ? -getPageBounds(scale).getX() : 0;
        supplementMatrix.setTranslate(translationX, 0);
        return new PointF(translationX, 0);
    }

    private PointF getRightEdgeOffset(float scale) {
        final float translationX;
        if (bookMeta.getBindPosition().getValue() == 1) {
            // Bind value 1 with the first half selected puts the second page's left offset at the
            // screen's right edge.
            if (isSpreadLeft && pageData.isSpread()) {
                final float width = pageData.getSecondOffset().x;
                translationX = -(width * scale - screenSize.getWidth());
            } else {
                translationX = -getPageBounds(scale).getX();
            }
        } else {
            // Other bindings on the second half put the second page's start at the screen's left
            // edge.
            if (!isSpreadLeft && pageData.isSpread()) {
                final float left = pageData.getSecondOffset().x;
                translationX = -(left * scale);
            } else {
                translationX = 0;
            }
        }

        supplementMatrix.setTranslate(translationX, 0);
        return new PointF(translationX, 0);
    }

    private void resetTranslation() {
        // Clears scale as well as translation, returning to the unzoomed identity.
        supplementMatrix.reset();
        zoomIndex = 0;
    }

    public void recycle() {
        // The drawable was set through setImageBitmap, so the BitmapDrawable cast holds;
        // afterwards hasImage is false until the next setPage.
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        setImageBitmap(null);
        if (pageData != null) {
            final Bitmap bitmap = pageData.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            pageData = null;
        }
    }

    public Matrix getDisplayMatrix() {
        // The same instance is refilled on every call, so callers must not keep it across calls.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supplementMatrix);
        return displayMatrix;
    }

    final void applyImageMatrix() {
        setImageMatrix(getDisplayMatrix());
    }

    final float getScale() {
        return getMatrixValue(displayMatrix, 0);
    }

    final float getTranslateX() {
        return getMatrixValue(displayMatrix, 2);
    }

    final float getTranslateY() {
        return getMatrixValue(displayMatrix, 5);
    }

    public void updateScreenSize() {
        final Point point = ViewSettings.getInstance().getScreenSize();
        screenSize = new IntSize(point.x, point.y);
    }

    public boolean isFitToScreen() {
        if (hasImage()) {
            final float scale = getScale();
            // False only when the scale is strictly above the fit level; no image counts as
            // fitted.
            if (zoomLevels != null && zoomLevels.length > 0 && !(scale <= zoomLevels[0])) {
                return false;
            }
        }
        return true;
    }

    public boolean hasImage() {
        return !(pageData == null || pageData.getBitmap() == null);
    }

    final void notifyScaleChanged() {
        if (!hasImage()) {
            return;
        }
        // Listeners learn the interactive state before the new scale value.
        notifyFitState();
        if (pageViewListener != null) {
            pageViewListener.setScale(getScale());
        }
    }

    final void notifyOutOfRange() {
        if (pageViewListener != null) {
            pageViewListener.toggleBars();
        }
    }

    public void notifyFitState() {
        // The view is interactive only when zoomed past fit.
        final boolean isEnabled = !isFitToScreen();
        if (pageViewListener != null) {
            pageViewListener.setInteractive(isEnabled);
        }
    }

    public void notifyZoomChanged() {
        if (!hasImage()) {
            return;
        }

        notifyFitState();
        // Recomputes the selected half first because the page coordinates depend on it.
        isSpreadLeft = isLeftPageFirst();
        final PointF offset = isSpreadLeft ? pageData.getOffset() : pageData.getSecondOffset();
        final float scaleX = isSpreadLeft ? pageData.getScaleY() : pageData.getSecondScaleY();
        final float scaleY = isSpreadLeft ? pageData.getScaleX() : pageData.getSecondScaleX();
        // Converts translation to page coordinates, the inverse of scrollByKeyCode's restore:
        // translate -400 at zoom 2 with offset 20 and scale 0.5 gives (-200 + 20) / 0.5 = -360.
        final float x = (getTranslateX() / getScale() + offset.x) / scaleX;
        final float y = (getTranslateY() / getScale() + offset.y) / scaleY;
        final PointF point = new PointF(x, y);
        final float scale = getScale();
        final float translateX = point.x;
        final float translateY = point.y;
        final boolean isLeftFirst = isSpreadLeft;

        if (pageViewListener != null) {
            pageViewListener.setPageRect(scale, translateX, translateY, isLeftFirst);
        }
    }

    private void notifyFitChanged(boolean enabled) {
        if (pageViewListener != null) {
            pageViewListener.setRichAreaVisible(enabled);
        }
    }

    private void notifyRequestPage(int index) {
        if (pageViewListener != null) {
            // Indices 1 to 4 correspond to the LEFT, RIGHT, UP and DOWN directions used by the tap
            // and fling handlers.
            pageViewListener.onPageIndexChanged(new PageIndex(index));
        }
    }

    private void notifyUiVisibility(int visibility) {
        if (pageViewListener != null) {
            pageViewListener.onBarsVisibilityChanged(visibility);
        }
    }

    /**
     * Per axis, a bitmap smaller than the screen is centred; a larger one is pulled so no gap
     * shows at either edge. Width 800 on screen 1080 at left 100 shifts by 140 - 100 = 40.
     */
    private void centerPage() {
        final Alignment alignment = Alignment.CENTER;
        final Matrix matrix = getDisplayMatrix();
        final RectF rect = new RectF(0, 0, pageData.getBitmap().getWidth(), pageData.getBitmap().getHeight());
        matrix.mapRect(rect);
        final float deltaX;

        if (rect.width() < screenSize.getWidth()) {
            deltaX = (screenSize.getWidth() - rect.width()) / 2.0f - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < screenSize.getWidth()) {
            deltaX = screenSize.getWidth() - rect.right;
        } else {
            deltaX = 0;
        }

        final float deltaY;

        if (rect.height() < screenSize.getHeight()) {
            deltaY = (screenSize.getHeight() - rect.height()) / 2.0f - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < screenSize.getHeight()) {
            deltaY = screenSize.getHeight() - rect.bottom;
        } else {
            deltaY = 0;
        }

        final PointF translation = new PointF(deltaX, deltaY);
        // The correction is post-applied, so the next getDisplayMatrix includes it.
        supplementMatrix.postTranslate(translation.x, translation.y);
        PointF point = new PointF(translation.x, translation.y);
    }

    /**
     * Decides whether a screen x lies in a spread's first page; a single page or no image returns
     * true.
     */
    private boolean isPageAtEdge(float offset) {
        if (!hasImage()) {
            return true;
        }

        if (!pageData.isSpread()) {
            return true;
        }

        final int width = pageData.getBitmap().getWidth();
        final int height = pageData.getBitmap().getHeight();
        final RectF rect = new RectF(0, 0, width, height);
        final Matrix matrix = getDisplayMatrix();
        matrix.mapRect(rect);
        // Screen x to bitmap x: tap 300 with rect.left -100 and scale 0.5 gives 800.
        final int x = (int) ((offset - rect.left) / getScale());
        // Portrait uses the first page's size from PageState as the border; landscape uses half
        // the bitmap width.
        final int borderLine = isRightToLeft ? pageData.getPageHeight() : width / 2;
        final int gap = borderLine - x;

        // x exactly on the border is resolved by binding, true unless the bind value is 1.
        return (gap == 0 ? bookMeta.getBindPosition().getValue() != 1 : gap > 0);
    }

    /**
     * Resets per-touch state and stops any fling, so touching the screen halts scrolling at once.
     */
    private void handleActionDown(MotionEvent event) {
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        isDragging = false;
        isPinching = false;
        isTouchHandled = false;

        if (scroller != null) {
            scroller.stop();
            scroller = null;
        }
    }

    private void handleActionUp(MotionEvent event) {
        // Drags and pinches never become taps.
        if (isDragging || isPinching) {
            return;
        }
        // The tap is handled 170 ms later on this thread's looper, which leaves time for a double
        // tap to claim the touch first.
        new Handler().postDelayed(new PageTouchRunnable(this, event), 170);
    }

    private boolean handleActionMove(final MotionEvent event) {
        int count = 0;

        // Pinch runs only after pointer-down found fingers more than 30 px apart, which also set
        // isAnimating.
        if (hasImage() && isAnimating) {
            float spacing = getPinchSpacing(event);
            if (spacing > 30) {
                final float _scale = spacing - pinchOffset;
                // Incremental growth: with start spacing 200, a move to 220 applies 220/200 =
                // 1.1x, then a move to 230 applies (230 - 20)/200 = 1.05x of that.
                pinchOffset = spacing - lastPinchSpacing;
                count = 1;

                spacing = _scale / lastPinchSpacing * getScale();
                // Upper bound is four times fit, since fit is positive; the lower bound is fit,
                // which also resets the zoom index.
                final float scale = Math.max(zoomLevels[0], zoomLevels[0] * 4.0f);
                if (spacing > scale) {
                    spacing = scale;
                } else if (spacing < zoomLevels[0]) {
                    spacing = zoomLevels[0];
                    zoomIndex = 0;
                }

                // zoomIndex ends at the highest level not above the new zoom, so a later double
                // tap zooms out when past fit.
                int i = 0;
                while (i < zoomLevels.length) {
                    if (spacing >= zoomLevels[i]) {
                        zoomIndex = i;
                    }
                    i++;
                }
                final PointF point;
                // The pivot is the midpoint of the first two fingers.
                if (event.getPointerCount() < 2) {
                    point = new PointF(0, 0);
                } else {
                    point = new PointF((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                }
                applyZoom(spacing, point);
                applyImageMatrix();
                notifyScaleChanged();
            }
        }
        // Returning true makes onTouchEvent skip ImageView's handling for pinch moves.
        if (count == 1) {
            isPinching = true;
            return true;
        }

        if (!isPinching) {
            final float offsetX = lastTouchX - event.getX();
            final float offsetY = lastTouchY - event.getY();
            if (!isDragging) {
                // Once past touch slop, the drag flag stays set until the next finger down.
                isDragging = Math.sqrt(offsetY * offsetY + offsetX * offsetX) >= touchSlop;
            }

            if (isDragging) {
                final ViewerSetting settings = ViewerSetting.getInstance();
                // Dragging pans only with animated paging on, when zoomed, or with spread off in
                // landscape.
                final boolean isReady = settings.getAnimatedPaging() == SwitchState.ON
                        || !isFitToScreen()
                        || settings.getSpread() == SwitchState.OFF && !isRightToLeft;

                if (isReady && !isAnimating) {
                    if (hasImage()) {
                        notifyUiVisibility(View.GONE);
                        isScrolling = true;
                        final PointF point = new PointF(offsetX, offsetY);
                        final boolean canMoveLeft = canScrollTo(SwipeDirection.LEFT, 0);
                        final boolean canMoveRight = canScrollTo(SwipeDirection.RIGHT, 0);
                        final boolean canMoveUp = canScrollTo(SwipeDirection.UP, 0);
                        final boolean canMoveDown = canScrollTo(SwipeDirection.DOWN, 0);
                        // True when the move is mostly along the paging axis (vertical in special
                        // modes, horizontal otherwise) and the page already sits at that edge; the
                        // swipe is then left for paging.
                        final boolean isOutOfVerticalRange = LayoutMode.isSpecialMode(displayMode)
                            ? Math.abs(point.x) < Math.abs(point.y) && ((canMoveUp && point.y < 0) || (canMoveDown && point.y > 0))
                            : Math.abs(point.x) > Math.abs(point.y) && ((canMoveLeft && point.x < 0) || (canMoveRight && point.x > 0));

                        if (isOutOfVerticalRange) {
                            notifyFitChanged(false);
                            isSwipePending = true;
                        } else {
                            notifyFitChanged(true);
                        }

                        final FloatPoint maxBounds = getPageBounds(getScale());
                        float moveX;
                        // The step is clipped so the translation stays within 0 and minus the
                        // bounds: translate -50 with step -80 would reach 30, so the step becomes
                        // -50, ending at 0.
                        if (maxBounds.getX() > 0) {
                            final float translateX = getTranslateX();
                            moveX = point.x;
                            if (translateX - moveX >= 0) {
                                moveX = translateX;
                            }
                            if (translateX - point.x <= -maxBounds.getX()) {
                                moveX = maxBounds.getX() + translateX;
                            }
                        } else {
                            moveX = 0;
                        }

                        float moveY = 0;
                        if (maxBounds.getY() > 0) {
                            final float translateY = getTranslateY();
                            // Same clamp vertically; moveY stays 0 when the bitmap fits the screen
                            // height.
                            moveY = translateY - point.y >= 0 ? translateY : point.y;
                            if (translateY - point.y <= -maxBounds.getY()) {
                                moveY = maxBounds.getY() + translateY;
                            }
                        }

                        final PointF pointF = new PointF(moveX, moveY);
                        // The offsets are previous minus current position, so the bitmap follows
                        // the finger by translating in the opposite sign.
                        supplementMatrix.postTranslate(-pointF.x, -pointF.y);
                        applyImageMatrix();
                        notifyScaleChanged();
                    } else {
                        isSwipePending = true;
                    }
                }

                // Last position advances only while dragging, so touch slop is measured from the
                // down point.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
            }
        } else {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }
        return false;
    }

    /**
     * Returns true when the page already sits at the given edge within offset px, or when that
     * axis has no room to pan; callers treat true as turning the page.
     */
    private boolean canScrollTo(SwipeDirection direction, int offset) {
        final FloatPoint maxBounds = getPageBounds(getScale());
        final boolean isVertical = direction == SwipeDirection.UP || direction == SwipeDirection.DOWN;
        final boolean isHorizontal = direction == SwipeDirection.LEFT || direction == SwipeDirection.RIGHT;

        if (isVertical && maxBounds.getY() == 0) {
            return true;
        } else if (isHorizontal && maxBounds.getX() == 0) {
            return true;
        }
        switch (direction) {
            case UP:
                // UP and LEFT test the top or left edge (translation at least -offset); DOWN and
                // RIGHT test the far edge against the bounds.
                return getTranslateY() >= 0 - Math.abs(offset);
            case DOWN:
                return getTranslateY() <= Math.abs(offset) - maxBounds.getY();
            case LEFT:
                return getTranslateX() >= 0 - Math.abs(offset);
            case RIGHT:
                return getTranslateX() <= Math.abs(offset) - maxBounds.getX();
            default:
                return true;
        }
    }

    /**
     * Pan range per axis is the scaled bitmap size minus the screen, floored at 0: width 2000 at
     * 1.08 is 2160, minus 1080 gives 1080.
     */
    private FloatPoint getPageBounds(float scale) {
        if (!hasImage()) {
            return new FloatPoint();
        }
        float width = pageData.getBitmap().getWidth() * scale - screenSize.getWidth();
        if (width < 0) {
            width = 0;
        }
        float height = pageData.getBitmap().getHeight() * scale - screenSize.getHeight();
        if (height < 0) {
            height = 0;
        }
        return new FloatPoint(width, height);
    }

    public void goPrevious() {
        // Disabled taps also disable these calls.
        if (isTapDisabled) {
            return;
        }
        // Special modes use the vertical mapping, so previous becomes the RIGHT zone (DOWN, index
        // 4) and next the LEFT zone (UP, index 3).
        if (LayoutMode.isSpecialMode(displayMode)) {
            handleTap(TapZone.RIGHT_TAP_RANGE, 1);
        } else if (bookMeta != null) {
            // In horizontal modes, binding picks the zone, so previous and next swap sides for
            // bind value 1.
            final TapZone zone = bookMeta.getBindPosition().getValue() == 1 ? TapZone.LEFT_TAP_RANGE : TapZone.RIGHT_TAP_RANGE;
            handleTap(zone, 0);
        }
    }

    public void goNext() {
        if (isTapDisabled) {
            return;
        }
        if (LayoutMode.isSpecialMode(displayMode)) {
            handleTap(TapZone.LEFT_TAP_RANGE, 1);
        } else if (bookMeta != null) {
            final TapZone zone = bookMeta.getBindPosition().getValue() == 1 ? TapZone.RIGHT_TAP_RANGE : TapZone.LEFT_TAP_RANGE;
            handleTap(zone, 0);
        }
    }

    public void refreshDisplay() {
        if (hasImage()) {
            // Shows the rich area and reports position before the interactive state.
            notifyFitChanged(true);
            notifyZoomChanged();
        }
        notifyFitState();
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (isTouchHandled) {
            return false;
        }
        isTouchHandled = true;

        if (!hasImage()) {
            return false;
        }

        notifyUiVisibility(View.GONE);

        final PointF center = new PointF(event.getX(), event.getY());
        final float zoom;

        // Toggles: zoomed past fit goes back to fit, otherwise to twice fit.
        if (getScale() > zoomLevels[0]) {
            zoomIndex = 0;
        } else {
            zoomIndex = 1;
        }
        zoom = zoomLevels[zoomIndex];
        final float duration = 250.0f;
        long startTime = System.currentTimeMillis();
        float startZoom = getScale();
        // Zoom change per millisecond: from 1.08 to 2.16 over 250 ms is 0.00432 per ms.
        float delta = (zoom - getScale()) / duration;
        // Blocks taps and flings while the animation runs.
        isAnimating = true;

        handler.removeCallbacks(null);
        handler.post(new ZoomAnimationRunnable(this, duration, startTime, startZoom, delta, center));
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float x, float y) {
        isScrolling = false;
        if (isAnimating) {
            return false;
        }
        notifyUiVisibility(View.GONE);

        // With animated paging off and at fit, a fling turns the page straight away, using only
        // the dominant axis; x velocity of 0 or more goes LEFT/1.
        if (ViewerSetting.getInstance().getAnimatedPaging() == SwitchState.OFF && isFitToScreen()) {
            final SwipeDirection direction;
            final int index;

            if (!LayoutMode.isSpecialMode(displayMode)) {
                if (Math.abs(x) < Math.abs(y)) {
                    return false;
                }
                direction = x >= 0 ? SwipeDirection.LEFT : SwipeDirection.RIGHT;
                index = x >= 0 ? 1 : 2;
            } else {
                if (Math.abs(x) > Math.abs(y)) {
                    return false;
                }
                direction = y >= 0 ? SwipeDirection.UP : SwipeDirection.DOWN;
                index = y >= 0 ? 3 : 4;
            }

            // Requests the page only when already at that edge within 30 dp.
            if (canScrollTo(direction, dpToPx(30.0f))) {
                notifyRequestPage(index);
            }
            return false;
        }
        final PointF point = new PointF(x, y);
        // Slower flings are ignored; GestureDetector velocity is in pixels per second, compared
        // here with 400 dp.
        if (hasImage() && !(Math.sqrt(point.y * point.y + point.x * point.x) < dpToPx(400.0f))) {
            final boolean isFitToScreen = isFitToScreen();
            notifyFitState();
            // At fit, a fling scrolls only when the paging axis has room (vertical in modes 2 and
            // 3); otherwise the page is re-centred.
            if (isFitToScreen) {
                final float bounds = displayMode != 2 && displayMode != 3
                        ? getPageBounds(getScale()).getX() : getPageBounds(getScale()).getY();
                if (bounds > 0) {
                    startScroll(point.x, point.y);
                } else {
                    centerPage();
                }
            } else {
                startScroll(point.x, point.y);
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float x, float y) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Masking with ACTION_MASK strips the pointer index, as getActionMasked() does.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                handleActionUp(event);
                break;
            // Records the starting spacing; fingers more than 30 px apart start a pinch by setting
            // isAnimating.
            case MotionEvent.ACTION_POINTER_DOWN:
                notifyUiVisibility(View.GONE);
                final float spacing = getPinchSpacing(event);
                lastPinchSpacing = spacing;
                if (spacing > 30) {
                    isAnimating = true;
                    pinchOffset = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinch moves return false without calling ImageView's own handling.
                if (handleActionMove(event)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the pinch, so later moves of the remaining finger can
                // drag.
                isAnimating = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Places the view at one end of a neighbouring page; without an image the request is stored
     * for scrollByKeyCode.
     */
    public void setNeighborDisplay(float scale, boolean isNeighborPending) {
        if (!hasImage()) {
            this.isNeighborPending = isNeighborPending;
            isNeighborFlag = !isNeighborPending;
            return;
        }

        this.isNeighborPending = false;
        this.isNeighborFlag = false;
        float translationX = 0;
        float translationY = 0;

        // With the scale setting off, fit scale is used and earlier zoom is discarded; otherwise
        // the scale is clamped between fit and four times fit.
        if (ViewerSetting.getInstance().getScale() == SwitchState.OFF) {
            resetTranslation();
            scale = zoomLevels[0];
        } else {
            final float minScale = zoomLevels[0];
            final float maxScale = Math.max(zoomLevels[zoomLevels.length - 1], zoomLevels[0] * 4.0f);

            if (scale < minScale) {
                resetTranslation();
                scale = zoomLevels[0];
            } else if (scale > maxScale) {
                scale = maxScale;
            }
        }

        // Normal modes pan only horizontally: pending puts the view at the right end, otherwise at
        // x 0.
        if (!LayoutMode.isSpecialMode(displayMode)) {
            if (isNeighborPending) {
                translationX = -getPageBounds(scale).getX();
            }
        } else if (bookMeta.getBindPosition().getValue() == 1) {
            if (isNeighborPending) {
                translationX = 0;
            } else {
                translationX = -getPageBounds(scale).getX();
            }

            if (!isNeighborPending) {
                translationY = 0;
            } else {
                translationY = -getPageBounds(scale).getY();
            }
        } else {
            // Other bindings in special modes: pending uses the right end and bottom, otherwise
            // the origin.
            if (isNeighborPending) {
                translationX = -getPageBounds(scale).getX();
            }

            if (isNeighborPending) {
                translationY = -getPageBounds(scale).getY();
            }
        }

        supplementMatrix.setTranslate(translationX, translationY);
        // The pivot equals the translation, so scaling keeps the bitmap origin there before
        // centerPage clamps.
        applyZoom(scale, new PointF(translationX, translationY));
        applyImageMatrix();
    }

    public void setAccessMaxBitmapSizeListener(ViewMarker listener) {
        // Must be a BookPagerAdapter; setPage and onDraw cast it unconditionally.
        accessMaxBitmapSizeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (accessMaxBitmapSizeListener == null) {
            return;
        }
        // Only hardware canvases have texture limits worth recording; setPage reads them for later
        // pages.
        if (canvas.isHardwareAccelerated()) {
            ((BookPagerAdapter) accessMaxBitmapSizeListener).setPageIndex(canvas.getMaximumBitmapWidth());
            ((BookPagerAdapter) accessMaxBitmapSizeListener).setSpreadIndex(canvas.getMaximumBitmapHeight());
        }
    }

    public void setDisplayMode(int direction) {
        // Later setPage calls overwrite this with their own mode.
        displayMode = direction;
    }

    public void setInitialDisplay(float scale, boolean isLeftPageFirst) {
        // Read by the next scrollByKeyCode, which clamps the scale and picks the half for
        // restoring a position.
        initialScale = scale;
        isSpreadLeft = isLeftPageFirst;
    }

    public void setPageViewListener(PageViewListener listener) {
        pageViewListener = listener;
    }

}
