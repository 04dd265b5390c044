package jp.co.seldevex.dnpiv.view;

/**
 * One callback per display setting menu item: the menu root, screen layout, screen effect and
 * page turning.
 */
public interface DisplaySettingMenuListener {
	void onScreenLayoutSelected();
	void onDisplaySettingMenuClosed();
	void onPageTurningSelected();
	void onScreenEffectSelected();
}
