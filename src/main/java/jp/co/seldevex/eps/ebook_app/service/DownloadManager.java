/*
 * Queues book downloads and runs them one at a time, each on a new BookDownloadTask. setBookInfo
 * appends a BookInfo unless one with the same device key is already pending. startTask runs the
 * queue head. When the task reports back, onResult removes that book and starts the next one, and
 * only hands a result to the listener once the queue is empty. onProgress turns the task's byte
 * counts into a percentage for the listener. setBookInfo, startTask, onResult and cancel wrap
 * their queue access in queueLock enter/release, while reset clears the collections directly.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.seldevex.eps.ebook_app.service.info.BookInfo;
import jp.co.seldevex.eps.ebook_app.service.download.BaseDownloadTask;
import jp.co.seldevex.eps.ebook_app.service.download.BookDownloadTask;
import jp.co.seldevex.eps.ebook_app.service.download.DownloadProgress;
import jp.co.seldevex.eps.ebook_app.service.download.DownloadResult;
import jp.co.seldevex.eps.ebook_app.service.download.ProgressListener;
import app.common.DownloadState;
import app.db.util.TaskCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
  書籍ダウンロードを管理する(キューを実装する)
*/
public class DownloadManager extends BaseDownloader
{
    /**
     * Queue order decides which book downloads next; pendingByKey mirrors the queue by device key
     * so a book is queued at most once. Both are changed together while queueLock is held.
     */
    private BaseDownloadTask task = null;
    private List queue = new ArrayList();
    private HashMap pendingByKey = new HashMap();
    private ProgressListener progressListener = null;
    private TaskCounter queueLock = null;

    public DownloadManager(Context context, int id)
    {
        // The id given to the superclass comes back as super.taskId in every listener callback.
        super(id);
        this.context = context;
        this.queueLock = new TaskCounter();
        // The lock is created and reset here, before any queue method can call enter().
        this.queueLock.reset();
    }

    /**
    * ダウンロードを追加
    * 戻り値:int
    */
    public int setBookInfo(BookInfo info)
    {
        this.queueLock.enter();
        String key = info.getDeviceKey();
        // A second book with the same device key is dropped without notice, and 0 is still
        // returned, so the caller cannot tell a duplicate from a new entry.
        if(!this.pendingByKey.containsKey(key))
        {
            this.queue.add(info);
            HashMap pending = this.pendingByKey;
            pending.put(key, info);
        }
        this.queueLock.release();
        return 0;
    }

    /**
    * ダウンロード開始
    * 戻り値:int
    */
    @java.lang.Override
    public int startTask()
    {
        int result = 0;
        // 実行中の場合はエラーコードを返す
        if(this.isRunning()) {
            // Only a task whose status is RUNNING blocks a start; a finished task still held in
            // this.task does not.
            return - 1873411839;
        }
        this.queueLock.enter();
        BookInfo info1 = null;
        // The head is only read, not removed; onResult removes it by device key once the task
        // reports, and an empty queue makes this return 0 without starting anything.
        if(this.queue.size() - 1 >= 0)
        {
            info1 = (BookInfo)this.queue.get(0);
        }

        this.queueLock.release();
        if(info1 == null) {
            return result;
        }
        // A fresh task is built for each book and given the current progressListener before
        // execute, so it can report from the start.
        this.task = new BookDownloadTask(this.context,this);
        this.task.setProgressListener(this.progressListener);
        BaseDownloadTask task1 = this.task;
        task1.execute(new BookInfo[]{info1});
        return result;
    }

    /**
    * 進捗を通知する
    * 戻り値:なし
    */
    @java.lang.Override
    public void onProgress(DownloadProgress progress)
    {
        if(this.listener != null)
        {
            DownloadState state = progress.getStatus();
            long total = progress.getTotal();
            long downloaded = progress.getDownloaded();
            int percent = 0;
            if(total != 0L)
            {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25, and a zero total reports 0 instead of dividing by zero.
                percent = (int)(downloaded * 100L / total);
            }
            jp.co.seldevex.eps.ebook_app.service.DownloadProgress status = new jp.co.seldevex.eps.ebook_app.service.DownloadProgress(state, percent);
            DownloadListener listener1 = this.listener;
            listener1.onProgress(super.taskId, status);
        }
    }

    /**
    * ダウンロード結果
    * 戻り値:なし
    */
    @java.lang.Override
    public void onResult(DownloadResult result)
    {
        BookInfo request = result.getRequest();
        // A cancelled result skips removal by key, because cancel() empties the whole queue
        // itself.
        if(result.getStatus() != DownloadState.DOWNLOAD_CANCEL)
        {
            if(request != null)
            {
                String key = request.getDeviceKey();
                this.queueLock.enter();
                HashMap pending = this.pendingByKey;
                // Looking up through the map removes the exact instance that was queued, even when
                // the result carries a different BookInfo object with the same key.
                BookInfo queued = (BookInfo)pending.get(key);
                if(queued != null) {
                    this.queue.remove(queued);
                    pending = this.pendingByKey;
                    pending.remove(key);
                }

                this.queueLock.release();
            }
        }
        this.queueLock.enter();
        // The size is read under the lock, but the decision below is made after release.
        int remaining = this.queue.size();
        this.queueLock.release();
        if(remaining > 0)
        {
            // AsyncTask still reports RUNNING while its result callback runs, so the finished task
            // is dropped first; otherwise isRunning() stays true and startTask() refuses the next
            // book.
            this.task = null;
            this.startTask();
        }
        else if(this.listener != null)
        {
            // The listener receives only the result that leaves the queue empty; results for
            // earlier books in the same run are not forwarded.
            DownloadListener listener1 = this.listener;
            listener1.onResult(super.taskId, result);
        }
        return;
    }

    /**
    * ダウンロードをキャンセルする
    * 戻り値:int
    */
    @java.lang.Override
    public int cancel()
    {
        BaseDownloadTask task1 = this.task;
        if(task1 != null)
        {
            // Passing true lets the running task be interrupted; its later result arrives with the
            // queue already empty, so it goes straight to the listener.
            task1.cancel(true);
        }
        this.queueLock.enter();
        this.queue.clear();
        this.pendingByKey.clear();
        this.queueLock.release();
        return 0;
    }

    /**
    * 初期化する
    * 戻り値:int
    */
    @java.lang.Override
    public int reset()
    {
        super.reset();
        // Unlike cancel, reset does not stop a running task; it only drops the reference, so
        // isRunning() returns false afterwards and the next startTask attaches no progress
        // listener.
        this.task = null;
        this.queue.clear();
        this.pendingByKey.clear();
        this.progressListener = null;
        return 0;
    }

    /**
    * ダウンロードの進捗を取得
    * 戻り値:int
    */
    public int exit()
    {
        int progress = 0;
        BaseDownloadTask task1 = this.task;
        if(task1 != null)
        {
            // Returns whatever runTask() gives for the current task, or 0 when no task exists.
            progress = task1.runTask();
        }
        return progress;
    }

    /**
    * 実行中かを調べる
    * 戻り値:ステータス
    */
    @java.lang.Override
    public boolean isRunning()
    {
        boolean running = false;
        BaseDownloadTask task1 = this.task;
        if(task1 != null)
        {
            AsyncTask.Status status = task1.getStatus();
            if(status == AsyncTask.Status.RUNNING) {
                running = true;
            }
        }
        return running;
    }

    public void checkTaskState(String key)
    {
        BaseDownloadTask task1 = this.task;
        if((task1 != null) && (task1 == null)) {
            throw null;

        }
        return;
    }

    /**
    * ダウンロードタスクのリスナーを登録する
    * 戻り値:なし
    */
    public void setProgressListener(ProgressListener taskListener)
    {
        // Used only for tasks started after this call; a task already running keeps the listener
        // it was given in startTask.
        this.progressListener = taskListener;
    }
}
