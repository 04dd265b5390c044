/*
 * Empty package-private class with no fields or methods.
 */
package jp.co.telteno.android.dnpstream.syncaccessor;

class SyncAccessorMarker{
}
