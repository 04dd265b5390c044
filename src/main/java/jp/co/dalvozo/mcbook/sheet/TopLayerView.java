/*
 * Draws an overlay above a sheet page: the current text or image selection with its handles, a
 * magnifier that redraws the page at 1.5x around the touch point, and a font-size preview panel.
 * Touch-driven calls such as moveMagnifier, extendSelection, selectTextNo and setSelection build
 * pendingSelection from what the SelectionCallbacks report (character index, rectangles, line
 * range, alternate text). setSelectionInfo then copies it into selection and requests a redraw,
 * and dispatchDraw paints from selection. setSelectionCallback needs to be called before the
 * selection methods, most of which return early without it.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.reader.ids.BackgroundResources;
import app.reader.ids.DimenResIds;
import app.reader.ids.StringRes;
import app.util.CommonUtils;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;
import jp.co.dalvozo.mcbook.sheetcallback.PreviewController;
import jp.co.dalvozo.mcbook.sheetcallback.PreviewListener;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionCallbacks;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionController;
import jp.co.dalvozo.mecl.BitmapUtils;
import jp.co.dalvozo.mecl.MeCL;
import jp.co.dalvozo.mecl.SheetCharInfo;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetImgInfo;
import jp.co.dalvozo.mecl.SheetInfo;

public class TopLayerView extends RelativeLayout implements SelectionController, PreviewController {
    /**
     * Used together with the number of sizes to divide the panel width when sizing the preview
     * circles.
     */
    private static final int PINCH_FONT_SIZE_VISIBLE_STEP = 5;
    private static final int PANEL_COLOR = Color.argb(236, 80, 80, 80);

    /**
     * Guards the loop that draws the selection rectangles and refreshes startRect and endRect.
     */
    private Object lock = new Object();
    private final Paint paint = new Paint();
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final RectF pinchFontRect = new RectF();
    private final float density;

    private SheetDrawUtils.SheetDrawParams drawParams = new SheetDrawUtils.SheetDrawParams();
    private SheetPageView sheetViewCallback = null;
    private SelectionCallbacks selectionCallback = null;
    private PreviewListener pinchFontSizeListener = null;
    /**
     * Copies of the first and last selection rectangles in sheet coordinates; the handles are
     * placed from these.
     */
    private Rect startRect = new Rect();
    private Rect endRect = new Rect();
    /**
     * Handle images are decoded lazily in drawSelectionRects and recycled in setSelectionInfo once
     * the selection has no rectangles. The resource pair is chosen by direction at decode time, so
     * it stays in use until the next recycle.
     */
    private Bitmap startHandleBitmap = null;
    private Bitmap endHandleBitmap = null;
    /**
     * Index of the highlighted entry in the size preview; entries 0 to fontSizeLevel are drawn
     * filled.
     */
    private int fontSizeLevel = 0;
    /**
     * Touch point for the magnifier, in sheet coordinates.
     */
    private int magnifyX = 0;
    private int magnifyY = 0;
    /**
     * Start and end of the line picked by the first tap of a drag. A value of -1 means none, and
     * setSelection then does not widen the range.
     */
    private int dragStartTextNo = -1;
    private int dragEndTextNo = -1;
    /**
     * Scratch bitmap the magnifier draws into, sized to the frame image and kept for reuse.
     */
    private Bitmap magnifierBuffer = null;
    private Bitmap magnifyingGlassBitmap = null;
    /**
     * Per-pixel mask of the magnifier; only pixels whose mask value is opaque white are kept.
     */
    private int[] magnifierMask = null;
    private boolean pressing = false;
    private boolean dragging = false;
    private boolean pinchFontSizeVisible = false;

    /**
     * selection is the applied state that drawing reads. pendingSelection is built up by the
     * select methods and persists between calls, so its start and end act as the anchor for the
     * next drag step.
     */
    private final SelectionInfo selection = new SelectionInfo();
    private final SelectionInfo pendingSelection = new SelectionInfo();

    /**
     * User-data range set by setSelectedUserData, with -1 meaning none; setSelection uses min and
     * max to report a range that reaches past the current sheet.
     */
    private int selectedUserDataIndex = -1;
    private int selectedUserDataMin = -1;
    private int selectedUserDataMax = -1;
    /**
     * Area of the last drawn end handle in sheet coordinates, or the last rectangle for search
     * results.
     */
    private Rect lastHandleRect = new Rect();

    /**
     * Offset and zoom applied by toViewX and toViewY to map sheet coordinates to view coordinates.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private float scale = 1.0f;

    // コンストラクタ
    public TopLayerView(Context context) {
        super(context);
        // Cached so the magnifier's gap from the finger can be given in dp.
        this.density = context.getResources().getDisplayMetrics().density;
    }

    private int toViewX(int val) { // l, rの座標変換に使用
        // Example: val 100, scale 1.5 and offsetX 10 give 150 + 10 = 160.
        return Math.round(val * scale) + offsetX;
    }

    private int toViewY(int val) { // t, bの座標変換に使用
        return Math.round(val * scale) + offsetY;
    }


    /**
     * Returns false when there is no current sheet. selectionCallback has to be set; every caller
     * checks it first.
     */
    private boolean isSelectableText(int textPosition) {
        final SheetInfo sheetInfo = selectionCallback.getCurrentSheetInfo();
        if (sheetInfo != null) {
            // A gaiji counts as selectable even when no normal character info exists for it.
            if (sheetInfo.getGaijiInfoByTextNo(textPosition) != null) {
                // 外字があればＯＫ
                return true;
            } else {
                // 正しい文字情報が取れるか？
                final SheetCharInfo charInfo = sheetInfo.getCharInfoByTextNo(textPosition);
                if ((charInfo != null) &&
                        charInfo.isNormal()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isInSelection(int x, int y) {
        // Image selections never count as a hit for this test.
        if (selection.isImageSelection) return false;
        return selection.containsPoint(x, y);
    }

    /**
     * Makes a point selection covering one image: both positions are the image's text number, and
     * the only rectangle is the image's bounds.
     */
    private void selectImage(SheetImgInfo imgInfo, boolean isSearchResult) {
        if (selectionCallback == null) return;
        // 矩形以外の選択情報をセット
        pendingSelection.startTextPosition = imgInfo.getTextNo();
        pendingSelection.endTextPosition = imgInfo.getTextNo();
        pendingSelection.isPointSelection = true;
        pendingSelection.isImageSelection = true;
        pendingSelection.isSearchResult = isSearchResult;
        pendingSelection.rects = new Rect[]{imgInfo.getImgRect()}; // 画像の大きさ
        // 新情報を適用
        pendingSelection.textPositions[0] = pendingSelection.startTextPosition;
        pendingSelection.textPositions[1] = pendingSelection.endTextPosition;

        setSelectionInfo(pendingSelection);
    }

    public void selectTextNo(int textNo) {
        // Point selection on one character. textPositions is handed to getSelectionRects and is
        // not set anywhere else on this path.
        if (selectionCallback == null ||
                selectionCallback.getCurrentSheetInfo() == null) return;
        // 矩形以外の選択情報をセット
        pendingSelection.startTextPosition = textNo;
        pendingSelection.endTextPosition = textNo;
        pendingSelection.isPointSelection = true;
        pendingSelection.isImageSelection = false;
        pendingSelection.isSearchResult = false;
        // 矩形の選択情報をセット
        pendingSelection.rects = selectionCallback.getSelectionRects(
                pendingSelection.startTextPosition,
                pendingSelection.endTextPosition,
                pendingSelection.textPositions);
        // 新情報を適用
        setSelectionInfo(pendingSelection);
    }

    public void selectSingleText(int textPosition) {
        if (selectionCallback == null) return;
        // Negative positions are ignored.
        if (textPosition >= 0) {
            // Keeps the existing start as the anchor. If the last selection was an image or there
            // was none, the given character becomes the start as well, so the result is a single
            // character.
            if (pendingSelection.isImageSelection || pendingSelection.startTextPosition < 0) {
                pendingSelection.startTextPosition = textPosition;
            }
            setSelection(pendingSelection.startTextPosition, textPosition, false);
        }
    }

    private void selectTextFromTap(int textPosition) {
        // Requires a current sheet; callers reach this only after checking selectionCallback.
        final int topTextNo = selectionCallback.getCurrentSheetInfo().getTopTextNo();
        // A tap inside the existing selection range leaves the range untouched.
        if (isHandleDragging() &&
                (textPosition >= getSelectedStartPosition()) &&
                (textPosition <= getSelectedEndPosition())) {
            // 範囲選択中なら何も変更しない
        } else {
            if (isSelectableText(textPosition)) {
                // 行頭から行末までを選択
                final int[] lineRange = selectionCallback.getLineRange(textPosition, topTextNo);
                // Falls back to a single-character selection when no line range is found.
                if (lineRange != null)
                    setSelection(lineRange[0], lineRange[1], false);
                else
                    selectTextNo(textPosition);
            }
        }
    }

    @Override
    public void selectPreview(int cid) {
        // Shows the size panel at the given level. showPreview only changes the level and notifies
        // the listener, and clearPreview hides the panel.
        pinchFontSizeVisible = true;
        fontSizeLevel = cid;
        postInvalidate();
    }

    @Override
    public void showPreview(int cid) {
        fontSizeLevel = cid;
        postInvalidate();
        // コールバック通知
        if (pinchFontSizeListener != null)
            pinchFontSizeListener.onPreviewSelected(cid);
    }

    @Override
    public void clearPreview() {
        pinchFontSizeVisible = false;
        postInvalidate();
    }

    @Override
    public void setMagnifyingPoint(int x, int y) {
        magnifyX = x;
        magnifyY = y;
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 矩形選択
        if (selection.isImageSelection) {
            // Image selections fill their single bounding rectangle. Text selections draw all
            // their rectangles plus the handles, at scale 1 and with no offset.
            fillRects(canvas, selection.rects,
                    selection.isSearchResult ? 0x7FFFFF00 : 0x7F2D72B9,
                    drawParams);
        } else {
            // SelectionRectの描画
            drawSelectionRects(canvas, getWidth(), getHeight(),
                    0, 0, 1.0f);
        }

        // Drawn after the selection so the magnifier and panel cover it; super draws the child
        // views last, on top of everything.
        drawMagnifier(canvas);
        if (pinchFontSizeVisible)
            drawPinchFontSizePanel(canvas);

        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch events unconsumed, so the platform passes them on to other
        // views.
        super.onTouchEvent(event);
        return false;
    }

    public void setScrollInfo(int scrollX, int scrollY, float scale) {
    }

    public synchronized void setSelectionInfo(SelectionInfo newInfo) {
        // Has to be computed before copyFrom, which makes both objects equal. Only a change in
        // positions or flags triggers a redraw.
        final boolean updated = selection.isDifferentFrom(newInfo);

        selection.copyFrom(newInfo);

        if (selection.rects != null && selection.rects.length > 0) {
            // Caches the end rectangles that the handle placement uses.
            startRect.set(selection.rects[0]);
            endRect.set(selection.rects[selection.rects.length - 1]);
        } else {
            // With no rectangles the handle bitmaps are released; drawSelectionRects decodes them
            // again for the next selection.
            if (startHandleBitmap != null) {
                startHandleBitmap.recycle();
                startHandleBitmap = null;
            }
            if (endHandleBitmap != null) {
                endHandleBitmap.recycle();
                endHandleBitmap = null;
            }
        }
        if (updated) {
            postInvalidate();
        }
    }

    /**
     * The offset and scale parameters shadow the fields of the same name. dispatchDraw passes 0, 0
     * and 1, and the magnifier passes its own offset and 1.5.
     */
    private void drawSelectionRects(Canvas canvas, int viewWidth, int viewHeight, int offsetX, int offsetY, float scale) {
        if (!selection.hasRects())
            return;
        // 選択範囲を表す短形の描画
        paint.reset();
        // Search results and normal selections get different fill colours.
        paint.setColor(selection.isSearchResult ? 0x7FFFFF00 : 0x7F2D72B9);

        final Rect[] rects = selection.rects;

        // rects is the array captured above, and it is checked again inside the lock.
        synchronized (lock) {
            if (rects == null || rects.length == 0) {
                return;
            }

            for (int i = 0; i < rects.length; i++) {
                // Example: left 40, scale 1.5 and offsetX -100 give 60 - 100 = -40.
                dstRect.set(
                        Math.round(rects[i].left * scale) + offsetX,
                        Math.round(rects[i].top * scale) + offsetY,
                        Math.round(rects[i].right * scale) + offsetX,
                        Math.round(rects[i].bottom * scale) + offsetY
                );
                canvas.drawRect(dstRect, paint);
            }
            startRect.set(rects[0]);
            endRect.set(rects[rects.length - 1]);
        }

        // 選択範囲を表すハンドルの描画
        if (selection.isSearchResult) {
            // Search results get no handles; only the last rectangle is remembered.
            lastHandleRect.set(rects[rects.length - 1]);
            return;
        } else {
            // Direction 1 is assumed when no sheet view is set. Direction 0 picks the alternate
            // handle images and placements.
            int direction = (sheetViewCallback != null ?
                    sheetViewCallback.getDirection() : 1);
            // handleRectの幅と高さ
            int width = 0;
            int height = 0;
            int l = 0;
            int t = 0;
            // Both handles are decoded again if either one is missing.
            if (startHandleBitmap == null || endHandleBitmap == null) {
                int startResId = BackgroundResources.v_t_select_start;
                int endResId = BackgroundResources.v_t_select_end;
                if (direction == 0) {
                    startResId = BackgroundResources.v_t_select_start02;
                    endResId = BackgroundResources.v_t_select_end02;
                }
                startHandleBitmap = BitmapUtils.decodeResource(getContext().getResources(), startResId);
                endHandleBitmap = BitmapUtils.decodeResource(getContext().getResources(), endResId);
            }
            final SheetInfo sheetInfo = (selectionCallback != null ? selectionCallback.getCurrentSheetInfo() : null);
            // Without a current sheet the handles are skipped, although the rectangles have
            // already been drawn.
            if (sheetInfo == null) return;
            paint.reset();
            paint.setFilterBitmap(true);

            // 選択開始位置
            if (sheetInfo.getCharInfoByTextNo(selection.getStartTextPosition()) != null &&
                    startHandleBitmap != null) {
                width = startHandleBitmap.getWidth();
                height = startHandleBitmap.getHeight();

                // Placement in sheet units before scaling. Example with a 40x60 handle: direction
                // 0 gives l = left-20 and t = top-45; otherwise l = right-10 and t = top-30.
                if (direction == 0) {
                    l = startRect.left - width / 2;
                    t = startRect.top - height * 3 / 4;
                } else {
                    l = startRect.right - width / 4;
                    t = startRect.top - height / 2;
                }
                srcRect.set(0, 0, width, height);
                dstRect.set(
                        Math.round(l * scale) + offsetX,
                        Math.round(t * scale) + offsetY,
                        Math.round((l + width) * scale) + offsetX,
                        Math.round((t + height) * scale) + offsetY
                );
                canvas.drawBitmap(startHandleBitmap, srcRect, dstRect, null);
            }

            // 選択終了位置
            if (sheetInfo.getCharInfoByTextNo(selection.getEndTextPosition()) != null &&
                    endHandleBitmap != null) {
                width = endHandleBitmap.getWidth();
                height = endHandleBitmap.getHeight();

                // Example with a 40x60 handle: direction 0 gives l = right-20 and t = bottom-15;
                // otherwise l = left-30 and t = bottom-30.
                if (direction == 0) {
                    l = endRect.right - width / 2;
                    t = endRect.bottom - height / 4;
                } else {
                    l = endRect.left - width * 3 / 4;
                    t = endRect.bottom - height / 2;
                }
                srcRect.set(0, 0, width, height);
                dstRect.set(
                        Math.round(l * scale) + offsetX,
                        Math.round(t * scale) + offsetY,
                        Math.round((l + width) * scale) + offsetX,
                        Math.round((t + height) * scale) + offsetY
                );
                canvas.drawBitmap(endHandleBitmap, srcRect, dstRect, null);
            }

            // Uses l and t from whichever handle was placed last, or 0,0 if neither was drawn; the
            // result is stored unscaled.
            if (endHandleBitmap != null) {
                lastHandleRect.set(0, 0, endHandleBitmap.getWidth(), endHandleBitmap.getHeight());
                lastHandleRect.offset(l, t);
            }
        }
    }

    /**
     * Draws only rects[0]. Image selections carry exactly one rectangle, set by selectImage.
     */
    private void fillRects(Canvas canvas, Rect[] rects, int color, SheetDrawUtils.SheetDrawParams drawingParams) {
        if (rects == null) return;

        synchronized (paint) {
            if (rects.length > 0) {
                paint.reset();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawRect(rects[0], paint);
            }
        }
    }

    @Override
    public void extendSelection(int x, int y) {
        // The touch point is converted to a character index; an unselectable point leaves the
        // selection as it is.
        if (selectionCallback == null) return;

        final int charIndex = selectionCallback.getCharIndex(x, y);
        if (isSelectableText(charIndex)) {
            selectSingleText(charIndex);
        }
    }

    @Override
    public void moveMagnifier(int x, int y) {
        // Works in two modes. With a pending selection, the end nearer the finger follows the
        // touch. Without one, a tap selects a line and records that line as the drag anchor.
        if (selectionCallback == null) return;

        // Cleared first so setSelection below does not widen toward an old line anchor; the else
        // branch sets the anchor again.
        dragStartTextNo = -1;
        dragEndTextNo = -1;
        if (pendingSelection.rects != null) {
            // Rectangles for each end character, used only for their centres.
            final Rect[] startRect = selectionCallback.getSelectionRects(
                    pendingSelection.startTextPosition,
                    pendingSelection.startTextPosition,
                    null);
            final Rect[] endRect = selectionCallback.getSelectionRects(
                    pendingSelection.endTextPosition,
                    pendingSelection.endTextPosition,
                    null);
            final boolean hasBothRects =
                    startRect != null && startRect.length > 0 && endRect != null && endRect.length > 0;
            // 開始位置の方が近ければ開始と終了を入れ替える
            if (hasBothRects
                    ? (float) (Math.pow(x - startRect[0].centerX(), 2) + Math.pow(y - startRect[0].centerY(), 2)) <
                            (float) (Math.pow(x - endRect[0].centerX(), 2) + Math.pow(y - endRect[0].centerY(), 2))
                    : (startRect != null && startRect.length > 0)) {
                int tmp = pendingSelection.startTextPosition;
                pendingSelection.startTextPosition = pendingSelection.endTextPosition;
                pendingSelection.endTextPosition = tmp;
            }
            int charIndex = selectionCallback.getCharIndex(x, y);
            // An unselectable point keeps the current end.
            if (!isSelectableText(charIndex)) charIndex = pendingSelection.endTextPosition;
            selectSingleText(charIndex);
        } else {
            selectTextFromTap(selectionCallback.getCharIndex(x, y));
            // Records the line just selected so that later drag steps always keep it inside the
            // range.
            if (isHandleDragging()) {
                dragStartTextNo = selection.getStartTextPosition();
                dragEndTextNo = selection.getEndTextPosition();
            }
        }
    }

    @Override
    public void setPressing(boolean pressing) {
        // Pressing or dragging turns the magnifier on at the next draw.
        this.pressing = pressing;
        postInvalidate();
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        postInvalidate();
    }

    @Override
    public boolean isSelecting() {
        // True only for an image selection.
        return selection.isImageSelection;
    }

    @Override
    public void clearSelection() {
        if (selectionCallback == null) return;

        // Only the positions, rectangles, user data and drag anchors are reset; the flags and
        // textPositions of pendingSelection carry over into the applied selection.
        pendingSelection.startTextPosition = -1;
        pendingSelection.endTextPosition = -1;
        pendingSelection.rects = null;
        selectedUserDataIndex = -1;
        selectedUserDataMin = -1;
        selectedUserDataMax = -1;
        dragStartTextNo = -1;
        dragEndTextNo = -1;

        setSelectionInfo(pendingSelection);
    }

    @Override
    public int getSelectedStartPosition() {
        return selection.getStartTextPosition();
    }

    @Override
    public int getSelectedEndPosition() {
        return selection.getEndTextPosition();
    }

    @Override
    public int getSelectedUserDataIndex() {
        return selectedUserDataIndex;
    }

    @Override
    public void setSelectedUserData(int userDataIndex, int textPositionMin, int textPositionMax) {
        selectedUserDataIndex = userDataIndex;
        selectedUserDataMin = textPositionMin;
        selectedUserDataMax = textPositionMax;
    }

    @Override
    public void setSelection(int startTextPosition, int endTextPosition, boolean isSearchResult) {
        // selectionCallback has to be set, because it is used here without a check. Nothing
        // happens when there is no current sheet.
        final SheetInfo sheetInfo = selectionCallback.getCurrentSheetInfo();
        if (sheetInfo != null) {
            // A start inside a gaiji command snaps to the command's first text number. A start
            // inside an image command selects that image instead and returns; if no image on the
            // sheet has that text number, text selection goes on.
            final MeCL.FindAlttextResult startAltInfo = selectionCallback.getAltText(startTextPosition);
            if (startAltInfo != null) {
                if (startAltInfo.targetCommandType == MeCL.FindAlttextResult.MeCLUTIL_FINDALTTEXT_TARGETCOMMAND_GAIJI) {
                    // 外字の選択
                    startTextPosition = startAltInfo.targetCommandBeginTextNo;
                } else if (startAltInfo.targetCommandType == MeCL.FindAlttextResult.MeCLUTIL_FINDALTTEXT_TARGETCOMMAND_IMG) {
                    // 画像の選択
                    final int imgLen = sheetInfo.getImgCount();
                    for (int i = 0; i < imgLen; i++) {
                        final SheetImgInfo imgInfo = sheetInfo.getImgInfo(i);
                        if (imgInfo.getTextNo() == startAltInfo.targetCommandBeginTextNo) {
                            selectImage(imgInfo, isSearchResult);
                            return;
                        }
                    }
                }
            }
            // Only gaiji snapping applies to the end.
            final MeCL.FindAlttextResult endAltInfo = selectionCallback.getAltText(endTextPosition);
            if (endAltInfo != null &&
                    endAltInfo.targetCommandType == MeCL.FindAlttextResult.MeCLUTIL_FINDALTTEXT_TARGETCOMMAND_GAIJI) {
                // 外字の選択
                endTextPosition = endAltInfo.targetCommandBeginTextNo;
            }
            // 矩形以外の選択情報をセット
            pendingSelection.startTextPosition = startTextPosition;
            pendingSelection.endTextPosition = endTextPosition;
            pendingSelection.isPointSelection = false;
            pendingSelection.isImageSelection = false;
            pendingSelection.isSearchResult = isSearchResult;

            // ドラッグ開始時の選択範囲を含める
            if ((dragStartTextNo >= 0) && (dragEndTextNo >= 0)) {
                pendingSelection.startTextPosition = Math.min(dragStartTextNo, endTextPosition);
                pendingSelection.endTextPosition = Math.max(dragEndTextNo, endTextPosition);
            }

            // 矩形の選択情報をセット
            pendingSelection.rects = selectionCallback.getSelectionRects(
                    pendingSelection.endTextPosition,
                    pendingSelection.startTextPosition,
                    pendingSelection.textPositions);
            // 開始と終了が逆なら入れ替える
            if (pendingSelection.textPositions[0] > pendingSelection.textPositions[1]) {
                final int tmp = pendingSelection.textPositions[0];
                pendingSelection.textPositions[0] = pendingSelection.textPositions[1];
                pendingSelection.textPositions[1] = tmp;
            }
            // 新情報を適用
            if (selectedUserDataMin >= 0 && selectedUserDataMax >= 0) {
                if (selectedUserDataMin < sheetInfo.getTopTextNo()) {
                    pendingSelection.textPositions[0] = selectedUserDataMin;
                }
                if (selectedUserDataMax > sheetInfo.getLastTextNo()) {
                    pendingSelection.textPositions[1] = selectedUserDataMax;
                }
            }
            setSelectionInfo(pendingSelection);
        }
    }

    @Override
    public boolean isHandleDragging() {
        // True whenever any rectangles exist, including for an image selection.
        return selection.hasRects();
    }

    @Override
    public Rect getSelectionBaseRect() {
        // Returns a new Rect in view coordinates for the last rectangle, or null when there are
        // none.
        if (selection.rects != null && selection.rects.length > 0) {
            final Rect rawRect = selection.rects[selection.rects.length - 1];
            if (rawRect != null) {
                return new Rect(toViewX(rawRect.left), toViewY(rawRect.top), toViewX(rawRect.right), toViewY(rawRect.bottom));
            }
        }
        return null;
    }

    @Override
    public int getSelectionStartDistanceThreshould() {
        return 0;
    }

    @Override
    public int getDefaultPreviewCID() {
        return 0;
    }

    @Override
    public String getDefaultPreviewCIDString() {
        return null;
    }

    public void setSelectionCallback(SelectionCallbacks selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public void setSheetViewCallback(SheetPageView sheetViewCallback) {
        this.sheetViewCallback = sheetViewCallback;
    }

    public void setPinchFontSizeCallback(PreviewListener pinchFontSizeListener) {
        this.pinchFontSizeListener = pinchFontSizeListener;
    }

    /**
     * Layout: a rounded panel placed margin from the top-left, the title at 30% of its height, and
     * the small and large labels plus one circle per size entry on a line at 70%.
     */
    private void drawPinchFontSizePanel(Canvas canvas) {
        final int bgWidth = getResources().getDimensionPixelSize(DimenResIds.mor_pinch_font_size_width);
        final int bgHeight = getResources().getDimensionPixelSize(DimenResIds.mor_pinch_font_size_height);
        final int margin = getResources().getDimensionPixelSize(DimenResIds.mor_pinch_font_size_margin);
        final int textSize = getResources().getDimensionPixelSize(DimenResIds.mor_pinch_font_size_textSize);
        final int round = getResources().getDimensionPixelSize(DimenResIds.mor_pinch_font_size_round);
        final int shadowOffset = getResources().getDimensionPixelSize(DimenResIds.mor_pinch_font_size_shadow_offset);
        final int shadowRadius = getResources().getDimensionPixelSize(DimenResIds.mor_pinch_font_size_shadow_radius);
        final int smallSize = textSize * 3 / 4;
        // The small label is right-aligned at left+marginLeft and the large label left-aligned at
        // right-marginRight; the circles fill the gap between them.
        final int marginLeft = smallSize + textSize / 2;
        final int marginRight = textSize * 3 / 2;
        final int sizeTableLen = SheetParams.getSizeTableLength();

        pinchFontRect.set(margin, margin, margin + bgWidth, margin + bgHeight);
        paint.reset();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setShadowLayer(shadowRadius, 0, shadowOffset, Color.argb(64, 0, 0, 0));
        paint.setAntiAlias(true);
        paint.setColor(PANEL_COLOR);
        canvas.drawRoundRect(pinchFontRect, round, round, paint);
        paint.clearShadowLayer();

        paint.setTextSize(textSize);
        Paint.FontMetrics mtr = paint.getFontMetrics();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting (ascent+descent)/2 from the target line centres the text vertically on that
        // line.
        canvas.drawText(
                getResources().getString(StringRes.mor_font_setting_size),
                pinchFontRect.centerX(),
                pinchFontRect.top + pinchFontRect.height() * 3.0f / 10.0f - (mtr.ascent + mtr.descent) / 2.0f,
                paint);

        paint.setTextSize(smallSize);
        mtr = paint.getFontMetrics();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(
                getResources().getString(StringRes.mor_font_setting_size_small),
                pinchFontRect.left + marginLeft,
                pinchFontRect.top + pinchFontRect.height() * 7.0f / 10.0f - (mtr.ascent + mtr.descent) / 2.0f,
                paint);

        paint.setTextSize(textSize);
        mtr = paint.getFontMetrics();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(
                getResources().getString(StringRes.mor_font_setting_size_large),
                pinchFontRect.right - marginRight,
                pinchFontRect.top + pinchFontRect.height() * 7.0f / 10.0f - (mtr.ascent + mtr.descent) / 2.0f,
                paint);

        float circleRadius;
        for (int i = 0; i < sizeTableLen; i++) {
            if (i <= fontSizeLevel) {
                paint.setColor(0xFF33B5E5);
                // The radius scales with panel width. Width 300 with 9 sizes gives 300/50 = 6, so
                // 7.2 for reached levels and 5.0 for the rest.
                circleRadius = (pinchFontRect.width() / ((sizeTableLen + 1) * PINCH_FONT_SIZE_VISIBLE_STEP)) * 6.0f / 5.0f;
            } else {
                paint.setColor(Color.WHITE);
                circleRadius = (pinchFontRect.width() / ((sizeTableLen + 1) * PINCH_FONT_SIZE_VISIBLE_STEP)) * 5.0f / 6.0f;
            }
            // Circles sit at (i+1)/(n+1) of the inner width, which leaves equal gaps at both ends.
            canvas.drawCircle(
                    pinchFontRect.left + marginLeft + (pinchFontRect.width() - marginLeft - marginRight) * (i + 1) / (sizeTableLen + 1),
                    pinchFontRect.top + pinchFontRect.height() * 7.0f / 10.0f,
                    circleRadius,
                    paint);
        }
    }

    private void drawMagnifier(Canvas canvas) {
        // 拡大鏡表示
        if (!pressing && !dragging) return;

        final SheetInfo sheetInfo = (selectionCallback != null ? selectionCallback.getCurrentSheetInfo() : null);
        if (sheetInfo == null) return;

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        if (magnifyingGlassBitmap == null) {
            magnifyingGlassBitmap = BitmapUtils.decodeResource(getResources(), BackgroundResources.mor_magnifying_glass);
        }
        if (magnifyingGlassBitmap != null) {
            final int magnifyingGlassWidth = magnifyingGlassBitmap.getWidth();
            final int magnifyingGlassHeight = magnifyingGlassBitmap.getHeight();
            final int decodedWidth = magnifyingGlassWidth;
            final int decodedHeight = magnifyingGlassHeight;

            // The buffer is allocated once at the frame's size and reused on later draws.
            if (magnifierBuffer == null) {
                // 拡大描画用のバッファを作成する
                magnifierBuffer = BitmapUtils.createBitmap(decodedWidth, decodedHeight, Bitmap.Config.ARGB_8888);
            }
            if (magnifierBuffer != null) {
                final Canvas canvas2 = new Canvas(magnifierBuffer);
                // 左上座標の計算
                int dstL = magnifyX - magnifyingGlassWidth / 2;
                int dstT = magnifyY - magnifyingGlassHeight / 2;
                // オフセット座標の計算
                int sl = CommonUtils.divideOffset(magnifyingGlassWidth, (int) (magnifyingGlassWidth / 1.5f), 2, dstL);
                int st = CommonUtils.divideOffset(magnifyingGlassHeight, (int) (magnifyingGlassHeight / 1.5f), 2, dstT);
                // 超過回避
                sl = -(int) (sl * 1.5f);
                st = -(int) (st * 1.5f);
                // Clamps the offset so the window stays inside the 1.5x page. Example: view width
                // 1000 and frame 200 allow offsets from -(1500-200) = -1300 up to 0, so -1350
                // becomes -1300 and 12 becomes 0.
                if (sl > 0) sl = 0;
                else if (sl < -((int) (viewWidth * 1.5f) - magnifyingGlassWidth))
                    sl = -((int) (viewWidth * 1.5f) - magnifyingGlassWidth);
                if (st > 0) st = 0;
                else if (st < -((int) (viewHeight * 1.5f) - magnifyingGlassHeight))
                    st = -((int) (viewHeight * 1.5f) - magnifyingGlassHeight);

                // 画像の描画
                final boolean isRightPage =
                        (sheetViewCallback != null ? sheetViewCallback.isRightPage() : false);
                // The background colour depends on whether this is a right page.
                if (isRightPage)
                    canvas2.drawColor(Color.BLACK);
                else
                    canvas2.drawColor(Color.WHITE);
                // drawParams is shared, so the lock keeps the set call and both draw calls
                // consistent. The sheet and then the selection are drawn at 1.5x with the same
                // offset.
                synchronized (drawParams) {
                    drawParams.set(
                            magnifyingGlassWidth, magnifyingGlassHeight, // contentRect
                            sl, st, // offset
                            1.5f
                    );
                    if (selectionCallback != null)
                        selectionCallback.drawSelection(
                                canvas2,
                                sheetInfo,
                                drawParams);
                    drawSelectionRects(
                            canvas2,
                            magnifyingGlassWidth,
                            magnifyingGlassHeight,
                            sl, st,
                            1.5f);
                }

                // Decoded once and kept. On OutOfMemoryError the mask stays null, so the buffer is
                // shown unmasked and without the frame, and decoding is tried again on the next
                // draw.
                if (magnifierMask == null) {
                    // マスクの設定
                    final Bitmap mask =
                            BitmapUtils.decodeResource(getResources(), BackgroundResources.mor_magnifying_glass_mask);
                    if (mask != null) {
                        try {
                            magnifierMask =
                                    new int[decodedWidth * decodedHeight];
                            mask.getPixels(magnifierMask, 0, decodedWidth, 0, 0, decodedWidth, decodedHeight);
                        } catch (final OutOfMemoryError err) {
                            err.printStackTrace();
                        }
                    }
                }
                if (magnifierMask != null) {
                    final int[] buffer =
                            new int[decodedWidth * decodedHeight];

                    magnifierBuffer.getPixels(buffer, 0, decodedWidth, 0, 0, decodedWidth, decodedHeight);
                    // Keeps only pixels whose mask is opaque white and makes all others fully
                    // transparent; the frame is then drawn over the result.
                    for (int i = 0; i < buffer.length; i++) {
                        buffer[i] = (magnifierMask[i] == 0xFFFFFFFF) ? buffer[i] : 0;
                    }
                    magnifierBuffer.setPixels(buffer, 0, decodedWidth, 0, 0, decodedWidth, decodedHeight);

                    // フレーム画像の描画
                    canvas2.drawBitmap(magnifyingGlassBitmap, 0, 0, null);
                }

                // 画像の表示
                int l = 0, t = 0;
                int bufferWidth = magnifierBuffer.getWidth();
                int bufferHeight = magnifierBuffer.getHeight();
                // Direction 1 places the magnifier left of the finger with a 20dp gap, flipping to
                // the right side if it would pass the left edge; other directions place it above,
                // flipping below at the top edge. Example with density 2: x 100 and width 200 give
                // 100-200-40 = -140, so l becomes 140.
                if ((sheetViewCallback != null ? sheetViewCallback.getDirection() : 1) == 1) {
                    l = toViewX(magnifyX) - bufferWidth;
                    l += Math.round(-20.0f * density);

                    t = toViewY(magnifyY) - bufferHeight / 2;
                    if (l < 0) {
                        l = toViewX(magnifyX) - Math.round(-20.0f * density);
                    }
                } else {
                    l = toViewX(magnifyX) - bufferWidth / 2;
                    t = toViewY(magnifyY) - bufferHeight;
                    t += Math.round(-20.0f * density);
                    if (t < 0) {
                        t = toViewY(magnifyY) - Math.round(-20.0f * density);
                    }
                }
                canvas.drawBitmap(magnifierBuffer, l, t, null);
            }
        }
    }

}
