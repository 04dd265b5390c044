/*
 * Finds books whose BOOK_COMMON_TBL title, kana, display author or publisher columns, or whose
 * linked AUTHOR_TBL name or kana, contain a keyword, and turns each row into a CompositeRecord.
 * search escapes the keyword and builds nine bind values in the order the placeholders appear in
 * its SQL. It then runs one statement over the book, content, author and resume tables and hands
 * the cursor to readEntries. readEntries splits each row into profile, content and resume parts.
 * The cursor is closed as soon as readEntries returns, so every value must be copied out during
 * that call.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.common.DownloadStatus;
import app.common.ParseFailure;
import app.db.model.CompositeRecord;
import app.db.model.MetricRecord;
import app.db.model.PolicyForm;
import app.db.model.ProfileRecord;
import app.db.util.StringUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * The Class BookSearchDao.
 */
public class BookSearchDao extends BaseTable {

    /**
     * Passes the database to BaseTable; search names its tables directly in its own SQL and does
     * not read tableName.
     */
    public BookSearchDao(final SQLiteDatabase db) {
        super(db);
        this.tableName = "";
    }

    /**
     * Searches books by keyword in titles, author names and publisher.
     */
    public ArrayList search(
        final String userId,
        final String keyword,
        final int savedFlag)
        throws ParseFailure {
        // Any SQLException from building or running the query is wrapped in a ParseFailure, after
        // the inner finally has already closed the cursor.
        try {
            final String targetKeyword;
            // A blank keyword gives the pattern %%, which LIKE matches against every non-NULL
            // value, so the search then returns every book that passes the user and state filters.
            if (StringUtils.isBlank(keyword)) {
                targetKeyword = "";
            } else {
                // Prefixes each % and _ with a backslash so that, with ESCAPE '\' on every LIKE,
                // they match themselves instead of acting as wildcards; for example 50%_off
                // becomes 50\%\_off and is bound as %50\%\_off%.
                targetKeyword = keyword
                    .replaceAll("\\%", "\\\\%")
                    .replaceAll("\\_", "\\\\_");
            }
            // One pattern per LIKE placeholder: five on BOOK_COMMON_TBL columns and two on
            // AUTHOR_TBL columns, seven in all. They come first because rawQuery fills
            // placeholders strictly by position.
            final ArrayList<String> whereArgs = new ArrayList<String>();
            for (int i = 0; i < 7;) {
                whereArgs.add("%" + targetKeyword + "%");
                i++;
            }
            // The eighth value fills CONTENT.USER_ID IN (?, '#Samples'), so rows of this user and
            // rows whose user id is the literal '#Samples' both pass.
            whereArgs.add(userId);
            String isDownloadedCondition = "";
            // When savedFlag equals the downloaded code, only rows in that state are kept; any
            // other value keeps rows in any other state. Both branches have one placeholder, so
            // the ninth argument below is added either way. A row whose STATE is NULL fails both
            // tests, because a comparison with NULL is never true.
            if (savedFlag == DownloadStatus.DOWNLOADED.getCode()) {
                isDownloadedCondition = " CONTENT.STATE = ? ";
            } else {
                isDownloadedCondition = " NOT CONTENT.STATE = ? ";
            }
            whereArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
            // The inner union collects book ids matched on BOOK_COMMON_TBL columns and ids reached
            // from matching AUTHOR_TBL rows through BOOK_AUTHOR_REL_TBL; UNION drops ids found
            // both ways. The outer joins fetch each id's common, content and resume columns, with
            // the resume row matched on both book and content user. The final WHERE tests
            // CONTENT.USER_ID, so ids with no content row are dropped. ifnull turns a missing
            // resume row into 0, and BOOK_ID as the last sort key fixes the order among equal kana
            // values.
            final String query =
                new StringBuilder()
                    .append("SELECT ")
                    .append("BOOK.BOOK_ID AS BOOK_ID, ")
                    .append("COMMON.BOOK_TITLE AS BOOK_TITLE, ")
                    .append("COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA, ")
                    .append("COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, ")
                    .append("COMMON.SERIES_ID AS SERIES_ID, ")
                    .append("COMMON.INDEX_OF_SERIES AS INDEX_OF_SERIES, ")
                    .append("COMMON.DISPLAY_AUTHOR_NAME AS DISPLAY_AUTHOR_NAME, ")
                    .append("COMMON.DISPLAY_AUTHOR_NAME2 AS DISPLAY_AUTHOR_NAME2, ")
                    .append("COMMON.PUBLISHER AS PUBLISHER, ")
                    .append("COMMON.BOOK_DESCRIPTION AS BOOK_DESCRIPTION, ")
                    .append("COMMON.SHOP_LINK AS SHOP_LINK, ")
                    .append("COMMON.USER_REVIEW_URL AS USER_REVIEW_URL, ")
                    .append("COMMON.PURCHASE_URL AS PURCHASE_URL, ")
                    .append("COMMON.PH2_CATEGORY AS PH2_CATEGORY, ")
                    .append("COMMON.BRAND AS BRAND, ")
                    .append("COMMON.ISBN AS ISBN, ")
                    .append("COMMON.PRIZE AS PRIZE, ")
                    .append("CONTENT.FORMAT AS FORMAT, ")
                    .append("CONTENT.VIEWER AS VIEWER, ")
                    .append("CONTENT.CATEGORY AS CATEGORY, ")
                    .append("CONTENT.DATA_SET_SIZE AS DATA_SET_SIZE, ")
                    .append("CONTENT.STATE AS STATE, ")
                    .append("CONTENT.FREE_SHEET AS FREE_SHEET, ")
                    .append("CONTENT.SAVE_FLAG AS SAVE_FLAG, ")
                    .append("CONTENT.THUMBNAIL_URL AS THUMBNAIL_URL, ")
                    .append("CONTENT.DOWNLOAD_URL AS DOWNLOAD_URL, ")
                    .append("ifnull(RESUME.TOTAL_SAVE_BYTE, 0) AS TOTAL_SAVE_BYTE ")
                    .append("FROM ")
                    .append("( ")
                    .append("SELECT ")
                    .append("BOOK_UNION.BOOK_ID AS BOOK_ID ")
                    .append("FROM ")
                    .append("( ")
                    .append("SELECT ")
                    .append("COMMON.BOOK_ID AS BOOK_ID ")
                    .append("FROM ")
                    .append("BOOK_COMMON_TBL AS COMMON ")
                    .append("LEFT OUTER JOIN ")
                    .append("BOOK_CONTENT_TBL AS CONTENT ")
                    .append("ON ")
                    .append("COMMON.BOOK_ID = CONTENT.BOOK_ID ")
                    .append("WHERE ")
                    .append("( ")
                    .append("COMMON.BOOK_TITLE LIKE ?  ")
                    .append("ESCAPE '\\' ")
                    .append("OR ")
                    .append("COMMON.BOOK_TITLE_KANA LIKE ?  ")
                    .append("ESCAPE '\\' ")
                    .append("OR ")
                    .append("COMMON.DISPLAY_AUTHOR_NAME LIKE ?  ")
                    .append("ESCAPE '\\' ")
                    .append("OR ")
                    .append("COMMON.DISPLAY_AUTHOR_NAME2 LIKE ?  ")
                    .append("ESCAPE '\\' ")
                    .append("OR ")
                    .append("COMMON.PUBLISHER LIKE ?  ")
                    .append("ESCAPE '\\' ")
                    .append(") ")
                    .append("UNION ")
                    .append("SELECT ")
                    .append("AUTHOR_REL.BOOK_ID AS BOOK_ID ")
                    .append("FROM ")
                    .append("( ")
                    .append("SELECT ")
                    .append("AUTHOR_ID ")
                    .append("FROM ")
                    .append("AUTHOR_TBL ")
                    .append("WHERE ")
                    .append("( ")
                    .append("AUTHOR_NAME LIKE ?  ")
                    .append("ESCAPE '\\' ")
                    .append("OR ")
                    .append("AUTHOR_NAME_KANA LIKE ?  ")
                    .append("ESCAPE '\\' ")
                    .append(") ")
                    .append("GROUP BY ")
                    .append("AUTHOR_ID ")
                    .append(") AS AUTHOR, ")
                    .append("BOOK_AUTHOR_REL_TBL AS AUTHOR_REL ")
                    .append("WHERE ")
                    .append("AUTHOR.AUTHOR_ID = AUTHOR_REL.AUTHOR_ID ")
                    .append("GROUP BY ")
                    .append("BOOK_ID ")
                    .append(") BOOK_UNION ")
                    .append(") AS BOOK ")
                    .append("LEFT OUTER JOIN ")
                    .append("BOOK_COMMON_TBL AS COMMON ")
                    .append("ON ")
                    .append("BOOK.BOOK_ID = COMMON.BOOK_ID ")
                    .append("LEFT OUTER JOIN ")
                    .append("BOOK_CONTENT_TBL AS CONTENT ")
                    .append("ON ")
                    .append("BOOK.BOOK_ID = CONTENT.BOOK_ID ")
                    .append("LEFT OUTER JOIN ")
                    .append("RESUME_TBL AS RESUME ")
                    .append("ON ")
                    .append("BOOK.BOOK_ID = RESUME.BOOK_ID ")
                    .append("AND ")
                    .append("CONTENT.USER_ID = RESUME.USER_ID ")
                    .append("WHERE ")
                    .append("CONTENT.USER_ID IN (?, '#Samples') ")
                    .append("AND ")
                    .append(isDownloadedCondition)
                    .append(" ORDER BY ")
                    .append("COMMON.BOOK_TITLE_KANA_COLUMN, ")
                    .append("COMMON.BOOK_TITLE_KANA, ")
                    .append("COMMON.BOOK_ID")
                    .toString();
            // The array holds nine entries that line up, by position, with the nine placeholders
            // in the query.
            final String[] whereArgsString = whereArgs.toArray(new String[whereArgs.size()]);
            Cursor cursor = null;
            try {
                // readEntries must copy every value before returning, because the finally block
                // closes the cursor right after.
                cursor = database.rawQuery(query, whereArgsString);
                return readEntries(cursor);
            } finally {
                if (cursor != null){
                    cursor.close();
                }
            }
        } catch(final SQLException e) {
            // The SQLException is kept as the cause of the ParseFailure.
            throw new ParseFailure(19333377, e);
        }
    }

    /* (non-Javadoc)
     * @see app.book.query.BaseTable#readEntries(android.database.Cursor)
     */
    protected ArrayList readEntries(final Cursor c) {
        // One record per cursor row is appended to the list that CommonUtils.cursorToList returns.
        // The loop reads the row the cursor sits on and advances with moveToNext, getCount times;
        // nothing in this method moves the cursor to the first row.
        ArrayList result = CommonUtils.cursorToList(c);
        final int count = c.getCount();
        for (int i = 0; i < count; i++){
            final ProfileRecord profileRecord = new ProfileRecord();
            // Columns are found by the aliases in search's SELECT list, so renaming an alias there
            // needs the same change here.
            profileRecord.setBookId(getStringOrNull(c, c.getColumnIndex("BOOK_ID")));
            profileRecord.setBookTitle(getStringOrNull(c, c.getColumnIndex("BOOK_TITLE")));
            profileRecord.setBookTitleKana(getStringOrNull(c, c.getColumnIndex("BOOK_TITLE_KANA")));
            profileRecord.setBookTitleKanaColumn(getStringOrNull(c, c.getColumnIndex("BOOK_TITLE_KANA_COLUMN")));
            profileRecord.setSeriesId(getStringOrNull(c, c.getColumnIndex("SERIES_ID")));
            profileRecord.setIndexOfSeries(getIntOrNull(c, c.getColumnIndex("INDEX_OF_SERIES")));
            profileRecord.setDisplayAuthorName(getStringOrNull(c, c.getColumnIndex("DISPLAY_AUTHOR_NAME")));
            profileRecord.setDisplayAuthorName2(getStringOrNull(c, c.getColumnIndex("DISPLAY_AUTHOR_NAME2")));
            profileRecord.setPublisher(getStringOrNull(c, c.getColumnIndex("PUBLISHER")));
            profileRecord.setBookDescription(getStringOrNull(c, c.getColumnIndex("BOOK_DESCRIPTION")));
            profileRecord.setShopLink(getStringOrNull(c, c.getColumnIndex("SHOP_LINK")));
            profileRecord.setUserReviewUrl(getStringOrNull(c, c.getColumnIndex("USER_REVIEW_URL")));
            profileRecord.setPurchaseUrl(getStringOrNull(c, c.getColumnIndex("PURCHASE_URL")));
            profileRecord.setPh2Category(getStringOrNull(c, c.getColumnIndex("PH2_CATEGORY")));
            profileRecord.setBrand(getStringOrNull(c, c.getColumnIndex("BRAND")));
            profileRecord.setIsbn(getStringOrNull(c, c.getColumnIndex("ISBN")));
            profileRecord.setPrize(getStringOrNull(c, c.getColumnIndex("PRIZE")));

            // Content-table columns go into a PolicyForm, with the integer columns read through
            // getIntOrNull.
            final PolicyForm policyForm = new PolicyForm();
            policyForm.setFormat(getStringOrNull(c, c.getColumnIndex("FORMAT")));
            policyForm.setCategory(getStringOrNull(c, c.getColumnIndex("CATEGORY")));
            policyForm.setDataSetSize(getIntOrNull(c, c.getColumnIndex("DATA_SET_SIZE")));
            policyForm.setState(getIntOrNull(c, c.getColumnIndex("STATE")));
            policyForm.setSaveFlag(getIntOrNull(c, c.getColumnIndex("SAVE_FLAG")));
            policyForm.setThumbnailUrl(getStringOrNull(c, c.getColumnIndex("THUMBNAIL_URL")));
            policyForm.setDownloadUrl(getStringOrNull(c, c.getColumnIndex("DOWNLOAD_URL")));
            policyForm.setFreeSheet(getIntOrNull(c, c.getColumnIndex("FREE_SHEET")));

            // Only TOTAL_SAVE_BYTE is taken from the resume side; because of the ifnull in search,
            // it is 0 rather than NULL when the book has no resume row.
            final MetricRecord resumeForm = new MetricRecord();
            resumeForm.setTotalSaveByte(getIntOrNull(c, c.getColumnIndex("TOTAL_SAVE_BYTE")));

            // The three parts are passed in the order profile, content, resume, as the
            // CompositeRecord constructor takes them.
            final CompositeRecord bookIndex = new CompositeRecord(profileRecord, policyForm, resumeForm);
            result.add(bookIndex);
            // Without this step every iteration would reread the same row.
            c.moveToNext();
        }
        return result;
    }

}
