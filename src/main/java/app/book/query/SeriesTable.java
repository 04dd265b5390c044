/*
 * Stores series records in SQLite: SERIES_ID as the primary key, then name, kana reading, kana
 * column, description, category, publisher and five EXTENSION columns. Rows travel in
 * ExtendedRequestParams, whose cover, format, checksum, sizeLabel, edition, isbn, pageCount,
 * contentId, fileName, fileHash, fileSize and updatedAt carry the twelve columns in table order.
 * insert writes all twelve, while updateAll and updateDetails each leave a different pair of
 * columns untouched, so a caller chooses the update by which pair must keep its stored value.
 * Lookups go through findBySeriesId, select and readCursor, and every public method converts an
 * SQLException into ParseFailure.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.model.ExtendedRequestParams;
import app.common.ParseFailure;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * SERIES_TBL 操作
 *
 */
public class SeriesTable extends BaseTable {

    /**
     * The name set here is joined into every SQL string of this class, so it must be assigned
     * before any other method runs.
     */
    public SeriesTable(SQLiteDatabase database) {
        super(database);
        this.tableName = "SERIES_TBL";
    }

    /**
     * SERIES_TBL 一覧取得。
     *
     * @param param  検索パラメータ
     * @param where  where句
     * @param option 検索オプション
     * @return SERIES_TBL 一覧
     */
    protected ArrayList select(String[] param, String where, String option) {
        StringBuilder str = CommonUtils.newBuilderOf("SELECT SERIES_ID, SERIES_NAME, SERIES_NAME_KANA, SERIES_NAME_KANA_COLUMN, SERIES_DESCRIPTION, SERIES_CATEGORY, SERIES_PUBLISHER, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        // where and option are put into the SQL as text and only param is bound; the ? marks in
        // where must match param in count and order.
        CommonUtils.appendFourStrings(str, tableName, " ", where, " ");
        String sql = str.append(option).toString();
        Cursor c = null;
        ArrayList result;
        try {
            c = database.rawQuery(sql, param);
            // The whole cursor is converted before the finally block closes it, because a closed
            // cursor can't be read.
            result = readCursor(c);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * テーブルを新規作成する
     *
     * @throws ParseFailure 失敗
     */
    public void createTable() throws ParseFailure {
        try {
            StringBuilder str = new StringBuilder();
            str.append("CREATE TABLE ").append(tableName);
            // SERIES_ID is the only NOT NULL column and the sole primary key, so inserting an id
            // that already exists fails; running this again on an existing table also fails, and
            // both become ParseFailure.
            str.append("(SERIES_ID TEXT NOT NULL,SERIES_NAME TEXT,SERIES_NAME_KANA TEXT,SERIES_NAME_KANA_COLUMN TEXT,SERIES_DESCRIPTION TEXT,SERIES_CATEGORY TEXT,SERIES_PUBLISHER TEXT,EXTENSION01 TEXT,EXTENSION02 TEXT,EXTENSION03 TEXT,EXTENSION04 TEXT,EXTENSION05 TEXT,PRIMARY KEY (SERIES_ID))");
            database.execSQL(str.toString());
        } catch (SQLException e) {
            throw new ParseFailure(19005697, e);
        }
    }

    /**
     * SERIES_NAME_KANA_COLUMN と SERIES_DESCRIPTION 以外の更新。
     *
     * @param params 更新パラメータ
     * @throws ParseFailure 失敗場合
     */
    public void updateAll(ExtendedRequestParams params) throws ParseFailure {
        try {
            // SERIES_NAME_KANA_COLUMN and SERIES_DESCRIPTION are absent from the SET list, so
            // their stored values survive; SERIES_ID is rewritten with the same cover value that
            // finds the row.
            String sql = "UPDATE " + tableName +
                    " SET SERIES_ID=?, SERIES_NAME=?, SERIES_NAME_KANA=?, SERIES_CATEGORY=?, SERIES_PUBLISHER=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE SERIES_ID=?";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                bindString(statement, 1, params.getCover());
                bindString(statement, 2, params.getFormat());
                bindString(statement, 3, params.getChecksum());
                // Bind indexes follow the SET list, not the table: with sizeLabel and edition
                // skipped, isbn lands at index 4 (SERIES_CATEGORY) and pageCount at 5
                // (SERIES_PUBLISHER), two places earlier than in insert.
                bindString(statement, 4, params.getIsbn());
                bindString(statement, 5, params.getPageCount());
                bindString(statement, 6, params.getContentId());
                bindString(statement, 7, params.getFileName());
                bindString(statement, 8, params.getFileHash());
                bindString(statement, 9, params.getFileSize());
                bindString(statement, 10, params.getUpdatedAt());
                // Index 11 fills WHERE SERIES_ID=? with the same cover value as index 1; an id
                // with no row updates nothing and raises no error.
                bindString(statement, 11, params.getCover());
                statement.execute();
            } finally {
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(19006721, e);
        }
    }

    /**
     * 新規登録。
     *
     * @param params 登録パラメータ
     * @throws ParseFailure 失敗場合
     */
    public void insert(ExtendedRequestParams params) throws ParseFailure {
        try {
            String sql = "INSERT INTO " + tableName +
                    "(SERIES_ID, SERIES_NAME, SERIES_NAME_KANA, SERIES_NAME_KANA_COLUMN, SERIES_DESCRIPTION, SERIES_CATEGORY, SERIES_PUBLISHER, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                // Values are bound in table column order, indexes 1 to 12, the same order in which
                // readCursor calls the setters.
                bindString(statement, 1, params.getCover());
                bindString(statement, 2, params.getFormat());
                bindString(statement, 3, params.getChecksum());
                bindString(statement, 4, params.getSizeLabel());
                bindString(statement, 5, params.getEdition());
                bindString(statement, 6, params.getIsbn());
                bindString(statement, 7, params.getPageCount());
                bindString(statement, 8, params.getContentId());
                bindString(statement, 9, params.getFileName());
                bindString(statement, 10, params.getFileHash());
                bindString(statement, 11, params.getFileSize());
                bindString(statement, 12, params.getUpdatedAt());
                statement.execute();
            } finally {
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(19005953, e);
        }
    }

    /**
     * SERIES_CATEGORY と SERIES_PUBLISHER 以外の更新。
     *
     * @param params 更新パラメータ
     * @throws ParseFailure 失敗場合
     */
    public void updateDetails(ExtendedRequestParams params) throws ParseFailure {
        try {
            // This statement writes the kana column and description but leaves SERIES_CATEGORY and
            // SERIES_PUBLISHER as stored, the opposite choice of updateAll.
            String sql = "UPDATE " + tableName +
                    " SET SERIES_ID=?, SERIES_NAME=?, SERIES_NAME_KANA=?, SERIES_NAME_KANA_COLUMN=?, SERIES_DESCRIPTION=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE SERIES_ID=?";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                bindString(statement, 1, params.getCover());
                bindString(statement, 2, params.getFormat());
                bindString(statement, 3, params.getChecksum());
                bindString(statement, 4, params.getSizeLabel());
                bindString(statement, 5, params.getEdition());
                // With isbn and pageCount skipped, contentId moves up to index 6 for EXTENSION01;
                // adding a column to the SET list shifts every later index by one.
                bindString(statement, 6, params.getContentId());
                bindString(statement, 7, params.getFileName());
                bindString(statement, 8, params.getFileHash());
                bindString(statement, 9, params.getFileSize());
                bindString(statement, 10, params.getUpdatedAt());
                // Index 11 repeats the cover value from index 1 to locate the row by SERIES_ID.
                bindString(statement, 11, params.getCover());
                statement.execute();
            } finally {
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(19006465, e);
        }
    }

    /**
     * SERIES_ID で検索。
     *
     * @param id シリーズID
     * @return SERIES_TBL
     * @throws ParseFailure 失敗
     */
    public ExtendedRequestParams findBySeriesId(String id) throws ParseFailure {
        try {
            ArrayList list = new ArrayList<>();
            list.add(id);
            // One value for the single ? in the WHERE clause.
            String[] param = (String[]) list.toArray(new String[list.size()]);
            ArrayList result = select(param, " WHERE SERIES_ID=? ", "");
            // SERIES_ID is the primary key, so at most one row comes back; no match returns null.
            return result.isEmpty() ? null : (ExtendedRequestParams) result.get(0);
        } catch (SQLException e) {
            throw new ParseFailure(19007233, e);
        }
    }

    /**
     * カーソルからの変換。
     *
     * @param c カーソル
     * @return SERIES_TBLのList
     */
    protected ArrayList readCursor(Cursor c) {
        ArrayList result = CommonUtils.cursorToList(c);
        // Each pass reads the current row and then advances, so the cursor must already be on its
        // first row before the loop; getCount sets how many rows are converted.
        for (int i = 0; i < c.getCount(); i++) {
            ExtendedRequestParams params = new ExtendedRequestParams();
            // SERIES_ID, SERIES_NAME, SERIES_NAME_KANA, SERIES_NAME_KANA_COLUMN, SERIES_DESCRIPTION, SERIES_CATEGORY, SERIES_PUBLISHER, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05
            params.setCover(getStringOrNull(c, c.getColumnIndex("SERIES_ID")));
            params.setFormat(getStringOrNull(c, c.getColumnIndex("SERIES_NAME")));
            params.setChecksum(getStringOrNull(c, c.getColumnIndex("SERIES_NAME_KANA")));
            params.setSizeLabel(getStringOrNull(c, c.getColumnIndex("SERIES_NAME_KANA_COLUMN")));
            params.setEdition(getStringOrNull(c, c.getColumnIndex("SERIES_DESCRIPTION")));
            params.setIsbn(getStringOrNull(c, c.getColumnIndex("SERIES_CATEGORY")));
            params.setPageCount(getStringOrNull(c, c.getColumnIndex("SERIES_PUBLISHER")));
            params.setContentId(getStringOrNull(c, c.getColumnIndex("EXTENSION01")));
            params.setFileName(getStringOrNull(c, c.getColumnIndex("EXTENSION02")));
            params.setFileHash(getStringOrNull(c, c.getColumnIndex("EXTENSION03")));
            params.setFileSize(getStringOrNull(c, c.getColumnIndex("EXTENSION04")));
            params.setUpdatedAt(getStringOrNull(c, c.getColumnIndex("EXTENSION05")));
            result.add(params);
            c.moveToNext();
        }
        return result;
    }
}
