/*
 * Renders the part of the underlying page that a curling page reveals. On each draw it clips to
 * the quadrilateral in the animator's back state, paints the page bitmap inside it, then lays a
 * linear shadow gradient anchored on the animator's curl edge. All geometry is read fresh from the
 * shared PageFlipAnimator on every frame, so the view only needs invalidating as the animation
 * advances. The optional theme decides whether the shadow is light or dark.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;

class BehindPageView extends View {

	private static boolean DEBUG = false;
    private static String TAG = "BehindPageView";

    private Paint paint = new Paint();
    /**
     * Reused on every frame to avoid allocation, and filled in the order origin, corner, fold, top
     * point, which is the order the clip outline visits them.
     */
    PointF[] corners = new PointF[] {new PointF(), new PointF(), new PointF(), new PointF()}; 
    private RectF pageRect;
    private PageFlipAnimator pageFlip;
    private Path path = new Path();
    private Bitmap pageBitmap;
    private Rect bitmapBounds = new Rect();
    
    private final SheetPageView theme;

    public BehindPageView(Context context, RectF pageRect, PageFlipAnimator pageFlip, Bitmap pageBitmap, SheetPageView theme) {
        super(context);
        // Copied, so later changes to the caller's rectangle don't alter the bitmap size or the
        // shadow area.
        this.pageRect = new RectF(pageRect);
        this.pageFlip = pageFlip;
        this.pageBitmap = pageBitmap;
        this.theme = theme;
    }
    
    private Shader createShadowShader() {
        final int alpha = 80;
        
        CurlPageFlipPair pair = pageFlip.curlEdgeA;

        // the gradient runs from the start point away from the end point, over the same distance
        float x2 = pair.startPoint.x;
        float y2 = pair.startPoint.y;
        // For example, start (100, 50) and end (80, 50) give (120, 50), so the shadow fades out
        // over 20 pixels past the start point.
        float x3 = x2 + (x2 - pair.endPoint.x);
        float y3 = y2 + (y2 - pair.endPoint.y);

        // Without a theme the page counts as a left page. Right pages get a translucent white fade
        // and all others a translucent black one.
        boolean rightPage = false;
        if (theme != null) {
        	rightPage = theme.isRightPage();
        }

        if (pageFlip.doublePage == false) {
        	if (rightPage)
        	{
        		return new LinearGradient(x2, y2, x3, y3, Color.argb(alpha,
        				255, 255, 255), Color.argb(0, 255, 255, 255),
        				Shader.TileMode.CLAMP);
        	}
        	else
        	{
                return new LinearGradient(x2, y2, x3, y3, Color.argb(alpha,
                		0, 0, 0), Color.argb(0, 0, 0, 0),
                        Shader.TileMode.CLAMP);
        	}
        } else {
        	if (rightPage)
        	{
        		return new LinearGradient(x2, y2, x3, y3, Color.argb(alpha,
        				255, 255, 255), Color.argb(0, 255, 255, 255),
        				Shader.TileMode.CLAMP);
        	}
        	else
        	{
                return new LinearGradient(x2, y2, x3, y3, Color.argb(alpha,
                        0, 0, 0), Color.argb(0, 0, 0, 0),
                        Shader.TileMode.CLAMP);
        	}
        }
    }
    
    private void drawShadow(Canvas canvas) {
        Shader shader = createShadowShader();

        paint.setShader(shader);
        // The rectangle spans the whole page, but onDraw has already clipped the canvas, so only
        // the revealed quadrilateral is shaded.
        canvas.drawRect(pageRect.left, pageRect.top, pageRect.right, pageRect.bottom, paint);
    }
    
    private void clipToCorners(Canvas canvas, PointF[] corners) {
        if (corners == null) return;
        path.reset();
        for (int i = 0; i < corners.length; i++) {
        	if (i == 0)
        		path.moveTo(corners[i].x, corners[i].y);
        	else
        		path.lineTo(corners[i].x, corners[i].y);
        }
        // The path is left open, and a fill-based clip closes it back to the first corner.
        canvas.clipPath(path);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		if (DEBUG) Log.d(TAG, "[onDraw]<I>");
		
		super.onDraw(canvas);
		
		canvas.drawColor(0);

        corners[0].set(pageFlip.backState.origin);
        corners[1].set(pageFlip.backState.corner);
        corners[2].set(pageFlip.backState.fold);
        corners[3].set(pageFlip.backState.topPoint);

        // Clipping must come before both draws so that neither the bitmap nor the shadow spills
        // outside the revealed area.
        clipToCorners(canvas, corners);
        
        if (pageBitmap != null) {
        	// Holding the bitmap's monitor stops any other code that synchronizes on the same
        	// bitmap from writing to it during the draw.
        	synchronized (pageBitmap) {
        		bitmapBounds.left = 0;
        		bitmapBounds.top = 0;
        		bitmapBounds.right = (int)pageRect.width();
        		bitmapBounds.bottom = (int)pageRect.height();
        		// Source and destination are the same origin-based rectangle sized to the page, so
        		// the bitmap is copied unscaled to the view's top-left corner, not offset by
        		// pageRect.left or pageRect.top.
        		canvas.drawBitmap(pageBitmap, bitmapBounds, bitmapBounds, null);
        	}
        }
        
        drawShadow(canvas);
        
        if (DEBUG) Log.d(TAG, "[onDraw]<O>");
	}
}
