/*
 * Runs a one-time migration on its own thread, carrying settings, fonts and books from older
 * storage into the current database and content folders. run() takes one of three paths chosen by
 * mode: mode 0 migrates settings, fonts and books on both main and SD storage, mode 1 migrates
 * only SD books, and mode 2 installs sample books from a preinstalled system directory. Each book
 * directory gets its own transaction on the MbjDatabaseHelper database. Its index is parsed, rows
 * are added by the insert helpers (each skips rows already present), the content directory is
 * moved or copied to its new path, and that copy is verified against XML built from the same
 * metadata. Reading position, last-read date and shelves are read from the separate StorageHelper
 * database, which is opened and closed around each lookup. Callers poll stage, total, processed
 * and result while the thread runs.
 */
package jp.co.seldevex.eps.ebook_app.migration.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import app.common.ChoiceFlag;
import app.common.ConfirmFlag;
import app.common.ContentPaths;
import app.common.DownloadStatus;
import app.common.PaidFlag;
import app.common.ParseFailure;
import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.common.YesNo;
import app.book.font.FontInfoParser;
import app.book.font.Settings2;
import app.book.font.StorageChecker;
import app.book.font.model.Author;
import app.book.font.model.FontFile;
import app.book.query.AuthorTable;
import app.book.query.BookAuthorDao;
import app.book.query.BookCommonDao;
import app.book.query.BookContentDao;
import app.book.query.MyListDao;
import app.book.query.MyListRelDao;
import app.book.query.ReadInfoSyncStateDao;
import app.book.query.ResumeDao;
import app.book.query.SeriesAuthorTable;
import app.book.query.SeriesTable;
import app.book.query.UserStateTable;
import app.db.model.AddressRecord;
import app.db.model.ExtendedRequestParams;
import app.db.model.MetricRecord;
import app.db.model.PolicyForm;
import app.db.model.ProfileRecord;
import app.db.model.ReportRecord;
import app.db.model.RequestParams;
import app.db.model.SummaryRecord;
import app.db.model.TagRecord;
import app.db.model.TextRecord;
import app.db.model.ViewSettings;
import app.db.MbjDatabaseHelper;
import app.history.HistoryStore;
import app.cache.storage.StoragePaths;
import book.app.base.core.lib.legacy.db.helper.StorageHelper;
import book.app.base.core.lib.legacy.db.model.Book;
import book.app.base.core.lib.legacy.db.model.BookShelf;
import book.app.base.core.lib.legacy.db.model.Resume;
import book.app.base.core.lib.legacy.db.model.TextValue;
import app.cache.storage.table.BookShelfRelationTable;
import app.cache.storage.table.BookShelfTable;
import app.cache.storage.table.BookTable;
import app.cache.storage.table.ResumeTable;
import app.settings.ActivationSettings;
import app.settings.BookIndexParser;
import app.settings.BookXmlWriter;
import app.settings.FontListParser;
import app.settings.FontListWriter;
import app.settings.model.DownloadItem;
import app.settings.model.ConfigEntry;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.co.seldevex.eps.ebook_app.service.BookDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends Thread directly, so startTask calls start() on this very object and run() executes on
 * the new thread, while the getters are read from the caller's thread.
 */
public class BookMigrationTask extends Thread {
    /**
     * Used to open both database helpers and to record errors in HistoryStore.
     */
    private Context context;
    /**
     * Set by run: 0 before starting, 2 while directories are listed, 3 once total is known and
     * imports begin, then 5 when result is 0 or 6 when it is not.
     */
    private int stage;
    /**
     * Number of directories found in the listing phase. It is written before stage becomes 3, so
     * it is meaningful from that stage on.
     */
    private int total;
    /**
     * Incremented once per directory, whether that directory imported or failed, so it reaches
     * total when the import loops end.
     */
    private int processed;
    /**
     * Only mode 2 increments it, counting the preset books whose import returned 0.
     */
    private int succeeded;
    /**
     * 0 on success, otherwise the error value assembled by run. It is written just before the
     * final stage is set.
     */
    private int result;
    /**
     * Set by startTask and read by run to choose the migration path.
     */
    private int mode;

    /**
     * Adds every database row for one complete book, in a fixed order: the shared book, series,
     * author, book-author and series-author rows first, then the per-user entry, then the
     * sync-state and user-state rows. The first nonzero code is returned at once and the later
     * steps are skipped, so the caller never finishes the transaction for that book. The user id
     * is "#Samples" for sample books and the index's update date otherwise.
     */
    private int importBook(SQLiteDatabase database, BookIndexParser bookIndex, StorageLocation storageLocation) {
        Book book;
        String tab_name;
        int result = insertBookRecord(database, bookIndex);
        if (result != 0) {
            return result;
        }

        result = insertVersionRecord(database, bookIndex);
        if (result != 0) {
            return result;
        }

        result = insertAssetRecords(database, bookIndex);
        if (result != 0) {
            return result;
        }

        result = insertLinkRecords(database, bookIndex);
        if (result != 0) {
            return result;
        }

        result = insertSectionRecords(database, bookIndex);
        if (result != 0) {
            return result;
        }

        // The old book row is looked up only to copy its text as the entry's last-read date. An
        // unreadable table or a ParseFailure leaves book null, which yields an empty last-read
        // date instead of failing the import.
        String bookKey = bookIndex.getBookInfo().getTitle();
        SQLiteOpenHelper helper = new StorageHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            final BookTable table = new BookTable(db);
            if (table.isTableReadable() == false) {
                book = null;
            } else {
                book = table.findBook(bookKey);
            }
        } catch (ParseFailure e) {
            book = null;
        } finally {
            // Closed in finally, so the StorageHelper handle is released before writing continues
            // on database, even when the lookup throws.
            if (db != null) {
                db.close();
            }
        }

        result = insertBookEntry(database, bookIndex, book, storageLocation);
        if (result != 0) {
            return result;
        }

        try {
            // The check ignores case and needs a non-blank value, so "TRUE" or "true" selects
            // "#Samples", and any other value selects the update date as the user id.
            if (StringUtils.equalsIgnoreCaseNonBlank("true", bookIndex.getBookInfo().getLocked())) {
                tab_name = "#Samples";
            } else {
                tab_name = bookIndex.getBookInfo().getUpdateDate();
            }
            ReadInfoSyncStateDao dao = new ReadInfoSyncStateDao(database);
            // A row is inserted only when none exists for this user and book, so re-running the
            // migration adds nothing. The new row starts with an empty sync date.
            if (dao.findByUserAndBook(tab_name,
                    bookIndex.getBookInfo().getTitle()) == null) {
                TagRecord record = new TagRecord();
                record.setUserId(tab_name);
                record.setBookId(bookIndex.getBookInfo().getTitle());
                record.setSyncDate("");

                dao.insert(record);
            }

        } catch (ParseFailure e) {
            return 28378481;
        }

        try {
            // The same user id is worked out again. One user-state row exists per user id, so all
            // books of one user share a single row, created by the first of them.
            if (StringUtils.equalsIgnoreCaseNonBlank("true", bookIndex.getBookInfo().getLocked())) {
                tab_name = "#Samples";
            } else {
                tab_name = bookIndex.getBookInfo().getUpdateDate();
            }
            UserStateTable table = new UserStateTable(database);
            if (table.findByUserId(tab_name) == null) {
                ViewSettings viewSettings = new ViewSettings();
                viewSettings.setUserId(tab_name);
                viewSettings.setLastUpdateDate("");
                viewSettings.setSyncDate("");

                table.insert(viewSettings);
            }

        } catch (ParseFailure e) {
            return 28378513;
        }

        // Every nonzero code has already returned above, so this is always 0.
        return result;
    }

    /**
     * Imports pending download directories. The index is read from the same-named directory under
     * MAIN, while the content is moved out of the directory on the given storage. Only resume rows
     * are written here through insertDownloadRecord, with no book rows. When several directories
     * fail, only the last failure code is returned.
     */
    private int importDirectories(ArrayList<File> directories, StorageLocation storageLocation) {
        int error = 0;

        for (int idx = 0; idx < directories.size(); idx++) {
            final String tdir = directories.get(idx).getName();
            // Each directory gets its own helper, handle and transaction, all opened and closed
            // within a single iteration.
            SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
            String error_value = "";
            String bookDirectory = StoragePaths.getFilePath(storageLocation, tdir);
            String bookShelfPath = StoragePaths.getFilePath(StorageLocation.MAIN, tdir);
            SQLiteDatabase db = null;

            boolean completed = false;
            int result = 0;
            try {
                db = helper.getWritableDatabase();
                completed = StorageUtils.beginTransaction(db);

                BookIndexParser bookIndex = openBookFile(bookShelfPath);
                // An index that cannot be decrypted or parsed gives a failure code. An index whose
                // format equals "DIVF", ignoring case, is passed over with result 0: nothing is
                // written and finishTransaction is never called.
                if (bookIndex == null) {
                    result = 28377873;
                } else if (StringUtils.equalsIgnoreCaseNonBlank(bookIndex.getBookInfo().getLanguage(), "DIVF") == false) {
                    result = insertDownloadRecord(db, bookIndex);
                    if (result == 0) {
                        String xml = buildBookInfo(storageLocation, bookIndex).toXml();
                        // The destination content path is kept in error_value so a failed move or
                        // verify can remove it.
                        error_value = ContentPaths.getContentFilePath(storageLocation,
                                bookIndex.getBookInfo().getUpdateDate(), tdir);

                        // unpackFile moves the content and then verifies it. On failure the partly
                        // written destination is deleted. Only on success is finishTransaction
                        // called, once files and rows are both in place.
                        result = unpackFile(bookDirectory, error_value, xml);
                        if (result != 0) {
                            AppUtils.deleteRecursive(error_value);
                        } else {
                            StorageUtils.finishTransaction(db, completed);
                        }
                    }
                }
            } finally {
                // Runs for every outcome: the transaction is ended, the handle is closed, and both
                // source directories are deleted, including after a failure or a skipped DIVF
                // index.
                StorageUtils.endTransaction(db, completed);
                if (db != null) {
                    db.close();
                }
                AppUtils.deleteRecursive(bookDirectory);
                AppUtils.deleteRecursive(bookShelfPath);
            }

            // A later failure overwrites an earlier code, and a success does not clear it.
            if (result != 0) {
                error = result;
            }

            // Counted even on failure, so progress always advances by one per directory.
            processed++;
        }

        return error;
    }

    /**
     * Imports complete books from the book shelf directory of the given storage. For each one it
     * runs importBook, then migrates its shelves, then moves the content to its new place. Each
     * directory runs in its own transaction, and the code of the last failing directory is
     * returned.
     */
    private int importBooks(ArrayList<File> books, StorageLocation storageLocation) {
        int error = 0;

        for (int idx = 0; idx < books.size(); idx++) {
            int result = 0;
            final String tdir = books.get(idx).getName();
            String bookShelfFilePath = "";
            SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
            // Source directory of the book, which is deleted in finally whatever the outcome.
            String bookShelfPath = StoragePaths.getBookShelfDir(storageLocation) + "/" + tdir;
            SQLiteDatabase db = null;

            boolean completed = false;

            try {
                db = helper.getWritableDatabase();
                completed = StorageUtils.beginTransaction(db);

                BookIndexParser bookIndex = openBookFile(bookShelfPath);
                if (bookIndex == null) {
                    // Same rules as importDirectories: an unreadable index is a failure, and a
                    // DIVF index is passed over with result 0 and no committed work.
                    result = 28377873;
                } else if (StringUtils.equalsIgnoreCaseNonBlank(bookIndex.getBookInfo().getLanguage(), "DIVF") == false) {
                    result = importBook(db, bookIndex, storageLocation);
                    if (result == 0) {
                        // Shelves are migrated only after all book rows succeed, inside the same
                        // transaction.
                        result = insertTitleRecords(db, bookIndex);
                        if (result == 0) {
                            String xml = buildBookInfo(storageLocation, bookIndex).toXml();
                            // The destination folder uses the same user id rule as importBook. For
                            // example, a sample book named dir1 goes under "#Samples"/dir1, and
                            // any other book goes under its update date.
                            bookShelfFilePath = ContentPaths.getBookShelfFilePath(storageLocation,
                                    (StringUtils.equalsIgnoreCaseNonBlank(bookIndex.getBookInfo().getLocked(),
                                            "true") ?
                                            "#Samples" : bookIndex.getBookInfo().getUpdateDate()),
                                    tdir);
                            // On move or verify failure the new folder is deleted.
                            // finishTransaction is called only after the content is verified.
                            result = unpackFile(bookShelfPath, bookShelfFilePath, xml);
                            if (result != 0) {
                                AppUtils.deleteRecursive(bookShelfFilePath);
                            } else {
                                StorageUtils.finishTransaction(db, completed);
                            }
                        }
                    }
                }
            } finally {
                StorageUtils.endTransaction(db, completed);
                if (db != null) {
                    db.close();
                }
                // Only the source folder is removed here. A book folder has no separate MAIN index
                // directory, unlike the pending case.
                AppUtils.deleteRecursive(bookShelfPath);
            }

            if (result != 0) {
                error = result;
            }

            processed++;
        }

        return error;
    }

    /**
     * Returns the subdirectories of the storage's book shelf directory that hold a book index.
     * Plain files and folders without an index are skipped. A missing or unreadable directory
     * makes listFiles return null, which gives an empty list.
     */
    private ArrayList<File> listBookDirs(StorageLocation storageLocation) {
        ArrayList<File> results = new ArrayList<>();
        File[] files =
                new File(StoragePaths.getBookShelfDir(storageLocation)).listFiles();

        if (files != null) {
            for (int idx = 0; idx < files.length; idx++) {
                if (files[idx].isDirectory() == false) {
                    continue;
                }

                if (isBookDirectory(files[idx].getPath()) == false) {
                    continue;
                }

                results.add(files[idx]);
            }
        }

        return results;
    }

    /**
     * Returns the MAIN temporary download directories that have matching downloaded content on the
     * given storage. The candidates are those that are directories, are not named "Font", and hold
     * a book index.
     */
    private ArrayList<File> listPendingDirs(StorageLocation storageLocation) {
        ArrayList<File> results = new ArrayList<>();

        File[] dirsMain =
                new File(StoragePaths.getTmpDownloadDir(StorageLocation.MAIN)).listFiles();
        File[] dirsSd =
                new File(StoragePaths.getTmpDownloadDir(storageLocation)).listFiles();

        // If either temporary directory cannot be listed, nothing is reported as pending.
        if (dirsMain != null && dirsSd != null) {
            for (int i = 0; i < dirsMain.length; i++) {
                if (dirsMain[i].isDirectory() == false) {
                    continue;
                }

                // The font download folder is matched ignoring case and left for the font step in
                // run.
                if (StringUtils.equalsIgnoreCaseNonBlank(dirsMain[i].getName(), "Font")) {
                    continue;
                }

                if (isBookDirectory(dirsMain[i].getPath()) == false) {
                    continue;
                }

                String name = dirsMain[i].getName();

                boolean pending = false;
                // Names are compared ignoring case, and only the first match is examined because
                // of the break.
                for (int j = 0; j < dirsSd.length; j++) {
                    if (StringUtils.equalsIgnoreCaseNonBlank(dirsSd[j].getName(), name)) {
                        File[] files = dirsSd[j].listFiles();
                        if (files != null) {
                            // For MAIN, both arrays list the same directory, so an entry matches
                            // itself and needs at least two files to count. For example, a folder
                            // holding only its index is not pending. On other storage, any file in
                            // the matching folder makes it pending.
                            if (storageLocation == StorageLocation.MAIN &&
                                    files.length > 1) {
                                pending = true;
                            } else if (storageLocation != StorageLocation.MAIN &&
                                    files.length > 0) {
                                pending = true;
                            }
                        }
                        break;
                    }
                }

                if (pending) {
                    results.add(dirsMain[i]);
                }
            }
        }

        return results;
    }

    /**
     * Writes the common book row only when none exists for the book key, so a book seen on both
     * storages or migrated twice is inserted once. An index of series that is not an integer
     * is stored as -1.
     */
    private int insertBookRecord(SQLiteDatabase database, BookIndexParser bookIndex) {
        try {
            BookCommonDao dao = new BookCommonDao(database);
            // The title getter supplies the book key used throughout the migration: the book id
            // here, and the key of the author links, entry and shelf relations.
            if (dao.findById(bookIndex.getBookInfo().getTitle()) == null) {
                ProfileRecord record = new ProfileRecord();
                record.setBookId(bookIndex.getBookInfo().getTitle());
                record.setBookTitle(bookIndex.getBookInfo().getDescription());
                record.setBookTitleKana(bookIndex.getBookInfo().getCategory());
                record.setBookTitleKanaColumn(bookIndex.getBookInfo().getVersion());
                record.setSeriesId(bookIndex.getBookInfo().getFileSize());
                record.setIndexOfSeries(StringUtils.parseIntOrMinusOne(bookIndex.getBookInfo().getSortOrder()));
                record.setDisplayAuthorName(bookIndex.getBookInfo().getOwnerId());
                // The same display author value is written to both author name columns.
                record.setDisplayAuthorName2(bookIndex.getBookInfo().getOwnerId());
                record.setPublisher(bookIndex.getBookInfo().getStatus());
                record.setBookDescription(bookIndex.getBookInfo().getCode());
                record.setShopLink(bookIndex.getBookInfo().getDetailUrl());
                // Columns without a source in the index are stored as empty strings.
                record.setUserReviewUrl("");
                record.setPurchaseUrl("");
                record.setPh2Category("");
                record.setBrand("");
                record.setIsbn("");
                record.setPrize("");

                dao.insert(record);
            }

        } catch (ParseFailure e) {
            return 28378385;
        }

        return 0;
    }

    /**
     * Keyed by the series id, so books of one series share one row, and the first book seen
     * supplies its fields.
     */
    private int insertVersionRecord(SQLiteDatabase database, BookIndexParser bookIndex) {
        try {
            SeriesTable table = new SeriesTable(database);
            // The series key comes from the same getter that insertBookRecord stores as the book's
            // series id, so the book row points at this row.
            if (table.findBySeriesId(bookIndex.getBookInfo().getFileSize()) == null) {
                ExtendedRequestParams xparams = new ExtendedRequestParams();
                xparams.setCover(bookIndex.getBookInfo().getFileSize());
                xparams.setFormat(bookIndex.getBookInfo().getIconUrl());
                xparams.setChecksum(bookIndex.getBookInfo().getThumbnailUrl());
                xparams.setSizeLabel(bookIndex.getBookInfo().getPublishDate());
                // Fields without a source are empty strings.
                xparams.setEdition("");
                xparams.setIsbn("");
                xparams.setPageCount("");

                table.insert(xparams);
            }

        } catch (ParseFailure e) {
            return 28378401;
        }

        return 0;
    }

    /**
     * Adds one book-to-author row per author of the index, skipping pairs that already exist. An
     * empty list writes nothing and succeeds.
     */
    private int insertLinkRecords(SQLiteDatabase database, BookIndexParser bookIndex) {
        try {
            List<DownloadItem> files = bookIndex.getBookInfo().getItems();

            // Items are walked in index order. Each item's file name serves as the author id, the
            // same key used by insertAssetRecords and insertSectionRecords.
            for (int idx = 0; idx < files.size(); idx++) {
                DownloadItem file = files.get(idx);

                BookAuthorDao dao = new BookAuthorDao(database);
                if (dao.findByBookAndAuthor(bookIndex.getBookInfo().getTitle(),
                        file.getFileName()) == null) {
                    SummaryRecord record = new SummaryRecord();
                    record.setBookId(bookIndex.getBookInfo().getTitle());
                    record.setAuthorId(file.getFileName());

                    dao.insert(record);
                }
            }
        } catch (ParseFailure e) {
            return 28378433;
        }

        return 0;
    }

    /**
     * Adds a row per author id, shared across books. The first book that lists an author decides
     * its name, kana and kana column.
     */
    private int insertAssetRecords(SQLiteDatabase database, BookIndexParser bookIndex) {
        try {
            List<DownloadItem> files = bookIndex.getBookInfo().getItems();

            // For each item, the author row is keyed by the item's file name.
            for (int idx = 0; idx < files.size(); idx++) {
                DownloadItem file = files.get(idx);

                AuthorTable table = new AuthorTable(database);
                // An existing author row is left unchanged, even if this book's index holds
                // different name or kana values.
                if (table.findById(file.getFileName()) == null) {
                    TextRecord record = new TextRecord();
                    record.setAuthorId(file.getFileName());
                    record.setAuthorName(file.getLocalPath());
                    record.setAuthorNameKana(file.getFileSize());
                    record.setAuthorNameKanaColumn(file.getHash());

                    table.insertAuthor(record);
                }
            }

        } catch (Exception e) {
            // AuthorTable throws its ParseFailure unchecked (@SneakyThrows); anything else goes on.
            if (e instanceof ParseFailure) {
                return 28378417;
            }
            throw e;
        }

        return 0;
    }

    /**
     * Adds one row per series id and author id pair, skipping pairs that already exist.
     */
    private int insertSectionRecords(SQLiteDatabase database, BookIndexParser bookIndex) {
        try {
            List<DownloadItem> files = bookIndex.getBookInfo().getItems();

            for (int idx = 0; idx < files.size(); idx++) {
                DownloadItem file = files.get(idx);

                SeriesAuthorTable table = new SeriesAuthorTable(database);
                // The pair is made of the book's series key and the item's file name, matching the
                // keys of the series and author rows.
                if (table.findBySeriesAndAuthor(bookIndex.getBookInfo().getFileSize(),
                        file.getFileName()) == null) {
                    RequestParams params = new RequestParams();
                    params.setToken(bookIndex.getBookInfo().getFileSize());
                    params.setTitle(file.getFileName());

                    table.insert(params);
                }
            }
        } catch (ParseFailure e) {
            return 28378449;
        }

        return 0;
    }

    /**
     * Copies the book's shelves from the StorageHelper database into list rows and list-book
     * relation rows for the book's user, where the user is the update date. Failures while reading
     * shelves are tolerated, but a write failure returns a code.
     */
    private int insertTitleRecords(SQLiteDatabase database, BookIndexParser bookIndex) {
        // Sample books, those whose freesheet reads "true" in any case, have no shelves to migrate.
        if (StringUtils.equalsIgnoreCaseNonBlank("true", bookIndex.getBookInfo().getLocked())) {
            return 0;
        }

        final String bookKey = bookIndex.getBookInfo().getTitle();
        final ArrayList<BookShelf> lists = new ArrayList<>();
        SQLiteOpenHelper helper = new StorageHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            final BookShelfRelationTable table = new BookShelfRelationTable(db);
            if (table.isTableReadable()) {
                final ArrayList<TextValue> textValues = table.selectByBookId(bookKey);

                for (int i = 0; i < textValues.size(); i ++) {
                    final TextValue textValue = textValues.get(i);
                    // Relation values containing "TITLE_LIST" or "AUTHOR_LIST_" are skipped, so a
                    // value such as "AUTHOR_LIST_12" never becomes a list. Any other value is
                    // treated as a shelf id.
                    if (textValue.getValue().contains("TITLE_LIST") ||
                            textValue.getValue().contains("AUTHOR_LIST_")) {
                        continue;
                    }

                    final BookShelfTable bookShelfTable = new BookShelfTable(db);

                    final String bookShelfId = textValues.get(i).getValue();

                    // A shelf id with no shelf row is dropped without error.
                    final BookShelf bookShelf = bookShelfTable.findByShelfId(bookShelfId);
                    if (bookShelf != null) {
                        lists.add(bookShelf);
                    }
                }
            }

        } catch (ParseFailure e) {
            // shelves collected before the failure are still migrated
        } finally {
            if (db != null) {
                db.close();
            }
        }

        try {
            MyListDao list_dao = new MyListDao(database);
            MyListRelDao rel_dao = new MyListRelDao(database);

            for (int idx = 0; idx < lists.size(); idx++) {
                // Names of 32 characters or more are cut to their first 32. For example, a
                // 40-character name keeps characters 0 to 31. Two shelves whose names share those
                // first 32 characters therefore merge into one list.
                String title = (lists.get(idx).getName().length() < 32 ?
                        lists.get(idx).getName() :
                        lists.get(idx).getName().substring(0, 32));
                // now (with milliseconds) and time come from the same instant. now becomes the
                // input date of a new list and the content input date of a new relation, and time
                // becomes the update date.
                Date date = new Date();
                String now;
                now = StorageUtils.formatDateTimeMillis(date);
                String time;
                time = StorageUtils.formatDateTime(date);

                // Lists are matched by user and truncated name. An existing list keeps its input
                // date and sort, and only its update date and sync date change.
                ReportRecord record = list_dao.findByUserAndName(bookIndex.getBookInfo().getUpdateDate(), title);

                if (record == null) {
                    record = new ReportRecord();
                    record.setInputDate(now);
                    record.setUserId(bookIndex.getBookInfo().getUpdateDate());
                    record.setListName(title);
                    record.setSort(lists.get(idx).getCount());
                    record.setDeleteFlag(ChoiceFlag.NO.getCode());
                    record.setUpdateDate(time);
                    record.setSyncDate("");
                    list_dao.insert(record);
                } else {
                    record.setUpdateDate(time);
                    record.setSyncDate("");
                    list_dao.update(record);
                }

                // The relation key uses the list's stored input date, which for a reused list is
                // its original date rather than now. A book already on the list is not added
                // again.
                if (rel_dao.findByKey(record.getInputDate(),
                        bookIndex.getBookInfo().getUpdateDate(), bookIndex.getBookInfo().getTitle()) == null) {
                    AddressRecord rel_record = new AddressRecord();
                    rel_record.setInputDate(record.getInputDate());
                    rel_record.setUserId(bookIndex.getBookInfo().getUpdateDate());
                    rel_record.setBookId(bookIndex.getBookInfo().getTitle());
                    rel_record.setDeleteFlag(ChoiceFlag.NO.getCode());
                    rel_record.setContentInputDate(now);
                    rel_record.setSyncDate("");
                    rel_dao.insert(rel_record);
                }
            }

        } catch (ParseFailure e) {
            return 28378497;
        }

        return 0;
    }

    /**
     * Copies the book's reading position from the StorageHelper database into a resume row. Sample
     * books, books with no position, an unreadable table and a read failure all return 0 without
     * writing anything. Only a failure while inserting gives an error code.
     */
    private int insertDownloadRecord(SQLiteDatabase database, BookIndexParser bookIndex) {
        if (StringUtils.equalsIgnoreCaseNonBlank("true", bookIndex.getBookInfo().getLocked())) {
            return 0;
        }

        final String bookKey = bookIndex.getBookInfo().getTitle();
        SQLiteOpenHelper helper = new StorageHelper(context);
        SQLiteDatabase db = null;
        Resume resume;
        try {
            db = helper.getReadableDatabase();
            final ResumeTable table = new ResumeTable(db);
            if (table.isTableReadable() == false) {
                resume = null;
            } else {
                resume = table.findByBookId(bookKey);
            }

        } catch (ParseFailure e) {
            resume = null;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        if (resume != null) {
            try {
                ResumeDao dao = new ResumeDao(database);
                // Keyed by the old record's name as the user and its id as the book, so a position
                // already migrated is not duplicated.
                if (dao.findByUserAndBook(resume.getName(), resume.getId()) == null) {
                    MetricRecord record = new MetricRecord();
                    record.setBookId(resume.getId());
                    record.setUserId(resume.getName());
                    record.setContentModifiedDate(resume.getDate());
                    record.setDeviceId(resume.getPath());
                    // The old page number is shifted down by one, so page 1 becomes 0 and page 5
                    // becomes 4. The offset and chapter are copied unchanged.
                    record.setContentDataNo(resume.getPage() - 1);
                    record.setContentSaveByte(resume.getOffset());
                    record.setTotalSaveByte(resume.getChapter());

                    dao.insert(record);
                }

            } catch (ParseFailure e) {
                return 28378529;
            }
        }

        return 0;
    }

    /**
     * Creates the per-user entry for the book if none exists. Every migrated entry is marked
     * downloaded on the given storage. A data set size that is not an integer is stored as -1.
     */
    private int insertBookEntry(SQLiteDatabase database, BookIndexParser bookIndex, Book book, StorageLocation storageLocation) {
        try {
            String tab_name;
            if (StringUtils.equalsIgnoreCaseNonBlank("true", bookIndex.getBookInfo().getLocked())) {
                tab_name = "#Samples";
            } else {
                tab_name = bookIndex.getBookInfo().getUpdateDate();
            }
            BookContentDao dao = new BookContentDao(database);
            // The lookup uses the same user id rule as importBook, so sample books are stored
            // under "#Samples".
            if (dao.findEntry(tab_name, bookIndex.getBookInfo().getTitle()) == null) {
                PolicyForm record = new PolicyForm();
                record.setUserId(tab_name);
                record.setBookId(bookIndex.getBookInfo().getTitle());
                record.setPurchaseDate(bookIndex.getBookInfo().getPageCount());
                record.setDownloadDate(bookIndex.getBookInfo().getCoverUrl());
                record.setDeviceId(bookIndex.getBookInfo().getTag());
                record.setBrowseLimitDate(bookIndex.getBookInfo().getPrice());
                record.setBrowseExpiredFlag(PaidFlag.NO.getCode());
                record.setFormat(bookIndex.getBookInfo().getLanguage());
                record.setViewer(bookIndex.getBookInfo().getPreviewUrl());
                record.setDeviceType(bookIndex.getBookInfo().getDeviceType());
                record.setCategory(bookIndex.getBookInfo().getSeries());
                record.setDataSetSize(StringUtils.parseIntOrMinusOne(bookIndex.getBookInfo().getEnabled()));
                // Both flags use the same case-insensitive "true" test. For example, a locked
                // value of "True" gives a free sheet of YES, and a purchased value of "no" gives a
                // backup of NO.
                record.setFreeSheet((StringUtils.equalsIgnoreCaseNonBlank("true", bookIndex.getBookInfo().getLocked()) ?
                        PurchaseFlag.YES : PurchaseFlag.NO).getValue());
                record.setBackup((StringUtils.equalsIgnoreCaseNonBlank("true", bookIndex.getBookInfo().getPurchased()) ?
                        ConfirmFlag.YES : ConfirmFlag.NO).getCode());
                record.setContentModifiedDate(bookIndex.getBookInfo().getParentId());
                record.setPeriodicalFlag(YesNo.NO.getValue());
                record.setPeriodicalId("");
                record.setDownloadLimitDate("");
                record.setDownloadExpiredFlag(PaidFlag.NO.getCode());
                record.setState(DownloadStatus.DOWNLOADED.getCode());
                record.setSaveFlag(storageLocation.getValue());
                record.setThumbnailUrl("");
                record.setDownloadUrl("");
                record.setDeleteDate("");
                // The last-read date comes from the old book row when importBook found one. Mode 2
                // always passes null, which gives an empty date.
                if (book != null) {
                    record.setLastReadDate(book.getText());
                } else {
                    record.setLastReadDate("");
                }

                dao.insertEntry(record);
            }

        } catch (ParseFailure e) {
            return 28378465;
        }

        return 0;
    }

    /**
     * Moves src_directory to dst_directory and then checks the index there against the expected
     * XML. A failed move returns a code without verifying. Otherwise verifyIndex's code is
     * returned, and the caller deletes the destination if it is nonzero.
     */
    private int unpackFile(String src_directory, String dst_directory, String content) {
        if (AppUtils.moveDirectory(src_directory, dst_directory) == false) {
            return 28377874;
        }

        return new app.book.font.BookIndexParser(dst_directory).verifyIndex(content);
    }

    public int getProcessed() {
        return processed;
    }

    /**
     * The mode is stored before the running check. A thread can start only once, so calling this
     * again after the task has finished passes the check and reaches start(), which Thread rejects
     * with IllegalThreadStateException.
     */
    public int startTask(int mode) {
        this.mode = mode;

        if (this.isRunning()) {
            return 28377089;
        }

        this.start();
        return 0;
    }

    public int getStage() {
        return stage;
    }

    public int getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // settings, fonts and books on both storages
                stage = 2;
                int settingsResult;
                // Settings are copied only when loadSettings returns 0. The result of save then
                // replaces settingsResult, so a save failure is reported the same way as a load
                // failure.
                try {
                    ActivationSettings settingsFile = new ActivationSettings();
                    settingsResult = settingsFile.loadSettings();
                    if (settingsResult == 0) {
                        Settings2 settings = Settings2.getInstance();
                        settings.clear();
                        settings.setUserId(settingsFile.getUserId());
                        settings.setAppPassword(settingsFile.getAppPassword());
                        // The legacy device id is kept as its parts; getDeviceKey joins them again.
                        settings.setImei(settingsFile.getDeviceIdPrefix());
                        settings.setImsi(settingsFile.getDeviceIdMiddle());
                        settings.setMacAddress(settingsFile.getDeviceIdSuffix());
                        settings.setVersion(settingsFile.getLastUpdateVersion());
                        settings.setRegistState(settingsFile.getActivationStatus());
                        settings.setRegistGuide(settingsFile.getTerminalRegistrationDisplay());
                        settings.setFontGuide(settingsFile.getFondConfirmDisplay());
                        settings.setSave(settingsFile.getSaveFlag());
                        settings.setThumbnailDisplay(settingsFile.getListMode());
                        settingsResult = settings.save();
                    }
                } finally {
                    // The legacy settings file is deleted in finally, even when load or save
                    // throws.
                    ActivationSettings.hasSettingsFile();
                }

                // error starts as a fixed code when the settings step failed and as 0 otherwise.
                // Later steps OR their flags into it, so bits from several failed steps add up.
                int error;
                if (settingsResult != 0) {
                    HistoryStore.recordError(context, settingsResult, null);
                    error = 28377345;
                } else {
                    error = 0;
                }

                // This directory is both the source of the font files and what the finally block
                // deletes, so the downloaded fonts are removed whether the import succeeded or
                // not.
                String fontDir = StoragePaths.getFontEbookDir();
                int fontResult;
                try {
                    FontListParser parser = new FontListParser(0);
                    // No font list at all counts as success. A list that exists but decrypts to
                    // nothing is an error.
                    if (parser.isWritable() == false) {
                        fontResult = 0;
                    } else {
                        String fontListPath = parser.getDecryptedPath();
                        if (StringUtils.isBlank(fontListPath)) {
                            fontResult = 28377617;
                        } else {
                            fontResult = parser.parse(fontListPath);
                            if (fontResult == 0) {
                                parser.isFile();
                                String xml = buildBookMeta(parser).toXml();
                                // The group's app version names both the destination font folder
                                // and the FontInfoParser used to check it.
                                String fontName = parser.getFontGroup().getAppVersion();
                                String fontPath = ContentPaths.getFontsPath(fontName);
                                fontResult = importFonts(fontDir, fontPath, parser);
                                // Because of the short-circuit, verifyFontInfo runs only when
                                // importFonts succeeded, and its result replaces fontResult.
                                // Either failure removes the partly written destination.
                                if (fontResult != 0 || (fontResult = new FontInfoParser(fontName).verifyFontInfo(xml)) != 0) {
                                    AppUtils.deleteRecursive(fontPath);
                                }
                            }
                        }
                    }
                } finally {
                    AppUtils.deleteRecursive(fontDir);
                }
                // The failing code goes into history, and only a flag is added to error.
                if (fontResult != 0) {
                    HistoryStore.recordError(context, fontResult, null);
                    error |= 0x1b10102;
                }

                // All four lists are built before any import, so total is fixed before stage
                // becomes 3 and the imports never change it.
                ArrayList<File> mainBooks = listBookDirs(StorageLocation.MAIN);
                ArrayList<File> mainPending = listPendingDirs(StorageLocation.MAIN);
                ArrayList<File> sdBooks = listBookDirs(StorageLocation.SD);
                ArrayList<File> sdPending = listPendingDirs(StorageLocation.SD);
                int size = mainBooks.size();
                int mainTotal = mainPending.size() + size;
                int withSdBooks = sdBooks.size() + mainTotal;
                // For example, 3 main books, 1 main pending, 2 SD books and 0 SD pending give
                // total 3 + 1 + 2 + 0 = 6.
                total = sdPending.size() + withSdBooks;
                stage = 3;

                // The four imports run in a fixed order and do not stop each other. Each failure
                // is written to history and ORs the same flag into error, so result does not show
                // which list failed.
                int mainBooksResult = importBooks(mainBooks, StorageLocation.MAIN);
                if (mainBooksResult != 0) {
                    HistoryStore.recordError(context, mainBooksResult, null);
                    error |= 0x1b10104;
                }
                int mainPendingResult = importDirectories(mainPending, StorageLocation.MAIN);
                if (mainPendingResult != 0) {
                    HistoryStore.recordError(context, mainPendingResult, null);
                    error |= 0x1b10104;
                }
                int sdBooksResult = importBooks(sdBooks, StorageLocation.SD);
                if (sdBooksResult != 0) {
                    HistoryStore.recordError(context, sdBooksResult, null);
                    error |= 0x1b10104;
                }
                int sdPendingResult = importDirectories(sdPending, StorageLocation.SD);
                if (sdPendingResult != 0) {
                    HistoryStore.recordError(context, sdPendingResult, null);
                    error |= 0x1b10104;
                }

                // Once the imports finish, the document and temporary directories on both storages
                // and the thumbnail directory are removed, whatever the results.
                AppUtils.deleteRecursive(StoragePaths.getDocumentsDir(StorageLocation.MAIN));
                AppUtils.deleteRecursive(StoragePaths.getDocumentsDir(StorageLocation.SD));
                AppUtils.deleteRecursive(StoragePaths.getTmpDir(StorageLocation.MAIN));
                AppUtils.deleteRecursive(StoragePaths.getTmpDir(StorageLocation.SD));
                AppUtils.deleteRecursive(StoragePaths.getThumbnailDir());
                result = error;
                stage = error == 0 ? 5 : 6;
                break;
            }
            case 1: {
                // books on the SD card only
                stage = 2;
                // Same listing as mode 0, limited to SD storage, with no settings or font step.
                ArrayList<File> books = listBookDirs(StorageLocation.SD);
                ArrayList<File> pending = listPendingDirs(StorageLocation.SD);
                int size = books.size();
                total = pending.size() + size;
                stage = 3;

                int booksResult = importBooks(books, StorageLocation.SD);
                int error;
                if (booksResult != 0) {
                    HistoryStore.recordError(context, booksResult, null);
                    // A book failure sets error to a fixed code, and a pending failure then ORs a
                    // flag into it, so both failures together give a combined value.
                    error = 28377348;
                } else {
                    error = 0;
                }
                int pendingResult = importDirectories(pending, StorageLocation.SD);
                if (pendingResult != 0) {
                    HistoryStore.recordError(context, pendingResult, null);
                    error |= 0x1b10104;
                }

                // Only SD directories are cleaned, and the MAIN thumbnail directory is not
                // touched.
                AppUtils.deleteRecursive(StoragePaths.getDocumentsDir(StorageLocation.SD));
                AppUtils.deleteRecursive(StoragePaths.getTmpDir(StorageLocation.SD));
                result = error;
                stage = 5;
                if (error == 0) {
                    stage = 5;
                } else {
                    stage = 6;
                }
                break;
            }
            case 2: {
                // sample books preinstalled in the system partition
                int error = 28377348;
                stage = 2;
                ArrayList<File> dirs = new ArrayList<>();
                // Preset book folders are read from a fixed directory under the system root. A
                // missing directory lists as null and leaves dirs empty.
                File[] files = new File(Environment.getRootDirectory() + "/etc/jp.shosai.dbooks/content").listFiles();
                if (files != null) {
                    for (int idx = 0; idx < files.length; idx++) {
                        if (files[idx].isDirectory() && isBookDirectory(files[idx].getPath())) {
                            dirs.add(files[idx]);
                        }
                    }
                }
                total = dirs.size();
                stage = 3;

                for (int idx = 0; idx < dirs.size(); idx++) {
                    String name = dirs.get(idx).getName();
                    String contentPath = "";
                    SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
                    String presetPath = Environment.getRootDirectory() + "/etc/jp.shosai.dbooks/content" + "/" + name;
                    SQLiteDatabase database = null;
                    boolean completed = false;
                    int bookResult = 0;
                    try {
                        database = helper.getWritableDatabase();
                        completed = StorageUtils.beginTransaction(database);

                        BookIndexParser bookIndex = openBookFile(presetPath);
                        if (bookIndex == null) {
                            bookResult = 28377873;
                        } else {
                            // Runs the same row steps as importBook except the sync-state and
                            // user-state rows, and migrates no shelves and no resume. The entry
                            // gets a null book, which means an empty last-read date, and is saved
                            // as SD storage.
                            bookResult = insertBookRecord(database, bookIndex);
                            if (bookResult == 0) {
                                bookResult = insertVersionRecord(database, bookIndex);
                                if (bookResult == 0) {
                                    bookResult = insertAssetRecords(database, bookIndex);
                                    if (bookResult == 0) {
                                        bookResult = insertLinkRecords(database, bookIndex);
                                        if (bookResult == 0) {
                                            bookResult = insertSectionRecords(database, bookIndex);
                                            if (bookResult == 0) {
                                                bookResult = insertBookEntry(database, bookIndex, null, StorageLocation.SD);
                                            }
                                        }
                                    }
                                }
                            }

                            if (bookResult == 0) {
                                String xml = buildBookInfo(StorageLocation.SD, bookIndex).toXml();
                                // Preset books always go under "#Samples" on SD storage, whatever
                                // their index says.
                                contentPath = ContentPaths.getBookShelfFilePath(StorageLocation.SD, "#Samples", name);
                                // The preset folder is copied rather than moved, so the source in
                                // the system partition stays as it is. A failed copy deletes
                                // whatever part of the destination was written.
                                if (AppUtils.copyDirectory(presetPath, contentPath) == false) {
                                    AppUtils.deleteRecursive(contentPath);
                                    bookResult = 28377874;
                                } else {
                                    bookResult = new app.book.font.BookIndexParser(contentPath).verifyIndex(xml);
                                    if (bookResult != 0) {
                                        AppUtils.deleteRecursive(contentPath);
                                    } else {
                                        StorageUtils.finishTransaction(database, completed);
                                    }
                                }
                            }
                        }
                    } finally {
                        StorageUtils.endTransaction(database, completed);
                        if (database != null) {
                            database.close();
                        }
                    }

                    // Only fully verified books count toward succeeded. Failed ones still advance
                    // processed.
                    if (bookResult == 0) {
                        succeeded++;
                    }
                    processed++;
                }

                int noneImported;
                // For example, 3 presets with 1 success give result 0 and stage 5. With no preset
                // folders, succeeded stays 0, so the failure is recorded and stage becomes 6.
                if (succeeded == 0) {
                    noneImported = 28377874;
                } else {
                    noneImported = 0;
                }
                if (noneImported != 0) {
                    HistoryStore.recordError(context, noneImported, null);
                } else {
                    error = 0;
                }
                result = error;
                stage = error == 0 ? 5 : 6;
                break;
            }
        }
    }

    /**
     * StoragePaths is initialized with the context before any path is built. total, processed and
     * succeeded start at their default of 0.
     */
    public BookMigrationTask(Context context) {
        StoragePaths.initialize(context);
        this.context = context;

        stage = 0;
        result = 0;
        mode = 0;
    }

    public boolean isRunning() {
        // NEW means not yet started, and TERMINATED means finished. Only RUNNABLE, BLOCKED,
        // WAITING and TIMED_WAITING count as running.
        Thread.State state = getState();

        if (state.equals(Thread.State.NEW)) {
            return false;
        }

        return !state.equals(Thread.State.TERMINATED);
    }

    /**
     * The pass of each font file is left empty in the written font index.
     */
    private FontListWriter buildBookMeta(FontListParser parser) {
        FontListWriter writer = new FontListWriter();
        writer.setUrl("");
        // Group id and group name come from the parsed group's app version and base url. Each
        // entry's name, url and checksum become a font's id, font name and size.
        writer.setGroupId(parser.getFontGroup().getAppVersion());
        writer.setGroupName(parser.getFontGroup().getBaseUrl());

        List<ConfigEntry> entries = parser.getFontGroup().getEntries();
        for (int idx = 0; idx < entries.size(); idx++) {
            ConfigEntry entry = entries.get(idx);
            FontFile file = new FontFile();
            file.setId(entry.getName());
            file.setFontName(entry.getUrl());
            file.setSize(entry.getChecksum());
            file.setPass("");
            writer.addFont(file);
        }

        return writer;
    }

    /**
     * Imports fonts in one of two ways. If none of the listed font files exists under the font
     * download directory, files saved under a prefixed name are renamed back and the whole
     * directory is moved to dstDirectory. Otherwise each listed file is decrypted from
     * srcDirectory into dstDirectory, after a free-space check on MAIN. run passes that same
     * download directory as srcDirectory.
     */
    private int importFonts(String srcDirectory, String dstDirectory, FontListParser parser) {
        List<ConfigEntry> entries = parser.getFontGroup().getEntries();
        int error = 0;
        boolean hasFontFile = false;
        for (int idx = 0; idx < entries.size(); idx++) {
            // The loop stops at the first listed file that exists. hasFontFile is therefore true
            // exactly when at least one entry is present, and it stays false for an empty list.
            hasFontFile = AppUtils.fileExists(StoragePaths.getFontEbookDir() + "/" + entries.get(idx).getUrl());
            if (hasFontFile) {
                break;
            }
        }

        if (hasFontFile == false) {
            List<ConfigEntry> files = parser.getFontGroup().getEntries();
            for (int idx = 0; idx < files.size(); idx++) {
                String fileName = files.get(idx).getUrl();
                String filePath = srcDirectory + "/" + fileName;

                // restore files stored under a "__" or "_" prefix
                File doublePrefixed = new File(srcDirectory + "/__" + fileName);
                // "__" is tried before "_". A failed rename stops the loop with a code, and files
                // with neither prefix are left as they are.
                if (doublePrefixed.isFile() && doublePrefixed.renameTo(new File(filePath)) == false) {
                    error = 28377620;
                    break;
                }
                File prefixed = new File(srcDirectory + "/_" + fileName);
                if (prefixed.isFile() && prefixed.renameTo(new File(filePath)) == false) {
                    error = 28377620;
                    break;
                }
            }
            if (error != 0) {
                return error;
            }
            // The directory is moved whole, so files that are not listed go along as well.
            if (AppUtils.moveDirectory(srcDirectory, dstDirectory) == false) {
                return 28377621;
            }
            return error;
        }

        List<ConfigEntry> files = parser.getFontGroup().getEntries();
        int totalSize = 0;
        for (int idx = 0; idx < files.size(); idx++) {
            // Each checksum is read as a byte count. For example, "1000" and "2500" give 3500. A
            // value that is not an integer throws NumberFormatException, which nothing here
            // catches.
            totalSize += Integer.parseInt(files.get(idx).getChecksum());
        }
        if (StorageChecker.hasSpaceAvailable(StorageLocation.MAIN, totalSize) == false) {
            return 28377618;
        }

        BookDownloadTask task = new BookDownloadTask(context);
        int copyResult = 0;
        for (int idx = 0; idx < files.size(); idx++) {
            // The first failing file returns a code, leaving files already written. run then
            // deletes the destination. With an empty list, the method returns 0.
            copyResult = task.decryptFile(dstDirectory, srcDirectory, files.get(idx).getUrl());
            if (copyResult != 0) {
                return 28377619;
            }
        }
        return copyResult;
    }

    /**
     * Builds the book XML that unpackFile and the preset path verify against. It uses the same
     * field mapping as insertBookRecord, insertVersionRecord and insertAssetRecords, but keeps the
     * sort order and data set size as the raw strings, not parsed integers.
     */
    private BookXmlWriter buildBookInfo(StorageLocation storageLocation, BookIndexParser bookIndex) {
        BookXmlWriter writer = new BookXmlWriter();
        writer.setBookId(bookIndex.getBookInfo().getTitle());
        writer.setBookTitle(bookIndex.getBookInfo().getDescription());
        writer.setBookTitleKana(bookIndex.getBookInfo().getCategory());
        writer.setBookTitleKanaColumn(bookIndex.getBookInfo().getVersion());
        writer.setSeriesId(bookIndex.getBookInfo().getFileSize());
        writer.setIndexOfSeries(bookIndex.getBookInfo().getSortOrder());
        writer.setSeriesName(bookIndex.getBookInfo().getIconUrl());
        writer.setSeriesNameKana(bookIndex.getBookInfo().getThumbnailUrl());
        writer.setSeriesNameKanaColumn(bookIndex.getBookInfo().getPublishDate());
        writer.setSeriesDescription(bookIndex.getBookInfo().getGenre());

        List<DownloadItem> files = bookIndex.getBookInfo().getItems();
        for (int idx = 0; idx < files.size(); idx++) {
            DownloadItem file = files.get(idx);
            Author author = new Author();
            author.setAuthorId(file.getFileName());
            author.setAuthorName(file.getLocalPath());
            author.setAuthorKana(file.getFileSize());
            author.setAuthorKanaColumn(file.getHash());
            writer.addAuthor(author);
        }

        writer.setDisplayAuthors(bookIndex.getBookInfo().getOwnerId());
        writer.setPublisher(bookIndex.getBookInfo().getStatus());
        writer.setBookDescription(bookIndex.getBookInfo().getCode());
        writer.setShopLink(bookIndex.getBookInfo().getDetailUrl());
        writer.setUserReviewUrl("");
        writer.setPurchaseUrl("");
        writer.setPh2Category("");
        writer.setBrand("");
        writer.setIsbn("");
        writer.setPrize("");
        writer.setPurchaseDate(bookIndex.getBookInfo().getPageCount());
        writer.setDownloadDate(bookIndex.getBookInfo().getCoverUrl());
        writer.setUserId(bookIndex.getBookInfo().getUpdateDate());
        writer.setDeviceId(bookIndex.getBookInfo().getTag());
        writer.setBrowseLimitDate(bookIndex.getBookInfo().getPrice());
        writer.setFormat(bookIndex.getBookInfo().getLanguage());
        writer.setViewer(bookIndex.getBookInfo().getPreviewUrl());
        writer.setDeviceType(bookIndex.getBookInfo().getDeviceType());
        writer.setCategory(bookIndex.getBookInfo().getSeries());
        writer.setDataSetSize(bookIndex.getBookInfo().getEnabled());
        writer.setFreesheet(bookIndex.getBookInfo().getLocked());
        writer.setBackup(bookIndex.getBookInfo().getPurchased());
        writer.setContentsModifiedDate(bookIndex.getBookInfo().getParentId());
        // Fixed values cover fields the old index does not carry.
        writer.setPeriodicalFlag("false");
        writer.setPeriodicalId("");
        writer.setPeriodicalTitle("");
        writer.setDownloadLimitDate("");
        writer.setLastUrl("");
        writer.setShowAlertGoBackSafari("true");
        writer.setIsBrowseExpired(bookIndex.getBookInfo().getRank());

        // The legacy hash file path is relative to the root of the book's storage. It is recorded
        // only if the file exists. DIVF2 hash files sit under "/dvc/full2400/", e.g. "c.bin" gives
        // ".../dvc/full2400/c.bin".
        String coverPath = (storageLocation == StorageLocation.MAIN ? AppUtils.getDataDirectory() : AppUtils.getExternalStoragePath())
                + bookIndex.getBookInfo().getNote();
        File coverFile = new File(coverPath);
        if (coverFile.isFile()) {
            String bookShelfFilePath = ContentPaths.getBookShelfFilePath(storageLocation,
                    bookIndex.getBookInfo().getUpdateDate(), bookIndex.getBookInfo().getTitle());
            boolean divided = StringUtils.equalsIgnoreCaseNonBlank(bookIndex.getBookInfo().getLanguage(), "DIVF2");
            writer.setHashFilePath(AppUtils.toRelativePath(storageLocation,
                    bookShelfFilePath + (divided ? "/dvc/full2400/" : "/") + coverFile.getName()));
        }
        writer.setContentHash(bookIndex.getBookInfo().getExtra());
        return writer;
    }

    private BookIndexParser openBookFile(String path) {
        // Returns null when the index cannot be decrypted to a path or when parse returns nonzero.
        // Callers treat null as an unreadable book.
        BookIndexParser bookIndex = new BookIndexParser(path);
        String indexFilePath = bookIndex.getDecryptedIndexPath();
        if (StringUtils.isBlank(indexFilePath)) {
            return null;
        }
        if (bookIndex.parse(indexFilePath) != 0) {
            return null;
        }
        return bookIndex;
    }

    /**
     * A directory counts as a book when the parser finds an index in it. No parsing happens at
     * this point.
     */
    private boolean isBookDirectory(String path) {
        return new BookIndexParser(path).exists();
    }
}
