/*
 * Dialog button listener that closes the viewer through exitViewer, whatever the value of which.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final LunaViewer viewer;
	ExitDialogClickListener(LunaViewer viewer){
		this.viewer = viewer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		viewer.exitViewer();
	}
}
