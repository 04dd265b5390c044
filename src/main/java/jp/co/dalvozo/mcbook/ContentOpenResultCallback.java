/*
 * Handles the first open step's result. On success, a source with no mimetype found is first
 * probed with a MeClEngine opened on the user's cache folder and the book path. A probe result of
 * 3 ends the run with -6; otherwise the second step starts. On failure the source is reset and the
 * code goes to finishCallback.
 */
package jp.co.dalvozo.mcbook;

import java.io.File;

class ContentOpenResultCallback implements IntCallback {
    final BookOpener viewer;

    ContentOpenResultCallback(BookOpener bookOpener) {
        this.viewer = bookOpener;
    }

    @Override
    public void onResult(int result) {
        if (result == 0) {
            if (!this.viewer.contentSource.isMimetypeFound()) {
                MeClEngine meClEngine = new MeClEngine();
                File cacheRoot = CacheFiles.getCacheRoot(this.viewer.context);
                // The engine is released right after open, so only its return code is kept.
                int open = meClEngine.open(new File(cacheRoot, this.viewer.userId).getAbsolutePath(), 1920, 1080, 320, this.viewer.bookPath);
                meClEngine.release();
                if (open == 3) {
                    this.viewer.contentSource.reset();
                    if (this.viewer.finishCallback != null) {
                        this.viewer.finishCallback.onFinish(-6);
                        return;
                    }
                    return;
                }
            }
            BookOpener opener = this.viewer;
            opener.startTask(false, opener.secondStepListener);
        } else {
            this.viewer.openTask = null;
            this.viewer.contentSource.reset();
            if (this.viewer.finishCallback != null) {
                this.viewer.finishCallback.onFinish(result);
            }
        }
    }
}
