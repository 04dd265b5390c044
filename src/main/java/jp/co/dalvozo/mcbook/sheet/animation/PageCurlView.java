/*
 * Draws one frame of a page-turn effect from the fold geometry held in a PageFlipAnimator's
 * mainState and backState. Each onDraw first builds an enlarged curl polygon of four or six
 * points, chosen by page mode, fixed spine and flip origin. It clips to that polygon and stamps a
 * rotated shadow image at touchPoint, which the polygon builder writes as a side effect. It then
 * narrows the clip to the mainState quad, draws the revealed region of the back-page bitmap pinned
 * at a case-dependent corner point, and paints a linear gradient along curl edge A over the page
 * rectangle. Clips are never saved or restored here, so each one intersects the previous one
 * during a draw.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.reader.ids.BackgroundResources;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;
import jp.co.dalvozo.mecl.BitmapUtils;

/**
 * Draws a page being turned: the shadow of the curl, the back side of the page and its shading.
 */
class PageCurlView extends View {

	/**
	 * Source of the page background bitmap and of the right-page flag. It may be null:
	 * drawBackground then draws nothing, the page is treated as a left page, the dark shadow
	 * resource is used, and in double-page mode the opaque gradient is chosen.
	 */
	private final SheetPageView backgroundHolder;

	/**
	 * Anchor for the shadow image. Whichever curl-point builder getCurlPolygon runs writes it as a
	 * side effect, and buildTransform reads it, so it must be refreshed in the same frame before
	 * the shadow is placed. It starts at (0,0) and keeps its last value whenever a builder returns
	 * without setting it.
	 */
	private PointF touchPoint;

	/**
	 * Rectangle covered by the shading gradient; its width also positions the back-page region in
	 * single-page mode. It is a private copy of the constructor's RectF, so later changes to the
	 * caller's rectangle do not reach it, while writes through this public field take effect on
	 * the next draw.
	 */
	public RectF pageBounds;
	/**
	 * Animator whose live state is read on every draw: mainState, backState, flipOrigin,
	 * doublePage, fixedSpine and curlEdgeA. This view only reads these fields and never writes to
	 * them.
	 */
	private PageFlipAnimator flip;
	/**
	 * Image whose sub-rectangle is shown as the reverse side of the turning page; drawBackPage
	 * also uses it as a lock object. When it is null the back page is skipped, but the shadow and
	 * the shading are still drawn.
	 */
	private Bitmap backPageBitmap;
	/**
	 * Divisor for every outward push of the curl polygon and for enlarging the shadow. With 2,
	 * each pushed point moves out by half its offset from the reference point, and the shadow box
	 * grows by about half its size on each side.
	 */
	private int shadowScale;

	/**
	 * Double-page, left-page colours used when no background bitmap exists. White at alpha 220 at
	 * the start turns to grey across the 10%–20% band, then returns to white at alpha 208 at the
	 * end; the entries pair one to one with gradientPositions.
	 */
	private static final int[] gradientColorsOpaque = { Color.argb(220, 255, 255, 255),
			Color.argb(220, 192, 192, 192),
			Color.argb(220, 192, 192, 192),
			Color.argb(208, 255, 255, 255),
	};

	/**
	 * Double-page, left-page colours used when a background bitmap exists. White at alpha 64 at
	 * the start, black at alpha 64 across the band, then fully transparent at the end, so most of
	 * the page keeps what was drawn beneath it.
	 */
	private static final int[] gradientColorsFaint = { Color.argb(64, 255, 255, 255),
			Color.argb(64, 0, 0, 0),
			Color.argb(64, 0, 0, 0),
			Color.argb(0, 0, 0, 0),
	};

	/**
	 * Double-page colours for a right page: black at alpha 220 at the ends with a dark-grey band
	 * between, four entries to match gradientPositions.
	 */
	private static final int[] gradientColorsDark = { Color.argb(220, 0, 0, 0),
			Color.argb(220, 64, 64, 64),
			Color.argb(220, 64, 64, 64),
			Color.argb(208, 0, 0, 0),
	};

	/**
	 * Stops shared by every gradient here. Each colour array must have exactly four entries,
	 * because LinearGradient requires colours and positions of equal length. The colour changes
	 * over the first 10% of the edge, holds across 10%–20%, then blends into the last colour over
	 * the remaining 80%.
	 */
	private static final float[] gradientPositions = { 0.0f, 0.1f, 0.2f, 1.0f};

	/**
	 * Shadow images are decoded lazily and kept for later frames. Null means not yet decoded or
	 * the decode returned null; either way drawShadow tries again on the next draw. Each page side
	 * has its own field.
	 */
	private Bitmap shadowBitmap = null;
	private Bitmap shadowWhiteBitmap = null;

	/**
	 * Shared by drawBackground and drawShading. Both call reset() first, so a shader or alpha left
	 * over from one step never carries into the next.
	 */
	private Paint paint = new Paint();
	/**
	 * Reused clip outline; clipToPolygon resets it before tracing each polygon.
	 */
	private Path clipPath = new Path();
	/**
	 * Scratch colour array that createShadingGradient refills for each single-page gradient.
	 */
	private int[] shadingColors = new int[4];

	/**
	 * Only stores references; nothing is computed here, and the shadow images are left for
	 * drawShadow to decode. The animator, back-page bitmap and background holder are shared with
	 * the caller, while the rectangle is copied.
	 */
	public PageCurlView(Context context, RectF rect, PageFlipAnimator anim, Bitmap backPage, SheetPageView backgroundHolder) {
		super(context);

		pageBounds = new RectF(rect);
		shadowScale = 2;
		flip = anim;
		touchPoint = new PointF();
		backPageBitmap = backPage;
		this.backgroundHolder = backgroundHolder;
	}

	/**
	 * Builds the matrix that places the shadow. Post-concatenation applies the steps in call
	 * order: a bitmap pixel is scaled first, then rotated about the canvas origin, then moved so
	 * the bitmap's top-left lands on touchPoint. For a 100-px-wide image stretched to 600 px,
	 * scaleX is 6, and the image's (0,0) ends exactly at touchPoint.
	 */
	private Matrix buildTransform(float scaleX, float scaleY) {
		Matrix transform = new Matrix();
		transform.postScale(scaleX, scaleY);
		// mainState.angle is in radians, while Matrix.postRotate takes degrees; 0.5236 rad becomes
		// about 30 degrees. Positive values turn clockwise on the y-down canvas.
		transform.postRotate((float)(flip.mainState.angle * (180 / Math.PI)));
		transform.postTranslate(touchPoint.x, touchPoint.y);
		return transform;
	}

	/**
	 * Same pipeline with an extra translation between scaling and rotation. The bitmap point at
	 * minus the offset becomes the pivot, which is rotated and then placed at getCornerPoint.
	 * drawBackPage passes the negated top-left of the region it wants, so that region's corner
	 * sits at (0,0) before rotation.
	 */
	private Matrix buildTransformOffset(float scaleX, float scaleY,
			float offsetX, float offsetY) {
		Matrix transform = new Matrix();
		transform.postScale(scaleX, scaleY);
		// The translation comes before the rotation so that the offset is measured along the
		// bitmap's own axes and turns with the page. Moved after postRotate, it would be applied
		// along screen axes instead.
		transform.postTranslate(offsetX, offsetY);
		transform.postRotate((float)(flip.mainState.angle * (180 / Math.PI)));
		// The pin position is recomputed on every call from the current mainState, so it follows
		// the fold frame by frame.
		PointF pt = getCornerPoint();
		transform.postTranslate(pt.x, pt.y);
		return transform;
	}

	/**
	 * Chooses where the rotated back page is pinned: single-page flips use getFreeOrigin, and
	 * double-page flips use the helper for the fixed spine. A double-page flip whose spine is
	 * neither value gets the default (0,0), the canvas origin.
	 */
	private PointF getCornerPoint() {
		PointF point = new PointF();
		if (!flip.doublePage) {
			point = getFreeOrigin();
		} else {
			if (flip.fixedSpine == PageFlipAnimator.MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight) {
				point = getRightSpineOrigin();
			} else if (flip.fixedSpine == PageFlipAnimator.MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft) {
				point = getLeftSpineOrigin();
			}
		}
		return point;
	}

	/**
	 * Axis-aligned bounding box of the points, as an integer Rect. A null array gives null; an
	 * empty array throws on points[0], because the first element seeds all four extremes before
	 * the loop.
	 */
	private Rect computeBounds(PointF[] points) {
		if (points == null) {
			return null;
		}

		float left = points[0].x;
		float top = points[0].y;
		float right = points[0].x;
		float bottom = points[0].y;

		for (int i = 0; i < points.length; i++) {
			if (left > points[i].x) {
				left = points[i].x;
			}
			if (top > points[i].y) {
				top = points[i].y;
			}
			if (right < points[i].x) {
				right = points[i].x;
			}
			if (bottom < points[i].y) {
				bottom = points[i].y;
			}
		}

		// The casts truncate toward zero rather than rounding or flooring. A span from 10.9 to
		// 210.9 becomes left 10 and right 210, giving width 200, and a coordinate of -0.5 becomes
		// 0.
		return new Rect((int)left, (int)top, (int)right, (int)bottom);
	}

	/**
	 * Overlays the page background onto the back page with the same rotation and pin as the back
	 * page, stretched to backWidth by backHeight. It is called only from the double-page branch of
	 * drawBackPage, after the mirrored page is drawn, so the partly transparent background sits on
	 * top of it.
	 */
	private void drawBackground(Canvas canvas, int backWidth, int backHeight,
			int alpha) {
		Bitmap background = null;
		if (backgroundHolder != null) {
			background = backgroundHolder.getBackgroundBitmap();
		}
		// With no holder or no background bitmap, the back page stays as drawn with nothing over
		// it.
		if (background == null) {
			return;
		}

		// The scale factors map the whole background onto the region size: a 1200×1600 background
		// over a 280×500 region gives 0.2333 by 0.3125. A zero offset makes the background's own
		// top-left the pivot that is placed at getCornerPoint.
		Matrix transform = buildTransformOffset((float)backWidth / (float)background.getWidth(),
				(float)backHeight / (float)background.getHeight(), 0.0f, 0.0f);
		// reset() clears the shader that drawShading set on this shared paint in an earlier frame.
		// An alpha of 190 out of 255 is about 75% opacity.
		paint.reset();
		paint.setAlpha(alpha);
		canvas.drawBitmap(background, transform, paint);
	}

	/**
	 * Intersects the canvas clip with the polygon through the points in array order. With the
	 * six-point arrays from the curl builders, the outline runs origin, corner, fold, fourth
	 * point, then the two curl points.
	 */
	private void clipToPolygon(Canvas canvas, PointF points[]) {
		// A null array leaves the clip unchanged, so whatever is drawn next is limited only by
		// earlier clips.
		if (points == null) {
			return;
		}

		clipPath.reset();
		// The contour is left open. Clipping fills the path, and a fill treats an open contour as
		// closed back to its first point.
		for (int i = 0; i < points.length; i++) {
			if (i == 0) {
				clipPath.moveTo(points[i].x, points[i].y);
			} else {
				clipPath.lineTo(points[i].x, points[i].y);
			}
		}

		// Canvas.clipPath intersects with the current clip, and this class never saves or restores
		// the canvas, so successive calls during one draw can only narrow the drawable area.
		canvas.clipPath(clipPath);
	}

	/**
	 * Draws the part of the back-page bitmap that the fold reveals, pinned at getCornerPoint and
	 * rotated by mainState.angle. The region is the bounding box of backState's four points. In
	 * double-page mode it is mirrored horizontally and the background is layered on top; in
	 * single-page mode it is drawn unmirrored. Every path returns true, including those that draw
	 * nothing.
	 */
	private boolean drawBackPage(Canvas canvas) {
		PointF bounds[] = new PointF[4];

		// The box is taken from backState, the revealed side, not from mainState, which onDraw
		// uses for the clip.
		bounds[0] = new PointF(flip.backState.origin.x, flip.backState.origin.y);
		bounds[1] = new PointF(flip.backState.corner.x, flip.backState.corner.y);
		bounds[2] = new PointF(flip.backState.fold.x, flip.backState.fold.y);
		bounds[3] = new PointF(flip.backState.topPoint.x, flip.backState.topPoint.y);
		// Float min and max over the four points. This is the same box computeBounds would give,
		// but it stays unrounded until each branch below casts it.
		float left = bounds[0].x;
		float top = bounds[0].y;
		float right = bounds[0].x;
		float bottom = bounds[0].y;
		for (int i = 0; i < 4; i++) {
			if (left > bounds[i].x) {
				left = bounds[i].x;
			}
			if (top > bounds[i].y) {
				top = bounds[i].y;
			}
			if (right < bounds[i].x) {
				right = bounds[i].x;
			}
			if (bottom < bounds[i].y) {
				bottom = bounds[i].y;
			}
		}

		// A null bitmap skips drawing entirely, and the method still reports true.
		if (backPageBitmap != null) {
			// Drawing runs while holding the bitmap's monitor, so it cannot interleave with other
			// code that synchronizes on the same bitmap object.
			synchronized (backPageBitmap) {
				if (flip.doublePage) {
					// Double-page: the region is taken at the box's own position in the bitmap,
					// with its coordinates truncated to int.
					int x_origin = (int)left;
					int y_origin = (int)top;
					int width = (int)right - x_origin;
					int height = (int)bottom - y_origin;
					// A region with a negative origin, no area, or an edge past the bitmap is
					// skipped silently. For example, a bitmap 800 px wide with x_origin 600 and
					// width 250 fails, because 850 exceeds 800.
					if (x_origin < 0 || y_origin < 0 || width <= 0 || height <= 0 || 
							backPageBitmap.getWidth() < x_origin + width || backPageBitmap.getHeight() < y_origin + height) {
						return true;
					}

					// Scale -1 mirrors x, and the offset then maps bitmap x to x_origin + width -
					// x. With x_origin 120 and width 280, column 400 lands at 0 and column 120 at
					// 280, while row y_origin moves to 0. The mirrored box is then rotated and
					// pinned at getCornerPoint.
					Matrix transform = buildTransformOffset(-1, 1, x_origin + width, -y_origin);
					canvas.drawBitmap(backPageBitmap, transform, null);
					// The background overlay uses the same region size and alpha 190, and it is
					// drawn after the page so it lies on top.
					drawBackground(canvas, width, height, 190);
				} else {
					// Single-page: only the box's width, top and bottom are used; the horizontal
					// start comes from pageBounds instead of the box's own left edge.
					int x_origin = 0;
					int width = (int)right - (int)left;
					// Flips from any right-side origin take the region from column 0; every other
					// origin right-aligns it to the page. With pageBounds 600 wide and a box 200
					// wide, x_origin is 400, so columns 400 to 600 are shown.
					if (PageFlipAnimator.PageFlipOrigin.PageFlipFromRightTop != flip.flipOrigin &&
							PageFlipAnimator.PageFlipOrigin.PageFlipFromRight != flip.flipOrigin &&
							PageFlipAnimator.PageFlipOrigin.PageFlipFromRightBottom != flip.flipOrigin) {
						x_origin = (int)(pageBounds.width() - width);
					}

					int y_origin = (int)top;
					int height = (int)bottom - y_origin;

					// The same bounds test as the double-page branch. A box wider than the page
					// makes x_origin negative and is skipped here.
					if (x_origin < 0 || y_origin < 0 || width <= 0 || height <= 0 || 
							backPageBitmap.getWidth() < x_origin + width || backPageBitmap.getHeight() < y_origin + height) {
						return true;
					}

					// No mirroring in this case. Translating by -x_origin and -y_origin moves the
					// region's top-left to (0,0), which is then rotated and pinned at
					// getCornerPoint.
					Matrix transform = buildTransformOffset(1, 1, -x_origin, -y_origin);
					canvas.drawBitmap(backPageBitmap, transform, null);
				}
			}
		}

		return true;
	}

	// Each point is pushed away from a reference point by (p - ref) / scale; the result has
	// four points, or six when the two curl points are added.
	private PointF[] computeLeftCurlPoints(float scale) {
		// Builds the shadow clip polygon for a double-page flip with the left spine fixed, picking
		// a case from how the four mainState points coincide or are ordered. The locals refer to
		// the animator's own points, and only new PointF objects are written, so mainState is
		// never modified. Every non-default branch sets touchPoint. PageFlipFromLeft and
		// PageFlipFromLeftBottom have no case and fall to default.
		PointF originPoint = flip.mainState.origin;
		PointF cornerPoint = flip.mainState.corner;
		PointF foldPoint = flip.mainState.fold;
		PointF topPoint = flip.mainState.topPoint;

		// These copies are seeded from mainState and are also what the default case returns
		// unchanged.
		PointF[] rectPoint = new PointF[4];
		rectPoint[0] = new PointF(originPoint.x, originPoint.y);
		rectPoint[1] = new PointF(flip.mainState.corner.x, flip.mainState.corner.y);
		rectPoint[2] = new PointF(flip.mainState.fold.x, flip.mainState.fold.y);
		rectPoint[3] = new PointF(flip.mainState.topPoint.x, flip.mainState.topPoint.y);

		PointF curlPoint0;
		PointF curlPoint1;

		// Fourth corner of a parallelogram built from three of the points; it serves as the
		// reference for pushing origin and topPoint outward. For example, foot = top + corner -
		// origin makes foot - top equal corner - origin.
		PointF footPoint = new PointF();

		switch (flip.flipOrigin) {
		case PageFlipFromLeftTop:
			// LeftTop, first block: origin above corner, meaning a smaller y on the canvas.
			if (originPoint.y < cornerPoint.y) {
				// When topPoint shares origin's x, the foot is built from fold and the result
				// stays at four points.
				if (originPoint.x == topPoint.x) {
					// foot = fold + corner - origin. With origin (0,0), corner (0,100) and fold
					// (50,100), foot is (50,200), and with scale 2 rectPoint[0] becomes
					// (-25,-100).
					footPoint.x = foldPoint.x - originPoint.x + cornerPoint.x;
					footPoint.y = foldPoint.y - originPoint.y + cornerPoint.y;

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					// The shadow anchor is the pushed-out fold vertex.
					touchPoint.set(rectPoint[2].x, rectPoint[2].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				// When topPoint's x differs from origin's, the foot is built from topPoint and the
				// result grows to six points.
				footPoint.x = topPoint.x - originPoint.x + cornerPoint.x;
				footPoint.y = cornerPoint.y - (originPoint.y - topPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				// In the six-point shape, corner and fold stay exactly in place, and the outward
				// push moves to the two extra curl points instead.
				rectPoint[2].x = cornerPoint.x;
				rectPoint[2].y = cornerPoint.y;
				rectPoint[3].x = foldPoint.x;
				rectPoint[3].y = foldPoint.y;

				// curlPoint0 is fold unmoved in this branch, whereas the other six-point branches
				// push it away from origin.
				curlPoint0 = new PointF();
				curlPoint0.x = foldPoint.x;
				curlPoint0.y = foldPoint.y;

				curlPoint1 = new PointF();
				// curlPoint1 pushes topPoint away from corner. With top (500,0), corner (600,300)
				// and scale 2, it is (450,-150).
				curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				// Only the second set takes effect, so the anchor ends on curlPoint1.
				touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
						(footPoint.y - originPoint.y) / scale + footPoint.y);
				touchPoint.set(curlPoint1.x, curlPoint1.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
			}

			// origin shares topPoint's x and corner's y: each vertex is pushed from an opposite
			// point without any foot, while corner and fold stay put.
			if (originPoint.x == topPoint.x && originPoint.y == cornerPoint.y) {
				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = cornerPoint.x;
				rectPoint[1].y = cornerPoint.y;
				rectPoint[2].x = foldPoint.x;
				rectPoint[2].y = foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[3].x, rectPoint[3].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// The remaining LeftTop layouts differ only in how the foot is built: from fold when
			// topPoint shares origin's x, and from topPoint otherwise.
			if (originPoint.x == topPoint.x) {
				footPoint.x = foldPoint.x - originPoint.x + cornerPoint.x;
				footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);
			} else {
				footPoint.x = topPoint.x - originPoint.x + cornerPoint.x;
				footPoint.y = cornerPoint.y - (originPoint.y - topPoint.y);
			}

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
			rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
			rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
			rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[0].x, rectPoint[0].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		// RightTop, first block: corner lies left of fold and fold lies above origin.
		case PageFlipFromRightTop:
			if (cornerPoint.x < foldPoint.x && foldPoint.y < originPoint.y) {
				// A topPoint off origin's column gives the six-point shape, anchored on
				// curlPoint1.
				if (topPoint.x != originPoint.x) {
					footPoint.x = cornerPoint.x - originPoint.x + topPoint.x;
					footPoint.y = cornerPoint.y - originPoint.y + topPoint.y;

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = cornerPoint.x;
					rectPoint[2].y = cornerPoint.y;
					rectPoint[3].x = foldPoint.x;
					rectPoint[3].y = foldPoint.y;

					curlPoint0 = new PointF();
					curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
					curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

					curlPoint1 = new PointF();
					curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
					curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

					touchPoint.set(curlPoint1.x, curlPoint1.y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
				}

				// With topPoint on origin's column and origin right of corner, foot is fold +
				// corner - origin and the anchor is the pushed origin.
				if (originPoint.x > cornerPoint.x) {
					footPoint.x = foldPoint.x - originPoint.x + cornerPoint.x;
					footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[0].x, rectPoint[0].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				// Otherwise the foot is the same fold + corner - origin, but the anchor becomes
				// the pushed fold.
				footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
				footPoint.y = cornerPoint.y - originPoint.y + foldPoint.y;

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[2].x, rectPoint[2].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// topPoint shares origin's x and fold's y.
			if (originPoint.x == topPoint.x && foldPoint.y == topPoint.y) {
				// If origin is also at that y, foot = fold + corner - origin and the anchor is the
				// pushed origin.
				if (originPoint.y == topPoint.y) {
					footPoint.x = foldPoint.x - originPoint.x + cornerPoint.x;
					footPoint.y = cornerPoint.y + (foldPoint.y - originPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[0].x, rectPoint[0].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				// Otherwise each vertex is pushed away from its opposite: origin from fold, corner
				// from top, fold from origin and top from corner. The anchor is the pushed top.
				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[3].x, rectPoint[3].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// topPoint coincides with origin, so it is pushed from the foot exactly as origin is.
			// Both arms compute foot as fold + corner - origin; origin's side of corner only
			// chooses the anchor, pushed fold when origin is to the right and pushed origin
			// otherwise.
			if (originPoint.x == topPoint.x && originPoint.y == topPoint.y) {
				if (originPoint.x > cornerPoint.x) {
					footPoint.x = foldPoint.x - (originPoint.x - cornerPoint.x);
					footPoint.y = cornerPoint.y - originPoint.y + foldPoint.y;

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[2].x, rectPoint[2].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
				footPoint.y = foldPoint.y - (originPoint.y - cornerPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[0].x, rectPoint[0].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// General RightTop case, six points. With origin (600,0), top (500,0), corner
			// (600,300) and scale 2, foot is (500,300), rectPoint[0] is (650,-150) and
			// rectPoint[1] is (650,450). The anchor is the pushed origin, (650,-150).
			footPoint.x = topPoint.x - originPoint.x + cornerPoint.x;
			footPoint.y = cornerPoint.y - (originPoint.y - topPoint.y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = cornerPoint.x;
			rectPoint[2].y = cornerPoint.y;
			rectPoint[3].x = foldPoint.x;
			rectPoint[3].y = foldPoint.y;

			curlPoint0 = new PointF();
			curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
			curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

			curlPoint1 = new PointF();
			curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
			curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[0].x, rectPoint[0].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
		// Right gives six points when topPoint differs from origin in both x and y, and otherwise
		// a pushed four-point shape built from fold.
		case PageFlipFromRight:
			if (originPoint.x != topPoint.x && originPoint.y != topPoint.y) {
				// foot = top + corner - origin, and the anchor is the pushed origin.
				footPoint.x = cornerPoint.x - originPoint.x + topPoint.x;
				footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = cornerPoint.x;
				rectPoint[2].y = cornerPoint.y;
				rectPoint[3].x = foldPoint.x;
				rectPoint[3].y = foldPoint.y;

				curlPoint0 = new PointF();
				curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

				curlPoint1 = new PointF();
				curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[0].x, rectPoint[0].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
			}

			// Four-point fallback: foot = fold + corner - origin, anchored on the pushed origin.
			footPoint.x = foldPoint.x - originPoint.x + cornerPoint.x;
			footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
			rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
			rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
			rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[0].x, rectPoint[0].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		// RightBottom: any difference in y between origin and topPoint selects the six-point shape
		// anchored on curlPoint1.
		case PageFlipFromRightBottom:
			if (originPoint.y != topPoint.y) {
				footPoint.x = topPoint.x - originPoint.x + cornerPoint.x;
				footPoint.y = topPoint.y - originPoint.y + cornerPoint.y;

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = cornerPoint.x;
				rectPoint[2].y = cornerPoint.y;
				rectPoint[3].x = foldPoint.x;
				rectPoint[3].y = foldPoint.y;

				curlPoint0 = new PointF();
				curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

				curlPoint1 = new PointF();
				curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(curlPoint1.x, curlPoint1.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
			}

			// Same y: foot = fold + corner - origin, four points, anchored on the pushed fold.
			footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
			footPoint.y = cornerPoint.y - originPoint.y + foldPoint.y;

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
			rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
			rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
			rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[2].x, rectPoint[2].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		// An unhandled origin returns the raw mainState quad and leaves touchPoint as it was, so
		// the shadow keeps the previous anchor.
		default:
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		}
	}

	/**
	 * Counterpart builder for a double-page flip with the right spine fixed, using the same
	 * push-out scheme with different case tests and anchors. LeftTop, Left, LeftBottom and
	 * RightTop are handled; Right and RightBottom fall to default. Only new objects are written,
	 * so mainState is left untouched.
	 */
	private PointF[] computeRightCurlPoints(float scale) {
		PointF originPoint = flip.mainState.origin;
		PointF cornerPoint = flip.mainState.corner;
		PointF foldPoint = flip.mainState.fold;
		PointF topPoint = flip.mainState.topPoint;
		PointF[] rectPoint = new PointF[4];
		rectPoint[0] = new PointF(originPoint.x, originPoint.y);
		rectPoint[1] = new PointF(flip.mainState.corner.x, flip.mainState.corner.y);
		rectPoint[2] = new PointF(flip.mainState.fold.x, flip.mainState.fold.y);
		rectPoint[3] = new PointF(flip.mainState.topPoint.x, flip.mainState.topPoint.y);

		PointF curlPoint0;
		PointF curlPoint1;

		PointF footPoint = new PointF();

		switch (flip.flipOrigin) {
		case PageFlipFromLeftTop:
			// LeftTop, first block: corner lies right of fold and fold lies above origin.
			if (cornerPoint.x > foldPoint.x && foldPoint.y < originPoint.y) {
				if (topPoint.x != originPoint.x) {
					footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
					footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = cornerPoint.x;
					rectPoint[2].y = cornerPoint.y;
					rectPoint[3].x = foldPoint.x;
					rectPoint[3].y = foldPoint.y;

					curlPoint0 = new PointF();
					curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
					curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

					curlPoint1 = new PointF();
					curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
					curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

					// The anchor here is the foot itself pushed away from origin, not a returned
					// vertex. With origin (0,0), foot (80,120) and scale 2, it is (120,180).
					touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
							(footPoint.y - originPoint.y) / scale + footPoint.y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
				}

				// With topPoint on origin's column and origin left of corner, four pushed points
				// result, anchored on the pushed corner.
				if (originPoint.x < cornerPoint.x) {
					footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
					footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[1].x, rectPoint[1].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				// Otherwise foot = fold + corner - origin, with the anchor on the foot pushed from
				// origin.
				footPoint.x = foldPoint.x - (originPoint.x - cornerPoint.x);
				footPoint.y = foldPoint.y - (originPoint.y - cornerPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
						(footPoint.y - originPoint.y) / scale + footPoint.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// corner shares fold's x and fold shares topPoint's y: each vertex is pushed from its
			// opposite, and the anchor is the pushed fold.
			if (cornerPoint.x == foldPoint.x && foldPoint.y == topPoint.y) {
				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[2].x, rectPoint[2].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// The rectPoint entries still hold raw mainState values at this point, so this test
			// means corner above origin.
			if (rectPoint[1].y < rectPoint[0].y) {
				// topPoint coincides with origin: foot = fold + corner - origin, four points
				// anchored on the pushed corner.
				if (rectPoint[0].x == rectPoint[3].x && rectPoint[0].y == rectPoint[3].y) {
					footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
					footPoint.y = foldPoint.y - (originPoint.y - cornerPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[1].x, rectPoint[1].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
				footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = cornerPoint.x;
				rectPoint[2].y = cornerPoint.y;
				rectPoint[3].x = foldPoint.x;
				rectPoint[3].y = foldPoint.y;

				curlPoint0 = new PointF();
				curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				curlPoint0.y = (foldPoint.y - originPoint.y) / scale + topPoint.y;

				curlPoint1 = new PointF();
				curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
			}

			// corner is at or below origin and topPoint coincides with origin: four points,
			// anchored on the foot pushed from origin.
			if (rectPoint[0].x == rectPoint[3].x && rectPoint[0].y == rectPoint[3].y) {
				footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
				footPoint.y = cornerPoint.y - originPoint.y + foldPoint.y;

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
						(footPoint.y - originPoint.y) / scale + footPoint.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// General LeftTop case: six points with foot = top + corner - origin, anchored on the
			// pushed corner.
			footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
			footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = cornerPoint.x;
			rectPoint[2].y = cornerPoint.y;
			rectPoint[3].x = foldPoint.x;
			rectPoint[3].y = foldPoint.y;

			curlPoint0 = new PointF();
			curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
			curlPoint0.y = (foldPoint.y - originPoint.y) / scale + topPoint.y;

			curlPoint1 = new PointF();
			curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
			curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[1].x, rectPoint[1].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
		// Left: each of its three cases anchors on rectPoint[1] after it has been pushed.
		case PageFlipFromLeft:
			if (originPoint.x == topPoint.x && originPoint.y == cornerPoint.y) {
				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// The foot is read from the still-raw rectPoint copies, which works out to fold +
			// corner - origin.
			if (originPoint.x == topPoint.x && originPoint.y == topPoint.y) {
				footPoint.x = rectPoint[1].x - (rectPoint[0].x - rectPoint[2].x);
				footPoint.y = rectPoint[1].y - (rectPoint[0].y - rectPoint[2].y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// General Left case: six points with foot = top + corner - origin.
			footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
			footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = cornerPoint.x;
			rectPoint[2].y = cornerPoint.y;
			rectPoint[3].x = foldPoint.x;
			rectPoint[3].y = foldPoint.y;

			curlPoint0 = new PointF();
			curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
			curlPoint0.y = (foldPoint.y - originPoint.y) / scale + topPoint.y;

			curlPoint1 = new PointF();
			curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
			curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[1].x, rectPoint[1].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
		// LeftBottom, first case: origin shares topPoint's x and corner's y, and each vertex is
		// pushed from its opposite.
		case PageFlipFromLeftBottom:
			if (originPoint.x == topPoint.x && originPoint.y == cornerPoint.y) {
				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// origin and topPoint at different heights give six points, anchored on the foot
			// pushed from origin.
			if (originPoint.y != topPoint.y) {
				footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
				footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = cornerPoint.x;
				rectPoint[2].y = cornerPoint.y;
				rectPoint[3].x = foldPoint.x;
				rectPoint[3].y = foldPoint.y;

				curlPoint0 = new PointF();
				curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

				curlPoint1 = new PointF();
				curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
						(footPoint.y - originPoint.y) / scale + footPoint.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
			}

			// Same height: foot = fold + corner - origin, four points, anchored on the pushed
			// foot.
			footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
			footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
			rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
			rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
			rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

			touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
					(footPoint.y - originPoint.y) / scale + footPoint.y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		// RightTop, first block: fold lies above origin and corner below it; both sub-cases anchor
		// on the foot pushed from origin.
		case PageFlipFromRightTop:
			if (foldPoint.y < originPoint.y && cornerPoint.y > originPoint.y) {
				if (originPoint.y != topPoint.y) {
					footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
					footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = cornerPoint.x;
					rectPoint[2].y = cornerPoint.y;
					rectPoint[3].x = foldPoint.x;
					rectPoint[3].y = foldPoint.y;

					curlPoint0 = new PointF();
					curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
					curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

					curlPoint1 = new PointF();
					curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
					curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

					touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
							(footPoint.y - originPoint.y) / scale + footPoint.y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
				}

				footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
				footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
						(footPoint.y - originPoint.y) / scale + footPoint.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// origin lies below both corner and fold: four points, anchored on the pushed corner.
			if (originPoint.y > cornerPoint.y && originPoint.y > foldPoint.y) {
				footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
				footPoint.y = foldPoint.y - (originPoint.y - cornerPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// origin lies above both corner and fold. Each rectPoint coordinate is read before it
			// is overwritten, and at this point it still equals its mainState source, so the
			// results follow the same push rule as the other branches.
			if (originPoint.y < cornerPoint.y && originPoint.y < foldPoint.y) {
				footPoint.x = foldPoint.x - (rectPoint[0].x - rectPoint[1].x);
				footPoint.y = rectPoint[1].y - rectPoint[0].y + foldPoint.y;

				rectPoint[0].x = (rectPoint[0].x - footPoint.x) / scale + rectPoint[0].x;
				rectPoint[0].y = (rectPoint[0].y - footPoint.y) / scale + rectPoint[0].y;
				rectPoint[1].x = (rectPoint[1].x - foldPoint.x) / scale + rectPoint[1].x;
				rectPoint[1].y = (rectPoint[1].y - foldPoint.y) / scale + rectPoint[1].y;
				rectPoint[2].x = (rectPoint[2].x - cornerPoint.x) / scale + rectPoint[2].x;
				rectPoint[2].y = (rectPoint[2].y - cornerPoint.y) / scale + rectPoint[2].y;
				rectPoint[3].x = (rectPoint[3].x - footPoint.x) / scale + rectPoint[3].x;
				rectPoint[3].y = (rectPoint[3].y - footPoint.y) / scale + rectPoint[3].y;

				touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
						(footPoint.y - originPoint.y) / scale + footPoint.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// fold shares corner's x and topPoint's y: only origin and topPoint are pushed, while
			// corner and fold stay put.
			if (foldPoint.x == cornerPoint.x && foldPoint.y == topPoint.y) {
				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = cornerPoint.x;
				rectPoint[1].y = cornerPoint.y;
				rectPoint[2].x = foldPoint.x;
				rectPoint[2].y = foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				// The anchor is fold pushed away from origin, computed from the unmoved
				// rectPoint[2].
				touchPoint.set((foldPoint.x - originPoint.x) / scale + rectPoint[2].x,
						(foldPoint.y - originPoint.y) / scale + rectPoint[2].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// topPoint coincides with origin.
			if (originPoint.x == topPoint.x && originPoint.y == topPoint.y) {
				// origin also shares corner's x and fold's y and lies above corner.
				if (originPoint.x == cornerPoint.x && originPoint.y == foldPoint.y && originPoint.y < cornerPoint.y) {
					footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
					footPoint.y = foldPoint.y - originPoint.y + cornerPoint.y;

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					// Here the foot is pushed away from the already moved rectPoint[0] rather than
					// from origin. With origin (0,0), foot (0,200) and scale 2, rectPoint[0] is
					// (0,-100) and the anchor is (0,350).
					touchPoint.set((footPoint.x - rectPoint[0].x) / scale + footPoint.x,
							(footPoint.y - rectPoint[0].y) / scale + footPoint.y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				// foot = fold + corner - origin, four points, anchored on the pushed corner.
				footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
				footPoint.y = cornerPoint.y + (foldPoint.y - originPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// The foot is read from the still-raw copies: top + corner - origin. Six points,
			// anchored on the pushed corner.
			footPoint.x = topPoint.x - (rectPoint[0].x - rectPoint[1].x);
			footPoint.y = topPoint.y - (rectPoint[0].y - rectPoint[1].y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = cornerPoint.x;
			rectPoint[2].y = cornerPoint.y;
			rectPoint[3].x = foldPoint.x;
			rectPoint[3].y = foldPoint.y;

			curlPoint0 = new PointF();
			curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
			curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

			curlPoint1 = new PointF();
			curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
			curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[1].x, rectPoint[1].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
		// Unhandled origins return the raw quad and leave touchPoint unchanged.
		default:
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		}
	}

	/**
	 * Pin for the back page when the left spine is fixed. It returns one of mainState's existing
	 * points, topPoint, fold or origin, never a derived one. The LeftTop and RightBottom tests and
	 * the first RightTop block repeat those of computeLeftCurlPoints, so the pin and the shadow
	 * polygon come from matching cases. Left and LeftBottom give (0,0).
	 */
	private PointF getLeftSpineOrigin() {
		PointF point = new PointF();
		switch (flip.flipOrigin) {
		case PageFlipFromLeftTop:
			if(flip.mainState.origin.y < flip.mainState.corner.y) {
				if (flip.mainState.origin.x == flip.mainState.topPoint.x) {
					// (int) drops the fraction toward zero before the value is stored back as a
					// float, so the pin always falls on whole pixels.
					point.x = (int)flip.mainState.fold.x;
					point.y = (int)flip.mainState.fold.y;
				} else {
					point.x = (int)flip.mainState.topPoint.x;
					point.y = (int)flip.mainState.topPoint.y;
				}
			} else {
				if (flip.mainState.origin.x == flip.mainState.topPoint.x && flip.mainState.origin.y == flip.mainState.corner.y) {
					point.x = (int)flip.mainState.topPoint.x;
					point.y = (int)flip.mainState.topPoint.y;
				} else {
					point.x = (int)flip.mainState.origin.x;
					point.y = (int)flip.mainState.origin.y;
				}
			}
			break;
		// The first RightTop block uses the same tests as computeLeftCurlPoints: corner left of
		// fold and fold above origin.
		case PageFlipFromRightTop:
			if (flip.mainState.corner.x < flip.mainState.fold.x && flip.mainState.fold.y < flip.mainState.origin.y) {
				if (flip.mainState.topPoint.x != flip.mainState.origin.x) {
					point.x = (int)flip.mainState.topPoint.x;
					point.y = (int)flip.mainState.topPoint.y;
				} else {
					if (flip.mainState.origin.x > flip.mainState.corner.x )	{
						point.x = (int)flip.mainState.origin.x;
						point.y = (int)flip.mainState.origin.y;
					} else {
						point.x = (int)flip.mainState.fold.x;
						point.y = (int)flip.mainState.fold.y;
					}
				}
			} else if (flip.mainState.origin.x == flip.mainState.topPoint.x && flip.mainState.fold.y == flip.mainState.topPoint.y) {
				point.x = (int)flip.mainState.topPoint.x;
				point.y = (int)flip.mainState.topPoint.y;
			} else {
				// origin differs from topPoint in both x and y.
				if(flip.mainState.origin.x != flip.mainState.topPoint.x && flip.mainState.origin.y != flip.mainState.topPoint.y ) {
					point.x = (int)flip.mainState.origin.x;
					point.y = (int)flip.mainState.origin.y;
				} else {
					if (flip.mainState.origin.x > flip.mainState.corner.x )	{
						point.x = (int)flip.mainState.fold.x;
						point.y = (int)flip.mainState.fold.y;
					} else {
						point.x = (int)flip.mainState.origin.x;
						point.y = (int)flip.mainState.origin.y;
					}
				}
			}
			break;
		// Right always pins at origin.
		case PageFlipFromRight:
			point.x = (int)flip.mainState.origin.x;
			point.y = (int)flip.mainState.origin.y;
			break;
		// RightBottom pins at topPoint when its y differs from origin's, and at fold otherwise.
		case PageFlipFromRightBottom:
			if (flip.mainState.origin.y != flip.mainState.topPoint.y) {
				point.x = (int)flip.mainState.topPoint.x;
				point.y = (int)flip.mainState.topPoint.y;
			} else {
				point.x = (int)flip.mainState.fold.x;
				point.y = (int)flip.mainState.fold.y;
			}
			break;
		// Unhandled origins leave the point at (0,0).
		default:
			break;
		}
		return point;
	}

	/**
	 * Pin for the back page when the right spine is fixed. Unlike the left-spine version, it often
	 * returns a derived parallelogram point. For LeftBottom and the first RightTop block, that
	 * point equals footPoint in the matching branch of computeRightCurlPoints, computed in
	 * integers. Right and RightBottom fall to default and give (0,0).
	 */
	private PointF getRightSpineOrigin() {
		PointF point = new PointF();
		PointF originPoint = flip.mainState.origin;
		PointF cornerPoint = flip.mainState.corner;
		PointF foldPoint = flip.mainState.fold;
		PointF topPoint = flip.mainState.topPoint;
		switch (flip.flipOrigin) {
		case PageFlipFromLeftTop:
			if (cornerPoint.x > foldPoint.x && foldPoint.y < originPoint.y) {
				if (topPoint.x != originPoint.x) {
					// Each term is truncated before subtracting, which can differ from truncating
					// the float result. With top.x 10.7, origin.x 3.2 and corner.x 5.9, this gives
					// 10 - (3 - 5) = 12, while the float value 13.4 would truncate to 13.
					point.x = (int) topPoint.x - ((int) originPoint.x - (int) cornerPoint.x);
					point.y = (int) topPoint.y - ((int) originPoint.y - (int) cornerPoint.y);
				} else if (originPoint.x < cornerPoint.x) {
					point.x = (int) cornerPoint.x;
					point.y = (int) cornerPoint.y;
				} else {
					point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) foldPoint.x);
					point.y = (int) cornerPoint.y - ((int) originPoint.y - (int) foldPoint.y);
				}
			} else if (cornerPoint.x == foldPoint.x && foldPoint.y == topPoint.y) {
				point.x = (int) foldPoint.x;
				point.y = (int) foldPoint.y;
			} else if (originPoint.x < cornerPoint.x
					|| originPoint.x == cornerPoint.x && originPoint.y == foldPoint.y && originPoint.y < cornerPoint.y) {
				// Reached when origin is left of corner, or when origin shares corner's x and
				// fold's y while above corner, because && binds tighter than ||. The result is
				// fold + corner - origin.
				point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) foldPoint.x);
				point.y = (int) foldPoint.y - (int) originPoint.y + (int) cornerPoint.y;
			} else {
				point.x = (int) cornerPoint.x;
				point.y = (int) cornerPoint.y;
			}
			break;
		// Left always pins at corner.
		case PageFlipFromLeft:
			point.x = (int) cornerPoint.x;
			point.y = (int) cornerPoint.y;
			break;
		// LeftBottom: top + corner - origin when origin and topPoint differ in height, and fold +
		// corner - origin otherwise.
		case PageFlipFromLeftBottom:
			if (originPoint.y != topPoint.y) {
				point.x = (int) topPoint.x - ((int) originPoint.x - (int) cornerPoint.x);
				point.y = (int) cornerPoint.y - (int) originPoint.y + (int) topPoint.y;
			} else {
				point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) foldPoint.x);
				point.y = (int) foldPoint.y - (int) originPoint.y + (int) cornerPoint.y;
			}
			break;
		// RightTop, first block: fold lies above origin and corner below it. The derivation uses
		// fold when origin shares topPoint's y, and topPoint otherwise.
		case PageFlipFromRightTop:
			if (foldPoint.y < originPoint.y && cornerPoint.y > originPoint.y) {
				if (originPoint.y == topPoint.y) {
					point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) foldPoint.x);
					point.y = (int) cornerPoint.y - ((int) originPoint.y - (int) foldPoint.y);
				} else {
					point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) topPoint.x);
					point.y = (int) cornerPoint.y - ((int) originPoint.y - (int) topPoint.y);
				}
			} else if (originPoint.y > cornerPoint.y && originPoint.y > foldPoint.y) {
				point.x = (int) cornerPoint.x;
				point.y = (int) cornerPoint.y;
			} else if (originPoint.y < cornerPoint.y && originPoint.y < foldPoint.y) {
				if (originPoint.x < cornerPoint.x && foldPoint.x < foldPoint.y) {
					point.x = (int) cornerPoint.x - (int) originPoint.x + (int) foldPoint.x;
					point.y = (int) cornerPoint.y - (int) originPoint.y + (int) foldPoint.y;
				} else {
					point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) topPoint.x);
					point.y = (int) cornerPoint.y - ((int) originPoint.y - (int) topPoint.y);
				}
			} else if (foldPoint.x == cornerPoint.x && foldPoint.y == topPoint.y) {
				point.x = (int) foldPoint.x;
				point.y = (int) foldPoint.y;
			} else if (originPoint.x == cornerPoint.x && originPoint.y == foldPoint.y) {
				point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) foldPoint.x);
				point.y = (int) foldPoint.y - (int) originPoint.y + (int) cornerPoint.y;
			} else if (originPoint.x == cornerPoint.x && originPoint.y == foldPoint.y && originPoint.y < cornerPoint.y) {
				point.x = (int) cornerPoint.x - ((int) foldPoint.x - (int) originPoint.x);
				point.y = (int) cornerPoint.y - ((int) foldPoint.y - (int) originPoint.y);
			} else {
				point.x = (int) cornerPoint.x;
				point.y = (int) cornerPoint.y;
			}
			break;
		// Unhandled origins leave the point at (0,0).
		default:
			break;
		}
		return point;
	}

	/**
	 * Pin for the back page in single-page mode, with a case for each of the six flip origins; any
	 * other origin gives (0,0). Left-side origins return corner, fold or an integer parallelogram
	 * point, and right-side origins return origin, topPoint or fold.
	 */
	private PointF getFreeOrigin() {
		PointF point = new PointF();
		PointF originPoint = flip.mainState.origin;
		PointF cornerPoint = flip.mainState.corner;
		PointF foldPoint = flip.mainState.fold;
		PointF topPoint = flip.mainState.topPoint;

		switch (flip.flipOrigin) {
		// The first LeftTop block matches getRightSpineOrigin's first block test for test.
		case PageFlipFromLeftTop:
			if (cornerPoint.x > foldPoint.x && foldPoint.y < originPoint.y) {
				if (topPoint.x != originPoint.x) {
					point.x = (int) topPoint.x - ((int) originPoint.x - (int) cornerPoint.x);
					point.y = (int) topPoint.y - ((int) originPoint.y - (int) cornerPoint.y);
				} else if (originPoint.x < cornerPoint.x) {
					point.x = (int) cornerPoint.x;
					point.y = (int) cornerPoint.y;
				} else {
					point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) foldPoint.x);
					point.y = (int) cornerPoint.y - ((int) originPoint.y - (int) foldPoint.y);
				}
			} else if (originPoint.x == topPoint.x && originPoint.y == cornerPoint.y || originPoint.x == cornerPoint.x && originPoint.y == foldPoint.y) {
				// This block is entered when origin shares topPoint's x and corner's y, or shares
				// corner's x and fold's y, since && binds tighter than ||. In it, a topPoint that
				// coincides with origin picks corner, and otherwise fold is used.
				if (originPoint.x == topPoint.x && originPoint.y == topPoint.y) {
					point.x = (int) cornerPoint.x;
					point.y = (int) cornerPoint.y;
				} else {
					point.x = (int) foldPoint.x;
					point.y = (int) foldPoint.y;
				}
			} else if (originPoint.x < cornerPoint.x && originPoint.y < cornerPoint.y)  {
				point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) foldPoint.x);
				point.y = (int) foldPoint.y - (int) originPoint.y + (int) cornerPoint.y;
			} else {
				point.x = (int) cornerPoint.x;
				point.y = (int) cornerPoint.y;
			}
			break;
		// Left always pins at corner.
		case PageFlipFromLeft:
			point.x = (int) cornerPoint.x;
			point.y = (int) cornerPoint.y;
			break;
		case PageFlipFromLeftBottom:
			if (originPoint.y != topPoint.y)  {
				point.x = (int) topPoint.x - ((int) originPoint.x - (int) cornerPoint.x);
				point.y = (int) cornerPoint.y - (int) originPoint.y + (int) topPoint.y;
			} else {
				point.x = (int) cornerPoint.x - ((int) originPoint.x - (int) foldPoint.x);
				point.y = (int) foldPoint.y - (int) originPoint.y + (int) cornerPoint.y;
			}
			break;
		// RightTop returns one of mainState's own points, selected by tests that start like
		// getLeftSpineOrigin's.
		case PageFlipFromRightTop:
			if (cornerPoint.x < foldPoint.x && foldPoint.y < originPoint.y) {
				if (topPoint.x != originPoint.x) {
					point.x = (int) topPoint.x;
					point.y = (int) topPoint.y;
				} else if (originPoint.x > cornerPoint.x) {
					point.x = (int) originPoint.x;
					point.y = (int) originPoint.y;
				} else {
					point.x = (int) foldPoint.x;
					point.y = (int) foldPoint.y;
				}
			} else if (originPoint.x == topPoint.x && foldPoint.y == topPoint.y) {
				point.x = (int) topPoint.x;
				point.y = (int) topPoint.y;
			} else if (originPoint.x > cornerPoint.x)  {
				point.x = (int) foldPoint.x;
				point.y = (int) foldPoint.y;
			} else {
				point.x = (int) originPoint.x;
				point.y = (int) originPoint.y;
			}
			break;
		// Right always pins at origin.
		case PageFlipFromRight:
			point.x = (int) originPoint.x;
			point.y = (int) originPoint.y;
			break;
		// RightBottom pins at topPoint when its y differs from origin's, and at fold otherwise.
		case PageFlipFromRightBottom:
			if (originPoint.y != topPoint.y) {
				point.x = (int) topPoint.x;
				point.y = (int) topPoint.y;
			} else {
				point.x = (int) foldPoint.x;
				point.y = (int) foldPoint.y;
			}
			break;
		default:
			break;
		}

		return point;
	}

	/**
	 * Draws the shadow cast by the curling page. It clips to the enlarged curl polygon, then
	 * stretches a shadow image to about twice the backState box and places it at touchPoint with
	 * the page angle. The clip is never undone, so onDraw's later drawing also stays inside this
	 * polygon.
	 */
	private void drawShadow(Canvas canvas) {
		// getCurlPolygon must run here, before buildTransform below, because it is what sets
		// touchPoint for this frame.
		clipToPolygon(canvas, getCurlPolygon());

		PointF bounds[] = new PointF[4];

		bounds[0] = new PointF(flip.backState.origin.x, flip.backState.origin.y);
		bounds[1] = new PointF(flip.backState.corner.x, flip.backState.corner.y);
		bounds[2] = new PointF(flip.backState.fold.x, flip.backState.fold.y);
		bounds[3] = new PointF(flip.backState.topPoint.x, flip.backState.topPoint.y);
		// The shadow size comes from backState's bounding box, truncated to whole pixels.
		int width = computeBounds(bounds).width();
		int height = computeBounds(bounds).height();

		// Only the width gates drawing; the height is not checked.
		if (width > 0 || width > 0) {
			// Integer division followed by doubling adds about half the size on each side: width
			// 301 becomes 301 + 150 * 2 = 601, and width 300 becomes 600.
			width = width + (width / shadowScale) * 2;
			height = height + (height / shadowScale) * 2;

			Bitmap shadow = null;

			boolean isRightPage = false;
			// Without a holder the page counts as a left page and gets the dark shadow image.
			if (backgroundHolder != null) {
				isRightPage = backgroundHolder.isRightPage();
			}

			if (isRightPage) {
				// Each side's image is decoded on first use and cached in its own field, so the
				// first draw on the other side decodes that image once.
				if (shadowWhiteBitmap == null) {
					shadowWhiteBitmap = BitmapUtils.decodeResource(getContext().getResources(), BackgroundResources.mor_shadow_white);
				}
				shadow = shadowWhiteBitmap;
			} else {
				if (shadowBitmap == null) {
					shadowBitmap = BitmapUtils.decodeResource(getContext().getResources(), BackgroundResources.mor_shadow);
				}
				shadow = shadowBitmap;
			}

			// A failed decode skips only the shadow; the back page and shading in onDraw still
			// follow.
			if (shadow != null) {
				// The stretch factors map the image onto the enlarged box: a 200×200 image for a
				// 600×800 box gives 3 by 4.
				Matrix transform = buildTransform((float) width / shadow.getWidth(), (float) height / shadow.getHeight());
				canvas.drawBitmap(shadow, transform, null);
			}
		}
	}

	/**
	 * Single-page counterpart of the curl polygon builders, with cases for all six flip origins;
	 * unmatched origins return the raw mainState quad. The RightTop and RightBottom cases give the
	 * same points and anchors as computeLeftCurlPoints, and the first LeftTop block matches
	 * computeRightCurlPoints. It writes only new PointF objects and touchPoint.
	 */
	private PointF[] computeFreeCurlPoints(float scale) {
		PointF originPoint = flip.mainState.origin;
		PointF cornerPoint = flip.mainState.corner;
		PointF foldPoint = flip.mainState.fold;
		PointF topPoint = flip.mainState.topPoint;
		PointF[] rectPoint = new PointF[4];
		rectPoint[0] = new PointF(originPoint.x, originPoint.y);
		rectPoint[1] = new PointF(flip.mainState.corner.x, flip.mainState.corner.y);
		rectPoint[2] = new PointF(flip.mainState.fold.x, flip.mainState.fold.y);
		rectPoint[3] = new PointF(flip.mainState.topPoint.x, flip.mainState.topPoint.y);

		PointF curlPoint0;
		PointF curlPoint1;

		PointF footPoint = new PointF();

		// Each branch sets touchPoint, except the final LeftTop return and the default case.
		switch (flip.flipOrigin) {
		case PageFlipFromLeftTop:
			// LeftTop, first block: corner lies right of fold and fold lies above origin.
			if (cornerPoint.x > foldPoint.x && foldPoint.y < originPoint.y) {
				if (topPoint.x != originPoint.x) {
					footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
					footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = cornerPoint.x;
					rectPoint[2].y = cornerPoint.y;
					rectPoint[3].x = foldPoint.x;
					rectPoint[3].y = foldPoint.y;

					curlPoint0 = new PointF();
					curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
					curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

					curlPoint1 = new PointF();
					curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
					curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

					// The anchor is the foot pushed away from origin, not a returned vertex.
					touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
							(footPoint.y - originPoint.y) / scale + footPoint.y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
				}

				// topPoint on origin's column with origin left of corner: four pushed points,
				// anchored on the pushed corner.
				if (originPoint.x < cornerPoint.x) {
					footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
					footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[1].x, rectPoint[1].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
				footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
						(footPoint.y - originPoint.y) / scale + footPoint.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// origin shares topPoint's x and corner's y, or shares corner's x and fold's y, since
			// && binds tighter than ||.
			if (originPoint.x == topPoint.x && originPoint.y == cornerPoint.y
					|| originPoint.x == cornerPoint.x && originPoint.y == foldPoint.y) {
				// topPoint coincides with origin: the foot keeps fold's x, and its y is fold's y
				// shifted by corner.y - origin.y. The anchor is the pushed corner.
				if (originPoint.x == topPoint.x && originPoint.y == topPoint.y) {
					footPoint.x = foldPoint.x;
					footPoint.y = foldPoint.y - (originPoint.y - cornerPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[1].x, rectPoint[1].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				// Otherwise each vertex is pushed away from its opposite, and the anchor is the
				// pushed fold.
				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[2].x, rectPoint[2].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// corner lies above origin.
			if (cornerPoint.y < originPoint.y) {
				if (originPoint.x == topPoint.x && originPoint.y == topPoint.y) {
					if (originPoint.x < cornerPoint.x) {
						footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
					} else {
						footPoint.x = foldPoint.x - (originPoint.x - cornerPoint.x);
					}
					footPoint.y = foldPoint.y - (originPoint.y - cornerPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[1].x, rectPoint[1].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				// Six points with foot = top + corner - origin, anchored on the pushed corner.
				footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
				footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = cornerPoint.x;
				rectPoint[2].y = cornerPoint.y;
				rectPoint[3].x = foldPoint.x;
				rectPoint[3].y = foldPoint.y;

				curlPoint0 = new PointF();
				curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				curlPoint0.y = (foldPoint.y - originPoint.y) / scale + topPoint.y;

				curlPoint1 = new PointF();
				curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
			}

			// origin lies left of corner, with corner at or below origin: foot = fold + corner -
			// origin, anchored on the pushed foot.
			if (originPoint.x < cornerPoint.x) {
				footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
				footPoint.y = foldPoint.y - originPoint.y + cornerPoint.y;

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
						(footPoint.y - originPoint.y) / scale + footPoint.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// Any other LeftTop layout returns the raw four points and leaves touchPoint from the
			// last frame.
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		// Left: each of its three cases anchors on the pushed corner.
		case PageFlipFromLeft:
			if (originPoint.x == topPoint.x && originPoint.y == cornerPoint.y) {
				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// topPoint coincides with origin: foot = fold + corner - origin.
			if (originPoint.x == topPoint.x && originPoint.y == topPoint.y) {
				footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
				footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// General Left case: six points with foot = top + corner - origin.
			footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
			footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = cornerPoint.x;
			rectPoint[2].y = cornerPoint.y;
			rectPoint[3].x = foldPoint.x;
			rectPoint[3].y = foldPoint.y;

			curlPoint0 = new PointF();
			curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
			curlPoint0.y = (foldPoint.y - originPoint.y) / scale + topPoint.y;

			curlPoint1 = new PointF();
			curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
			curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[1].x, rectPoint[1].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
		// LeftBottom, first case: origin shares topPoint's x and corner's y, and each vertex is
		// pushed from its opposite.
		case PageFlipFromLeftBottom:
			if (originPoint.x == topPoint.x && originPoint.y == cornerPoint.y) {
				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[1].x, rectPoint[1].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// Different heights give six points, anchored on the foot pushed from origin.
			if (originPoint.y != topPoint.y) {
				footPoint.x = topPoint.x - (originPoint.x - cornerPoint.x);
				footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = cornerPoint.x;
				rectPoint[2].y = cornerPoint.y;
				rectPoint[3].x = foldPoint.x;
				rectPoint[3].y = foldPoint.y;

				curlPoint0 = new PointF();
				curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				curlPoint0.y = (foldPoint.y - originPoint.y) / scale + topPoint.y;

				curlPoint1 = new PointF();
				curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
						(footPoint.y - originPoint.y) / scale + footPoint.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
			}

			// Same height: foot = fold + corner - origin, four points, anchored on the pushed
			// foot.
			footPoint.x = cornerPoint.x - (originPoint.x - foldPoint.x);
			footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
			rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
			rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
			rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

			touchPoint.set((footPoint.x - originPoint.x) / scale + footPoint.x,
					(footPoint.y - originPoint.y) / scale + footPoint.y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		case PageFlipFromRightTop:
			// RightTop, first block: corner lies left of fold and fold lies above origin.
			if (cornerPoint.x < foldPoint.x && foldPoint.y < originPoint.y) {
				if (topPoint.x != originPoint.x) {
					footPoint.x = topPoint.x - originPoint.x + cornerPoint.x;
					footPoint.y = cornerPoint.y - (originPoint.y - topPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = cornerPoint.x;
					rectPoint[2].y = cornerPoint.y;
					rectPoint[3].x = foldPoint.x;
					rectPoint[3].y = foldPoint.y;

					curlPoint0 = new PointF();
					curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
					curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

					curlPoint1 = new PointF();
					curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
					curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

					touchPoint.set(curlPoint1.x, curlPoint1.y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
				}

				if (originPoint.x > cornerPoint.x) {
					footPoint.x = foldPoint.x - originPoint.x + cornerPoint.x;
					footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[0].x, rectPoint[0].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
				footPoint.y = cornerPoint.y - originPoint.y + foldPoint.y;

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[2].x, rectPoint[2].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// topPoint shares origin's x and fold's y.
			if (originPoint.x == topPoint.x && foldPoint.y == topPoint.y) {
				if (originPoint.y == topPoint.y) {
					footPoint.x = foldPoint.x - originPoint.x + cornerPoint.x;
					// With origin, fold and topPoint all at the same y here, the general corner.y
					// + fold.y - origin.y reduces to corner.y.
					footPoint.y = cornerPoint.y;

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[0].x, rectPoint[0].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				rectPoint[0].x = (originPoint.x - foldPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - foldPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[3].x, rectPoint[3].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// topPoint coincides with origin: foot = fold + corner - origin in both arms, and
			// origin's side of corner picks the anchor.
			if (originPoint.x == topPoint.x && originPoint.y == topPoint.y) {
				if (originPoint.x > cornerPoint.x) {
					footPoint.x = foldPoint.x - (originPoint.x - cornerPoint.x);
					footPoint.y = cornerPoint.y - originPoint.y + foldPoint.y;

					rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
					rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
					rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
					rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
					rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
					rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
					rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
					rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

					touchPoint.set(rectPoint[2].x, rectPoint[2].y);
					return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
				}

				footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
				footPoint.y = foldPoint.y - (originPoint.y - cornerPoint.y);

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
				rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
				rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
				rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

				touchPoint.set(rectPoint[0].x, rectPoint[0].y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
			}

			// General RightTop case: six points with foot = top + corner - origin, anchored on the
			// pushed origin.
			footPoint.x = cornerPoint.x - originPoint.x + topPoint.x;
			footPoint.y = topPoint.y - (originPoint.y - cornerPoint.y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = cornerPoint.x;
			rectPoint[2].y = cornerPoint.y;
			rectPoint[3].x = foldPoint.x;
			rectPoint[3].y = foldPoint.y;

			curlPoint0 = new PointF();
			curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
			curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

			curlPoint1 = new PointF();
			curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
			curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[0].x, rectPoint[0].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
		// Right has no sub-cases: foot = fold + corner - origin, four pushed points, anchored on
		// the pushed origin.
		case PageFlipFromRight:
			footPoint.x = foldPoint.x - originPoint.x + cornerPoint.x;
			footPoint.y = cornerPoint.y - (originPoint.y - foldPoint.y);

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
			rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
			rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
			rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[0].x, rectPoint[0].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		// RightBottom: a difference in height between origin and topPoint gives six points
		// anchored on curlPoint1, and otherwise four points anchored on the pushed fold.
		case PageFlipFromRightBottom:
			if (originPoint.y != topPoint.y) {
				footPoint.x = cornerPoint.x - originPoint.x + topPoint.x;
				footPoint.y = cornerPoint.y - originPoint.y + topPoint.y;

				rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
				rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
				rectPoint[1].x = (cornerPoint.x - topPoint.x) / scale + cornerPoint.x;
				rectPoint[1].y = (cornerPoint.y - topPoint.y) / scale + cornerPoint.y;
				rectPoint[2].x = cornerPoint.x;
				rectPoint[2].y = cornerPoint.y;
				rectPoint[3].x = foldPoint.x;
				rectPoint[3].y = foldPoint.y;

				curlPoint0 = new PointF();
				curlPoint0.x = (foldPoint.x - originPoint.x) / scale + foldPoint.x;
				curlPoint0.y = (foldPoint.y - originPoint.y) / scale + foldPoint.y;

				curlPoint1 = new PointF();
				curlPoint1.x = (topPoint.x - cornerPoint.x) / scale + topPoint.x;
				curlPoint1.y = (topPoint.y - cornerPoint.y) / scale + topPoint.y;

				touchPoint.set(curlPoint1.x, curlPoint1.y);
				return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], curlPoint0, curlPoint1);
			}

			footPoint.x = cornerPoint.x - originPoint.x + foldPoint.x;
			footPoint.y = cornerPoint.y - originPoint.y + foldPoint.y;

			rectPoint[0].x = (originPoint.x - footPoint.x) / scale + originPoint.x;
			rectPoint[0].y = (originPoint.y - footPoint.y) / scale + originPoint.y;
			rectPoint[1].x = (cornerPoint.x - foldPoint.x) / scale + cornerPoint.x;
			rectPoint[1].y = (cornerPoint.y - foldPoint.y) / scale + cornerPoint.y;
			rectPoint[2].x = (foldPoint.x - cornerPoint.x) / scale + foldPoint.x;
			rectPoint[2].y = (foldPoint.y - cornerPoint.y) / scale + foldPoint.y;
			rectPoint[3].x = (topPoint.x - footPoint.x) / scale + topPoint.x;
			rectPoint[3].y = (topPoint.y - footPoint.y) / scale + topPoint.y;

			touchPoint.set(rectPoint[2].x, rectPoint[2].y);
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		// Unhandled origins return the raw quad and leave touchPoint unchanged.
		default:
			return toPointArray(rectPoint[0], rectPoint[1], rectPoint[2], rectPoint[3], null, null);
		}
	}

	/**
	 * Selects the curl-point builder the same way getCornerPoint selects its pin helper, passing
	 * shadowScale as the push divisor. A double-page flip whose spine is neither value yields
	 * null, which makes clipToPolygon a no-op and leaves touchPoint unchanged.
	 */
	private PointF[] getCurlPolygon() {
		PointF[] points = null;
		if (!flip.doublePage) {
			points = computeFreeCurlPoints(shadowScale);
		} else {
			if (flip.fixedSpine == PageFlipAnimator.MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineRight) {
				points = computeRightCurlPoints(shadowScale);
			} else if (flip.fixedSpine == PageFlipAnimator.MCBVPageFlipFixedSpine.MCBVPageFlipFixedSpineLeft) {
				points = computeLeftCurlPoints(shadowScale);
			}
		}
		return points;
	}

	/**
	 * Fills the whole page rectangle with the curl gradient. The clips set earlier in onDraw limit
	 * what shows to the area inside both the curl polygon and the mainState quad.
	 */
	private void drawShading(Canvas canvas) {
		Shader shader;
		paint.reset();
		shader = createShadingGradient();
		paint.setShader(shader);
		// The shader alone decides colour and alpha here, because the paint was reset before it
		// was set.
		canvas.drawRect(pageBounds.left, pageBounds.top, pageBounds.right, pageBounds.bottom, paint);
	}

	/**
	 * Chooses gradient colours by page mode and page side, and runs them along curl edge A from
	 * its start point at 0% to its end point at 100%. CLAMP repeats the end colours beyond either
	 * point.
	 */
	private Shader createShadingGradient() {
		Shader shader = null;
		PointF a = flip.curlEdgeA.startPoint;
		PointF b = flip.curlEdgeA.endPoint;
		boolean isRightPage = false;
		if (backgroundHolder != null) {
			isRightPage = backgroundHolder.isRightPage();
		} 
		// Single-page mode uses a symmetric band that is transparent at both ends with alpha 64
		// across 10%–20%: white on a right page, black otherwise.
		if (!flip.doublePage) {
			if (isRightPage) {
				shadingColors[0] = Color.argb(0, 255, 255, 255);
				shadingColors[1] = Color.argb(64, 255, 255, 255);
				shadingColors[2] = Color.argb(64, 255, 255, 255);
				shadingColors[3] = Color.argb(0, 255, 255, 255);
				// With edge A from (0,0) to (0,500), the band rises from transparent at y 0 to
				// alpha 64 at y 50, holds to y 100, and fades out by y 500.
				shader = new LinearGradient(a.x, a.y, b.x, b.y, shadingColors, gradientPositions, Shader.TileMode.CLAMP);
			} else {
				shadingColors[0] = Color.argb(0, 0, 0, 0);
				shadingColors[1] = Color.argb(64, 0, 0, 0);
				shadingColors[2] = Color.argb(64, 0, 0, 0);
				shadingColors[3] = Color.argb(0, 0, 0, 0);
				shader = new LinearGradient(a.x, a.y, b.x, b.y, shadingColors, gradientPositions, Shader.TileMode.CLAMP);
			}
		} else {
			// In double-page mode a right page always gets the dark colours, whatever the
			// background.
			if (isRightPage) {
				shader = new LinearGradient(a.x, a.y, b.x, b.y, gradientColorsDark, gradientPositions, Shader.TileMode.CLAMP);
			} else {
				Bitmap background = null;
				if (backgroundHolder != null) {
					background = backgroundHolder.getBackgroundBitmap();
				}
				// For a left page, no background bitmap selects the opaque light colours, and a
				// background selects the faint colours that end fully transparent.
				if (background == null) {
					shader = new LinearGradient(a.x, a.y, b.x, b.y, gradientColorsOpaque, gradientPositions, Shader.TileMode.CLAMP);
				} else {
					shader = new LinearGradient(a.x, a.y, b.x, b.y, gradientColorsFaint, gradientPositions, Shader.TileMode.CLAMP);
				}
			}
		}
		return shader;
	}

	/**
	 * The order matters each frame. drawShadow clips to the curl polygon and sets touchPoint. The
	 * clip is then narrowed to the mainState quad, and the back page and shading are drawn inside
	 * both clips.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// This must come first: it refreshes touchPoint, and its clip still applies to everything
		// drawn after it.
		drawShadow(canvas);
		// The mainState points are copied into the quad that limits the back page and the shading.
		PointF[] bounds = new PointF[4];
		bounds[0] = new PointF(flip.mainState.origin.x, flip.mainState.origin.y);
		bounds[1] = new PointF(flip.mainState.corner.x, flip.mainState.corner.y);
		bounds[2] = new PointF(flip.mainState.fold.x, flip.mainState.fold.y);
		bounds[3] = new PointF(flip.mainState.topPoint.x, flip.mainState.topPoint.y);

		clipToPolygon(canvas, bounds);
		// drawBackPage returns true on every path, so the shading is drawn even when the back page
		// was skipped.
		if (drawBackPage(canvas)) {
			drawShading(canvas);
		}
	}

	/**
	 * Packs the polygon vertices in drawing order. The array holds the given objects themselves
	 * rather than copies.
	 */
	private PointF[] toPointArray(
			PointF origin, PointF corner, PointF fold, PointF focus, PointF targetA, PointF targetB) {
		PointF[] points;
		// A non-null targetA selects six slots and stores targetB without checking it; otherwise
		// only four slots exist and targetB is ignored.
		if (targetA != null) {
			points = new PointF[6];
			points[4] = targetA;
			points[5] = targetB;
		} else {
			points = new PointF[4];
		}
		points[0] = origin;
		points[1] = corner;
		points[2] = fold;
		points[3] = focus;
		return points;
	}
}
