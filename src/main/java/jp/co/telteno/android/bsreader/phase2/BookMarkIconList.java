/*
 * Builds two read-only, insertion-ordered maps at class load, each from a color int to a bookmark
 * image resource: one for the regular bookmark icons and one for the main bookmark images, both
 * keyed by the same color strings. getBookMarkIcon picks one color key of the first map at random,
 * and callers then hand that color to getIconAddress or getMainIconAddress to find the matching
 * image. The maps are static and never change after the static block, so every caller shares them.
 */
package jp.co.telteno.android.bsreader.phase2;

import app.util.CommonUtils;

import android.graphics.Color;

import app.reader.ids.BackgroundResources;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class BookMarkIconList {
    /**
     * Color int to bookmark icon resource; its iteration order follows insertion, which
     * getBookMarkIcon relies on.
     */
    private static final Map<Integer, Integer> BookMark_ICON_MAP;
    private static final Map<Integer, Integer> BookMark_MAIN_ICON_MAP;
    static
    {
        // ブックマークのアイコン
        LinkedHashMap<Integer, Integer> aMap = new LinkedHashMap<Integer, Integer>();

        // Each CommonUtils call below gets the current key and the next color string, and its
        // return value becomes the key for the next step.
        Integer key = Color.parseColor("#00FC2929");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_bookmark_001, aMap, key, "#00DD6D7D");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_bookmark_002, aMap, key, "#00D7760D");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_bookmark_003, aMap, key, "#00EDDB48");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_bookmark_004, aMap, key, "#00588F33");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_bookmark_005, aMap, key, "#006DAAD8");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_bookmark_006, aMap, key, "#00244686");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_bookmark_007, aMap, key, "#00B494C4");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_bookmark_008, aMap, key, "#00E81679");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_bookmark_009, aMap, key, "#00BFB593");

        // The key left by the last chained call is paired here with the tenth icon, since no
        // further color follows it.
        aMap.put(key, BackgroundResources.v_bookmark_010);

        BookMark_ICON_MAP = Collections.unmodifiableMap(aMap);

        // ブックマークのメインアイコン
        LinkedHashMap<Integer, Integer> bMap = new LinkedHashMap<Integer, Integer>();

        // Restarting from the same color as the first map keeps both maps on identical color keys,
        // so a color picked from one also finds an entry in the other.
        key = Color.parseColor("#00FC2929");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_c_main_bookmark_001, bMap, key, "#00DD6D7D");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_c_main_bookmark_002, bMap, key, "#00D7760D");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_c_main_bookmark_003, bMap, key, "#00EDDB48");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_c_main_bookmark_004, bMap, key, "#00588F33");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_c_main_bookmark_005, bMap, key, "#006DAAD8");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_c_main_bookmark_006, bMap, key, "#00244686");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_c_main_bookmark_007, bMap, key, "#00B494C4");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_c_main_bookmark_008, bMap, key, "#00E81679");
        key = CommonUtils.putAndParseColor(BackgroundResources.v_c_main_bookmark_009, bMap, key, "#00BFB593");

        bMap.put(key, BackgroundResources.v_c_main_bookmark_010);

        BookMark_MAIN_ICON_MAP = Collections.unmodifiableMap(bMap);
    }

    /**
     * ブックマークのアイコンを取得
     */
    public static int getBookMarkIcon(){

        Random arm = new Random();
        // nextInt(10) yields 0 to 9, the position of the key to return in insertion order.
        int index = arm.nextInt(10);

        int cnt = 0;
        int key = 0;
        // If the map held fewer keys than index + 1, the loop ends without a match and 0 is
        // returned.
        for(Object mapKey : BookMark_ICON_MAP.keySet()){
            if(cnt == index){
                key = (Integer) mapKey;
                break;
            }

            cnt++;
        }

        return key;
    }

    /**
     * アイコンカラーから画像のアドレスを取得
     */
    public static int getIconAddress(Object iconColor){
        // A color absent from the map gives null from get, and unboxing it to int throws
        // NullPointerException.
        return BookMark_ICON_MAP.get(iconColor);
    }

    /**
     * アイコンカラーからメインのブックマーク画像のアドレスを取得
     */
    public static int getMainIconAddress(Object iconColor){
        return BookMark_MAIN_ICON_MAP.get(iconColor);
    }

}
