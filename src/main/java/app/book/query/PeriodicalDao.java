/*
 * Keeps one row per periodical, keyed by PERIODICAL_ID with a title and five spare text columns,
 * in the table named by the constructor. Writes compile a parameterized statement, bind each
 * column by position and close it in finally. Reads go through queryByClause, whose cursor toList
 * turns into NoteRecord objects before it is closed. Only createTable declares ParseFailure;
 * insert, update and findById also turn SQLException into ParseFailure but raise it through
 * sneakyThrow.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ParseFailure;
import app.db.model.NoteRecord;
import app.util.CommonUtils;

import java.util.ArrayList;

public class PeriodicalDao
    extends BaseTable {

    /**********************************************************************
     *  コンストラクタ
     */
    public PeriodicalDao(SQLiteDatabase database) {
        super(database);
        // Every SQL string here reads tableName, so it is assigned right after BaseTable's
        // constructor.
        this.tableName = "PERIODICAL_TBL";
    }

    /**********************************************************************
     *  指定どおりのクエリ.
     *
     *  @param params WHERE句とORDER BY句で使用するパラメータ
     *  @param where WHERE句の指定
     *  @param orderBy ORDER BY句の指定
     */
    protected ArrayList queryByClause(String[] params, String where, String orderBy) {
        // The select list names exactly the columns toList reads. where and orderBy are SQL
        // fragments that carry their own keywords, and params fill their placeholders in order.
        // SQLException from rawQuery is left for the caller to wrap.
        StringBuilder sb = CommonUtils.newBuilderOf("SELECT PERIODICAL_ID, PERIODICAL_TITLE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        CommonUtils.appendFourStrings(sb, tableName," ", where," ");
        sb.append(orderBy);
        String selectCountOfDistinctControlNumber = sb.toString();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectCountOfDistinctControlNumber, params);
            // All rows are copied into records before the finally closes the cursor.
            return toList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**********************************************************************
     *  テーブル生成.
     */
    public void createTable() throws ParseFailure {
        // There is no IF NOT EXISTS, so a second call on the same database fails and comes back as
        // ParseFailure. PERIODICAL_ID must be present and unique, and the other columns may be
        // NULL.
        try {
            String sql = new StringBuilder()
                .append("CREATE TABLE ")
                .append(this.tableName)
                .append("(")
                .append("PERIODICAL_ID TEXT NOT NULL,")
                .append("PERIODICAL_TITLE TEXT,")
                .append("EXTENSION01 TEXT,")
                .append("EXTENSION02 TEXT,")
                .append("EXTENSION03 TEXT,")
                .append("EXTENSION04 TEXT,")
                .append("EXTENSION05 TEXT,")
                .append("PRIMARY KEY (PERIODICAL_ID)")
                .append(")")
                .toString();
            this.database.execSQL(sql);
        } catch (SQLException e) {
            throw new ParseFailure(18743553, e);
        }
    }

    /**********************************************************************
     *  テーブル行追加.
     *
     *  @param data レコード.
     */
    public void insert(NoteRecord data) {
        // A periodical ID already in the table violates the primary key. That SQLException leaves
        // as ParseFailure through sneakyThrow, although the method declares nothing.
        try {
            String sql = new StringBuilder()
            .append("INSERT INTO ")
            .append(this.tableName)
            .append("(")
            .append("PERIODICAL_ID, ")
            .append("PERIODICAL_TITLE, ")
            .append("EXTENSION01, ")
            .append("EXTENSION02, ")
            .append("EXTENSION03, ")
            .append("EXTENSION04, ")
            .append("EXTENSION05")
            .append(") ")
            .append("VALUES(?, ?, ?, ?, ?, ?, ?)")
            .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                // Bind positions 1 to 7 follow the column list above.
                this.bindString(statement, 1, data.getPeriodicalId());
                this.bindString(statement, 2, data.getPeriodicalTitle());
                this.bindString(statement, 3, data.getExtension01());
                this.bindString(statement, 4, data.getExtension02());
                this.bindString(statement, 5, data.getExtension03());
                this.bindString(statement, 6, data.getExtension04());
                this.bindString(statement, 7, data.getExtension05());
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw sneakyThrow(new ParseFailure(18743809, e));
        }
    }

    /**********************************************************************
     *  テーブル更新.
     *
     *  @param data レコード.
     */
    public void update(NoteRecord data) {
        // The row is found by the record's own ID at position 8, the same value bound to position
        // 1, so the ID itself never changes. An unknown ID updates nothing and raises no error.
        try {
            String sql = new StringBuilder()
            .append("UPDATE ")
            .append(this.tableName)
            .append(" SET ")
            .append("PERIODICAL_ID=?, ")
            .append("PERIODICAL_TITLE=?, ")
            .append("EXTENSION01=?, ")
            .append("EXTENSION02=?, ")
            .append("EXTENSION03=?, ")
            .append("EXTENSION04=?, ")
            .append("EXTENSION05=?")
            .append(" WHERE PERIODICAL_ID=?")
            .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                this.bindString(statement, 1, data.getPeriodicalId());
                this.bindString(statement, 2, data.getPeriodicalTitle());
                this.bindString(statement, 3, data.getExtension01());
                this.bindString(statement, 4, data.getExtension02());
                this.bindString(statement, 5, data.getExtension03());
                this.bindString(statement, 6, data.getExtension04());
                this.bindString(statement, 7, data.getExtension05());
                this.bindString(statement, 8, data.getPeriodicalId());
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw sneakyThrow(new ParseFailure(18744065, e));
        }
    }

    /**********************************************************************
     *  キーでレコード取得.
     *
     *  @param id キー
     *  @return レコード
     */
    public NoteRecord findById(String id) {
        // PERIODICAL_ID is the primary key, so the query gives one row or none, and the method
        // returns that record or null. The empty orderBy adds nothing after the WHERE clause.
        ArrayList recs;
        try {
            ArrayList<String> params = new ArrayList<>();
            params.add(id);
            recs = this.queryByClause(params.toArray(new String[params.size()]), " WHERE PERIODICAL_ID=? ", "");
        } catch (SQLException e) {
            throw sneakyThrow(new ParseFailure(18744577, e));
        }
        return recs.isEmpty() ? null : (NoteRecord) recs.get(0);
    }

    /**********************************************************************
     *  カーソルからレコード取得.
     *
     *  @param cursor カーソル
     *  @return レコードArrayList
     */
    protected ArrayList toList(Cursor cursor) {
        // Each loop pass copies the current row's columns, found by name, into a NoteRecord and
        // advances the cursor, getCount times in all. The records are appended to the list that
        // CommonUtils.cursorToList returns.
        ArrayList records = CommonUtils.cursorToList(cursor);
        for (int i = 0; i < cursor.getCount(); i++) {
            NoteRecord rec = new NoteRecord();
            rec.setPeriodicalId(getStringOrNull(cursor, cursor.getColumnIndex("PERIODICAL_ID")));
            rec.setPeriodicalTitle(getStringOrNull(cursor, cursor.getColumnIndex("PERIODICAL_TITLE")));
            rec.setExtension01(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION01")));
            rec.setExtension02(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION02")));
            rec.setExtension03(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION03")));
            rec.setExtension04(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION04")));
            rec.setExtension05(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION05")));
            records.add(rec);
            cursor.moveToNext();
        }
        return records;
    }

    /**********************************************************************
     *  検査例外を throws 宣言なしで送出.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Throws the given object unchanged through an erased unchecked cast. T is inferred as
        // RuntimeException at the call sites, so ParseFailure need not be declared, and the return
        // type exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
