/*
 * One laid-out line's record of bounds, offset range and line index, tagged with type 3 so
 * TTTMetaLayer can tell lines apart from text items.
 */
package jp.co.gartevex.ttt.core7.metalayer;

import android.graphics.Rect;

public class TTTMetaLine extends TTTBaseMetaItem {

  public static final int TYPE_LINE = 3;
  protected int lineIndex = -1;

  public TTTMetaLine() {
    this.type = TYPE_LINE;
  }

  public TTTMetaLine(int lineIndex, Rect bounds, long startOffset, long endOffset) {
    super(bounds, startOffset, endOffset);
    this.lineIndex = lineIndex;
    this.type = TYPE_LINE;
  }

  public int getLineIndex() {
    return lineIndex;
  }

  public void setLineIndex(int value) {
    this.lineIndex = value;
  }
}
