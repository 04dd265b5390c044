/*
 * Builds path strings for the app's ebook data from static state that initialize fills in: the
 * package name and the Context used to find the external files directory. Methods taking a
 * StorageLocation start the path with the internal data directory plus "/data/" and the package
 * name for MAIN, or with the external files dir for SD, then append a fixed suffix. Until
 * initialize runs, packageName is "" and appContext is null.
 */
package app.cache.storage;

import android.content.Context;

import app.common.StorageLocation;
import app.db.util.AppUtils;
import app.util.CommonUtils;

public class StoragePaths {

    private static String packageName = "";
    private static Context appContext;

    /**
     * Takes no location and always builds under the internal data directory, ending in /fontEbook.
     */
    public static String getFontEbookDir() {
        return CommonUtils.appendTwoAndBuild(
                new StringBuilder()
                        .append(AppUtils.getDataDirectory())
                        .append("/data")
                        .append("/"),
                packageName,
                "/fontEbook"
        );
    }

    /**
     * A location other than MAIN or SD gets no prefix, so the result is just
     * "/DocumentsEbook/BookShelf". For MAIN the result is the data directory, then /data/, the
     * package name and /DocumentsEbook/BookShelf.
     */
    public static String getBookShelfDir(StorageLocation location) {
        StringBuilder builder = new StringBuilder();

        if (location == StorageLocation.MAIN) {
            builder.append(AppUtils.getDataDirectory());
            builder.append("/data");
            builder.append("/");
            builder.append(packageName);
        }

        if (location == StorageLocation.SD) {
            builder.append(AppUtils.getExternalFilesDirPath(appContext));
        }

        builder.append("/DocumentsEbook/BookShelf");
        return builder.toString();
    }

    /**
     * Places the file name inside the tmp download dir for the location. For example, SD with
     * "a.zip" gives the external files dir followed by /tmpEbook/dl/a.zip.
     */
    public static String getFilePath(StorageLocation location, String file) {
        String tmpDir = getTmpDownloadDir(location);
        return tmpDir + "/" + file;
    }

    /**
     * Stores the context itself for later getExternalFilesDirPath calls and caches its package
     * name. Calling it again replaces both.
     */
    public static void initialize(Context context) {
        appContext = context;
        packageName = context.getPackageName();
    }

    public static String getThumbnailDir() {
        return CommonUtils.appendTwoAndBuild(
                new StringBuilder()
                        .append(AppUtils.getDataDirectory())
                        .append("/data")
                        .append("/"),
                packageName,
                "/thumbnailEbook"
        );
    }

    public static String getDocumentsDir(StorageLocation location) {
        StringBuilder builder = new StringBuilder();
        if (location == StorageLocation.MAIN) {
            builder.append(AppUtils.getDataDirectory());
            builder.append("/data");
            builder.append("/");
            builder.append(packageName);
        }

        if (location == StorageLocation.SD) {
            builder.append(AppUtils.getExternalFilesDirPath(appContext));
        }
        builder.append("/DocumentsEbook");
        return builder.toString();
    }

    public static String getTmpDownloadDir(StorageLocation location) {
        StringBuilder builder = new StringBuilder();
        if (location == StorageLocation.MAIN) {
            builder.append(AppUtils.getDataDirectory());
            builder.append("/data");
            builder.append("/");
            builder.append(packageName);
        }

        if (location == StorageLocation.SD) {
            builder.append(AppUtils.getExternalFilesDirPath(appContext));
        }
        builder.append("/tmpEbook/dl");
        return builder.toString();
    }

    /**
     * For the same location, this is the parent of getTmpDownloadDir's result.
     */
    public static String getTmpDir(StorageLocation location) {
        StringBuilder builder = new StringBuilder();
        if (location == StorageLocation.MAIN) {
            builder.append(AppUtils.getDataDirectory());
            builder.append("/data");
            builder.append("/");
            builder.append(packageName);
        }

        if (location == StorageLocation.SD) {
            builder.append(AppUtils.getExternalFilesDirPath(appContext));
        }
        builder.append("/tmpEbook");
        return builder.toString();
    }
}
