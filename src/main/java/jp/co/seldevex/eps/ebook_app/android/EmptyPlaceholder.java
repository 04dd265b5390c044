/*
 * Declares an empty type with no fields or methods.
 */
package jp.co.seldevex.eps.ebook_app.android;

class EmptyPlaceholder {
}
