/*
 * Parses item table text into ItemEntry rows, stored once in file order in an array and once in a
 * map keyed by original file name. findItem uses that map to turn an original file name into the
 * entry holding its MCC file name. All parsing happens in the constructor.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.util.CommonUtils;

/**
 * MCCファイル名とオリジナルファイル名の対応データを保持するクラス.
 *
 */
public class ItemTable {

    private ItemEntry[] items = null;

    /** オリジナルファイル名からItemEntryを引くためのマップ */
    private HashMap<String, ItemEntry> itemMap = new HashMap<String, ItemEntry>();


    public ItemTable(String tableString) {
        ArrayList<ItemEntry> data = new ArrayList<ItemEntry>();

        String[] lines = tableString.split("(\r\n|\r|\n)");
        if (lines != null) {
            // 先頭2行は ヘッダなので飛ばす
            for (int i = 2; i < lines.length; i++) {
                String[] fields = lines[i].split("\t", -1);
                ItemEntry itemEntry = new ItemEntry();
                try {
                    itemEntry.mccFileName = fields[0];
                    itemEntry.originalFileName = fields[1];
                } catch (IndexOutOfBoundsException e) {
                    // 足りないフィールドは既定値のまま
                }
                data.add(itemEntry);
                // A row without a tab has a null originalFileName and is stored under the null
                // key, which HashMap allows. When two rows share an original name, the later row
                // wins in the map, but both stay in items.
                itemMap.put(itemEntry.originalFileName, itemEntry);
            }
        }

        items = data.toArray(new ItemEntry[data.size()]);
    }

    /**
     * 指定されたオリジナルファイル名に対応するデータを返す.
     * @param name オリジナルファイル名
     * @return 上記に対応するItemEntryのオブジェクト
     */
    public ItemEntry findItem(String name) {
        return itemMap.get(name);
    }

    public ItemEntry[] getItems() {
        return items;
    }


    /**
     * メンバ変数名とその値を含む文字列を返す. 
     * @return メンバ変数名とその値を含む文字列
     */
    @Override
    public String toString() {
        // Prints the whole array and the whole map, so the string grows with every row of the
        // table.
        return CommonUtils.newBuilderOf("[mItems=").append(Arrays.toString(items))
                .append(", mItemMap=").append(itemMap)
                .append("]").toString();
    }

}
