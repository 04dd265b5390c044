/*
 * Handles a tap on the note list, which counts only marks whose note flag is 1. It maps the row
 * position to the matching entry among all marks. It returns that mark in the "DisplayComment"
 * intent extra with RESULT_OK, then finishes the index screen.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class MarkerNoteClickListener implements AdapterView.OnItemClickListener {
	final IndexActivity indexActivity;
	MarkerNoteClickListener(IndexActivity activity) {indexActivity = activity;}
	//* 以下メンバ
	private ArrayList MarkInfos;
	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// MarkerInfo読み込み
		MarkInfos = indexActivity.markers.getMarkerInfos();
		// ITEM無いのに選択しようとする時はterminate
		if(MarkInfos.size() == 0)
			return;
		// ＪＰ準備
		int nMarkNum = -1;
		MarkInfo selectInfo = null;
		// Example: note flags [0,1,0,1] and position 1 — nMarkNum becomes 0 at index 1 and 1 at
		// index 3, where the loop breaks and selects index 3.
		for(int nCnt = 0; nCnt < MarkInfos.size(); nCnt++) {
			selectInfo = (MarkInfo)MarkInfos.get(nCnt);
			// ノートのみ
			if(selectInfo.getNote() == 1) {
				nMarkNum++;
			}
			// 該当ﾎﾟｼﾞｼｮﾝ
			if(nMarkNum == position)	{	break;	}
		}
		// ノートが０以下（選択できない）場合実行しない
		if(nMarkNum < 0)	return;
		
		// 選択されたITEMを返す
		Intent intent = new Intent();
		intent.putExtra("DisplayComment", selectInfo);	
		// 結果を設定
		indexActivity.setResult(Activity.RESULT_OK, intent);
		// 目次画面終了
		indexActivity.finish();
	}
}
