package jp.co.seldevex.dnpiv.view;

/**
 * Notified when a page turning setting changes or the menu is closed.
 */
public interface PageTurningSettingMenuListener {
    void onPageTurningSettingChanged();

    void onPageTurningSettingMenuClosed();
}
