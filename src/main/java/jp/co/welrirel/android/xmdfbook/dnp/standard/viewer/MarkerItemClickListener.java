/*
 * Handles a tap on a marker row in the index screen. It fetches the current marker list and passes
 * the tapped marker's flow, offsets, marker, position and colour to the activity's jump method. It
 * then finishes the index screen with RESULT_OK. An empty list makes the tap do nothing.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class MarkerItemClickListener implements AdapterView.OnItemClickListener {
	final IndexActivity indexActivity;
	MarkerItemClickListener(IndexActivity activity) {indexActivity = activity;}
	//* 以下メンバ
	private ArrayList MarkInfos;

	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// MarkerInfo読み込み
		MarkInfos = indexActivity.markers.getMarkerInfos();
		// ITEM無いのに選択しようとする時はterminate
		if(MarkInfos.size() == 0) {
			return;
		}
		// ＪＰ準備：選択されたITEMを取得
		MarkInfo selectInfo = (MarkInfo)MarkInfos.get(position);
		// ＪＰ処理
		indexActivity.jniMarkerJump(selectInfo.getflowID()
								, selectInfo.getFlowIndex()
								, selectInfo.getStartOffset()
								, selectInfo.getEndOffset()
								, selectInfo.getMarker()
								, selectInfo.getPosition()
								, selectInfo.getMarkColorR()
								, selectInfo.getMarkColorG()
								, selectInfo.getMarkColorB());

		// 結果を設定
		indexActivity.setResult(Activity.RESULT_OK);
		// 目次画面終了
		indexActivity.finish();
	}
}
