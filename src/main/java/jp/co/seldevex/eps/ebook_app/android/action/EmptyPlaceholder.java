/*
 * Declares an empty package-private class that has no members.
 */
package jp.co.seldevex.eps.ebook_app.android.action;

class EmptyPlaceholder {
}
