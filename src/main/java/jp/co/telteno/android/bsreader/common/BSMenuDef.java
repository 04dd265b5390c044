/*
 * Shared constants for the menu screen: the result codes it reports back, the Intent extra keys
 * used to pass the menu data, and the list selection value for other menus.
 */
package jp.co.telteno.android.bsreader.common;

public interface BSMenuDef {

    /******************************************************
    * メニュー系
    ******************************************************/
    public static final int RESULT_INDEX            = 1;
    public static final int RESULT_USE_BOOKMARK     = 3;
    public static final int RESULT_FIHISH_APPLICATION     = 4;
    public static final int RESULT_BUNKO_INDEX      = 5;
    public static final int RESULT_BUNKO_LINK_BACK  = 6;
    public static final int RESULT_NEXT_SEARCH      = 7;
    public static final int START_LIST              = 8;
    public static final int START_INFO              = 9;
    public static final int UPDATE_ICON             = 10;
    public static final int BACK_KEY_RETURN         = 11;

    // メニュー Intent Extra Key
    public static final String MENU_SCR_ORIENTATION = "MENU_SCR_ORIENTATION";
    public static final String MENU_DATA            = "MENU_DATA";

    // list選択結果
    public static final int OTHER_MENU = -1;
}
