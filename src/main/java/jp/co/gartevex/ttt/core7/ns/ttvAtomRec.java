/*
 * Holds a count, two int parameters and two untyped object references. set(ByteBuffer) reads the
 * three ints and clears both references, set(ttvAtomRec) copies all five fields so the objects are
 * shared, and clear zeroes everything.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;

public class ttvAtomRec {
  public int     count;
  public Object  blocks;
  public int     param1;
  public int     param2;
  public Object  params;

  public static int getSize() {
    return 20;
  }
  public ttvAtomRec() { }
  public void clear() {
    count = 0;
    blocks = null;
    param1 = 0;
    param2 = 0;
    params = null;
  }

  /**
   * Advances the buffer by 12 bytes: count, param1 and param2, in that order.
   */
  public void set(ByteBuffer bb) {
    count = bb.getInt();
    param1 = bb.getInt();
    param2 = bb.getInt();
    blocks = null;
    params = null;
  }
  public void set(ttvAtomRec src) {
    count = src.count;
    blocks = src.blocks;
    param1 = src.param1;
    param2 = src.param2;
    params = src.params;
  }

  
}
