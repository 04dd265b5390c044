/*
 * Mutable set of image placement values: rectangles, colours, alpha, spacing, border and offsets.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.graphics.Rect;

public class imageParams implements Cloneable {

  zChunk params = new zChunk();
  zChunk src = new zChunk();
  Rect bounds = new Rect();
  Rect dstRect = new Rect();
  RGBColor borderColor = new RGBColor(0,0,0);
  RGBColor fillColor = new RGBColor(0,0,0);

  float alpha = 1.0f;

  int alignN;
  int a;
  float vspace;
  float hspace;
  float border;
  float dspace;
  int o;

  int ox, oy;
  boolean tagetPlaneText;
  float shiftX, shiftY; //プレーンテキスト用
  
  RGBColor textColor = new RGBColor(0,0,0);
  int line;

  float w;
  float h;

  float ow;
  float oh;

  /**
   * The shallow copy from super.clone is given its own Rect copies and new zChunk and RGBColor
   * objects built from the originals, so the two instances do not share those references.
   */
  @Override
  public Object clone() {
    try {
      imageParams cp = (imageParams)super.clone();
      cp.params = new zChunk(params);
      cp.src = new zChunk(src);
      cp.bounds = new Rect(bounds);
      cp.dstRect = new Rect(dstRect);
      cp.borderColor = new RGBColor(borderColor);
      cp.fillColor = new RGBColor(fillColor);
      cp.textColor = new RGBColor(textColor);
      return cp;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.getMessage());
    }
  }
  
  /**
   * Scales sizes, spacing, border and offsets by one factor. ox and oy are ints, so the result
   * truncates: an ox of 5 scaled by 1.5 becomes 7. ow, oh, shiftX, shiftY, alpha and the
   * rectangles are left as they are.
   */
  public void scale(float x) {
    w *= x;
    h *= x;
    vspace *= x;
    hspace *= x;
    dspace *= x;
    border *= x;
    ox *= x;
    oy *= x;
  }
}
