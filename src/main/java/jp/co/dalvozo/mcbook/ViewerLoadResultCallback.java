/*
 * Handles the second open step's result, resets the source in every case and reports to
 * finishCallback.
 */
package jp.co.dalvozo.mcbook;

import java.io.File;

class ViewerLoadResultCallback implements IntCallback {
    final BookOpener opener;

    ViewerLoadResultCallback(BookOpener bookOpener) {
        this.opener = bookOpener;
    }

    @Override
    public void onResult(int result) {
        this.opener.openTask = null;
        if (result == 0) {
            int unchanged = 0;
            File cacheSubdir = CacheFiles.getCacheSubdir(this.opener.context, this.opener.userId);
            int readCacheFlag = CacheFiles.readCacheFlag(this.opener.context, cacheSubdir);
            // Success becomes 1 when the cache flag still equals the one read in open, else 0:
            // stored 4 and now 4 gives 1, stored 4 and now 5 gives 0. Content info is saved only
            // on success; failures pass through unchanged.
            if (this.opener.storedVersion == readCacheFlag) {
                unchanged = 1;
            }
            ViewerUtils.saveContentInfo(this.opener.context, null, this.opener.userId, this.opener.sessionKey);
            result = unchanged;
        }
        this.opener.contentSource.reset();
        if (this.opener.finishCallback != null) {
            this.opener.finishCallback.onFinish(result);
        }
    }
}
