/*
 * Reads rows of BOOK_BOOKSHELF_REL_TBL. selectByBookId binds a book id into a WHERE clause,
 * queryRows assembles and runs the SELECT, and readRows turns the cursor into TextValue objects
 * carrying the shelf id. SQL errors surface as ParseFailure.
 */
package app.cache.storage.table;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import book.app.base.core.lib.legacy.db.model.TextValue;
import app.common.ParseFailure;
import app.util.CommonUtils;

import java.util.ArrayList;

public class BookShelfRelationTable extends BaseTable {

    public BookShelfRelationTable(SQLiteDatabase database) {
        super(database);
        this.tableName = "BOOK_BOOKSHELF_REL_TBL";
    }

    /**
     * condition and orderBy are placed into the SQL text, while values bind through params to ?
     * placeholders. The cursor is closed in finally, after readRows has copied every row out of
     * it.
     */
    protected ArrayList queryRows(String[] params, String condition, String orderBy) {
        StringBuilder sqlBuilder = CommonUtils.newBuilderOf("SELECT BOOK_SHELF_ID, BOOK_ID, SAVE_FLG FROM ");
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
     * Walks getCount rows, reading the current row and then moving to the next. Only BOOK_SHELF_ID
     * is kept as the value; BOOK_ID and SAVE_FLG are read and dropped.
     */
    protected ArrayList readRows(Cursor resultSet) {
        ArrayList<TextValue> results = CommonUtils.cursorToList(resultSet);
        for (int i = 0; i < resultSet.getCount(); ++i) {
            TextValue bookshelfBook = new TextValue();
            int index = resultSet.getColumnIndex("BOOK_SHELF_ID");
            bookshelfBook.setValue(getStringOrNull(resultSet, index));
            index = resultSet.getColumnIndex("BOOK_ID");
            getStringOrNull(resultSet, index);
            index = resultSet.getColumnIndex("SAVE_FLG");
            if (index >= 0) {
                resultSet.getLong(index);
            }
            results.add(bookshelfBook);
            resultSet.moveToNext();
        }
        return results;
    }

    public ArrayList selectByBookId(String bookId) throws ParseFailure {
        ArrayList results;

        try {
            ArrayList<String> params = new ArrayList<>();
            String condition = " WHERE BOOK_ID=? ";
            params.add(bookId);
            results = this.queryRows(params.toArray(new String[params.size()]),
                    condition,
                    " ORDER BY BOOK_SHELF_ID ");
        } catch (SQLException sqlException) {
            throw new ParseFailure(28573953, sqlException);
        }

        // An empty result comes back as a fresh empty list; otherwise the rows are ordered by
        // BOOK_SHELF_ID.
        if (results.isEmpty()) {
            return new ArrayList();
        } else {
            return results;
        }
    }
}
