/*
 * A run of characters with its bounds, offset range and owning line index, tagged with type 1 and
 * marked selectable so TTTMetaLayer can pick it in a selection.
 */
package jp.co.gartevex.ttt.core7.metalayer;

import android.graphics.Rect;

public class TTTMetaText extends TTTBaseMetaItem {

  public static final int TYPE_TEXT = 1;

  public int color = 0x77CC00CC;

  protected char[] textString = null;
  protected int lineIndex = -1;

  public TTTMetaText() {
    textString = new char[0];
    this.type = TYPE_TEXT;
    this.selectable = true;
  }

  public TTTMetaText(char[] str, int lineIndex, Rect bounds, long startOffset, long endOffset) {
    super(bounds, startOffset, endOffset);
    // Keeps the caller's array itself, and getText hands back that same array, so changes to it
    // show in later selected strings.
    this.textString = str;
    this.lineIndex = lineIndex;
    this.type = TYPE_TEXT;
    this.selectable = true;
  }

  public int getLineIndex() {
    return lineIndex;
  }

  public char[] getText() {
    return textString;
  }

  public void setLiteIndex(int value) {
    this.lineIndex = value;
  }

  public void setText(char[] value) {
    this.textString = value;
  }
}
