package jp.co.seldevex.dnpiv.view;

/**
 * 画面設定メニュー用のコールバックインターフェース。
 */
public interface ScreenSettingMenuListener
{

    /**
     * Called when spread display or scale maintain is toggled. onScreenSettingMenuClosed is called
     * when the menu itself is clicked.
     */
    void onScreenSettingChanged();

    void onScreenSettingMenuClosed();
}
