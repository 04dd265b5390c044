package jp.co.telteno.android.bsreader.touch;

/**
 * Empty class with no members or behavior.
 */
class TouchPlaceholder {
}
