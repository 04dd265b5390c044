/*
 * Runs a sync for each book id in items, one after another on a background thread, reusing one
 * SyncController that is reset between books. The per-book outcomes fold into a single result
 * code, which becomes resultCode and picks the final status. The loop stops early when the app is
 * found unregistered or the task is cancelled.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;

import app.book.font.Settings2;
import app.common.RegistrationState;
import app.crypto.stream.BookServiceClient;
import app.db.util.WakeLockManager;
import app.mylist.sync.SyncController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 登録チェックタスク
 *
 */
public class RegistrationCheckTask extends BaseDownloader {

    /**
     * Book ids. Each element is cast to String in run, and setItems replaces the reference rather
     * than copying the list.
     */
    private List items = null;

    public RegistrationCheckTask(Context context) {
        super(context);
        items = new ArrayList();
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
     * アイテムを設定
     */
    @Override
    public int setItems(List arg1) {
        this.items = arg1;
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
        result = 0;
        resultCode = 0;
        Settings2 settings = Settings2.getInstance();

        status = 2;

        // A null list finishes at once with status 5 and result 0.
        if (items == null) {
            status = 5;
        } else {
            String bookId = null;
            String errorCode = null;
            int state;
            SyncController sync = new SyncController(this.context);

            if (cancelled) {
                status = 6;
            } else {
                status = 3;

                Iterator it = items.iterator();
                Object item = null;

                while (it.hasNext()) {
                    item = it.next();
                    bookId = (String)item;

                    // The registration state is rechecked before each book. Once it reads
                    // unregistered, the loop ends, keeping any earlier error or otherwise
                    // reporting 22479105.
                    if (RegistrationState.UNREGISTERED == settings.getRegistState()) {
                        if (result == 0) {
                            result = 22479105;
                        }
                        break;
                    }

                    sync.start(bookId);

                    state = sync.getState();
                    errorCode = sync.getCode();

                    // Codes override by rank. Failure sets 22479105 only if no error is recorded
                    // yet. Not-logged-in replaces 0 or 22479105. Update-needed, cancelled and
                    // unknown states overwrite whatever came before. Example: book 1 fails
                    // (22479105), then book 2 reports not logged in, giving 22479107.
                    if (state != SyncController.RESULT_OK) {
                        if (state == SyncController.RESULT_FAILED) {
                            // Server code 23134498 resets the saved settings. The server code
                            // itself is never reported.
                            int code = BookServiceClient.checkResultCode(errorCode);
                            if (code != 0) {
                                // リセット
                                Settings2 current = Settings2.getInstance();
                                if (code == 23134498) {
                                    current.resetAndSave();
                                }
                            }

                            if (result == 0) {
                                result = 22479105;
                            }
                        } else if (state == SyncController.RESULT_NEEDS_UPDATE) {
                            result = 22479106;
                        } else if (state == SyncController.RESULT_NOT_LOGGED_IN) {
                            if (result == 0 || result == 22479105) {
                                result = 22479107;
                            }
                        } else if (state == SyncController.RESULT_CANCELLED) {
                            result = 22479108;
                        } else {
                            result = 22479109;
                        }
                    }

                    // The controller is reset after every book so one book's state and code do not
                    // carry into the next.
                    sync.reset();

                    // The cancel flag is checked only after a book finishes. Stopping here with no
                    // recorded error still ends with status 5.
                    if (cancelled) {
                        break;
                    }
                }

                // 処理後
                resultCode = result;

                if (result == 0) {
                    status = 5;
                } else if (result == 22479108) {
                    // Only a cancelled sync state (22479108) ends as status 6. Every other error
                    // gives 7.
                    status = 6;
                } else {
                    status = 7;
                }
            }
        }

        wakeLock.release();
    }


}
