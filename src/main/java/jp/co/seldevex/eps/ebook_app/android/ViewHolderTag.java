/*
 * Declares an empty package-private class with no fields or methods.
 */
package jp.co.seldevex.eps.ebook_app.android;

class ViewHolderTag {
}
