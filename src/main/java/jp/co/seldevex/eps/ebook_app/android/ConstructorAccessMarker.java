package jp.co.seldevex.eps.ebook_app.android;

/**
 * コンストラクタ呼び出し用のマーカークラス。
 */
class ConstructorAccessMarker {
}
