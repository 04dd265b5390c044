/*
 * Holds pages in pager order together with a displayed index; the index is stored exactly as
 * given, without any check against the list size.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import java.util.ArrayList;

/**
 * ページャーの並び順に並べた表示ページ情報の一覧と、表示中の位置
 */
class PageList extends ArrayList<BookPageInfo> {

    /** 表示中の位置 */
    private int currentIndex = 0;

    void setCurrentIndex(final int index) {
        this.currentIndex = index;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * @return 表示ページの数
     */
    int pageSize() {
        return size();
    }
}
