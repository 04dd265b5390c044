/*
 * Sorts pager child views so that views whose layout params are not decor come before decor views,
 * and orders each group by position. Every view must carry ViewPagerEx.LayoutParams, or the casts
 * throw.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.view.View;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Comparator;

/**
 * ViewPagerEx.LayoutParams オブジェクトを比較してソートするためのコンパレータ
 */
class LayoutParamsComparator implements Comparator, Serializable {

    @Override
    public int compare(@NonNull final Object object, @NonNull final Object object2) {

        final View view0 = (View) object;
        final View view1 = (View) object2;
        final ViewPagerEx.LayoutParams lp0 = (ViewPagerEx.LayoutParams) view0.getLayoutParams();
        final ViewPagerEx.LayoutParams lp1 = (ViewPagerEx.LayoutParams) view1.getLayoutParams();

        // 判定
        if (lp0.isDecor != lp1.isDecor) {
            // A decor view is ranked after a non-decor view. For example, with lp0 decor and lp1
            // not, the result 1 places view0 later.
            return lp0.isDecor ? 1 : -1;
        }

        // Within the same group, the lower position comes first. For example, 3 against 1 gives 2.
        return lp0.position - lp1.position;
    }
}
