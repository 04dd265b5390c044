/*
 * Static helpers for converted content: they start the conversion task on its own thread, delete
 * the cache of an item that has a conv temp marker, and detect local packages of major version 2.
 * ConvertAndInstallTask sets the converting flag when it starts running, and while it is set
 * isLegacyVersion answers false.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import jp.co.dalvozo.mcbook.bookdata.MccVersion;
import jp.co.dalvozo.mcbook.bookdata.ParamUtil;
import jp.co.dalvozo.mcbook.source.FileUtils;
import jp.co.dalvozo.mcbook.source.ResourceSource;

public class ContentFiles {
    /**
     * Set to true by ConvertAndInstallTask at the start of its run.
     */
    static boolean converting = false;

    public static void startConvertAndInstall(Context context, Uri uri, String path, InstallCallback callback) {
        // Returns at once; the outcome arrives later through the callback, called on the new
        // thread.
        new Thread(new ConvertAndInstallTask(context, path, uri, callback)).start();
    }

    public static boolean deleteContent(Context context, String path) {
        File convTempDir = CacheFiles.getConvTempDir(context, path);
        boolean deleted = false;
        // The conv temp file acts as the marker: only when it exists is the cache subdirectory
        // removed and true returned.
        if (convTempDir.exists()) {
            File cacheSubdir = CacheFiles.getCacheSubdir(context, path);
            FileUtils.deleteRecursively(cacheSubdir);
            convTempDir.delete();
            deleted = true;
        }
        return deleted;
    }

    static boolean isLegacyVersion(ResourceSource source, String path) {
        // Remote sources, sources with a mimetype entry, and any call made during a conversion are
        // never treated as legacy.
        if (source.isMimetypeFound() || source.isRemote() || converting) {
            return false;
        }
        File versionFile = new File(path, "versionInfo.txt");
        MccVersion version = ParamUtil.parseVersion(ParamUtil.readUtf16Text(versionFile.getAbsolutePath()));
        // Only a parsed version whose major number is 2 counts; a null parse result counts as not
        // legacy.
        return version != null && version.mccMajorVersion == 2;
    }
}
