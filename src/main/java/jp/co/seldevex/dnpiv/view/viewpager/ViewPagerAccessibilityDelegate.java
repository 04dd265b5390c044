/*
 * Reports the pager to accessibility services under ViewPagerEx's class name. It offers scroll
 * forward and backward actions based on currentItem and the adapter count, and performs them by
 * moving one item. It reads the pager's adapter and currentItem fields directly.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * ユーザ補助サービス用のアクセシビリティ支援クラス
 */
class ViewPagerAccessibilityDelegate extends AccessibilityDelegateCompat {

    final ViewPagerEx pager;

    ViewPagerAccessibilityDelegate(@NonNull final ViewPagerEx pager) {
        this.pager = pager;
    }

    @Override
    public void onInitializeAccessibilityEvent(@NonNull View host, @NonNull AccessibilityEvent event) {

        // The base delegate fills in the event first, and only the class name is overridden.
        super.onInitializeAccessibilityEvent(host, event);
        // クラス名の設定
        event.setClassName(ViewPagerEx.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {

        // The base info is filled first. Scrollable is set when there is more than one item.
        super.onInitializeAccessibilityNodeInfo(host, info);

        // クラス名の設定
        info.setClassName(ViewPagerEx.class.getName());

        // スクロール可否の判定
        info.setScrollable(this.pager.adapter != null && this.pager.adapter.getCount() > 1);

        // 次ページに運べる余地があるか検査
        if (this.pager.adapter != null && this.pager.currentItem >= 0 && this.pager.currentItem < this.pager.adapter.getCount() - 1) {
    	    	// Forward is offered on every item but the last. For example, with count 5, items
    	    	// 0..3 get it.
    	    	info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }

        // 前ページに戻る余地があるか検査
        if (this.pager.adapter != null && this.pager.currentItem > 0 && this.pager.currentItem < this.pager.adapter.getCount()) {
    	    	// Backward is offered on every item after the first. For example, with count 5,
    	    	// items 1..4 get it.
    	    	info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(@NonNull View host, int action, Bundle args) {

        // 既定の処理で完了した場合
        if (super.performAccessibilityAction(host, action, args)) {
            // Actions the base delegate handles never reach the switch below.
            return true;
        }

        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD: {
                if (this.pager.adapter != null && this.pager.currentItem >= 0 && this.pager.currentItem < (this.pager.adapter.getCount() - 1)) {
            	        // These are the same bounds as in onInitializeAccessibilityNodeInfo, so an
            	        // offered action moves exactly one item. Out of bounds, the action returns
            	        // false.
            	        this.pager.setCurrentItem(this.pager.currentItem+1);
                    return true;
                }

            }
            return false;
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD: {
                if (this.pager.adapter != null && this.pager.currentItem > 0 && this.pager.currentItem < this.pager.adapter.getCount()) {
                	    // The mirror of the forward case: it moves back one item when currentItem
                	    // is above 0.
                	    this.pager.setCurrentItem(this.pager.currentItem-1);
                    return true;
                }

            }
            return false;
        }
        return false;
    }
}
