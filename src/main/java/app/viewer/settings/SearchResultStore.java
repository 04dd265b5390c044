/*
 * Stores a list of search results with Java serialization in one file under the app data path, so
 * they can be loaded again later or deleted. Each method builds the same path through getFilePath,
 * and every caught I/O error is swallowed: saving fails silently and loading falls back to an
 * empty list.
 */
package app.viewer.settings;

import android.content.Context;

import app.db.util.AppUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SearchResultStore {
    private static final String RESULT_FILE_PATH = "/LibraryEbook/SearchResult.ser";

    public static void saveSearchResults(Context appContext, ArrayList searchResults) {
        String path = getFilePath(appContext);
        // Writing is skipped entirely when the parent directory can't be made, which leaves any
        // earlier file in place.
        if (!AppUtils.ensureDirectoryNullSafe(AppUtils.getParentDirPath(path))) {
            return;
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(path);
            oos = new ObjectOutputStream(fos);
            // The elements must be serializable for writeObject to succeed; otherwise the
            // IOException is ignored, and because opening the FileOutputStream already truncated
            // the file, it may be left partly written.
            oos.writeObject(searchResults);
        } catch (FileNotFoundException ignored) {
        } catch (UnsupportedEncodingException ignored) {
        } catch (IOException ignored) {
        } finally {
            // Each stream is closed in its own try, so a failure closing the object stream still
            // lets the file stream be closed.
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public static List loadSearchResults(Context appContext) {
        List result = new ArrayList();
        String path = getFilePath(appContext);
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        // Stays null on a missing file, a corrupt stream or an unknown class, which makes the
        // method return the fresh empty list.
        List loaded = null;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            loaded = (List) ois.readObject();
        } catch (FileNotFoundException ignored) {
        } catch (IOException ignored) {
        } catch (ClassNotFoundException ignored) {
        } catch (ArrayIndexOutOfBoundsException ignored) {
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }
        }
        if (loaded != null) {
            return loaded;
        }
        return result;
    }

    /**
     * Uses the same path as save, so after deletion the next load finds no file and returns an
     * empty list.
     */
    public static void clearSearchResults(Context appContext) {
        String path = getFilePath(appContext);
        AppUtils.deleteFileSafe(path);
    }

    private static String getFilePath(Context appContext) {
        return AppUtils.getAppDataPath(appContext) + RESULT_FILE_PATH;
    }
}
