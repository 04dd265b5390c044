/*
 * Declares an empty package-private class with no members.
 */
package jp.co.dalvozo.epub;

class EmptyHolder {}
