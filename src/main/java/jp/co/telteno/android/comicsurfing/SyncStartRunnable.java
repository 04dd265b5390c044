/*
 * Runnable that begins a sync on the reader. It attaches the sync message layout to the root view
 * and animates it. It then marks sync as executing, has the manager save the canvas's reading
 * state, and finally queues MSG_SYNC_EXCECUTE on the sync handler, which triggers the actual sync.
 */
package jp.co.telteno.android.comicsurfing;

import android.view.animation.Animation;

import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncDef;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncHandler;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

class SyncStartRunnable implements Runnable
{

	final BSReader reader;

	final Animation animation;

	final BSSyncManager manager;

	final BSSyncHandler syncHandler;

	SyncStartRunnable(BSReader reader, Animation animation, BSSyncManager manager, BSSyncHandler syncHandler)
	{
		this.reader = reader;
		this.animation = animation;
		this.manager = manager;
		this.syncHandler = syncHandler;
	}

	@Override
	public void run()
	{
		/* 同期VIEWをViewに追加 */
		reader.m_root.addView(reader.m_syncMessageLayout);

		reader.m_syncMessageLayout.startAnimation(animation);

		// Sync is marked as executing before the state save and the handler message, so the flag
		// is already set when the queued message is handled.
		reader.setSyncExec(true);

		/*スタート画面の状態を「状態保存」*/
		manager.saveBookReedSequence(reader.m_canvas);

		/*同期処理呼び出し*/
		this.syncHandler.sendEmptyMessage(BSSyncDef.MSG_SYNC_EXCECUTE);
	}

}
