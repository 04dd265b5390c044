/*
 * Shared viewer definitions; the order of the ScreenEffectSetting constants fixes their ordinals.
 */
package jp.co.seldevex.typesetting.bridgedifference.common;

/**
 * ビューワ共通の定義。
 */
public class BridgeDifferenceDefine {

    /**
     * 画面効果設定の項目 (ordinal 0: ステータスバー表示, 1: 画面の向き固定)
     */
    public enum ScreenEffectSetting {
        FLAG_STATUS_BAR_DISPLAY,
        FLAG_SCREEN_ORIENTATION
    }
}
