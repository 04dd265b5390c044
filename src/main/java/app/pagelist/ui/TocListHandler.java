/*
 * Carries out TocLoader's requests on the handler's thread. Code 0x1000 installs an adapter built
 * from the list in msg.obj and the "blankColor" extra, then starts the refresh loop. Codes 0x1001
 * and 0x1002 show and dismiss progress. Code 0x1003 redraws the list and schedules itself again
 * 1000 ms later. The fragment is held weakly, and any exception is logged with the message code.
 */
package app.pagelist.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.thumbnail.list.PageItem;
import app.thumbnail.list.TocAdapter;
import jp.co.seldevex.dnpiv.activity.TabListActivity;

/**
 * 目次ハンドラ。
 *
 */
class TocListHandler extends Handler {
    private final WeakReference fragmentRef;

    /**
     * コンストラクタ。
     * @param fragment フラグメント
     */
    public TocListHandler(TocListFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }
    
    @Override
    public void handleMessage(Message msg) {
        TocListFragment fl = (TocListFragment) fragmentRef.get();
        if (fl == null) {
            return;
        }

        try {
            switch (msg.what) {
                case 0x1000: {
                        // msg.obj must be the ArrayList of PageItem that TocLoader sends with
                        // 0x1000.
                        ArrayList<PageItem> list = (ArrayList<PageItem>) msg.obj;
                        
                        Intent intent =
                                ((TabListActivity)fl.getActivity()).getIntent();
                        String blankColor = intent.getStringExtra("blankColor");
                        fl.adapter = 
                            new TocAdapter(fl.getActivity(), list, true, blankColor);
                        // ListViewにアダプタを設定する
                        fl.listView.setAdapter(fl.adapter);
                        // Each 0x1000 starts one self-repeating chain, and only removeMessages in
                        // the fragment's onStop ends it.
                        fl.handler.sendEmptyMessageDelayed(0x1003, 1000);
                    }
                    break;

                case 0x1001: {
                        // プログレスを表示する
                        fl.showProgress();
                    }
                    break;

                case 0x1002: {
                        fl.dismissProgress();
                    }
                    break;
                    
                case 0x1003 :
                    // 1秒ごとに一覧を再描画する
                    fl.adapter.notifyDataSetChanged();
                    // The next tick is posted only after the redraw succeeds, so a null adapter
                    // throws into the catch and ends the chain.
                    fl.handler.sendEmptyMessageDelayed(0x1003, 1000);
                    break;
                    
                default:
                    break;
            }
        }
        catch (Throwable t) {
            Log.e("TocListHandler", "handleMessage failed: what=" + msg.what, t);
        }
    }
}
