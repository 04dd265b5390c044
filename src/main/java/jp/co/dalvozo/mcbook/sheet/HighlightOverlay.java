/*
 * Paints highlighted text ranges under a sheet's text and bookmark and comment icons over it, and
 * maps touches back to highlights. A PageListProvider supplies bookmarks as its first list and
 * highlights as its second. Stored positions are shifted by textNoOffset to the sheet's text
 * numbers, and the layout engine turns them into rectangles. onDrawBefore fills the highlight
 * rectangles, and onDrawAfter draws the bookmark icon and then one comment icon per distinct slot.
 * onSheetHit must run before touches are tested, since it rebuilds the tables that onTouchDown and
 * onTouchUp search; both report an index into the highlight list.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jp.co.dalvozo.mcbook.MeClEngine;
import jp.co.dalvozo.mcbook.preferences.Bookmark;
import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.sheetcallback.PageListProvider;
import jp.co.dalvozo.mcbook.sheetcallback.SheetDrawListener;
import jp.co.dalvozo.mecl.BitmapUtils;
import jp.co.dalvozo.mecl.SheetCharInfo;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetInfo;

/**
 * ハイライト表示/選択のオーバーレイ処理を実装するクラスです。
 */
public class HighlightOverlay implements SheetDrawListener {
	
	/**
	 * ハイライト選択を受け取るリスナーです。
	 */
	private HighlightListener listener = null;
	
	/**
	 * ハイライト情報を提供するリストを取得するモジュールです。
	 */
	private PageListProvider source = null;
	
	/**
	 * ハイライト用のヒット領域を格納するマップです。
	 */
	private HashMap hitRects = new HashMap();
	
	/**
	 * ハイライトコメントの表示領域とハイライト情報のマップです。
	 */
	private HashMap tapMap = null;
	
	/**
	 * しおりの表示画像を格納するコレクションです。
	 */
	private HashMap bitmapCache = new HashMap();
	
	/**
	 * ハイライト情報の表示画像を格納するコレクションです。
	 */
	private HashMap iconCache = null;
	
	/**
	 * 画面の密度です。
	 */
	private final float density;
	
	/**
	 * 現在の設定に補正するテキストの位置を取得します。
	 */
	private final int textNoOffset;
	
	/**
	 * Supplies the resources from which bookmark and comment icons are decoded.
	 */
	private final Context context;
	
	/**
	 * Turns a sheet number and shifted text range into rectangles on that sheet; every caller here
	 * treats a null result as no area on the sheet.
	 */
	private final MeClEngine layoutCalculator;
	
	/**
	 * ハイライト用のペイントオブジェクトです。
	 */
	private final static Paint highlightPaint = new Paint();
	
	/**
	 * Keeps the display density, later used to scale the bookmark inset and the highlight corner
	 * radius.
	 */
	public HighlightOverlay(Context context, MeClEngine layoutCalculator, int textNoOffset) {
		Resources res = context.getResources();
		this.density = res.getDisplayMetrics().density;
		this.context = context;
		this.layoutCalculator = layoutCalculator;
		
    	// A negative offset is clamped to 0, so stored positions are only ever shifted down, never
    	// up.
    	if (textNoOffset >= 0)
    		this.textNoOffset = textNoOffset;
    	else
    		this.textNoOffset = 0;
	}

	/**
	 * 座標に対するハイライト情報の位置を取得します。
	 * 
	 * @param mx 画像上の距離(x)
	 * @param my 画像上の距離(y)
	 * @return
	 * 座標にヒットするマップの要素位置。
	 * ヒットしない場合は -1 を応答します。
	 */
	private synchronized int findTapMapIndex(float mx, float my) {
		// Searches only the comment-icon slots from the last onSheetHit. The first slot containing
		// the point gives its highlight's position in the current highlight list; a highlight no
		// longer in the list yields -1 from indexOf.
		List list = source != null ? source.getSecondList() : null;
		
		if (list != null && tapMap != null && tapMap.size() > 0) {
			Iterator it = tapMap.keySet().iterator();
			
			while (it.hasNext()) {
				Rect r = (Rect)it.next();
				
				if (r.contains((int)mx, (int)my)) {
					return list.indexOf(tapMap.get(r));
				}
			}
		}
		return -1;
	}
	
	/**
	 * 指定されたシートに表示するハイライト情報の領域をソースから構築します。
	 * 
	 * @param snfo シートの情報
	 * @param width 画像の幅
	 * @param height 画像の高さ
	 * @param sheetParams フォーマット条件
	 * @return
	 * 構築した領域とハイライト情報のマップを応答します。
	 */
	private synchronized HashMap buildTapMap(SheetInfo snfo, int width, int height, SheetParams sheetParams) {
		// drawRects and highlights are parallel, so entry i of each describes one icon slot.
		Vector drawRects = new Vector();
		Vector highlights = new Vector();
		List list = source != null ? source.getSecondList() : null;
		if (list != null) {
			Iterator it = list.iterator();
			
			while (it.hasNext()) {
				Highlighter high = (Highlighter)it.next();
				
				// Keeps a highlight whose shifted range overlaps the sheet; a sheet holding text
				// 100 to 199 keeps a highlight spanning 190 to 250. Only highlights with a
				// non-empty comment get a slot.
				if (high.getStartPosition() - textNoOffset <= snfo.getLastTextNo()
						&& high.getEndPosition() - textNoOffset >= snfo.getTopTextNo()) {
					String comment = high.getComment();
					if (comment != null && comment.length() > 0) {
						Rect[] rects = layoutCalculator.getTextRangeArea(snfo.getSheetNo(), high.getStartPosition() - textNoOffset, high.getEndPosition() - textNoOffset, null);
						// With no area on this sheet, a 40-pixel square inset 5 pixels from the
						// top-right corner serves as the anchor; for width 800 it runs from 755,5
						// to 795,45.
						if (rects == null) {
							rects = new Rect[1];
							rects[0] = new Rect(width - 20*2 - 5, 5, width - 5, 20*2 + 5);
						}
						boolean newRect = true;
						// The sheet's direction is the default, but the direction of the
						// highlight's first character wins when that character is on this sheet.
						int direction = sheetParams.getDirection();
						SheetCharInfo charInfo = snfo.getCharInfoByTextNo(high.getStartPosition() - textNoOffset);
						if (charInfo != null)
							direction = charInfo.getTextDir();
						
		        		Rect curRect = new Rect();
		        		// Vertical text puts the 40-pixel icon square at the bottom edge under the
		        		// first rectangle's column, so height 1200 gives top 1155 and bottom 1195.
		        		// Other text puts it at the right edge level with the first rectangle, so
		        		// width 800 gives left 755 and right 795.
		        		if (direction == 1) {	// 縦書き
		        			curRect.left = rects[0].centerX() - 20;
		        			curRect.right = rects[0].centerX() + 20;
		        			curRect.top = height - 20*2 - 5;
		        			curRect.bottom = height - 5;
		        		}
		        		else {
		        			curRect.left = width - 20*2 - 5;
		        			curRect.right = width - 5;
		        			curRect.top = rects[0].centerY() - 20;
		        			curRect.bottom = rects[0].centerY() + 20;
		        		}
		        		
						// Slots with the same top-left corner merge into one. The highlight that
						// starts earlier wins; on equal starts, the one whose update date compares
						// greater wins.
						for (int i = 0; i < drawRects.size(); i++) {
		        			Rect rect = (Rect)drawRects.get(i);
		        			if (curRect.left == rect.left && curRect.top == rect.top) {
		        				newRect = false;
		        				Highlighter h = (Highlighter)highlights.get(i);
		        				if (high.getStartPosition() < h.getStartPosition() || (high.getStartPosition() == h.getStartPosition() && high.getUpdateDate().compareTo(h.getUpdateDate()) > 0)) {
		        					highlights.setElementAt(high, i);
		        				}
		        			}
		        		}
						if (newRect) {
							drawRects.add(curRect);
							highlights.add(high);
						}
					}
				}
			}
		}
		
		// Rect keys hash by their coordinates, and merging has already made every slot's corner
		// distinct.
		HashMap tapMap = new HashMap();
		for (int i = 0; i < drawRects.size(); i++) {
			Rect r = (Rect)drawRects.get(i);
			Highlighter h = (Highlighter)highlights.get(i);
			tapMap.put(r, h);
		}
		
		return tapMap;
	}

	/**
	 * Draws at most one bookmark icon, because the first bookmark whose shifted position lies in
	 * the sheet's text range ends the loop.
	 */
	private synchronized void drawBookmarkIcon(Canvas canvas, SheetInfo snfo, int width, int height) {
		/* しおりの表示 */
		List list = source != null ? source.getFirstList() : null;
		if (list != null) {
			int topTextNo = snfo.getTopTextNo();
			int lastTextNo = snfo.getLastTextNo();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Bookmark bookmark = (Bookmark)it.next();
				
				int p = bookmark.getPosition() - textNoOffset;
				if (p >= topTextNo && p <= lastTextNo) {
					// A color without an icon mapping falls back to the icon for a fixed default
					// color key.
					Integer resId = (Integer)Bookmark.colorToMainIconRes.get(bookmark.getColor());
					if (resId == null)
						resId = (Integer)Bookmark.colorToMainIconRes.get(16525609);

					// Decoded icons are cached by resource id, so each successful decode happens
					// once per overlay.
					Bitmap icon = (Bitmap)bitmapCache.get(resId);
					if (icon == null) {
						icon = BitmapUtils.decodeResource(context.getResources(), resId.intValue());
						bitmapCache.put(resId, icon);
					}

					if (icon != null) {
						// The icon sits against the top edge, inset from the right by 14
						// density-scaled pixels plus 5. Width 800, a 40-pixel icon and density 2
						// give x = 800 - 40 - 28 - 5 = 727.
						int roundWidth = Math.round(14*density);
						int xPos = width - icon.getWidth() - roundWidth - 5 /* margin */;
						int yPos = 0;

						Paint paint = new Paint();
						paint.setFilterBitmap(true);
						canvas.drawBitmap(icon, xPos, yPos, paint);
					}
					return;
				}
			}
		}
	}

	private synchronized void drawHighlightIcons(Canvas canvas, SheetInfo snfo, int width, int height, SheetParams sheetParams) {
		/* ハイライトコメントの表示 */
		if (iconCache == null) {
			// The comment-icon cache is filled once, with one bitmap for each entry of
			// Highlighter.colors.
			iconCache = new HashMap();
			for (int i = 0; i < Highlighter.colors.length; i++) {
				Integer resId = (Integer)Highlighter.colorToMainCommentRes.get(Highlighter.colors[i]);
				Bitmap icon = BitmapUtils.decodeResource(context.getResources(), resId.intValue());
				iconCache.put(Highlighter.colors[i], icon);
			}
		}

		// Builds a fresh slot map for drawing; the tapMap field is replaced only by onSheetHit.
		HashMap curTap = buildTapMap(snfo, width, height, sheetParams);
		Iterator it = curTap.keySet().iterator();
		while (it.hasNext()) {
			Rect rect = (Rect)it.next();
			Highlighter high = (Highlighter)curTap.get(rect);

			Bitmap icon = (Bitmap)iconCache.get(high.getColor());
	    	if (icon == null)
	    		icon = (Bitmap)iconCache.get(Highlighter.colors[0]);

	    	if (icon != null) {
				Paint p = new Paint();
				p.setFilterBitmap(true);
				// Centers the icon in its slot, so a slot from 755 to 795 with a 30-pixel icon
				// gives x = (795 + 755 - 30) / 2 = 760.
				canvas.drawBitmap(icon, (rect.right + rect.left - icon.getWidth()) / 2, (rect.top + rect.bottom - icon.getHeight()) / 2, p);
			}
		}
	}

	private synchronized void drawHighlightRects(Canvas canvas, SheetInfo snfo, boolean nega, SheetDrawUtils.SheetDrawParams drawParams) {
    	List list = source != null ? source.getSecondList() : null;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Highlighter item = (Highlighter)it.next();
                // Highlights are filled in list order, so a later highlight paints over an earlier
                // one where they overlap.
                Rect[] rects = layoutCalculator.getTextRangeArea(snfo.getSheetNo(), item.getStartPosition() - textNoOffset, item.getEndPosition() - textNoOffset, null);
                if (rects != null) {
                	drawHighlightRect(canvas, item, rects, nega, drawParams);
                }
            }
        }
	}

	/**
	 * Maps every rectangle of every highlight on the sheet to that highlight, dropping the
	 * previous sheet's entries first.
	 */
	private synchronized void buildHitRects(SheetInfo snfo) {
		hitRects.clear();
    	List list = source != null ? source.getSecondList() : null;
        if (list != null)
        {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Highlighter item = (Highlighter)it.next();

                Rect[] rects = layoutCalculator.getTextRangeArea(snfo.getSheetNo(), item.getStartPosition() - textNoOffset, item.getEndPosition() - textNoOffset, null);
                if(rects != null)
                {
                    for (int i = 0; i < rects.length; i++)
                        hitRects.put(rects[i], item);
                }
            }
        }
	}

	/**
	 * Among all hit rectangles under the point, returns the greatest highlight-list position,
	 * which is the highlight painted last and so shown on top. Returns -1 when no rectangle
	 * contains the point.
	 */
	private synchronized int findHitRectIndex(float mx, float my) {
		int highestIndex = -1;

		List list = source != null ? source.getSecondList() : null;

        if (list != null && hitRects.size() > 0) {
        	Iterator it = hitRects.keySet().iterator();
        	while (it.hasNext()) {
        		Rect r = (Rect)it.next();
                if (r.contains((int)mx, (int)my)) {
                	int index = list.indexOf(hitRects.get(r));
                	if (highestIndex <= index)
                		highestIndex = index;
            	}
        	}
        }

		return highestIndex;
	}
	
	/**
	 * The paint is static and shared by every instance, so configuring it and drawing with it both
	 * happen under its lock.
	 */
	void drawHighlightRect(Canvas canvas, Highlighter high, Rect[] rects, boolean nega, SheetDrawUtils.SheetDrawParams params) {
		synchronized (highlightPaint) {
			highlightPaint.reset();
			float round = params.getDrawSize(2.f * this.density);
			
            // Blends each channel 30% toward white: red 0 becomes round(0 * 0.7 + 76.5) = 77, and
            // 255 stays 255.
            int color = high.getColor();
            // 透明度(0.3)の体裁を調整
            color = Color.argb(Color.alpha(color),
            		Math.round(Color.red(color) * 0.7f + 0xFF * 0.3f),
            		Math.round(Color.green(color) * 0.7f + 0xFF * 0.3f),
            		Math.round(Color.blue(color) * 0.7f + 0xFF * 0.3f));
            
            // Halves each channel for negative display. Masking with 0xFEFEFE first drops each
            // channel's low bit, so the shift cannot carry that bit into the next channel; 255
            // becomes 127.
            if (nega) {
            	// 単純計算でネガの色合いを調整
        		color = (color & 0xFF000000) | ((color & 0x00FEFEFE) >> 1);
            }
            highlightPaint.setColor(color);
            
			// Forces full opacity whatever alpha the highlight color carries.
			highlightPaint.setColor(highlightPaint.getColor() | 0xFF000000);
	        RectF rect = new RectF();
			// Rectangles are in sheet coordinates and drawParams maps them to canvas positions.
			// The 2-pixel density-scaled corner radius is converted through drawParams as well.
			for (int i = 0; i < rects.length; i++) {
				rect.set(params.getDrawPositionX(rects[i].left),
						params.getDrawPositionY(rects[i].top),
						params.getDrawPositionX(rects[i].right),
						params.getDrawPositionY(rects[i].bottom));
		        canvas.drawRoundRect(rect, round, round, highlightPaint);
	        }
        }
	}
	
	/* implements: SheetDrawListener */
	
	@Override
	public void onDrawBefore(Canvas canvas, SheetInfo snfo, int width,
			int height, SheetParams sheetParams, SheetDrawUtils.SheetDrawParams drawParams) {
		/* ハイライトの表示 */
        drawHighlightRects(canvas, snfo, sheetParams.isNega(), drawParams);
	}
	
	/**
	 * The bookmark icon is drawn first, so comment icons paint over it where they overlap.
	 */
	@Override
	public void onDrawAfter(Canvas canvas, SheetInfo snfo, int width,
			int height, SheetParams sheetParams, SheetDrawUtils.SheetDrawParams drawParams) {
		drawBookmarkIcon(canvas, snfo, width, height);
		drawHighlightIcons(canvas, snfo, width, height, sheetParams);
	}
	
	@Override
	public synchronized boolean onSheetHit(View view, SheetInfo snfo, int width, int height, SheetParams sheetParams) {
		// Rebuilds both touch tables for the given sheet and returns false, so the hit is not
		// handled here.
		buildHitRects(snfo);

		tapMap = buildTapMap(snfo, width, height, sheetParams);

		return false;
	}
	
	@Override
	public boolean onTouchDown(View view, MotionEvent event, int mx, int my) {
		// A touch inside any highlight reports the topmost one. The event is consumed even when no
		// listener is set.
		int hitIndex = findHitRectIndex(mx, my);
		
		if (hitIndex >= 0) {
        	if (listener != null) {
        		listener.onHighlightSelected(hitIndex);
        	}
        	return true;
		}
		return false;
	}


	@Override
	public synchronized boolean onTouchUp(View view, MotionEvent event, int mx, int my) {
		if (listener != null) {
			// Tests the event's own coordinates against the comment-icon slots recorded by the
			// last onSheetHit. Without a listener nothing is tested and the event is not consumed.
			int tapIndex = findTapMapIndex(event.getX(), event.getY());
			if (tapIndex >= 0) {
				listener.onHighlightActivated(tapIndex);
				return true;
			}
		}
		return false;
	}


	/**
	 * The source is read on every draw and touch test, so a new one takes effect at the next call.
	 * A null source makes every lookup empty.
	 */
	public void setSource(PageListProvider source) {
		this.source = source;
	}

	/**
	 * ハイライト情報を表す引数に応答するリスナーを設定します。
	 * @param listener
	 */
	public void setListener(HighlightListener listener) {
		this.listener = listener;
	}
}
