/*
 * Click handler for an info list row: position 0 calls the book-info action and any other position
 * calls help, both on the adapter's activity.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

class InfoPageButtonListener implements View.OnClickListener{
	final InfoActivity.InfoAdapter infoAdapter;
	final int position;
	InfoPageButtonListener(InfoActivity.InfoAdapter adapter,int position){
		this.infoAdapter=adapter;
		this.position=position;
	}

	public void onClick(View v) {
		if ( position == 0 ) 
			infoAdapter.infoActivity.onBookInfoButtonClick(v);
		else 
			infoAdapter.infoActivity.onHelpButtonClick(v);
	}
}
