package jp.co.seldevex.dnpiv.view;

import jp.co.seldevex.typesetting.bridgedifference.common.BridgeDifferenceDefine;

/**
 * Notified when a screen effect setting changes or the menu is closed.
 */
public interface ScreenEffectListener {
	public abstract void onScreenEffectChanged(
			BridgeDifferenceDefine.ScreenEffectSetting setting);
	
	public abstract void onScreenEffectMenuClosed();
}
