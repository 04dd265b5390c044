/*
 * Throttles trackball paging and delays redraws through delayed messages. startResraint turns
 * paging off and posts message 1, which turns paging back on after interval milliseconds.
 * requestDelayRedraw posts message 2, which redraws the current book view at position 0,0.
 * enablePaging reports whether paging is allowed right now.
 */
package jp.co.gartevex.ttt.luna;

import android.os.Handler;
import android.os.Message;

class TrackBallPagingHandler extends Handler {
    private boolean enableTrackBallPaging = true; //ページングするか否か
    private int interval = 0; //ページング抑制する時間
    final LunaViewer viewer;

    @Override
    public void handleMessage(final android.os.Message msg) {
        switch (msg.what) {
            case 1: //ページング抑制制御
                enableTrackBallPaging = true; //ページング再開
                break;
            case 2: //割り込み再描画
                if (viewer.currentView != null) {
                    BookView b = (BookView)viewer.currentView;
                    b.changePosWithReDraw(0, 0);
                }
                break;
        }
    }

    public TrackBallPagingHandler(LunaViewer viewer, int interval) {
        this.viewer = viewer;
        this.interval = interval;
    }

    public void startResraint() {
        enableTrackBallPaging = false; //ページング禁止

        android.os.Message m = new android.os.Message();
        m.what = 1;
        this.sendMessageDelayed(m, interval);
    }

    public boolean enablePaging() {
        return enableTrackBallPaging;
    }

    public void requestDelayRedraw() {
        // Removing any pending redraw first makes rapid requests collapse into one redraw,
        // interval milliseconds after the last request.
        this.removeMessages(2);
        android.os.Message m = new android.os.Message();
        m.what = 2;
        this.sendMessageDelayed(m, interval); //再描画要求
    }

} //class TrackBallPagingHandler
