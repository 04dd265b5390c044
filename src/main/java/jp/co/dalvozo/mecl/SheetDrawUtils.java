/*
 * Static helpers that draw one laid-out sheet onto an Android Canvas: background fills, ruled
 * lines, bordered rectangles, page images, video posters, glyph images fetched through a callback,
 * text characters, a rasterized pixel layer, and image captions. The public entry points draw in
 * fixed passes (background, foreground, caption). Each pass loops over the sheet's element lists,
 * filters them by draw order or view mode, and hands each element to a per-element painter. Every
 * element is placed by mapping sheet units through SheetDrawParams, and encoded image bytes come
 * from a SheetDrawCallback. Painters share one static Paint and scratch geometry under the Paint's
 * lock, and raster passes share one growable int buffer under SharedBuffer's lock. Global flags
 * such as honto, the link colors and CJK mode affect every call made after they are set.
 */
package jp.co.dalvozo.mecl;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;

public class SheetDrawUtils {
    /**
     * Global switch read by spread placement of images and posters, by gaiji coloring and by the
     * direction of character skew; it is changed only through setHonto.
     */
    private static boolean honto = false;
    /**
     * When true, drawSheetInfoCharacters also draws simple characters as Canvas text before
     * blitting the raster layer; enableCJK sets it and nothing here clears it.
     */
    private static boolean cjkEnabled = false;

    /**
     * Scratch objects shared by every call. drawBackgroundInfo, drawLineInfo, drawRectInfo,
     * getPitch and the glyph and raster paths hold the sharedPaint lock while using them. Each
     * resets the paint first, because earlier users leave filters, path effects and stroke widths
     * on it.
     */
    private static final Paint sharedPaint = new Paint();
    /**
     * Scratch rectangles reused by the border, rectangle and pixel-blit painters; their contents
     * mean something only during one call made under the sharedPaint lock.
     */
    private static final Rect tempRect = new Rect();
    private static final RectF tempRectF = new RectF();
    /**
     * Corner radii in output pixels as x/y pairs: 0-1 left-top, 2-3 right-top, 4-5 left-bottom,
     * 6-7 right-bottom, which is the order clampRadii and drawBorderSegments index by.
     */
    private static final int[] radiusBuffer = new int[8];
    /**
     * On and off lengths for dashed and dotted rectangle borders, filled by drawRectInfo just
     * before each drawBorderSegments call.
     */
    private static final float[] dashBuffer = new float[2];

    /**
     * Turns each RGB channel c into 255 - c and keeps alpha, so a channel of 0x20 becomes 0xDF;
     * used for negative mode on raster layers, characters and glyph images.
     */
    public static final ColorMatrix NEGA_MATRIX = new ColorMatrix(new float[] {
            -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });

    /**
     * Link colors used by resolveLinkColor; they stay 0 until setLinkColor runs, and since callers
     * OR in an opaque alpha, an unset link color draws black.
     */
    private static int linkColor;
    private static int visitedLinkColor;
    private static int activeLinkColor;
    private static boolean disableLinkColor = false;

    /**
     * Approximates the perimeter of an ellipse with semi-axes x and y; for x = y = 10, f1 and f3
     * are 0 and the result is about 62.83, the circumference of a radius-10 circle.
     * drawBorderSegments takes a quarter of it as the length of one rounded corner and calls it
     * only when both axes are positive, so h is never zero.
     */
    private static float arcLength(float x, float y) {
        float h = x + y;
        float f1 = (x - y) / h;
        float f2 = f1 * f1;
        float f3 = 3.0f * f2 / (10.0f + (float) Math.sqrt(4.0f - 3.0f * f2));

        return 3.14159265f * h * (f3 + 1.0f);
    }

    /**
     * Shades 1 and 7 give linkColor, 2 gives visitedLinkColor and 3 to 6 give activeLinkColor; any
     * other shade, or any shade while disableLinkColor is set, keeps the character's own color.
     */
    private static int resolveLinkColor(int color, int shade) {
        if (disableLinkColor) {
            return color;
        }

        switch (shade) {
        case 1:
        case 7:
            return linkColor;
        case 2:
            return visitedLinkColor;
        case 3:
        case 4:
        case 5:
        case 6:
            return activeLinkColor;
        }

        return color;
    }

    /**
     * Returns the horizontal offset of content of width w inside clipRect: position 0, 1 or an
     * unknown value gives 0, 2 right-aligns and 3 centers. With a 1000-wide rect and w = 600,
     * position 2 gives 400 and 3 gives 200; content wider than the rect gives a negative offset.
     */
    private static int alignOffset(int align, Rect clipRect, int w) {
        int px = 0;

        switch (align) {
        case 0:
        default:
            break;
        case 1:
            px = 0;
            break;
        case 2:
            px = clipRect.width() - w;
            break;
        case 3:
            px = (clipRect.width() - w) / 2;
            break;
        }

        return px;
    }

    /**
     * Strokes a rectangle outline piece by piece, clockwise from the top edge: top, right-top arc,
     * right, right-bottom arc, bottom from right to left, left-bottom arc, left from bottom to
     * top, left-top arc. A straight edge is drawn only if its bit is set in rectType, but an arc
     * is drawn whenever both its radii are positive. A positive radiusAdj moves the whole outline
     * outward and a negative one inward; a non-null dashSpecs dashes every piece, carrying the
     * pattern phase from one piece to the next.
     */
    private static void drawBorderSegments(Canvas canvas, float lineWidth,
            Rect rc, int[] radius, int rectType, float radiusAdj,
            float[] dashSpecs, boolean w2iOffset, Paint paint) {
        float lineSize;

        // With integer snapping, an odd stroke width is moved half a pixel so it covers whole
        // pixel rows; width 3 centered at top + 0.5 fills rows top - 1 to top + 1.
        if (w2iOffset && ((int) lineWidth) % 2 == 1) {
            lineSize = 0.5f;
        } else {
            lineSize = 0.0f;
        }

        float innerSize;
        float outerSize;

        // innerSize and outerSize say how far a square corner is extended on each side so adjacent
        // edges meet without a notch; with snapping, width 5 splits into 3 and 2, and without
        // snapping both halves are 2.5.
        if (w2iOffset) {
            int lw = (int) lineWidth;

            innerSize = lw - (lw / 2);
            outerSize = lw / 2;
        } else {
            innerSize = lineWidth / 2;
            outerSize = lineWidth / 2;
        }

        // Total period of the dash pattern, or null for a solid outline; dashMod is reduced by it
        // after every piece.
        Float dashLength = (dashSpecs != null) ?
                Float.valueOf(dashSpecs[0] + dashSpecs[1]) : null;

        // Distance walked along the outline so far, reduced modulo the period, and used as the
        // phase of the next piece so the pattern continues across joins; the top edge always
        // starts at phase 0.
        float dashMod = 0;

        if (hasTop(rectType)) {
            tempRectF.set(
                rc.left, rc.top + lineSize,
                rc.right, rc.top + lineSize);

            if (hasLeft(rectType)) {
                if (radius[0] > 0) {
                    // A rounded left-top corner shortens the top edge by its x radius so the edge
                    // stops where the arc begins; a square corner instead extends the edge past
                    // the corner by outerSize.
                    tempRectF.left += radius[0];
                } else {
                    tempRectF.left += -outerSize + -radiusAdj;
                }
            }

            if (hasRight(rectType)) {
                if (radius[2] > 0) {
                    tempRectF.right += -radius[2];
                } else {
                    tempRectF.right += innerSize + radiusAdj;
                }
            }

            // Shifting both y values by -radiusAdj moves the top edge outward for a positive
            // radiusAdj, matching the arcs, whose bounds grow by radiusAdj on every side.
            tempRectF.top += -radiusAdj;
            tempRectF.bottom += -radiusAdj;

            if (dashLength != null) {
                paint.setPathEffect(new DashPathEffect(dashSpecs, 0));
                // Example: a pattern of 6 on and 2 off has period 8; a 20-pixel edge makes dashMod
                // 20, reduced to 12 and then 4, so the next piece starts 4 pixels into the
                // pattern.
                dashMod += Math.abs(tempRectF.right - tempRectF.left);

                while (dashMod > dashLength) {
                    dashMod -= dashLength;
                }
            }

            canvas.drawLine(tempRectF.left, tempRectF.top, tempRectF.right,
                    tempRectF.bottom, paint);
        }

        // The arc bounds form the ellipse whose right-top quarter, swept 90 degrees from 270,
        // joins the top and right edges; a quarter of that ellipse's perimeter advances the dash
        // phase.
        if (radius[2] > 0 && radius[3] > 0) {
            if (dashLength != null) {
                paint.setPathEffect(new DashPathEffect(dashSpecs, dashMod));
                dashMod += arcLength(radius[2], radius[3]) / 4;

                while (dashMod > dashLength) {
                    dashMod -= dashLength;
                }
            }

            tempRectF.set(rc.right - radius[2] * 2 - lineSize - radiusAdj,
                    rc.top + lineSize - radiusAdj,
                    rc.right + lineSize + radiusAdj,
                    rc.top + radius[3] * 2 - lineSize + radiusAdj);
            canvas.drawArc(tempRectF, 270, 90, false, paint);
        }

        if (hasRight(rectType)) {
            tempRectF.set(
                rc.right + lineSize, rc.top,
                rc.right + lineSize, rc.bottom);

            if (hasTop(rectType)) {
                if (radius[3] > 0) {
                    tempRectF.top += radius[3];
                } else {
                    tempRectF.top += -outerSize + -radiusAdj;
                }
            }

            if (hasBottom(rectType)) {
                if (radius[7] > 0) {
                    tempRectF.bottom += -radius[7];
                } else {
                    tempRectF.bottom += innerSize + radiusAdj;
                }
            }

            tempRectF.left += radiusAdj;
            tempRectF.right += radiusAdj;

            if (dashLength != null) {
                paint.setPathEffect(new DashPathEffect(dashSpecs, dashMod));
                dashMod += Math.abs(tempRectF.bottom - tempRectF.top);

                while (dashMod > dashLength) {
                    dashMod -= dashLength;
                }
            }

            canvas.drawLine(tempRectF.left, tempRectF.top, tempRectF.right,
                    tempRectF.bottom, paint);
        }

        if (radius[6] > 0 && radius[7] > 0) {
            if (dashLength != null) {
                paint.setPathEffect(new DashPathEffect(dashSpecs, dashMod));
                dashMod += arcLength(radius[6], radius[7]) / 4;

                while (dashMod > dashLength) {
                    dashMod -= dashLength;
                }
            }

            tempRectF.set(rc.right - radius[6] * 2 - lineSize - radiusAdj,
                    rc.bottom - radius[7] * 2 - lineSize - radiusAdj,
                    rc.right + lineSize + radiusAdj,
                    rc.bottom + lineSize + radiusAdj);
            canvas.drawArc(tempRectF, 0, 90, false, paint);
        }

        if (hasBottom(rectType)) {
            // The bottom edge is laid out from right to left to keep the walk clockwise, which is
            // why its left coordinate takes the right-side adjustments and its right coordinate
            // the left-side ones.
            tempRectF.set(
                rc.right, rc.bottom + lineSize,
                rc.left, rc.bottom + lineSize);

            if (hasRight(rectType)) {
                if (radius[6] > 0) {
                    tempRectF.left += -radius[6];
                } else {
                    tempRectF.left += innerSize + radiusAdj;
                }
            }

            if (hasLeft(rectType)) {
                if (radius[4] > 0) {
                    tempRectF.right += radius[4];
                } else {
                    tempRectF.right += -outerSize + -radiusAdj;
                }
            }

            tempRectF.top += radiusAdj;
            tempRectF.bottom += radiusAdj;

            if (dashLength != null) {
                paint.setPathEffect(new DashPathEffect(dashSpecs, dashMod));
                dashMod += Math.abs(tempRectF.right - tempRectF.left);

                while (dashMod > dashLength) {
                    dashMod -= dashLength;
                }
            }

            canvas.drawLine(tempRectF.left, tempRectF.top, tempRectF.right,
                    tempRectF.bottom, paint);
        }

        if (radius[4] > 0 && radius[5] > 0) {
            if (dashLength != null) {
                paint.setPathEffect(new DashPathEffect(dashSpecs, dashMod));
                dashMod += arcLength(radius[4], radius[5]) / 4;

                while (dashMod > dashLength) {
                    dashMod -= dashLength;
                }
            }

            tempRectF.set(rc.left + lineSize - radiusAdj,
                    rc.bottom - radius[5] * 2 - lineSize - radiusAdj,
                    rc.left + radius[4] * 2 - lineSize + radiusAdj,
                    rc.bottom + lineSize + radiusAdj);
            canvas.drawArc(tempRectF, 90, 90, false, paint);
        }

        if (hasLeft(rectType)) {
            // The left edge runs from bottom to top, again for dash continuity; its top end takes
            // the left-bottom radius and its bottom end the left-top one.
            tempRectF.set(
                rc.left + lineSize, rc.bottom,
                rc.left + lineSize, rc.top);

            if (hasBottom(rectType)) {
                if (radius[5] > 0) {
                    tempRectF.top += -radius[5];
                } else {
                    tempRectF.top += innerSize + radiusAdj;
                }
            }

            if (hasTop(rectType)) {
                if (radius[1] > 0) {
                    tempRectF.bottom += radius[1];
                } else {
                    tempRectF.bottom += -outerSize + -radiusAdj;
                }
            }

            tempRectF.left += -radiusAdj;
            tempRectF.right += -radiusAdj;

            if (dashLength != null) {
                paint.setPathEffect(new DashPathEffect(dashSpecs, dashMod));
                dashMod += Math.abs(tempRectF.bottom - tempRectF.top);

                while (dashMod > dashLength) {
                    dashMod -= dashLength;
                }
            }

            canvas.drawLine(tempRectF.left, tempRectF.top, tempRectF.right,
                    tempRectF.bottom, paint);
        }

        if (radius[0] > 0 && radius[1] > 0) {
            if (dashLength != null) {
                paint.setPathEffect(new DashPathEffect(dashSpecs, dashMod));
                dashMod += arcLength(radius[0], radius[1]) / 4;

                while (dashMod > dashLength) {
                    dashMod -= dashLength;
                }
            }

            tempRectF.set(rc.left + lineSize - radiusAdj,
                    rc.top + lineSize - radiusAdj,
                    rc.left + radius[0] * 2 - lineSize + radiusAdj,
                    rc.top + radius[1] * 2 - lineSize + radiusAdj);
            canvas.drawArc(tempRectF, 180, 90, false, paint);
        }
    }

    /**
     * Fills one background box, mapped from sheet units, with its own radius at each corner.
     * Canvas.drawRoundRect takes a single radius pair, so the box is drawn four times, each
     * clipped to one quadrant around its center and given that quadrant's radii.
     */
    private static void drawBackgroundInfo(Canvas canvas, SheetBgInfo bi,
            boolean negaMode, SheetDrawParams drawParams) {
        synchronized (sharedPaint) {
            sharedPaint.reset();
            sharedPaint.setStyle(Paint.Style.FILL);
            // Alpha is getBgAlpha() * 255 / 1000 placed in the top byte, so 500 gives 127 (0x7F)
            // and 1000 gives 255; in negative mode the low 24 color bits are inverted with XOR.
            sharedPaint.setColor((bi.getBgAlpha() * 255 / 1000 << 24)
                    | (negaMode ? (0xFFFFFF ^ bi.getBgColor()) : bi.getBgColor()));

            RectF rc = new RectF();

            rc.set(drawParams.getDrawPositionX(bi.getLeft()),
                    drawParams.getDrawPositionY(bi.getTop()),
                    drawParams.getDrawPositionX(bi.getRight()),
                    drawParams.getDrawPositionY(bi.getBottom()));

            radiusBuffer[0] = drawParams.getDrawSize(bi.getRadiusLeftTopX());
            radiusBuffer[1] = drawParams.getDrawSize(bi.getRadiusLeftTopY());
            radiusBuffer[2] = drawParams.getDrawSize(bi.getRadiusRightTopX());
            radiusBuffer[3] = drawParams.getDrawSize(bi.getRadiusRightTopY());
            radiusBuffer[4] = drawParams.getDrawSize(bi.getRadiusLeftBottomX());
            radiusBuffer[5] = drawParams.getDrawSize(bi.getRadiusLeftBottomY());
            radiusBuffer[6] = drawParams.getDrawSize(bi.getRadiusRightBottomX());
            radiusBuffer[7] = drawParams.getDrawSize(bi.getRadiusRightBottomY());

            // Radii are shrunk first so the two corners on any one side never add up to more than
            // the box size.
            clampRadii(radiusBuffer, (int) rc.width(), (int) rc.height());

            canvas.save();
            canvas.clipRect(rc.left, rc.top, rc.centerX(), rc.centerY());
            canvas.drawRoundRect(rc, radiusBuffer[0], radiusBuffer[1], sharedPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect(rc.centerX(), rc.top, rc.right, rc.centerY());
            canvas.drawRoundRect(rc, radiusBuffer[2], radiusBuffer[3], sharedPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect(rc.left, rc.centerY(), rc.centerX(), rc.bottom);
            canvas.drawRoundRect(rc, radiusBuffer[4], radiusBuffer[5], sharedPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect(rc.centerX(), rc.centerY(), rc.right, rc.bottom);
            canvas.drawRoundRect(rc, radiusBuffer[6], radiusBuffer[7], sharedPaint);
            canvas.restore();
        }
    }

    /**
     * Becomes true the first time Canvas.drawBitmap(int[], ...) throws NoSuchMethodError and is
     * never reset, so every later drawPixels call goes through fallbackBitmap.
     */
    private static boolean fallbackMode = false;
    /**
     * Reused ARGB_8888 bitmap for the fallback path; it only grows, so it can be larger than the
     * block copied into it.
     */
    private static Bitmap fallbackBitmap = null;

    /**
     * Blits a width by height block of ARGB ints at (x, y). In fallback mode the ints are copied
     * into the cached bitmap's top-left corner and drawn from exactly that corner, which is why
     * tempRect is (0, 0, width, height) and not the whole bitmap. Callers hold the sharedPaint
     * lock because tempRect and tempRectF are shared.
     */
    private static void drawPixels(Canvas canvas, int[] colors, int offset,
            int stride, int x, int y, int width, int height, boolean hasAlpha,
            Paint paint) {
        if (!fallbackMode) {
            try {
                // NoSuchMethodErrorが発生した場合はBitmap経由で描画する
                canvas.drawBitmap(colors, offset, stride, x, y,
                        width, height, hasAlpha, paint);
            } catch (NoSuchMethodError e) {
                fallbackMode = true;
            }
        }

        if (fallbackMode) {
            // A cached bitmap too small in either dimension is first reconfigured in place, which
            // works only when its allocation is big enough; if that fails it is recycled and
            // replaced by a new bitmap of the exact size.
            if (fallbackBitmap != null &&
                    (fallbackBitmap.getWidth() < width ||
                            fallbackBitmap.getHeight() < height)) {
                if (!reconfigureBitmap(fallbackBitmap, width, height, Bitmap.Config.ARGB_8888)) {
                    fallbackBitmap.recycle();
                    fallbackBitmap = null;
                }
            }

            if (fallbackBitmap == null) {
                fallbackBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            fallbackBitmap.setPixels(colors, offset, stride, 0, 0, width, height);
            tempRect.set(0, 0, width, height);
            tempRectF.set(x, y, x + width, y + height);
            canvas.drawBitmap(fallbackBitmap, tempRect, tempRectF, paint);
        }
    }

    /**
     * Reports whether Bitmap.reconfigure succeeded; the IllegalArgumentException it throws when
     * the new size does not fit the existing allocation becomes false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean reconfigureBitmap(Bitmap bitmap,
            int width, int height, Bitmap.Config config) {
        try {
            bitmap.reconfigure(width, height, config);

            return true;
        } catch (IllegalArgumentException e) {
        }

        return false;
    }

    /**
     * Draws one ruled line from sheet units, always opaque and anti-aliased, with its width scaled
     * and held at no less than 1 pixel. An axis-aligned line has its endpoints nudged by whole or
     * half pixels so odd widths land on pixel boundaries; the style then lays out one, two or many
     * segments along the line's angle.
     */
    private static void drawLineInfo(Canvas canvas, SheetLineInfo li,
            boolean negaMode, SheetDrawParams drawParams) {
        synchronized (sharedPaint) {
            sharedPaint.reset();
            sharedPaint.setAntiAlias(true);

            if (negaMode) {
                // Only the low 24 bits of the line color are used and alpha is forced to 0xFF;
                // negative mode inverts those 24 bits.
                sharedPaint.setColor((0xFFFFFF ^ (0xFFFFFF & li.getLineColor()))
                        | 0xFF000000);
            } else {
                sharedPaint.setColor(0xFFFFFF & li.getLineColor() | 0xFF000000);
            }

            boolean hline = false;
            boolean vline = false;

            // hline is set when both ends share an X and vline when both share a Y; at most one is
            // set, and a sloped line gets neither and no nudging below.
            if (li.getStartPosX() == li.getEndPosX()) {
                hline = true;
            } else if (li.getStartPosY() == li.getEndPosY()) {
                vline = true;
            }

            float startX = drawParams.getDrawPositionX(li.getStartPosX());
            float startY = drawParams.getDrawPositionY(li.getStartPosY());
            float endX = drawParams.getDrawPositionX(li.getEndPosX());
            float endY = drawParams.getDrawPositionY(li.getEndPosY());
            int lineWidth = drawParams.getDrawSize(li.getLineWidth());

            if (lineWidth < 1) {
                lineWidth = 1;
            }

            // The angle comes from the truncated screen deltas; dashed and dotted segments step
            // along its cosine and sine, and the double style offsets its two strokes by its sine
            // and cosine.
            int deltaX = (int) endX - (int) startX;
            int deltaY = (int) endY - (int) startY;
            double angle = (float) Math.atan2(deltaY, deltaX);
            float cosAngle = (float) Math.cos(angle);
            float sinAngle = (float) Math.sin(angle);

            // When scaling enlarged an odd sheet width, the axis-aligned line moves one pixel;
            // sheet width 1 at scale 3 gives lineWidth 3, moved by 1 here and by another 0.5 below
            // because 3 is odd.
            if (lineWidth > li.getLineWidth() && li.getLineWidth() % 2 == 1) {
                if (hline) {
                    startX += 1.0f;
                    endX += 1.0f;
                } else if (vline) {
                    startY += 1.0f;
                    endY += 1.0f;
                }
            }

            // 線種: 2=二重線, 3=破線, 4=点線, その他=実線
            if (li.getLineStyle() == 2) {
                // For double lines the half-pixel shift depends on each stroke's own width,
                // lineWidth / 3, or on that width rounding down to 0, not on the full width.
                if (lineWidth / 3 < 1 || lineWidth / 3 % 2 == 1) {
                    if (hline) {
                        startX += 0.5f;
                        endX += 0.5f;
                    } else if (vline) {
                        startY += 0.5f;
                        endY += 0.5f;
                    }
                }
            } else if (lineWidth % 2 == 1) {
                if (hline) {
                    startX += 0.5f;
                    endX += 0.5f;
                } else if (vline) {
                    startY += 0.5f;
                    endY += 0.5f;
                }
            }

            switch (li.getLineStyle()) {
            default:
                sharedPaint.setStrokeWidth(lineWidth);
                canvas.drawLine(startX, startY, endX, endY, sharedPaint);
                break;
            case 2: {
                // Two strokes a third as wide lie on either side of the center line. For lineWidth
                // 9, lineWidthC is 3, the first offset is 9/2 - 3/2 = 3 and the second 9 - 4 - (3
                // - 1) = 3, so the strokes cover -4.5 to -1.5 and 1.5 to 4.5 around the center
                // with a 3-pixel gap. Integer division makes the offsets differ by one for some
                // widths: lineWidth 10 gives 4 and 3.
                sharedPaint.setStrokeWidth(lineWidth / 3.0f);

                int lineWidthC = lineWidth / 3;

                if (lineWidthC < 1) {
                    lineWidthC = 1;
                }

                float radius = lineWidth / 2 - lineWidthC / 2;

                canvas.drawLine(startX - radius * sinAngle,
                        startY - radius * cosAngle,
                        endX - radius * sinAngle,
                        endY - radius * cosAngle,
                        sharedPaint);

                radius = lineWidth - lineWidth / 2 - (lineWidthC - lineWidthC / 2);

                canvas.drawLine(startX + radius * sinAngle,
                        startY + radius * cosAngle,
                        endX + radius * sinAngle,
                        endY + radius * cosAngle,
                        sharedPaint);
                break;
            }
            case 3: {
                sharedPaint.setStrokeWidth(lineWidth);

                // Dashes are round(3 * lineWidth) long and start every 4 * lineWidth along the
                // truncated length, the last one cut at the end; with lineWidth 2 over 20 pixels
                // they run 0-6, 8-14 and 16-20.
                int lineLength = (int) Math.sqrt(
                        (float) ((deltaX * deltaX) + (deltaY * deltaY)));
                float currentX1, currentX2, currentY1, currentY2;
                int cur;

                for (cur = 0; cur < lineLength; cur += lineWidth * 4) {
                    currentX1 = startX + (cur * cosAngle);
                    currentX2 = startX + (Math.min(
                            cur + Math.round(lineWidth * 3.0f), lineLength) * cosAngle);
                    currentY1 = startY + (cur * sinAngle);
                    currentY2 = startY + (Math.min(
                            cur + Math.round(lineWidth * 3.0f), lineLength) * sinAngle);

                    canvas.drawLine(currentX1, currentY1, currentX2, currentY2,
                            sharedPaint);
                }

                break;
            }
            case 4: {
                sharedPaint.setStrokeWidth(lineWidth);

                // Dots are lineWidth long and start every 2 * lineWidth; with lineWidth 2 over 9
                // pixels they cover 0-2, 4-6 and 8-9.
                int lineLength = (int) Math.sqrt(
                        (float) ((deltaX * deltaX) + (deltaY * deltaY)));
                float currentX1, currentX2, currentY1, currentY2;
                int cur;

                // A zero-length line gives lineLength 0, so the loop draws nothing.
                for (cur = 0; cur < lineLength; cur += lineWidth * 2) {
                    currentX1 = startX + (cur * cosAngle);
                    currentX2 = startX + (Math.min(
                            cur + Math.round(lineWidth * 1.0f), lineLength) * cosAngle);
                    currentY1 = startY + (cur * sinAngle);
                    currentY2 = startY + (Math.min(
                            cur + Math.round(lineWidth * 1.0f), lineLength) * sinAngle);

                    canvas.drawLine(currentX1, currentY1, currentX2, currentY2,
                            sharedPaint);
                }

                break;
            }
            }
        }
    }

    /**
     * Scales down the two radii along each side so their sum fits that side, using integer
     * arithmetic: the left side pairs indices 1 and 5 against height, the top pairs 0 and 2
     * against width, the right pairs 3 and 7 against height, and the bottom pairs 4 and 6 against
     * width. For height 100 with radii 80 and 60, the sum 140 gives 57 and 42. A pair whose sum is
     * zero or already fits is left as it is.
     */
    private static void clampRadii(int[] radius, int width, int height) {
        int sum = radius[1] + radius[5];

        if (sum > 0 && sum > height) {
            radius[1] = radius[1] * height / sum;
            radius[5] = radius[5] * height / sum;
        }

        sum = radius[0] + radius[2];

        if (sum > 0 && sum > width) {
            radius[0] = radius[0] * width / sum;
            radius[2] = radius[2] * width / sum;
        }

        sum = radius[3] + radius[7];

        if (sum > 0 && sum > height) {
            radius[3] = radius[3] * height / sum;
            radius[7] = radius[7] * height / sum;
        }

        sum = radius[4] + radius[6];

        if (sum > 0 && sum > width) {
            radius[4] = radius[4] * width / sum;
            radius[6] = radius[6] * width / sum;
        }
    }

    /**
     * rectType is a bit set of visible edges: 1 left, 2 top, 4 right, 8 bottom, so 15 draws all
     * four.
     */
    private static boolean hasTop(int rectType) {
        return (rectType & 2) != 0;
    }

    private static boolean hasBottom(int rectType) {
        return (rectType & 8) != 0;
    }

    private static boolean hasLeft(int rectType) {
        return (rectType & 1) != 0;
    }

    private static boolean hasRight(int rectType) {
        return (rectType & 4) != 0;
    }

    /**
     * Strokes one rectangle outline from sheet units with a scaled width of at least 1 pixel and
     * per-corner radii. Solid and unknown styles draw one snapped outline; dashed uses 3-on, 1-on
     * patterns scaled by the width (3 on, 1 off) and dotted 1 on, 1 off. Double draws two
     * unsnapped outlines a third of the width wide, moved inward and outward by that third.
     */
    private static void drawRectInfo(Canvas canvas, SheetRectInfo ri,
            boolean negaMode, SheetDrawParams drawParams) {
        synchronized (sharedPaint) {
            sharedPaint.reset();
            sharedPaint.setAntiAlias(true);
            sharedPaint.setStyle(Paint.Style.STROKE);

            if (negaMode) {
                sharedPaint.setColor((0xFFFFFF ^ (0xFFFFFF & ri.getLineColor()))
                        | 0xFF000000);
            } else {
                sharedPaint.setColor(0xFFFFFF & ri.getLineColor() | 0xFF000000);
            }

            int lineWidth = drawParams.getDrawSize(ri.getLineWidth());

            if (lineWidth < 1) {
                lineWidth = 1;
            }

            final int lineStyle = ri.getLineStyle();
            final int rectType = ri.getRectType();

            if (lineStyle != 2) {
                sharedPaint.setStrokeWidth(lineWidth);
            } else {
                // drawBorderSegments never changes the stroke width, so this one value holds for
                // both of the double style's calls.
                sharedPaint.setStrokeWidth(lineWidth / 3.0f);
            }

            tempRect.set(drawParams.getDrawPositionX(ri.getLeft()),
                    drawParams.getDrawPositionY(ri.getTop()),
                    drawParams.getDrawPositionX(ri.getRight()),
                    drawParams.getDrawPositionY(ri.getBottom()));

            radiusBuffer[0] = drawParams.getDrawSize(ri.getRadiusLeftTopX());
            radiusBuffer[1] = drawParams.getDrawSize(ri.getRadiusLeftTopY());
            radiusBuffer[2] = drawParams.getDrawSize(ri.getRadiusRightTopX());
            radiusBuffer[3] = drawParams.getDrawSize(ri.getRadiusRightTopY());
            radiusBuffer[4] = drawParams.getDrawSize(ri.getRadiusLeftBottomX());
            radiusBuffer[5] = drawParams.getDrawSize(ri.getRadiusLeftBottomY());
            radiusBuffer[6] = drawParams.getDrawSize(ri.getRadiusRightBottomX());
            radiusBuffer[7] = drawParams.getDrawSize(ri.getRadiusRightBottomY());
            clampRadii(radiusBuffer, tempRect.width(), tempRect.height());

            switch (lineStyle) {
            default:
                drawBorderSegments(canvas, lineWidth, tempRect,
                        radiusBuffer, rectType, 0, null, true, sharedPaint);
                break;
            case 3:
                dashBuffer[0] = lineWidth * 3.0f;
                dashBuffer[1] = lineWidth * 1.0f;
                drawBorderSegments(canvas, lineWidth, tempRect,
                        radiusBuffer, rectType, 0, dashBuffer, true, sharedPaint);
                break;
            case 4:
                dashBuffer[0] = lineWidth * 1.0f;
                dashBuffer[1] = lineWidth * 1.0f;
                drawBorderSegments(canvas, lineWidth, tempRect,
                        radiusBuffer, rectType, 0, dashBuffer, true, sharedPaint);
                break;
            case 2: {
                float lineWidthC = lineWidth / 3.0f;

                // For lineWidth 9 the two strokes are 3 wide and shifted by -3 and +3, giving
                // bands from 1.5 to 4.5 pixels inside and outside the edge with a 3-pixel gap
                // between them.
                drawBorderSegments(canvas, lineWidthC, tempRect,
                        radiusBuffer, rectType, (-lineWidth) / 3.0f,
                        null, false, sharedPaint);
                drawBorderSegments(canvas, lineWidthC, tempRect,
                        radiusBuffer, rectType, lineWidthC,
                        null, false, sharedPaint);
                break;
            }
            }
        }
    }

    /**
     * Draws the caption rectangles of one image whose draw order matches, so the caption pass can
     * call it once before and once after the caption text.
     */
    private static void drawCaptionRects(Canvas canvas, SheetImgInfo imgInfo,
            int drawOrder, boolean negaMode, SheetDrawParams drawParams) {
        final int rectCount = imgInfo.getCapRectCount();

        for (int rect = 0; rect < rectCount; rect++) {
            SheetRectInfo ri = imgInfo.getCapRectInfo(rect);

            if (ri.getDrawOrder() == drawOrder) {
                drawRectInfo(canvas, ri, negaMode, drawParams);
            }
        }
    }

    /**
     * Caption character backgrounds have no draw-order filter; all of them are filled.
     */
    private static void drawCaptionCharBgs(Canvas canvas, SheetImgInfo imgInfo,
            boolean negaMode, SheetDrawParams drawParams) {
        final int charBgCount = imgInfo.getCapCharBgCount();

        for (int charBg = 0; charBg < charBgCount; charBg++) {
            SheetBgInfo bi = imgInfo.getCapCharBgInfo(charBg);

            drawBackgroundInfo(canvas, bi, negaMode, drawParams);
        }
    }

    /**
     * Passes a null color, so drawGaijiInfo picks each caption gaiji's color from honto and the
     * gaiji's anchor.
     */
    private static void drawCaptionGaijis(Canvas canvas, SheetImgInfo imgInfo,
            boolean negaMode, SheetDrawParams drawParams,
            SheetDrawCallback callback) {
        final int gaijiCount = imgInfo.getCapGaijiCount();

        for (int gaiji = 0; gaiji < gaijiCount; gaiji++) {
            SheetGaijiInfo gi = imgInfo.getCapGaijiInfo(gaiji);

            drawGaijiInfo(canvas, gi, negaMode, null, drawParams, callback);
        }
    }

    /**
     * Computes where an image goes, in sheet units, before mapping to the screen. A target region
     * is chosen first: the image's own rect, or for fit modes 1 to 3 the whole canvas or half of
     * it in a spread. The fit mode then sets how the natural width and height are scaled into that
     * region, and the result is moved by alignment, centering and the spread offset. A null
     * imgInfo uses fit mode 2, fitLarge 1 and position 0.
     */
    public static Rect calculateSheetImageDrawRect(SheetImgInfo imgInfo,
            int canvasWidth, int canvasHeight,
            boolean spread, int width, int height, boolean align) {
        Rect rc = new Rect();

        rc.set(0, 0, canvasWidth, canvasHeight);

        int fitMode = 2;
        int fitLarge = 1;
        int alignPos = 0;

        if (imgInfo != null) {
            fitMode = imgInfo.getFitmode();
            fitLarge = imgInfo.getbFitLarge();
            alignPos = imgInfo.getViewPosition();
            rc.set(imgInfo.getImgRect());
        }

        // Position 0 turns the spread off, which also keeps a null imgInfo from reaching
        // getSpreadPos below.
        if (alignPos == 0) {
            spread = false;
        }

        // 見開き表示時のページ位置によるX方向オフセット
        int spreadOffsetX = 0;

        if (fitMode == 1 || fitMode == 2 || fitMode == 3) {
            if (spread) {
                // Spread position 1 places the image alone: across the whole canvas under honto or
                // screen centering, otherwise in a half-width region moved a quarter across so it
                // sits centered. Other images get a half-width region on the right for position 1,
                // centered for 3, and on the left for anything else.
                if (imgInfo.getSpreadPos() == 1) {
                    if (honto || mFitPageSpreadCenterImageToScreen) {
                        rc.set(0, 0, canvasWidth, canvasHeight);
                    } else {
                        spreadOffsetX = canvasWidth / 4;
                        rc.set(0, 0, canvasWidth / 2, canvasHeight);
                    }
                } else {
                    spreadOffsetX = canvasWidth / 2;
                    rc.set(0, 0, canvasWidth / 2, canvasHeight);

                    switch (alignPos) {
                    case 1:
                        break;
                    case 3:
                        spreadOffsetX = canvasWidth / 4;
                        break;
                    default:
                        spreadOffsetX = 0;
                        break;
                    }
                }
            } else {
                rc.set(0, 0, canvasWidth, canvasHeight);
            }
        }

        // A ratio above 1 means the image is larger than the region along that axis.
        float ratioW = width / (float) rc.width();
        float ratioH = height / (float) rc.height();
        int fitType = 0;

        // fitType 0 keeps the natural size, 1 fills or clamps to the region, 2 scales to the
        // region's width and 3 to its height. Modes 2, 5 and 7 fit inside by following the larger
        // ratio; modes 3 and 6 fill by following the smaller one. With fitLarge 0, an image
        // smaller than the region (in both axes when fitting inside, in either when filling) keeps
        // its size. Example: a 1000 by 800 region and a 2000 by 1000 image give ratios 2 and 1.25,
        // so mode 2 picks fitType 2.
        switch (fitMode) {
        case 0:
            fitType = 1;
            break;
        case 1:
        case 4:
            fitType = 1;
            break;
        case 2:
        case 5:
        case 7:
            fitType = ratioW >= ratioH ? 2 : 3;
            if (fitLarge == 0 && width < rc.width() && height < rc.height()) {
                fitType = 0;
            }
            break;
        case 3:
        case 6:
            fitType = ratioW < ratioH ? 2 : 3;
            if (fitLarge == 0 && (width < rc.width() || height < rc.height())) {
                fitType = 0;
            }
            break;
        }

        int offsetX = 0;
        int offsetY = 0;

        // Continuing the example, fitType 2 gives width 1000, height 1000 / 2 = 500 and offsetY
        // (800 - 500) / 2 = 150. Horizontal placement uses alignOffset only when align is true and
        // otherwise centers.
        switch (fitType) {
        case 0:
        default:
            if (align) {
                offsetX = alignOffset(alignPos, rc, width);
            } else {
                offsetX = (rc.width() - width) / 2;
            }

            offsetY = (rc.height() - height) / 2;
            break;
        case 1:
            // With fitLarge other than 1 and a mode other than 0, each axis keeps its natural size
            // when smaller and is clamped to the region otherwise; in every other case the image
            // is stretched over the whole region, ignoring its aspect ratio.
            if (fitLarge != 1 && fitMode != 0) {
                if (width < rc.width()) {
                    if (align) {
                        offsetX = alignOffset(alignPos, rc, width);
                    } else {
                        offsetX = (rc.width() - width) / 2;
                    }
                } else {
                    width = rc.width();
                    offsetX = 0;
                }

                if (height < rc.height()) {
                    offsetY = (rc.height() - height) / 2;
                } else {
                    height = rc.height();
                    offsetY = 0;
                }
            } else {
                width = rc.width();
                height = rc.height();
                offsetX = 0;
                offsetY = 0;
            }
            break;
        case 2:
            width = rc.width();
            height = (int) (height / ratioW);
            offsetX = 0;
            offsetY = (rc.height() - height) / 2;
            break;
        case 3:
            width = (int) (width / ratioH);
            height = rc.height();
            if (align) {
                offsetX = alignOffset(alignPos, rc, width);
            } else {
                offsetX = (rc.width() - width) / 2;
            }
            offsetY = 0;
            break;
        }

        Rect drawRect = new Rect(0, 0, width, height);

        // For fit modes 1 to 3, rc.left and rc.top are 0, so in a spread only spreadOffsetX moves
        // the rect across; for other modes the offsets are relative to the image's own rect.
        drawRect.offset(rc.left + offsetX + spreadOffsetX, rc.top + offsetY);

        return drawRect;
    }

    /**
     * Also read and written through the accessors below; when set, spread-position-1 images and
     * posters use the whole canvas, as they do under honto.
     */
    public static boolean mFitPageSpreadCenterImageToScreen = false;

    /**
     * Fills the shared raster buffer with the caption pixels of image imgNo and blits it over the
     * whole output area. The sharedBuffer lock is taken before the sharedPaint lock here and in
     * drawSheetInfoCharacters, so code that needs both should take them in that order.
     */
    private static void drawCaptionPixels(Canvas canvas,
            SheetInfo sheetInfo, int imgNo, RangeColor[] rangeColors,
            boolean selectedText, boolean negaMode, SheetDrawParams drawParams) {
        final int width = drawParams.width;
        final int height = drawParams.height;

        SharedBuffer sharedBuffer = SharedBuffer.getInstance();

        synchronized (sharedBuffer) {
            int[] colors = sharedBuffer.getRasterizeBuffer(width * height);

            sheetInfo.getCaptionPixels(colors, imgNo);

            synchronized (sharedPaint) {
                sharedPaint.reset();

                if (negaMode) {
                    sharedPaint.setColorFilter(new ColorMatrixColorFilter(NEGA_MATRIX));
                }

                drawPixels(canvas, colors, 0, width, 0, 0, width, height, true, sharedPaint);
            }
        }
    }

    /**
     * Lines with draw order 1 belong to the background pass, before rectangles and character
     * backgrounds; drawLines0 handles order 0 in the foreground pass after the text.
     */
    private static void drawLines1(Canvas canvas, SheetInfo sheetInfo,
            boolean negaMode, SheetDrawParams drawParams) {
        final int lineCount = sheetInfo.getLineCount();

        for (int line = 0; line < lineCount; line++) {
            SheetLineInfo li = sheetInfo.getLineInfo(line);

            if (li.getDrawOrder() == 1) {
                drawLineInfo(canvas, li, negaMode, drawParams);
            }
        }
    }

    private static void drawLines0(Canvas canvas, SheetInfo sheetInfo,
            boolean negaMode, SheetDrawParams drawParams) {
        final int lineCount = sheetInfo.getLineCount();

        for (int line = 0; line < lineCount; line++) {
            SheetLineInfo li = sheetInfo.getLineInfo(line);

            if (li.getDrawOrder() == 0) {
                drawLineInfo(canvas, li, negaMode, drawParams);
            }
        }
    }

    /**
     * Frame backgrounds are the first thing the background pass draws, so every later element
     * paints over them.
     */
    private static void drawFrameBgs(Canvas canvas, SheetInfo sheetInfo,
            boolean negaMode, SheetDrawParams drawParams) {
        final int frameBgCount = sheetInfo.getFrameBgCount();

        for (int frameBg = 0; frameBg < frameBgCount; frameBg++) {
            SheetBgInfo bi = sheetInfo.getFrameBgInfo(frameBg);

            drawBackgroundInfo(canvas, bi, negaMode, drawParams);
        }
    }

    private static void drawCharBgs(Canvas canvas, SheetInfo sheetInfo,
            boolean negaMode, SheetDrawParams drawParams) {
        final int charBgCount = sheetInfo.getCharBgCount();

        for (int charBg = 0; charBg < charBgCount; charBg++) {
            SheetBgInfo bi = sheetInfo.getCharBgInfo(charBg);

            drawBackgroundInfo(canvas, bi, negaMode, drawParams);
        }
    }

    private static void drawRects(Canvas canvas, SheetInfo sheetInfo,
            int drawOrder, boolean negaMode, SheetDrawParams drawParams) {
        final int rectCount = sheetInfo.getRectCount();

        for (int rect = 0; rect < rectCount; rect++) {
            SheetRectInfo ri = sheetInfo.getRectInfo(rect);

            if (ri.getDrawOrder() == drawOrder) {
                drawRectInfo(canvas, ri, negaMode, drawParams);
            }
        }
    }

    /**
     * For each video, a poster is drawn if possible; otherwise a solid black box fills the video's
     * mapped bounds.
     */
    private static void drawVideos(Canvas canvas, SheetInfo sheetInfo,
            int page, int xPage, SheetDrawParams drawParams,
            SheetDrawCallback callback) {
        final int videoCount = sheetInfo.getVideoCount();

        for (int video = 0; video < videoCount; video++) {
            SheetVideoInfo vi = sheetInfo.getVideoInfo(video);

            if (!drawVideoPoster(canvas, vi, page, xPage,
                    sheetInfo.isMihiraki(), drawParams, callback)) {
                int x = drawParams.getDrawPositionX(vi.getPosX());
                int y = drawParams.getDrawPositionY(vi.getPosY());
                int w = drawParams.getDrawSize(vi.getWidth());
                int h = drawParams.getDrawSize(vi.getHeight());

                synchronized (sharedPaint) {
                    sharedPaint.reset();
                    sharedPaint.setColor(0xFF000000);
                    canvas.drawRect(x, y, x + w, y + h, sharedPaint);
                }
            }
        }
    }

    /**
     * Returns false only when there are no poster bytes or every decode attempt fails, which makes
     * drawVideos paint the black box. A poster that lands outside the output area or has no area
     * returns true without drawing. Otherwise the bitmap is scaled to fit inside the box keeping
     * its aspect ratio and is centered in it.
     */
    private static boolean drawVideoPoster(Canvas canvas,
            SheetVideoInfo vi, int page, int xPage, boolean mihiraki,
            SheetDrawParams drawParams, SheetDrawCallback callback) {
        byte[] imageBytes = null;

        if (callback != null) {
            imageBytes = callback.getVideoPosterByteArray(vi);
        }

        if (imageBytes == null) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first decode reads only the image dimensions, which the sample-size calculation
        // needs.
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeByteArray(imageBytes, 0, imageBytes.length, options);

        int left = drawParams.getDrawPositionX(vi.getPosX());
        int top = drawParams.getDrawPositionY(vi.getPosY());
        int width = drawParams.getDrawSize(vi.getWidth());
        int height = drawParams.getDrawSize(vi.getHeight());

        // In a spread, posters with spreadPos 1 are repositioned using page as the available
        // width. They take the full width when honto or centering is set, and are centered
        // otherwise. page is in sheet coordinates, so the placement is mapped like the others.
        if (mihiraki && vi.getSpreadPos() == 1) {
            if (honto || mFitPageSpreadCenterImageToScreen) {
                left = drawParams.getDrawPositionX(0);
                width = drawParams.getDrawSize(page);
            } else {
                int offset = (page - vi.getWidth()) / 2;

                left = drawParams.getDrawPositionX(offset);
            }
        }

        if (left >= drawParams.width || top >= drawParams.height ||
                (left + width) < 0 || (top + height) < 0) {
            return true;
        }

        if (width <= 0 || height <= 0) {
            return true;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapUtils.getBitmapSampleSize(
                options.outWidth, options.outHeight, width, height);

        // Low memory halves the resolution once more before the first real decode.
        if (BitmapUtils.isLowMemory()) {
            options.inSampleSize *= 2;
        }

        Bitmap bitmap = null;

        // Each failed decode doubles the sample size, for at most eight attempts, trading
        // resolution for memory.
        for (int retryCount = 0; retryCount < 8; retryCount++) {
            bitmap = BitmapUtils.decodeByteArray(imageBytes, 0,
                    imageBytes.length, options);

            if (bitmap != null) {
                break;
            }

            options.inSampleSize *= 2;
        }

        if (bitmap == null) {
            return false;
        }

        Rect rcSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float ratioW = width / (float) rcSrc.width();
        float ratioH = height / (float) rcSrc.height();
        // Example: a 400 by 300 box and an 800 by 400 bitmap give ratios 0.5 and 0.75; the smaller
        // one, 0.5, yields 400 by 200, and top moves down by 150 - 100 = 50 to center it.
        float ratio = Math.min(ratioW, ratioH);

        int dstW = Math.round(rcSrc.width() * ratio);
        int dstH = Math.round(rcSrc.height() * ratio);

        left = width / 2 + left - dstW / 2;
        top = height / 2 + top - dstH / 2;

        Rect rcDst = new Rect(left, top, left + dstW, top + dstH);

        synchronized (sharedPaint) {
            sharedPaint.reset();
            sharedPaint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, rcSrc, rcDst, sharedPaint);
        }

        // The decoded bitmap is used for this one draw and recycled right after.
        bitmap.recycle();

        return true;
    }

    /**
     * Draws one page image clipped to its region. canvasWidth and canvasHeight are sheet-unit
     * sizes used both for placement and for choosing the decode sample size. Returns false when no
     * bytes come back or decoding fails, so the caller can draw an alternate, and true when the
     * image was drawn or lies entirely outside the output.
     */
    private static boolean drawImage(Canvas canvas, SheetImgInfo imgInfo,
            int canvasWidth, int canvasHeight, boolean spread,
            SheetDrawParams drawParams, SheetDrawCallback callback,
            boolean align) {
        byte[] imageBytes = null;

        if (callback != null) {
            imageBytes = callback.getImageByteArray(imgInfo, 0);
        }

        if (imageBytes == null) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapUtils.decodeByteArray(imageBytes, 0, imageBytes.length, options);

        // The draw rect is computed once from the natural image size and stored on imgInfo, so
        // later calls reuse it even if the canvas size or spread state differs.
        Rect drawRect = imgInfo.getDrawRect();

        if (drawRect == null) {
            drawRect = calculateSheetImageDrawRect(imgInfo,
                    canvasWidth, canvasHeight, spread,
                    options.outWidth, options.outHeight, align);
            imgInfo.setDrawRect(drawRect);
        }

        Rect rcDst = new Rect(drawParams.getDrawPositionX(drawRect.left),
                drawParams.getDrawPositionY(drawRect.top),
                drawParams.getDrawPositionX(drawRect.right),
                drawParams.getDrawPositionY(drawRect.bottom));
        // rcClip is the output area; an image whose mapped rect lies wholly outside it is skipped
        // before the full decode.
        Rect rcClip = new Rect(0, 0, drawParams.width, drawParams.height);

        if (rcDst.left >= rcClip.right || rcDst.top >= rcClip.bottom ||
                rcDst.right < rcClip.left || rcDst.bottom < rcClip.top) {
            return true;
        }

        options.inJustDecodeBounds = false;
        // The sample size is chosen against the sheet-unit canvas size, not against the mapped
        // destination rect.
        options.inSampleSize = BitmapUtils.getBitmapSampleSize(
                options.outWidth, options.outHeight, canvasWidth, canvasHeight);

        if (BitmapUtils.isLowMemory()) {
            options.inSampleSize *= 2;
        }

        Bitmap bitmap = null;

        for (int retryCount = 0; retryCount < 8; retryCount++) {
            bitmap = BitmapUtils.decodeByteArray(imageBytes, 0,
                    imageBytes.length, options);

            if (bitmap != null) {
                break;
            }

            options.inSampleSize *= 2;
        }

        if (bitmap == null) {
            return false;
        }

        Rect rcSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The clip comes back in sheet units and is mapped the same way as the draw rect, so an
        // image in one spread half cannot paint into the other.
        Rect clipRect = getSheetImageClipRect(imgInfo,
                canvasWidth, canvasHeight, spread);

        if (clipRect == null) {
            clipRect = new Rect(0, 0, canvasWidth, canvasHeight);
        }

        clipRect.set(drawParams.getDrawPositionX(clipRect.left),
                drawParams.getDrawPositionY(clipRect.top),
                drawParams.getDrawPositionX(clipRect.right),
                drawParams.getDrawPositionY(clipRect.bottom));

        // The clip is undone by the restore after drawing, so it does not affect later elements.
        canvas.save();
        canvas.clipRect(clipRect);

        synchronized (sharedPaint) {
            sharedPaint.reset();
            sharedPaint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, rcSrc, rcDst, sharedPaint);
        }

        bitmap.recycle();
        canvas.restore();

        return true;
    }

    /**
     * Draws one glyph image, fetched through the callback, into its mapped box and tinted by
     * color. The whole call, including the callback fetch and the decode, runs under the
     * sharedPaint lock. An empty or off-canvas box returns before any bytes are fetched; missing
     * bytes or a failed decode draw nothing.
     */
    private static void drawGaijiInfo(Canvas canvas, SheetGaijiInfo gi,
            boolean negaMode, Integer color, SheetDrawParams drawParams,
            SheetDrawCallback callback) {
        synchronized (sharedPaint) {
            final int canvasWidth = drawParams.width;
            final int canvasHeight = drawParams.height;

            sharedPaint.reset();
            sharedPaint.setFilterBitmap(true);

            Rect dr = new Rect(drawParams.getDrawPositionX(gi.getPosX()),
                    drawParams.getDrawPositionY(gi.getPosY()),
                    drawParams.getDrawPositionX(gi.getPosX() + gi.getWidth()),
                    drawParams.getDrawPositionY(gi.getPosY() + gi.getHeight()));

            if (dr.width() == 0 || dr.height() == 0 ||
                    dr.left >= canvasWidth || dr.top >= canvasHeight ||
                    dr.right < 0 || dr.bottom < 0) {
                return;
            }

            byte[] imageBytes = null;

            if (callback != null) {
                imageBytes = callback.getGaijiByteArray(gi);
            }

            Bitmap bitmap = null;

            if (imageBytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = 1;

                // Decoding is tried at sample sizes 1, 2 and 4 and stops at the first success.
                while (true) {
                    bitmap = BitmapUtils.decodeByteArray(imageBytes, 0,
                            imageBytes.length, options);

                    if (bitmap != null || options.inSampleSize >= 4) {
                        break;
                    }

                    options.inSampleSize *= 2;
                }
            }

            if (bitmap != null) {
                // Only a bitmap larger than the box in both dimensions is scaled beforehand;
                // otherwise, or if scaling returns null, drawBitmap scales it into dr.
                if (bitmap.getWidth() > dr.width() &&
                        bitmap.getHeight() > dr.height()) {
                    Bitmap scaledBitmap = BitmapUtils.createScaledBitmap(bitmap,
                            dr.width(), dr.height());

                    if (scaledBitmap != null) {
                        bitmap.recycle();
                        bitmap = scaledBitmap;
                    }
                }

                Rect sr = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                // With no range color, non-honto drawing and anchored gaiji use
                // getColorByAnchorID, while honto gaiji without an anchor get 0.
                if (color == null) {
                    if (!honto || gi.getAnchorID() > 0) {
                        color = Integer.valueOf(gi.getColorByAnchorID());
                    } else {
                        color = 0;
                    }
                }

                // The matrix keeps every channel and adds the color's R, G and B bytes as offsets,
                // so a pixel with RGB 0 becomes exactly the color; 0x336699 adds 0x33, 0x66 and
                // 0x99. In negative mode the inversion runs after the tint.
                ColorMatrix cm = new ColorMatrix(new float[] {
                        1, 0, 0, 0, (color >> 16) & 0xFF,
                        0, 1, 0, 0, (color >> 8) & 0xFF,
                        0, 0, 1, 0, (color >> 0) & 0xFF,
                        0, 0, 0, 1, 0
                });

                if (negaMode) {
                    cm.postConcat(NEGA_MATRIX);
                }

                sharedPaint.setColorFilter(new ColorMatrixColorFilter(cm));
                canvas.drawBitmap(bitmap, sr, dr, sharedPaint);
                bitmap.recycle();
            }
        }
    }

    /**
     * Draws every gaiji of the sheet, taking the color of the first range whose start and end,
     * both inclusive, contain its text number. When ranges are given and selectedText is set,
     * gaiji outside every range are skipped; without ranges all are drawn with the default color.
     */
    public static void drawSheetInfoGaijiImages(Canvas canvas,
            SheetInfo sheetInfo, RangeColor[] rangeColors,
            boolean selectedText, boolean negaMode, SheetDrawParams drawParams,
            SheetDrawCallback callback) {
        final int gaijiCount = sheetInfo.getGaijiCount();

        for (int gaiji = 0; gaiji < gaijiCount; gaiji++) {
            SheetGaijiInfo gi = sheetInfo.getGaijiInfo(gaiji);
            int textNo = gi.getTextNo();
            Integer color = null;

            if (rangeColors != null) {
                for (int rc = 0; rc < rangeColors.length; rc++) {
                    if (textNo >= rangeColors[rc].mStart &&
                            textNo <= rangeColors[rc].mEnd) {
                        color = rangeColors[rc].mColor;
                        break;
                    }
                }

                if (color == null && selectedText) {
                    continue;
                }
            }

            drawGaijiInfo(canvas, gi, negaMode, color, drawParams, callback);
        }
    }

    /**
     * Draws the sheet's text in two steps. In CJK mode, characters of type 0 and kind 0 are drawn
     * one at a time as Canvas text. Then, in every mode, sheetInfo rasterizes into the shared
     * buffer at the output size, offset and scale, and the buffer is blitted over the whole area.
     * Range coloring and selectedText filtering apply in both steps.
     */
    public static void drawSheetInfoCharacters(Canvas canvas,
            SheetInfo sheetInfo, RangeColor[] rangeColors,
            boolean selectedText, boolean negaMode, SheetDrawParams drawParams) {
        final int canvasWidth = drawParams.width;
        final int canvasHeight = drawParams.height;
        final int canvasOffsetX = drawParams.offsetX;
        final int canvasOffsetY = drawParams.offsetY;
        final float canvasScale = drawParams.scalingFactor;
        final int charCount = sheetInfo.getCharCount();

        if (cjkEnabled) {
            synchronized (sharedPaint) {
                for (int ci = 0; ci < charCount; ci++) {
                    SheetCharInfo charInfo = sheetInfo.getCharInfo(ci);

                    if (charInfo.charType != 0 ||
                            charInfo.charKind != 0) {
                        continue;
                    }

                    // サロゲート領域の文字は描画しない
                    if (charInfo.charCode >= 0xD800 && charInfo.charCode <= 0xDFFF) {
                        continue;
                    }

                    // Positions and sizes use the same rounding as SheetDrawParams but stay floats
                    // for text drawing.
                    float x = Math.round(charInfo.posX * drawParams.scalingFactor) +
                            drawParams.offsetX;
                    float y = Math.round(charInfo.posY * drawParams.scalingFactor) +
                            drawParams.offsetY;
                    float w = Math.round(charInfo.getCharSizeW() * drawParams.scalingFactor);
                    float h = Math.round(charInfo.getCharSizeH() * drawParams.scalingFactor);
                    float size = Math.max(w, h);

                    sharedPaint.reset();
                    sharedPaint.setAntiAlias(true);

                    // colorMode 0 sends the color through link-color resolution, other modes use
                    // the stored color, and alpha is forced opaque in both cases.
                    if (charInfo.colorMode == 0) {
                        sharedPaint.setColor(resolveLinkColor(charInfo.color, charInfo.shade) |
                                0xFF000000);
                    } else {
                        sharedPaint.setColor(0xFF000000 | charInfo.color);
                    }

                    if (rangeColors != null) {
                        int textNo = charInfo.getTextNo();
                        boolean selected = false;

                        for (int rc = 0; rc < rangeColors.length; rc++) {
                            if (textNo >= rangeColors[rc].mStart &&
                                    textNo <= rangeColors[rc].mEnd) {
                                selected = true;
                                sharedPaint.setColor(0xFF000000 | rangeColors[rc].mColor);
                                break;
                            }
                        }

                        // In selectedText mode, only characters inside a range and with both extra
                        // flags clear are drawn.
                        if (selectedText && (!selected || charInfo.extraFlagA != 0 ||
                                charInfo.extraFlagB != 0)) {
                            continue;
                        }
                    }

                    if (negaMode) {
                        sharedPaint.setColorFilter(new ColorMatrixColorFilter(NEGA_MATRIX));
                    }

                    // Text size is the cell height and the horizontal scale stretches it to the
                    // cell width; a 20 by 25 cell gives size 25 and scale 0.8. setPaintTypeface
                    // reads only its bold argument, which here is weight >= 50.
                    sharedPaint.setTextSize(h);
                    sharedPaint.setTextScaleX(w / h);
                    setPaintTypeface(sharedPaint, charInfo.charCode, 0,
                            charInfo.weight, charInfo.italic != 0,
                            charInfo.weight >= 50, false, 0);

                    // Skew mode 2 and the other non-zero modes lean in opposite directions, and
                    // honto uses a different magnitude with the directions swapped.
                    if (charInfo.skewMode != 0) {
                        if (!honto) {
                            sharedPaint.setTextSkewX(charInfo.skewMode == 2 ?
                                    0.17364818f : -0.17364818f);
                        } else {
                            sharedPaint.setTextSkewX(charInfo.skewMode == 2 ?
                                    -0.20791169f : 0.20791169f);
                        }
                    }

                    // Rotation is stored in tenths of a degree and applied negated around the
                    // cell's top-left corner, composed with the canvas's current matrix; a value
                    // of 900 rotates by -90 degrees.
                    if (charInfo.rotation != 0) {
                        canvas.save();

                        Matrix matrix = new Matrix();

                        matrix.postTranslate(-x, -y);
                        matrix.postRotate(-charInfo.rotation / 10.0f);
                        matrix.postTranslate(x, y);

                        Matrix m = canvas.getMatrix();

                        if (m != null) {
                            matrix.postConcat(m);
                        }

                        canvas.setMatrix(matrix);
                    }

                    // Each character is drawn as a single UTF-16 unit; the baseline sits one
                    // ascent below the cell top, because ascent is negative.
                    canvas.drawText(new String(new char[] { (char) charInfo.charCode }),
                            x, y - sharedPaint.ascent(), sharedPaint);

                    if (charInfo.rotation != 0) {
                        canvas.restore();
                    }
                }
            }
        }

        // The raster layer is drawn whether or not CJK mode is on.
        SharedBuffer sharedBuffer = SharedBuffer.getInstance();

        synchronized (sharedBuffer) {
            int[] colors = sharedBuffer.getRasterizeBuffer(canvasWidth * canvasHeight);

            sheetInfo.getPixels(colors, canvasWidth, canvasHeight, canvasOffsetX,
                    canvasOffsetY, canvasScale, rangeColors, selectedText);

            synchronized (sharedPaint) {
                sharedPaint.reset();

                if (negaMode) {
                    sharedPaint.setColorFilter(new ColorMatrixColorFilter(NEGA_MATRIX));
                }

                drawPixels(canvas, colors, 0, canvasWidth, 0, 0, canvasWidth,
                        canvasHeight, true, sharedPaint);
            }
        }
    }

    /**
     * Draws the images of the given view mode whose layer matches zOrder: line-text mode 2 images
     * belong to layer 2, view mode 2 with align 0 to layer 1, and all others to layer 0. Since
     * each image maps to exactly one layer, the background and foreground passes draw it once.
     * page and xPage are passed to drawImage as its canvas width and height.
     */
    private static void drawImagesByMode(Canvas canvas, SheetInfo sheetInfo,
            int page, int xPage, int imgMode, int zOrder,
            SheetDrawParams drawParams, SheetDrawCallback callback) {
        final int imgCount = sheetInfo.getImgCount();

        for (int img = 0; img < imgCount; img++) {
            SheetImgInfo imgInfo = sheetInfo.getImgInfo(img);

            if (imgInfo.getViewmode() != imgMode) {
                continue;
            }

            boolean doDraw = false;

            if (imgInfo.getLinetext() == 2) {
                if (zOrder == 2) {
                    doDraw = true;
                }
            } else if (imgInfo.getViewmode() == 2 &&
                    imgInfo.getAlign() == 0) {
                if (zOrder == 1) {
                    doDraw = true;
                }
            } else {
                if (zOrder == 0) {
                    doDraw = true;
                }
            }

            if (!doDraw) {
                continue;
            }

            // When drawImage returns false, the callback may paint an alternate image into the
            // image's rect.
            if (!drawImage(canvas, imgInfo, page, xPage, sheetInfo.isMihiraki(),
                    drawParams, callback, sheetInfo.isDisplayCentered())) {
                if (callback != null) {
                    callback.drawAlternateImage(canvas, imgInfo.getImgRect(),
                            drawParams);
                }
            }
        }
    }

    private static void drawCaptionLines0(Canvas canvas,
            SheetImgInfo imgInfo, boolean negaMode, SheetDrawParams drawParams) {
        final int lineCount = imgInfo.getCapLineCount();

        for (int line = 0; line < lineCount; line++) {
            SheetLineInfo li = imgInfo.getCapLineInfo(line);

            if (li.getDrawOrder() == 0) {
                drawLineInfo(canvas, li, negaMode, drawParams);
            }
        }
    }

    private static void drawCaptionLines1(Canvas canvas,
            SheetImgInfo imgInfo, boolean negaMode, SheetDrawParams drawParams) {
        final int lineCount = imgInfo.getCapLineCount();

        for (int line = 0; line < lineCount; line++) {
            SheetLineInfo li = imgInfo.getCapLineInfo(line);

            if (li.getDrawOrder() == 1) {
                drawLineInfo(canvas, li, negaMode, drawParams);
            }
        }
    }

    /**
     * Background pass: frame fills, layer-2 images, videos, order-1 lines and rectangles, then
     * character backgrounds, each painted over the one before.
     */
    public static void drawSheetBackgroundElements(Canvas canvas,
            SheetInfo sheetInfo, int page, int xPage, boolean negaMode,
            SheetDrawParams drawParams, SheetDrawCallback callback) {
        drawFrameBgs(canvas, sheetInfo, negaMode, drawParams);
        drawImagesByMode(canvas, sheetInfo, page, xPage, 1, 2, drawParams, callback);
        drawImagesByMode(canvas, sheetInfo, page, xPage, 2, 2, drawParams, callback);
        drawVideos(canvas, sheetInfo, page, xPage, drawParams, callback);
        drawLines1(canvas, sheetInfo, negaMode, drawParams);
        drawRects(canvas, sheetInfo, 1, negaMode, drawParams);
        drawCharBgs(canvas, sheetInfo, negaMode, drawParams);
    }

    /**
     * Foreground pass, meant to follow the background pass: layer-1 images, gaiji, text, order-0
     * lines and rectangles, and finally layer-0 images on top of everything. selectedText is false
     * here, so ranges only recolor and filter nothing out.
     */
    public static void drawSheetForegroundElements(Canvas canvas,
            SheetInfo sheetInfo, int page, int xPage,
            RangeColor[] rangeColors, boolean negaMode,
            SheetDrawParams drawParams, SheetDrawCallback callback) {
        drawImagesByMode(canvas, sheetInfo, page, xPage, 1, 1, drawParams, callback);
        drawImagesByMode(canvas, sheetInfo, page, xPage, 2, 1, drawParams, callback);
        drawSheetInfoGaijiImages(canvas, sheetInfo, rangeColors, false, negaMode,
                drawParams, callback);
        drawSheetInfoCharacters(canvas, sheetInfo, rangeColors, false, negaMode, drawParams);
        drawLines0(canvas, sheetInfo, negaMode, drawParams);
        drawRects(canvas, sheetInfo, 0, negaMode, drawParams);
        drawImagesByMode(canvas, sheetInfo, page, xPage, 1, 0, drawParams, callback);
        drawImagesByMode(canvas, sheetInfo, page, xPage, 2, 0, drawParams, callback);
    }

    /**
     * Caption pass for image imgNo, layered like a sheet: order-1 lines and rectangles, character
     * backgrounds, gaiji, the caption raster, then order-0 lines and rectangles.
     */
    public static void drawSheetImageCaptionElements(Canvas canvas,
            SheetInfo sheetInfo, int imgNo, int page, int xPage,
            RangeColor[] rangeColors, boolean negaMode,
            SheetDrawParams drawParams, SheetDrawCallback callback) {
        SheetImgInfo imgInfo = sheetInfo.getImgInfo(imgNo);
        final boolean selectedText = false;

        drawCaptionLines1(canvas, imgInfo, negaMode, drawParams);
        drawCaptionRects(canvas, imgInfo, 1, negaMode, drawParams);
        drawCaptionCharBgs(canvas, imgInfo, negaMode, drawParams);
        drawCaptionGaijis(canvas, imgInfo, negaMode, drawParams, callback);
        drawCaptionPixels(canvas, sheetInfo, imgNo, rangeColors, selectedText,
                negaMode, drawParams);
        drawCaptionLines0(canvas, imgInfo, negaMode, drawParams);
        drawCaptionRects(canvas, imgInfo, 0, negaMode, drawParams);
    }

    /**
     * Enables the per-character Canvas text step of drawSheetInfoCharacters for every later call.
     */
    public static void enableCJK() {
        cjkEnabled = true;
    }

    /**
     * Returns the region, in sheet units, that drawImage clips an image to. Fit modes 1 to 3 use
     * the same whole-canvas or half-canvas regions as calculateSheetImageDrawRect, and other modes
     * clip to the image's own position and size. View position 3 shifts the half-width rect a
     * quarter across and then falls through to the break.
     */
    public static Rect getSheetImageClipRect(SheetImgInfo imgInfo,
            int canvasWidth, int canvasHeight, boolean spreadView) {
        Rect clipRect;
        int fitMode = imgInfo.getFitmode();

        switch (fitMode) {
        case 1:
        case 2:
        case 3:
            if (spreadView) {
                if (imgInfo.getSpreadPos() == 1) {
                    if (honto || mFitPageSpreadCenterImageToScreen) {
                        clipRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    } else {
                        clipRect = new Rect(0, 0, canvasWidth / 2, canvasHeight);
                        clipRect.offset(canvasWidth / 4, 0);
                    }
                } else {
                    clipRect = new Rect(0, 0, canvasWidth / 2, canvasHeight);

                    switch (imgInfo.getViewPosition()) {
                    case 1:
                        clipRect.offset(canvasWidth / 2, 0);
                        break;
                    case 3:
                        clipRect.offset(canvasWidth / 4, 0);
                    case 2:
                    default:
                        break;
                    }
                }
            } else {
                clipRect = new Rect(0, 0, canvasWidth, canvasHeight);
            }

            break;
        case 0:
        case 4:
        case 5:
        case 6:
        case 7:
        default:
            int left = imgInfo.getImgPosX();
            int top = imgInfo.getImgPosY();
            int right = imgInfo.getImgPosX() + imgInfo.getWidth();
            int bottom = imgInfo.getImgPosY() + imgInfo.getHeight();

            clipRect = new Rect(left, top, right, bottom);
            break;
        }

        return clipRect;
    }

    /**
     * Returns a character's advance width measured at text size 1000, so 1000 means one em; a
     * glyph advancing half its size returns 500. Header fonts report 1000 without measuring.
     */
    public static int getPitch(int charCode, int fontId, int fontIndex, boolean headerFont,
            boolean bold, boolean italic, int weight) {
        if (headerFont) {
            return 1000;
        }

        synchronized (sharedPaint) {
            sharedPaint.reset();
            sharedPaint.setAntiAlias(true);
            sharedPaint.setTextSize(1000);
            setPaintTypeface(sharedPaint, charCode, fontId, fontIndex,
                    headerFont, bold, italic, weight);

            float[] widths = new float[1];
            String s = new String(new char[] { (char) charCode });

            sharedPaint.getTextWidths(s, 0, 1, widths);

            return Math.round(widths[0]);
        }
    }

    public static boolean isFitPageSpreadCenterImageToScreen() {
        return mFitPageSpreadCenterImageToScreen;
    }

    public static boolean isHonto() {
        return honto;
    }

    /**
     * Affects only resolveLinkColor, which then returns each character's own color.
     */
    public static void setDisableLinkColor(boolean disableLinkColor) {
        SheetDrawUtils.disableLinkColor = disableLinkColor;
    }

    public static void setFitPageSpreadCenterImageToScreen(
            boolean fitPageSpreadCenterImageToScreen) {
        SheetDrawUtils.mFitPageSpreadCenterImageToScreen = fitPageSpreadCenterImageToScreen;
    }

    public static void setHonto(boolean honto) {
        SheetDrawUtils.honto = honto;
    }

    /**
     * Colors are stored as given; callers OR in an opaque alpha when they use them.
     */
    public static void setLinkColor(int normalColor, int visitedColor, int activeColor) {
        linkColor = normalColor;
        visitedLinkColor = visitedColor;
        activeLinkColor = activeColor;
    }

    /**
     * Picks only between the default and default bold typefaces; the character code, font ids,
     * italic and weight do not change the result.
     */
    public static void setPaintTypeface(Paint paint, int charCode, int fontId,
            int fontIndex, boolean headerFont, boolean bold, boolean italic,
            int weight) {
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Process-wide holder of the int buffer used by the raster passes; callers lock the instance
     * while filling it and drawing from it.
     */
    public static class SharedBuffer {
        private static SharedBuffer instance = null;

        private int[] rasterizeBuffer = null;

        /**
         * The instance is created on the first call.
         */
        public static SharedBuffer getInstance() {
            if (instance == null) {
                instance = new SharedBuffer();
            }

            return instance;
        }

        /**
         * Returns an array of at least size ints and reallocates only when the current one is
         * smaller; the array can be longer than size and still holds data from the previous pass.
         */
        public int[] getRasterizeBuffer(int size) {
            if (rasterizeBuffer == null || rasterizeBuffer.length < size) {
                rasterizeBuffer = null;
                rasterizeBuffer = new int[size];
            }

            return rasterizeBuffer;
        }
    }

    /**
     * Supplies encoded image bytes for gaiji, page images and video posters, and draws an
     * alternate when a page image fails; a null return from a getter means nothing is drawn for
     * that element.
     */
    public interface SheetDrawCallback {
        byte[] getGaijiByteArray(SheetGaijiInfo gi);

        byte[] getImageByteArray(SheetImgInfo imgInfo, int page);

        byte[] getVideoPosterByteArray(SheetVideoInfo vi);

        void drawAlternateImage(Canvas canvas, Rect rcInfoDst,
                SheetDrawParams drawParams);
    }

    /**
     * Maps sheet units to output pixels: a position becomes round(v * scalingFactor) plus the
     * offset, and a size just round(v * scalingFactor). width and height are the output size used
     * for culling and for sizing raster buffers. With scale 1.5 and offsetX 10, x = 7 maps to
     * round(10.5) + 10 = 21.
     */
    public static class SheetDrawParams {
        public int width = 0;
        public int height = 0;
        public int offsetX = 0;
        public int offsetY = 0;
        public float scalingFactor = 1.0f;

        public int getDrawPositionX(int x) {
            return Math.round(x * scalingFactor) + offsetX;
        }

        public int getDrawPositionY(int y) {
            return Math.round(y * scalingFactor) + offsetY;
        }

        /**
         * The float overload keeps fractions, while the int overload rounds to whole pixels.
         */
        public float getDrawSize(float size) {
            return size * scalingFactor;
        }

        public int getDrawSize(int size) {
            return Math.round(size * scalingFactor);
        }

        public void set(int width, int height, int offsetX, int offsetY,
                float scalingFactor) {
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.scalingFactor = scalingFactor;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("{");

            builder.append(" width=").append(width);
            builder.append(", height=").append(height);
            builder.append(", offsetX=").append(offsetX);
            builder.append(", offsetY=").append(offsetY);
            builder.append(", scalingFactor=").append(scalingFactor);
            builder.append(" }");

            return builder.toString();
        }
    }
}
