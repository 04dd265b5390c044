/*
 * Handler that slides a LinearLayout's content vertically in equal steps, one every interval
 * milliseconds, to reveal or hide a sync message. currentPosY is the scroll offset: scrollY means
 * hidden and 0 means shown. setScrollAmount has to run before either start method, since it sets
 * both the target and the step.
 */
package jp.co.gartevex.ttt.luna;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

// 同期メッセージ用のタイマー
public class SyncMessageTimer extends Handler
{
	int scrollY = 0;
	int interval = 10;
	int yAmountPerSycle = 0;
	int currentPosY = 0;
	LinearLayout targetLayout = null;
	boolean enableStart = false;
	
	public LinearLayout getTargetLayout()
	{
		return targetLayout;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		/*メッセージの種類
		　0 - 同期メッセージを表示させる
		  1 - 同期メッセージを隠す
		*/
		
		if (msg.what == 0)
		{
			if (currentPosY == 0)		//既に同期メッセージが表示されているなら、即リターン
				return;
			currentPosY -= yAmountPerSycle;
			if (currentPosY < 0)
				currentPosY = 0;
			targetLayout.scrollTo(0, currentPosY);
			sendEmptyMessageDelayed(0, interval);
		}
		else
		{
			if (currentPosY == scrollY)
				return;
			currentPosY += yAmountPerSycle;			
			if (currentPosY > scrollY)
				currentPosY = scrollY;
			targetLayout.scrollTo(0, currentPosY);
			sendEmptyMessageDelayed(1, interval);
		}
	}
	
	public void setScrollAmount(int amount)
	{
		scrollY = amount;
		// Integer division: an amount of 95 gives a step of 9, so showing takes 10 steps to reach
		// 5 and an eleventh, clamped step to reach 0.
		yAmountPerSycle = amount / 10;	//10回サイクルで行う
	}
	
	public void startShowTimer()
	{
		// Starting from scrollY puts the content in the hidden position before it slides into
		// view.
		currentPosY = scrollY;
		sendEmptyMessageDelayed(0, interval);
	}
	
	public void startHideTimer()
	{
		//指定の秒数が経ったら同期メッセージを隠す
		sendEmptyMessageDelayed(1, interval + 3000);
	}
	
	public boolean isEnbleStart()
	{
		return enableStart;
	}
	public void setEnableStart(boolean enable)
	{
		enableStart = enable;
	}
	
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
	 * built on a thread that has one.
	 */
	public SyncMessageTimer(LinearLayout layout)
	{
		super();
		targetLayout = layout;
	}
}
