/*
 * Runnable that ends the sync display: it starts the given animation on the reader's sync message
 * layout, removes that layout from the root view, and calls setSyncExec(false) on the reader.
 */
package jp.co.telteno.android.comicsurfing;

import android.view.animation.Animation;

class SyncEndRunnable implements Runnable
{

	final BSReader reader;

	final Animation animation;

	SyncEndRunnable(BSReader reader, Animation animation)
	{
		this.reader = reader;
		this.animation = animation;
	}

	@Override
	public void run()
	{

		/* 同期処理終了 */
		reader.m_syncMessageLayout.startAnimation(animation);

		/* 同期VIEWをViewから削除 */
		reader.m_root.removeView(reader.m_syncMessageLayout);

		reader.setSyncExec(false);
	}

}
