/*
 * Runs one MyListSync on a background thread and turns its outcome into the inherited status and
 * resultCode. execute runs synchronously inside run, so cancel, which joins the thread, waits for
 * the sync to end.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;

import app.book.font.Settings2;
import app.crypto.stream.BookServiceClient;
import app.db.util.WakeLockManager;
import app.mylist.sync.MyListSync;

/**
 * ライセンスチェックタスク
 *
 */
public class LicenseCheckTask extends BaseDownloader {

    public LicenseCheckTask(Context context) {
        super(context);
    }

    /**
     * 処理開始
     */
    @Override
    public int startTask() {
        if (isRunning()) {
            return 22085635;
        }
        cancelled = false;
        start();
        return 0;
    }

    /**
     * 中断
     */
    @Override
    public int pause() {
        cancelled = true;
        request.cancel();
        return 0;
    }

    /**
     * キャンセル
     */
    @Override
    public int cancel() {
        cancelled = true;
        request.cancel();
        try {
            join();
        } catch (InterruptedException e) {
            /* no operation */
        }
        return 0;
    }


    /**
     * スレッド
     */
    @Override
    public void run() {
        int result;
        WakeLockManager wakeLock = new WakeLockManager(context);

        wakeLock.acquire();
        resultCode = 0;
        status = 2;
        MyListSync sync = new MyListSync(context);

        // A cancel raised before this point skips the sync and ends with status 6 and resultCode
        // 0.
        if (cancelled) {
            status = 6;
        } else {
            status = 3;

            sync.execute();

            result = sync.getState();

            String errorCode = sync.getCode();

            // Each sync state maps to one fixed code. OK gives 0 with status 5, and cancelled
            // gives 22544644 with status 6. The remaining states give error codes with status 7,
            // and an unknown state gives 22544645.
            if (result == MyListSync.RESULT_OK) {
                resultCode = 0;
                status = 5;
            } else if (result == MyListSync.RESULT_ERROR) {
                // The server code only decides whether settings are reset, which happens on
                // 23134498. The reported resultCode stays 22544641 whatever that code was.
                result = BookServiceClient.checkResultCode(errorCode);
                if (result != 0) {
                    // リセット
                    Settings2 settings = Settings2.getInstance();
                    if (result == 23134498) {
                        settings.resetAndSave();
                    }
                }
                resultCode = 22544641;
                status = 7;
            } else if (result == MyListSync.RESULT_NEEDS_UPDATE) {
                resultCode = 22544642;
                status = 7;
            } else if (result == MyListSync.RESULT_NOT_AVAILABLE) {
                resultCode = 22544643;
                status = 7;
            } else if (result == MyListSync.RESULT_CANCELLED) {
                resultCode = 22544644;
                status = 6;
            } else {
                resultCode = 22544645;
                status = 7;
            }
        }

        wakeLock.release();
    }


}
