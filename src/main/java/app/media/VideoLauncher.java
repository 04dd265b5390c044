/*
 * Fetches a video into the app's files directory and opens it in SimpleVideoActivity through a
 * FileProvider URI. openContent must succeed before launchVideo, which reads the path it stores.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.db.util.AppUtils;
import app.time.Clock;
import jp.co.seldevex.dnpiv.activity.SimpleVideoActivity;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

public class VideoLauncher {

    private volatile Context context = null;

    private volatile String contentKey = "";
    private volatile String contentId = "";
    private volatile String videoPath = "";

    /**
     * First deletes every cached file, in the same directory AudioPlayer fetches tracks into. It
     * then fetches dataId for the page derived from coordinateKey. videoPath stays empty if the
     * fetch fails.
     */
    public synchronized int openContent(String coordinateKey, String dataId) {
        clearCacheFiles();
        this.contentKey = coordinateKey;
        this.contentId = dataId;
        this.videoPath = "";
        StringEx result = new StringEx();
        StringEx page = new StringEx();
        AppUtils.convertOffsetToPage(this.contentKey, page);
        int pageNumber = AppUtils.parseIntOrMinusOne(page.get());
        String cacheDir = context.getFilesDir().getAbsolutePath();
        int error = AppUtils.fetchRichContent(pageNumber, this.contentId, cacheDir, Clock.currentTime(), result);
        if (error == 0) {
            error = 0;
        }
        if (error != 0) {
            return error;
        }
        this.videoPath = result.get();
        return 0;
    }

    public VideoLauncher(Context context) {
        this.context = context;
    }

    private void clearCacheFiles() {
        for (String fileName : context.fileList()) {
            context.deleteFile(fileName);
        }
    }

    public synchronized void release() {
        clearCacheFiles();
    }

    public void reset() {
        clearCacheFiles();
    }

    /**
     * NEW_TASK lets the activity start from a non-Activity context. An IllegalArgumentException,
     * which getUriForFile throws for a file outside the provider's configured paths, leaves the
     * initial error code in place. A missing activity gives the other code.
     */
    public synchronized int launchVideo() {
        int error = 4370945;
        try {
            Uri videoUri = FileProvider.getUriForFile(context, "jp.co.seldevex.eps.ebook_app.android", new File(this.videoPath));
            Intent intent = new Intent(this.context, SimpleVideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(videoUri);
            context.startActivity(intent);
            error = 0;
        } catch (ActivityNotFoundException e) {
            error = 4370944;
        } catch (IllegalArgumentException e) {
        }

        return error;
    }
}
