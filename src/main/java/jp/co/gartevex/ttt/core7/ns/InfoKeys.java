/*
 * Package-private string constants naming the information keys, from author and title to rating
 * and userinterfaceItems, so every caller spells each key the same way.
 */
package jp.co.gartevex.ttt.core7.ns;

class InfoKeys {
 static String AUTHOR = "author";
 static String COPYLIGHT = "copyright";
 static String INTRODUCTION = "introduction";
 static String LAUNGUAGE = "language";
 static String PUBLISHER = "publisher";
 static String RATING = "rating";
 static String SUBTITLE = "subtitle";
 static String TITLE = "title";
 static String TITLEINDEX = "titleIndex";
 static String USERINTERFACEITEM = "userinterfaceItems";
}
