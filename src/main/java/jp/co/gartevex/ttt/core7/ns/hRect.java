/*
 * Plain holder of four public short fields named t, l, h and w.
 */
package jp.co.gartevex.ttt.core7.ns;

public class hRect {
  public short t;
  public short l;
  public short h;
  public short w;
  
}
