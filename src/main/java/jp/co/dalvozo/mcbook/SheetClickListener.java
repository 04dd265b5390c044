/*
 * Dialog click handler that starts snapshot recording of its sheet view with the animate flag
 * fixed at construction, whichever button was pressed.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

import jp.co.dalvozo.mcbook.sheet.SheetView;

class SheetClickListener implements DialogInterface.OnClickListener {

	final SnapshotRecorder recorder;
	final SheetView sheetView;
	final boolean animate;

	SheetClickListener(SnapshotRecorder recorder, SheetView sheetView, boolean animate) {
		this.recorder = recorder;
		this.sheetView = sheetView;
		this.animate = animate;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		recorder.startRecording(sheetView, animate);
	}

}
