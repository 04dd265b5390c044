/*
 * Runs read queries that write their table names into the SQL instead of using the inherited
 * tableName. findCategories joins a user's book content rows to common book rows and returns each
 * category once, turning SQLException into ParseFailure. Each protected read method walks a cursor
 * row by row and pairs a record with a count or a save flag. The query that feeds them must
 * therefore select the column names they look up.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.common.ParseFailure;
import app.common.PurchaseFlag;
import app.db.model.CompositeRecord;
import app.db.model.ExtendedRequestParams;
import app.db.model.PolicyForm;
import app.db.model.ProfileRecord;
import app.db.model.RecordWrapper;
import app.db.model.TextRecord;
import app.db.model.UnitWrapper;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * 同じテーブル内の様々なカラムを情報源とする抽出を扱うアクセスオブジェクト
 */
public class ContentDao extends BaseTable {

    /**
     * The queries in this class name BOOK_CONTENT_TBL and BOOK_COMMON_TBL inline, so tableName
     * takes no part in them.
     */
    public ContentDao(SQLiteDatabase db) {
        super(db);
        tableName = "";
    }

    /**
     * 指定したユーザの権限のある書籍のカテゴリーを取得する
     *
     * @param userId    該当ユーザID
     * @param purchaseFlag 該当アイテムのステータス
     * @return 権限のある書籍を持っているカテゴリー
     */
    public ArrayList findCategories(String userId, String purchaseFlag) throws ParseFailure {
        String sql;
        ArrayList<String> rslt;
        try {
            String suffix = "";
            // 取得条件
            ArrayList<String> whereParamsList = new ArrayList<>();
            // Bind order is user ID, then the PurchaseFlag.NO text for FREE_SHEET, then the
            // optional state, matching the placeholders from left to right. A null purchaseFlag
            // drops the state filter and its value together.
            whereParamsList.add(userId);

            whereParamsList.add(PurchaseFlag.NO.getValueText());

            if (purchaseFlag != null) {
                suffix = " AND CONTENT.STATE=? ";
                whereParamsList.add(purchaseFlag);
            }

            // 権限のある書籍の含まれるカテゴリー取得
            sql = "SELECT COMMON.PH2_CATEGORY AS PH2_CATEGORY"
                    + " FROM BOOK_CONTENT_TBL AS CONTENT"
                    + " LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON"
                    + " ON CONTENT.BOOK_ID = COMMON.BOOK_ID"
                    + " WHERE CONTENT.USER_ID=? AND CONTENT.FREE_SHEET=? " + suffix
                    + "GROUP BY COMMON.PH2_CATEGORY ";

            // DBリソースオープン
            Cursor cursor = null;
            try {
                // The LEFT OUTER JOIN keeps content rows that have no common row; their category
                // is NULL, and grouped together they come back as one extra entry. GROUP BY makes
                // each category appear once.
                cursor = database.rawQuery(sql, whereParamsList.toArray(
                        new String[whereParamsList.size()]));
                rslt = new ArrayList<>();
                // moveToFirst positions the cursor on the first row before the loop reads
                // getCount() rows; with zero rows the loop body never runs.
                cursor.moveToFirst();
                String catId;

                for (int i = 0; i < cursor.getCount(); i++) {
                    catId = getStringOrNull(cursor, cursor.getColumnIndex("PH2_CATEGORY"));

                    rslt.add(catId);
                    cursor.moveToNext();
                }
            } finally {
                // DBリソースクローズ
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SQLException cause) {
            // Any SQLException from the query or the row walk is converted here, after the inner
            // finally has already closed the cursor.
            throw new ParseFailure(19136769, cause);
        }

        if (rslt.isEmpty()) {
            rslt = new ArrayList<>();
        }

        return rslt;
    }

    /**
     * Each row becomes a RecordWrapper holding a TextRecord and the AUTHOR_ID_CNT value, so the
     * query must select that count column alongside the author columns.
     */
    protected ArrayList readAuthors(Cursor cursor) {

        ArrayList results = CommonUtils.cursorToList(cursor);
        for (int i = 0; i < cursor.getCount(); i++) {
            TextRecord tmpAuthor = new TextRecord();
            tmpAuthor.setAuthorId(getStringOrNull(cursor, cursor.getColumnIndex("AUTHOR_ID")));
            tmpAuthor.setAuthorName(getStringOrNull(cursor, cursor.getColumnIndex("AUTHOR_NAME")));
            tmpAuthor.setAuthorNameKana(getStringOrNull(cursor, cursor.getColumnIndex("AUTHOR_NAME_KANA")));
            tmpAuthor.setAuthorNameKanaColumn(getStringOrNull(cursor, cursor.getColumnIndex("AUTHOR_NAME_KANA_COLUMN")));
            int count = getIntOrNull(cursor, cursor.getColumnIndex("AUTHOR_ID_CNT"));

            RecordWrapper rw = new RecordWrapper(tmpAuthor, count);
            results.add(rw);
            cursor.moveToNext();
        }
        return results;
    }

    // 書籍情報と保存フラグを組にして読み出す
    protected ArrayList readBooks(Cursor cursor) {
        // SAVE_FLAG goes into a separate PolicyForm, paired with the row's ProfileRecord in one
        // CompositeRecord.
        ArrayList results = CommonUtils.cursorToList(cursor);

        for (int i = 0; i < cursor.getCount(); i++) {
            ProfileRecord tmpBook = new ProfileRecord();
            tmpBook.setBookId(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID")));
            tmpBook.setBookTitle(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE")));
            tmpBook.setBookTitleKana(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE_KANA")));
            tmpBook.setBookTitleKanaColumn(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE_KANA_COLUMN")));
            tmpBook.setDisplayAuthorName(getStringOrNull(cursor, cursor.getColumnIndex("DISPLAY_AUTHOR_NAME")));
            tmpBook.setDisplayAuthorName2(getStringOrNull(cursor, cursor.getColumnIndex("DISPLAY_AUTHOR_NAME2")));
            tmpBook.setPublisher(getStringOrNull(cursor, cursor.getColumnIndex("PUBLISHER")));
            PolicyForm tmpSave = new PolicyForm();
            tmpSave.setSaveFlag(getIntOrNull(cursor, cursor.getColumnIndex("SAVE_FLAG")));
            results.add(new CompositeRecord(tmpBook, tmpSave));
            cursor.moveToNext();
        }
        return results;
    }

    /**
     * Walks rows the same way as readAuthors, wrapping an ExtendedRequestParams and its
     * SERIES_COUNT value in a UnitWrapper.
     */
    protected ArrayList readSeries(Cursor cursor) {
        ArrayList results = CommonUtils.cursorToList(cursor);

        for (int i = 0; i < cursor.getCount(); i++) {
            ExtendedRequestParams tmpSeries = new ExtendedRequestParams();
            tmpSeries.setSeriesId(getStringOrNull(cursor, cursor.getColumnIndex("SERIES_ID")));
            tmpSeries.setSeriesName(getStringOrNull(cursor, cursor.getColumnIndex("SERIES_NAME")));
            tmpSeries.setSeriesNameKana(getStringOrNull(cursor, cursor.getColumnIndex("SERIES_NAME_KANA")));
            tmpSeries.setSeriesNameKanaColumn(getStringOrNull(cursor, cursor.getColumnIndex("SERIES_NAME_KANA_COLUMN")));
            int count = getIntOrNull(cursor, cursor.getColumnIndex("SERIES_COUNT"));
            UnitWrapper rw2 = new UnitWrapper(tmpSeries, count);
            results.add(rw2);
            cursor.moveToNext();
        }
        return results;
    }

}
