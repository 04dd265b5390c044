package jp.co.welrirel.android.xmdfbook.dnp.standard.typeDef;

/**
 * それぞれの状態を表す
 */
public enum StateType
{
    /**
     * Declaration order fixes ordinal() and values(), so inserting a constant shifts the ordinals
     * of every constant after it.
     */
    STATE_MAIN_MENU,        // メインメニュー
    STATE_INPUT_COMMENT,    // コメント入力
    STATE_DISPLAY_COMMENT,  // コメント表示
    STATE_DISPLAY_SETTING_MENU, // 設定メニュー
    STATE_SET_SCREEN,       // 設定メニュー：画面
    STATE_SET_SCREEN_EFFECT,    // 設定メニュー：画面＞エフェクト
    STATE_SET_FONT,         // 設定メニュー：フォント
    STATE_SET_FONT_FONT,        // 設定メニュー：フォント＞フォント
    STATE_SET_FONT_CUSTOM_LIST, // 設定メニュー：フォント＞カスタムリスト
    STATE_SET_FONT_CUSTOM,  // 設定メニュー：フォント＞カスタム設定
    STATE_SET_COLOR,        // 設定メニュー：色
    STATE_SET_COLOR_BACK_IMAGE1,//設定メニュー：色＞背景画像１
    STATE_SET_COLOR_BACK_IMAGE2,//設定メニュー：色＞背景画像２
    STATE_SET_COLOR_LIST,   // 設定メニュー：色＞カラーリスト
    STATE_SET_COLOR_CUSTOM, // 設定メニュー：色＞カスタム色設定
    STATE_SET_SYNC,         // 設定メニュー：同期
    STATE_NONE;             // 無状態
}
