/*
 * Runs sync operations on the handler's thread by mapping each message's what code to one call on
 * TTTSyncImplement. Only MSG_SYNC_FINISH reads data from the message: its obj is unboxed as the
 * Integer passed to finishSync. The other calls receive fixed values. Codes that match no case
 * fall through the switch and are ignored.
 */
package jp.co.gartevex.ttt.luna;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SyncMessageHandler extends Handler {
    final TTTSyncImplement syncImplement;

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates it, so messages run on that thread.
     */
    SyncMessageHandler(TTTSyncImplement syncImplement) {
        this.syncImplement = syncImplement;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any Throwable from a sync call is logged here and not rethrown, so one failing message does not stop
        // later ones.
        try {
            switch (msg.what) {
                /** 同期モジュール側からすべての栞リスト取得 **/
                case TTTSyncImplement.MSG_ALL_BOOKMARKS: {
                    syncImplement.allBookmarks();
                    break;
                }

                /** 同期モジュール側へ栞追加通知 **/
                case TTTSyncImplement.MSG_ADD_BOOKMARK: {
                    // As in the other notification cases, the argument is a fixed value (null
                    // here) and not data taken from the message.
                    syncImplement.addBookmark(null);
                    break;
                }

                /** 同期モジュール側へ栞削除通知 **/
                case TTTSyncImplement.MSG_REMOVE_BOOKMARK: {
                    syncImplement.removeBookmark(0);
                    break;
                }

                /** 同期モジュール側へ読了位置の変更通知 **/
                case TTTSyncImplement.MSG_SET_BOOKREAD: {
                    syncImplement.setBookRead("", 0, "");
                    break;
                }

                /** 同期モジュール側から読了位置を取得する **/
                case TTTSyncImplement.MSG_GET_BOOKREAD: {
                    syncImplement.getBookRead();
                    break;
                }

                /** 同期モジュール側へマーカー追加通知 **/
                case TTTSyncImplement.MSG_ADD_MARK:
                    syncImplement.addMark(null);
                    break;

                /** 同期モジュール側へマーカー更新通知 **/
                case TTTSyncImplement.MSG_UPDATE_MARK:
                    syncImplement.updateMark(0, null);
                    break;

                /** 同期モジュール側へマーカー削除通知 **/
                case TTTSyncImplement.MSG_REMOVE_MARK:
                    syncImplement.removeMark(0);
                    break;

                case TTTSyncImplement.MSG_SYNC_EXCECUTE:
                    syncImplement.executeSync();
                    break;

                case TTTSyncImplement.MSG_SYNC_FINISH:
                    // msg.obj must be an Integer. A null or a different type throws, and the catch
                    // below logs the failure and drops the message.
                    syncImplement.finishSync((Integer)msg.obj);
                    break;

                /** 同期モジュール側からすべてのマーカー取得 **/
                case TTTSyncImplement.MSG_ALL_MARKS: {
                    syncImplement.allMarks();
                    break;
                }
            } //end switch
        } catch (Throwable e) {
            Log.e("SyncMessageHandler", "sync message " + msg.what + " failed", e);
        }
    } //handleMessage
}
