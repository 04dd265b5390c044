/*
 * Groups ten colour slots for text, shadow, page, links, pointers and others. One constructor
 * fills every slot with RGBColor(0, 0, 0); the other reads the slots from a ByteBuffer.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;

public class rgbColors {
  RGBColor textColor;
  RGBColor shadowColor;
  RGBColor pageColor;
  RGBColor opColor;
  RGBColor linkColor;
  RGBColor vlinkColor;
  RGBColor hashiraColor;
  RGBColor animColor;
  RGBColor pointerColor;
  RGBColor zpointerColor;
  
  public rgbColors() {
    textColor = new RGBColor(0, 0, 0);
    shadowColor = new RGBColor(0, 0, 0);
    pageColor = new RGBColor(0, 0, 0);
    opColor = new RGBColor(0, 0, 0);
    linkColor = new RGBColor(0, 0, 0);
    vlinkColor = new RGBColor(0, 0, 0);
    hashiraColor = new RGBColor(0, 0, 0);
    animColor = new RGBColor(0, 0, 0);
    pointerColor = new RGBColor(0, 0, 0);
    zpointerColor = new RGBColor(0, 0, 0);
  }
  
  /**
   * The ten reads consume the buffer in field order, from textColor to zpointerColor. Reordering
   * these lines would shift every colour read after the change.
   */
  public rgbColors(ByteBuffer bb) {
    textColor = new RGBColor(bb);
    shadowColor = new RGBColor(bb);
    pageColor = new RGBColor(bb);
    opColor = new RGBColor(bb);
    linkColor = new RGBColor(bb);
    vlinkColor = new RGBColor(bb);
    hashiraColor = new RGBColor(bb);
    animColor = new RGBColor(bb);
    pointerColor = new RGBColor(bb);
    zpointerColor = new RGBColor(bb);
  }
  
  /**
   * 60 bytes: ten colours at six bytes each.
   */
  public int GetSize() {
    return (6 * 10);    
  }
}
