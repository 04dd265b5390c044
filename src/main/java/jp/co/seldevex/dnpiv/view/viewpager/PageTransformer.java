package jp.co.seldevex.dnpiv.view.viewpager;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * ViewPagerEx用のPageTransformer
 */
public interface PageTransformer {

    /**
     * ページに変換を適用する
     *
     * @param page     対象ページ
     * @param position 現在位置からの相対位置
     */
    void transformPage(@NonNull View page, float position);
}
