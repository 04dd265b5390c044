/*
 * Keeps an ordered list of line and text items laid out on a page and turns pointer positions and
 * character offsets into text selections. Items are appended with addItem or its two wrappers,
 * which number them by position, and are dropped together by initItems. getSelectedItems marks the
 * text items a drag covers and caches their joined text and offset range for the getters.
 * formatSelectedAreaBounds turns such items into one rectangle per line for hit tests such as
 * getHitAreaIndex and hitSelectionArea. The vertical flag picks which axis trims the first and
 * last lines of a drag.
 */
package jp.co.gartevex.ttt.core7.metalayer;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class TTTMetaLayer {
	
  public static final int DIRECTION_RIGHT_TO_LEFT = 0;
  public static final int DIRECTION_LEFT_TO_RIGHT = 1;
  public static final int DIRECTION_UP_TO_DOWN = 2;
  public static final int DIRECTION_DOWN_TO_UP = 3;

  /**
   * Holds TTTBaseMetaItem objects in insertion order; selection, offset lookup and text joining
   * all follow this order.
   */
  protected ArrayList items = new ArrayList();
  protected String selectedString = null;
  /**
   * Offsets of the first and last item of the latest getSelectedItems result, or -1 when it kept
   * nothing; diselectAllItem and initItems leave them unchanged.
   */
  protected int selectionStartOffset = -1;
  protected int selectionEndOffset = -1;
  /**
   * When true, getSelectedItems trims the first and last selected lines by y, otherwise by x.
   */
  public boolean vertical = true;

  public void addItem(TTTBaseMetaItem item) {
    // The ID equals the item's list position at insertion, so for items added only through this
    // method getItemByID(n) finds the same item as getItem(n).
    item.ID = items.size();
    items.add(item);
  }

  public void addLineItem(int lineIndex, Rect bounds, long startOffset, long endOffset) {
    TTTMetaLine metaLine = new TTTMetaLine(lineIndex, bounds, startOffset, endOffset);
    addItem(metaLine);
  }

  public void addTextItem(char[] str, int lineIndex, Rect bounds, long startOffset, long endOffset) {
    TTTMetaText metaText = new TTTMetaText(str, lineIndex, bounds, startOffset, endOffset);
    addItem(metaText);
  }

  public void diselectAllItem() {
    int max = items.size();
    for (int i = 0; i < max; i++) {
      TTTBaseMetaItem item = (TTTBaseMetaItem) items.get(i);
      item.diselect();
    }
    // Selection offsets are not reset here; only getSelectedItems rewrites them.
    selectedString = null;
  }

  /**
   * Expects TTTMetaText items sorted by line index with each line's items adjacent, as
   * getSelectedItems returns them; each line yields one rectangle from its first item's top-left
   * corner to its last adjacent item's bottom-right corner.
   */
  public Rect[] formatSelectedAreaBounds(TTTBaseMetaItem[] areaItem) {
    int len = areaItem.length;

    ArrayList rectList = new ArrayList();

    if(areaItem.length == 0){
      return new Rect[0];
    }

    int srtLine = ((TTTMetaText) areaItem[0]).getLineIndex();
    int endLine = ((TTTMetaText) areaItem[len - 1]).getLineIndex();

    Point srtPt = new Point();
    Point endPt = new Point();

    for (int i = srtLine; i <= endLine; i++) {
      TTTMetaText metaText = null;

      int startIndex = -1;

      for (int j = 0; j < len; j++) {
        metaText = (TTTMetaText) areaItem[j];
        if (metaText.getLineIndex() == i) {
          startIndex = j;
          break;
        }
      }

      if (startIndex >= 0) {
        srtPt.x = metaText.getBounds().left;
        srtPt.y = metaText.getBounds().top;

        // Scans forward to the last item still on line i; startIndex ends as that item's index, or
        // len when the line runs past the final item.
        for (int j = startIndex+1; ; j++) {
          if (j >= len) {
            startIndex = len;
            break;
          }
          metaText = (TTTMetaText) areaItem[j];
          if (metaText.getLineIndex() != i) {
            startIndex = j-1;
            break;
          }
        }

        if(startIndex >= 0){
          // the line runs to the last item
          if(startIndex == len){
            startIndex = len-1;
          }

          metaText = (TTTMetaText) areaItem[startIndex];
          endPt.x = metaText.getBounds().right;
          endPt.y = metaText.getBounds().bottom;
          Rect rect = new Rect(srtPt.x, srtPt.y, endPt.x, endPt.y);
          rectList.add(rect);
        }
      }
    }

    return (Rect[]) rectList.toArray(new Rect[0]);
  }

  /**
   * Picks the first text item starting at or after startOffset, then the last text item from there
   * on ending at or before endOffset, and returns every text item between them in list order. If
   * no end qualifies the range runs to the list's end; if no start qualifies the result is empty.
   * Example: texts spanning 0-1, 1-2 and 2-3 with a request of 1..2 give begin 1 and end 1, so
   * only the middle item.
   */
  public TTTBaseMetaItem[] getAreaByOffset(int startOffset, int endOffset) {
    int max = items.size();

    int beginIndex = -1;
    int endIndex = -1;

    for (int i = 0; i < max; i++) {
      TTTBaseMetaItem item = (TTTBaseMetaItem) items.get(i);

      if (item.getType() == TTTMetaText.TYPE_TEXT) {

        if (beginIndex == -1 && startOffset <= item.getStartOffset()) {
          beginIndex = i;
        }

        if (beginIndex != -1 && item.getEndOffset() <= endOffset) {
          endIndex = i;
        }

      }
    }

    // items[beginIndex..endIndex]
    if (beginIndex == -1) {
      return new TTTBaseMetaItem[0];
    }
    if (endIndex == -1) {
      endIndex = max - 1;
    }

    ArrayList itemList = new ArrayList();
    for (int i = beginIndex; i < endIndex + 1; i++) {
      if (((TTTBaseMetaItem) items.get(i)).getType() == TTTMetaText.TYPE_TEXT) {
        itemList.add((TTTBaseMetaItem) items.get(i));
      }
    }

    return (TTTBaseMetaItem[]) itemList.toArray(new TTTBaseMetaItem[0]);
  }

  /**
   * Compares Manhattan distances from (x, y) to the top-left and bottom-right corners and returns
   * the farther corner, top-left on a tie. Example: rect 0,0,10,10 and point 2,3 give 5 against
   * 15, so 10,10 is returned.
   */
  public Point getFarestEdgeAreaPoint(Rect rect, int x, int y) {

    Point lt = new Point();
    Point rb = new Point();
    
    lt.x = Math.abs(x - rect.left);
    lt.y = Math.abs(y - rect.top);
    rb.x = Math.abs(rect.right - x);
    rb.y = Math.abs(rect.bottom - y);

    Point edge = new Point();
    
    if (lt.x + lt.y < rb.x + rb.y) {
      edge.x = rect.right;
      edge.y = rect.bottom;
    } else {
      edge.x = rect.left;
      edge.y = rect.top;
    }

    return edge;
  }

  /**
   * Same distance test as getFarestEdgeAreaPoint but returns the nearer corner, again top-left on
   * a tie.
   */
  public Point getNearestEdgeAreaIndex(Rect rect, int x, int y) {

    Point lt = new Point();
    Point rb = new Point();
    
    lt.x = Math.abs(x - rect.left);
    lt.y = Math.abs(y - rect.top);
    rb.x = Math.abs(rect.right - x);
    rb.y = Math.abs(rect.bottom - y);

    Point edge = new Point();
    
    if (lt.x + lt.y > rb.x + rb.y) {
      edge.x = rect.right;
      edge.y = rect.bottom;
    } else {
      edge.x = rect.left;
      edge.y = rect.top;
    }

    return edge;
  }

  /**
   * Rect.contains is half-open, so a point on a rectangle's right or bottom edge misses it; the
   * first containing rectangle wins and -1 means none.
   */
  public int getHitAreaIndex(Rect[] rects, int x, int y) {
    int len = rects.length;
    for (int n = 0; n < len; n++) {
      if (rects[n].contains(x, y)) {
        return n;
      }
    }
    return -1;
  }

  public TTTBaseMetaItem getItem(int n) {
    return (TTTBaseMetaItem) items.get(n);
  }

  /**
   * Linear search on the ID field rather than list position; null when no item has that ID.
   */
  public TTTBaseMetaItem getItemByID(int ID) {
    int max = items.size();
    for (int i = 0; i < max; i++) {
      TTTBaseMetaItem item = (TTTBaseMetaItem) items.get(i);
      if (item.ID == ID) {
        return item;
      }
    }
    return null;
  }

  /**
   * Returns the first line item in list order with this index, or null.
   */
  public TTTMetaLine getLineByLineIndex(int lineIndex) {
    int max = items.size();
    for (int i = 0; i < max; i++) {
      TTTBaseMetaItem item = (TTTBaseMetaItem) items.get(i);
      if (item.getType() == TTTMetaLine.TYPE_LINE) {
        TTTMetaLine line = (TTTMetaLine) item;
        if (line.getLineIndex() == lineIndex) {
          return line;
        }
      }
    }
    return null;
  }

  /**
   * Returns the line index of the last line item in list order whose start offset is strictly
   * below offset and whose bounds have no negative coordinate, or -1. Example: lines starting at
   * 0, 10 and 20 map offset 10 to the line starting at 0, because 10 < 10 fails.
   */
  public int getLineIndex(int offset) {
    int n = -1;
    int max = items.size();
    for (int i = 0; i < max; i++) {
      TTTBaseMetaItem obj = (TTTBaseMetaItem) items.get(i);
      if (obj.getType() == TTTMetaLine.TYPE_LINE && obj.getStartOffset() < offset) {
        Rect r = obj.getBounds();
        if (r.left >= 0 && r.top >= 0 && r.right >= 0 && r.bottom >= 0) {
          n = i;
        }
      }
    }

    if (n == -1) {
      return -1;
    }

    TTTMetaLine metaObj = (TTTMetaLine) items.get(n);
    return metaObj.getLineIndex();
  }

  /**
   * Returns 0 when (x, y) is strictly nearer, by Manhattan distance, to the top-left corner and 1
   * otherwise, so a tie gives 1, unlike getNearestEdgeAreaIndex.
   */
  public int getNearestEdge(Rect rect, int x, int y) {

    Point lt = new Point();
    Point rb = new Point();
    
    lt.x = Math.abs(x - rect.left);
    lt.y = Math.abs(y - rect.top);
    rb.x = Math.abs(rect.right - x);
    rb.y = Math.abs(rect.bottom - y);

    if (lt.x + lt.y < rb.x + rb.y) {
      return 0;
    }

    return 1;
  }

  public int getNumOfItems() {
    return items.size();
  }

  /**
   * Clears every selection, marks the text items a drag from srtPt to endPt covers, and returns
   * the selectable, still-marked items between the first and last marked one in list order,
   * storing their joined text and the first start and last end offset.
   */
  public TTTBaseMetaItem[] getSelectedItems(boolean scrollMode, Point srtPt, Point endPt) {
    ArrayList selectedItems = new ArrayList();

    this.diselectAllItem();

    int max = items.size();

    Rect bounds = new Rect();

    int x0, x1, y0, y1;

    // bounds becomes the drag rectangle with ordered corners; in vertical mode y0 is the y of the
    // right-hand point and y1 of the left-hand one, with x0 and x1 ordered left to right.
    if (vertical) {
      x0 = srtPt.x;
      x1 = endPt.x;

      if (x0 <= x1) {
        bounds.left = x0;
        bounds.right = x1;
        y0 = endPt.y;
        y1 = srtPt.y;
      }
      else {
        bounds.left = x1;
        bounds.right = x0;
        y0 = srtPt.y;
        y1 = endPt.y;
        int work = x0;
        x0 = x1;
        x1 = work;
      }

      if (srtPt.y <= endPt.y) {
        bounds.top = srtPt.y;
        bounds.bottom = endPt.y;
      }
      else {
        bounds.top = endPt.y;
        bounds.bottom = srtPt.y;
      }
    }
    else {
      // In horizontal mode x0 is the x of the upper point and x1 of the lower one, with y0 and y1
      // ordered top to bottom.
      y0 = srtPt.y;
      y1 = endPt.y;

      if (y0 <= y1) {
        bounds.top = y0;
        bounds.bottom = y1;
        x0 = srtPt.x;
        x1 = endPt.x;
      }
      else {
        bounds.top = y1;
        bounds.bottom = y0;
        x0 = endPt.x;
        x1 = srtPt.x;
        int work = y0;
        y0 = y1;
        y1 = work;
      }

      if (srtPt.x <= endPt.x) {
        bounds.left = srtPt.x;
        bounds.right = endPt.x;
      }
      else {
        bounds.left = endPt.x;
        bounds.right = srtPt.x;
      }
    }

    int srtLine = -1;
    int endLine = -1;

    // A line counts as touched when a corner of either rectangle lies in the other or the two
    // intersect; the intersect test also catches crossing overlaps where no corner falls inside.
    // The smallest and largest touched line index bound the selection.
    for (int i = 0; i < max; i++) {
      TTTBaseMetaItem item = (TTTBaseMetaItem) items.get(i);
      if (item.getType() == TTTMetaLine.TYPE_LINE) {
        TTTMetaLine line = (TTTMetaLine) item;
        Rect lineBounds = line.getBounds();

        boolean select = false;

        if (bounds.contains(lineBounds.left, lineBounds.top)) {
          select = true;
        }
        else if (bounds.contains(lineBounds.right, lineBounds.top)) {
          select = true;
        }
        else if (bounds.contains(lineBounds.left, lineBounds.bottom)) {
          select = true;
        }
        else if (bounds.contains(lineBounds.right, lineBounds.bottom)) {
          select = true;
        }
        else if (lineBounds.contains(bounds.left, bounds.top)) {
          select = true;
        }
        else if (lineBounds.contains(bounds.right, bounds.top)) {
          select = true;
        }
        else if (lineBounds.contains(bounds.left, bounds.bottom)) {
          select = true;
        }
        else if (lineBounds.contains(bounds.right, bounds.bottom)) {
          select = true;
        }
        else if (lineBounds.intersect(bounds)) {
          select = true;
        }
        else {
          select = false;
        }

        if (select) {
          if (srtLine == -1) {
            srtLine = line.lineIndex;
          }
          else {
            if (srtLine > line.lineIndex) {
              srtLine = line.lineIndex;
            }
          }

          if (endLine == -1 || endLine < line.lineIndex) {
            endLine = line.lineIndex;
          }
        }
      }
    }

    int selectedS = -1;
    int selectedE = -1;

    TTTMetaText metaObj;

    // Every text item whose line index lies in the touched range is marked, and selectedS and
    // selectedE record the list positions of the first and last one.
    for (int i = 0; i < max; i++) {
      TTTBaseMetaItem item = (TTTBaseMetaItem) items.get(i);
      if (item.getType() == TTTMetaText.TYPE_TEXT) {

        metaObj = (TTTMetaText) item;
        if (srtLine <= metaObj.getLineIndex() && metaObj.getLineIndex() <= endLine) {
          metaObj.select();

          if (selectedS < 0) {
            selectedS = i;
          }
          selectedE = i;
        }
      }
    }

    // When the drag stays on one line, the trim bounds are put in ascending order so the lower cut
    // uses the smaller value. Example: vertical drag from (100, 50) to (300, 200) gives y0 200 and
    // y1 50, swapped here to 50 and 200.
    if (srtLine == endLine) {
      if (vertical) {
        if (y0 > y1) {
          int work = y0;
          y0 = y1;
          y1 = work;
        }
      }
      else {
        if (x0 > x1) {
          int work = x0;
          x0 = x1;
          x1 = work;
        }
      }
    }

    // The selectedS guard skips the loop when nothing was marked. On the first line, text ending
    // before y0 (or x0) is unmarked; on the last line, text starting after y1 (or x1).
    for (int i = selectedS; 0 <= selectedS && i <= selectedE; i++) {
      TTTBaseMetaItem item = (TTTBaseMetaItem) items.get(i);

      if (item.getType() == TTTMetaText.TYPE_TEXT) {

        metaObj = (TTTMetaText) item;

        if (vertical) {
          if (metaObj.getLineIndex() == srtLine && metaObj.getBounds().bottom < y0) {
            metaObj.diselect();
          }
          if (metaObj.getLineIndex() == endLine && metaObj.getBounds().top > y1) {
            metaObj.diselect();
          }
        }
        else {
          if (metaObj.getLineIndex() == srtLine && metaObj.getBounds().right < x0) {
            metaObj.diselect();
          }
          if (metaObj.getLineIndex() == endLine && metaObj.getBounds().left > x1) {
            metaObj.diselect();
          }
        }
      }
    }

    // Only selectable items still marked are kept, which drops the text trimmed above.
    for (int i = selectedS; 0 <= selectedS && i <= selectedE; i++) {
      TTTBaseMetaItem item = (TTTBaseMetaItem) items.get(i);
      if (item.isSelectable()) {
        if (item.isSelected()) {
          selectedItems.add(item);
        }
      }
    }

    int len = selectedItems.size();
    ArrayList strList = new ArrayList();
    for (int i = 0; i < len; i++) {
      // Every kept item is cast to TTTMetaText, and the texts join in list order with no
      // separator.
      TTTMetaText metaText = (TTTMetaText) selectedItems.get(i);
      String str = new String(metaText.getText());
      strList.add(str);
    }

    StringBuffer strBuff = new StringBuffer();

    for (int i = 0; i < len; i++) {
      strBuff.append( (String) strList.get(i));
    }

    selectedString = strBuff.toString();

    if (selectedItems.size() > 0) {
      // The long offsets are narrowed to int here.
      selectionStartOffset = (int) ( (TTTBaseMetaItem) selectedItems.get(0)).getStartOffset();
      selectionEndOffset = (int) ( (TTTBaseMetaItem) selectedItems.get(selectedItems.size() - 1)).getEndOffset();
    }
    else {
      selectionStartOffset = -1;
      selectionEndOffset = -1;
    }

    return (TTTBaseMetaItem[])selectedItems.toArray(new TTTBaseMetaItem[0]);
  }

  public String getSelectedString() {
    return selectedString;
  }

  public int getSelectionEndOffset() {
    return selectionEndOffset;
  }

  public int getSelectionStartOffset() {
    return selectionStartOffset;
  }

  public boolean hitSelectionArea(Rect[] rects, int x, int y) {
    for (Rect rect : rects) {
      if (rect.contains(x, y)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Replaces the item list and clears the cached string; selection offsets are kept.
   */
  public void initItems() {
    items.clear();
    items = null;
    items = new ArrayList();
    selectedString = null;
  }

}
