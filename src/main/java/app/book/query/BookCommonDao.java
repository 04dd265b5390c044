/*
 * Stores and loads book rows in the SQLite table BOOK_COMMON_TBL, mapping each row to and from a
 * ProfileRecord with 23 columns keyed by BOOK_ID. Writes compile an SQL statement with positional
 * placeholders and bind each one from a ProfileRecord getter. Reads build a SELECT text in
 * queryBooks and turn the resulting cursor into records in toBooks. Every SQL string is built from
 * tableName when the method runs. Each public method other than the constructor wraps an
 * SQLException in a ParseFailure carrying a code that no other method uses.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.model.ProfileRecord;
import app.common.ParseFailure;
import app.util.CommonUtils;

import java.util.ArrayList;

public class BookCommonDao extends app.book.query.BaseTable {

    /**
     * Every method below reads tableName when it runs, so the name must be assigned here before
     * any of them is called.
     */
    public BookCommonDao(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
        tableName = "BOOK_COMMON_TBL";
    }

    /**
     * Returns one ProfileRecord per matching row, in the order set by orderByClause; an empty
     * result gives an empty list, not null.
     */
    protected ArrayList queryBooks(String selectionArgs[], String whereClause, String orderByClause) {
        // toBooks looks columns up by name, so the order of this list does not affect the mapping,
        // but every column toBooks reads must appear here.
        StringBuilder builder = CommonUtils.newBuilderOf("SELECT BOOK_ID, BOOK_TITLE, BOOK_TITLE_KANA, BOOK_TITLE_KANA_COLUMN, SERIES_ID, INDEX_OF_SERIES, DISPLAY_AUTHOR_NAME, DISPLAY_AUTHOR_NAME2, PUBLISHER, BOOK_DESCRIPTION, SHOP_LINK, USER_REVIEW_URL, PURCHASE_URL, PH2_CATEGORY, BRAND, ISBN, PRIZE, EDITABLE_FLAG, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        // whereClause and orderByClause are pasted into the SQL text as they are, so callers must
        // pass fixed fragments and supply values only through selectionArgs placeholders.
        CommonUtils.appendFourStrings(builder, tableName, " ", whereClause, " ");
        // With findById's arguments the text becomes "SELECT ... FROM BOOK_COMMON_TBL  WHERE
        // BOOK_ID=?   ORDER BY ..."; the extra spaces are harmless to SQLite.
        String sql = builder.append(orderByClause).toString();
        Cursor cursor = null;
        ArrayList arraylist;
        try {
            // Each ? in the final text is filled from selectionArgs in order, so the array length
            // must equal the number of placeholders.
            cursor = database.rawQuery(sql, selectionArgs);
            arraylist = toBooks(cursor);
        } catch (Throwable throwable) {
            // The cursor may still be null if rawQuery itself threw, hence the check before
            // closing it and rethrowing the original error.
            if(cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        // Closing only after toBooks returns means every row is copied into records before the
        // cursor is released.
        cursor.close();
        return arraylist;
    }

    /**
     * Has no IF NOT EXISTS, so calling this when the table already exists makes SQLite throw,
     * which surfaces as ParseFailure 18153729.
     */
    public void createTable() throws ParseFailure {
        try {
            // BOOK_ID is the primary key, so each id can appear once; SERIES_ID must be non-null,
            // and INDEX_OF_SERIES and EDITABLE_FLAG default to 0 when an insert leaves them out.
            String s = "CREATE TABLE " + tableName + "(BOOK_ID TEXT NOT NULL,BOOK_TITLE TEXT,BOOK_TITLE_KANA TEXT,BOOK_TITLE_KANA_COLUMN TEXT,SERIES_ID TEXT NOT NULL,INDEX_OF_SERIES INTEGER DEFAULT 0 NOT NULL,DISPLAY_AUTHOR_NAME TEXT,DISPLAY_AUTHOR_NAME2 TEXT,PUBLISHER TEXT,BOOK_DESCRIPTION  TEXT,SHOP_LINK TEXT,USER_REVIEW_URL TEXT,PURCHASE_URL TEXT,PH2_CATEGORY TEXT,BRAND TEXT,ISBN TEXT,PRIZE TEXT,EDITABLE_FLAG INTEGER DEFAULT 0 NOT NULL,EXTENSION01 TEXT,EXTENSION02 TEXT,EXTENSION03 TEXT,EXTENSION04 TEXT,EXTENSION05 TEXT,PRIMARY KEY (BOOK_ID))";
            database.execSQL(s);
            return;
        }
        catch (SQLException sqlexception) {
            throw new ParseFailure(18153729, sqlexception);
        }
    }

    /**
     * Changes only 15 of the 23 columns; BOOK_TITLE_KANA_COLUMN, DISPLAY_AUTHOR_NAME,
     * BOOK_DESCRIPTION, PURCHASE_URL, BRAND, ISBN, PRIZE and EDITABLE_FLAG keep their stored
     * values. If no row has this BOOK_ID, nothing changes and no error is raised.
     */
    public void updateBasicFields(ProfileRecord profileRecord) throws ParseFailure {
        try {
            // BOOK_ID is set to the same value the WHERE clause matches on, so the key never
            // changes here; the placeholder numbers below must follow this SET list exactly.
            String sql = "UPDATE " + tableName + " SET BOOK_ID=?, BOOK_TITLE=?, BOOK_TITLE_KANA=?, SERIES_ID=?, INDEX_OF_SERIES=?, DISPLAY_AUTHOR_NAME2=?, PUBLISHER=?, SHOP_LINK=?, USER_REVIEW_URL=?, PH2_CATEGORY=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE BOOK_ID=?";
            SQLiteStatement sqliteStatement = null;
            try {
                sqliteStatement = database.compileStatement(sql);
                bindString(sqliteStatement, 1, profileRecord.getBookId());
                bindString(sqliteStatement, 2, profileRecord.getBookTitle());
                bindString(sqliteStatement, 3, profileRecord.getBookTitleKana());
                bindString(sqliteStatement, 4, profileRecord.getSeriesId());
                // INDEX_OF_SERIES is an INTEGER column, so it is bound as a long rather than
                // through bindString.
                sqliteStatement.bindLong(5, profileRecord.getIndexOfSeries());
                bindString(sqliteStatement, 6, profileRecord.getDisplayAuthorName2());
                bindString(sqliteStatement, 7, profileRecord.getPublisher());
                bindString(sqliteStatement, 8, profileRecord.getShopLink());
                bindString(sqliteStatement, 9, profileRecord.getUserReviewUrl());
                bindString(sqliteStatement, 10, profileRecord.getPh2Category());
                bindString(sqliteStatement, 11, profileRecord.getExtension01());
                bindString(sqliteStatement, 12, profileRecord.getExtension02());
                bindString(sqliteStatement, 13, profileRecord.getExtension03());
                bindString(sqliteStatement, 14, profileRecord.getExtension04());
                bindString(sqliteStatement, 15, profileRecord.getExtension05());
                // BOOK_ID again, for the WHERE clause
                bindString(sqliteStatement, 16, profileRecord.getBookId());
                sqliteStatement.execute();
            } catch (Throwable throwable) {
                // The statement may be null if compileStatement threw; otherwise it is closed
                // before the error moves on to the outer handler.
                if(sqliteStatement != null) {
                    sqliteStatement.close();
                }
                throw throwable;
            }
            // On success the statement is closed here, after execute, so the native statement is
            // released on both paths.
            sqliteStatement.close();
            return;
        }
        catch (SQLException sqlexception) {
            // Only SQLException is converted; any other runtime exception from the inner block
            // passes through unchanged.
            throw new ParseFailure(18154497, sqlexception);
        }

    }

    /**
     * Writes a new row with all 23 columns; if a row with the same BOOK_ID already exists, the
     * primary key makes execute fail and the error becomes ParseFailure 18153985.
     */
    public void insert(ProfileRecord profileRecord) throws ParseFailure {
        try {
            // The 23 placeholders follow the column list one to one, so adding a column means
            // adding both a name here and a bind at the matching position below.
            String sql = "INSERT INTO " + tableName + "(BOOK_ID, BOOK_TITLE, BOOK_TITLE_KANA, BOOK_TITLE_KANA_COLUMN, SERIES_ID, INDEX_OF_SERIES, DISPLAY_AUTHOR_NAME, DISPLAY_AUTHOR_NAME2, PUBLISHER, BOOK_DESCRIPTION, SHOP_LINK, USER_REVIEW_URL, PURCHASE_URL, PH2_CATEGORY, BRAND, ISBN, PRIZE, EDITABLE_FLAG, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement sqliteStatement = null;
            try {
                sqliteStatement = database.compileStatement(sql);
                bindString(sqliteStatement, 1, profileRecord.getBookId());
                bindString(sqliteStatement, 2, profileRecord.getBookTitle());
                bindString(sqliteStatement, 3, profileRecord.getBookTitleKana());
                bindString(sqliteStatement, 4, profileRecord.getBookTitleKanaColumn());
                bindString(sqliteStatement, 5, profileRecord.getSeriesId());
                sqliteStatement.bindLong(6, profileRecord.getIndexOfSeries());
                bindString(sqliteStatement, 7, profileRecord.getDisplayAuthorName());
                bindString(sqliteStatement, 8, profileRecord.getDisplayAuthorName2());
                bindString(sqliteStatement, 9, profileRecord.getPublisher());
                bindString(sqliteStatement, 10, profileRecord.getBookDescription());
                bindString(sqliteStatement, 11, profileRecord.getShopLink());
                bindString(sqliteStatement, 12, profileRecord.getUserReviewUrl());
                bindString(sqliteStatement, 13, profileRecord.getPurchaseUrl());
                bindString(sqliteStatement, 14, profileRecord.getPh2Category());
                bindString(sqliteStatement, 15, profileRecord.getBrand());
                bindString(sqliteStatement, 16, profileRecord.getIsbn());
                bindString(sqliteStatement, 17, profileRecord.getPrize());
                // EDITABLE_FLAG is an INTEGER column and is bound as a long, like INDEX_OF_SERIES
                // at position 6.
                sqliteStatement.bindLong(18, profileRecord.getEditableFlag());
                bindString(sqliteStatement, 19, profileRecord.getExtension01());
                bindString(sqliteStatement, 20, profileRecord.getExtension02());
                bindString(sqliteStatement, 21, profileRecord.getExtension03());
                bindString(sqliteStatement, 22, profileRecord.getExtension04());
                bindString(sqliteStatement, 23, profileRecord.getExtension05());
                sqliteStatement.execute();
            } catch (Throwable throwable) {
                if(sqliteStatement != null) {
                    sqliteStatement.close();
                }
                throw throwable;
            }
            sqliteStatement.close();
            return;
        } catch (SQLException sqlexception) {
            // A constraint violation such as a duplicate BOOK_ID or a null SERIES_ID is an
            // SQLException subtype, so it is wrapped here too.
            throw new ParseFailure(18153985, sqlexception);
        }

    }

    /**
     * Overwrites all 23 columns of the row whose BOOK_ID equals getBookId. A missing row means zero
     * rows are updated, with no error.
     */
    public void update(ProfileRecord profileRecord) throws ParseFailure {
        try {
            // Positions 1 to 23 follow the SET list and position 24 is the WHERE key, so
            // reordering the SET list means renumbering every bind.
            String sql = "UPDATE " + tableName + " SET BOOK_ID=?, BOOK_TITLE=?, BOOK_TITLE_KANA=?, BOOK_TITLE_KANA_COLUMN=?, SERIES_ID=?, INDEX_OF_SERIES=?, DISPLAY_AUTHOR_NAME=?, DISPLAY_AUTHOR_NAME2=?, PUBLISHER=?, BOOK_DESCRIPTION=?, SHOP_LINK=?, USER_REVIEW_URL=?, PURCHASE_URL=?, PH2_CATEGORY=?, BRAND=?, ISBN=?, PRIZE=?, EDITABLE_FLAG=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE BOOK_ID=?";
            SQLiteStatement sqliteStatement = null;
            try {
                sqliteStatement = database.compileStatement(sql);
                bindString(sqliteStatement, 1, profileRecord.getBookId());
                bindString(sqliteStatement, 2, profileRecord.getBookTitle());
                bindString(sqliteStatement, 3, profileRecord.getBookTitleKana());
                bindString(sqliteStatement, 4, profileRecord.getBookTitleKanaColumn());
                bindString(sqliteStatement, 5, profileRecord.getSeriesId());
                sqliteStatement.bindLong(6, profileRecord.getIndexOfSeries());
                bindString(sqliteStatement, 7, profileRecord.getDisplayAuthorName());
                bindString(sqliteStatement, 8, profileRecord.getDisplayAuthorName2());
                bindString(sqliteStatement, 9, profileRecord.getPublisher());
                bindString(sqliteStatement, 10, profileRecord.getBookDescription());
                bindString(sqliteStatement, 11, profileRecord.getShopLink());
                bindString(sqliteStatement, 12, profileRecord.getUserReviewUrl());
                bindString(sqliteStatement, 13, profileRecord.getPurchaseUrl());
                bindString(sqliteStatement, 14, profileRecord.getPh2Category());
                bindString(sqliteStatement, 15, profileRecord.getBrand());
                bindString(sqliteStatement, 16, profileRecord.getIsbn());
                bindString(sqliteStatement, 17, profileRecord.getPrize());
                sqliteStatement.bindLong(18, profileRecord.getEditableFlag());
                bindString(sqliteStatement, 19, profileRecord.getExtension01());
                bindString(sqliteStatement, 20, profileRecord.getExtension02());
                bindString(sqliteStatement, 21, profileRecord.getExtension03());
                bindString(sqliteStatement, 22, profileRecord.getExtension04());
                bindString(sqliteStatement, 23, profileRecord.getExtension05());
                // BOOK_ID again, for the WHERE clause
                bindString(sqliteStatement, 24, profileRecord.getBookId());
                sqliteStatement.execute();
            } catch (Throwable throwable) {
                if(sqliteStatement != null) {
                    sqliteStatement.close();
                }
                throw throwable;
            }
            sqliteStatement.close();
            return;
        } catch (SQLException sqlexception) {
            // Errors from compiling or executing the update end up here after the statement has
            // been closed by the inner handler.
            throw new ParseFailure(18154241, sqlexception);
        }

    }

    /**
     * Returns the record with this id, or null when no row matches.
     */
    public ProfileRecord findById(String bookId) throws ParseFailure {
        ArrayList list;
        try {
            ArrayList<String> param = new ArrayList<String>();
            param.add(bookId);
            // Because BOOK_ID is the primary key, at most one row can match, so the ORDER BY only
            // shares the general query path and never decides which row is returned.
            list = queryBooks((String[]) param.toArray(new String[param.size()]), " WHERE BOOK_ID=? ", " ORDER BY BOOK_TITLE_KANA_COLUMN, BOOK_TITLE_KANA, BOOK_ID");
        } catch (SQLException e) {
            throw new ParseFailure(18155009, e);
        }
        // For a missing id queryBooks returns an empty list, which becomes null here instead of an
        // exception.
        return list.isEmpty() ? null : (ProfileRecord) list.get(0);
    }

    /**
     * Reads cursor.getCount() rows, one ProfileRecord per row, taking each row at the cursor's
     * current position before advancing it.
     */
    protected ArrayList toBooks(Cursor cursor) {
        ArrayList profileRecordList = CommonUtils.cursorToList(cursor);
        // The loop counts rows instead of testing moveToNext, so it relies on the cursor standing
        // on the first row when the loop starts.
        for(int pos = 0; pos < cursor.getCount(); pos++) {
            ProfileRecord profileRecord = new ProfileRecord();
            // Each column is looked up by name on every row, so the SELECT column order does not
            // matter.
            profileRecord.setBookId(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID")));
            profileRecord.setBookTitle(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE")));
            profileRecord.setBookTitleKana(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE_KANA")));
            profileRecord.setBookTitleKanaColumn(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE_KANA_COLUMN")));
            profileRecord.setSeriesId(getStringOrNull(cursor, cursor.getColumnIndex("SERIES_ID")));
            // INDEX_OF_SERIES and EDITABLE_FLAG are the only two columns read as integers; every
            // other column is read as a string.
            profileRecord.setIndexOfSeries(getIntOrNull(cursor, cursor.getColumnIndex("INDEX_OF_SERIES")));
            profileRecord.setDisplayAuthorName(getStringOrNull(cursor, cursor.getColumnIndex("DISPLAY_AUTHOR_NAME")));
            profileRecord.setDisplayAuthorName2(getStringOrNull(cursor, cursor.getColumnIndex("DISPLAY_AUTHOR_NAME2")));
            profileRecord.setPublisher(getStringOrNull(cursor, cursor.getColumnIndex("PUBLISHER")));
            profileRecord.setBookDescription(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_DESCRIPTION")));
            profileRecord.setShopLink(getStringOrNull(cursor, cursor.getColumnIndex("SHOP_LINK")));
            profileRecord.setUserReviewUrl(getStringOrNull(cursor, cursor.getColumnIndex("USER_REVIEW_URL")));
            profileRecord.setPurchaseUrl(getStringOrNull(cursor, cursor.getColumnIndex("PURCHASE_URL")));
            profileRecord.setPh2Category(getStringOrNull(cursor, cursor.getColumnIndex("PH2_CATEGORY")));
            profileRecord.setBrand(getStringOrNull(cursor, cursor.getColumnIndex("BRAND")));
            profileRecord.setIsbn(getStringOrNull(cursor, cursor.getColumnIndex("ISBN")));
            profileRecord.setPrize(getStringOrNull(cursor, cursor.getColumnIndex("PRIZE")));
            profileRecord.setEditableFlag(getIntOrNull(cursor, cursor.getColumnIndex("EDITABLE_FLAG")));
            profileRecord.setExtension01(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION01")));
            profileRecord.setExtension02(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION02")));
            profileRecord.setExtension03(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION03")));
            profileRecord.setExtension04(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION04")));
            profileRecord.setExtension05(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION05")));
            profileRecordList.add(profileRecord);
            // Advancing comes last, so the next pass reads the following row; after the last row,
            // the cursor is moved past the end and the loop stops on the count.
            cursor.moveToNext();
        }
        return profileRecordList;
    }
}
