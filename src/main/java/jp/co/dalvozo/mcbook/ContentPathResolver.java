/*
 * Implements the sheet's ResourceProvider for the activity by looking up media names in the
 * current content session's video, audio and reference-image tables. For video and audio, it
 * copies the entry's stored file from the content cache directory into a temporary directory and
 * returns an absolute path in that temporary directory. For reference images, it loads raw image
 * bytes into a ResourceData. Every path is scoped by activity.contentId and
 * activity.currentSectionTitle, so both must be set before these calls, and a returned path
 * belongs to the section that is current at call time.
 */
package jp.co.dalvozo.mcbook;

import java.io.File;

import jp.co.dalvozo.mcbook.bookdata.GroupEntry;
import jp.co.dalvozo.mcbook.bookdata.GroupTable;
import jp.co.dalvozo.mcbook.bookdata.ImageEntry;
import jp.co.dalvozo.mcbook.bookdata.ImageTable;
import jp.co.dalvozo.mcbook.bookdata.ItemEntry;
import jp.co.dalvozo.mcbook.bookdata.ItemTable;
import jp.co.dalvozo.mcbook.bookdata.RefImageEntry;
import jp.co.dalvozo.mcbook.bookdata.RefImageTable;
import jp.co.dalvozo.mcbook.bookdata.VideoEntry;
import jp.co.dalvozo.mcbook.bookdata.VideoTable;
import jp.co.dalvozo.mcbook.sheetcallback.ResourceData;
import jp.co.dalvozo.mcbook.sheetcallback.ResourceProvider;

class ContentPathResolver implements ResourceProvider {
    final MainActivity activity;

    ContentPathResolver(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when the session has no video table or has no entry for fileName. On a hit, the
     * copy uses the entry's mccFileName, but the returned path is built from the requested
     * fileName through getCachePath.
     */
    @Override
    public String getPath(String fileName) {
        VideoTable videoTable;
        VideoEntry videoEntry;
        String mccFileName;

        // The do/while(false) is a breakable block: break keeps the found mccFileName, and falling
        // through sets it to null. contentSession must be non-null here, unlike in
        // getResourceData, which checks it.
        do {
            videoTable = this.activity.contentSession.getVideoTable();
            if (videoTable != null) {
                videoEntry = videoTable.getItem(fileName);
                if (videoEntry != null) {
                    mccFileName = videoEntry.mccFileName;
                    break;
                }
            }
            mccFileName = null;
        } while (false);
        if (mccFileName != null) {
            File cacheDir = CacheFiles.getCacheSubdir(this.activity, this.activity.contentId);
            File tempDir = CacheFiles.getTemporaryDir(this.activity, this.activity.contentId);
            String cachePath = CacheFiles.buildVideoPath(this.activity.currentSectionTitle, mccFileName);
            // The copy finishes before the path is returned, because the caller is handed the
            // temporary location rather than the cache one.
            CacheFiles.copyCachedFile(this.activity.appSession.getViewerInfo(), cacheDir, tempDir, cachePath);
            return getCachePath(fileName);
        }

        return null;
    }

    /**
     * Resolves the i-th reference image by position. If its fileName names an image group, each
     * image in the group is loaded by ordinal 0..n-1, so a group of 3 fills bytes[0..2]. Otherwise
     * a single image is loaded by key into a one-element array. Returns null when the session,
     * table or entry is missing, or when a group has no image table or no entries; an empty
     * entries array yields a zero-length bytes array.
     */
    @Override
    public ResourceData getResourceData(int i) {
        ResourceData resourceData = null;
        if (this.activity.contentSession != null) {
            RefImageTable noteTable = this.activity.contentSession.getRefImageTable();
            if (noteTable != null) {
                RefImageEntry refImageEntry = noteTable.findByPosition(i);
                if (refImageEntry != null) {
                    GroupTable groupTable = this.activity.contentSession.getImageGroupTable();
                    GroupEntry groupEntry = groupTable != null ? groupTable.findGroup(refImageEntry.fileName) : null;
                    int j;
                    if (groupEntry != null) {
                        ImageTable imageTable = groupEntry.mccContentImage;
                        if (imageTable == null) {
                            return null;
                        }
                        ImageEntry[] entry = imageTable.getEntries();
                        if (entry == null) {
                            return null;
                        }
                        resourceData = new ResourceData();
                        resourceData.bytes = new byte[entry.length][];
                        for (j = 0; j < entry.length; j++) {
                            resourceData.bytes[j] =
                                    ContentLoader.loadImageByOrdinal(this.activity.resourceSource, this.activity.contentSession, groupEntry.groupName, j);
                        }
                    } else {
                        resourceData = new ResourceData();
                        resourceData.bytes = new byte[1][];
                        resourceData.bytes[0] =
                                ContentLoader.loadImageByKey(this.activity.resourceSource, this.activity.contentSession, refImageEntry.fileName);
                    }
                    // Both branches copy the entry's title and caption into name and path.
                    resourceData.name = refImageEntry.title;
                    resourceData.path = refImageEntry.caption;
                }
            }
        }
        return resourceData;
    }

    /**
     * Returns the absolute temporary-directory path of the audio file built from the section title
     * and fileName, not a MIME string. Nothing is copied and existence is not checked.
     */
    @Override
    public String getMimeType(String fileName) {
        File cacheDir = CacheFiles.getTemporaryDir(this.activity, this.activity.contentId);
        return cacheDir.getAbsolutePath() + "/" + CacheFiles.buildAudioPath(this.activity.currentSectionTitle, fileName);
    }

    /**
     * Audio counterpart of getPath: finds the entry in the audio table, copies its mccFileName
     * from the cache to the temporary directory, then returns the temporary path from
     * getMimeType(fileName). Returns null when there is no audio table or no matching entry.
     */
    @Override
    public String getEncoding(String fileName) {
        ItemTable itemTable;
        ItemEntry itemEntry;
        String mccFileName;

        do {
            itemTable = this.activity.contentSession.getAudioTable();
            if (itemTable != null) {
                itemEntry = itemTable.findItem(fileName);
                if (itemEntry != null) {
                    mccFileName = itemEntry.mccFileName;
                    break;
                }
            }
            mccFileName = null;
        } while (false);
        if (mccFileName != null) {
            File cacheDir = CacheFiles.getCacheSubdir(this.activity, this.activity.contentId);
            File tempDir = CacheFiles.getTemporaryDir(this.activity, this.activity.contentId);
            String cachePath = CacheFiles.buildAudioPath(this.activity.currentSectionTitle, mccFileName);
            CacheFiles.copyCachedFile(this.activity.appSession.getViewerInfo(), cacheDir, tempDir, cachePath);
            return getMimeType(fileName);
        }

        return null;
    }

    /**
     * Builds the temporary-directory path of a video without copying anything; getPath calls it
     * after the copy.
     */
    public String getCachePath(String fileName) {
        File cacheDir = CacheFiles.getTemporaryDir(this.activity, this.activity.contentId);
        return cacheDir.getAbsolutePath() + "/" + CacheFiles.buildVideoPath(this.activity.currentSectionTitle, fileName);
    }
}
