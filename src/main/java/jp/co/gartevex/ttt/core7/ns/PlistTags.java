/*
 * Package-private constants for the element names array, dict, key and string.
 */
package jp.co.gartevex.ttt.core7.ns;

class PlistTags {
  static String ARRAY  = "array";
  static String DICT   = "dict";
  static String KEY    = "key";
  static String STRING = "string";
}
