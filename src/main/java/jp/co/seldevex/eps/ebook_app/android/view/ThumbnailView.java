/*
 * Paints a tiled shelf background under the grid's children. Three panel bitmaps are decoded once
 * per instance into a 3 x 3 pattern in which no image repeats along a row or column. dispatchDraw
 * covers the view column by column, cycling the pattern both ways, and then draws the children on
 * top.
 */
package jp.co.seldevex.eps.ebook_app.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import java.lang.reflect.Array;

import jp.booksmart.bookers.R;

/** サムネイル一覧 */
public class ThumbnailView extends GridView {
	private Bitmap[][] tiles = null;
	private int tileWidth = 0;
	private int tileHeight = 0;

	public ThumbnailView(Context context) {
		super(context);
		loadTiles();
	}

	public ThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadTiles();
	}

	public ThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadTiles();
	}

	/** テクスチャとしてタイル画像を読み込む */
	private void loadTiles() {
		Resources res = getResources();

		final Bitmap tile00 = BitmapFactory.decodeResource(res, R.drawable.h_shelf_panel01);
		final Bitmap tile01 = BitmapFactory.decodeResource(res, R.drawable.h_shelf_panel02);
		final Bitmap tile02 = BitmapFactory.decodeResource(res, R.drawable.h_shelf_panel03);

		tiles = (Bitmap[][])Array.newInstance(Bitmap.class, 3, 3); // 3 x 3 タイル

		tiles[0][0] = tile00;
		tiles[0][1] = tile02;
		tiles[0][2] = tile01;
		tiles[1][0] = tile01;
		tiles[1][1] = tile00;
		tiles[1][2] = tile02;
		tiles[2][0] = tile02;
		tiles[2][1] = tile01;
		tiles[2][2] = tile00;

		// Every tile step uses the first panel's width and height for all three images.
		tileWidth = tile00.getWidth();
		tileHeight = tile00.getHeight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int top;

		if (getChildCount() > 0) {
			// Starting from the first child's top makes the background scroll with the grid; the
			// value is negative when that child is partly above the view.
			top = getChildAt(0).getTop(); // 先頭の子ビューに合わせてタイルを描画
		} else {
			top = 0;
		}

		final int right = getWidth();
		final int bottom = getHeight();
		int rowNo = 0;

		for (int x = 0; x < right; x += tileWidth) {
			int colNo = 0;

			for (int y = top; y < bottom; y += tileHeight) {
				// The column counter x picks the first index and the vertical step the second, so
				// the third column's second tile is tiles[2][1].
				canvas.drawBitmap(tiles[rowNo][colNo], x, y, null);

				if (++colNo >= 3) {
					colNo = 0;
				}
			}

			if (++rowNo >= 3) {
				rowNo = 0;
			}
		}

		super.dispatchDraw(canvas);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
	}
}
