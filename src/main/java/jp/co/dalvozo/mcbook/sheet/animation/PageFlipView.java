/*
 * Draws the current page bitmap stretched over the view and runs a page flip on top of it. A drag,
 * or animateForward and animateBackward, picks a flip origin through the PageFlipAnimator, adds a
 * curl view and a behind-page view to the host layout, and keeps feeding touch points to the
 * animator while a ticker is posted. completeFlip or finishDrag decides whether the turn
 * completed, and endFlip then swaps or restores the bitmaps and reports a result to the listener.
 * The state runs None, Begin, Flipping, then Completed or Cancelled, and back to None.
 * startFlipAnimation instead swaps pages at once and fades out the old one.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.dalvozo.mcbook.sheet.animation.PageFlipAnimator.MCBVPageFlipFixedSpine;
import jp.co.dalvozo.mcbook.sheet.animation.PageFlipAnimator.PageFlipOrigin;
import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;

class PageFlipView extends View {

    /**
     * Delay in milliseconds before the ticker runnable first runs after a flip begins.
     */
    private static final long TICK_INTERVAL = 50;
    /**
     * Length in milliseconds of the fade-out of the old page in startFlipAnimation.
     */
    private static final long FADE_DURATION = 120;
    /**
     * Divisor of the page width that gives how far animateForward and animateBackward drag the
     * touch point; an 800-pixel page moves it 200 pixels.
     */
    private static final float TOUCH_TARGET_SCALE = 4.0f;
    /**
     * Added to the touch point's y in the programmatic moves, which lifts it by one pixel.
     */
    private static final float DRAG_OFFSET = -1.0f;

    /**
     * Holds the geometry and curl state; it is still null while setDoublePage and setViewBounds
     * run inside the constructor.
     */
    private PageFlipAnimator flipAnimator;

    private RectF viewBounds;
    /**
     * Latest clamped touch position, fed to the animator on every update step; null until the
     * first successful startDrag.
     */
    private PointF touchPoint;

    private boolean doublePage;
    /**
     * Whether the last decided drag passed the animator's threshold; endFlip uses it to choose
     * between swapping in the incoming page and restoring the old one.
     */
    private boolean flipCompleted;

    /**
     * Page shown before the flip, saved by attachViews and startFlipAnimation so that a cancelled
     * flip can put it back.
     */
    private Bitmap outgoingBitmap;
    /**
     * Page drawn by onDraw; a drag cannot start while it is null.
     */
    private Bitmap currentBitmap;
    /**
     * Next page, set by setIncomingBitmap; flips and fades change nothing without it, and it is
     * cleared once it becomes current.
     */
    private Bitmap incomingBitmap;
    ImageView animImageView;
    private PageCurlView curlView;
    private BehindPageView behindView;

    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final Paint paint = new Paint();
    private final SheetPageView pageView;
    private PageAnimationListener animationListener;
    private PageFlipCurrentState currentState;
    private Animation.AnimationListener endListener;

    /**
     * True while a ticker run is pending; endFlip clears it and reports the result only when it
     * was set, so each flip reports once.
     */
    boolean tickerPosted = false;
    RelativeLayout container;

    final Runnable ticker = new AnimationTicker(this);

    public PageFlipView(
            Context context,
            boolean spread,
            RelativeLayout hostLayout,
            Bitmap startPage,
            SheetPageView pageView
    ) {
        super(context);
        this.pageView = pageView;

        setDoublePage(spread);

        // Initialize view bounds before flip animator rendering
        RectF bounds = screenBounds();
        setViewBounds(bounds);

        // Now that bounds are ready, create the flip animator
        flipAnimator = new PageFlipAnimator(bounds, doublePage);

        this.container = hostLayout;

        // Initialize orchestration fields
        curlView = null;
        behindView = null;
        currentState = PageFlipCurrentState.PageFlipCurrentStateNone;
        currentBitmap = startPage;

        endListener = new AnimationEndListener(this);
    }

    /**
     * Forwards a result code to the listener's progress callback and does nothing when no listener
     * is set.
     */
    void notifyListener(int result) {
        PageAnimationListener listener = animationListener;

        if (listener != null) {
            listener.onPageAnimationProgress(result);
        }
    }

    /**
     * Direction 0 from the page view, or having no page view, gives the left close type; any other
     * direction gives the right one.
     */
    private CloseType determineCloseType() {
        int direction = (pageView != null) ? pageView.getDirection() : 0;
        CloseType closeType = CloseType.LeftCloseType;

        if (direction != 0) closeType = CloseType.RightCloseType;

        return closeType;
    }

    /**
     * Picks the finishing routine by whether the flip started on the close side. For example, a
     * right close type with origin PageFlipFromRightTop goes to finishFlipFromCloseSide and yields
     * 2 when completed, while a left-side origin yields 1.
     */
    private int closeToResult(CloseType closeType) {
        PageFlipOrigin origin = flipAnimator.flipOrigin;

        if (CloseType.RightCloseType == closeType) {
            if (     (origin != PageFlipOrigin.PageFlipFromRightTop)
                  && (origin != PageFlipOrigin.PageFlipFromRight)
                  && (origin != PageFlipOrigin.PageFlipFromRightBottom)
            ) {
                return finishFlipFromOtherSide();
            }
            return finishFlipFromCloseSide();
        }

        if (     (origin != PageFlipOrigin.PageFlipFromLeftTop)
              && (origin != PageFlipOrigin.PageFlipFromLeft)
              && (origin != PageFlipOrigin.PageFlipFromLeftBottom)
        ) {
            return finishFlipFromOtherSide();
        }
        return finishFlipFromCloseSide();
    }

    /**
     * Computes the code that endFlip reports from the page direction and the flip origin.
     */
    private int resolveCloseResult(boolean flag) {
        CloseType closeType = determineCloseType();

        if (!flipAnimator.doublePage) {
            return closeToResult(closeType);
        }

        return closeToResult(closeType);
    }

    /**
     * Clamps a point into the view's current size; in a 1080 by 1920 view, (-5, 2000) becomes (0,
     * 1920). Before layout the size is 0, so every point clamps to (0, 0).
     */
    private PointF clampPoint(float x, float y) {
        PointF point;

        point = new PointF(x, y);

        if (0.0f > x) {
            point.x = 0.0f;
        }
        else if (getWidth() < x) {
            point.x = (float) getWidth();
        }

        if (0.0f > y) {
            point.y = 0.0f;
        }
        else if (getHeight() < y) {
            point.y = (float)getHeight();
        }

        return point;
    }

    /**
     * Enters Begin and tells the listener through onPageAnimationEnd. It then runs one update
     * step, which attaches the curl views and moves to Flipping, and posts the ticker unless one
     * is already pending.
     */
    private void beginFlip() {
        // A pending ticker means an earlier flip is still running; ending it first reports its
        // result before the new flip starts.
        if (tickerPosted) {
            endFlip();
        }

        currentState = PageFlipCurrentState.PageFlipCurrentStateBegin;

        PageAnimationListener listener = animationListener;
        if (listener != null) {
            listener.onPageAnimationEnd();
        }

        updateFlipState();

        if (!tickerPosted) {
            tickerPosted = true;

            postDelayed(ticker, PageFlipView.TICK_INTERVAL);
        }
    }

    /**
     * Full display size in pixels, used only until onSizeChanged supplies the view's real size.
     */
    private RectF screenBounds() {
        Context ctx = getContext();
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Full screen size in pixels
        return new RectF(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Both views show the incoming page. Nothing is built without an incoming page, and
     * addViewsToContainer then adds nothing.
     */
    private void setupCurlViews() {
        if (incomingBitmap != null) {
            curlView  = new PageCurlView(getContext(), viewBounds, flipAnimator, incomingBitmap, pageView);
            behindView = new BehindPageView(getContext(), viewBounds, flipAnimator, incomingBitmap, pageView);
        }
    }

    /**
     * Single-page mode with the left close type; both branches build views that show the incoming
     * page.
     */
    private void setupLeftOrigin() {
        if (     (flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromLeftTop)
              || (flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromLeft)
              || (flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromLeftBottom)
        ) {
            setupCurlViews();
        }
        else {
            buildViews();
        }
    }

    private void setupRightOrigin() {
        if (     (flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromRightTop)
              || (flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromRight)
              || (flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromRightBottom)
        ) {
            setupCurlViews();
        }
        else {
            buildViews();
        }
    }

    private void buildViews() {
        if (incomingBitmap != null) {
            curlView   = new PageCurlView(getContext(), viewBounds, flipAnimator, incomingBitmap, pageView);
            behindView = new BehindPageView(getContext(), viewBounds, flipAnimator, incomingBitmap, pageView);
        }
    }

    /**
     * Spread mode with the left close type. A flip from the left edge curls the incoming page over
     * the current one, which goes behind. Any other origin curls the current page away to reveal
     * the incoming one.
     */
    private void setupLeftFlip() {
        boolean flag = ((     flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromLeftTop)
                        ||(   flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromLeft
                            ||flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromLeftBottom)
                        );

        if (flag) {
            if (incomingBitmap != null) {
                buildViewsSwapped();
            }
        }
        else {
            if (incomingBitmap != null) {
                buildViewsWithCurrent();
            }
        }
    }

    private void buildViewsWithCurrent() {
        curlView   = new PageCurlView(getContext(), viewBounds, flipAnimator, currentBitmap, pageView);
        behindView = new BehindPageView(getContext(), viewBounds, flipAnimator, incomingBitmap, pageView);
    }

    /**
     * currentBitmap becomes the incoming page here, before the flip is decided. attachViews has
     * already saved the old page in outgoingBitmap, so a cancelled flip can restore it.
     */
    private void buildViewsSwapped() {
        curlView   = new PageCurlView(getContext(), viewBounds, flipAnimator, incomingBitmap, pageView);
        behindView = new BehindPageView(getContext(), viewBounds, flipAnimator, currentBitmap, pageView);

        currentBitmap = incomingBitmap;
    }

    /**
     * Mirror of setupLeftFlip for the right close type: origins on the right edge use the swapped
     * views.
     */
    private void setupRightFlip() {
        boolean flag = ((     flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromRightTop)
                ||(   flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromRight
                || flipAnimator.flipOrigin == PageFlipOrigin.PageFlipFromRightBottom)
        );

        if (flag) {
            if (incomingBitmap != null) {
                buildViewsSwapped();
            }
        }
        else {
            if (incomingBitmap != null) {
                buildViewsWithCurrent();
            }
        }
    }

    /**
     * Lets the animator recompute the curl from its latest points, then redraws.
     */
    private void refreshFlip() {
        flipAnimator.updateCurlState();
        invalidate();
    }

    /**
     * One animation step, called by beginFlip and then repeatedly. The animator moves toward
     * touchPoint, and its second argument is true only while the state is Flipping.
     */
    final void updateFlipState() {
        boolean flag;

        flag = flipAnimator.updateAnimation(touchPoint, currentState == PageFlipCurrentState.PageFlipCurrentStateFlipping);

        // When the animator reports no further movement and the flip has been decided, the flip is
        // ended, the curl views are removed and the view is redrawn. In any other state the step
        // goes on.
        if (flag == false) {
            if ((currentState == PageFlipCurrentState.PageFlipCurrentStateCompleted)
                    || (currentState == PageFlipCurrentState.PageFlipCurrentStateCancelled)) {
                endFlip();
                detachViews();
                invalidate();

                return;
            }
        }
        // The first step after beginFlip adds the curl views and switches to Flipping, so later
        // steps only refresh.
        if (currentState == PageFlipCurrentState.PageFlipCurrentStateBegin) {
            attachViews();
            currentState = PageFlipCurrentState.PageFlipCurrentStateFlipping;
        }

        refreshFlip();
    }

    /**
     * doublePage false uses the origin-based setup that shows the incoming page on both views.
     * true uses the spread setup, which may swap the current page.
     */
    private void configureFlipOrigin(CloseType closeType) {
        if (!flipAnimator.doublePage) {
            if (CloseType.RightCloseType == closeType) {
                setupRightOrigin();
            } else if (CloseType.LeftCloseType == closeType) {
                setupLeftOrigin();
            }
        } else if (CloseType.RightCloseType == closeType) {
            setupRightFlip();
        } else if (CloseType.LeftCloseType == closeType) {
            setupLeftFlip();
        }
    }

    /**
     * The behind view is added first so the curl view is drawn above it; neither is added unless
     * both exist.
     */
    private void addViewsToContainer() {
        boolean flag = ((behindView != null)
                && (curlView != null));

        if (flag) {
            container.addView(behindView);
            container.addView(curlView);
        }
    }

    /**
     * Removes views left from a previous flip, then saves the current page as outgoingBitmap
     * before the setup may overwrite currentBitmap.
     */
    private void attachViews() {
        detachViews();
        outgoingBitmap = currentBitmap;

        int direction = (pageView != null) ? pageView.getDirection() : 0;
        CloseType closeType = CloseType.LeftCloseType;

        if(direction != 0) {
            closeType = CloseType.RightCloseType;
        }

        configureFlipOrigin(closeType);
        addViewsToContainer();
    }

    private void removeCurlView() {
        if (curlView != null) {
            container.removeView(curlView);
            curlView = null;
        }
    }

    private void detachViews() {
        removeCurlView();

        if (behindView != null) {
            container.removeView(behindView);
            behindView = null;
        }
    }

    /**
     * Single-page mode leaves the spine free. In spread mode, direction 0 pins the spine left and
     * any other direction pins it right. With a pinned spine, a flip on the spine's side has its
     * origin narrowed to the plain edge; PageFlipFromRightTop becomes PageFlipFromRight when
     * getFlipSide returns PageFlipFromRight.
     */
    private void updateFixedSpine() {
        int direction;

        direction = (pageView != null) ? pageView.getDirection() : 0;
        flipAnimator.fixedSpine = !flipAnimator.doublePage ? MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineFree
                                  : (direction == 0 ? MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft
                                                    : MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight);

        if (flipAnimator.fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight) {
            if (flipAnimator.getFlipSide() == PageFlipOrigin.PageFlipFromRight) {
                flipAnimator.flipOrigin = PageFlipOrigin.PageFlipFromRight;
            }
        }

        if (flipAnimator.fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft) {
            if (flipAnimator.getFlipSide() == PageFlipOrigin.PageFlipFromLeft) {
                flipAnimator.flipOrigin = PageFlipOrigin.PageFlipFromLeft;
            }
        }
    }

    /**
     * Returns to None. Only when a ticker was pending does it clear the flag, redraw and report
     * the swap-or-restore result, so repeated calls report once.
     */
    private void endFlip() {
        currentState = PageFlipCurrentState.PageFlipCurrentStateNone;

        if (tickerPosted) {
            tickerPosted = false;
            invalidate();

            notifyListener(resolveCloseResult(flipCompleted));
        }
    }

    // Returns 2 when the flip from the closing side completed, otherwise 0.
    private int finishFlipFromCloseSide() {
        Bitmap incoming = incomingBitmap;

        // Without an incoming page no bitmap changes and 0 is returned.
        if (incoming != null) {
            // Completed: the incoming page becomes current and both other slots are emptied.
            if (flipCompleted) {
                outgoingBitmap = null;
                currentBitmap = incoming;
                incomingBitmap = null;

                return 2;
            }

            // Cancelled: the page saved before the flip is shown again, which undoes any early
            // swap made in buildViewsSwapped.
            currentBitmap = outgoingBitmap;
            outgoingBitmap = null;
        }

        return 0;
    }

    // Returns 1 when the flip from the other side completed, otherwise 0.
    private int finishFlipFromOtherSide() {
        Bitmap incoming = incomingBitmap;

        if (incoming != null) {
            if (flipCompleted) {
                outgoingBitmap = null;
                currentBitmap = incoming;
                incomingBitmap = null;

                return 1;
            }

            currentBitmap = outgoingBitmap;
            outgoingBitmap = null;
        }

        return 0;
    }

    /**
     * Skipped while flipAnimator is still null, which is the case for the calls made from the
     * constructor. Afterwards it pushes the layout mode and bounds into the animator and
     * recomputes the spine.
     */
    private void applyFlipSettings() {
        PageFlipAnimator pfa = flipAnimator;

        if (pfa != null) {
            pfa.doublePage = doublePage;
            pfa.setPageBounds(viewBounds);
            updateFixedSpine();
        }
    }

    /**
     * Replaces the shown page directly, outside any flip, and reports 3 to the listener.
     */
    public void setCurrentBitmap(Bitmap b) {
        currentBitmap = b;
        invalidate();
        notifyListener(3);
    }

    /**
     * Also called by onSizeChanged, so the animator's page bounds follow the view size.
     */
    public void setViewBounds(RectF bounds) {
        viewBounds = bounds;
        applyFlipSettings();
    }

    public void setAnimationListener(PageAnimationListener listener) {
        animationListener = listener;
    }

    public void setDoublePage(boolean flag) {
        if(true == flag)
            doublePage = false;
        else
            doublePage = true;

        applyFlipSettings();
    }

    /**
     * Turns the page without a curl. If a flip is in progress it is cancelled instead:
     * flipCompleted is cleared so endFlip restores the old page, the curl views are removed, 3 is
     * reported and false is returned.
     */
    public boolean startFlipAnimation() {
        boolean flag = false;

        if (PageFlipCurrentState.PageFlipCurrentStateNone != currentState) {
            flipCompleted = false;

            endFlip();
            detachViews();

            invalidate();
            notifyListener(3);

            return flag;
        }

        // The swap happens at once, and the fade only hides it. An overlay ImageView showing the
        // old page is added at full size (-1 is MATCH_PARENT) and faded from opaque to
        // transparent, with endListener told when it ends.
        if (incomingBitmap != null) {
            outgoingBitmap = currentBitmap;
            currentBitmap = incomingBitmap;
            incomingBitmap = null;

            if (true == isShown()) {
                animImageView = new ImageView(getContext());
                animImageView.setImageBitmap(outgoingBitmap);
                animImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                container.addView(animImageView, -1, -1);

                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setAnimationListener(endListener);
                anim.setDuration(FADE_DURATION);
                animImageView.startAnimation(anim);
            }
            else {
                notifyListener(3);
            }

            flag = true;
        }
        else {
            // No incoming page: 0 is reported and nothing changes.
            notifyListener(0);
        }

        return flag;
    }

    /**
     * Takes the clamped point only while Flipping, for the next update step to use, and returns
     * whether it was taken.
     */
    public boolean moveTouch(float x, float y) {
        boolean flag = false;
        float newX = 0.0f;
        float newY = 0.0f;

        PointF pt = clampPoint(x, y);
        newX = pt.x;
        newY = pt.y;

        if (PageFlipCurrentState.PageFlipCurrentStateFlipping == currentState) {
            touchPoint = new PointF(newX, newY);
            flag = true;
        }

        return flag;
    }

    public void setIncomingBitmap(Bitmap bitmap) {
        incomingBitmap = bitmap;
    }

    public boolean isTicking() {
        return tickerPosted;
    }

    /**
     * Starts a flip at a clamped point. Returns false when there is no current page or when the
     * animator finds no flip origin at the point; in the second case a running flip is ended
     * first.
     */
    public boolean startDrag(float x, float y) {
        float newX = 0.0f;
        float newY = 0.0f;
        PageFlipOrigin origin = PageFlipOrigin.PageFlipFromNowhere;


        PointF pt = clampPoint(x, y);
        newX = pt.x;
        newY = pt.y;

        if ((currentBitmap == null)) {
            return false;
        }

        PointF newPoint  = new PointF(newX, newY);

        origin = flipAnimator.pickFlipOrigin(newPoint);
        if ((currentState == PageFlipCurrentState.PageFlipCurrentStateFlipping)
                && (origin == PageFlipOrigin.PageFlipFromNowhere)) {
            endFlip();
            invalidate();

            return false;
        }
        else if (origin == PageFlipOrigin.PageFlipFromNowhere) {
            return false;
        }

        touchPoint = newPoint;

        // Any earlier flip is settled before its origin and spine are replaced.
        endFlip();

        flipAnimator.flipOrigin = origin;
        updateFixedSpine();
        // The animator's points are reset to the grab position and updated once before beginFlip,
        // so the first step starts from there.
        flipAnimator.resetPoints(touchPoint);
        flipAnimator.updateAnimation(touchPoint, (currentState == PageFlipCurrentState.PageFlipCurrentStateFlipping) ? true : false);

        beginFlip();

        return true;
    }

    /**
     * Programmatic turn: it grabs the corner on the close side, drags it a quarter page width
     * inward, then decides the flip at once with completeFlip. With viewBounds.left 0, pageWidth
     * 800 and a corner width fW of 80, a left close type grabs x = 40 and moves touchPoint.x to
     * 240; y starts fH/2 above the bottom and rises 1.
     */
    public boolean animateForward() {
        boolean flag = false;

        if (incomingBitmap == null) {
            notifyListener(0);
            return false;
        }

        int direction = (pageView != null) ? pageView.getDirection() : 0;
        CloseType closeType = CloseType.LeftCloseType;

        if (direction != 0) {
            closeType = CloseType.RightCloseType;
        }

        float fW = flipAnimator.pageWidth * flipAnimator.cornerRatio;
        float fH = flipAnimator.pageHeight * flipAnimator.cornerRatio;
        float X = flipAnimator.pageWidth / TOUCH_TARGET_SCALE;
        PointF phyPoint = new PointF();

        if (CloseType.LeftCloseType == closeType) {
            phyPoint.x = viewBounds.left + (fW / 2.0f);
        }
        else {
            phyPoint.x = viewBounds.right - (fW / 2.0f);
        }

        phyPoint.y = viewBounds.bottom - (fH / 2.0f);

        try {
            // A new grab is made only when no ticker is pending; otherwise the running flip's
            // touchPoint is moved.
            if (!tickerPosted) {
                startDrag(phyPoint.x, phyPoint.y);
            }

            if (CloseType.LeftCloseType == closeType) {
                touchPoint.x += X;
            }
            else {
                touchPoint.x -= X;
            }

            touchPoint.y += DRAG_OFFSET;
            updateFlipState();
            completeFlip();

            flag = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            completeFlip();
            endFlip();
            flag = true;
        }

        return flag;
    }

    /**
     * Mirror of animateForward: it grabs the corner on the opposite side and drags it inward by
     * the same quarter page width.
     */
    public boolean animateBackward() {
        boolean flag = false;

        if (incomingBitmap == null) {
            notifyListener(0);
            return false;
        }

        int direction = (pageView != null) ? pageView.getDirection() : 0;
        CloseType closeType = CloseType.LeftCloseType;

        if (direction != 0) {
            closeType = CloseType.RightCloseType;
        }

        float fW = flipAnimator.pageWidth * flipAnimator.cornerRatio;
        float fH = flipAnimator.pageHeight * flipAnimator.cornerRatio;
        float X = flipAnimator.pageWidth / TOUCH_TARGET_SCALE;
        PointF phyPoint = new PointF();

        if (CloseType.LeftCloseType == closeType) {
            phyPoint.x = viewBounds.right - (fW / 2.0f);
        }
        else {
            phyPoint.x = viewBounds.left + (fW / 2.0f);
        }

        phyPoint.y = viewBounds.bottom - (fH / 2.0f);

        try {
            if (!tickerPosted) {
                startDrag(phyPoint.x, phyPoint.y);
            }

            if (CloseType.LeftCloseType == closeType) {
                touchPoint.x -= X;
            }
            else {
                touchPoint.x += X;
            }

            touchPoint.y += DRAG_OFFSET;
            updateFlipState();
            completeFlip();

            flag = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            completeFlip();
            endFlip();
            flag = true;
        }

        return flag;
    }

    /**
     * Ends a drag as not completed. flipCompleted is set false and nothing in this method changes
     * it, so the end point is computed for a fall-back and the state becomes Cancelled. The
     * listener gets true, endFlip restores the old page and the curl views are removed. Always
     * returns false.
     */
    public boolean finishDrag() {
        flipCompleted = false;
        flipAnimator.tryStartFlip(false);

        touchPoint = flipAnimator.computeEndPoint(flipCompleted);

        currentState = flipCompleted ? PageFlipCurrentState.PageFlipCurrentStateCompleted : PageFlipCurrentState.PageFlipCurrentStateCancelled;

        PageAnimationListener listener = animationListener;
        if (listener != null) {
            listener.onPageAnimationFlag((currentState == PageFlipCurrentState.PageFlipCurrentStateCancelled) ? true: false);
        }

        endFlip();
        detachViews();
        postInvalidate();

        return flipCompleted;
    }

    /**
     * Decides the drag by the animator's threshold, sets the end point and the Completed or
     * Cancelled state, and tells the listener true when cancelled. tickerPosted stays set; the
     * flip ends in a later updateFlipState call, once the animator reports no more movement.
     */
    public boolean completeFlip() {
        boolean flag;

        flag = flipAnimator.isPastThreshold();
        flipCompleted = flag;

        flipAnimator.tryStartFlip(flag);
        touchPoint  = flipAnimator.computeEndPoint(flipCompleted);
        currentState = flipCompleted ? PageFlipCurrentState.PageFlipCurrentStateCompleted : PageFlipCurrentState.PageFlipCurrentStateCancelled;

        PageAnimationListener listener = animationListener;
        if (listener != null) {
            listener.onPageAnimationFlag((currentState == PageFlipCurrentState.PageFlipCurrentStateCancelled) ? true: false);
        }

        return flipCompleted;
    }

    /**
     * Stretches the current page over the whole view with bitmap filtering. The lock makes drawing
     * wait for other code holding the same bitmap's monitor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap current;

        super.onDraw(canvas);

        current = currentBitmap;

        if (current != null) {
            synchronized (current) {
                srcRect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
                dstRect.set(0, 0, getWidth(), getHeight());
                paint.reset();
                paint.setFilterBitmap(true);
                canvas.drawBitmap(currentBitmap, srcRect, dstRect, paint);
            }
        }
    }

    /**
     * Replaces the screen-sized bounds from the constructor with the view's real size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        RectF bounds;

        bounds = new RectF(0, 0, w, h);
        setViewBounds(bounds);
    }

	/**
	 * Flip lifecycle values held in currentState.
	 */
	public enum PageFlipCurrentState {
		PageFlipCurrentStateNone,
		PageFlipCurrentStateBegin,
		PageFlipCurrentStateFlipping,
		PageFlipCurrentStateCancelled,
		PageFlipCurrentStateCompleted,
		PageFlipCurrentStateReady
	}
}
