/*
 * A FrameLayout that shows one sheet of a book laid out by the MeClEngine wrapper, drawing pages
 * into cached bitmaps and handing them to a page animator for turning. Setters wire in the engine,
 * callbacks and controllers, while setParams and setSheetParams stage new settings in
 * modifiedParams. refreshSheet compares the staged settings and any pending size with the live
 * ones and starts a background transition when they differ; changeSheet then copies them into the
 * engine and finds the sheet holding textPosition. navigate moves one sheet forward or back,
 * shifts the three page buffers and picks a slide or curl transition. Touch, key and trackball
 * input go through a gesture detector and a numbered touch state that drives text selection, pinch
 * font preview, fast forward and page dragging, and buffer redraws hold synchronized (this) around
 * their engine lookups.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import jp.co.dalvozo.mcbook.CacheFiles;
import jp.co.dalvozo.mcbook.MeClEngine;
import jp.co.dalvozo.mcbook.TouchGestures;
import jp.co.dalvozo.mcbook.ViewerUtils;
import jp.co.dalvozo.mcbook.sheetcallback.AnchorTouchListener;
import jp.co.dalvozo.mcbook.sheetcallback.FastForwardController;
import jp.co.dalvozo.mcbook.sheetcallback.FastForwardListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;
import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationListener;
import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationView;
import jp.co.dalvozo.mcbook.sheetcallback.PageNavigator;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;
import jp.co.dalvozo.mcbook.sheetcallback.PreviewController;
import jp.co.dalvozo.mcbook.sheetcallback.PreviewListener;
import jp.co.dalvozo.mcbook.sheetcallback.ResourceData;
import jp.co.dalvozo.mcbook.sheetcallback.ResourceProvider;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionCallbacks;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionController;
import jp.co.dalvozo.mcbook.sheetcallback.SheetController;
import jp.co.dalvozo.mcbook.sheetcallback.SheetDrawListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetEventHandler;
import jp.co.dalvozo.mcbook.sheetcallback.SheetParamsListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetSelectionHandler;
import jp.co.dalvozo.mcbook.sheet.animation.CurlAnimationView;
import jp.co.dalvozo.mcbook.sheet.animation.SimpleAnimator;
import jp.co.dalvozo.mecl.AnchorInfo;
import jp.co.dalvozo.mecl.BitmapUtils;
import jp.co.dalvozo.mecl.Bookform;
import jp.co.dalvozo.mecl.MeCL.FindAlttextResult;
import jp.co.dalvozo.mecl.RangeColor;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawCallback;
import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawParams;
import jp.co.dalvozo.mecl.SheetGaijiInfo;
import jp.co.dalvozo.mecl.SheetImgInfo;
import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mecl.SheetVideoInfo;
import jp.co.dalvozo.mecl.SheetWPageInfo;

/**
 * シートを表示するビュー。
 * 
 * タッチによる直接的なシート操作を行う場合は、{@link SheetEventHandler}インターフェースで受け取ります。
 */
public class SheetView extends FrameLayout implements SheetDrawCallback, SheetController, SheetPageView, SelectionCallbacks, PreviewListener, FastForwardListener {
    /**
     * Pinch spread, in pixels, per font size step in touch state 3: a spread growth of 65 px gives
     * 65 / 20 = 3 steps.
     */
    private static final int SCROLL_STEP = 20;
    /**
     * Pinch spread change, in pixels, below which a two-finger touch still counts as a tap; a
     * pinch in touch state 0 must exceed it before touch state 3 starts.
     */
    private static final int SCROLL_THRESHOLD = 10;

    /**
     * View-level mode, separate from gestureState: enterReadingMode sets 5, onSheetIdle 1,
     * onSheetSettled 3, and prepareDraw 4 when drawing is deferred. runTransitionAsync does
     * nothing unless it is 5, invalidateSheet needs at least 5, and onKeyUp swallows the menu and
     * search keys when it is 7.
     */
    int state = 0;
    final TouchStateMachine gestureState = new TouchStateMachine(this);

    private Bitmap imageMarkBitmap;
    private Bitmap imageMarkBitmap2;
    private SimpleAnimator simpleAnimator;
    private CurlAnimationView curlAnimationView;
    PageAnimationView pageAnimationView;
    /**
     * Supplies image, gaiji and poster bytes and alternate images; this view's own
     * SheetDrawCallback methods forward to it and return null or draw nothing without it.
     */
    SheetDrawCallback drawCallback = null;
    SheetInfo currentSheet = null;
    /**
     * Three slots, previous, current and next, each pairing a rendered bitmap with its SheetInfo;
     * turnPage reuses a slot whose sheet number is the destination, and navigate shifts or clears
     * the slots after each move.
     */
    final SheetBuffer pageBuffers = new SheetBuffer(this);
    private ResourceProvider contentTable = null;
    SheetEventHandler sheetEventListener = null;
    AnchorTouchListener anchorListener = null;
    private PageNavigator panelController = null;
    SheetSelectionHandler sheetTapArea = null;
    SelectionController sheetSelection = null;
    PreviewController pinchFontSize = null;
    FastForwardController fastForward = null;
    /**
     * Hooks called on each new sheet and before and after the foreground of every drawn sheet.
     */
    SheetDrawListener userData = null;
    private PageIndicatorView pageIndicator = null;

    /**
     * Set by runTransitionAsync while a background transition runs; while set, page turns,
     * refreshSheet, anchor lookups, fast forward steps and the buffer redraws in redrawPages are
     * skipped.
     */
    boolean busy = false;
    /**
     * Whether the sheet shown before the latest navigate had a view mode 1 image with a nonzero
     * page index; navigate reads it before recomputing it to choose between slide and curl
     * transitions.
     */
    private boolean multiImage = false;
    private int tapAreaResult = 0;
    private int backgroundMode = 0;
    private Bitmap backgroundBitmap = null;
    /**
     * Settings in effect for layout and drawing; changeSheet copies modifiedParams into it, and
     * needsLayoutUpdate is true while the two differ.
     */
    final SheetParams params = new SheetParams();
    /**
     * Size the engine lays out for; onSizeChanged only stages newWidth and newHeight, and
     * changeSheet copies them here and passes them to the engine.
     */
    int viewWidth = 0;
    int viewHeight = 0;
    private final SheetParams modifiedParams = new SheetParams();
    private int newWidth = 0;
    private int newHeight = 0;
    /**
     * Shared draw parameters, reset with set(viewWidth, viewHeight, 0, 0, 1f) under their own lock
     * before each buffer redraw.
     */
    SheetDrawParams drawParams = new SheetDrawParams();
    /**
     * Sheet number recorded by applySheetState after the overlay is updated, passed to
     * onPageUpdated as the last sheet number.
     */
    private int lastSheetNo = 0;
    /**
     * Set when textPosition is a jump target; refreshSheet starts a transition if the target lies
     * outside the current sheet's text range, and clears it otherwise.
     */
    private boolean pendingSelection = false;
    /**
     * Text number to show; changeSheet looks up the sheet for it, and after a settled refresh it
     * becomes the middle of the current sheet.
     */
    private int textPosition = -1;
    /**
     * End of a selection requested by selectRange, or -1; refreshSheet selects from textPosition
     * to here once both are non-negative, then resets it to -1.
     */
    private int selectionEnd = -1;
    /**
     * Action code saved by changeSheet for applySheetState: 1 and 4 refresh the overlay, 5
     * notifies params listeners; navigate actions 1 and 2 force it to 1.
     */
    private int pendingAction = 0;
    final float density;
    Point startPoint = null;
    /**
     * Requested highlight range as start and end; saveViewPosition copies it into lastPositionX/Y,
     * which drawSheet paints, so a negative value in either means no highlight is drawn.
     */
    private int[] viewPosition = new int[] { -1, -1 };
    private int touchStart = 0;
    private int touchCurrent = 0;
    /**
     * Base size index to which the pinch steps of touch state 3 are added.
     */
    int scrollOrigin = 0;
    private boolean pendingFlag = false;
    /**
     * Cleared on ACTION_DOWN when the panel controller moved or a touch fell outside the current
     * selection; a two-finger tap is reported only while it is true.
     */
    boolean touchAllowed = true;
    private boolean spreadWithSmartphone = false;
    boolean suppressAnimation = false;
    private boolean showNodo = true;
    private boolean moveForwardByTapArea = false;
    private final Handler handler = new SheetHandler(this);
    MeClEngine meclWrapper = null;
    private String contentId = null;
    private int subContentIndex = -1;
    private boolean popup = false;
    /**
     * Set by redrawPages; while true, further redrawPages calls return at once.
     */
    boolean layoutPending = false;

    /**
     * Highlight range last drawn, -1 for none; isViewPositionChanged compares it with
     * viewPosition.
     */
    private int lastPositionX = -1;
    private int lastPositionY = -1;

    private final GestureDetector.OnGestureListener gestureListener = new SheetGestureListener(this);

    private final GestureDetector.OnDoubleTapListener doubleTapListener = new SheetDoubleTapListener(this);

    /**
     * When set, an ACTION_MOVE more than 10 dp from downX/downY in touch state 0 switches to touch
     * state 4; cleared on up and cancel.
     */
    boolean longPressPending = false;
    /**
     * Set when a second finger lands with a positive pinch distance; cleared on up, cancel or once
     * an image opens.
     */
    boolean imageDragPending = false;
    /**
     * Index in the current sheet of the image under both fingers at second-finger down, or -1; a
     * later spread growth over 40 px opens that image.
     */
    private int imageTouchIndex = -1;
    int downX = 0;
    int downY = 0;
    private long lastTrackballTime = 0;
    final SheetOverlayLayout sheetLayout;
    /**
     * View mode 1 images of the current sheet from populateImages; findImageAt hit-tests them and
     * getImageByteArray maps their text numbers to page indices.
     */
    private ArrayList sheetImages = new ArrayList();
    private final SheetWebLayout webLayout;
    /**
     * View mode 0 images of the current sheet from populateImages, dispatched by loadInlineImages.
     */
    private ArrayList inlineImages = new ArrayList();
    private final GestureDetector gestureDetector;
    private OnPageUpdatedListener onPageUpdatedListener = null;
    private OnPreDrawListener onPreDrawListener = null;
    private final View progressView;
    private int animationMode = 0;
    /**
     * Set when updatePageAnimator hands an existing current bitmap to a newly attached animator;
     * the next navigate then returns right after refreshSheet, without buffer shifts or
     * transitions.
     */
    private boolean skipNextRefresh = false;
    boolean flipPending = false;
    boolean transitionRunning = false;
    /**
     * Listeners notified by notifyParamsChanged; the copy-on-write set lets listeners be added
     * while it is being iterated.
     */
    private Set listeners = new CopyOnWriteArraySet();
    /**
     * Set by a started turnPage or a forward drag release and cleared by navigate; while set,
     * refreshSheet returns false and no new turn starts.
     */
    boolean turning = false;
    boolean animating = false;
    private PageAnimationListener pageAnimationListener = new SheetViewCallbacks(this);

    /**
     * Text range of the current section; when both ends are non-negative, lengths and offsets
     * given to listeners are relative to it.
     */
    private int sectionRangeStart = -1;
    private int sectionRangeEnd = -1;

    public SheetView(Context context) {
        this(context, null, 0);
    }

    public SheetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // setLayerType is looked up by reflection and any exception ignored, so construction goes
        // on where the call fails; otherwise the view asks for a software layer.
        try {
            Method setLayerType = getClass().getMethod("setLayerType", int.class, Paint.class);
            setLayerType.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
        }

        density = context.getResources().getDisplayMetrics().density;

        // Children are stacked in add order: the hidden web layout, the overlay layout, then the
        // progress view on top; updatePageAnimator later inserts the animator at index 0 beneath
        // them.
        webLayout = new SheetWebLayout(getContext());
        webLayout.setVisibility(GONE);
        addView(webLayout);

        sheetLayout = new SheetOverlayLayout(getContext());
        sheetLayout.setSheetSource(this);
        addView(sheetLayout);

        progressView = View.inflate(getContext(), LayoutRes.mor_progress, null);
        progressView.setVisibility(INVISIBLE);
        // Width and height -1 are MATCH_PARENT, so the progress view covers the whole sheet.
        addView(progressView, -1, -1);

        setFocusable(true);
        requestFocus();
        setFocusableInTouchMode(true);
        requestFocusFromTouch();

        // The detector gets the first look at each touch in onTouchEvent; double taps go to the
        // separate double-tap listener, which the web layout also receives.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
    }

    /**
     * True when the highlight requested through setHighlightRange differs from the one last drawn.
     */
    private boolean isViewPositionChanged() {
        return lastPositionX != viewPosition[0] || lastPositionY != viewPosition[1];
    }

    /**
     * 見開き画像が存在するかを返します。
     * 
     * 
     * @return 存在すればtrue、存在しなければfalse
     */
    final boolean hasSpreadImages() {
        // Decided from the current sheet alone: a reference index above -1 or any image with view
        // mode 0 counts, and no sheet gives false.
        if (currentSheet == null) {
            return false;
        }

        if (currentSheet.getRefIndex() > -1) {
            return true;
        }

        for (int i = 0, count = currentSheet.getImgCount(); i < count; i++) {
            SheetImgInfo imgInfo = currentSheet.getImgInfo(i);
            if (imgInfo.getViewmode() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * シートの再描画を行います。
     * 
     */
    final void redrawPages() {
        // Returns early while layoutPending is set or when the requested highlight equals the
        // drawn one; otherwise the flag is set before any drawing.
        if (layoutPending || !isViewPositionChanged()) {
            return;
        }

        layoutPending = true;

        // Buffers are redrawn only when no turn or transition is running, while invalidate and the
        // deferred task run either way; saveViewPosition comes first because drawSheet paints the
        // highlight from lastPositionX/Y.
        if (!turning && !busy) {
            saveViewPosition();

            // Each slot's bitmap is redrawn in place while holding the view's lock, then the
            // bitmap's, then drawParams', the same order renderPage uses.
            synchronized (this) {
                final Bitmap currentBuffer = pageBuffers.getCurrentBitmap();
                final SheetInfo current = pageBuffers.getCurrentInfo();
                if (currentBuffer != null && current != null) {
                    synchronized (currentBuffer) {
                        Canvas canvas = new Canvas(currentBuffer);
                        synchronized (drawParams) {
                            drawParams.set(viewWidth, viewHeight, 0, 0, 1f);
                            drawSheet(canvas, current, drawParams, true);
                        }
                    }
                }

                final Bitmap previousBuffer = pageBuffers.getPreviousBitmap();
                final SheetInfo previous = pageBuffers.getPreviousInfo();
                if (previousBuffer != null && previous != null) {
                    synchronized (previousBuffer) {
                        Canvas canvas = new Canvas(previousBuffer);
                        synchronized (drawParams) {
                            drawParams.set(viewWidth, viewHeight, 0, 0, 1f);
                            drawSheet(canvas, previous, drawParams, true);
                        }
                    }
                    // The result is unused; the call hands the current sheet number to the engine
                    // again after drawSheet passed it another sheet's number.
                    meclWrapper.getSheetInfoBySheetNo(currentSheet.getSheetNo());
                }

                final Bitmap nextBuffer = pageBuffers.getNextBitmap();
                final SheetInfo next = pageBuffers.getNextInfo();
                if (nextBuffer != null && next != null) {
                    synchronized (nextBuffer) {
                        Canvas canvas = new Canvas(nextBuffer);
                        synchronized (drawParams) {
                            drawParams.set(viewWidth, viewHeight, 0, 0, 1f);
                            drawSheet(canvas, next, drawParams, true);
                        }
                    }
                    meclWrapper.getSheetInfoBySheetNo(currentSheet.getSheetNo());
                }
            }
        }

        invalidate();

        // The deferred layout task runs 50 ms later on the UI thread.
        postDelayed(new SheetDeferredLayoutTask(this), 50);
    }

    private void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(VISIBLE);
        }
    }

    private void requestPageUpdate() {
        handler.sendEmptyMessage(3);
    }

    /**
     * Dispatches the sheet's view mode 0 images when there are any; otherwise asks the resource
     * provider for data at the sheet's last text number and builds one SheetImage per byte array,
     * all sharing its name and path. With no provider or no data nothing is dispatched.
     */
    final void loadInlineImages() {
        if (inlineImages.size() > 0) {
            SheetImage[] images = (SheetImage[]) inlineImages.toArray(new SheetImage[inlineImages.size()]);
            dispatchImages(images, 0);
        } else {
            ResourceData resData = null;
            if (contentTable != null) {
                resData = contentTable.getResourceData(getTextPositionTail());
            }

            if (resData != null) {
                SheetImage[] sheetImage = new SheetImage[resData.bytes.length];
                for (int i = 0; i < resData.bytes.length; i++) {
                    sheetImage[i] = new SheetImage(resData.bytes[i], resData.name, resData.path);
                }
                dispatchImages(sheetImage, 0);
            }
        }
    }

    /**
     * Only sheets with W pages load HTML: the content's cached files are copied into its temporary
     * directory, and the base path becomes that directory plus the content directory and /Html/,
     * so content directory c1 gives a path ending in /c1/Html/.
     */
    private void loadHtmlLayout() {
        if (currentSheet == null) {
            return;
        }

        if (currentSheet.getWPageCount() == 0) {
            return;
        }

        File contentDir = CacheFiles.getCacheSubdir(getContext(), contentId);
        File tempDir = CacheFiles.getTemporaryDir(getContext(), contentId);
        String contentPath = meclWrapper.getViewerInfo().getContentDir(subContentIndex) + "/Html";
        CacheFiles.copyCachedFiles(meclWrapper, contentDir, tempDir, contentPath);
        webLayout.setBasePath(tempDir.getAbsolutePath() + "/" + contentPath + "/");
        webLayout.loadPages(currentSheet);

        // Taps, links and double taps from the web views are routed to this view, the panel
        // controller and the shared double-tap listener before the views are created.
        webLayout.setTapListener(SheetView.this);
        webLayout.setLinkListener(panelController);
        webLayout.setDoubleTapListener(doubleTapListener);

        webLayout.setVisibility(VISIBLE);
        webLayout.createWebViews();
    }

    private void saveViewPosition() {
        // Marks the requested highlight as drawn; drawSheet paints from these copies, not from
        // viewPosition.
        lastPositionX = viewPosition[0];
        lastPositionY = viewPosition[1];
    }

    /**
     * Euclidean distance rounded to the nearest pixel: from (0, 0) to (3, 4) gives 5.
     */
    private int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return Math.round((float) Math.sqrt(dx * dx + dy * dy));
    }

    /**
     * Draws a sheet into a view-sized bitmap and returns it, or null when drawing ran out of
     * memory or no bitmap could be made at a zero view size. A buffer of another size is dropped
     * and a new one made, in ARGB_4444 instead of ARGB_8888 for popups or low memory. A null sheet
     * returns the buffer untouched.
     */
    Bitmap renderPage(Bitmap buffer, SheetInfo sheet) {
        if (sheet == null) {
            return buffer;
        }

        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;

        Bitmap bitmap = null;
        if (buffer != null && (buffer.getWidth() != viewWidth || buffer.getHeight() != viewHeight)) {
            buffer = null;
        }

        if (buffer == null) {
            if (viewWidth > 0 && viewHeight > 0) {
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                if (popup || BitmapUtils.isLowMemory()) {
                    config = Bitmap.Config.ARGB_4444;
                }
                buffer = BitmapUtils.createBitmap(viewWidth, viewHeight, config);
            }
        }

        if (buffer != null) {
            synchronized (this) {
                synchronized (buffer) {
                    Canvas canvas = new Canvas(buffer);
                    synchronized (drawParams) {
                        drawParams.set(viewWidth, viewHeight, 0, 0, 1f);
                        if (drawSheet(canvas, sheet, drawParams, true)) {
                            bitmap = buffer;
                        }
                        // W page loading markers are drawn even when drawSheet failed, and the
                        // result is then still null.
                        drawWPages(canvas, sheet);
                    }
                }
            }

            buffer = bitmap;
        }

        return buffer;
    }

    /**
     * Hit-tests the coordinates, truncated to int, first against the current sheet's view mode 2
     * image rects in sheet order, then against the view mode 1 images from populateImages; the
     * first hit wins, and no sheet or no hit gives null.
     */
    SheetImgInfo findImageAt(float rawx, float rawy) {
        if (currentSheet == null) {
            return null;
        }

        int imgCount = currentSheet.getImgCount();
        for (int i = 0; i < imgCount; i++) {
            SheetImgInfo info = currentSheet.getImgInfo(i);
            if (info.getViewmode() == 2) {
                if (info.getImgRect().contains((int) rawx, (int) rawy)) {
                    return info;
                }
            }
        }

        Iterator it = sheetImages.iterator();
        while (it.hasNext()) {
            SheetImage image = (SheetImage) it.next();
            if (image.getImgRect().contains((int) rawx, (int) rawy)) {
                return image.getImageInfo();
            }
        }

        return null;
    }

    /**
     * Pushes the current sheet, paging direction, isRightPage flag and suppressAnimation to the
     * overlay and shows it, under the view's lock.
     */
    private void updateSheetLayout(int sheetNo, int fromSheetNo, int textNo) {
        if (sheetLayout == null) {
            return;
        }

        synchronized (this) {
            sheetLayout.setSheetInfo(currentSheet, getDirection(), isRightPage(), suppressAnimation);
            sheetLayout.show();
        }
    }

    /**
     * Applies staged settings and lays out again around textPosition. In order: staged params go
     * live, the highlight is marked drawn, a staged size goes to the engine, then the spread
     * setting, bookform and space factor, and only then is the sheet for textPosition looked up.
     * The action is kept in pendingAction for applySheetState, and the page load is posted with
     * the runnable wrapped.
     */
    void changeSheet(int action, Runnable runnable) {
        params.copyFrom(modifiedParams);

        saveViewPosition();

        if (isSizeChanged()) {
            this.viewWidth = newWidth;
            this.viewHeight = newHeight;
            meclWrapper.updateDisplaySize(viewWidth, viewHeight);
        }

        // The spread setting follows the params only on large screens or with
        // spreadWithSmartphone, and vertical paging passes 1 even then; every other device passes
        // 1.
        if (spreadWithSmartphone || ViewerUtils.isLargeScreen(getContext())) {
            int id = params.getDisableMihiraki();
            if (params.isVerticalPaging()) {
                id = 1;
            }
            meclWrapper.setDisableMihiraki(id);
        } else {
            meclWrapper.setDisableMihiraki(1);
        }

        Bookform bform = meclWrapper.loadBookform();
        SheetRenderHelper.applySettingsToBookform(params, bform);
        // Popups pass 0 to setPlaceNombre after the settings have been applied to the bookform.
        if (popup) {
            bform.setPlaceNombre(0);
        }
        meclWrapper.updateBookform(bform);

        meclWrapper.setCalcSpaceFactor(params.getSpaceFactor());

        synchronized (this) {
            int sheetNo = 1;
            if (currentSheet != null) {
                sheetNo = currentSheet.getSheetNo();
            }

            // When no sheet holds textPosition, currentSheet and the image lists stay as they were
            // and the engine is given the previous sheet number again, 1 if there was none.
            SheetInfo sheet = meclWrapper.getSheetInfoByTextNo(textPosition);
            if (sheet != null) {
                setCurrentSheet(sheet);
                populateImages(sheet);
                if (pageAnimationView != null) {
                    pageAnimationView.setSheetFlag(sheet.isMihiraki());
                }
            } else {
                meclWrapper.getSheetInfoBySheetNo(sheetNo);
            }
        }

        pendingAction = action;
        postPageChange(true, new SheetViewFinishRunnable(this, runnable));
    }

    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    /**
     * Paints the background chosen by params: 1 to 3 draw bundled images, 5 the viewer's own
     * image, 4 black, anything else white; isRightPage forces 4. Images are decoded scaled to the
     * longer view side and kept in backgroundBitmap, which is recycled when backgroundMode differs
     * from the chosen value. A missing image falls back to white.
     */
    private void drawBackground(Canvas canvas, SheetDrawParams param) {
        int background = params.getBackground();
        if (isRightPage()) {
            background = 4;
        }
        if (backgroundBitmap != null && backgroundMode != background) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
            backgroundMode = background;
        }

        switch (background) {
        case 1:
        case 2:
        case 3:
        case 5:
            if (backgroundBitmap == null) {
                int maxLength = Math.max(viewWidth, viewHeight);
                if (background != 5) {
                    int resId = BackgroundResources.mor_mcbvbg1;
                    if (background == 2) {
                        resId = BackgroundResources.mor_mcbvbg2;
                    } else if (background == 3) {
                        resId = BackgroundResources.mor_mcbvbg3;
                    }
                    backgroundBitmap = BitmapUtils.decodeScaledResource(getResources(), resId, maxLength, maxLength);
                } else {
                    byte[] raw = meclWrapper.getViewerInfo().getBackgroundImage();
                    if (raw != null) {
                        backgroundBitmap = BitmapUtils.decodeScaledByteArray(raw, 0, raw.length, maxLength, maxLength);
                    }
                }
            }

            if (backgroundBitmap != null) {
                // The whole cached image is stretched, with filtering, to the view rectangle
                // mapped through the draw parameters.
                Rect src = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                Rect dst = new Rect(param.getDrawPositionX(0), param.getDrawPositionY(0), param.getDrawPositionX(viewWidth), param.getDrawPositionY(viewHeight));
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                canvas.drawBitmap(backgroundBitmap, src, dst, paint);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            break;
        case 4:
            canvas.drawColor(Color.BLACK);
            break;
        default:
            canvas.drawColor(Color.WHITE);
            break;
        }
    }

    /**
     * Draws a mark at the top right corner: one bitmap when the sheet has a view mode 0 image,
     * another when it only has a reference index, none otherwise. Each bitmap is decoded on first
     * use and cached.
     */
    private void drawImageMarks(Canvas canvas, SheetInfo sheet) {
        int viewWidth = this.viewWidth;

        Bitmap bitmap;
        Paint paint;

        boolean hasRefPage = false;
        boolean hasAutoImages = false;

        int refPageIdx = sheet.getRefIndex();
        if (refPageIdx != -1) {
            hasRefPage = true;
        }

        int imgCount = sheet.getImgCount();
        for (int i = 0; i < imgCount; i++) {
            SheetImgInfo info = sheet.getImgInfo(i);
            if (info.getViewmode() == 0) {
                hasAutoImages = true;
                break;
            }
        }

        if (!hasAutoImages && !hasRefPage) {
            return;
        }

        paint = new Paint();
        paint.setFilterBitmap(true);

        if (hasAutoImages) {
            if (imageMarkBitmap == null) {
                imageMarkBitmap = BitmapUtils.decodeResource(getResources(), BackgroundResources.mor_mcbvimgmark);
            }
            bitmap = imageMarkBitmap;
        } else {
            if (imageMarkBitmap2 == null) {
                imageMarkBitmap2 = BitmapUtils.decodeResource(getResources(), BackgroundResources.mor_mcbvimgmark2);
            }
            bitmap = imageMarkBitmap2;
        }
        if (bitmap == null) {
            return;
        }

        canvas.drawBitmap(bitmap, viewWidth - bitmap.getWidth(), 0, paint);
    }

    /**
     * Draws the center shadow only when showNodo is on, the engine reports isMihiraki, no image or
     * video on the sheet has spread position 1, and the sheet is not display-centered.
     */
    private void drawSpreadBorder(Canvas canvas, SheetInfo currentSheet, boolean nega, SheetDrawParams param) {
        if (!showNodo) {
            return;
        }

        if (meclWrapper.isMihiraki()) {
            boolean canDrawShadow = false;

            int imgCount = currentSheet.getImgCount();
            for (int i = 0; i < imgCount; i++) {
                SheetImgInfo info = currentSheet.getImgInfo(i);
                if (info.getSpreadPos() == 1) {
                    canDrawShadow = true;
                    break;
                }
            }

            if (!canDrawShadow) {
                int videoCount = currentSheet.getVideoCount();
                for (int i = 0; i < videoCount; i++) {
                    SheetVideoInfo info = currentSheet.getVideoInfo(i);
                    if (info.getSpreadPos() == 1) {
                        canDrawShadow = true;
                        break;
                    }
                }
            }

            if (!canDrawShadow) {
                if (!currentSheet.isDisplayCentered()) {
                    int width = viewWidth;
                    int height = viewHeight;
                    SheetRenderHelper.drawCenterShadow(getContext(), canvas, width, height, nega, true, true, param);
                }
            }
        }
    }

    /**
     * Nothing is dispatched when the image yields no bytes through the draw callback; otherwise it
     * alone goes to dispatchImages with the given view mode.
     */
    void loadImage(SheetImage image, int rawViewMode) {
        byte[] imageBytes = image.getImageBytes(drawCallback);
        if (imageBytes == null) {
            return;
        }

        dispatchImages(new SheetImage[] { image }, rawViewMode);
    }

    /**
     * Rebuilds both image lists: view mode 0 images go to inlineImages, view mode 1 to
     * sheetImages, other modes to neither; a null sheet leaves both empty.
     */
    private void populateImages(SheetInfo sheetInfo) {
        sheetImages.clear();
        inlineImages.clear();

        if (sheetInfo == null) {
            return;
        }

        for (int i = 0, count = sheetInfo.getImgCount(); i < count; i++) {
            SheetImgInfo imgInfo = sheetInfo.getImgInfo(i);
            int viewMode = imgInfo.getViewmode();
            switch (viewMode) {
                case 0: {
                    inlineImages.add(new SheetImage(imgInfo));
                    break;
                }

                case 1: {
                    sheetImages.add(new SheetImage(imgInfo));
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    /**
     * Empties the first filled slot among next and previous by storing null and calling the
     * matching swap, or with resetCurrent the current slot and the animator's pages; a final
     * store(null, null) runs in every case.
     */
    void resetPages(boolean resetCurrent) {
        if (pageBuffers.getNextBitmap() != null) {
            pageBuffers.store(null, null);
            pageBuffers.swapNext();
        } else if (pageBuffers.getPreviousBitmap() != null) {
            pageBuffers.store(null, null);
            pageBuffers.swapPrevious();
        } else if (resetCurrent) {
            pageBuffers.store(null, null);
            pageBuffers.swapCurrent();
            pageAnimationView.setCurrentPage(null);
            pageAnimationView.setEffectPage(null);
        }
        pageBuffers.store(null, null);
    }

    /**
     * animating is set before the load task is posted, so turnPage refuses new turns from this
     * point.
     */
    void postPageChange(boolean hasSpread, Runnable runnable) {
        animating = true;
        post(new SheetPageLoadTask(this, hasSpread, runnable));
    }

    /**
     * When the first image has a view mode other than 0 and has bytes, its size is read with a
     * bounds-only decode and its draw rectangle computed for the view size, spread and centering;
     * otherwise src stays null. Every page of every image becomes its own SheetImage, so images of
     * 3 pages and 1 page give 4 entries for onSheetDraw.
     */
    private void dispatchImages(SheetImage[] images, int rawViewMode) {
        Rect src = null;
        if (images.length >= 1) {
            SheetImgInfo info = images[0].getImageInfo();
            if (info != null && info.getViewmode() != 0) {
                byte[] imageByteArray = images[0].getImageBytes(drawCallback);
                if (imageByteArray != null) {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    op.inJustDecodeBounds = true;
                    BitmapUtils.decodeByteArray(imageByteArray, 0, imageByteArray.length, op);
                    src = SheetDrawUtils.calculateSheetImageDrawRect(info, viewWidth, viewHeight, currentSheet.isMihiraki(), op.outWidth, op.outHeight, currentSheet.isDisplayCentered());
                }
            }
        }

        ArrayList result = new ArrayList();

        for (int i = 0; i < images.length; i++) {
            int pageCount = images[i].getPageCount();
            for (int j = 0; j < pageCount; j++) {
                result.add(new SheetImage(images[i].getImageBytesAt(drawCallback, j), images[i].getText(), images[i].getCaption()));
            }
        }

        SheetImage[] sheetImages = (SheetImage[]) result.toArray(new SheetImage[result.size()]);
        if (sheetEventListener != null) {
            sheetEventListener.onSheetDraw(this, sheetImages, rawViewMode, src);
        }
    }

    /**
     * Draws one sheet and returns false only on OutOfMemoryError, after first giving the engine
     * the sheet's number. Layers go in order: background, or a transparent clear for popups, when
     * clear is set; engine background elements; the userData before hook; foreground elements with
     * the highlight; the center shadow; the after hook; the image mark.
     */
    private boolean drawSheet(Canvas canvas, SheetInfo info, SheetDrawParams params, boolean clear) {
        meclWrapper.getSheetInfoBySheetNo(info.getSheetNo());

        boolean nega = isRightPage();
        try {
            RangeColor[] selections = null;
            // The highlight comes from lastPositionX/Y, the range last saved by saveViewPosition;
            // a negative value in either draws none.
            if (lastPositionX >= 0 && lastPositionY >= 0) {
                selections = new RangeColor[1];
                selections[0] = new RangeColor();
                selections[0].mStart = lastPositionX;
                selections[0].mEnd = lastPositionY;
                selections[0].mColor = -11627544;
                if (nega) {
                    for (int i = 0; i < selections.length; i++) {
                        // XOR with 0xFFFFFF flips the red, green and blue bits and keeps alpha,
                        // inverting the highlight on isRightPage sheets, whose background is
                        // black.
                        selections[i].mColor = (selections[i].mColor ^ 0xFFFFFF);
                    }
                }
            }

            synchronized (canvas) {
                if (clear) {
                    if (popup) {
                        clearCanvas(canvas);
                    } else {
                        drawBackground(canvas, params);
                    }
                }
                SheetDrawUtils.drawSheetBackgroundElements(canvas, info, viewWidth, viewHeight, nega, params, this);

                if (userData != null) {
                    userData.onDrawBefore(canvas, info, viewWidth, viewHeight, this.params, params);
                }

                SheetDrawUtils.drawSheetForegroundElements(canvas, info, viewWidth, viewHeight, selections, nega, params, this);

                drawSpreadBorder(canvas, info, nega, params);

                if (userData != null) {
                    userData.onDrawAfter(canvas, info, viewWidth, viewHeight, this.params, params);
                }
                drawImageMarks(canvas, info);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Starts a transition thread only in view state 5; busy and transitionRunning are set and the
     * selection and web layout cleared first, so turns, refreshes and fast forward steps are held
     * off meanwhile.
     */
    private void runTransitionAsync(int action, Runnable runnable) {
        if (state != 5) {
            return;
        }

        transitionRunning = true;
        busy = true;

        clearOverlay();

        (new Thread(new SheetViewDelayedRunnable(this, action, runnable))).start();
    }

    /**
     * Draws a loading marker for each W page, decoding the marker, a separate one for isRightPage,
     * once per call and recycling it at the end. A W page without a second source is drawn only if
     * a file named like its source with _android before the extension exists under the temporary
     * Html directory, so page.html is checked as page_android.html; a source without a dot is
     * skipped.
     */
    private void drawWPages(Canvas canvas, SheetInfo sheet) {
        if (sheet == null) {
            return;
        }

        int count = sheet.getWPageCount();
        if (count <= 0) {
            return;
        }

        Bitmap bitmap;
        int resId = isRightPage() ? BackgroundResources.mor_wpageloading_nega : BackgroundResources.mor_wpageloading;
        bitmap = BitmapUtils.decodeResource(getResources(), resId);
        if (bitmap == null) {
            return;
        }

        for (int i = 0; i < count; i++) {
            SheetWPageInfo info = sheet.getWPageInfo(i);
            String raw2 = info.getpSrc2String();
            if (raw2 == null || raw2.length() == 0) {
                String raw = info.getpSrcString();
                int pos = raw.lastIndexOf(".");
                if (pos == -1) {
                    continue;
                }
                String android = raw.substring(0, pos) + "_android" + raw.substring(pos);
                String contentsDir = CacheFiles.getTemporaryDir(getContext(), contentId).getAbsolutePath();
                String contentPath = meclWrapper.getViewerInfo().getContentDir(subContentIndex);
                if (!(new File(contentsDir + "/" + contentPath + "/Html/" + android)).exists()) {
                    continue;
                }
            }

            // Placement 1 centers the marker in the left half, 2 in the right half, others in the
            // full width: with width 1080 and a 100 px marker, 1 gives left 220, 2 gives 760 and
            // the default 490. The top is centered vertically.
            int left = 0;
            switch (info.getPlaceWPage()) {
            case 1:
                left = (viewWidth - bitmap.getWidth() * 2) / 4;
                break;
            case 2:
                left = (viewWidth - bitmap.getWidth() * 2) / 4 + viewWidth / 2;
                break;
            default:
                left = (viewWidth - bitmap.getWidth()) / 2;
                break;
            }

            int top = (viewHeight - bitmap.getHeight()) / 2;
            canvas.drawBitmap(bitmap, left, top, null);
        }

        bitmap.recycle();
    }

    /**
     * Reports the live params to each registered listener, then refreshes the overlay with the
     * current sheet under the view's lock.
     */
    private void notifyParamsChanged(SheetParams params) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            SheetParamsListener listener = (SheetParamsListener) it.next();
            listener.onParamsChanged(this, params);
        }

        if (sheetLayout != null) {
            synchronized (this) {
                sheetLayout.setSheetInfo(currentSheet, getDirection(), isRightPage(), suppressAnimation);
                sheetLayout.show();
            }
        }
    }

    /**
     * A null sheet is ignored and the previous one kept; otherwise userData is told of the new
     * sheet with the view size and live params.
     */
    private void setCurrentSheet(SheetInfo sheetInfo) {
        if (sheetInfo == null) {
            return;
        }

        currentSheet = sheetInfo;

        if (userData != null) {
            userData.onSheetHit(this, currentSheet, viewWidth, viewHeight, params);
        }
    }

    /**
     * Ignored while busy; otherwise animating is set and PageAdvanceTask is posted with the
     * follow-up and direction flag.
     */
    void postSlideTransition(boolean forward, Runnable next) {
        if (busy) {
            return;
        }
        animating = true;
        post(new PageAdvanceTask(this, next, forward));
    }

    /**
     * Starts or completes a one-sheet turn and returns whether the animator took it. In touch
     * state 5 a drag is already showing, so the animator is told to finish forward or back and the
     * touch state returns to 0. Otherwise the turn is refused at either end, without an animator,
     * or while turning, animating or busy, and a forward request on the last page fires
     * onLoadStarted.
     */
    private boolean turnPage(boolean forward) {
        if (currentSheet == null) {
            return false;
        }

        boolean turned = false;

        int touchState = gestureState.getTouchState();
        if (touchState == 5) {
            if (forward) {
                pageAnimationView.isReady();
            } else {
                pageAnimationView.isDragging();
            }
            gestureState.transition(0, null);
            turned = true;
        } else {
            boolean isTurnable = (pageAnimationView != null && !turning && !animating && !busy);

            if ((forward && currentSheet.isLastPage()) || (!forward && currentSheet.getSheetNo() <= 1)) {
                isTurnable = false;
            }

            if (forward && currentSheet.isLastPage() && onPageUpdatedListener != null) {
                onPageUpdatedListener.onLoadStarted();
            }

            if (isTurnable) {
                clearOverlay();

                // Forward turns look in the previous slot and backward turns in the next slot:
                // from sheet 7 a forward turn wants 8, and if the previous slot holds 8 its bitmap
                // goes straight to the animator; otherwise a transition is posted to load it and
                // false is returned.
                SheetInfo current = pageBuffers.getCurrentInfo();
                if (current != null) {
                    int destNo = current.getSheetNo();
                    if (forward) {
                        destNo += 1;
                    } else {
                        destNo -= 1;
                    }

                    if (forward) {
                        SheetInfo next = pageBuffers.getPreviousInfo();
                        if (next == null || next.getSheetNo() != destNo) {
                            postSlideTransition(true, new SheetViewRunnable(this));
                        } else {
                            Bitmap nextPage = pageBuffers.getPreviousBitmap();
                            pageAnimationView.setEffectPage(nextPage);
                            pageAnimationView.isReady();
                            turned = true;
                        }
                    } else {
                        SheetInfo next = pageBuffers.getNextInfo();
                        if (next == null || next.getSheetNo() != destNo) {
                            postCurlTransition(true, new SheetViewUpdateTask(this));
                        } else {
                            Bitmap nextPage = pageBuffers.getNextBitmap();
                            pageAnimationView.setEffectPage(nextPage);
                            pageAnimationView.isDragging();
                            turned = true;
                        }
                    }
                }
            }
        }

        // A started turn sets turning, which blocks refreshSheet and further turns, and hides the
        // overlay during the animation.
        if (turned) {
            turning = true;
            if (sheetLayout != null) {
                sheetLayout.hide();
            }
        }

        return turned;
    }

    /**
     * Picks the page animator from the effect setting, with vertical paging forcing mode 1: mode 3
     * uses the curl view, any other mode the simple animator set to that mode, and the view not
     * chosen is removed. An unchanged mode only refreshes the spread flag and orientation.
     */
    private void updatePageAnimator(SheetParams params) {
        boolean isVerticalPaging = params.isVerticalPaging();
        int mode = params.getPageEffect();

        if (isVerticalPaging) {
            mode = 1;
        }

        if (pageAnimationView != null && animationMode == mode) {
            if (currentSheet != null) {
                pageAnimationView.setSheetFlag(currentSheet.isMihiraki());
            }

            pageAnimationView.setVertical(isVerticalPaging);
            return;
        }

        animationMode = mode;

        View v;
        if (animationMode == 3) {
            if (simpleAnimator != null) {
                removeView(simpleAnimator);
                simpleAnimator = null;
            }

            if (curlAnimationView == null) {
                curlAnimationView = new CurlAnimationView(getContext(), false, null, this);
            }

            pageAnimationView = curlAnimationView;
            v = curlAnimationView;
        } else {
            if (curlAnimationView != null) {
                removeView(curlAnimationView);
                curlAnimationView = null;
            }

            if (simpleAnimator == null) {
                simpleAnimator = new SimpleAnimator(getContext(), this);
            }

            simpleAnimator.setMode(animationMode);

            pageAnimationView = simpleAnimator;
            v = simpleAnimator;
        }

        pageAnimationView.setPageAnimationListener(pageAnimationListener);

        if (currentSheet != null) {
            pageAnimationView.setSheetFlag(currentSheet.isMihiraki());
        }

        pageAnimationView.setVertical(isVerticalPaging);

        // A newly attached animator gets the existing current bitmap, and skipNextRefresh makes
        // the next navigate stop after refreshSheet; index 0 places it under the web layout,
        // overlay and progress view.
        if (indexOfChild(v) == -1) {
            if (pageBuffers.getCurrentBitmap() != null) {
                skipNextRefresh = true;
                pageAnimationView.setCurrentPage(pageBuffers.getCurrentBitmap());
            }

            removeView(curlAnimationView);
            removeView(simpleAnimator);
            addView(v, 0);
        }
    }

    /**
     * Same busy guard and animating flag as postSlideTransition, but posts PageRetreatTask.
     */
    void postCurlTransition(boolean backward, Runnable next) {
        if (busy) {
            return;
        }

        animating = true;
        post(new PageRetreatTask(this, next, backward));
    }

    /**
     * Returns true when it asked for a transition, false otherwise, and does nothing while busy or
     * turning. Checks run in order: a pending target outside the sheet's text range asks for
     * transition 4, differing params or size for transition 5; only when neither applies is the
     * selection applied, the state reset and onPageUpdated called. Outside view state 5 no
     * transition starts, yet true is still returned.
     */
    boolean refreshSheet(boolean showProgress) {
        if (busy) {
            return false;
        }

        if (turning) {
            return false;
        }

        if (pendingFlag) {
            pendingFlag = false;
            animateTo(5);
            if (showProgress) {
                showProgress();
            }
            return true;
        }

        // With the sheet covering text 100 to 199, a target of 250 asks for transition 4, while
        // 150 falls through to the checks below.
        if (pendingSelection && (textPosition < getTextPositionHead() || textPosition > getTextPositionTail())) {
            pendingSelection = false;
            animateTo(4);
            if (showProgress) {
                showProgress();
            }
            return true;
        }

        if (needsLayoutUpdate()) {
            animateTo(5);
            if (showProgress) {
                showProgress();
            }
            return true;
        }

        if (textPosition >= 0 && selectionEnd >= 0) {
            SelectionController sel = sheetSelection;
            if (sel != null) {
                sel.clearSelection();
                sel.setSelection(textPosition, selectionEnd, true);
            }
        }

        pendingSelection = false;
        // After a settled refresh textPosition becomes the middle of the sheet, so a later
        // re-layout looks up the sheet around it.
        textPosition = getTextPosition();
        selectionEnd = -1;

        hideProgress();

        if (onPageUpdatedListener != null) {
            int sheetNo = 1;
            int textNo = 0;

            if (currentSheet != null) {
                sheetNo = currentSheet.getSheetNo();
                textNo = currentSheet.getTopTextNo();
            }

            onPageUpdatedListener.onPageUpdated(this, sheetNo, lastSheetNo, textNo);
        }

        return false;
    }

    /**
     * Every code runs with SheetPageEndTask as its continuation.
     */
    private void animateTo(int code) {
        Runnable continuation = new SheetPageEndTask(this);
        runTransitionAsync(code, continuation);
    }

    /**
     * Tests whether a touch lies within 40 dp of the center of the first area at either end of the
     * selection, only while a handle drag is active. Squared distances are compared: at density 2
     * the limit is 80 px, and an offset of (50, 60) gives 6100 < 6400, so it counts.
     */
    private boolean isNearSelectionHandle(int x, int y) {
        if (currentSheet == null || sheetSelection == null || !sheetSelection.isHandleDragging()) {
            return false;
        }

        int startPos = sheetSelection.getSelectedStartPosition();
        int endPos = sheetSelection.getSelectedEndPosition();

        Point r1 = null;
        Rect[] rects = meclWrapper.getTextRangeArea(currentSheet.getSheetNo(), startPos, startPos, null);
        if (rects != null && rects.length > 0) {
            r1 = new Point(rects[0].centerX(), rects[0].centerY());
        }

        rects = meclWrapper.getTextRangeArea(currentSheet.getSheetNo(), endPos, endPos, null);
        Point r2 = null;
        if (rects != null && rects.length > 0) {
            r2 = new Point(rects[0].centerX(), rects[0].centerY());
        }

        if (null != r1) {
            int dx = x - r1.x;
            int dy = y - r1.y;

            int limit = Math.round(40 * density);
            if (dx * dx + dy * dy < limit * limit) {
                return true;
            }
        }

        if (null != r2) {
            int dx = x - r2.x;
            int dy = y - r2.y;

            int limit = Math.round(40 * density);
            if (dx * dx + dy * dy < limit * limit) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies pendingAction after a sheet change. A page move, action 1 or 2, always counts as 1;
     * 1 and 4 refresh the overlay for the current sheet and record it in lastSheetNo, while 5
     * notifies params listeners only when no other settings or size are still staged. The sheet
     * listener hears of the current sheet in every case.
     */
    private void applySheetState(int action) {
        int sheetNo = 1;
        int textNo = 0;

        if (currentSheet != null) {
            sheetNo = currentSheet.getSheetNo();
            textNo = currentSheet.getTopTextNo();
        }

        switch (action) {
        case 1:
        case 2:
            pendingAction = 1;
            break;

        default:
            break;
        }

        switch (pendingAction) {
            case 1:
            case 4:
                updateSheetLayout(sheetNo, lastSheetNo, textNo);
                lastSheetNo = sheetNo;
                break;

            case 5:
                if (!needsLayoutUpdate()) {
                    notifyParamsChanged(params);
                }
                break;
        }

        if (sheetEventListener != null) {
            sheetEventListener.onSheetInfo(this, currentSheet);
        }
    }

    /**
     * Finishes a sheet change: action 1 loads the next sheet, 2 the previous one, 3 reloads the
     * current one, and 0 only refreshes and loads HTML. Unless skipNextRefresh is set, the overlay
     * state, buffer shift and transition follow; when refreshSheet asked for a transition, buffers
     * still shift but HTML loading and the transition are skipped.
     */
    final void navigate(int action) {
        if (!meclWrapper.isOpen()) {
            return;
        }

        // turning is cleared first so the refreshSheet below is not blocked by the turn that led
        // here.
        turning = false;

        switch (action) {
        case 1:
            loadSheetAt(1);
            break;
        case 2:
            loadSheetAt(-1);
            break;
        case 3:
            loadSheetAt(0);
            break;
        }

        boolean hasUpdate = refreshSheet(false);

        if (action == 0) {
            loadHtmlLayout();
            return;
        }

        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }

        // hasSpread uses multiImage from the sheet shown before this move; multiImage is then
        // recomputed for the new sheet.
        boolean hasSpread = false;
        if (action == 1 || action == 2) {
            if (multiImage) {
                hasSpread = true;
            }
        }
        multiImage = hasActiveImages();

        // flipPending skips applySheetState for one navigate and is cleared in every case.
        if (!flipPending) {
            applySheetState(action);
        }
        flipPending = false;

        switch (action) {
        case 1:
            pageBuffers.advanceSlots();
            break;
        case 2:
            pageBuffers.retreatSlots();
            break;
        case 3:
            pageBuffers.clearInfos(true, true);
            break;
        }

        if (!hasUpdate) {
            loadHtmlLayout();
        }

        if (pageIndicator != null && !suppressAnimation) {
            pageIndicator.showPage(getParams().getDirection(), getDisplayTextPosition());
        }

        if (gestureState.getTouchState() == 4 && fastForward != null) {
            fastForward.setPosition(getDisplayTextPosition(), getTextPositionTail(), getSectionLength(), getPageNumber());
        }

        if (hasUpdate) {
            return;
        }

        // A forward move after a sheet with a paged image posts the curl task with ReloadPageTask,
        // otherwise a plain slide; backward moves mirror this, and a reload posts a slide with
        // SheetRedrawTask.
        if (action == 1) {
            if (hasSpread) {
                postCurlTransition(false, new ReloadPageTask(this));
            } else {
                postSlideTransition(false, null);
            }
        } else if (action == 2) {
            if (hasSpread) {
                postSlideTransition(false, new SheetLayoutTask(this));
            } else {
                postCurlTransition(false, null);
            }
        } else if (action == 3) {
            postSlideTransition(false, new SheetRedrawTask(this));
        } else {
            return;
        }
    }

    /**
     * Middle of the current sheet's text range: 100 to 199 gives 149, and no sheet gives 0.
     */
    private int getTextPosition() {
        if (currentSheet != null) {
            int head = currentSheet.getTopTextNo();
            int tail = currentSheet.getLastTextNo();
            return (head + tail) / 2;
        }
        return 0;
    }

    /**
     * Area 1 moves forward; area 2 moves back unless moveForwardByTapArea is set, in which case it
     * also moves forward. Other areas return false.
     */
    final boolean handleNavigationKey(int area) {
        boolean navigated = true;
        switch (area) {
        case 1:
            moveNextPage();
            break;
        case 2:
            if (moveForwardByTapArea) {
                moveNextPage();
            } else {
                movePrevPage();
            }
            break;
        default:
            navigated = false;
            break;
        }
        return navigated;
    }

    /**
     * Offsets the current sheet number by index under the view's lock, with 0 keeping the current
     * sheet. When the engine returns no sheet, the image lists are emptied but currentSheet stays
     * as it was.
     */
    private void loadSheetAt(int index) {
        if (currentSheet == null) {
            return;
        }

        synchronized (this) {
            SheetInfo sheet;

            if (index != 0) {
                int sheetNo = currentSheet.getSheetNo();
                sheet = meclWrapper.getSheetInfoBySheetNo(sheetNo + index);
                populateImages(sheet);
            } else {
                sheet = currentSheet;
            }

            setCurrentSheet(sheet);
        }
    }

    /**
     * Drops any text selection and hides the web layout before a transition or turn.
     */
    final void clearOverlay() {
        if (sheetSelection != null) {
            sheetSelection.clearSelection();
        }
        hideWebLayout();
    }

    /**
     * 画面を更新します。
     *
     */
    private void refreshScreen() {
        updatePageIndicator();
        invalidate();
    }

    /**
     * Web views are cleared only when the layout was visible.
     */
    private void hideWebLayout() {
        if (webLayout.getVisibility() == VISIBLE) {
            webLayout.setVisibility(View.GONE);
            webLayout.clearWebViews();
        }
    }

    /**
     * View state 5 is set first because runTransitionAsync only runs in it; a pending target is
     * marked with textPosition raised to at least 0, the animator is built from the staged params,
     * then transition 4 starts.
     */
    final void enterReadingMode() {
        state = 5;
        pendingSelection = true;
        if (textPosition < 0) {
            textPosition = 0;
        }
        updatePageAnimator(modifiedParams);

        Runnable next = new SheetPageUpdateTask(this);
        runTransitionAsync(4, next);
    }

    final void onSheetIdle() {
        state = 1;
        refreshScreen();
    }

    final void onSheetSettled() {
        state = 3;
        requestPageUpdate();
    }

    /**
     * A listener asking to defer puts the view in state 4 and no message is sent; otherwise
     * message 4 goes to the handler.
     */
    final void prepareDraw() {
        if (onPreDrawListener != null && onPreDrawListener.shouldDeferDraw(this)) {
            state = 4;
            return;
        }
        handler.sendEmptyMessage(4);
    }

    /**
     * プログレスを非表示にします。
     * 
     */
    private void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ページインジケータの描画処理を行います。
     * 
     * 
     */
    private void updatePageIndicator() {
        // Needs an open engine; the indicator's range is set to the section length before message
        // 1 is sent.
        if (!meclWrapper.isOpen()) {
            return;
        }

        if (pageIndicator != null) {
            pageIndicator.setLastTextPosition(getSectionLength());
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCharIndex(int x, int y) {
        // -1 with no open engine or no sheet; otherwise the engine maps the point to a text
        // number.
        if (meclWrapper == null || !meclWrapper.isOpen() || currentSheet == null) {
            return -1;
        }
        return meclWrapper.getTextNoFromPos(x, y);
    }

    /**
     * ハイライト範囲を設定します。
     *
     */
    public int setHighlightRange(int startPosition, int endPosition, boolean advance) {
        // Stores a new highlight range and does nothing if it is unchanged. A negative start or
        // end clears the highlight: the range is marked drawn, all three buffers are re-rendered
        // now with the engine's current sheet restored after the other two, and postInvalidate
        // follows. Otherwise redrawPages runs when advance is set and the view jumps to the start.
        // Always returns 0.
        if (viewPosition[0] != startPosition || viewPosition[1] != endPosition) {
            viewPosition[0] = startPosition;
            viewPosition[1] = endPosition;

            if (startPosition < 0 || endPosition < 0) {
                saveViewPosition();

                synchronized (this) {
                    final Bitmap currentBuffer = pageBuffers.getCurrentBitmap();
                    final SheetInfo currentPage = pageBuffers.getCurrentInfo();
                    if (currentBuffer != null && currentPage != null) {
                        renderPage(currentBuffer, currentPage);
                    }

                    final Bitmap previousBuffer = pageBuffers.getPreviousBitmap();
                    final SheetInfo previousPage = pageBuffers.getPreviousInfo();
                    if (previousBuffer != null && previousPage != null) {
                        meclWrapper.getSheetInfoBySheetNo(previousPage.getSheetNo());
                        renderPage(previousBuffer, previousPage);
                        meclWrapper.getSheetInfoBySheetNo(currentSheet.getSheetNo());
                    }

                    final Bitmap nextBuffer = pageBuffers.getNextBitmap();
                    final SheetInfo nextPage = pageBuffers.getNextInfo();
                    if (nextBuffer != null && nextPage != null) {
                        meclWrapper.getSheetInfoBySheetNo(nextPage.getSheetNo());
                        renderPage(nextBuffer, nextPage);
                        meclWrapper.getSheetInfoBySheetNo(currentSheet.getSheetNo());
                    }
                }

                postInvalidate();
            } else {
                if (advance) {
                    redrawPages();
                }
                moveToPosition(startPosition, false);
            }
        }

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FindAlttextResult getAltText(int textNo) {
        if (meclWrapper == null || !meclWrapper.isOpen()) {
            return null;
        }
        return meclWrapper.findAlttextForTextNo(textNo);
    }

    /**
     * Sets a jump target with no selection end; refreshSheet asks for a transition if it is off
     * this sheet, showing progress when advance is set.
     */
    public void moveToPosition(int textNo, boolean advance) {
        pendingSelection = true;
        textPosition = textNo;
        selectionEnd = -1;
        refreshSheet(advance);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawSelection(Canvas canvas, SheetInfo sheet, SheetDrawParams params) {
        // Popups draw with no clear and no background, over whatever the canvas already holds.
        drawSheet(canvas, sheet, params, !popup);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTitle(String action) {
        // Resolves the label to a link position and reports it to the anchor listener as an
        // AnchorInfo of type 1 at point (0, 0); nothing happens without a listener.
        if (anchorListener != null) {
            int position = meclWrapper.getLinkPosFromLabel(action);
            AnchorInfo info = new AnchorInfo(null, 1, position);
            anchorListener.onAnchorTouch(this, info, 0f, 0f);
        }
    }

    public void addListener(SheetParamsListener l) {
        listeners.add(l);
    }

    @Override
    public void setParams(SheetParams params) {
        // The page effect goes live at once so the animator can be rebuilt now; the other settings
        // are only staged, and refreshSheet asks for transition 5 with progress when they differ
        // from the live ones.
        this.params.setPageEffect(params.getPageEffect());
        updatePageAnimator(params);

        modifiedParams.copyFrom(params);
        refreshSheet(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLoaded() {
        // Serves the right D-pad key and rightward trackball moves: direction 1 turns back, any
        // other direction forward; returns whether the turn started.
        if (getParams().getDirection() == 1) {
            return movePrevPage();
        }
        return moveNextPage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rect[] getSelectionRects(int start, int end, int[] refWord) {
        if (meclWrapper == null || !meclWrapper.isOpen() || currentSheet == null) {
            return null;
        }
        return meclWrapper.getTextRangeArea(currentSheet.getSheetNo(), start, end, refWord);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPreviewSelected(int previewLevel) {
        // The character size index is set on a copy of the live params, which then goes through
        // setParams.
        if (!meclWrapper.isOpen()) {
            return;
        }

        SheetParams params = getParams();
        params.setCharacterSizeIndex(previewLevel);
        setParams(params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isVisible() {
        // Serves the left D-pad key and leftward trackball moves: direction 1 turns forward, any
        // other direction back.
        if (getParams().getDirection() == 1) {
            return moveNextPage();
        }
        return movePrevPage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getLineRange(int x, int y) {
        if (meclWrapper == null || !meclWrapper.isOpen()) {
            return null;
        }
        return meclWrapper.findSentenceRange(x, y);
    }

    /**
     * シート位置のアンカー情報を取得します。
     */
    public AnchorInfo getAnchorAt(int x, int y) {
        // No anchor is reported while busy or with no sheet.
        if (busy || currentSheet == null) {
            return null;
        }
        return meclWrapper.getAnchorInfo(currentSheet.getSheetNo(), x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        invalidateSheet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPageNumber(int position) {
        moveToPosition(position, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFastForwardStep(int set) {
        // Moves set sheets from the sheet in the current slot, 1 if it is empty, by jumping to the
        // target's top text number. From sheet 10, set 3 targets 13 and set -20 is raised to 1; on
        // the last page forward steps are dropped, and a zero step or a target equal to the start
        // does nothing.
        if (!meclWrapper.isOpen()) {
            return;
        }

        if (currentSheet == null) {
            return;
        }

        if (busy) {
            return;
        }

        if (set == 0) {
            return;
        }

        SheetInfo currentBuffer = pageBuffers.getCurrentInfo();
        int sheetNo = 1;
        if (currentBuffer != null) {
            sheetNo = currentBuffer.getSheetNo();
        }
        int n = set + sheetNo;

        if (n < 1) {
            n = 1;
        }
        if (currentSheet.isLastPage() && n > sheetNo) {
            n = sheetNo;
        }

        if (n == sheetNo) {
            return;
        }

        int textNo = -1;
        synchronized (this) {
            SheetInfo sheet = meclWrapper.getSheetInfoBySheetNo(n);

            if (sheet == null) {
                // 範囲外の場合は最後のシートを探す
                int num = sheetNo;
                // With sheets 1 to 15 and a request for 20 from sheet 10, numbers 11 to 16 are
                // probed, 16 yields nothing, and sheet 15 is used.
                do {
                    num++;
                } while (meclWrapper.getSheetInfoBySheetNo(num) != null);

                sheet = meclWrapper.getSheetInfoBySheetNo(num - 1);
            }

            if (sheet != null) {
                textNo = sheet.getTopTextNo();
            }
            // The engine is given the starting sheet number again before the jump.
            meclWrapper.getSheetInfoBySheetNo(sheetNo);
        }

        if (textNo >= 0) {
            moveToPosition(textNo, false);
        }
    }

    /**
     * Stores a selection to apply once the sheet holding start is shown, with progress if a
     * transition is needed.
     */
    public void selectRange(int start, int end) {
        pendingSelection = true;
        textPosition = start;
        selectionEnd = end;
        refreshSheet(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModified() {
        // Reports whether the current sheet is the last page, false without a sheet.
        return (currentSheet != null) ? currentSheet.isLastPage() : false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 代替画像を描画します。
     *
     */
    @Override
    public void drawAlternateImage(Canvas canvas, Rect destRect, SheetDrawParams param) {
        if (drawCallback != null) {
            drawCallback.drawAlternateImage(canvas, destRect, param);
        }
    }

    /**
     * ポップアップ表示かを返します。
     *
     * 
     * @return ポップアップ表示であればtrue、そうでなければfalse
     */
    @Override
    public boolean isLeftPage() {
        return popup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRightPage() {
        // Follows the params' nega setting; drawing uses it for the black background, the inverted
        // highlight and the alternate loading marker.
        return params.isNega();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finalize() {
    }

    public void clearSelection() {
        if (sheetSelection != null) {
            sheetSelection.clearSelection();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SheetInfo getCurrentSheetInfo() {
        return currentSheet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDirection() {
        return params.getDirection();
    }

    /**
     * ディスプレイ上のテキスト位置を返します。
     *
     * 
     * @return ディスプレイ上のテキスト位置
     */
    @Override
    public int getDisplayTextPosition() {
        // Position given to the indicator and fast forward: the section length on the last page, 0
        // on sheet 1, otherwise the sheet's last text number, and 0 without a sheet.
        if (currentSheet != null) {
            if (currentSheet.isLastPage()) {
                return getSectionLength();
            }
            if (currentSheet.getSheetNo() == 1) {
                return 0;
            }
            return currentSheet.getLastTextNo();
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getGaijiByteArray(SheetGaijiInfo gaijiInfo) {
        if (drawCallback != null) {
            return drawCallback.getGaijiByteArray(gaijiInfo);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getImageByteArray(SheetImgInfo sheetImgInfo, int index) {
        {
            // The index passed in is replaced by the page index of the first view mode 1 image
            // whose text number matches; the bytes come from the draw callback, or null without
            // one.
            if (sheetImages != null) {
                for (int i = 0, count = sheetImages.size(); i < count; i++) {
                    SheetImage image = (SheetImage) sheetImages.get(i);
                    if (sheetImgInfo.getTextNo() == image.getImageInfo().getTextNo()) {
                        index = image.getPageIndex();
                        break;
                    }
                }
            }
        }

        if (drawCallback != null) {
            return drawCallback.getImageByteArray(sheetImgInfo, index);
        }
        return null;
    }

    /**
     * Asks the engine for sheet -1 and reports the returned sheet's number, then hands the current
     * sheet number, 0 without one, back to the engine; -1 when nothing comes back.
     */
    public int getLastPageNumber() {
        int sheetNo = 0;

        if (currentSheet != null) {
            sheetNo = currentSheet.getSheetNo();
        }

        SheetInfo sheet;
        synchronized (this) {
            sheet = meclWrapper.getSheetInfoBySheetNo(-1);
            meclWrapper.getSheetInfoBySheetNo(sheetNo);
        }

        if (sheet != null) {
            return sheet.getSheetNo();
        }
        return -1;
    }

    public int getLastTextPosition() {
        if (meclWrapper == null) {
            return 0;
        }
        // Content size of the current sub-content, 0 without an engine.
        return meclWrapper.getViewerInfo().getContentSize(subContentIndex);
    }

    @Override
    public SheetParams getModifiedParams() {
        return new SheetParams(modifiedParams);
    }

    public OnPageUpdatedListener getOnPageUpdatedListener() {
        return onPageUpdatedListener;
    }

    @Override
    public int getPageNumber() {
        if (currentSheet != null) {
            return currentSheet.getSheetNo();
        }
        return 0;
    }

    @Override
    public SheetParams getParams() {
        return new SheetParams(params);
    }

    /**
     * If the controller's default preview string occurs in the text, its default CID is used;
     * otherwise the sheet's character CID at index 0, or at index 1 when that is 1 or negative,
     * with 1 returned when index 1 is negative too. Without an open engine or a controller the
     * result is 1.
     */
    public int getPreviewCharCID() {
        if (!meclWrapper.isOpen()) {
            return 1;
        }

        PreviewController controller = pinchFontSize;
        if (controller != null) {
            int cid = controller.getDefaultPreviewCID();
            int[] indices = new int[2];
            int pos = meclWrapper.findText(pinchFontSize.getDefaultPreviewCIDString(), 0, indices, false, false, true);
            if (pos < 0) {
                if (currentSheet != null) {
                    cid = currentSheet.getSheetCharCID(0);
                    if (cid == 1 || cid < 0) {
                        cid = currentSheet.getSheetCharCID(1);
                        if (cid < 0) {
                            return 1;
                        }
                    }
                }
            }
            return cid;
        }

        return 1;
    }

    @Override
    public int getSectionLength() {
        // A section from 100 to 350 gives 250; with either end negative it is the whole content
        // size.
        if (sectionRangeStart >= 0 && sectionRangeEnd >= 0) {
            return sectionRangeEnd - sectionRangeStart;
        }
        return getLastTextPosition();
    }

    public int getSectionOffset() {
        if (sectionRangeStart >= 0 && sectionRangeEnd >= 0) {
            return sectionRangeStart;
        }
        return 0;
    }

    public int getSectionRangeEnd() {
        return sectionRangeEnd;
    }

    public int getSectionRangeStart() {
        return sectionRangeStart;
    }

    @Override
    public ArrayList getSheetImages() {
        return sheetImages;
    }

    public SelectionController getSheetSelection() {
        return sheetSelection;
    }

    public SheetSelectionHandler getSheetTapArea() {
        return sheetTapArea;
    }

    @Override
    public int getTextPositionHead() {
        if (currentSheet != null) {
            return currentSheet.getTopTextNo();
        }
        return 0;
    }

    @Override
    public int getTextPositionOffset() {
        return getSectionOffset();
    }

    public int getTextPositionTail() {
        if (currentSheet != null) {
            return currentSheet.getLastTextNo();
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getVideoPosterByteArray(SheetVideoInfo sheetVideoInfo) {
        if (drawCallback != null) {
            return drawCallback.getVideoPosterByteArray(sheetVideoInfo);
        }
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Adds a full-width indicator 6 dp high at the bottom, 12 px at density 2; each call adds a
     * new one.
     */
    public void showPageIndicator() {
        pageIndicator = new PageIndicatorView(getContext());
        int height = Math.round(density * 6);
        LayoutParams layoutParams = new LayoutParams(-1, height);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(pageIndicator, layoutParams);
    }

    /**
     * A sheet with images but no characters; touch state 1 skips selection dragging on such pages.
     */
    public boolean isImageOnlyPage() {
        return currentSheet != null && currentSheet.getCharCount() == 0 && currentSheet.getImgCount() > 0;
    }

    public boolean moveNextPage() {
        return turnPage(true);
    }

    /**
     * Returns the web layout's goBackInHistory result when it is visible, false otherwise.
     */
    public boolean isWebLayoutVisible() {
        if (webLayout != null) {
            if (webLayout.getVisibility() == VISIBLE) {
                return webLayout.goBackInHistory();
            }
        }
        return false;
    }

    public void resetSheetState() {
        if (null != sheetLayout) {
            sheetLayout.updateAudioButtonIcons();
        }
    }

    public boolean movePrevPage() {
        return turnPage(false);
    }

    /**
     * Clears the overlay's sheet, passing direction 1 and isRightPage false.
     */
    public void startFlip() {
        if (sheetLayout != null) {
            sheetLayout.setSheetInfo(null, 1, false, suppressAnimation);
        }
    }

    public void requestUpdate() {
        handler.sendEmptyMessage(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Focus is passed on to the web views when the web layout is showing.
        if (gainFocus && webLayout != null && webLayout.getVisibility() == VISIBLE) {
            webLayout.requestWebFocus();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key resets the touch state. Horizontal paging uses left and right, vertical paging
        // up and down; the other pair and every other key go to the superclass. Right calls
        // isLoaded and left isVisible, which pick the turn direction from the params.
        gestureState.transition(0, null);

        boolean consumed = true;
        boolean isVertical = params.isVerticalPaging();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (!isVertical) {
                    isLoaded();
                } else {
                    consumed = false;
                }
                break;
            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (!isVertical) {
                    isVisible();
                } else {
                    consumed = false;
                }
                break;
            }

            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (isVertical) {
                    moveNextPage();
                } else {
                    consumed = false;
                }
                break;
            }

            case KeyEvent.KEYCODE_DPAD_UP:
                if (isVertical) {
                    movePrevPage();
                } else {
                    consumed = false;
                }
                break;
            default:
                consumed = false;
                break;
        }

        return consumed ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        gestureState.transition(0, null);
        // In view state 7 the menu and search keys are swallowed.
        if (state == 7 && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A changed size is only staged; refreshSheet then finds isSizeChanged true and asks for
        // transition 5, and changeSheet copies the size in.
        if (w != oldw || h != oldh) {
            this.newWidth = w;
            this.newHeight = h;
            refreshSheet(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles a touch in stages: down housekeeping, the gesture detector, an active page drag,
        // second-finger handling, then per-state handling; every event is reported as consumed.
        super.onTouchEvent(event);

        final int x = Math.round(event.getX());
        final int y = Math.round(event.getY());

        final int action = event.getAction();

        // On a down, a panel controller that can move previous, next or reset takes the touch,
        // each applicable move running in that order, and touchAllowed stays false for this
        // gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            touchAllowed = true;

            if (panelController != null) {
                if (panelController.hasPrevious()) {
                    panelController.movePrevious();
                    touchAllowed = false;
                }

                if (panelController.hasNext()) {
                    panelController.moveNext();
                    touchAllowed = false;
                }

                if (panelController.isAtEnd()) {
                    panelController.resetPosition();
                    touchAllowed = false;
                }
            }

            // During a handle drag, a down within 40 dp of a selection end enters touch state 2
            // with the magnifier there; a down outside the selection clears it instead.
            if (sheetSelection != null && sheetSelection.isHandleDragging()) {
                if (isNearSelectionHandle(x, y)) {
                    gestureState.transition(2, event);
                    if (sheetSelection != null) {
                        sheetSelection.moveMagnifier(x, y);
                        sheetSelection.setMagnifyingPoint(x, y);
                    }
                } else {
                    if (!sheetSelection.isInSelection(x, y)) {
                        clearSelection();
                        touchAllowed = false;
                    }
                }
            }
        }

        // Events the gesture detector consumes end here.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // Touch state 5 is an active page drag: moves go to the animator, cancel and up end it,
        // and leaving the view's bounds releases the page too; a forward release sets turning.
        if (gestureState.getTouchState() == 5) {
            PageAnimationView pageAnimator = pageAnimationView;
            switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pageAnimator != null) {
                    pageAnimator.isTouchOutside(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pageAnimator != null) {
                    pageAnimator.isCurled();
                }
                gestureState.transition(0, event);
                break;
            case MotionEvent.ACTION_UP:
                if (pageAnimator != null) {
                    pageAnimator.isSheetShown();
                    if (pageAnimator.isForward()) {
                        turning = true;
                    }
                }
                gestureState.transition(0, event);
                break;
            }

            if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
                if (pageAnimator != null) {
                    pageAnimator.isSheetShown();
                    if (pageAnimator.isForward()) {
                        turning = true;
                    }
                }
            }

            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A two-finger tap counts when the touch was allowed, touch state is still 0 and
                // the pinch distance changed by less than 10 px; if the listener consumes it the
                // gesture ends here.
                if (touchAllowed && imageDragPending && gestureState.getTouchState() == 0 && Math.abs(touchCurrent - touchStart) < SCROLL_THRESHOLD) {
                    if (sheetEventListener != null) {
                        boolean consumed = sheetEventListener.onSheetDoubleTap(this);
                        if (consumed) {
                            longPressPending = false;
                            imageDragPending = false;
                            return true;
                        }
                    }
                }

                longPressPending = false;
                imageDragPending = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // At density 3 the 10 dp threshold is 30 px.
                if (longPressPending) {
                    if (gestureState.getTouchState() == 0 && distance(downX, downY, x, y) > density * 10.0F) {
                        gestureState.transition(4, event);
                        return true;
                    }
                    break;
                }

                // With an image under both fingers, a spread growth over 40 px opens it in view
                // mode 1: from 200 px to 245 px opens it, to 230 px does not. With no image, a
                // spread change over 10 px in touch state 0 starts touch state 3.
                if (imageDragPending) {
                    touchCurrent = TouchGestures.pinchDistance(getContext(), event);

                    if (imageTouchIndex >= 0) {
                        int distance = touchCurrent - touchStart;
                        if (distance > 40) {
                            int length = currentSheet.getImgCount();
                            int index = imageTouchIndex;
                            if (index >= 0 && index < length) {
                                if (sheetSelection != null) {
                                    sheetSelection.clearSelection();
                                }

                                SheetImage image = new SheetImage(currentSheet.getImgInfo(imageTouchIndex));
                                loadImage(image, 1);
                                imageDragPending = false;
                                return true;
                            }
                        }
                    } else if (gestureState.getTouchState() == 0 && Math.abs(touchCurrent - touchStart) > SCROLL_THRESHOLD) {
                        gestureState.transition(3, event);
                    }
                    break;
                }

                break;
            }

            // 2本目の指が触れた
            case 261: {
                // Second finger down is handled only in touch state 0. A tap area result of 4
                // reserves the gesture for the second-finger-up branch below; otherwise a positive
                // pinch distance starts tracking.
                if (gestureState.getTouchState() == 0) {
                    if (sheetTapArea != null) {
                        tapAreaResult = sheetTapArea.handleSelection(this, (int) event.getX(1), (int) event.getY(1), viewWidth, viewHeight);
                        if (tapAreaResult == 4) {
                            return true;
                        }
                    }

                    int distance = TouchGestures.pinchDistance(getContext(), event);
                    if (distance > 0) {
                        imageDragPending = true;
                        touchStart = touchCurrent = distance;
                        imageTouchIndex = -1;

                        int leftx = Math.round(event.getX(0));
                        int lefty = Math.round(event.getY(0));
                        int rightx = Math.round(event.getX(1));
                        int righty = Math.round(event.getY(1));

                        // Both loops keep the last matching image and view mode 2 is checked
                        // second, so a view mode 2 image under both fingers wins over a view mode
                        // 1 one.
                        int imgCount = currentSheet.getImgCount();
                        for (int i = 0; i < imgCount; i++) {
                            SheetImgInfo info = currentSheet.getImgInfo(i);
                            if (info == null) {
                                continue;
                            }

                            if (info.getViewmode() == 1) {
                                Rect rect = info.getImgRect();
                                // 2点タッチなので両方共にヒットしてるかで判定
                                if (rect != null && rect.contains(leftx, lefty) && rect.contains(rightx, righty)) {
                                    imageTouchIndex = i;
                                }
                            }
                        }

                        for (int i = 0; i < imgCount; i++) {
                            SheetImgInfo info = currentSheet.getImgInfo(i);
                            if (info == null) {
                                continue;
                            }

                            if (info.getViewmode() == 2) {
                                Rect rect = info.getImgRect();
                                // 2点タッチなので両方共にヒットしてるかで判定
                                if (rect != null && rect.contains(leftx, lefty) && rect.contains(rightx, righty)) {
                                    imageTouchIndex = i;
                                }
                            }
                        }
                    }
                }
                return true;
            }

            // 2本目の指が離れた
            case 262: {
                // When both second-finger down and up fall in tap area 4, the sheet's text range
                // shifted by the section offset goes to onSheetTouch, with a head of 0 sent as 2;
                // tapAreaResult is reset in every case.
                if (sheetTapArea != null && tapAreaResult == 4) {
                    int result = sheetTapArea.handleSelection(this, (int) event.getX(1), (int) event.getY(1), viewWidth, viewHeight);
                    int pageSide = result;

                    if (pageSide == 4 && sheetEventListener != null) {
                        int start = getTextPositionHead();
                        if (start == 0) {
                            start += 2;
                        }

                        int end = getTextPositionTail();

                        {
                            boolean consumed = sheetEventListener.onSheetTouch(this, start + getSectionOffset(), end + getSectionOffset());
                            if (consumed) {
                                tapAreaResult = 0;
                                return true;
                            }
                        }
                    }
                }
                tapAreaResult = 0;
                return true;
            }
        }

        // Per-state handling of events not consumed above: 1 extends a selection from startPoint,
        // 2 drags a handle, 3 previews a font size from the pinch, 4 drives fast forward, and up
        // or cancel returns each to state 0.
        switch (gestureState.getTouchState()) {
            case 1: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The selection grows only once the finger is farther from startPoint than
                        // the controller's threshold in dp; if a handle is then being dragged and
                        // no selection is in progress, the state moves to 2.
                        if (sheetSelection != null && !isImageOnlyPage() && startPoint != null) {
                            int dist = distance(startPoint.x, startPoint.y, x, y);
                            if (dist > sheetSelection.getSelectionStartDistanceThreshould() * density) {
                                sheetSelection.extendSelection(x, y);
                                if (sheetSelection.isHandleDragging() && !sheetSelection.isSelecting()) {
                                    gestureState.transition(2, event);
                                }
                            }
                            sheetSelection.setMagnifyingPoint(x, y);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        gestureState.transition(0, event);
                        break;
                }
                break;
            }

            case 2: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (sheetSelection != null) {
                            sheetSelection.extendSelection(x, y);
                            sheetSelection.setMagnifyingPoint(x, y);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        gestureState.transition(0, event);
                        if (sheetSelection != null) {
                            // The final point is applied once more after returning to state 0.
                            sheetSelection.extendSelection(x, y);
                        }
                        break;
                }
                break;
            }

            case 3: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        gestureState.transition(0, event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchCurrent <= 0) {
                            break;
                        }

                        // Whole 20 px steps from the pinch start are added to scrollOrigin and
                        // clamped to the size table: spreads from 100 to 165 px add 3, so origin 2
                        // gives 5, and -25 px gives -1 since integer division truncates; a preview
                        // shows only when the result differs from the nearest live size.
                        int sizeIndex = (touchCurrent - touchStart) / SCROLL_STEP;
                        int newSizeIndex = scrollOrigin + sizeIndex;

                        int sizeMax = SheetParams.getSizeTableLength() - 1;
                        if (newSizeIndex > sizeMax) {
                            newSizeIndex = sizeMax;
                        } else if (newSizeIndex < 0) {
                            newSizeIndex = 0;
                        }

                        int currentSizeIndex = getParams().nearestSizeIndex();
                        if (newSizeIndex != currentSizeIndex) {
                            if (pinchFontSize != null) {
                                pinchFontSize.showPreview(newSizeIndex);
                            }
                            return true;
                        }
                        break;
                }
                break;
            }

            case 4: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        gestureState.transition(0, event);
                        break;

                    case MotionEvent.ACTION_MOVE: {
                        // Each move feeds the fast-forward controller and passes its status, 0
                        // without one, to the sheet listener.
                        int status = 0;
                        if (fastForward != null) {
                            fastForward.startFastForward(x, y);
                            status = fastForward.getFastForwardStatus();
                        }
                        if (sheetEventListener != null) {
                            sheetEventListener.onSheetFling(this, x, y, status);
                        }
                        break;
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Horizontal trackball moves act like the left and right D-pad at most once per 500 ms: a
        // move with a larger x than y turns, and the time is stored only after a turn. Vertical
        // moves are swallowed.
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            if (event.getEventTime() - lastTrackballTime > 500) {
                int keyCode = 0;
                float x = event.getX();
                float y = event.getY();
                if (Math.abs(y) < Math.abs(x)) {
                    if (x < 0) {
                        keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                    } else if (x > 0) {
                        keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                    }
                }

                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    isVisible();
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    isLoaded();
                    break;

                default:
                    return true;
                }
                lastTrackballTime = event.getEventTime();
            }
            break;

        default:
            break;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window resets the touch state so no gesture outlives it.
        switch (visibility) {
        case INVISIBLE:
        case GONE:
            gestureState.transition(0, null);
            break;

        default:
            break;
        }
    }

    public void hidePageIndicator() {
        if (pageIndicator != null) {
            pageIndicator.stopFade();
        }
    }

    /**
     * True when the staged params differ from the live ones or a new size is staged; changeSheet
     * copies both in.
     */
    private boolean needsLayoutUpdate() {
        boolean differs = false;
        differs |= params.isDifferent(modifiedParams);
        differs |= isSizeChanged();
        return differs;
    }

    private boolean isSizeChanged() {
        return viewWidth != newWidth || viewHeight != newHeight;
    }

    /**
     * True when any view mode 1 image has a nonzero page index; an empty or missing list gives
     * false.
     */
    private boolean hasActiveImages() {
        if (sheetImages != null) {
            int size = sheetImages.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    SheetImage image = (SheetImage) sheetImages.get(i);
                    if (image.getPageIndex() != 0) {
                        return true;
                    }
                }

                return false;
            }
        }

        return false;
    }

    /**
     * Ignored before view state 5; otherwise reloads the page through SheetAutoPageTask, setting
     * animating.
     */
    public void invalidateSheet() {
        if (state < 5) {
            return;
        }

        Runnable next = new SheetAutoPageTask(this);
        postPageChange(true, next);
    }

    /**
     * アンカーイベントリスナをセットします。
     *
     */
    public void setAnchorEventListener(AnchorTouchListener listener) {
        // The web layout gets the same listener for its page events.
        anchorListener = listener;
        webLayout.setPageListener(listener);
    }

    public void setAudioMedia(SheetMediaPlayer media) {
        webLayout.setGestureListener(media);
        if(null != sheetLayout) {
            sheetLayout.setAudioPlayer(media);
        }
    }

    public void setContentId(String id) {
        contentId = id;
    }

    public void setContentTableCallback(ResourceProvider callback) {
        contentTable = callback;
        if (sheetLayout != null) {
            sheetLayout.setPathResolver(callback);
        }
    }

    public void setMeCLWrapper(MeClEngine m) {
        meclWrapper = m;
    }

    public void setMoveForwardByLeftAndRightTapArea(boolean z) {
        moveForwardByTapArea = z;
    }

    public void setOnPageUpdatedListener(OnPageUpdatedListener l) {
        onPageUpdatedListener = l;
    }

    public void setOnPreDrawListener(OnPreDrawListener l) {
        onPreDrawListener = l;
    }

    public void setPanelController(PageNavigator controller) {
        panelController = controller;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public void setSectionRange(int startPosition, int endPosition) {
        this.sectionRangeStart = startPosition;
        this.sectionRangeEnd = endPosition;
    }

    public void setSheetDrawCallback(SheetDrawCallback callback) {
        drawCallback = callback;
        if (sheetLayout != null) {
            sheetLayout.setSheetDrawCallback(callback);
        }
    }

    public void setSheetEventListener(SheetEventHandler listener) {
        sheetEventListener = listener;
    }

    public void setSheetFastForward(FastForwardController controller) {
        fastForward = controller;
    }

    /**
     * Stages the settings; with isImmediate they are applied through setParams, which stages them
     * again and refreshes.
     */
    public void setSheetParams(SheetParams params, boolean isImmediate) {
        modifiedParams.copyFrom(params);
        if (isImmediate) {
            setParams(params);
        }
    }

    public void setSheetPinchFontSize(PreviewController controller) {
        pinchFontSize = controller;
    }

    public void setSheetSelection(SelectionController tracker) {
        sheetSelection = tracker;
    }

    public void setSheetTapArea(SheetSelectionHandler selector) {
        sheetTapArea = selector;
    }

    public void setSheetUserData(SheetDrawListener userData) {
        this.userData = userData;
    }

    /**
     * Only a change toggles the web layout's dispatch and redraws the page; the value also gates
     * the center shadow in drawSpreadBorder.
     */
    public void setShowNodo(boolean showNodo) {
        if (this.showNodo != showNodo) {
            this.showNodo = showNodo;

            if (webLayout != null) {
                webLayout.setDispatchEnabled(showNodo);
            }

            invalidateSheet();
        }
    }

    public void setSpreadWithSmartphone(boolean spreadWithSmartphone) {
        this.spreadWithSmartphone = spreadWithSmartphone;
    }

    public void setSubContentIndex(int index) {
        subContentIndex = index;
    }

    public void setSuppressAnimation(boolean b) {
        suppressAnimation = b;
    }

    public void setVideoMedia(SheetMediaPlayer media) {
        if(null != sheetLayout) {
            sheetLayout.setVideoPlayer(media);
        }
    }

    public void setVideoParentView(View view) {
        if(null != sheetLayout) {
            sheetLayout.setAnchorView(view);
        }
    }
}
