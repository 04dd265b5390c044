/*
 * Fetches one book from BOOK_TBL by id. findBook binds the id, queryRows selects thirty-two
 * columns and closes the cursor once readRows has walked it, and readRows builds a Book for each
 * row. An SQLException is rethrown as ParseFailure with this table's code.
 */
package app.cache.storage.table;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import book.app.base.core.lib.legacy.db.model.Book;
import app.common.ParseFailure;
import app.util.CommonUtils;

import java.util.ArrayList;

public class BookTable extends BaseTable {

    public BookTable(SQLiteDatabase database) {
        super(database);
        this.tableName = "BOOK_TBL";
    }

    /**
     * The SELECT list and the names that readRows passes to getColumnIndex must match. A name read
     * in readRows but missing from this list gets index -1 and quietly reads as null or -1 instead
     * of failing.
     */
    protected ArrayList queryRows(String[] params, String condition, String orderBy) {
        StringBuilder sqlBuilder = CommonUtils.newBuilderOf("SELECT BOOK_ID, SERIES_ID, BACKUP_FLG, BOOK_DESCRIPTION, BOOK_NAME, BOOK_NAME_KANA, BOOK_NAME_KANA_COL, BROWSE_LIMIT_DATE, DISPLAY_AUTHOR_NAME, DOWNLOAD_DATE, FORMAT, FREE_SHEET_FLG, INDEX_OF_SERIES, IS_LIMIT_EXPIRED, PUBLISHER, PURCHASE_DATE, SHOP_LINK, VIEWER, SAVE_FLG, SAVE_FOLDER, TRC_MARK, ISBN, LAST_READ_DATE, LAST_PAGE_NUMBER, DATA_SIZE, THUMBNAIL_PATH, CATEGORY, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        CommonUtils.appendFourStrings(sqlBuilder, tableName, " ", condition, " ");
        sqlBuilder.append(orderBy);
        String sql = sqlBuilder.toString();

        Cursor resultSet = null;
        try {
            resultSet = database.rawQuery(sql, params);
            return readRows(resultSet);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
    }

    /**
     * Returns the first row, or null when the id has no row. No ORDER BY is given, so with
     * duplicate ids the row picked is not fixed.
     */
    public Book findBook(String bookId) throws ParseFailure {
        ArrayList results;

        try {
            String condition = " WHERE BOOK_ID=? ";
            ArrayList<String> params = new ArrayList<>();
            params.add(bookId);
            // The id is bound as a string argument to the ? in condition rather than spliced into
            // the SQL text.
            results = this.queryRows(params.toArray(new String[params.size()]), condition, "");
        } catch (SQLException sqlException) {
            throw new ParseFailure(28639489, sqlException);
        }

        if (results.isEmpty()) {
            return null;
        } else {
            return (Book) results.get(0);
        }
    }

    /**
     * Loops getCount times, reading the row under the cursor and then calling moveToNext, so books
     * are appended in cursor order.
     */
    protected ArrayList readRows(Cursor resultSet) {
        int index;
        ArrayList<Book> results = CommonUtils.cursorToList(resultSet);
        for (int i = 0; i < resultSet.getCount(); ++i) {
            Book book = new Book();

            // every column is read, only the last read date is kept
            index = resultSet.getColumnIndex("BOOK_ID");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("SERIES_ID");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("BACKUP_FLG");
            getIntOrDefault(resultSet, index);
            index = resultSet.getColumnIndex("BOOK_DESCRIPTION");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("BOOK_NAME");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("BOOK_NAME_KANA");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("BOOK_NAME_KANA_COL");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("BROWSE_LIMIT_DATE");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("DISPLAY_AUTHOR_NAME");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("DOWNLOAD_DATE");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("FORMAT");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("FREE_SHEET_FLG");
            getIntOrDefault(resultSet, index);
            index = resultSet.getColumnIndex("INDEX_OF_SERIES");
            getIntOrDefault(resultSet, index);
            index = resultSet.getColumnIndex("IS_LIMIT_EXPIRED");
            getIntOrDefault(resultSet, index);
            index = resultSet.getColumnIndex("PUBLISHER");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("PURCHASE_DATE");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("SHOP_LINK");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("VIEWER");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("SAVE_FLG");
            getIntOrDefault(resultSet, index);
            index = resultSet.getColumnIndex("SAVE_FOLDER");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("TRC_MARK");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("ISBN");
            getStringOrNull(resultSet, index);

            index = resultSet.getColumnIndex("LAST_READ_DATE");
            // LAST_READ_DATE is stored as a string through setText, and is null when the column is
            // absent.
            book.setText(getStringOrNull(resultSet, index));

            index = resultSet.getColumnIndex("LAST_PAGE_NUMBER");
            getIntOrDefault(resultSet, index);
            index = resultSet.getColumnIndex("DATA_SIZE");
            getIntOrDefault(resultSet, index);
            index = resultSet.getColumnIndex("THUMBNAIL_PATH");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("CATEGORY");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("EXTENSION01");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("EXTENSION02");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("EXTENSION03");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("EXTENSION04");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("EXTENSION05");
            getStringOrNull(resultSet, index);
            // Each row gets its own Book, so results holds exactly one entry per cursor row, even
            // though most columns leave no trace in it.
            results.add(book);
            resultSet.moveToNext();
        }

        return results;
    }
}
