/*
 * Links the reader to a local reading-info store and to a background sync task. initiateSync must
 * run first: it opens a DatabaseStore session for one content path, and the bookmark, marker and
 * read-state methods all go through that store. Button methods only post MSG_ codes to
 * syncHandler. executeSync starts a SyncTask that reports back to the same handler. finishSync
 * turns a result code into a status message on the optional SyncMessageTimer layout and reloads
 * the shared viewer's bookmarks and marks. isTaskRunning ties executeSync, finishSync and
 * canselSync together.
 */
package jp.co.gartevex.ttt.luna;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.mylist.sync.DatabaseStore;
import app.mylist.sync.SyncTask;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

public class TTTSyncImplement {

    final static int MSG_GET_BOOKREAD = 100001;

    final static int MSG_SET_BOOKREAD = 100002;

    final static int MSG_ALL_BOOKMARKS = 100011;

    final static int MSG_ADD_BOOKMARK = 100012;

    final static int MSG_REMOVE_BOOKMARK = 100013;

    final static int MSG_ALL_MARKS = 100021;

    final static int MSG_ADD_MARK = 100022;

    final static int MSG_UPDATE_MARK = 100023;

    final static int MSG_REMOVE_MARK = 100024;

    final static int MSG_SYNC_EXCECUTE = 100041;

    final static int MSG_SYNC_FINISH = 100042;

    public final static int MAX_BOOKMARK = 100;

    public final static int MAX_MARKER = 100;

    /**
     * True from a successful executeSync until finishSync or canselSync clears it; canselSync does
     * nothing while it is false.
     */
    private boolean isTaskRunning = false;

    //syncのタスクを実行するクラス
    private SyncTask readingInfoSyncTask = null;

    private DatabaseStore readingInfoAccesser;

    private Context currentContext = null;

    private String currentContentPath = null;

    /**
     * Optional status bar holder; every status message update below is skipped while it is null.
     */
    private SyncMessageTimer syncMessageTimer = null;

    //メッセージハンドラ
    Handler syncHandler = new SyncMessageHandler(this);

    /**
     * Result codes: 0 reports success and then reloads; 1, 2 and 3 fall through into each other
     * and all end in case 3's throw; any other value, such as -1, reloads without a message.
     */
    final void finishSync(int resultId) {
        try{
            // Cleared before any branch, so even a throwing result leaves the task marked as
            // finished.
            isTaskRunning = false;

            switch(resultId){
            // Success: after the message, the shared viewer reloads bookmarks and marks and runs
            // its bookmark callback, so its display follows the synced data.
            case 0:
                // Each timer block runs only when a timer is set and isEnbleStart is true; it sets
                // the bar text, starts the hide timer and calls setEnableStart(false).
                if(this.syncMessageTimer!=null && this.syncMessageTimer.isEnbleStart()){
                    ((TextView)this.syncMessageTimer.getTargetLayout()
                            .findViewById(ResourceIds.vj_tv_sync_bar_message))
                                .setText(StringRes.vj_sync_bar_message_finished);

                    this.syncMessageTimer.startHideTimer();
                    this.syncMessageTimer.setEnableStart(false);
                }

                //ブックマークのロード
                InstanceBridge.viewerinst.loadBookmark();

                //マーカーのロード
                InstanceBridge.viewerinst.loadMark();

                //callback
                InstanceBridge.viewerinst.callbackRemoveBookmark();

                break;
            // There is no break here, so code 1 continues into cases 2 and 3 and also ends in the
            // exception.
            case 1:
                if(this.syncMessageTimer!=null && this.syncMessageTimer.isEnbleStart()){
                    ((TextView)this.syncMessageTimer.getTargetLayout()
                            .findViewById(ResourceIds.vj_tv_sync_bar_message))
                                .setText(StringRes.vj_sync_bar_message_error);

                    this.syncMessageTimer.startHideTimer();
                    this.syncMessageTimer.setEnableStart(false);
                }
                // falls through

            case 2:
                if(this.syncMessageTimer!=null && this.syncMessageTimer.isEnbleStart()){
                    ((TextView)this.syncMessageTimer.getTargetLayout()
                            .findViewById(ResourceIds.vj_tv_sync_bar_message))
                                .setText(StringRes.vj_sync_bar_message_over);

                    this.syncMessageTimer.startHideTimer();
                    this.syncMessageTimer.setEnableStart(false);
                }
                // falls through

            case 3:
                if(this.syncMessageTimer!=null && this.syncMessageTimer.isEnbleStart()){
                    ((TextView)this.syncMessageTimer.getTargetLayout()
                            .findViewById(ResourceIds.vj_tv_sync_bar_message))
                                .setText(StringRes.vj_sync_bar_message_error);

                    this.syncMessageTimer.startHideTimer();
                    this.syncMessageTimer.setEnableStart(false);
                }

                // Codes 1 to 3 all reach this throw. The catch below rethrows it unchecked, so
                // callers get an Exception with the message Sync Error without a throws clause.
                throw new Exception("Sync Error");

            // Any code other than 0 to 3 reloads the viewer data without touching the status bar.
            default:
                //ブックマークのロード
                InstanceBridge.viewerinst.loadBookmark();

                //マーカーのロード
                InstanceBridge.viewerinst.loadMark();

                //callback
                InstanceBridge.viewerinst.callbackRemoveBookmark();
            }

        } catch(Exception e){
            // This also catches failures from the viewer reloads and rethrows them unchanged.
            // sneakyThrow never returns, and the throw keyword only satisfies the compiler.
            throw sneakyThrow(e);
        }

    }

    Highlight addBookmark(Highlight bookmark){
        // A null bookmark returns null without touching the store; otherwise the store's addEntry
        // result is returned.
        if (bookmark == null) {
            return null;
        }

        return readingInfoAccesser.addEntry(bookmark);
    }

    /**
     * Same null rule as addBookmark, going through addRecord.
     */
    LocalMarker addMark(LocalMarker mWord) {
        if (mWord == null) {
            return null;
        }

        return readingInfoAccesser.addRecord(mWord);
    }

    /**
     * These loaders read from the store opened by initiateSync; called before it, they fail with a
     * NullPointerException because readingInfoAccesser is still null.
     */
    ArrayList allBookmarks() {
        return readingInfoAccesser.loadEntries();
    }

    ArrayList allMarks() {
        return readingInfoAccesser.loadAllRecords();
    }

    boolean canselSync(){

        boolean result = false;

        // With no running task, nothing is cancelled and false is returned.
        if(this.isTaskRunning==false)
            return false;

        // With a null task, false comes back and isTaskRunning stays true.
        if(this.readingInfoSyncTask!=null){
            // The result is whatever the task's cancel reports; isTaskRunning is cleared either
            // way, and the bar shows the stop message.
            result = this.readingInfoSyncTask.cancel(true);
            this.isTaskRunning = false;


            if(this.syncMessageTimer!=null && this.syncMessageTimer.isEnbleStart()){
                ((TextView)this.syncMessageTimer.getTargetLayout()
                        .findViewById(ResourceIds.vj_tv_sync_bar_message))
                            .setText(StringRes.vj_sync_bar_message_stop);

                this.syncMessageTimer.startHideTimer();
                this.syncMessageTimer.setEnableStart(false);
            }
        }

        return result;
    }

    void executeSync() {
        try{
            this.readingInfoSyncTask = null;

            //呼び出し元Handler＋イベント番号を指定
            this.readingInfoSyncTask = new SyncTask(currentContext, this.syncHandler, MSG_SYNC_FINISH);
            // The task gets the content path stored by initiateSync and reports completion to
            // syncHandler with MSG_SYNC_FINISH.
            this.readingInfoSyncTask.execute(this.currentContentPath);

            // Set only after execute returns, so a failure while building or starting the task
            // leaves the flag unchanged and is only logged.
            this.isTaskRunning = true;

        } catch (Throwable t) {
            Log.d("BookShelf", t.getMessage());
        }
    }

    Memo getBookRead() {
        return readingInfoAccesser.loadItem();
    }

    boolean initiateSync(Context context, String currentContentPath) {

            this.currentContext = context;
            this.currentContentPath = currentContentPath;

            // The context and path are stored before the session opens, so they stay set even when
            // false is returned.
            readingInfoAccesser = new DatabaseStore(context);
            if ( readingInfoAccesser.openSession(this.currentContentPath) == false ) {
                return false;
            }

        return true;
    }

    public boolean isSyncable() {
        return this.readingInfoAccesser.isLoggedOut();
    }

    /**
     * Each onClick method posts an empty message carrying one MSG_ code to syncHandler and returns
     * at once; the work runs later, when the handler processes the message.
     */
    public void onClickAddComment(View v) {
        syncHandler.sendEmptyMessage(MSG_ADD_MARK);
    }

    public void onClickBookmarkAdd(View v) {
        syncHandler.sendEmptyMessage(MSG_ADD_BOOKMARK);
    }

    public void onClickBookmarkAll(View v) {
        syncHandler.sendEmptyMessage(MSG_ALL_BOOKMARKS);
    }

    public void onClickBookmarkRemove(View v) {
        syncHandler.sendEmptyMessage(MSG_REMOVE_BOOKMARK);
    }

    public void onClickCommentAll(View v) {
        syncHandler.sendEmptyMessage(MSG_ALL_MARKS);
    }

    public void onClickCommentRemove(View v) {
        syncHandler.sendEmptyMessage(MSG_REMOVE_MARK);
    }

    public void onClickCommentUpdate(View v) {
        syncHandler.sendEmptyMessage(MSG_UPDATE_MARK);
    }

    public void onClickGetReadState(View v) {
        syncHandler.sendEmptyMessage(MSG_GET_BOOKREAD);
    }

    public void onClickMarkAdd(View v) {

    }

    public void onClickMarkAll(View v) {

    }

    public void onClickMarkRemove(View v) {

    }

    public void onClickMarkUpdate(View v) {

    }

    public void onClickReadStateChanged(View v) {
        syncHandler.sendEmptyMessage(MSG_SET_BOOKREAD);
    }

    public void onClickSync(View v) {
        syncHandler.sendEmptyMessage(MSG_SYNC_EXCECUTE);
    }

    /**
     * Loads all entries and passes the one at index to updateEntry, returning true only on a
     * non-null reply. An empty or null list returns false, and an index outside the loaded list
     * throws IndexOutOfBoundsException.
     */
    boolean removeBookmark(int index) {
        ArrayList accesserResultList = readingInfoAccesser.loadEntries();
        if (accesserResultList != null && accesserResultList.size() > 0) {
            Highlight bookmark = (Highlight)accesserResultList.get(index);
            if (readingInfoAccesser.updateEntry(bookmark) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same pattern over the marker records, passing the record at index to replaceRecord.
     */
    boolean removeMark(int index) {
        ArrayList accesserResultList = readingInfoAccesser.loadAllRecords();

        if (accesserResultList != null && accesserResultList.size() > 0) {
            LocalMarker cComment = (LocalMarker) accesserResultList.get(index);
            if (readingInfoAccesser.replaceRecord(cComment) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the book id, read position and date text in one Memo; returns true when saveItem
     * returns non-null.
     */
    boolean setBookRead(String bookRead, int readPosition, String readDate) {
        Memo item = new Memo();
        item.setBookId(bookRead);
        item.setOffset(readPosition);
        item.setText(readDate);

        Memo returnItem = readingInfoAccesser.saveItem(item);
        if ( returnItem != null ) {
            return true;
        }

        return false;
    }

    public void setSyncMesageLayout(SyncMessageTimer view){
        this.syncMessageTimer = view;
    }

    /**
     * Loads the record at index, calls a setter wherever a field differs from cComment, and writes
     * the record back with updateRecord. It returns null when the list is empty or null.
     */
    LocalMarker updateMark(int index, LocalMarker cComment) {
        LocalMarker accesserResult = null;
        ArrayList accesserResultList = readingInfoAccesser.loadAllRecords();

        if (accesserResultList != null && accesserResultList.size() > 0) {
            LocalMarker commentTemp = (LocalMarker) accesserResultList.get(index);
            //アップデートするものを更新
            if (commentTemp.getModified().compareTo(cComment.getModified()) != 0) {
                commentTemp.setMemo(cComment.getModified());
            }
            if (commentTemp.getFolderName().compareTo(cComment.getFolderName()) != 0) {
                commentTemp.setCreated(cComment.getFolderName());
            }
            if (commentTemp.getPosition() != cComment.getPosition()) {
                commentTemp.setBookId(cComment.getPosition());
            }
            if (commentTemp.getNote().compareTo(cComment.getNote()) != 0) {
                commentTemp.setNote(cComment.getNote());
            }
            if (commentTemp.getColor() != cComment.getColor()) {
                commentTemp.setPageIndex(cComment.getColor());
            }
            if (commentTemp.getTitle().compareTo(cComment.getTitle()) != 0) {
                commentTemp.setBookIdText(cComment.getTitle());
            }
            if (commentTemp.getStart().compareTo(cComment.getStart()) != 0) {
                commentTemp.setStart(cComment.getStart());
            }
            accesserResult = readingInfoAccesser.updateRecord(commentTemp);
        }

        return accesserResult;
    }

    // 検査例外を宣言せずにそのまま投げ直します。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception leaves this method without a
        // throws clause.
        throw (T) thrown;
    }
}
