package jp.co.gartevex.ttt.luna;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * コメントデータの並び替えを行うクラス。
 */
public class TTTReadingAccsesoryComparator implements Comparator {

    /**
     * 前後のコメントの時刻を比較します。
     */
    @Override
    public int compare(Object object, Object object0 ) {

        //読み込んだコメントの時刻
        String s1 = ((TTTMarker) object) .getUpdateDate();
        String s2 = ((TTTMarker) object0).getUpdateDate();

        Date d1 = null;
        Date d2 = null;

        // Both dates must have the form yyyy/MM/dd HH:mm:ss. The comparison puts the older update
        // first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        try {
            d1 = sdf.parse(s1);
            d2 = sdf.parse(s2);
        } catch (Exception e) {
        }

        //Dateにして比較します。
        if ( d1.before(d2)) {
            return -1;
        }
        if ( d1.after(d2) ) {
            return 1;
        }
        return 0;
    }

}
