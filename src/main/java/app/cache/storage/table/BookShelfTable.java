/*
 * Looks up a single shelf in BOOK_SHELF_TBL by id. findByShelfId binds the id, queryRows runs the
 * nine-column SELECT and closes the cursor, and readRows maps each row to a BookShelf that holds
 * only the name and display order. SQL errors become ParseFailure.
 */
package app.cache.storage.table;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import book.app.base.core.lib.legacy.db.model.BookShelf;
import app.common.ParseFailure;
import app.util.CommonUtils;

import java.util.ArrayList;

public class BookShelfTable extends BaseTable {

    public BookShelfTable(SQLiteDatabase database) {
        super(database);
        this.tableName = "BOOK_SHELF_TBL";
    }

    /**
     * orderBy may be empty, as findByShelfId passes it, which leaves the statement without an
     * ORDER BY clause.
     */
    protected ArrayList queryRows(String[] params, String condition, String orderBy) {
        StringBuilder sqlBuilder = CommonUtils.newBuilderOf("SELECT BOOK_SHELF_ID, BOOK_SHELF_NAME, DISPLAY_ORDER, LAST_UPDATE_DATE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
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
     * Returns the first matching row, or null when none match. Since no ORDER BY is given, which
     * row comes first when ids repeat is left to SQLite.
     */
    public BookShelf findByShelfId(String value) throws ParseFailure {
        ArrayList bookshelfs;

        try {
            String sqlCondition = " WHERE BOOK_SHELF_ID=? ";

            ArrayList<String> params = new ArrayList<>();
            params.add(value);

            bookshelfs = this.queryRows(params.toArray(new String[params.size()]),
                    sqlCondition,
                    "");
        } catch (SQLException e) {
            throw new ParseFailure(28705025, e);
        }
        if (bookshelfs.isEmpty()) {
            return null;
        } else {
            return (BookShelf) bookshelfs.get(0);
        }
    }

    /**
     * Each of the getCount rows is read at the cursor's current position before moveToNext. Only
     * BOOK_SHELF_NAME and DISPLAY_ORDER land in the model; the other columns are read and
     * discarded.
     */
    protected ArrayList readRows(Cursor resultSet) {
        int index;
        ArrayList<BookShelf> results = CommonUtils.cursorToList(resultSet);
        for (int i = 0; i < resultSet.getCount(); ++i) {
            BookShelf model = new BookShelf();

            index = resultSet.getColumnIndex("BOOK_SHELF_ID");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("BOOK_SHELF_NAME");
            model.setName(getStringOrNull(resultSet, index));
            index = resultSet.getColumnIndex("DISPLAY_ORDER");
            // DISPLAY_ORDER is stored through setCount. A missing column gives -1 rather than 0.
            model.setCount(getIntOrDefault(resultSet, index));
            index = resultSet.getColumnIndex("LAST_UPDATE_DATE");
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

            results.add(model);
            resultSet.moveToNext();
        }
        return results;
    }
}
