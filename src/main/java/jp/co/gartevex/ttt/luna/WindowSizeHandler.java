/*
 * Polls the viewer's quick action bar for a window size: while that size is null, each message
 * schedules another one 500 ms later, so the checks repeat until a size exists.
 */
package jp.co.gartevex.ttt.luna;

import android.os.Handler;
import android.os.Message;

/** クイックアクションバーのウィンドウサイズが決まるまで再確認を続ける. */
class WindowSizeHandler extends Handler {

	private int arrowPosX = 0;
	final LunaViewer lunaViewer;

	public WindowSizeHandler(LunaViewer lunaViewer){
		this.lunaViewer = lunaViewer;
	}

    @Override
    public void handleMessage(Message msg) {
		if (lunaViewer.quickActionBar.getWindowSize() == null){
				this.sendEmptyMessageDelayed(0,500);
		}
    }

    public void setArrowPosX(int x){
    	arrowPosX = x;
    }
}
