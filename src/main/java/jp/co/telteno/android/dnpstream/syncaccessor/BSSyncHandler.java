/*
 * Handler that runs sync work on its looper: MSG_SYNC_EXCECUTE starts a sync run through the
 * BSSyncManager singleton for the reader, and MSG_SYNC_FINISH passes the Integer in msg.obj to the
 * reader's finishSyncProcessing; other codes are ignored.
 */
package jp.co.telteno.android.dnpstream.syncaccessor;

import android.os.Handler;
import android.os.Message;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.comicsurfing.BSCanvas;
import jp.co.telteno.android.comicsurfing.BSReader;

public class BSSyncHandler extends Handler implements BSSyncDef {

	private BSReader            m_parent        = null;
	private AbstractBSCanvas    m_canvas        = null;
	
	public BSSyncHandler(BSCanvas canvas){
		m_parent = canvas.m_parent;
		m_canvas = canvas;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		// Any Throwable, such as a ClassCastException when obj is not an Integer, is dropped here,
		// so it never reaches the looper.
		try{
			Integer result;
			switch(msg.what){
			 //SYNC系のapi
			case (MSG_SYNC_EXCECUTE):			//同期処理実行
				BSSyncManager.getInstance().executeSyncSequence(m_parent);
				break;
			case (MSG_SYNC_FINISH):
				result = (Integer)msg.obj;
				m_parent.finishSyncProcessing(result);
				break;
		
			default:
				break;
			}
		}catch(Throwable t){}
	}
	
}
