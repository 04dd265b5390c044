/*
 * Empty public class with no fields or methods.
 */
package jp.co.gartevex.ttt.luna;

public class TabContent {
}
