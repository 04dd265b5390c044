/*
 * Reads resume records for a book from RESUME_TBL. findByBookId binds the id and orders by
 * SAVE_FLG, queryRows runs the SELECT and closes the cursor after readRows, and readRows copies
 * seven columns into a Resume. SAVE_FLG and the extension columns are read but dropped. SQL errors
 * are rethrown as ParseFailure.
 */
package app.cache.storage.table;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import book.app.base.core.lib.legacy.db.model.Resume;
import app.common.ParseFailure;
import app.util.CommonUtils;

import java.util.ArrayList;

public class ResumeTable extends BaseTable {

    public ResumeTable(SQLiteDatabase database) {
        super(database);
        this.tableName = "RESUME_TBL";
    }

    protected ArrayList queryRows(String[] params, String condition, String orderBy) {
        StringBuilder sqlBuilder = CommonUtils.newBuilderOf("SELECT BOOK_ID, USER_ID, DEVICE_ID, CONTENTS_MODIFIED_DATE, CONTENT_LAST_DATA_NO, CONTENT_LAST_DATA_BYTE, PRESERVATION_CAPACITY, SAVE_FLG, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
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

    public Resume findByBookId(String bookId) throws ParseFailure {
        ArrayList results;

        try {
            String condition = " WHERE BOOK_ID=? ";
            ArrayList<String> params = new ArrayList<>();
            params.add(bookId);
            // ORDER BY SAVE_FLG sorts ascending by default, so when a book has several rows, the
            // one with the smallest SAVE_FLG is the one returned.
            results = this.queryRows(params.toArray(new String[params.size()]), condition, " ORDER BY SAVE_FLG ");
        } catch (SQLException sqlException) {
            throw new ParseFailure(28770561, sqlException);
        }
        if (results.isEmpty()) {
            return null;
        } else {
            return (Resume) results.get(0);
        }
    }

    /**
     * Column names and Resume setters differ, so keep the mapping straight when editing. BOOK_ID
     * goes to id, USER_ID to name, DEVICE_ID to path and CONTENTS_MODIFIED_DATE to date.
     * CONTENT_LAST_DATA_NO goes to page, CONTENT_LAST_DATA_BYTE to offset and
     * PRESERVATION_CAPACITY to chapter.
     */
    protected ArrayList readRows(Cursor resultSet) {
        int index;
        ArrayList<Resume> results = CommonUtils.cursorToList(resultSet);
        for (int i = 0; i < resultSet.getCount(); ++i) {
            Resume obj = new Resume();

            index = resultSet.getColumnIndex("BOOK_ID");
            obj.setId(getStringOrNull(resultSet, index));

            index = resultSet.getColumnIndex("USER_ID");
            obj.setName(getStringOrNull(resultSet, index));

            index = resultSet.getColumnIndex("DEVICE_ID");
            obj.setPath(getStringOrNull(resultSet, index));

            index = resultSet.getColumnIndex("CONTENTS_MODIFIED_DATE");
            obj.setDate(getStringOrNull(resultSet, index));

            index = resultSet.getColumnIndex("CONTENT_LAST_DATA_NO");
            // Numeric columns missing from the cursor become -1 through getIntOrDefault, so page,
            // offset and chapter can each be -1.
            obj.setPage(getIntOrDefault(resultSet, index));

            index = resultSet.getColumnIndex("CONTENT_LAST_DATA_BYTE");
            obj.setOffset(getIntOrDefault(resultSet, index));

            index = resultSet.getColumnIndex("PRESERVATION_CAPACITY");
            obj.setChapter(getIntOrDefault(resultSet, index));

            // SAVE_FLG only drives the sort in findByBookId; its value is read here and not
            // stored.
            index = resultSet.getColumnIndex("SAVE_FLG");
            getIntOrDefault(resultSet, index);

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

            results.add(obj);
            resultSet.moveToNext();
        }
        return results;
    }
}
