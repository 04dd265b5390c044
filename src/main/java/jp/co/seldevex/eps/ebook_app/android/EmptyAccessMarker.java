package jp.co.seldevex.eps.ebook_app.android;

/**
 * マーカークラス。
 */
class EmptyAccessMarker {
}
