/*
 * Orders ItemInfo records by ascending position. Every element must be an ItemInfo, or the casts
 * throw.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import androidx.annotation.NonNull;

import java.util.Comparator;

/**
 * ItemInfo オブジェクトを位置でソートするためのコンパレータ
 */
class ItemInfoComparator implements Comparator {

    @Override
    public int compare(@NonNull final Object lhs,@NonNull final Object rhs) {
        final ItemInfo llp = (ItemInfo) lhs;
        final ItemInfo rlp = (ItemInfo) rhs;
        // The result is negative when lhs comes first. For example, positions 2 and 5 give -3.
        return llp.position - rlp.position;
    }
}
