/*
 * Click handler that asks the sync manager to cancel its running sync sequence, then disables the
 * reader's cancel control so it cannot be pressed again.
 */
package jp.co.telteno.android.comicsurfing;

import android.view.View;

import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

class SyncCancelClickListener implements View.OnClickListener
{
	
	final BSReader reader;
	final BSSyncManager manager;
	
	SyncCancelClickListener(BSReader reader, BSSyncManager manager){
		this.reader = reader;
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		/*キャンセル処理呼び出し*/
		manager.cancelSyncSequence();
		reader.m_syncCancel.setEnabled(false);
	}
}
