package jp.co.welrirel.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.reader.ids.BackgroundResources;

import jp.co.welrirel.android.xmdfbook.dnp.standard.config.ColorDataParcelable;

/**
 * プリファレンス用定義ファイル
 * 
 */
public class SharedPreferenceDef {

    /** デフォルト 戻るボタン機能のフラグ */
    protected static final boolean PRF_DIRECTION_DEF = true;
    /** デフォルト 横書き縦書き切替有効/無効 */
    protected static final boolean PRF_DIRECTION_ENABLE_DEF = true;
    /** デフォルト レールマグニフィカのフラグ */
    protected static final boolean PRF_RAIL_MAGNIFY_DEF = false;
    /** デフォルト レール透過表現 */
    protected static final float PRF_RAIL_TRANSPARENT_DEF = 50F;
    /** デフォルト アニメーション */
    protected static final int PRF_ANIMATION_DEF = 1;
    /** デフォルトフォント */
    protected static final int PRF_FONT_DEF = 0;
    /** デフォルトルビの表示フラグ */
    protected static final boolean PRF_RUBY_DEF = true;
    /** デフォルトコンテンツ挿絵の表示フラグ */
    protected static final boolean PRF_ANIME_DEF = false;
    /** デフォルトステータスバーの表示フラグ */
    protected static final boolean PRF_STATUSBAR_DEF = false;
    /** デフォルト画面の向き */
    protected static final int PRF_AUTO_ROTATE_DEF = 0;
    /** デフォルト 検索エンジンフラグ */
    protected static final int PRF_SEARCH_ENGINE_DEF = 0;
    /** デフォルトマークの色 */
    protected static final int PRF_MARKCOLOR_DEF = 1;
    /** デフォルト フォントサイズ */
    protected static final int PRF_FONT_SIZE_DEF = -1;
    /** デフォルト TOPの画面の向き（縦書き） */
    protected static final boolean PRF_ORIENTATION_DEF = true;
    /** デフォルト 検索する辞書フラグ */
    protected static final int PRF_SEARCH_DICTIONARY_DEF = 0;

    /** デフォルト TAPエリア横向き（アプリケーション設定） */
    protected static final int PRF_TAP_AREA_HOR_DEF = 0;
    /** デフォルト TAPエリア（百分率） */
    protected static final float PRF_TAP_AREA_HOR_DEF_PER = 33F;

    /**デフォルト 設定バージョン */
    protected static final int PRF_SETTING_VER_1       = 1;
    /**今バージョン 設定バージョン */
    protected static final int PRF_SETTING_VER_NOW     = 2;

    /** デフォルト 最終選択状態(サイズ) */
    protected static final int PRF_SIZE_SELECTED_ROW_DEF  = 3;
    /** デフォルト 最終選択状態(表示色) */
    protected static final int PRF_COLOR_SELECTED_ROW_DEF = 0;
    /** デフォルト 文字サイズ 名前リスト */
    protected static final String PRF_SIZE_NAME_LIST_DEF  = "size_def_temp,size_def_ss,size_def_s,size_def_m,size_def_l,size_def_ll";
    /** デフォルト 文字色 名前リスト */
    protected static final String PRF_COLOR_NAME_LIST_DEF = "color_def_1, color_def_2, color_def_3, color_def_4";
    
    /** デフォルトマージン：最大 */
    public static final int MARGIN_SETTING_MAX     = 100;
    /** デフォルトマージン：最小 */
    public static final int MARGIN_SETTING_MIN     = 35;

    /** デフォルトマージン：上 */
    protected static final int DEF_TOP_MARGIN      = MARGIN_SETTING_MIN;
    /** デフォルトマージン：下 */
    protected static final int DEF_BOTTOM_MARGIN   = MARGIN_SETTING_MIN;
    /** デフォルトマージン：左 */
    protected static final int DEF_LEFT_MARGIN     = MARGIN_SETTING_MIN;
    /** デフォルトマージン：右 */
    protected static final int DEF_RIGHT_MARGIN    = MARGIN_SETTING_MIN;

    /** デフォルト サイズ 名称 */
    protected static final String[] DEF_SIZE_NAME = {
        "",
        "極小",
        "小",
        "中",
        "大",
        "極大"
    };
    /** デフォルト サイズ 文字サイズ */
    protected static final int[] DEF_SIZE = {
        26,
        16,
        24,
        26,
        42,
        70
    };
    /** デフォルト サイズ 行の高さ */
    protected static final int[] DEF_LINE_HEIGHT = {
        5,
        4,
        4,
        5,
        8,
        10
    };
    /** デフォルト サイズ 文字間隔 */
    protected static final int[] DEF_LETTER_SPACE = {
        0,
        0,
        0,
        0,
        0,
        0
    };
    
    /** デフォルト マーキング色 R */
    protected static final int[] DEF_MARKCOLOR_R = {
        0xFF,
        0x99,
        0xFF,
        0xCC,
        0xFF
    };
    /** デフォルト マーキング色 G */
    protected static final int[] DEF_MARKCOLOR_G = {
        0xFF,
        0xCC,
        0x80,
        0xFF,
        0xCC
    };
    /** デフォルト マーキング色 B */
    protected static final int[] DEF_MARKCOLOR_B = {
        0x99,
        0xFF,
        0x80,
        0xCC,
        0x99
    };
    /**
     * デフォルト マーキング色 R
     * 
     */
    protected static int MarkDefaultColorR = DEF_MARKCOLOR_R[SharedPreferenceDef.MARK_DEFAUL_COLOR_INDEX];
    /**
     * デフォルト マーキング色 G
     * 
     */
    protected static int MarkDefaultColorG = DEF_MARKCOLOR_G[SharedPreferenceDef.MARK_DEFAUL_COLOR_INDEX];
    /**
     * デフォルト マーキング色 B
     * 
     */
    protected static int MarkDefaultColorB = DEF_MARKCOLOR_B[SharedPreferenceDef.MARK_DEFAUL_COLOR_INDEX];
    /** デフォルト マーキング色 選択番号（変更可能） */
    protected static int MarkDefaultColorIndex = SharedPreferenceDef.MARK_DEFAUL_COLOR_INDEX;
    /** デフォルト マーキング色 選択番号 */
    protected static final int MARK_DEFAUL_COLOR_INDEX = 1;

    /** 色 初期定義 名称 */
    public static final String[] DEF_COLOR_NAME = {
        "クリーム",
        "ホワイト",
        "ブラック",
        "セピア"
    };
    /** 色 初期定義　色 */
    protected static final int[] DEF_TEXT_COLOR = {
        Color.rgb(0x00, 0x00, 0x00),
        Color.rgb(0x00, 0x00, 0x00),
        Color.rgb(0xFF, 0xFF, 0xFF),
        Color.rgb(0x00, 0x00, 0x00)
    };
    /** 色 初期定義　背景色 */
    protected static final int[] DEF_BG_COLOR = {
        Color.rgb(0xFF, 0xFD, 0xF1),
        Color.rgb(0xFF, 0xFF, 0xFF),
        Color.rgb(0x00, 0x00, 0x00),
        Color.rgb(0xF8, 0xEA, 0xD2)
    };
    /** 色 初期定義　色の座標X */
    protected static final int[] DEF_TEXT_COLOR_COORDINATES_X = {
        440,
        440,
        7,
        440,
    };
    /** 色 初期定義　色の座標Y */
    protected static final int[] DEF_TEXT_COLOR_COORDINATES_Y = {
        7,
        7,
        7,
        7
    };
    /** 色 初期定義　背景色の座標X */
    protected static final int[] DEF_BG_COLOR_COORDINATES_X = {
        7,
        7,
        440,
        7
    };
    /** 色 初期定義　背景色の座標Y */
    protected static final int[] DEF_BG_COLOR_COORDINATES_Y = {
        7,
        7,
        7,
        7
    };
    
    /** 背景画像 初期定義 番号 */
    protected static final int[] DEF_BG_IMAGE_NO = {
        SharedPreferenceDef.INVALID_BGIMAGE_INDEX,
        SharedPreferenceDef.INVALID_BGIMAGE_INDEX,
        SharedPreferenceDef.INVALID_BGIMAGE_INDEX,
        SharedPreferenceDef.INVALID_BGIMAGE_INDEX
    };
    
    /** 無効の背景画像定数 */
    public static final int INVALID_BGIMAGE_INDEX = 0;
    /** 無効の背景色 */
    public static final String INVALID_BGCOLOR_TEXT = "無し";
    
    /** 背景画像 初期定義 名称 */
    protected static final String[] DEF_BG_IMAGE_NAME_ARRAY = {
        INVALID_BGCOLOR_TEXT,
        "エンボス紙（白）",
        "エンボス紙（クリーム）",
        "和紙（白）",
        "和紙（クリーム）"
    };

    /** 背景画像（縦書き）初期定義リソースIDの配列 */
    protected static final int[] DEF_VERTICAL_BG_IMAGE_NO_ARRAY = {
        -1,
        BackgroundResources.v_t_emboss_white,
        BackgroundResources.v_t_emboss_cream,
        BackgroundResources.v_t_washi_white,
        BackgroundResources.v_t_washi_cream
    };

    /** 背景画像（横書き）初期定義リソースIDの配列 */
    protected static final int[] DEF_HORIZONTAL_BG_IMAGE_NO_ARRAY = {
        -1,
        BackgroundResources.v_t_emboss_white_h,
        BackgroundResources.v_t_emboss_cream_h,
        BackgroundResources.v_t_washi_white_h,
        BackgroundResources.v_t_washi_cream_h
    };

    /** 画像格納ファイル名 */
    protected static final String IMAGE_PUBLISH_NAME    = "bg_image.jpg";

    /** 画面回転角度：自動 */
    public static final int SCREEN_ORIENTATION_AUTO = 0;
    /** 画面回転角度：固定縦(正位置) */
    public static final int SCREEN_ORIENTATION_VERTICAL = 1;
    /** 画面回転角度：固定横１ */
    public static final int SCREEN_ORIENTATION_HORIZONTAL_RIGHT = 2;
    /** 画面回転角度：固定横２ */
    public static final int SCREEN_ORIENTATION_HORIZONTAL_LEFT = 3;
    /** 画面回転角度：固定縦(逆位置) */
    public static final int SCREEN_ORIENTATION_VERTICAL_REVERSE = 4;
    
    /** カスタムビュー及びランタイムデータ間受け渡し 現在選択色データ[選択後] */
    protected static ColorDataParcelable tmpColorData;
    /** カスタムビュー及びランタイムデータ間受け渡し データを変更した（カスタムビュー） */
    protected static boolean isdatachange;
    /** カスタムビュー及びランタイムデータ間受け渡し 行間（カスタムビュー） */
    protected static int tempGyoukandata = PRF_FONT_SIZE_DEF;
    /** カスタムビュー及びランタイムデータ間受け渡し 字間（カスタムビュー） */
    protected static int tempJikandata = PRF_FONT_SIZE_DEF;
    /** カスタムビュー及びランタイムデータ間受け渡し フォントサイズ（カスタムビュー） */
    protected static int tempFontdata = PRF_FONT_SIZE_DEF;
    /** カスタムビュー及びランタイムデータ間受け渡し リスト名称（カスタムビュー） */
    protected static String tempListName;

    /** ファイル名 設　定 */
    protected static final String PRF_NAME_SETTING               = "XMDF_PREFERENCE_SETTING";
    /** ファイル名 色設定 */
    protected static final String PRF_NAME_COLOR_SETTING         = "XMDF_PREFERENCE_COLOR_SETTING";
    /** ファイル名 文字サイズ設定 */
    protected static final String PRF_NAME_SIZE_SETTING          = "XMDF_PREFERENCE_SIZE_SETTING";
    /** ファイル名 余白設定 */
    protected static final String PRF_NAME_MARGIN_SETTING        = "XMDF_PREFERENCE_MARGIN_SETTING";
    /** ファイル名 色設定（擬似色） */
    protected static final String PRF_NAME_COLOR_ANONYMOUS_SETTING = "XMDF_PREFERENCE_COLOR_ANONYMOUS_SETTING";
    /** ファイル名 CUIバージョン対応データ */
    protected static final String PRF_NAME_CUI_SETTING           = "XMDF_PREFERENCE_CUI_SETTING";
    /** ファイル名 IUIバージョン対応データ */
    protected static final String PRF_NAME_IUI_SETTING           = "XMDF_PREFERENCE_IUI_SETTING";
    /** ファイル名 バージョン */
    protected static final String PRF_NAME_SETTING_VER           = "XMDF_PREFERENCE_SETTING_VER";

    /** キー 直前に開いていたコンテンツのパス */
    protected static final String PRF_CONTENTPATH        = "CONTENTPATH";
    /** キー マーカーカラー */
    protected static final String PRF_MARKCOLOR          = "MARKCOLOR";
    /** キー 戻るボタン機能のフラグ */
    protected static final String PRF_DIRECTION          = "DIRECTION";
    /** キー 横書き縦書き切替有効/無効 */
    protected static final String PRF_DIRECTION_ENABLE   = "DIRECTION_ENABLE";
    /** キー レールマグニフィカのフラグ */
    protected static final String PRF_RAIL_MAGNIFY       = "RAIL_MAGNIFY";
    /** キー レール透過表現 */
    protected static final String PRF_RAIL_TRANSPARENT   = "RAIL_TRANSPARENT";
    /** キー アニメーション */
    protected static final String PRF_ANIMATION          = "ANIMATION";
    /** キー フォントサイズ */
    protected static final String PRF_FONT_SIZE          = "FONT_SIZE";
    /** キー フォント */
    protected static final String PRF_FONT               = "FONT";
    /** キー ルビの表示フラグ */
    protected static final String PRF_RUBY               = "RUBY";
    /** キー コンテンツ挿絵の表示フラグ */
    protected static final String PRF_ANIME              = "ANIME_VIEW";
    /** キー ステータスバーの表示フラグ */
    protected static final String PRF_STATUSBAR          = "STATUSBAR";
    /** キー スプラッシュスクリーン表示 true:表示済み false:未表示 */
    protected static final String PRF_SPLASH_SHOWED = "SPLASH_SHOWED";
    /** キー 画面終了の状態 */
    protected static final String PRF_FINISH_STATE       = "FINISH_STATE";
    /** キー 画面の向き */
    protected static final String PRF_AUTO_ROTATE        = "AUTO_ROTATE";
    /** キー TOPの画面の向き（縦書き） */
    protected static final String PRF_ORIENTATION        = "ORIENTATION";
    /** キー 検索エンジンフラグ */
    protected static final String PRF_SEARCH_ENGINE      = "SEARCH_ENGINE";
    /** キー 検索する辞書フラグ */
    protected static final String PRF_SEARCH_DICTIONARY  = "SEARCH_DICTIONARY";
    /** キー TAPエリア状態（横向き） */
    protected static final String PRF_TAP_AREA_HOR       = "TAP_AREA_HOR";
    /** キー TAPエリア（百分率） */
    protected static final String PRF_TAP_AREA_HOR_PER   = "TAP_AREA_HOR_PER";

    /**キー 設定バージョン */
    protected static final String PRF_SETTING_VER        = "SETTING_VER";
    /** キー 最終選択状態(サイズ) */
    protected static final String PRF_SIZE_SELECTED_ROW  = "SIZE_SELECTED_ROW";
    /** キー 最終選択状態(表示色) */
    protected static final String PRF_COLOR_SELECTED_ROW = "COLOR_SELECTED_ROW";
    /** キー 文字サイズ 名前リスト */
    protected static final String PRF_SIZE_NAME_LIST     = "SIZE_NAME_LIST";
    /**キー 文字色 名前リスト */
    protected static final String PRF_COLOR_NAME_LIST    = "COLOR_NAME_LIST";

    /** キー プレフィクス　色 */
    public static final String PRF_COLOR_PRE_DEFAULT   = "color_def_";
    /** キー プレフィクス　文字サイズ */
    public static final String PRF_SIZE_PRE_DEFAULT    = "size_def_";
    /** キー プレフィクス　文字サイズ */
    public static final String PRF_SIZE_PRE_CUSTOM     = "size_cus_";
    /** キー プレフィクス　色 */
    public static final String PRF_COLOR_PRE_CUSTOM    = "color_cus_";
    /** キー プレフィクス　色（無し） */
    public static final String PRF_COLOR_PRE_ANONYMOUS = "color_anonymous";

    /** キー サフィックス　名前 */
    protected static final String PRF_SUF_SIZE_NAME        = "_NAME";
    /** キー サフィックス　文字サイズ */
    protected static final String PRF_SUF_SIZE             = "_SIZE";
    /** キー サフィックス　行の高さ */
    protected static final String PRF_SUF_LINE_HEIGHT      = "_LINE_HEIGHT";
    /** キー サフィックス　文字間隔 */
    protected static final String PRF_SUF_LETTER_SPACE     = "_LETTER_SPACE";
    /** キー サフィックス　色名称 */
    protected static final String PRF_SUF_COLOR_NAME       = "_COLOR_NAME";
    /** キー サフィックス　色 */
    protected static final String PRF_SUF_TEXT_COLOR       = "_TEXT_COLOR";
    /** キー サフィックス　背景色 */
    protected static final String PRF_SUF_BG_COLOR         = "_BG_COLOR";
    /** キー サフィックス　色の座標X */
    protected static final String PRF_SUF_TEXT_COORDINATES_X = "_TEXT_COORD_X";
    /** キー サフィックス　色の座標Y */
    protected static final String PRF_SUF_TEXT_COORDINATES_Y = "_TEXT_COORD_Y";
    /** キー サフィックス 背景色の座標X */
    protected static final String PRF_SUF_BG_COORDINATES_X   = "_BG_COORD_X";
    /** キー サフィックス 背景色の座標Y */
    protected static final String PRF_SUF_BG_COORDINATES_Y   = "_BG_COORD_Y";
    /** キー サフィックス 背景画像No */
    protected static final String PRF_SUF_BG_IMAGE_NO        = "_BG_IMAGE_NO";

    /** キー サフィックス マージン：上 */
    protected static final String PRF_SUF_TOP_MARGIN      =  "_TOP_MARGIN";
    /** キー サフィックス マージン：下 */
    protected static final String PRF_SUF_BOTTOM_MARGIN   =  "_BOTTOM_MARGIN";
    /** キー サフィックス マージン：左 */
    protected static final String PRF_SUF_LEFT_MARGIN     =  "_LEFT_MARGIN";
    /** キー サフィックス マージン：右 */
    protected static final String PRF_SUF_RIGHT_MARGIN    =  "_RIGHT_MARGIN";

    /** 設定リスト 設定長最大長 */
    protected static final int NAME_MAX_LENGTH = 14;

    /** デフォルトのプリファレンス名 */
    private static String defaultPreferenceName = "XMDF_PREFERENCE";
    
    /**
     * プリファレンスへのスコープを取得する
     * 
     * @param context
     *          Activityのコンテクスト
     * 
     * @return プリファレンスのインスタンス
     */
    protected static SharedPreferences getPreferences(Context context) {
        // Resolves to the shared file "XMDF_PREFERENCE"; MODE_PRIVATE keeps the file private to
        // this app. The PRF_NAME_* files are separate and need the two-argument overload.
        return context.getSharedPreferences(defaultPreferenceName, Context.MODE_PRIVATE);
    }

    /**
     * プリファレンスへのスコープを取得する
     * 
     * @param context
     *          Activityのコンテクスト
     * @param preferenceName
     *          プリファレンス名（nullの場合はデフォルト名）
     * 
     * @return プリファレンスのインスタンス
     */
    protected static SharedPreferences getPreferences(Context context, String preferenceName) {
        // Only null falls back to the default name; any other string, such as a PRF_NAME_*
        // constant, opens its own file.
        if (preferenceName == null)
            preferenceName = defaultPreferenceName;
        
        // Reassigning the parameter above affects only this call.
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }
}
