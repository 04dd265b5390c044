/*
 * Declares an empty package-private class with no members.
 */
package jp.co.seldevex.eps.ebook_app.android;

class EmptyPlaceholder2
{
}
