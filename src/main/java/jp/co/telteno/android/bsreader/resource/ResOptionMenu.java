/*
 * Lists option menu entries, each carrying a Japanese label, an English label, a shortcut
 * character and an int key code, all read back through the getters.
 */
package jp.co.telteno.android.bsreader.resource;

public enum ResOptionMenu {


    /**
     * Entries without a shortcut use '\0' as the character and 0 as the key code.
     */
    LIST("一覧", "LIST", '\0', 0),
    BOOKMARK("ブックマーク", "BOOKMARK", '\0', 0),
    SYNC("Sync", "Sync", '\0', 0),
    INFO("info", "info", '\0', 0),

    /**
     * Each ON/OFF pair shares one shortcut char and one code, so the two states carry the same key
     * data.
     */
    SEQUENCE_ON("フリースクロール", "FREE SCROLL", 'F', 34),
    SEQUENCE_OFF("フリースクロール解除", "STEP SCROLL", 'F', 34),

    WHOLE_ON("全画面表示", "FULL SCREEN", 'W', 51),
    WHOLE_OFF("全画面表示解除", "FULL SCREEN OFF", 'W', 51),

    BACK("戻る", "BACK", 'B', 30),
    EXIT("一覧に戻る", "EXIT", '\0', 0),
    MOVE_INDEX("目次","INDEX", '\0', 0),
    /**
     * The HELP and ROTATION entries repeat the Japanese text as their English label, so
     * getStringEN returns Japanese for them.
     */
    HELP_TITLE("操作方法について", "操作方法について", '\0', 0),
    HELP_INFO("この作品について", "この作品について", '\0', 0),
    HELP_VERSION("バージョン情報", "バージョン情報", '\0', 0),

    ROTATION_ON("画面の自動回転", "画面の自動回転", '\0', 0),
    ROTATION_OFF("画面の回転防止", "画面の回転防止", '\0', 0),

    EXECUTION("実行","EXECUTION", '\0', 0),
    MENU("機能","FUNCTION", '\0', 0),
    MOVE("移動","MOVE", '\0', 0),
    ZOOM("ズーム","ZOOM", '\0', 0)
    ;

    private String menuJP;
    private String menuEN;
    private char key;
    private int keyCode;

    ResOptionMenu(String str, String strEn, char key, int cd){
        menuJP = str;
        menuEN = strEn;
        this.key = key;
        keyCode = cd;
    }

    public int getKeyCode(){
        return keyCode;
    }

    public char getShotCutKey(){
        return key;
    }

    public String getStringEN(){return menuEN; }

    public String getStringJP(){
        return menuJP;
    }
}
