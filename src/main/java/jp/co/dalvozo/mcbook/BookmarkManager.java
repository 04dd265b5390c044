/*
 * Keeps bookmarks and the last-read position of a book in step between the local provider
 * (BookmarkDao) and a DatabaseStore session that every call opens with stoId. Bookmarks go to the
 * store as Highlight entries and the last position as a Memo item, both tagged with the text
 * "MCBook". Reading converts those records back into Bookmark objects, recomputes stale
 * percentages and sorts the list. A registration date parsed with the millisecond format is the
 * key that matches a Bookmark to its stored row. The static colorIndex, shared across calls, hands
 * out colours in rotation to upgraded bookmarks.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.book.local.Highlight;
import app.book.local.Memo;
import app.mylist.sync.DatabaseStore;
import jp.co.dalvozo.mcbook.preferences.Bookmark;
import jp.co.dalvozo.mcbook.provider.BookmarkDao;
import jp.co.dalvozo.mcbook.provider.McBookDatabase;

/**
 *
 * しおりを管理するための、静的クラス
 *
 */
class BookmarkManager {

    /**
     * 既定の位置をしおりに登録する
     */
    public static boolean insertDefaultBookmark(Context context, String stoId, String bookId) {
        // Calls BookmarkDao.hasLastPosition, then stores a Memo with offset 0 and the "MCBook" tag
        // as the default last position. Returns true only when saveItem hands back a record.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        BookmarkDao.hasLastPosition(context, bookId);

        Memo data = new Memo();
        data.setBookId("0");

        data.setOffset(0000);
        data.setText("MCBook");

        Memo result = db.saveItem(data);

        if (result != null) {
            return true;
        }

        return false;
    }


    /**
     * しおりーを登録する
     */
    public static boolean saveBookmark(Context context, String stoId, String bookId, String subbookId, Bookmark item) {
        // Saves the bookmark in the provider first, then adds a Highlight carrying its position as
        // status, its percent as page number and its colour. Returns false only when addEntry
        // returns null.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        BookmarkDao.saveBookmark(context, bookId, subbookId, item);

        Highlight data = new Highlight();
        data.setStatus(String.valueOf(item.getPosition()));
        data.setPageNo(item.getPercentPosition());
        data.setColor(item.getColor());
        data.setText("MCBook");

        Highlight result = db.addEntry(data);

        if (result == null) {
            return false;
        } else {
            // Dates read back from the returned entry are written into item, which gives the
            // caller the registration date that findRow later matches on. A parse failure leaves
            // them unchanged and still returns true.
            try {
                item.setUpdateDate(FormatUtils.dateTimeFormat.parse(result.getStatusText()));
                item.setRegistrationDate(FormatUtils.dateTimeMillisFormat.parse(result.getBookId()));
            } catch (ParseException e) {
            }
        }

        return true;
    }

    /**
     * しおりーを登録する
     */
    public static boolean insertBookmark(Context context, String stoId, String bookId, String subbookId, int pages, Bookmark item) {
        // Records item as the provider's last position, then stores a Memo with the position as
        // book id and FormatUtils.toPercent(position, pages), truncated to int, as offset. Returns
        // true only when saveItem returns a record.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        BookmarkDao.saveLastPosition(context, bookId, subbookId, item);

        Memo data = new Memo();
        data.setBookId(String.valueOf(item.getPosition()));

        data.setOffset((int) FormatUtils.toPercent(item.getPosition(), pages));
        data.setText("MCBook");

        Memo result = db.saveItem(data);

        if (result != null) {
            return true;
        }

        return false;
    }

    /**
     * しおりーを削除する
     */
    public static boolean deleteBookmark(Context context, String stoId, String bookId, String subbookId, Bookmark item) {
        // The provider delete runs before the store lookup, so it happens even when the method
        // then returns false because no row has a matching registration date.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        BookmarkDao.deleteBookmark(context, bookId, subbookId, item);

        // ProviderのIDを検索して削除を実行する
        Highlight record = findRow(context, stoId, item);

        if (record == null) {
            return false;
        }

        Highlight result = db.updateEntry(record);

        return result != null;
    }

    /**
     * しおりーを再設定する
     */
    public static int syncBookmarks(Context context, String stoId, String bookId, boolean resetLastpos) {
        // Clears the provider's bookmarks for bookId, then passes each non-null store entry to
        // updateEntry and counts the non-null results. With resetLastpos the default last position
        // is written first and adds one on success, so a null load leaves the count at 0 or 1.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        // Providerのしおり情報を一旦消す
        BookmarkDao.deleteBookmarks(context, bookId, resetLastpos);

        // MyListのデータを再登録する
        int countValues = 0;
        if (resetLastpos && insertDefaultBookmark(context, stoId, bookId)) {
            ++countValues;
        }

        ArrayList<Highlight> result = db.loadEntries();

        if (result != null) {

            for (int index = 0; index < result.size(); ++index) {
                Highlight item = result.get(index);
                if (item == null) {
                    continue;
                }

                Highlight ret = db.updateEntry(item);
                if (ret != null) {
                    ++countValues;
                }
            }
        }

        return countValues;
    }

    /**
     * Refreshes the percentage of "MCBook"-tagged rows and replaces elements of data in place, so
     * the caller's list holds the store's returned records. Returns -1 for a null list, otherwise
     * the count of replaced rows.
     */
    private static int updateRowValues(ArrayList<Highlight> data, Context context, String stoId, int pages, boolean resetLastpos) {

        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        if (data == null) {
            return -1;
        }

        int countValues = 0;
        for (int index = 0; index < data.size(); ++index) {

            Highlight item = data.get(index);
            if (item == null) {
                continue;
            }

            if (!TextUtils.equals(item.getPage(), "MCBook")) {
                continue;
            }

            // Unparseable text defaults to 0, which passes the non-negative check below.
            int pos = FormatUtils.parseIntOrDefault(item.getText(), 0);
            if (pos < 0) {
                continue;
            }

            // リセット時、または位置が閾値を超える場合に割合を再計算する
            if (resetLastpos || pos > 21474836) {

                // Example: with resetLastpos false, a row at position 100 is skipped while one at
                // 30000000 is recomputed. A row whose style already equals the new percent is left
                // as it is.
                int percent = (int) FormatUtils.toPercent(pos, pages);
                if (item.getStyle() == percent) {
                    continue;
                }

                item.setPageNo(percent);

                Highlight oldItem = db.deleteEntry(item);

                if (oldItem != null) {
                    data.set(index, oldItem);
                    ++countValues;
                }
            }
        }

        return countValues;
    }

    /**
     * しおりーを検索する
     */
    private static Highlight findRow(Context context, String stoId, Bookmark item) {
        // Returns the first store entry whose book id, parsed with the millisecond format, equals
        // item's registration date. Rows that fail to parse are skipped, and so are null rows,
        // through the caught exception. Returns null when nothing matches or the load returns
        // null.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        // しおりを読み込む
        ArrayList<Highlight> rows = db.loadEntries();

        if (rows != null) {

            // しおりを検索する
            for (int i = 0; i < rows.size(); ++i) {

                Highlight row = rows.get(i);

                try {
                    Date toppriority = FormatUtils.dateTimeMillisFormat.parse(row.getBookId());
                    if (toppriority.equals(item.getRegistrationDate())) {
                        return row;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }

        return null;
    }

    /**
     * Converts the last-position Memo using a fixed colour and an empty label. Position defaults
     * to 0 when unparseable, and a date that fails to parse makes the result null rather than a
     * partly filled Bookmark.
     */
    private static Bookmark bookmarkFromRecord(Memo item) {
        if (item == null) {
            return null;
        }

        Bookmark bookmark = null;

        try {
            bookmark = new Bookmark();
            bookmark.setPosition(FormatUtils.parseIntOrDefault(item.getModified(), 0));
            bookmark.setPercentPosition(item.getOffset());
            bookmark.setColor(16525609);
            bookmark.setLabel("");

            Date sortpriority = FormatUtils.dateTimeFormat.parse(item.getNote());
            bookmark.setUpdateDate(sortpriority);

            Date toppriority = FormatUtils.dateTimeMillisFormat.parse(item.getCreated());
            bookmark.setRegistrationDate(toppriority);
        } catch (Exception e) {
            bookmark = null;
        }

        return bookmark;
    }

    /**
     * しおりーを抽出する
     */
    private static Bookmark bookmarkFromRow(Highlight row) {

        // Same conversion for a Highlight row, but it keeps the row's colour: text gives the
        // position, style the percent, status text the update date and book id the registration
        // date.
        if (row == null) {
            return null;
        }

        Bookmark bookmark = null;
        try {
            bookmark = new Bookmark();
            bookmark.setPosition(FormatUtils.parseIntOrDefault(row.getText(), 0));
            bookmark.setPercentPosition(row.getStyle());
            bookmark.setColor(row.getColor());
            bookmark.setLabel("");

            Date sortpriority = FormatUtils.dateTimeFormat.parse(row.getStatusText());
            bookmark.setUpdateDate(sortpriority);

            Date toppriority = FormatUtils.dateTimeMillisFormat.parse(row.getBookId());
            bookmark.setRegistrationDate(toppriority);

        } catch (Exception e) {
            bookmark = null;
        }

        return bookmark;
    }

    /**
     * しおりーを読み込む
     */
    public static ArrayList<Bookmark> loadBookmarks(Context context, String stoId, String bookId, String subbookId, int pages, boolean resetLastpos) {
        // Loads every store entry, refreshes stale percentages, converts each row and drops the
        // rows that fail to convert. Returns an empty list when the load returns null, otherwise
        // the list sorted with BookmarkPositionComparator.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        ArrayList<Bookmark> result = new ArrayList<Bookmark>();
        ArrayList<Bookmark> archivesToStage = new ArrayList<Bookmark>();

        ArrayList<Highlight> data = db.loadEntries();

        if (data != null) {

            // しおりをアップデートする
            updateRowValues(data, context, stoId, pages, resetLastpos);

            // データがあれば取得する
            Bookmark bookmark;
            Highlight row;
            for (int i = 0; i < data.size(); i++) {

                row = data.get(i);
                bookmark = bookmarkFromRow(row);

                if (bookmark != null) {
                    result.add(bookmark);

                    // Rows without the "MCBook" tag are collected here and, after the loop,
                    // re-saved as percentage-only bookmarks in the default colour through a delete
                    // and a save.
                    if (!TextUtils.equals(row.getPage(), "MCBook")) {
                        archivesToStage.add(bookmark);
                    }
                }
            }

            for (Bookmark archiveToStage : archivesToStage) {

                // These objects are also in result, so the returned list shows them with position
                // -1 too.
                archiveToStage.setPosition(-1);
                archiveToStage.setColor(16525609);

                // しおりの情報を割合に移してProviderに保存する
                deleteBookmark(context, stoId, bookId, subbookId, archiveToStage);
                saveBookmark(context, stoId, bookId, subbookId, archiveToStage);
            }

            sortBookmarksById(result);
        }

        return result;
    }

    /**
     * しおりーを読み込む
     */
    public static Bookmark loadBookmark(Context context, String stoId, String bookId, String subbookId) {
        // Returns null when no last position is stored or it fails to convert. A record without
        // the "MCBook" tag keeps only its percentage, and its position is set to -1.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        Memo result = db.loadItem();

        if (result == null) {
            return null;
        }

        Bookmark ret = bookmarkFromRecord(result);

        if (ret != null && !TextUtils.equals(result.getText(), "MCBook")) {
            ret.setPosition(-1);
        }

        return ret;
    }

    /**
     * Index into Bookmark.colors for the next upgraded bookmark; -1 means not yet derived. Because
     * it is static, it carries over between books and calls.
     */
    private static int colorIndex = -1;

    /**
     * Continues the rotation after the colour of the last bookmark in position order. Example: a
     * colour at index 2 makes the next index 3, and the index wraps to 0 past the end of colors.
     * No bookmarks, or an unmapped colour, start the rotation at 0.
     */
    private static void updateColorIndex(Context context, String stoId, String bookId, String subbookId, int pages) {

        ArrayList<Bookmark> bookmarks = loadBookmarks(context, stoId, bookId, subbookId, pages, false);
        Integer idx = null;

        if (bookmarks != null && bookmarks.size() > 0) {
            Bookmark bookmark = bookmarks.get(bookmarks.size() - 1);
            idx = (Integer) Bookmark.colorToIndex.get(Integer.valueOf(bookmark.getColor()));
        }

        if (idx == null) {
            colorIndex = 0;
        } else {
            colorIndex = idx.intValue() + 1;
        }

        if (colorIndex > Bookmark.colors.length - 1) {
            colorIndex = 0;
        }
    }

    /**
     * しおりーを更新する
     */
    public static void refreshBookmarks(Context context, String stoId, String bookId, String subbookId, int pages) {

        // Upgrades provider data stamped with an older viewer version. An outdated last position
        // is re-stamped and written again through insertDefaultBookmark and insertBookmark. Each
        // outdated bookmark is deleted, re-stamped with the next rotation colour, saved again and
        // added to the store as a new Highlight.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        // Bookmarkのversionチェック
        Bookmark lastPosition = BookmarkDao.loadLastPosition(context, bookId, subbookId);
        if (lastPosition != null && lastPosition.getViewerVersion() < McBookDatabase.getVersion()) {
            BookmarkDao.hasLastPosition(context, subbookId);

            lastPosition.setViewerVersion(McBookDatabase.getVersion());

            insertDefaultBookmark(context, stoId, bookId);
            insertBookmark(context, stoId, bookId, subbookId, pages, lastPosition);
        }

        // 各しおりのversionチェック
        ArrayList<Bookmark> result = BookmarkDao.queryBookmarks(context, bookId, subbookId);
        if (result == null) {
            return;
        }

        // The rotation is derived from stored bookmarks only once; later calls resume from the
        // saved index.
        if (colorIndex == -1) {
            updateColorIndex(context, stoId, bookId, subbookId, pages);
        }

        for (Bookmark bookmark : result) {

            if (bookmark.getViewerVersion() < McBookDatabase.getVersion()) {
                BookmarkDao.deleteBookmark(context, bookId, subbookId, bookmark);

                bookmark.setViewerVersion(McBookDatabase.getVersion());
                bookmark.setColor(Bookmark.colors[colorIndex]);
                BookmarkDao.saveBookmark(context, bookId, subbookId, bookmark);

                Highlight data = new Highlight();
                data.setStatus(String.valueOf(bookmark.getPosition()));
                data.setPageNo((int) FormatUtils.toPercent(bookmark.getPosition(), pages));
                data.setColor(bookmark.getColor());
                data.setText("MCBook");

                db.addEntry(data);

                ++colorIndex;
                if (colorIndex >= Bookmark.colors.length) {
                    colorIndex = 0;
                }
            }
        }
    }

    public static void sortBookmarksByDate(List<Bookmark> bookmarks) {
        Collections.sort(bookmarks, new BookmarkRecencyComparator());
    }

    /**
     * Sorts in place with BookmarkPositionComparator, the same order that loadBookmarks returns.
     */
    public static void sortBookmarksById(List<Bookmark> bookmarks) {
        Collections.sort(bookmarks, new BookmarkPositionComparator());
    }

    /**
     * Orders positioned bookmarks by update date, then percentage-only ones by percent, then
     * nulls.
     */
    public static void sortBookmarksByPosition(List<Bookmark> bookmarks) {
        Collections.sort(bookmarks, new BookmarkOrderComparator());
    }

    /**
     * しおりーを再設定する
     */
    public static int resetBookmarkValues(Context context, String stoId, int pages, boolean resetLastpos) {
        // Hands a fresh load of all store entries to updateRowValues. Returns -1 when the load
        // returns null, otherwise the number of rows refreshed.
        DatabaseStore db = new DatabaseStore(context);
        db.openSession(stoId);

        ArrayList<Highlight> data = db.loadEntries();
        if (data == null) {
            return -1;
        }

        return updateRowValues(data, context, stoId, pages, resetLastpos);
    }
}
