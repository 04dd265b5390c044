/*
 * Keeps one state row per user in SQLite: USER_ID as the primary key, sync and update dates, a
 * secret password, two integer flags and five EXTENSION columns. insert fills all twelve columns
 * from ViewSettings, the three update methods each rewrite only date columns of the row found by
 * USER_ID, and findByUserId reads the row back through select and readCursor. Writes take
 * orientation, direction, color, size, secretPassword, the two flags, fontName, theme,
 * lineSpacing, margin and background in column order, while reads use setters named after the
 * columns, from setUserId to setExtension05. Every public method converts an SQLException into
 * ParseFailure.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.model.ViewSettings;
import app.common.ParseFailure;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * USER_STATE_TBL 操作
 *
 */
public class UserStateTable extends BaseTable {

    /**
     * The name set here is joined into every SQL string of this class, so it must be assigned
     * before any other method runs.
     */
    public UserStateTable(SQLiteDatabase database) {
        super(database);
        this.tableName = "USER_STATE_TBL";
    }

    /**
     * USER_STATE_TBL 一覧取得。
     *
     * @param param  検索パラメータ
     * @param where  where句
     * @param option 検索オプション
     * @return USER_STATE_TBL 一覧
     */
    protected ArrayList select(String[] param, String where, String option) {
        StringBuilder str = CommonUtils.newBuilderOf("SELECT USER_ID, SYNC_DATE, MY_LIST_SYNC_DATE, LAST_UPDATE_DATE, SECRET_PASSWORD, SECRET_FUNCTION_FLAG, SECRET_DISPLAY_FLAG, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        // where and option become SQL text and only param is bound, so the ? marks in where must
        // match param in count and order.
        CommonUtils.appendFourStrings(str, tableName, " ", where, " ");
        String sql = str.append(option).toString();

        Cursor c = null;
        ArrayList result;
        try {
            c = database.rawQuery(sql, param);
            // Rows are converted before the finally block closes the cursor, because a closed
            // cursor can't be read.
            result = readCursor(c);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * テーブルを新規作成する。
     *
     * @throws ParseFailure 失敗
     */
    public void createTable() throws ParseFailure {
        try {
            StringBuilder str = new StringBuilder();
            str.append("CREATE TABLE ").append(tableName);
            // The two flag columns are the only INTEGER columns and default to 0 when omitted;
            // USER_ID as primary key allows one row per user, so inserting an existing id fails,
            // and running this on an existing table fails too.
            str.append("(USER_ID TEXT NOT NULL,SYNC_DATE TEXT,MY_LIST_SYNC_DATE TEXT,LAST_UPDATE_DATE TEXT,SECRET_PASSWORD TEXT,SECRET_FUNCTION_FLAG INTEGER DEFAULT 0 NOT NULL,SECRET_DISPLAY_FLAG INTEGER DEFAULT 0 NOT NULL,EXTENSION01 TEXT,EXTENSION02 TEXT,EXTENSION03 TEXT,EXTENSION04 TEXT,EXTENSION05 TEXT,PRIMARY KEY (USER_ID))");

            database.execSQL(str.toString());
        } catch (SQLException e) {
            throw new ParseFailure(19071233, e);
        }
    }

    /**
     * 登録。
     *
     * @param settings 登録パラメータ
     * @throws ParseFailure 失敗の場合
     */
    public void insert(ViewSettings settings) throws ParseFailure {
        try {
            String sql = "INSERT INTO " + tableName +
                    "(USER_ID, SYNC_DATE, MY_LIST_SYNC_DATE, LAST_UPDATE_DATE, SECRET_PASSWORD, SECRET_FUNCTION_FLAG, SECRET_DISPLAY_FLAG, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                // Indexes 1 to 4, USER_ID through LAST_UPDATE_DATE, take orientation, direction,
                // color and size in that order.
                bindString(statement, 1, settings.getOrientation());
                bindString(statement, 2, settings.getDirection());
                bindString(statement, 3, settings.getColor());
                bindString(statement, 4, settings.getSize());
                bindString(statement, 5, settings.getSecretPassword());
                // The flags are bound with bindLong to suit their INTEGER columns; indexes 8 to 12
                // then fill EXTENSION01 to EXTENSION05.
                statement.bindLong(6, settings.getSecretFunctionFlag());
                statement.bindLong(7, settings.getSecretDisplayFlag());
                bindString(statement, 8, settings.getFontName());
                bindString(statement, 9, settings.getTheme());
                bindString(statement, 10, settings.getLineSpacing());
                bindString(statement, 11, settings.getMargin());
                bindString(statement, 12, settings.getBackground());
                statement.execute();
            } finally {
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(19071489, e);
        }
    }

    /**
     * SYNC_DATE更新。
     *
     * @param userId   ユーザーID
     * @param syncDate 日付
     * @throws ParseFailure 失敗の場合
     */
    public void updateSyncDate(String userId, String syncDate) throws ParseFailure {
        try {
            // Only SYNC_DATE changes; if no row has this USER_ID the statement updates nothing and
            // raises no error, so the row has to be inserted first for the date to be kept.
            String sql = "UPDATE " + tableName + " SET SYNC_DATE=? WHERE USER_ID=?";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                bindString(statement, 1, syncDate);
                // Bind order follows the ? marks: the new date first, then the key.
                bindString(statement, 2, userId);
                statement.execute();
            } finally {
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(19072513, e);
        }
    }

    /**
     * LAST_UPDATE_DATE更新。
     *
     * @param userId         ユーザーID
     * @param lastUpdateDate 日付
     * @throws ParseFailure 失敗の場合
     */
    public void updateLastUpdateDate(String userId, String lastUpdateDate) throws ParseFailure {
        try {
            // Changes LAST_UPDATE_DATE alone and leaves both sync dates as they are; an unknown
            // USER_ID updates no row.
            String sql = "UPDATE " + tableName + " SET LAST_UPDATE_DATE=? WHERE USER_ID=?";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                bindString(statement, 1, lastUpdateDate);
                bindString(statement, 2, userId);
                statement.execute();
            } finally {
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(19073025, e);
        }
    }

    /**
     * SYNC_DATE と MY_LIST_SYNC_DATE 更新。
     *
     * @param userId           ユーザーID
     * @param syncDate         SYNC_DATE の日付
     * @param myListSyncDate MY_LIST_SYNC_DATE の日付
     * @throws ParseFailure 失敗の場合
     */
    public void updateSyncDates(String userId, String syncDate, String myListSyncDate) throws ParseFailure {
        try {
            // Both sync dates change in a single statement, so a failure can't leave one of them
            // updated without the other.
            String sql = "UPDATE " + tableName + " SET SYNC_DATE=?, MY_LIST_SYNC_DATE=? WHERE USER_ID=?";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                bindString(statement, 1, syncDate);
                bindString(statement, 2, myListSyncDate);
                // userId is the third bind here, after both dates.
                bindString(statement, 3, userId);
                statement.execute();
            } finally {
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(19072769, e);
        }
    }

    /**
     * USER_ID で検索。
     *
     * @param id ユーザーID
     * @return USER_STATE_TBL
     * @throws ParseFailure 失敗
     */
    public ViewSettings findByUserId(String id) throws ParseFailure {
        try {
            ArrayList list = new ArrayList<>();
            list.add(id);
            // One value for the single ? in the WHERE clause.
            String[] param = (String[]) list.toArray(new String[list.size()]);
            ArrayList result = select(param, " WHERE USER_ID=? ", "");
            // USER_ID is the primary key, so at most one row matches; no match returns null.
            return (result.isEmpty()) ? null : (ViewSettings) result.get(0);
        } catch (SQLException e) {
            throw new ParseFailure(19072257, e);
        }
    }

    /**
     * カーソルからの変換。
     *
     * @param c カーソル
     * @return USER_STATE_TBLのList
     */
    protected ArrayList readCursor(Cursor c) {
        ArrayList result = CommonUtils.cursorToList(c);
        // Each pass reads the current row and then advances, so the cursor must already be on its
        // first row before the loop; getCount sets how many rows are read.
        for (int i = 0; i < c.getCount(); i++) {
            ViewSettings settings = new ViewSettings();
            // USER_ID, SYNC_DATE, MY_LIST_SYNC_DATE, LAST_UPDATE_DATE, SECRET_PASSWORD, SECRET_FUNCTION_FLAG, SECRET_DISPLAY_FLAG, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05
            settings.setUserId(getStringOrNull(c, c.getColumnIndex("USER_ID")));
            settings.setSyncDate(getStringOrNull(c, c.getColumnIndex("SYNC_DATE")));
            settings.setMyListSyncDate(getStringOrNull(c, c.getColumnIndex("MY_LIST_SYNC_DATE")));
            settings.setLastUpdateDate(getStringOrNull(c, c.getColumnIndex("LAST_UPDATE_DATE")));
            settings.setSecretPassword(getStringOrNull(c, c.getColumnIndex("SECRET_PASSWORD")));
            // The flag columns are read with getIntOrNull instead of getStringOrNull because they
            // are INTEGER columns; NOT NULL with default 0 means every stored row holds a number
            // here.
            settings.setSecretFunctionFlag(getIntOrNull(c, c.getColumnIndex("SECRET_FUNCTION_FLAG")));
            settings.setSecretDisplayFlag(getIntOrNull(c, c.getColumnIndex("SECRET_DISPLAY_FLAG")));
            settings.setExtension01(getStringOrNull(c, c.getColumnIndex("EXTENSION01")));
            settings.setExtension02(getStringOrNull(c, c.getColumnIndex("EXTENSION02")));
            settings.setExtension03(getStringOrNull(c, c.getColumnIndex("EXTENSION03")));
            settings.setExtension04(getStringOrNull(c, c.getColumnIndex("EXTENSION04")));
            settings.setExtension05(getStringOrNull(c, c.getColumnIndex("EXTENSION05")));
            result.add(settings);
            c.moveToNext();
        }
        return result;
    }
}
