/*
 * Opens a book in two background steps and reports one result code. open checks the source, clears
 * the user's cache if the content version is not current, keeps its arguments in fields, then runs
 * step 0. ContentOpenResultCallback starts step 1, whose result goes through
 * ViewerLoadResultCallback to finishCallback. openTask marks a run in progress.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import jp.co.dalvozo.mcbook.source.BookProvider;
import jp.co.dalvozo.mcbook.source.ResourceFactory;
import jp.co.dalvozo.mcbook.source.ResourceSource;

public class BookOpener {
    String bookPath = null;
    ResourceSource contentSource = null;
    private Uri contentUri = null;
    Context context = null;
    OpenFinishCallback finishCallback = null;
    private IntCallback firstStepListener = new ContentOpenResultCallback(this);
    private int openFlags = 0;
    BookExtractTask openTask = null;
    IntCallback secondStepListener = new ViewerLoadResultCallback(this);
    String sessionKey = null;
    /**
     * Cache flag read when open starts; ViewerLoadResultCallback compares it with a fresh read
     * after the second step.
     */
    int storedVersion = -1;
    String userId = null;

    public BookOpener(Context context) {
        this.context = context;
    }

    /**
     * Each task result passes through ChainedResultCallback, which clears openTask before the
     * given listener runs. The task mode is 0 for the first step and 1 for the second.
     */
    final void startTask(boolean firstStep, IntCallback intCallback) {
        ChainedResultCallback chainedResultCallback = new ChainedResultCallback(this, intCallback);
        ViewerOptions viewerOptions = new ViewerOptions();
        viewerOptions.compatibilityMode = this.openFlags;
        Context appContext = this.context;
        BookExtractTask bookExtractTask = new BookExtractTask(appContext, this.contentSource, this.contentUri, CacheFiles.getCacheSubdir(appContext, this.userId), CacheFiles.getTemporaryDir(this.context, this.userId), viewerOptions, firstStep ? 0 : 1, chainedResultCallback);
        this.openTask = bookExtractTask;
        bookExtractTask.execute(new String[]{""});
    }

    public int open(String bookPath, Uri uri, String userId, String sessionKey, int flags, OpenFinishCallback openFinishCallback) {
        // Returns 1 without touching any field while a run is in progress.
        if (this.openTask != null) {
            return 1;
        }
        this.contentSource = ResourceFactory.createSource(uri != null ? uri.toString() : null, (BookProvider) null);
        String path = null;
        if (uri != null) {
            path = uri.getPath();
        }
        // A null uri gives a null path, so with no uri only a remote source goes on.
        if (this.contentSource.isRemote() || (path != null && new File(path).exists())) {
            if (!ViewerUtils.isContentVersionCurrent(this.context, userId, sessionKey)) {
                ViewerUtils.clearCachedContent(this.context, userId);
            }
            this.bookPath = bookPath;
            this.contentUri = uri;
            this.userId = userId;
            this.sessionKey = sessionKey;
            this.openFlags = flags;
            this.finishCallback = openFinishCallback;
            this.storedVersion = CacheFiles.readCacheFlag(this.context, CacheFiles.getCacheSubdir(this.context, userId));
            startTask(true, this.firstStepListener);
            return 0;
        }
        // -3 is returned directly; finishCallback is not called for this case.
        this.contentSource.reset();
        return -3;
    }
}
