/*
 * A mutable record for one pager item, holding the adapter object, its position, a scrolling flag,
 * a width factor and an offset.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

/**
 * ページ項目情報のコンテナクラス
 */
class ItemInfo {
    Object item;
    int position;
    boolean scrolling;
    float widthFactor;
    float offset;
}
