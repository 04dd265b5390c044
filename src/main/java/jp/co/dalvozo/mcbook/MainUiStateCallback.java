/*
 * Answers the page navigator's questions from the main activity's UI state: hasPrevious is true
 * only in menu mode 1 while the action bar shows. hasNext is true while the bottom settings view
 * or page selector is shown, and isAtEnd is always false. movePrevious dismisses overlays and
 * moveNext hides the page selector, and resetPosition does nothing.
 */
package jp.co.dalvozo.mcbook;

import androidx.appcompat.app.ActionBar;

import jp.co.dalvozo.mcbook.sheetcallback.PageNavigator;

class MainUiStateCallback implements PageNavigator {
    final MainActivity activity;

    MainUiStateCallback(MainActivity outer) {
        activity = outer;
    }

    @Override
    public void resetPosition() {}

    @Override
    public boolean hasPrevious() {
        if (activity.menuMode == 1) {
            ActionBar bar = activity.getActionBarCompat();
            if (bar != null) {
                return bar.isShowing();
            }
        }
        return false;
    }

    @Override
    public boolean hasNext() {
        if (activity.bottomSettingView != null && activity.bottomSettingView.isShown()) {
            return true;
        }
        if (activity.pageSelectorView != null && activity.pageSelectorView.isShown()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAtEnd() {
        return false;
    }

    @Override
    public void movePrevious() {
        activity.dismissOverlays(true);
    }

    @Override
    public void moveNext() {
        activity.hidePageSelector();
    }
}
