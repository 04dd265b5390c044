/*
 * Exits the canvas owned by the given BSDialog on click, whichever button index arrives.
 */
package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener{
	final BSDialog bsDialog;
	ExitClickListener(final BSDialog bsDialog){
		this.bsDialog = bsDialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		bsDialog.m_canvas.exit();
	}	
}
