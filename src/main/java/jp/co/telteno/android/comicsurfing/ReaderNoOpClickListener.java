/*
 * Click handler that holds a BSReader reference and does nothing when clicked.
 */
package jp.co.telteno.android.comicsurfing;

import android.view.View;

class ReaderNoOpClickListener implements View.OnClickListener
{
	
	final BSReader reader;

	ReaderNoOpClickListener(BSReader reader){
		this.reader = reader;
	}
	
	@Override
	public void onClick(View v) {
		/*NO OP方法*/
	}

}
