/*
 * Paints the sheet background and the spread overlay, and writes sheet settings into the engine's
 * book form. drawBackground maps the background setting to a fill: types 1 to 3 draw a bundled
 * texture, type 5 draws the image bytes from the host's viewer info, type 4 is solid black, and
 * any other value is solid white. Negative display forces type 4. A decoded bitmap is cached in a
 * field between calls and recycled when the type recorded for it differs from the one requested.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.reader.ids.BackgroundResources;
import jp.co.dalvozo.mcbook.MeClEngine;
import jp.co.dalvozo.mecl.BitmapUtils;
import jp.co.dalvozo.mecl.Bookform;
import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawParams;

public class BackgroundDrawer {
	private Context context = null;
	private MeClEngine host = null;
	
	/**
	 * Type recorded for the cached bitmap. It is compared on each draw while a bitmap exists, and
	 * a mismatch recycles the bitmap so it is decoded again.
	 */
	private int backgroundType = 0;
	private Bitmap backgroundBitmap = null;
	
	public BackgroundDrawer(Context context, MeClEngine host) {
		this.context = context;
		this.host = host;
	}
	
	public void drawBackground(Canvas canvas, int width, int height, SheetParams sheetParams, SheetDrawParams sheetDrawParams) {
		int background = sheetParams.getBackground();

		// negative display overrides the chosen background
		if(sheetParams.isNega()) {
			background = 4;
		}
		
		if(null != backgroundBitmap) {
			if(backgroundType != background) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
				backgroundType = background;
			}
		}

		// 1-3 use bundled textures, 5 uses the image supplied by the viewer info
		if(background == 1 || background == 2 || background == 3 || background == 5) {
			if(null == backgroundBitmap) {
				// The decode target is a square on the longer side, so one bitmap serves both
				// orientations; for example, a 1080x1920 sheet asks for 1920x1920.
				int sz = Math.max(width, height);
				
				if(background != 5) {
					int resid = BackgroundResources.mor_mcbvbg1;
					
					if(background == 2) {
						resid = BackgroundResources.mor_mcbvbg2;
					} else if(background == 3) {
						resid = BackgroundResources.mor_mcbvbg3;
					}
					
					backgroundBitmap = BitmapUtils.decodeScaledResource(context.getResources(), resid, sz, sz);
				} else {
					// If the viewer info has no image, the bitmap stays null and the white fill
					// below is used.
					byte[] data = host.getViewerInfo().getBackgroundImage();
					
					if(null != data) {
						backgroundBitmap = BitmapUtils.decodeScaledByteArray(data, 0, data.length, sz, sz);
					}
				}
			}
			
			if(null != backgroundBitmap) {
				Rect src = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
				// The destination runs from the mapped origin to the mapped (width, height) corner
				// through the draw params, and the whole bitmap is stretched into it with
				// filtering.
				Rect dst = new Rect(sheetDrawParams.getDrawPositionX(0), sheetDrawParams.getDrawPositionY(0), sheetDrawParams.getDrawPositionX(width), sheetDrawParams.getDrawPositionY(height));
				Paint paint = new Paint();
				paint.setFilterBitmap(true);
				canvas.drawBitmap(backgroundBitmap, src, dst, paint);
			} else {
				canvas.drawColor(Color.WHITE);
			}
		} else if(background == 4) {
			canvas.drawColor(Color.BLACK);
		} else {
			canvas.drawColor(Color.WHITE);
		}
	}
	
	public void drawOverlay(Canvas canvas, int width, int height, boolean verticalWriting, SheetDrawParams sheetDrawParams, boolean reading) {
		// The centre shadow is drawn only when host.isMihiraki() is true and reading is false.
		if(host.isMihiraki() && !reading) {
			SheetRenderHelper.drawCenterShadow(context, canvas, width, height, verticalWriting, true, true, sheetDrawParams);
		}
	}
	
	public void applyParams(SheetParams params) {
		// The settings go into the book form loaded from the host, and they take effect only when
		// updateBookform is handed the changed form.
		Bookform bookform = host.loadBookform();
		SheetRenderHelper.applySettingsToBookform(params, bookform);
		host.updateBookform(bookform);
	}
}
