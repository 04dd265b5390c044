/*
 * Computes the on-screen geometry of a page being curled by a drag inside pageBounds. A drag
 * begins with resetPoints, and updateAnimation eases animatedPoint toward each new touch over 400
 * ms. updateCurlState then turns animatedPoint into fold, corner and center points stored in
 * mainState, backState and the curl edge pairs. pickFlipOrigin classifies a touch into an edge or
 * corner, and tryStartFlip turns an edge start into a corner start and restarts the points from
 * the drawn corner. The fold is computed against the bottom-right corner of the bounds after
 * computeFlipPoint mirrors the input and records mirrorX and mirrorY, which updateCurlState uses
 * to mirror its results back. isPastThreshold and computeEndPoint decide whether the flip should
 * finish and where it should land.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import jp.co.dalvozo.mcbook.sheet.animation.PageFlipAnimator.MCBVPageFlipFixedSpine;
import jp.co.dalvozo.mcbook.sheet.animation.PageFlipAnimator.PageFlipOrigin;

class PageFlipAnimator {

    /**
     * Gates the Log.d calls in computeEndPoint; while it is false nothing is logged.
     */
    private boolean logEnabled = false;

    /**
     * Wall-clock time of the previous updateAnimation call, from which the next call measures its
     * elapsed delta.
     */
    private long lastTimeMillis = 0;

    /**
     * When true, pageWidth is the full width of pageBounds; when false, setPageBounds halves it
     * and the curl pivots on the horizontal middle of the bounds instead of the left edge.
     */
    public boolean doublePage;

    /**
     * イベントの開始点
     */
    private final PointF startPoint = new PointF();

    /**
     * Latest raw touch position; isStationary compares it with startPoint and isPastThreshold
     * tests its x.
     */
    private final PointF currentPoint = new PointF();
    /**
     * Eased position moving from fromPoint toward toPoint; updateCurlState and tryStartFlip read
     * this, not the raw touch.
     */
    private final PointF animatedPoint = new PointF();

    /**
     * fromPoint stays fixed from the last reset while toPoint follows every new touch, so the
     * easing chases a moving target.
     */
    private final PointF fromPoint = new PointF();
    private final PointF toPoint = new PointF();
    /**
     * Fraction from 0 to 1 of the 400 ms easing window that has elapsed.
     */
    private float progress = 0f;

    /**
     * With its default factor this maps t to 1-(1-t)^2, so early frames move fastest.
     */
    private final Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Held by reference; changing the rectangle from outside without calling setPageBounds leaves
     * pageWidth and pageHeight at their old values.
     */
    public RectF pageBounds;
    float pageWidth;
    float pageHeight;
    /**
     * Which side is held fixed; it changes how computeFlipPoint mirrors, which starts tryStartFlip
     * accepts and where computeEndPoint sends the page.
     */
    public MCBVPageFlipFixedSpine fixedSpine = MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineFree;
    /**
     * Set during each updateCurlState by computeFlipPoint or computeFixedSpineFlip, and read at
     * the end of updateCurlState to mirror the results back to the real orientation.
     */
    private boolean mirrorY = false;
    private boolean mirrorX = false;

    /**
     * Fraction of pageWidth and pageHeight that counts as an edge band in pickFlipOrigin.
     */
    float cornerRatio;

    /**
     * doublePage is assigned before setPageBounds because setPageBounds reads it to decide whether
     * to halve pageWidth. flipOrigin starts at the bottom-right corner and cornerRatio at 0.1, so
     * the geometry methods have values before the first touch.
     */
    public PageFlipAnimator(RectF bounds, boolean isDoublePage) {
        doublePage = isDoublePage;

        setPageBounds(bounds);
        flipOrigin = PageFlipOrigin.PageFlipFromRightBottom;
        cornerRatio = 0.1f;
        mainState = new CurlPageFlipPoints(this);
        backState = new CurlPageFlipPoints(this);
        new CurlPageFlipPoints(this);
        new CurlPageFlipPoints(this);
        curlEdgeA = new CurlPageFlipPair(this);
        curlEdgeB = new CurlPageFlipPair(this);
        curlEdgeC = new CurlPageFlipPair(this);
        new CurlPageFlipPair(this);
    }

    /**
     * 背が固定されている側からめくる場合のページフリップの点座標
     */
    private PointF computeFixedSpineFlip(PointF inputPoint, PointF xPoint, PageFlipOrigin side, boolean _fixedSpine, boolean _splitMode) {
        // Left-side starts are worked in their own frame with the pivot on the left edge;
        // right-side starts are mirrored horizontally and pivot at left + pageWidth. A finger
        // below the start point is mirrored vertically, so the math below only has to handle an
        // upward drag.
        boolean flipX = false;
        boolean flipY = false;
        boolean flipped = false;

        if (side == PageFlipOrigin.PageFlipFromLeft || side == PageFlipOrigin.PageFlipFromLeftTop || side == PageFlipOrigin.PageFlipFromLeftBottom) {
            flipped = true;
        } else {
            flipX = true;
        }
        if (inputPoint.y > xPoint.y) {
            flipY = true;
        }

        // workBase is the bottom of the pivot column and workRef its mid-height, so mirroring
        // about workRef flips both points within the page's vertical span.
        float fX = pageBounds.left;
        float fY;
        PointF workBase;
        if (flipped) {
            fY = pageBounds.top + pageBounds.height();
            workBase = new PointF(fX, fY);
            fX = pageBounds.left;
            fY = pageBounds.top + pageBounds.height() * .5f;
        } else {
            fX = pageBounds.left + pageWidth;
            fY = pageBounds.top + pageBounds.height();
            workBase = new PointF(fX, fY);
            fX = pageBounds.left + pageWidth;
            fY = pageBounds.top + pageBounds.height() * .5f;
        }
        PointF workRef = new PointF(fX, fY);

        {

            PointF local1 = toLocalPoint(xPoint, workRef);
            PointF local2 = toLocalPoint(inputPoint, workRef);

            if (flipX) {
                local1.x = -local1.x;
                local2.x = -local2.x;
            }

            if (flipY) {
                local1.y = -local1.y;
                local2.y = -local2.y;
            }

            xPoint = toScreenPoint(local1, workRef);
            inputPoint = toScreenPoint(local2, workRef);

        }
        // workBase の真上で xPoint と同じ高さにある点から見た inputPoint
        PointF c = toLocalPoint(xPoint, workBase);
        c.x = 0;
        PointF b = toLocalPoint(inputPoint, toScreenPoint(c, workBase));
        PointF baseLocal = toLocalPoint(inputPoint, workBase);
        // fX is where the fold meets the bottom line, measured from workBase: the drag's
        // horizontal reach minus the finger height times the drag slope. For example, |b.x| = 100,
        // |b.y| = 20 and a finger 50 above the base give 100 - 50*20/100 = 90. A zero reach skips
        // the division and leaves fX at 0.
        fX = Math.abs(b.x) - (Math.abs(b.x) == 0f ? 0f : Math.abs(baseLocal.y) * Math.abs(b.y) / Math.abs(b.x));

        PointF bharPoint = new PointF(fX, 0);
        // Clamped to 0..pageWidth so the fold point stays on the page's bottom edge.
        if (bharPoint.x < 0) {
            bharPoint.x = 0;
        }
        if (bharPoint.x > pageWidth) {
            bharPoint.x = pageWidth;
        }
        PointF bhar = toScreenPoint(bharPoint, workBase);

        PointF inDe = toLocalPoint(inputPoint, bhar);
        // Doubling the finger's angle around the fold point reflects the bottom edge across the
        // fold line, so a finger at 45 degrees puts the corner straight up. The radius pageWidth -
        // bharPoint.x is the length of bottom edge beyond the fold.
        double RotDegree = Math.atan2(inDe.y, inDe.x) * 2;
        float tX = (float) (Math.cos(RotDegree) * (pageWidth - bharPoint.x));
        float tY = (float) (Math.sin(RotDegree) * ((pageWidth) - bharPoint.x));
        inDe = new PointF(tX, tY);
        PointF inPos = toScreenPoint(inDe, bhar);
        // Right-side starts, worked with the pivot at left + pageWidth, are shifted left by
        // pageWidth.
        if (!flipped) {
            inPos.x -= pageWidth;
        }

        // Records the flips so updateCurlState mirrors its outputs the same way.
        mirrorY = flipY;
        mirrorX = flipX;

        return inPos;
    }

    /**
     * True while the touch has not moved since the reset; isPastThreshold counts that as past.
     */
    private boolean isStationary() {
        return startPoint.equals(currentPoint);
    }

    /**
     * base を原点とし、y 軸を上向きにした相対座標
     */
    public PointF toLocalPoint(PointF point, PointF base) {
        // Example: point (110, 40) with base (100, 100) gives (10, 60), and toScreenPoint turns it
        // back into (110, 40).
        return new PointF(point.x - base.x, -(point.y - base.y));
    }

    /**
     * めくり始めの位置に合わせて反転したページフリップの点座標
     */
    public PointF computeFlipPoint(PointF inputPoint, PointF xPoint, PageFlipOrigin side, boolean _fixedSpine, boolean _splitMode) {
        boolean flipY = false;
        // isCorner is true for every origin except plain Left and Right, PageFlipFromNowhere
        // included.
        boolean isCorner = side != PageFlipOrigin.PageFlipFromLeft && side != PageFlipOrigin.PageFlipFromRight;
        boolean flipX = side == PageFlipOrigin.PageFlipFromLeft
                || side == PageFlipOrigin.PageFlipFromLeftTop
                || side == PageFlipOrigin.PageFlipFromLeftBottom;

        // A plain edge start on the fixed side skips the mirroring below and uses the fixed-spine
        // fold.
        if (fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft
                && side == PageFlipOrigin.PageFlipFromLeft) {
            return computeFixedSpineFlip(inputPoint, xPoint, side, _fixedSpine, _splitMode);
        }
        if (fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight
                && side == PageFlipOrigin.PageFlipFromRight) {
            return computeFixedSpineFlip(inputPoint, xPoint, side, _fixedSpine, _splitMode);
        }
        // After this toggle a Left spine never mirrors horizontally and a Right spine always does;
        // only a free spine mirrors by start side.
        if (fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft && flipX
                || fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight && !flipX) {
            flipX = !flipX;
        }
        // Top corners always mirror vertically; an edge start mirrors only when the finger is
        // below the start point.
        if (isCorner
                ? side == PageFlipOrigin.PageFlipFromLeftTop || side == PageFlipOrigin.PageFlipFromRightTop
                : inputPoint.y > xPoint.y) {
            flipY = true;
        }

        PointF mirroredStart = mirrorPoint(xPoint, flipY, flipX);
        PointF mirroredInput = mirrorPoint(inputPoint, flipY, flipX);
        PointF result;
        // Corner starts use the mirrored finger directly as the page corner.
        if (isCorner) {
            result = new PointF(mirroredInput.x, mirroredInput.y);
        } else {
            // 辺の途中からめくる場合は右下の角を基準に回転させる
            PointF corner = new PointF(pageBounds.left + pageBounds.width(), pageBounds.top + pageBounds.height());
            // c.y is the start's height above the bottom-right corner, and b is the finger
            // relative to the right-edge point at that height. rotation equals 2*angle - 3*PI/2;
            // for a straight leftward drag angle is PI and rotation is PI/2, so the result drops
            // by c.y and a horizontal drag puts the corner on the bottom edge below the finger.
            PointF c = toLocalPoint(mirroredStart, corner);
            c.x = 0;
            PointF b = toLocalPoint(mirroredInput, toScreenPoint(c, corner));
            double angle = Math.atan2(b.y, b.x);
            double rotation = angle - (Math.PI - angle + Math.PI / 2);
            result = new PointF((float) Math.abs(Math.cos(rotation) * c.y), (float) Math.abs(Math.sin(rotation) * c.y));
            result.x = mirroredInput.x - result.x;
            result.y = mirroredInput.y + result.y;
        }

        mirrorY = flipY;
        mirrorX = flipX;

        return result;
    }

    /**
     * pageBounds 内で上下・左右を反転した座標
     */
    public PointF mirrorPoint(PointF point, boolean flipY, boolean flipX) {
        // Reflects within the bounds: with left 0 and width 200, x = 30 becomes 170. Applying it
        // twice returns the original point, which updateCurlState relies on.
        float x;
        if (flipX) {
            x = pageBounds.width() - (point.x - pageBounds.left) + pageBounds.left;
        } else {
            x = point.x;
        }
        float y;
        if (flipY) {
            y = pageBounds.height() - (point.y - pageBounds.top) + pageBounds.top;
        } else {
            y = point.y;
        }
        return new PointF(x, y);
    }

    /**
     * Collapses the corner variants to Left or Right and passes PageFlipFromNowhere through.
     */
    public PageFlipOrigin getFlipSide() {

        if (flipOrigin == PageFlipOrigin.PageFlipFromNowhere) {
            return PageFlipOrigin.PageFlipFromNowhere;
        } else if (flipOrigin == PageFlipOrigin.PageFlipFromRight || flipOrigin == PageFlipOrigin.PageFlipFromRightTop || flipOrigin == PageFlipOrigin.PageFlipFromRightBottom) {
            // Rightを返す
            return PageFlipOrigin.PageFlipFromRight;
        } else {
            // 上記以外ならLeftを返す
            return PageFlipOrigin.PageFlipFromLeft;
        }
    }

    /**
     * Starts a new drag at pos: all tracked points coincide and progress restarts, so isStationary
     * holds until the touch moves.
     */
    public void resetPoints(PointF pos) {
        startPoint.set(pos.x, pos.y);
        currentPoint.set(pos.x, pos.y);
        animatedPoint.set(pos.x, pos.y);
        fromPoint.set(pos.x, pos.y);
        toPoint.set(pos.x, pos.y);
        progress = 0;
    }

    /**
     * A drag that has not moved counts as past. Otherwise a left-side start must move right of
     * left + pageWidth/4, and any other start left of right - pageWidth/4. For example, bounds
     * 0..800 in single-page mode give pageWidth 400, so a right start passes below x = 700. In
     * double-page mode both fixed spines use this same test, and a free spine returns false once
     * moved.
     */
    public boolean isPastThreshold() {
        if (isStationary()) {
            return true;
        }

        if (doublePage) {
            if (fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft) {
                switch (flipOrigin) {
                    case PageFlipFromLeftTop:
                    case PageFlipFromLeftBottom:
                    case PageFlipFromLeft:
                        return currentPoint.x > pageBounds.left + pageWidth / 4.0f;
                    default:
                        return currentPoint.x < pageBounds.left + pageBounds.width() - pageWidth / 4.0f;
                }
            } else if (fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight) {
                switch (flipOrigin) {
                    case PageFlipFromLeftTop:
                    case PageFlipFromLeftBottom:
                    case PageFlipFromLeft:
                        return currentPoint.x > pageBounds.left + pageWidth / 4.0f;
                    default:
                        return currentPoint.x < pageBounds.left + pageBounds.width() - pageWidth / 4.0f;
                }
            } else {
                return false;
            }
        } else {
            switch (flipOrigin) {
                case PageFlipFromLeftTop:
                case PageFlipFromLeftBottom:
                case PageFlipFromLeft:
                    return currentPoint.x > pageBounds.left + pageWidth / 4.0f;
                default:
                    return currentPoint.x < pageBounds.left + pageBounds.width() - pageWidth / 4.0f;
            }
        }
    }

    /**
     * pageWidth is the full bounds width in double-page mode and half of it otherwise, so
     * doublePage must already be set.
     */
    public void setPageBounds(RectF pageBounds) {
        this.pageBounds = pageBounds;
        pageWidth = pageBounds.width();
        pageHeight = this.pageBounds.height();
        if (!doublePage) {
            pageWidth = pageWidth / 2;
        }
    }

    /**
     * Every call moves toPoint to the new touch; a reset call also pins fromPoint there and
     * restarts progress. Otherwise progress grows by elapsed ms / 400, so a call 100 ms after the
     * reset gives 0.25, eased to 0.4375, which places animatedPoint 43.75% of the way. Returns
     * false once the window is used up and true otherwise.
     */
    public boolean updateAnimation(PointF point, boolean reset) {

        currentPoint.set(point.x, point.y);
        toPoint.set(point.x, point.y);

        // The delta is measured from the previous call of either kind; if no reset call came
        // first, lastTimeMillis is 0 and progress clamps to 1 at once.
        long now = System.currentTimeMillis();
        long delta = now - lastTimeMillis;
        lastTimeMillis = now;

        if (reset) {
            animatedPoint.x = currentPoint.x;
            animatedPoint.y = currentPoint.y;

            fromPoint.set(point.x, point.y);
            progress = 0f;

        } else {

            // 400ms で fromPoint から toPoint まで移動する
            progress += delta / 400.f;
            if (progress > 1f) {
                progress = 1f;
            }

            float value = interpolator.getInterpolation(progress);

            animatedPoint.x = fromPoint.x * (1f - value) + toPoint.x * value;
            animatedPoint.y = fromPoint.y * (1f - value) + toPoint.y * value;

            if (progress >= 1f) {
                return false;
            }
        }

        return true;
    }

    /**
     * Accepts only plain edge starts: Left or Right in single-page mode, and in double-page mode
     * Right for a Left spine or Left for a Right spine. Corner starts, Nowhere and a free
     * double-page spine are refused and leave flipOrigin unchanged. An accepted edge becomes its
     * top corner when animatedPoint is below startPoint on screen, and its bottom corner
     * otherwise.
     */
    public boolean tryStartFlip(boolean _quickLook) {
        final boolean supported;
        if (doublePage) {
            if (fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft) {
                switch (flipOrigin) {
                    case PageFlipFromRight:
                        supported = true;
                        flipOrigin = animatedPoint.y > startPoint.y
                                ? PageFlipOrigin.PageFlipFromRightTop
                                : PageFlipOrigin.PageFlipFromRightBottom;
                        break;
                    default:
                        supported = false;
                        break;
                }
            } else if (fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight) {
                switch (flipOrigin) {
                    case PageFlipFromLeft:
                        supported = true;
                        flipOrigin = animatedPoint.y > startPoint.y
                                ? PageFlipOrigin.PageFlipFromLeftTop
                                : PageFlipOrigin.PageFlipFromLeftBottom;
                        break;
                    default:
                        supported = false;
                        break;
                }
            } else {
                supported = false;
            }
        } else {
            switch (flipOrigin) {
                case PageFlipFromLeft:
                    supported = true;
                    flipOrigin = animatedPoint.y > startPoint.y
                            ? PageFlipOrigin.PageFlipFromLeftTop
                            : PageFlipOrigin.PageFlipFromLeftBottom;
                    break;
                case PageFlipFromRight:
                    supported = true;
                    flipOrigin = animatedPoint.y > startPoint.y
                            ? PageFlipOrigin.PageFlipFromRightTop
                            : PageFlipOrigin.PageFlipFromRightBottom;
                    break;
                default:
                    supported = false;
                    break;
            }
        }

        // All points restart from mainState.origin, the corner drawn by the last updateCurlState, so
        // the corner animation continues from what is on screen.
        if (supported) {
            startPoint.set(mainState.origin.x, mainState.origin.y);
            currentPoint.set(mainState.origin.x, mainState.origin.y);
            animatedPoint.set(mainState.origin.x, mainState.origin.y);
            fromPoint.set(mainState.origin.x, mainState.origin.y);
            toPoint.set(mainState.origin.x, mainState.origin.y);
            progress = 0f;
        }
        return supported;
    }

    /**
     * Bands are pageWidth*cornerRatio wide and pageHeight*cornerRatio tall. With bounds 0..800 by
     * 0..600 in single-page mode and ratio 0.1, left means x < 40, right x > 760, top y < 60 and
     * bottom y > 540, so (780, 580) is RightBottom and (400, 300) is Nowhere. Left is tested
     * before right, so overlapping bands resolve to the left side.
     */
    public PageFlipOrigin pickFlipOrigin(PointF pages) {
        PageFlipOrigin result;

        // 各辺から cornerRatio の範囲内にあるかどうかで開始位置を決める
        boolean isLeft = pages.x < pageBounds.left + pageWidth * cornerRatio;
        boolean isRight = pages.x > pageBounds.right - pageWidth * cornerRatio;
        boolean isTop = pages.y < pageBounds.top + pageHeight * cornerRatio;
        boolean isBottom = pages.y > pageBounds.bottom - pageHeight * cornerRatio;
        if (isLeft && isTop) {
            result = PageFlipOrigin.PageFlipFromLeftTop;
        } else if (isLeft && isBottom) {
            result = PageFlipOrigin.PageFlipFromLeftBottom;
        } else if (isLeft) {
            result = PageFlipOrigin.PageFlipFromLeft;
        } else if (isRight && isTop) {
            result = PageFlipOrigin.PageFlipFromRightTop;
        } else if (isRight && isBottom) {
            result = PageFlipOrigin.PageFlipFromRightBottom;
        } else if (isRight) {
            result = PageFlipOrigin.PageFlipFromRight;
        } else {
            result = PageFlipOrigin.PageFlipFromNowhere;
        }

        return result;
    }

    /**
     * Edge or corner the drag started from; tryStartFlip may replace an edge value with a corner
     * one.
     */
    public PageFlipOrigin flipOrigin;
    /**
     * Written by updateCurlState: mainState has its origin at the clamped finger, and backState
     * shares its fold but has its origin at the bounds' bottom-right corner.
     */
    public CurlPageFlipPoints mainState;
    public CurlPageFlipPoints backState;
    public CurlPageFlipPair curlEdgeA;
    public CurlPageFlipPair curlEdgeB;
    public CurlPageFlipPair curlEdgeC;

    public void updateCurlState() {
        mirrorY = false;
        mirrorX = false;

        // Gives the flip point in the mirrored frame and sets mirrorX and mirrorY for the end of
        // this method.
        PointF base = computeFlipPoint(animatedPoint, startPoint, flipOrigin, false, false);

        // The pivot is the bottom-left corner in double-page mode and left + pageWidth on the
        // bottom edge in single-page mode.
        PointF work = doublePage
                ? new PointF(pageBounds.left, pageBounds.top + pageHeight)
                : new PointF(pageBounds.left + pageWidth, pageBounds.top + pageHeight);

        // work から見たタッチポイントをページ幅の円内に収める
        PointF pPoint = toLocalPoint(base, work);
        double workDeg = Math.atan2(pPoint.y, pPoint.x);

        PointF dPoint = new PointF((float) (pageWidth * Math.cos(workDeg)), (float) (pageWidth * Math.sin(workDeg)));

        // dPoint has the same direction as pPoint, so these component clamps pull a point beyond
        // radius pageWidth back onto the circle: with radius 400, (300, 400) of length 500 becomes
        // (240, 320).
        if (Math.abs(pPoint.x) > Math.abs(dPoint.x)) {
            pPoint.x = dPoint.x;
        }
        if (Math.abs(pPoint.y) > Math.abs(dPoint.y)) {
            pPoint.y = dPoint.y;
        }
        dPoint = toScreenPoint(pPoint, work);

        // Negative local y means the point lies below the pivot's bottom line on screen.
        if (pPoint.y < 0f) {
            // 上側では上端からの対角線の長さの円内に収める
            PointF topWork = doublePage
                    ? new PointF(pageBounds.left, pageBounds.top)
                    : new PointF(pageBounds.left + pageWidth, pageBounds.top);

            float diagonal = (float) Math.sqrt(pageHeight * pageHeight + pageWidth * pageWidth);

            PointF topLocal = toLocalPoint(dPoint, topWork);
            double topDeg = Math.atan2(topLocal.y, topLocal.x);

            // limit lies at diagonal distance from the top pivot in the point's direction and is
            // re-expressed relative to work before the component clamps.
            PointF limit = new PointF((float) (diagonal * Math.cos(topDeg)), (float) (diagonal * Math.sin(topDeg)));
            limit = toLocalPoint(toScreenPoint(limit, topWork), work);

            if (Math.abs(pPoint.x) > Math.abs(limit.x)) {
                pPoint.x = limit.x;
            }

            if (Math.abs(pPoint.y) > Math.abs(limit.y)) {
                pPoint.y = limit.y;
            }

            dPoint = toScreenPoint(pPoint, work);
        }

        work = new PointF(pageBounds.left + pageBounds.width(), pageBounds.top + pageBounds.height());
        // The fold is the perpendicular bisector of the segment from the bottom-right corner to
        // the finger, built from that segment's midpoint.
        PointF pageTurnPoint = toLocalPoint(dPoint, work);
        float middleX = pageTurnPoint.x / 2;
        float middleY = pageTurnPoint.y / 2;
        pageTurnPoint = new PointF(middleX, middleY);

        float xPosX;
        float xPosY;

        // xPosX = mx + my*my/mx is where that bisector meets the bottom line: a finger at local
        // (-200, 100) gives midpoint (-100, 50) and xPosX = -125, which is 125 from both corner
        // and finger. A midpoint with x of 0 skips the division.
        float xOffset = 0.0f == pageTurnPoint.x ? 0.0f : pageTurnPoint.y * pageTurnPoint.y / pageTurnPoint.x;

        xPosX = pageTurnPoint.x + xOffset; // new x position

        xPosY = 0f; // new y position (should be 0)
        PointF newXPos = new PointF(xPosX, xPosY);

        pageTurnPoint = toScreenPoint(pageTurnPoint, work);
        newXPos = toScreenPoint(newXPos, work);

        PointF fingerLine = toLocalPoint(dPoint, newXPos);
        // Subtracting PI/2 turns the direction from the fold's bottom point to the finger a
        // quarter turn clockwise; newTouchPoint lies one pageHeight along it from the finger.
        workDeg = Math.atan2(fingerLine.y, fingerLine.x) - Math.PI / 2.0f;    // follow finger line
        PointF newTouchPoint;
        // At this angle cos is 0 and sin is 1 in exact math, so the point is placed straight above
        // dPoint without rounding.
        if (workDeg == -4.71238898038469) {  // -3π/2
            newTouchPoint = new PointF(dPoint.x, dPoint.y - pageHeight);
        } else {
            newTouchPoint = new PointF(
                    dPoint.x + (float) (pageHeight * Math.cos(workDeg)),
                    dPoint.y - (float) (pageHeight * Math.sin(workDeg))); // new touch point
        }

        PointF a2 = toLocalPoint(pageTurnPoint, newXPos);
        PointF a3 = toLocalPoint(newXPos, work);

        // Similar triangles along the fold give the height where it crosses the right edge: a rise
        // of |a2.y| per |a2.x| across, over the |a3.x| run back to the bottom-right corner.
        float xXPos = Math.abs(a2.x) == 0f ? 0.0f : Math.abs(a2.y) * Math.abs(a3.x) / Math.abs(a2.x);
        final PointF newwXPos = toScreenPoint(new PointF(0f, xXPos), work);

        // 上端と折り目の交点
        float leftX = a2.y == 0 ? 0 : Math.abs(a2.x) * pageHeight / Math.abs(a2.y);
        PointF pPointN = new PointF(newXPos.x - leftX, pageBounds.top); // leftmost point
        pPoint = new PointF(newXPos.x + leftX, pageBounds.top); // rightmost point

        // A touch point beyond the right edge means the fold meets the right edge at newwXPos
        // instead of the top edge, and the finger itself serves as topPoint.
        final boolean rightFlipped = (newTouchPoint.x > pageBounds.left + pageBounds.width());
        if (rightFlipped) {
            mainState.origin.set(dPoint.x, dPoint.y);
            mainState.corner.set(newXPos.x, newXPos.y);
            mainState.fold.set(newwXPos.x, newwXPos.y);
            mainState.topPoint.set(dPoint.x, dPoint.y);

        } else {
            // Otherwise the fold meets the top edge: at the right-hand candidate when the touch
            // point ends above the page, and at the left-hand one when it ends inside.
            if (newTouchPoint.y < pageBounds.top) {
                mainState.origin.set(dPoint.x, dPoint.y);
                mainState.corner.set(newXPos.x, newXPos.y);
                mainState.fold.set(pPoint.x, pPoint.y);
            } else {
                mainState.origin.set(dPoint.x, dPoint.y);
                mainState.corner.set(newXPos.x, newXPos.y);
                mainState.fold.set(pPointN.x, pPointN.y);
            }

            mainState.topPoint.set(newTouchPoint.x, newTouchPoint.y);
        }

        // angle is derived from workDeg - PI/2; offset and anchor keep their unmirrored values
        // until the mirror step.
        mainState.angle = 2 * Math.PI - (workDeg - Math.PI / 2.0f);
        mainState.offset.set(0f, -pageHeight);
        mainState.anchor.set(0, 1);

        PointF dp1;

        if (rightFlipped) {
            dp1 = new PointF(0, 0);
        } else {
            dp1 = toLocalPoint(mainState.topPoint, mainState.fold);
        }

        // The chain reduces to a midpoint: work equals mainState.corner and dp1 equals topPoint,
        // or fold when rightFlipped, so center lies halfway between the corner and that point.
        PointF a1 = toLocalPoint(mainState.corner, mainState.origin);

        work = toScreenPoint(a1, mainState.origin);
        dp1 = toScreenPoint(dp1, mainState.fold);
        dp1 = toLocalPoint(dp1, work);
        middleX = dp1.x / 2;
        middleY = dp1.y / 2;
        dp1 = new PointF(middleX, middleY);
        mainState.center = toScreenPoint(dp1, work);

        backState.angle = 0;
        backState.offset.set(0f, 0f);
        backState.anchor.set(0f, 0f);
        // topPoint is the top-right corner of the bounds unless the fold meets the right edge.
        backState.origin.set(pageBounds.left + pageBounds.width(), pageBounds.top + pageBounds.height());
        backState.corner.set(mainState.corner);
        backState.fold.set(mainState.fold);
        if (rightFlipped) {
            backState.topPoint.set(backState.origin);
        } else {
            backState.topPoint.set(pageBounds.left + pageBounds.width(), pageBounds.top);
        }

        {
            // Same midpoint construction as for mainState, between backState's corner and its
            // topPoint or fold.
            final PointF dp2;
            if (rightFlipped) {
                dp2 = new PointF(0, 0);
            } else {
                dp2 = toLocalPoint(backState.topPoint, backState.fold);
            }
            PointF a4 = toLocalPoint(backState.corner, backState.origin);

            work = toScreenPoint(a4, backState.origin);
            PointF xxxx = toScreenPoint(dp2, backState.fold);
            xxxx = toLocalPoint(xxxx, work);
            middleX = xxxx.x / 2;
            middleY = xxxx.y / 2;
            xxxx = new PointF(middleX, middleY);
            backState.center = toScreenPoint(xxxx, work);
        }

        // pageTurnPoint is now the on-screen midpoint between the bottom-right corner and the
        // finger, so curlEdgeB ends 3/4 of the way to the finger and curlEdgeA 5/8.
        PointF dd1 = toLocalPoint(dPoint, pageTurnPoint);
        dd1.x /= 2;
        dd1.y /= 2;
        dd1 = toScreenPoint(dd1, pageTurnPoint);

        curlEdgeB.startPoint = pageTurnPoint;
        curlEdgeB.endPoint = dd1;

        PointF dd2 = toLocalPoint(dPoint, pageTurnPoint);
        dd2.x /= 4;
        dd2.y /= 4;
        dd2 = toScreenPoint(dd2, pageTurnPoint);

        curlEdgeA.startPoint = pageTurnPoint;
        curlEdgeA.endPoint = dd2;

        // Each mirror shifts offset and anchor and reflects the angle, so mirroring on both axes
        // leaves the angle at its unmirrored value.
        if (mirrorX) {
            mainState.offset.x -= pageWidth;
            mainState.anchor.x = (float) (mainState.anchor.x + 1.0);
            mainState.angle = 2 * Math.PI - mainState.angle;
        }

        if (mirrorY) {
            mainState.offset.y = 0;
            mainState.anchor.y = 0;
            mainState.angle = 2 * Math.PI - mainState.angle;
        }

        // Points are reflected back with the same flags, and since mirrorPoint is its own inverse
        // this restores the real orientation. These fields receive new PointF objects, so
        // references taken earlier keep the old values.
        if (mirrorY || mirrorX) {
            mainState.origin = mirrorPoint(mainState.origin, mirrorY, mirrorX);
            mainState.corner = mirrorPoint(mainState.corner, mirrorY, mirrorX);
            mainState.fold = mirrorPoint(mainState.fold, mirrorY, mirrorX);
            mainState.topPoint = mirrorPoint(mainState.topPoint, mirrorY, mirrorX);
            mainState.center = mirrorPoint(mainState.center, mirrorY, mirrorX);

            backState.origin = mirrorPoint(backState.origin, mirrorY, mirrorX);
            backState.corner = mirrorPoint(backState.corner, mirrorY, mirrorX);
            backState.fold = mirrorPoint(backState.fold, mirrorY, mirrorX);
            backState.topPoint = mirrorPoint(backState.topPoint, mirrorY, mirrorX);
            backState.center = mirrorPoint(backState.center, mirrorY, mirrorX);

            curlEdgeB.startPoint = mirrorPoint(curlEdgeB.startPoint, mirrorY, mirrorX);
            curlEdgeB.endPoint = mirrorPoint(curlEdgeB.endPoint, mirrorY, mirrorX);
            curlEdgeA.startPoint = mirrorPoint(curlEdgeA.startPoint, mirrorY, mirrorX);
            curlEdgeA.endPoint = mirrorPoint(curlEdgeA.endPoint, mirrorY, mirrorX);
            curlEdgeC.startPoint = mirrorPoint(curlEdgeC.startPoint, mirrorY, mirrorX);
            curlEdgeC.endPoint = mirrorPoint(curlEdgeC.endPoint, mirrorY, mirrorX);
        }
    }

    /**
     * Delegates to the one-argument form, which recomputes pageWidth from doublePage.
     */
    public void setPageBounds(RectF pageBounds, boolean unused) {
        setPageBounds(pageBounds);
    }

    /**
     * 相対座標 (y 軸上向き) を base を原点とした画面座標に戻す
     */
    public PointF toScreenPoint(PointF point, PointF base) {
        return new PointF(point.x + base.x, base.y - point.y);
    }

    /**
     * Picks the x where a finished flip lands from the start side, doublePage and fixedSpine;
     * rightSide chooses between two targets per case, some a full width outside the bounds. y
     * comes from the start: the top edge for top corners, the bottom edge for bottom corners, and
     * startPoint.y otherwise. With a free spine and a RightBottom start in bounds 0..800 by
     * 0..600, rightSide true gives (0, 600).
     */
    public PointF computeEndPoint(boolean rightSide) {
        PointF endPoint = new PointF();
        switch (flipOrigin) {
            case PageFlipFromLeftTop:
            case PageFlipFromLeftBottom:
            case PageFlipFromLeft:
                if (doublePage && fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft
                        && flipOrigin != PageFlipOrigin.PageFlipFromLeft) {
                    if (logEnabled) Log.d("FlipForm : ", "Left-2P");
                    if (rightSide) {
                        endPoint.x = pageBounds.left + pageBounds.width();
                    } else {
                        endPoint.x = pageBounds.left - pageBounds.width();
                    }
                } else if (fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight) {
                    if (logEnabled) Log.d("FlipForm : ", "Right-Back");
                    if (rightSide) {
                        endPoint.x = pageBounds.left + pageBounds.width() * 2.f;
                    } else {
                        endPoint.x = pageBounds.left;
                    }
                } else {
                    if (logEnabled) Log.d("FlipForm : ", "Left-Other");
                    if (rightSide) {
                        endPoint.x = pageBounds.left + pageBounds.width();
                    } else {
                        endPoint.x = pageBounds.left;
                    }
                }
                break;
            // All right-side starts land here, and so does PageFlipFromNowhere.
            default:
                if (doublePage && fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight
                        && flipOrigin != PageFlipOrigin.PageFlipFromRight) {
                    if (logEnabled) Log.d("FlipForm : ", "Right-2P");
                    if (rightSide) {
                        endPoint.x = pageBounds.left;
                    } else {
                        endPoint.x = pageBounds.left + pageBounds.width() * 2.f;
                    }
                } else if (fixedSpine == MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft) {
                    if (logEnabled) Log.d("FlipForm : ", "Right-Next");
                    if (rightSide) {
                        endPoint.x = pageBounds.left - pageBounds.width();
                    } else {
                        endPoint.x = pageBounds.left + pageBounds.width();
                    }
                } else {
                    if (logEnabled) Log.d("FlipForm : ", "Right-Other");
                    if (rightSide) {
                        endPoint.x = pageBounds.left;
                    } else {
                        endPoint.x = pageBounds.left + pageBounds.width();
                    }
                }
                break;
        }
        // Plain edges and Nowhere keep the start height.
        switch (flipOrigin) {
            default:
                endPoint.y = startPoint.y;
                break;
            case PageFlipFromLeftTop:
            case PageFlipFromRightTop:
                endPoint.y = pageBounds.top;
                break;
            case PageFlipFromLeftBottom:
            case PageFlipFromRightBottom:
                endPoint.y = pageBounds.top + pageBounds.height();
        }

        if (logEnabled) {
            Log.d("EndPoint : ", new StringBuilder("x=").append(endPoint.x).append(":y=").append(endPoint.y).toString());
        }
        return endPoint;
    }

	/**
	 * Free means neither side is fixed; computeFlipPoint uses computeFixedSpineFlip only for a
	 * plain edge start on the fixed side.
	 */
	public enum MCBVPageFlipFixedSpine {
		MCBVPageFlipFixedSpineFree,
		MCBVPageFlipFixedSpineLeft,
		MCBVPageFlipFixedSpineRight
	}

	/**
	 * pickFlipOrigin returns Nowhere for touches outside all edge bands, and tryStartFlip replaces
	 * a plain edge with one of its corners.
	 */
	public enum PageFlipOrigin {
		PageFlipFromNowhere,
		PageFlipFromLeft,
		PageFlipFromLeftTop,
		PageFlipFromLeftBottom,
		PageFlipFromRight,
		PageFlipFromRightTop,
		PageFlipFromRightBottom
	}
}
