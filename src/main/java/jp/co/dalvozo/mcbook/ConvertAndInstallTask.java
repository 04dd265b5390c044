/*
 * Rewrites a content package in place on a background thread. It extracts the package into its
 * cache directory and clears the cache checks and the temporary directory. It then converts the
 * extracted files with MeCL.convertMCC, zips them into the conv temp file and copies that over the
 * file the URI path names. The callback receives -1 from the first step that fails, or 0 after
 * both cache flags are set to 1.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import jp.co.dalvozo.mcbook.source.FileUtils;
import jp.co.dalvozo.mecl.MeCL;

// Extracts the content, converts it with MeCL and writes the converted archive back to the source file.
final class ConvertAndInstallTask implements Runnable {
    final Context context;
    final String path;
    final Uri uri;
    final InstallCallback callback;

    ConvertAndInstallTask(Context context, String path, Uri uri, InstallCallback callback) {
        this.context = context;
        this.path = path;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Raised before any work, so ContentFiles.isLegacyVersion reports false for the rest of
        // the run.
        ContentFiles.converting = true;
        File cacheDir = CacheFiles.getCacheSubdir(context, path);
        int cacheMajor = CacheFiles.readCacheFlag(context, cacheDir);
        // Any non-zero extraction result ends the task with -1 before anything else is touched.
        if (BookExtractTask.extractZip(context, uri, cacheDir, cacheMajor, 3, null) != 0) {
            callback.onResult(-1);
        } else {
            CacheFiles.deleteCacheChecks(cacheDir);
            FileUtils.deleteRecursively(CacheFiles.getTemporaryDir(context, path));
            File convTempFile = CacheFiles.getConvTempDir(context, path);
            try {
                // The conv temp file is also the marker that ContentFiles.deleteContent checks, so
                // each failure path below deletes it before reporting -1.
                convTempFile.createNewFile();
            } catch (IOException e) {
                convTempFile.delete();
                callback.onResult(-1);
                return;
            }
            // Converts the extracted cache directory in place; a non-zero return counts as
            // failure.
            if (MeCL.convertMCC(cacheDir.getAbsolutePath(), 56827, 43507) != 0) {
                convTempFile.delete();
                callback.onResult(-1);
                return;
            }
            try {
                FileUtils.zipFile(convTempFile.getAbsolutePath(), cacheDir.getAbsolutePath());
            } catch (Exception e2) {
                convTempFile.delete();
                callback.onResult(-1);
                return;
            }
            // The URI's path is treated as a local file path.
            File sourceFile = new File(uri.getPath());
            if (!sourceFile.canWrite()) {
                convTempFile.delete();
                callback.onResult(-1);
                return;
            }
            // The original package is overwritten only after extraction, conversion and zipping
            // all succeeded.
            FileUtils.copyFile(convTempFile, sourceFile);
            convTempFile.delete();
            // Both cache flags are written only on this success path, after the copy.
            CacheFiles.writeCacheFlag(context, cacheDir, 1);
            CacheFiles.writeCache2Flag(cacheDir, 1);
            callback.onResult(0);
        }
    }
}
