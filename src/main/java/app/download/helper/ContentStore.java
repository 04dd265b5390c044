/*
 * Static helpers for downloaded book content: they map numeric status codes to localized error
 * text, mark book records deleted and remove their files, seed per-user view defaults, update list
 * sync state, and pass annotation and viewer-setting calls through to singleton services. The four
 * database methods share one pattern: open a writable database, begin a transaction through
 * StorageUtils, do the DAO work, call finishTransaction only when nothing has thrown, then call
 * endTransaction and close the database in finally. The error-message methods end in
 * AppActions.buildErrorMessage, except for a few codes that return text built here.
 */
package app.download.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.book.font.Settings2;
import app.book.local.Highlight;
import app.book.query.BookContentDao;
import app.book.query.MyListDao;
import app.book.query.MyListRelDao;
import app.book.query.ResumeDao;
import app.book.query.UserStateTable;
import app.common.AppConstants;
import app.common.AppStrings;
import app.common.ChoiceFlag;
import app.common.ContentPaths;
import app.common.DisplayState;
import app.common.DownloadStatus;
import app.common.ParseFailure;
import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.common.FontGuideVisibility;
import app.db.MbjDatabaseHelper;
import app.db.model.ViewSettings;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.diff.marker.AnnotationManager;
import app.diff.marker.AnnotationService;
import app.history.HistoryStore;
import app.mylist.sync.DatabaseStore;
import app.util.CommonUtils;
import app.view.IntSize;
import app.view.SwitchState;
import app.viewer.settings.ViewerSetting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.co.seldevex.eps.ebook_app.service.ContentLicense;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifTableOfContentsInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifTableOfContentsInfoList;

public class ContentStore {

    /**
     * Picks a localized message for a download status code. bookMsgString is read only for one
     * code, where it is shown in parentheses under the message.
     */
    public static String getDownloadErrorMessage(Context context, int status, String bookMsgString) {
        String message = "";

        switch (status) {
            case 22085889:
                message = AppStrings.getString(R.string.h_msg_fail_network_off);
                break;
            case 22085890:
                message = AppStrings.getString(R.string.h_msg_fail_network_outer);
                break;
            case 23195649:
                message = AppStrings.getString(R.string.h_msg_download_content_error_download);
                // For this code the error is also recorded in history. The result skips
                // buildErrorMessage, so the status is not passed through it.
                HistoryStore.recordError(context, status, null);
                // A blank resource text yields an empty result instead of a lone "(...)" line.
                // Otherwise message M and bookMsgString B give M, the line separator, then (B).
                return StringUtils.isBlank(message) ? "" :
                        CommonUtils.newBuilderOf(message)
                                .append(AppConstants.lineSeparator)
                                .append("(").append(bookMsgString).append(")")
                                .toString();
            // Both codes share one message. The paired cases below work the same way.
            case 22216966:
            case 22348289:
                message = AppStrings.getString(R.string.h_msg_download_content_sd_exist);
                break;
            case 22216965:
                message = AppStrings.getString(R.string.h_msg_download_content_memory_exist);
                break;
            case 22216961:
            case 22348033:
                message = AppStrings.getString(R.string.h_msg_download_savecapacity_over);
                break;
            case 22216964:
                message = AppStrings.getString(R.string.h_msg_download_savecapacity_over_no_backup);
                break;
            case 22216963:
                message = AppStrings.getString(R.string.h_msg_download_content_invalid_format);
                break;
            case 23134498:
                message = AppStrings.getString(R.string.h_msg_download_content_unregister);
                break;
            case 22022913:
                message = AppStrings.getString(R.string.h_msg_download_service_unbind);
                break;
            default:
                // Codes not listed are tested against the HTTP-status family first. Those return
                // their formatted text directly, without buildErrorMessage.
                if (isDownloadAPIHttpError(status)) {
                    // Only the low 12 bits reach the message: status 23334912 + 500 = 23335412
                    // formats as 500.
                    return String.format(AppStrings.getString(R.string.h_msg_fail_http_status),
                            status & 0xfff);
                } else {
                    // Any other unlisted code gets the generic download-error text.
                    message = AppStrings.getString(R.string.h_msg_download_content_error_download);
                }
        }
        return AppActions.buildErrorMessage(context, message, status, null);
    }

    /**
     * Marks a book deleted for the current user, clears its resume data, and deletes its shelf and
     * content files. The database changes share one transaction. A ParseFailure from the calls
     * inside try still passes through finally, which ends the transaction and closes the database.
     */
    public static void removeContentRecords(Context context, StorageLocation storageLocation, String bookId) throws ParseFailure {
        boolean isTransaction = false;
        DatabaseStore dbStoreS;
        MbjDatabaseHelper dbHelper = new MbjDatabaseHelper(context);
        SQLiteDatabase db = null;
        // The user id comes from the settings singleton, and every DAO call and path below is
        // keyed on it.
        Settings2 settings = Settings2.getInstance();
        String userId = settings.getUserId();
        try {
            db = dbHelper.getWritableDatabase();
            // The returned flag is handed to both finishTransaction and endTransaction, so all
            // three calls work from the same transaction state.
            isTransaction = StorageUtils.beginTransaction(db);
            BookContentDao bookContentDao = new BookContentDao(db);
            bookContentDao.findEntry(userId, bookId);

            // The row is kept and stamped with the current time and the DELETED state rather than
            // removed.
            String deleteDate = StorageUtils.formatDateTime(new Date());
            bookContentDao.setStateAndDeleteDate(userId, bookId, DownloadStatus.DELETED.getCode(), deleteDate);

            String shelfPath = ContentPaths.getBookShelfFilePath(storageLocation, userId, bookId);
            dbStoreS = new DatabaseStore(context);
            // Tables are created on db only when a session opens on the shelf path.
            if (dbStoreS.openSession(shelfPath)) {
                dbStoreS.createTables(db);
            }

            ResumeDao resumeDao = new ResumeDao(db);
            resumeDao.deleteByUserAndBook(userId, bookId);

            String contentPath = ContentPaths.getContentFilePath(storageLocation, userId, bookId);

            // Every file under both the shelf path and the content path is gathered first, so each
            // one can be tried even if an earlier deletion fails.
            List<String> fileList = AppUtils.listFilesRecursive(shelfPath);
            fileList.addAll(AppUtils.listFilesRecursive(contentPath));

            boolean result = true;
            // Each file is attempted. result only records whether any deletion returned false.
            for (String filePath : fileList) {
                if (!AppUtils.deleteFileSafe(filePath)) {
                    result = false;
                }
            }
            // Directories are removed only when every file deletion succeeded, and the user-memory
            // content path is cleared whatever storageLocation was given. If any deletion fails,
            // the directories stay but the database changes still commit.
            if (result) {
                AppUtils.deleteRecursiveList(shelfPath);
                AppUtils.deleteRecursiveList(contentPath);
                String path = ContentPaths.getContentFilePath(StorageLocation.USER_MEMORY, userId, bookId);
                AppUtils.deleteRecursiveList(path);
            }

            // Reached only when no earlier step threw.
            StorageUtils.finishTransaction(db, isTransaction);
        } finally {
            // Runs on success and on exception alike, so the transaction is always ended and the
            // database closed.
            StorageUtils.endTransaction(db, isTransaction);
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * True when every bit above the low 12 equals 23334912, that is, status lies in 23334912 to
     * 23334912 + 4095. The low 12 bits are then the number shown to the user.
     */
    private static boolean isDownloadAPIHttpError(int status) {
        return (status & ~0xfff) == 23334912;
    }

    /**
     * Returns the annotation service's result code for the deletion. Nonzero codes are passed back
     * unchanged, and zero stays zero.
     */
    public static int deleteBookmark(Highlight mark) {
        int res = AnnotationService.getInstance().deleteBookmark(mark);
        if (res != 0) {
            return res;
        }
        return 0;
    }

    /**
     * Allocates a width × height ARGB_4444 bitmap and fills it with one color through a Canvas.
     * Width and height must be positive, or Bitmap.createBitmap throws.
     */
    public static Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        if (bitmap != null) {
            Canvas cv = new Canvas(bitmap);
            cv.drawColor(color);
        }
        return bitmap;
    }

    /**
     * Decodes encoded image bytes into an RGB_565 bitmap. It returns null for null input, and also
     * when BitmapFactory cannot decode the data. scale is the sample size, so 2 gives half the
     * width and half the height.
     */
    public static Bitmap decodeBitmap(byte[] src, boolean inPurgeable, int scale) {
        if (src == null) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = scale;
        opt.inDither = false;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = inPurgeable;
        opt.inInputShareable = true;
        opt.inTargetDensity = 0;
        return BitmapFactory.decodeByteArray(src, 0, src.length, opt);
    }

    /**
     * Reads only the image bounds through inJustDecodeBounds, so no pixel memory is allocated. The
     * reported size already reflects inSampleSize: a 1000×600 image with scale 2 gives 500×300.
     * BitmapFactory reports -1 for both dimensions when the bytes cannot be decoded.
     */
    public static IntSize decodeBitmapSize(byte[] src, int scale) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inSampleSize = scale;
        BitmapFactory.decodeByteArray(src, 0, src.length, opt);
        return new IntSize(opt.outWidth, opt.outHeight);
    }

    public static SwitchState getReaderConfig() {
        return ViewerSetting.getInstance().getSpread();
    }

    /**
     * Uses its own code table, separate from getDownloadErrorMessage. It has no HTTP-family check,
     * so every code not listed gets the generic download-error text.
     */
    public static String getErrorMessageForCode(Context context, int errorCode) {
        String errorMsg = "";
        switch (errorCode) {
            case 22085889:
                errorMsg = AppStrings.getString(R.string.h_msg_fail_network_off);
                break;
            case 22085890:
                errorMsg = AppStrings.getString(R.string.h_msg_fail_network_outer);
                break;
            // Two service codes share the unbind message.
            case 22022913:
            case 22022657:
                errorMsg = AppStrings.getString(R.string.h_msg_download_service_unbind);
                break;
            case 22216965:
                errorMsg = AppStrings.getString(R.string.h_msg_download_content_memory_exist);
                break;
            case 22216966:
                errorMsg = AppStrings.getString(R.string.h_msg_download_content_sd_exist);
                break;
            case 22216961:
                errorMsg = AppStrings.getString(R.string.h_msg_download_savecapacity_over);
                break;
            case 22216964:
                errorMsg = AppStrings.getString(R.string.h_msg_download_savecapacity_over_no_backup);
                break;
            case 22216963:
                errorMsg = AppStrings.getString(R.string.h_msg_download_content_invalid_format);
                break;
            // This code returns its text directly, without buildErrorMessage.
            case 22216967:
                return AppStrings.getString(R.string.h_msg_fail_content_no_dpdfviewer);
            default:
                errorMsg = AppStrings.getString(R.string.h_msg_download_content_error_download);
                break;
        }
        return AppActions.buildErrorMessage(context, errorMsg, errorCode, null);
    }

    /**
     * Returns the bookmarks for one book, read from the shared annotation manager.
     */
    public static ArrayList findEntries(String bookId) {
        AnnotationService annotationService = AnnotationService.getInstance();
        AnnotationManager annotationManager = annotationService.getAnnotations();
        return annotationManager.getBookmarks(bookId);
    }

    /**
     * The sort choice is applied to the shared manager before the whole marker list is read.
     */
    public static ArrayList loadEntries(boolean shouldSort) {
        AnnotationService annotationService = AnnotationService.getInstance();
        AnnotationManager annotationManager = annotationService.getAnnotations();
        annotationManager.sortMarkersByPage(shouldSort);
        return annotationManager.getMarkerList();
    }

    /**
     * Reads the book's purchase status and path from the download service. It loads the full
     * downloaded-book details when the status equals PurchaseFlag.NO, and the sample details
     * otherwise.
     */
    public static ContentItem openContent(Context context, String bookId) {
        int purchase = DownloadServiceClient.getStatus(bookId);

        String bookPath = DownloadServiceClient.getBookPath(bookId);
        // The path has already been read, so the sessions can be cleared before the details are
        // loaded. The cache is cleared only after loading.
        DownloadServiceClient.clearSessions();

        ContentItem content;
        content = (purchase == PurchaseFlag.NO.getValue()) ? (ContentItem.loadDownloadedBookDetail(context, bookPath)) : (ContentItem.loadSampleBookDetail(context, bookPath));
        DownloadServiceClient.clearCache();
        return content;
    }

    /**
     * Copies every table-of-contents entry whose link type is not 1 into a new list, keeping their
     * order. Entries with types 0, 1 and 2 give a list holding the 0 and 2 entries.
     */
    public static DifTableOfContentsInfoList filterTocLinks(DifTableOfContentsInfoList tocInfoList) {
        ArrayList<DifTableOfContentsInfo> listData = new ArrayList<DifTableOfContentsInfo>();
        for (int i = 0; i < tocInfoList.size(); i++) {
            DifTableOfContentsInfo info = tocInfoList.get(i);
            if (info.getLinkType() != 1) {
                listData.add(info);
            }
        }
        return new DifTableOfContentsInfoList(listData);
    }

    /**
     * Inserts a view-settings row for the current user with empty theme, line spacing and margin,
     * but only if findByUserId returns null. Later calls find that row and insert nothing.
     */
    public static void ensureDefaultRecord(Context context) throws ParseFailure {
        boolean isTransaction = false;
        SQLiteDatabase db = null;
        MbjDatabaseHelper dbHelper = new MbjDatabaseHelper(context);
        Settings2 settings = Settings2.getInstance();
        String userId = settings.getUserId();
        try {
            db = dbHelper.getWritableDatabase();
            isTransaction = StorageUtils.beginTransaction(db);
            UserStateTable userStateTable = new UserStateTable(db);
            ViewSettings userState = userStateTable.findByUserId(userId);

            if (userState == null) {
                userState = new ViewSettings();
                userState.setUserId(userId);
                userState.setTheme("");
                userState.setLineSpacing("");
                userState.setMargin("");
                userStateTable.insert(userState);
            }
            StorageUtils.finishTransaction(db, isTransaction);

        } finally {
            StorageUtils.endTransaction(db, isTransaction);
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Marks a sample book deleted, creates the shelf-database tables when a session opens on its
     * shelf path, and removes that shelf directory, all inside one transaction.
     */
    public static void addSampleEntry(Context context, StorageLocation storageLocation, String sampleBookId) throws ParseFailure {
        SQLiteDatabase db = null;
        boolean isTransaction = false;
        MbjDatabaseHelper helper = new MbjDatabaseHelper(context);
        try {
            db = helper.getWritableDatabase();
            isTransaction = StorageUtils.beginTransaction(db);

            BookContentDao dao = new BookContentDao(db);
            // Samples are stored under this fixed user id rather than the signed-in user, so their
            // rows and shelf paths are kept apart.
            String userId = "#Samples";

            String deleteDate = StorageUtils.formatDateTime(new Date());
            dao.setStateAndDeleteDate(userId, sampleBookId, DownloadStatus.DELETED.getCode(), deleteDate);
            String shelfPath = ContentPaths.getBookShelfFilePath(storageLocation, userId, sampleBookId);
            DatabaseStore dbStoreS = new DatabaseStore(context);

            if (dbStoreS.openSession(shelfPath)) {
                dbStoreS.createTables(db);
            }
            // Only the shelf directory is removed here. No content path is touched.
            AppUtils.deleteRecursive(shelfPath);
            StorageUtils.finishTransaction(db, isTransaction);

        } finally {
            StorageUtils.endTransaction(db, isTransaction);
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Sets the book's list-relation flag to ChoiceFlag.YES with checkDate for the current user. It
     * then stamps the list entry with the current time, with both updates in one transaction.
     */
    public static void recordAccessState(Context context, String bookId, String checkDate) throws ParseFailure {
        boolean isTransaction = false;

        SQLiteDatabase db = null;
        MbjDatabaseHelper helper = new MbjDatabaseHelper(context);
        Settings2 settings = Settings2.getInstance();
        String userId = settings.getUserId();

        try {
            db = helper.getWritableDatabase();
            isTransaction = StorageUtils.beginTransaction(db);
            MyListRelDao dao = new MyListRelDao(db);

            dao.updateFlagAndSync(bookId, userId, checkDate, ChoiceFlag.YES.getCode(), "");

            MyListDao listDao = new MyListDao(db);
            String updateTimestamp = StorageUtils.formatDateTime(new Date());
            listDao.updateSyncState(bookId, updateTimestamp, "");
            StorageUtils.finishTransaction(db, isTransaction);
        } finally {
            StorageUtils.endTransaction(db, isTransaction);
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Maps registration status codes to messages. Two codes share the over-activate text, and
     * HTTP-family codes return the low 12 bits formatted directly. Any other code falls back to
     * the registry-failure message.
     */
    public static String getRegistrationErrorMessage(Context context, int status) {
        String message = "";
        switch (status) {
            case 22742018:
                message = AppStrings.getString(R.string.h_msg_fail_network_off);
                break;
            case 22742019:
                message = AppStrings.getString(R.string.h_msg_fail_network_outer);
                break;
            case 23134465:
                message = AppStrings.getString(R.string.h_msg_registry_fail);
                break;
            case 23134499:
                message = AppStrings.getString(R.string.h_msg_fail_over_activate);
                break;
            case 23134502:
                message = AppStrings.getString(R.string.h_msg_fail_over_auth);
                break;
            case 23134503:
                message = AppStrings.getString(R.string.h_msg_fail_over_activate);
                break;
            case 23134513:
                message = AppStrings.getString(R.string.h_msg_fail_unsupport);
                break;
            case 23134481:
                message = AppStrings.getString(R.string.h_msg_fail_user_auth_reg);
                break;
            default:
                if (isDownloadAPIHttpError(status)) {
                    return String.format(AppStrings.getString(R.string.h_msg_fail_http_status),
                            status & 0xfff);
                } else {
                    message = AppStrings.getString(R.string.h_msg_registry_fail);
                }
                break;
        }
        return AppActions.buildErrorMessage(context, message, status, null);
    }

    /**
     * Parses a license string and returns its request data. It returns an empty string when
     * parseLicense reports any nonzero status.
     */
    public static String fetchUserInfo(String license) {
        ContentLicense contentLicense = new ContentLicense();
        contentLicense.setLicenseData(license);

        int status = contentLicense.parseLicense();
        if (status != 0) {
            return "";
        }
        return contentLicense.getRequestData();
    }

    /**
     * true stores HIDE and false stores VIEW, then the settings are saved. A nonzero save result
     * is thrown as a ParseFailure carrying that code.
     */
    public static void setFontGuideHidden(boolean mode) throws ParseFailure {
        Settings2 settings = Settings2.getInstance();
        settings.setFontGuide(mode ? FontGuideVisibility.HIDE : FontGuideVisibility.VIEW);
        int result = settings.save();
        if (result != 0) {
            throw new ParseFailure(result);
        }
    }

    /**
     * Works like findEntries, but returns the manager's markers for the book instead of its
     * bookmarks.
     */
    public static ArrayList findSubEntries(String bookId) {
        AnnotationService annotationService = AnnotationService.getInstance();
        AnnotationManager annotationManager = annotationService.getAnnotations();
        return annotationManager.getMarkers(bookId);
    }

    /**
     * Works like setFontGuideHidden for the registration guide. The ParseFailure is raised through
     * sneakyThrow, so it can escape even though this method declares no throws clause.
     */
    public static void setRegistGuideHidden(boolean state) {
        Settings2 settings = Settings2.getInstance();
        settings.setRegistGuide(state ? DisplayState.HIDE : DisplayState.VIEW);
        int result = settings.save();
        if (result != 0) {
            // sneakyThrow throws itself and never returns. The throw keyword only satisfies the
            // compiler's flow check.
            throw sneakyThrow(new ParseFailure(result));
        }
    }

    // Throws the given exception without declaring it in the caller's signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
