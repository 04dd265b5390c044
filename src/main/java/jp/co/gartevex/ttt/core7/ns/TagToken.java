/*
 * Plain mutable record pairing a tag name and value with start and end positions.
 */
package jp.co.gartevex.ttt.core7.ns;

class TagToken {
  public String tagName = null;
  public String value = null;
  public int startPos = 0;
  public int endPos = 0;
}
