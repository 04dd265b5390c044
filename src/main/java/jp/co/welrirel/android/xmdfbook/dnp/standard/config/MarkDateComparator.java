/*
 * Orders MarkInfo objects by the value from getMark_date(), using its compareTo, so a sort with it
 * lists marks in ascending mark-date order.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import java.util.Comparator;

import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.MarkInfo;

/**
 * マーク情報をマーク日付で比較するクラス
 *
 */
class MarkDateComparator implements Comparator<MarkInfo>{
    @Override
	public int compare(MarkInfo markinfo, MarkInfo markinfo1){
    	return markinfo.getMark_date().compareTo(markinfo1.getMark_date());
	}
}
