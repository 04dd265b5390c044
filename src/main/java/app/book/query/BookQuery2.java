/*
 * Runs read-only SQLite queries over a user's book tables and turns the rows into CompositeRecord
 * lists, author lists or series lists. Each public query method first builds an ArrayList of bind
 * values in the exact order of the ? marks it will emit, adding optional filters for category,
 * periodical, free sheet or browse-expired flag only when that argument is not blank. Book
 * listings then hand FROM, WHERE and ORDER fragments to queryBookDetails, which reads a summary
 * column set with readBookSummaries, or to queryBookList, which reads a wider set with readBooks2.
 * Author and series queries, and selectOne, run their own rawQuery and read with readAuthors,
 * readAuthors2, readSeries, readSeries2 or readBooks. Every cursor is closed in a finally block,
 * and an android.database.SQLException is rethrown as ParseFailure with a code that differs for
 * each method; beyond the inherited database the methods keep no state between calls.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.common.ChoiceFlag;
import app.common.DownloadStatus;
import app.common.ParseFailure;
import app.common.PaidFlag;
import app.common.PurchaseFlag;
import app.db.model.CompositeRecord;
import app.db.model.ExtendedFormA;
import app.db.model.ExtendedRequestParams;
import app.db.model.PolicyForm;
import app.db.model.ProfileRecord;
import app.db.model.RecordWrapper;
import app.db.model.TextRecord;
import app.db.model.UnitWrapper;
import app.db.util.StringUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

public class BookQuery2 extends ContentDao{
  /**
   * 作成時引数あり
   * 
   * @param database　データベース
   */
  public BookQuery2(SQLiteDatabase database) {
    // Passes the database to ContentDao; every query below reaches it through the inherited
    // database field and names its tables inside its own SQL text.
    super(database);
    tableName="";
  }

  /**
   * マイリストの指定した著者の本のCompositeRecordListを返す
   * 
   * @param inputDate 追加した日
   * @param userId ロ−ガのユーザID
   * @param authorId 著者ID
   * @return マイリストの指定した著者の本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectByKeys(String inputDate, String userId, String authorId)
    throws ParseFailure {
    // The bind list must match the five ? marks of the WHERE text in order: input date, user,
    // delete flag, author, state. SQLite binds strictly by position, so swapping two adds would
    // compare each column with the wrong value and quietly return other rows instead of failing.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      selectionArgs = new ArrayList();
      selectionArgs.add(inputDate);
      selectionArgs.add(userId);
      // DELETE_FLAG is compared with the NO code of ChoiceFlag, so my-list rows whose flag holds
      // any other value are left out.
      selectionArgs.add(ChoiceFlag.NO.getCodeString());
      selectionArgs.add(authorId);
      // CONTENT.STATE must equal the DOWNLOADED code; because this test sits in WHERE, a my-list
      // entry with no matching CONTENT row has NULL there and is dropped even though the join is
      // LEFT OUTER.
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());

      // CONTENT and READ are joined on book and user, COMMON and AUTHOR_REL on book alone. A book
      // with several authors produces one joined row per author, and AUTHOR_REL.AUTHOR_ID=? keeps
      // only the row for the requested author. The ORDER BY ends with BOOK_ID so books with equal
      // kana titles still come back in a fixed order.
      results = queryBookDetails(
        "FROM BOOK_MYLIST_REL_TBL AS MYLIST_REL " +
          "LEFT OUTER JOIN BOOK_CONTENT_TBL AS CONTENT " +
          "ON MYLIST_REL.BOOK_ID = CONTENT.BOOK_ID " +
          "AND MYLIST_REL.USER_ID = CONTENT.USER_ID " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON MYLIST_REL.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_AUTHOR_REL_TBL AS AUTHOR_REL " +
          "ON MYLIST_REL.BOOK_ID = AUTHOR_REL.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON MYLIST_REL.BOOK_ID = READ.BOOK_ID " +
          "AND MYLIST_REL.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        " WHERE MYLIST_REL.INPUT_DATE=? " +
          "AND MYLIST_REL.USER_ID=? " +
          "AND MYLIST_REL.DELETE_FLAG=? " +
          "AND AUTHOR_REL.AUTHOR_ID=? " +
          "AND CONTENT.STATE=? ",
        " ORDER BY COMMON.BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA, " +
          "COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      // android.database.SQLException is unchecked, so this catch is what turns a failed query
      // into the ParseFailure the method declares; other runtime exceptions from the reader pass
      // through unchanged.
      throw new ParseFailure(19205633, e);
    }
    // An empty result is swapped for a new empty ArrayList and a non-empty one is returned as the
    // reader built it, so the caller receives a list in both cases, never null.
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 抽出した著者の本のCompositeRecordListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param authorId 著者ID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @return 抽出した著者の本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectByAuthor(String userId, String authorId, String category,
                                     String periodicalId) throws ParseFailure {
    // The optional filters are collected first in sql and the fixed head is inserted in front of
    // them afterwards, so the fixed ? marks come first in the text just as the fixed values come
    // first in selectionArgs.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      // The third value, PurchaseFlag.NO taken with getValueText, is bound to CONTENT.FREE_SHEET,
      // so only rows whose FREE_SHEET equals that text are listed.
      selectionArgs.add(PurchaseFlag.NO.getValueText());
      selectionArgs.add(authorId);
      // A blank category adds neither a value nor a condition, so the listing is not narrowed by
      // category at all. Adding the value without the clause, or the clause without the value,
      // would leave the values and the ? marks out of step.
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        selectionArgs.add(category);
        sql.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      // Worked example: category "C" and a blank periodical give the WHERE text USER_ID, STATE,
      // FREE_SHEET, AUTHOR_ID, PH2_CATEGORY, five ? marks, against the five values user,
      // DOWNLOADED code, PurchaseFlag.NO text, author and "C".
      sql.insert(0, " WHERE CONTENT.USER_ID=? " +
        "AND CONTENT.STATE=? " +
        "AND CONTENT.FREE_SHEET=? " +
        "AND AUTHOR_REL.AUTHOR_ID=? ");

      // Unlike selectByKeys this starts from BOOK_CONTENT_TBL, so every downloaded book of the
      // user is a candidate, not just my-list entries; READ is matched on book and user, so the
      // reading position attached is always the bound user's.
      results = queryBookDetails(
        "FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_AUTHOR_REL_TBL AS AUTHOR_REL " +
          "ON CONTENT.BOOK_ID = AUTHOR_REL.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON CONTENT.BOOK_ID = READ.BOOK_ID AND CONTENT.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        sql.toString(),
        " ORDER BY COMMON.BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA, " +
          "COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      // The code passed here belongs to this method alone, so a ParseFailure identifies which
      // listing failed.
      throw new ParseFailure(19203073, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 最近読んだ順に並び替えた本のCompositeRecordListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @param freeSheet フリーシート
   * @param browseExpiredFlag 閲覧期限切れフラグ
   * @return 最近読んだ順に並び替えた本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectRecent(String userId, String category, String periodicalId,
                                   String freeSheet, String browseExpiredFlag)
    throws ParseFailure {
    ArrayList selectionArgs;
    ArrayList results;
    try {
      // Only the two fixed conditions, user and state, are inserted in front later; up to four
      // optional conditions are appended here, each together with its value, in the order free
      // sheet, category, periodical, expired flag.
      StringBuilder sql = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      // Unlike selectByAuthor, the free-sheet value comes from the caller and is optional, so a
      // blank freeSheet lists rows of every FREE_SHEET value together.
      if (!StringUtils.isBlank(freeSheet)) {
        //フリーシートが存在する場合
        selectionArgs.add(freeSheet);
        sql.append(" AND CONTENT.FREE_SHEET=? ");
      }
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        selectionArgs.add(category);
        sql.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      if (!StringUtils.isBlank(browseExpiredFlag)) {
        //閲覧期限切れフラグが存在する場合
        selectionArgs.add(browseExpiredFlag);
        sql.append(" AND CONTENT.BROWSE_EXPIRED_FLAG=? ");
      }
      // Worked example: freeSheet "1", blank category, periodical "P" and blank expired flag give
      // values user, DOWNLOADED code, "1", "P" and the WHERE text USER_ID=?, STATE=?,
      // FREE_SHEET=?, PERIODICAL_ID=?.
      sql.insert(0, " WHERE CONTENT.USER_ID=? " +
        "AND CONTENT.STATE=? ");

      // Most recently read first. LAST_READ_DATE is sorted on without being selected by
      // queryBookDetails; SQLite ranks NULL below every value, so under DESC books with a NULL
      // LAST_READ_DATE follow all dated ones, ordered among themselves by kana title and book ID.
      results = queryBookDetails(
        "FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON CONTENT.BOOK_ID = READ.BOOK_ID AND CONTENT.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        sql.toString(),
        " ORDER BY CONTENT.LAST_READ_DATE DESC," +
          " COMMON.BOOK_TITLE_KANA_COLUMN," +
          " COMMON.BOOK_TITLE_KANA," +
          " COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      throw new ParseFailure(19204353, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 本の詳細リストのCompositeRecordListを返す 購入日・ダウンロード情報を含む
   * 
   * @param fromClause FROM節
   * @param selectionArgs 引数列
   * @param whereClause WHERE節
   * @param orderClause ORDER節
   * @return 本の詳細リストのCompositeRecordList
   */
  protected ArrayList queryBookList(String fromClause, String[] selectionArgs,
                                    String whereClause, String orderClause) {
    // Builds the wider column set (user, purchase, download, device, viewer, last read, download
    // URL) and reads it with readBooks2. Only selectionArgs are bound, and the clause strings are
    // pasted into the SQL text. Values must therefore go through selectionArgs, one per ?, in order.
    StringBuilder sql = new StringBuilder();
    // Compared with queryBookDetails this adds PURCHASE_DATE, DOWNLOAD_DATE, BACKUP,
    // DOWNLOAD_LIMIT_DATE, DOWNLOAD_EXPIRED_FLAG, LAST_READ_DATE and DOWNLOAD_URL; each alias must
    // equal a getColumnIndex name in readBooks2, or that reader looks up a column that is not
    // there.
    sql.append(
      "SELECT " +
        "COMMON.BOOK_ID AS BOOK_ID, " +
        "COMMON.BOOK_TITLE AS BOOK_TITLE, " +
        "COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA, " +
        "COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, " +
        "COMMON.SERIES_ID AS SERIES_ID, " +
        "COMMON.INDEX_OF_SERIES AS INDEX_OF_SERIES, " +
        "COMMON.DISPLAY_AUTHOR_NAME AS DISPLAY_AUTHOR_NAME, " +
        "COMMON.DISPLAY_AUTHOR_NAME2 AS DISPLAY_AUTHOR_NAME2, " +
        "COMMON.PUBLISHER AS PUBLISHER, " +
        "COMMON.BOOK_DESCRIPTION AS BOOK_DESCRIPTION, " +
        "COMMON.SHOP_LINK AS SHOP_LINK, " +
        "COMMON.USER_REVIEW_URL AS USER_REVIEW_URL, " +
        "COMMON.PURCHASE_URL AS PURCHASE_URL, " +
        "COMMON.PH2_CATEGORY AS PH2_CATEGORY, " +
        "COMMON.BRAND AS BRAND, " +
        "COMMON.ISBN AS ISBN, " +
        "COMMON.PRIZE AS PRIZE, " +
        "CONTENT.USER_ID AS USER_ID, " +
        "CONTENT.PURCHASE_DATE AS PURCHASE_DATE, " +
        "CONTENT.DOWNLOAD_DATE AS DOWNLOAD_DATE, " +
        "CONTENT.DEVICE_ID AS DEVICE_ID, " +
        "CONTENT.BROWSE_LIMIT_DATE AS BROWSE_LIMIT_DATE, " +
        "CONTENT.BROWSE_EXPIRED_FLAG AS BROWSE_EXPIRED_FLAG, " +
        "CONTENT.FORMAT AS FORMAT, " +
        "CONTENT.VIEWER AS VIEWER, " +
        "CONTENT.VIEWER_TITLE AS VIEWER_TITLE, " +
        "CONTENT.DEVICE_TYPE AS DEVICE_TYPE, " +
        "CONTENT.CATEGORY AS CATEGORY, " +
        "CONTENT.DATA_SET_SIZE AS DATA_SET_SIZE, " +
        "CONTENT.FREE_SHEET AS FREE_SHEET, " +
        "CONTENT.BACKUP AS BACKUP, " +
        "CONTENT.DOWNLOAD_LIMIT_DATE AS DOWNLOAD_LIMIT_DATE, " +
        "CONTENT.DOWNLOAD_EXPIRED_FLAG AS DOWNLOAD_EXPIRED_FLAG, " +
        "CONTENT.STATE AS STATE, " +
        "CONTENT.SAVE_FLAG AS SAVE_FLAG, " +
        "CONTENT.LAST_READ_DATE AS LAST_READ_DATE, " +
        "READ.PERCENT_POS AS PERCENT_POS, " +
        "CONTENT.DOWNLOAD_URL AS DOWNLOAD_URL  "
    );
    // The fragments are joined with single spaces, so a caller may pass an empty ORDER fragment,
    // as findBook does, and still get a statement without ORDER BY.
    sql.append(fromClause).append(" ").
      append(whereClause).append(" ").
      append(orderClause);

    Cursor cursor = null;
    ArrayList result;
    try {
      // The cursor is closed in finally whether readBooks2 returns or throws, so the records must
      // be read out completely inside this call; result is only assigned when the reader returns
      // normally.
      cursor = database.rawQuery(sql.toString(), selectionArgs);
      result = readBooks2(cursor);
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  /**
   * 指定した本のCompositeRecordを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param bookId 本ID
   * @return CompositeRecord
   * @exception ParseFailure SQLException発生時の例外
   */
  public CompositeRecord findBook(String userId, String bookId) throws ParseFailure {
    // Looks up one book of the user whose STATE differs from the third bound value, using the
    // wider column set of queryBookList.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(bookId);
      selectionArgs.add(String.valueOf(DownloadStatus.DOWNLOADED));

      // NOT CONTENT.STATE=? keeps rows whose STATE differs from the third value; a row with NULL
      // STATE makes the test NULL and is dropped as well.
      results = queryBookList(
        "FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON CONTENT.BOOK_ID = READ.BOOK_ID AND CONTENT.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        " WHERE CONTENT.USER_ID=? " +
          "AND CONTENT.BOOK_ID=? " +
          "AND NOT CONTENT.STATE=? ",
        ""
      );
    }
    catch (SQLException e) {
      // Each single-record lookup has its own failure code, separate from the listing codes.
      throw new ParseFailure(19207937, e);
    }
    // Only the first row is used; with an empty ORDER fragment SQLite decides which row comes
    // first when several content rows match the user and book. No match yields null rather than an
    // exception.
    return results.isEmpty() ? null : (CompositeRecord) results.get(0);
  }

/**
   * マイリストの指定したシリーズの本のCompositeRecordListを返す
   * 
   * @param inputDate 追加した日
   * @param userId ロ−ガのユーザID
   * @param seriesId シリーズID
   * @return マイリストの指定したシリーズの本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectByKeysAlt(String inputDate, String userId, String seriesId)
    throws ParseFailure {
    // Same shape as selectByKeys but filtered by COMMON.SERIES_ID instead of an author, so no
    // author relation is joined and a book with several authors is not repeated.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      selectionArgs = new ArrayList();
      selectionArgs.add(inputDate);
      selectionArgs.add(userId);
      selectionArgs.add(ChoiceFlag.NO.getCodeString());
      selectionArgs.add(seriesId);
      // Values follow the WHERE text: date, user, delete flag, series, state.
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());

      results = queryBookDetails(
        "FROM BOOK_MYLIST_REL_TBL AS MYLIST_REL " +
          "LEFT OUTER JOIN BOOK_CONTENT_TBL AS CONTENT " +
          "ON MYLIST_REL.BOOK_ID = CONTENT.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON MYLIST_REL.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON MYLIST_REL.BOOK_ID = READ.BOOK_ID " +
          "AND MYLIST_REL.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        " WHERE MYLIST_REL.INPUT_DATE=? " +
          "AND MYLIST_REL.USER_ID=? " +
          "AND MYLIST_REL.DELETE_FLAG=? " +
          "AND COMMON.SERIES_ID=? " +
          "AND CONTENT.STATE=? ",
        " ORDER BY COMMON.BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA, " +
          "COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      throw new ParseFailure(19206657, e);
    }
    // As in every list method, an empty outcome becomes a new empty list.
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 抽出したシリーズの本のCompositeRecordListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param seriesId シリーズID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @return 抽出したシリーズの本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectBySeries(String userId, String seriesId, String category,
                                     String periodicalId) throws ParseFailure {
    // Lists downloaded books of the user in one series, with FREE_SHEET fixed to the
    // PurchaseFlag.NO text and category and periodical as optional filters.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      selectionArgs.add(PurchaseFlag.NO.getValueText());
      selectionArgs.add(seriesId);
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        selectionArgs.add(category);
        sql.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      // Worked example: blank category and periodical "P" give five marks, user, state, free
      // sheet, series and periodical, matching the five values added above in the same order.
      sql.insert(0, " WHERE CONTENT.USER_ID=? " +
        "AND CONTENT.STATE=? " +
        "AND CONTENT.FREE_SHEET=? " +
        "AND COMMON.SERIES_ID=? ");
      // No author relation is joined, so a book with several authors appears once; books come back
      // by kana title, not by INDEX_OF_SERIES.
      results = queryBookDetails(
        "FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON CONTENT.BOOK_ID = READ.BOOK_ID AND CONTENT.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        sql.toString(),
        " ORDER BY COMMON.BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA, " +
          "COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      throw new ParseFailure(19203841, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * すべての本のCompositeRecordListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @param freeSheet フリーシート
   * @param browseExpiredFlag 閲覧期限切れフラグ
   * @return すべての本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectByFilter(String userId, String category, String periodicalId,
                                     String freeSheet, String browseExpiredFlag)
    throws ParseFailure {
    // Lists every downloaded book of the user, narrowed only by whichever of the four optional
    // filters are non-blank; with all four blank the WHERE text holds just USER_ID and STATE and
    // two values are bound.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      if (!StringUtils.isBlank(freeSheet)) {
        //フリーシートが存在する場合
        selectionArgs.add(freeSheet);
        sql.append(" AND CONTENT.FREE_SHEET=? ");
      }
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        selectionArgs.add(category);
        sql.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      if (!StringUtils.isBlank(browseExpiredFlag)) {
        //閲覧期限切れフラグが存在する場合
        selectionArgs.add(browseExpiredFlag);
        sql.append(" AND CONTENT.BROWSE_EXPIRED_FLAG=? ");
      }
      // Prepending after the appends keeps the fixed marks first; with only browseExpiredFlag set,
      // BROWSE_EXPIRED_FLAG=? is the third mark and the flag is the third value.
      sql.insert(0, " WHERE CONTENT.USER_ID=? " +
        "AND CONTENT.STATE=? ");

      // Same FROM text as selectRecent, sorted by kana title column, kana title and book ID
      // instead of last-read date.
      results = queryBookDetails(
        "FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON CONTENT.BOOK_ID = READ.BOOK_ID AND CONTENT.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        sql.toString(),
        " ORDER BY COMMON.BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA, " +
          "COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      throw new ParseFailure(19202305, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 本のサマリリストのCompositeRecordListを返す リスト画面の表示に用いる
   * 
   * @param fromClause FROM節
   * @param selectionArgs 引数列
   * @param whereClause WHERE節
   * @param orderClause ORDER節
   * @return 本のサマリリストのCompositeRecordList
   */
  protected ArrayList queryBookDetails(String fromClause, String[] selectionArgs,
                                       String whereClause, String orderClause) {
    // Builds the summary column set that readBookSummaries reads: the descriptive COMMON columns,
    // the CONTENT columns for state, format, viewer, size and free sheet, and READ.PERCENT_POS.
    // The three fragments are pasted in as text and only selectionArgs are bound, so every
    // caller-supplied value must travel as a bind value.
    StringBuilder sql = new StringBuilder();
    sql.append(
      "SELECT " +
        "COMMON.BOOK_ID AS BOOK_ID, " +
        "COMMON.BOOK_TITLE AS BOOK_TITLE, " +
        "COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA, " +
        "COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, " +
        "COMMON.SERIES_ID AS SERIES_ID, " +
        "COMMON.INDEX_OF_SERIES AS INDEX_OF_SERIES, " +
        "COMMON.DISPLAY_AUTHOR_NAME AS DISPLAY_AUTHOR_NAME, " +
        "COMMON.DISPLAY_AUTHOR_NAME2 AS DISPLAY_AUTHOR_NAME2, " +
        "COMMON.PUBLISHER AS PUBLISHER, " +
        "COMMON.BOOK_DESCRIPTION AS BOOK_DESCRIPTION, " +
        "COMMON.SHOP_LINK AS SHOP_LINK, " +
        "COMMON.USER_REVIEW_URL AS USER_REVIEW_URL, " +
        "COMMON.PURCHASE_URL AS PURCHASE_URL, " +
        "COMMON.PH2_CATEGORY AS PH2_CATEGORY, " +
        "COMMON.BRAND AS BRAND, " +
        "COMMON.ISBN AS ISBN, " +
        "COMMON.PRIZE AS PRIZE, " +
        "CONTENT.USER_ID AS USER_ID, " +
        "CONTENT.DEVICE_ID AS DEVICE_ID, " +
        "CONTENT.BROWSE_LIMIT_DATE AS BROWSE_LIMIT_DATE, " +
        "CONTENT.BROWSE_EXPIRED_FLAG AS BROWSE_EXPIRED_FLAG, " +
        "CONTENT.FORMAT AS FORMAT, " +
        "CONTENT.VIEWER AS VIEWER, " +
        "CONTENT.VIEWER_TITLE AS VIEWER_TITLE, " +
        "CONTENT.DEVICE_TYPE AS DEVICE_TYPE, " +
        "CONTENT.CATEGORY AS CATEGORY, " +
        "CONTENT.DATA_SET_SIZE AS DATA_SET_SIZE, " +
        "CONTENT.STATE AS STATE, " +
        "CONTENT.SAVE_FLAG AS SAVE_FLAG, " +
        "CONTENT.STATE AS STATE, " +
        "CONTENT.FREE_SHEET AS FREE_SHEET, " +
        "READ.PERCENT_POS AS PERCENT_POS  "
    );
    // The column list ends in spaces, so fromClause must begin with FROM and define the aliases
    // COMMON, CONTENT and READ that the SELECT list names; each caller in this class supplies all
    // three.
    sql.append(fromClause).append(" ").
      append(whereClause).append(" ").
      append(orderClause);

    Cursor cursor = null;
    ArrayList result;
    try {
      // Closing happens in finally, so readBookSummaries has to copy every value out of the cursor
      // before this method returns.
      cursor = database.rawQuery(sql.toString(), selectionArgs);
      result = readBookSummaries(cursor);
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  /**
   * 指定した本のCompositeRecordを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param bookId 本ID
   * @param state 状態
   * @return CompositeRecord
   * @exception ParseFailure SQLException発生時の例外
   */
  public CompositeRecord findBookOrNull(String userId, String bookId, String state) {
    // Unlike findBook, this matches STATE exactly against the caller's state value and declares no
    // checked exception.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(bookId);
      selectionArgs.add(state);

      // Uses the wider queryBookList column set, so the record includes purchase and download
      // dates, last-read date and the download URL.
      results = queryBookList(
        "FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON CONTENT.BOOK_ID = READ.BOOK_ID AND CONTENT.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        " WHERE CONTENT.USER_ID=? " +
          "AND CONTENT.BOOK_ID=? " +
          "AND CONTENT.STATE=? ",
        ""
      );
    }
    catch (SQLException e) {
      // 宣言せずに検査例外を投げる
      throw sneakyThrow(new ParseFailure(19207681, e));
    }
    // First matching row or null; with no ORDER fragment, which row is first when several match is
    // left to SQLite.
    return results.isEmpty() ? null : (CompositeRecord) results.get(0);
  }

  /**
   * 指定したコンテンツ画面のCompositeRecordを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param seriesId シリーズID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @return CompositeRecord
   * @exception ParseFailure SQLException発生時の例外
   */
  public CompositeRecord selectOne(String userId, String seriesId, String category,
                                   String periodicalId) throws ParseFailure {
    // Starts as null because it is assigned inside the nested try; if the query throws, the catch
    // rethrows before the null could reach the return.
    ArrayList results = null;
    try {
      StringBuilder sql = new StringBuilder();
      ArrayList selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      // FREE_SHEET is compared with the PurchaseFlag.NO text and series, category and periodical
      // are filtered as in selectBySeries.
      selectionArgs.add(PurchaseFlag.NO.getValueText());
      selectionArgs.add(seriesId);
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        selectionArgs.add(category);
        sql.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      // The whole statement, SELECT list included, is prefixed in front of the optional filters;
      // only eight columns are selected, so the reader below gets none of the summary or detail
      // columns.
      sql.insert(0, "SELECT COMMON.BOOK_ID AS BOOK_ID, " +
        "COMMON.BOOK_TITLE AS BOOK_TITLE, " +
        "COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA, " +
        "COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, " +
        "COMMON.DISPLAY_AUTHOR_NAME AS DISPLAY_AUTHOR_NAME, " +
        "COMMON.DISPLAY_AUTHOR_NAME2 AS DISPLAY_AUTHOR_NAME2, " +
        "COMMON.PUBLISHER AS PUBLISHER, " +
        "CONTENT.SAVE_FLAG AS SAVE_FLAG " +
        "FROM BOOK_CONTENT_TBL AS CONTENT " +
        "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
        "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
        "WHERE CONTENT.USER_ID=? " +
        "AND CONTENT.STATE=? " +
        "AND CONTENT.FREE_SHEET=? " +
        "AND COMMON.SERIES_ID=? ");
      // Each filter fragment ends with a space, so ORDER BY stays a separate word whichever
      // filters are present. Sorting by INDEX_OF_SERIES puts the book with the lowest series index
      // first.
      sql.append("ORDER BY INDEX_OF_SERIES ");
      Cursor cursor = null;
      try {
        cursor =
          database.rawQuery(sql.toString(),
                            (String[]) selectionArgs.toArray(new String[selectionArgs.size()]));
        // readBooks is inherited and receives a cursor holding only the eight aliased columns
        // selected above.
        results = readBooks(cursor);
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (SQLException e) {
      throw new ParseFailure(19207425, e);
    }
    // Returns the first book of the series in INDEX_OF_SERIES order, or null when none passes the
    // filters; SQLite sorts NULL first in ascending order, so a row with NULL INDEX_OF_SERIES
    // would be the one returned.
    return results.isEmpty() ? null : (CompositeRecord) results.get(0);
  }

  /**
   * マイリストの本の著者リストを返す
   * 
   * @param inputDate 追加した日
   * @param userId ロ−ガのユーザID
   * @return マイリストの本の著者リスト
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList listAuthorsInMyList(String inputDate, String userId) throws ParseFailure {
    // Returns the authors of the user's downloaded my-list books for one input date, each with a
    // count of linked books.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      selectionArgs = new ArrayList();
      selectionArgs.add(inputDate);
      selectionArgs.add(userId);
      selectionArgs.add(ChoiceFlag.NO.getCodeString());
      // Four values for the four ? marks, all inside the innermost subquery: input date, user,
      // delete flag, state.
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());

      // The innermost SELECT picks my-list book IDs in the downloaded state, the middle one joins
      // them to BOOK_AUTHOR_REL_TBL and counts rows per author, and the outer one joins AUTHOR_TBL
      // for names. Worked example: books B1 and B2 by author A, with B2 also by author C, give A
      // with AUTHOR_ID_CNT 2 and C with 1; an author ID missing from AUTHOR_TBL is dropped by the
      // final join.
      Cursor cursor = null;
      try {
        // マイリストの本のIDリストを取得する *
        cursor = database.rawQuery("SELECT AUTHOR.AUTHOR_ID AS AUTHOR_ID, " +
          "AUTHOR.AUTHOR_NAME AS AUTHOR_NAME, " +
          "AUTHOR.AUTHOR_NAME_KANA AS AUTHOR_NAME_KANA, " +
          "AUTHOR.AUTHOR_NAME_KANA_COLUMN AS AUTHOR_NAME_KANA_COLUMN, " +
          "BOOK_AUTHOR.AUTHOR_ID_CNT AS AUTHOR_ID_CNT " +
          "FROM (SELECT AUTHOR_REL.AUTHOR_ID AS AUTHOR_ID, COUNT(AUTHOR_REL.AUTHOR_ID) AS AUTHOR_ID_CNT" +
          " FROM (SELECT MYLIST_REL.BOOK_ID AS BOOK_ID" +
          " FROM BOOK_MYLIST_REL_TBL AS MYLIST_REL " +
          "LEFT OUTER JOIN BOOK_CONTENT_TBL AS CONTENT " +
          "ON MYLIST_REL.BOOK_ID = CONTENT.BOOK_ID " +
          "WHERE MYLIST_REL.INPUT_DATE=? " +
          "AND MYLIST_REL.USER_ID=? " +
          "AND MYLIST_REL.DELETE_FLAG=? " +
          "AND CONTENT.STATE=? " +
          ") AS BOOK, BOOK_AUTHOR_REL_TBL AS AUTHOR_REL " +
          "WHERE BOOK.BOOK_ID = AUTHOR_REL.BOOK_ID " +
          "GROUP BY AUTHOR_REL.AUTHOR_ID " +
          ") AS BOOK_AUTHOR, AUTHOR_TBL AS AUTHOR " +
          "WHERE BOOK_AUTHOR.AUTHOR_ID = AUTHOR.AUTHOR_ID " +
          "ORDER BY AUTHOR.AUTHOR_NAME_KANA_COLUMN, " +
          "AUTHOR.AUTHOR_NAME_KANA, " +
          "AUTHOR.AUTHOR_ID ",
          (String[]) selectionArgs.toArray(new String[selectionArgs.size()])
        );

        // The count rows go to the inherited readAuthors, not readAuthors2, which expects a
        // BOOK_ID on every row instead of a count.
        results = readAuthors(cursor);
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (SQLException e) {
      throw new ParseFailure(19205121, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * TextRecordWrapperListを作り、返す
   * 
   * @param cursor Cursor
   * @return TextRecordWrapperList
   */
  protected ArrayList readAuthors2(Cursor cursor) {
    // Creates one RecordWrapper per row, pairing an author (id, name, kana and
    // kana column) with that row's BOOK_ID. An author with three matching books yields three
    // wrappers in row order, and callers group adjacent entries themselves. The loop reads from
    // the cursor's current position, like readBooks2.
    ArrayList results = CommonUtils.cursorToList(cursor);

    // Each pass ends with moveToNext; if a pass throws, the remaining rows stay unread and the
    // exception reaches the caller's finally, which closes the cursor.
    for (int i = 0; i < cursor.getCount(); i++) {
      TextRecord record = new TextRecord();
      record.setAuthorId(getStringOrNull(cursor, cursor.getColumnIndex("AUTHOR_ID")));
      record.setAuthorName(getStringOrNull(cursor, cursor.getColumnIndex("AUTHOR_NAME")));
      record.setAuthorNameKana(getStringOrNull(cursor, cursor.getColumnIndex("AUTHOR_NAME_KANA")));
      record.setAuthorNameKanaColumn(getStringOrNull(cursor,
                                      cursor.getColumnIndex("AUTHOR_NAME_KANA_COLUMN")));
      // BOOK_ID comes from the same row as the author, which is why both queries feeding this
      // reader select BOOK_AUTHOR.BOOK_ID and use no GROUP BY.
      String bookId = getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID"));
      results.add(new RecordWrapper(record, bookId));
      cursor.moveToNext();
    }
    return results;
  }

  /**
   * マイリストの本のID、著者IDを返す
   * 
   * @param inputDate 追加した日
   * @param userId ロ−ガのユーザID
   * @return マイリストの本のID、著者IDのListWrapperList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList listAuthorsWithMyListBooks(String inputDate, String userId) throws ParseFailure {
    // Unlike listAuthorsInMyList, which counts books per author, this returns one entry per
    // author-and-book pair.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      selectionArgs = new ArrayList();
      selectionArgs.add(inputDate);
      selectionArgs.add(userId);
      selectionArgs.add(ChoiceFlag.NO.getCodeString());
      // PaidFlag.NO fills the fourth mark, CONTENT.BROWSE_EXPIRED_FLAG, so the values must stay in
      // the order date, user, delete flag, expired flag, state to line up with the WHERE text.
      selectionArgs.add(PaidFlag.NO.getCodeString());
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());

      // The innermost query carries the kana title columns up through both levels only so the
      // final ORDER BY can sort each author's books by title after sorting authors by kana name
      // and ID. Worked example: author A with books whose kana titles are X and W yields two rows
      // for A, W first, before any row of the next author.
      Cursor cursor = null;
      try {
        // マイリストの本のIDリストを取得する *
        cursor = database.rawQuery("SELECT AUTHOR.AUTHOR_ID AS AUTHOR_ID, " +
          "AUTHOR.AUTHOR_NAME AS AUTHOR_NAME, " +
          "AUTHOR.AUTHOR_NAME_KANA AS AUTHOR_NAME_KANA, " +
          "AUTHOR.AUTHOR_NAME_KANA_COLUMN AS AUTHOR_NAME_KANA_COLUMN, " +
          "BOOK_AUTHOR.BOOK_ID AS BOOK_ID " +
          "FROM (SELECT AUTHOR_REL.AUTHOR_ID AS AUTHOR_ID, " +
          "BOOK.BOOK_ID AS BOOK_ID, " +
          "BOOK.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, " +
          "BOOK.BOOK_TITLE_KANA AS BOOK_TITLE_KANA" +
          " FROM (SELECT MYLIST_REL.BOOK_ID AS BOOK_ID, " +
          "COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA" +
          " FROM BOOK_MYLIST_REL_TBL AS MYLIST_REL " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON MYLIST_REL.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_CONTENT_TBL AS CONTENT " +
          "ON MYLIST_REL.USER_ID = CONTENT.USER_ID " +
          "AND MYLIST_REL.BOOK_ID = CONTENT.BOOK_ID " +
          "WHERE MYLIST_REL.INPUT_DATE=? " +
          "AND MYLIST_REL.USER_ID=? " +
          "AND MYLIST_REL.DELETE_FLAG=? " +
          "AND CONTENT.BROWSE_EXPIRED_FLAG=? " +
          "AND CONTENT.STATE=? " +
          ") AS BOOK, BOOK_AUTHOR_REL_TBL AS AUTHOR_REL " +
          "WHERE BOOK.BOOK_ID = AUTHOR_REL.BOOK_ID " +
          ") AS BOOK_AUTHOR, AUTHOR_TBL AS AUTHOR " +
          "WHERE BOOK_AUTHOR.AUTHOR_ID = AUTHOR.AUTHOR_ID " +
          "ORDER BY AUTHOR.AUTHOR_NAME_KANA_COLUMN, " +
          "AUTHOR.AUTHOR_NAME_KANA, " +
          "AUTHOR.AUTHOR_ID, " +
          "BOOK_AUTHOR.BOOK_TITLE_KANA_COLUMN, " +
          "BOOK_AUTHOR.BOOK_TITLE_KANA ",
          (String[]) selectionArgs.toArray(new String[selectionArgs.size()])
        );

        // readAuthors2 turns each row into a RecordWrapper of author and BOOK_ID, keeping this row
        // order.
        results = readAuthors2(cursor);
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (SQLException e) {
      // This failure code differs from that of listAuthorsInMyList, though both read the same
      // my-list rows.
      throw new ParseFailure(19205377, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 抽出した著者ListWrapperListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @return 抽出した著者ListWrapperList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList listAuthorsByFilter(String userId, String category, String periodicalId)
    throws ParseFailure {
    // Counts, per author, the user's downloaded books whose FREE_SHEET equals the PurchaseFlag.NO
    // text, optionally narrowed by category and periodical.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      // sql1 holds an optional join and sql2 optional conditions; the inner SELECT reads only
      // BOOK_CONTENT_TBL unless a category is given, because PH2_CATEGORY lives on the COMMON
      // alias that only sql1 introduces.
      StringBuilder sql1 = new StringBuilder();
      StringBuilder sql2 = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      selectionArgs.add(PurchaseFlag.NO.getValueText());
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        sql1.append(" LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID ");
        selectionArgs.add(category);
        sql2.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql2.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      // Worked example: category "C" and periodical "P" give an inner query over CONTENT joined to
      // COMMON with WHERE USER_ID=?, STATE=?, FREE_SHEET=?, PH2_CATEGORY=?, PERIODICAL_ID=?, five
      // marks against five values. With both blank, FREE_SHEET=? is followed directly by the
      // closing ") AS BOOK".
      String sql =
        "SELECT AUTHOR.AUTHOR_ID AS AUTHOR_ID, " +
          "AUTHOR.AUTHOR_NAME AS AUTHOR_NAME, " +
          "AUTHOR.AUTHOR_NAME_KANA AS AUTHOR_NAME_KANA, " +
          "AUTHOR.AUTHOR_NAME_KANA_COLUMN AS AUTHOR_NAME_KANA_COLUMN, " +
          "BOOK_AUTHOR.AUTHOR_ID_CNT AS AUTHOR_ID_CNT " +
          "FROM (SELECT AUTHOR_REL.AUTHOR_ID AS AUTHOR_ID, " +
          "COUNT(AUTHOR_REL.AUTHOR_ID) AS AUTHOR_ID_CNT FROM " +
          "(SELECT CONTENT.BOOK_ID AS BOOK_ID FROM BOOK_CONTENT_TBL AS CONTENT " +
          sql1.toString() +
          "WHERE CONTENT.USER_ID=? " +
          "AND CONTENT.STATE=? " +
          "AND CONTENT.FREE_SHEET=?" + sql2.toString() + ") AS BOOK, " +
          "BOOK_AUTHOR_REL_TBL AS AUTHOR_REL " +
          "WHERE BOOK.BOOK_ID = AUTHOR_REL.BOOK_ID " +
          "GROUP BY AUTHOR_REL.AUTHOR_ID " +
          ") AS BOOK_AUTHOR, AUTHOR_TBL AS AUTHOR " +
          "WHERE BOOK_AUTHOR.AUTHOR_ID = AUTHOR.AUTHOR_ID " +
          "ORDER BY AUTHOR.AUTHOR_NAME_KANA_COLUMN, " +
          "AUTHOR.AUTHOR_NAME_KANA, " +
          "AUTHOR.AUTHOR_ID ";
      Cursor cursor = null;
      try {
        cursor =
          database.rawQuery(sql,
                            (String[]) selectionArgs.toArray(new String[selectionArgs.size()]));
        // The grouped author rows with AUTHOR_ID_CNT go to the same inherited reader as
        // listAuthorsInMyList.
        results = readAuthors(cursor);
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (SQLException e) {
      throw new ParseFailure(19202561, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 購入日順に並び替えた本のCompositeRecordListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @param browseExpiredFlag 閲覧期限切れフラグ
   * @return 購入日順に並び替えた本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectByPurchaseDate(String userId, String category, String periodicalId,
                                           String browseExpiredFlag)
    throws ParseFailure {
    // Newest purchase first across the user's downloaded books whose FREE_SHEET equals the
    // PurchaseFlag.NO text, with up to three optional filters.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      selectionArgs.add(PurchaseFlag.NO.getValueText());
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        selectionArgs.add(category);
        sql.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      if (!StringUtils.isBlank(browseExpiredFlag)) {
        //閲覧期限切れフラグが存在する場合
        selectionArgs.add(browseExpiredFlag);
        sql.append(" AND CONTENT.BROWSE_EXPIRED_FLAG=? ");
      }
      // Three fixed marks are prefixed; for example category "C" and expired flag "0" give user,
      // state, free sheet, "C", "0" in both the text and the values.
      sql.insert(0, " WHERE CONTENT.USER_ID=? " +
        "AND CONTENT.STATE=? " +
        "AND CONTENT.FREE_SHEET=? ");
      // ORDER BY may name any column of the joined tables, so sorting on CONTENT.PURCHASE_DATE
      // works although queryBookDetails does not select it; records built here therefore carry no
      // purchase date.
      results = queryBookDetails(
        "FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON CONTENT.BOOK_ID = READ.BOOK_ID AND CONTENT.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        sql.toString(),
        " ORDER BY CONTENT.PURCHASE_DATE DESC, " +
          "COMMON.BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA, " +
          "COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      throw new ParseFailure(19204097, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * Turns each row of a queryBookList cursor into a CompositeRecord of three parts: ProfileRecord
   * for COMMON columns, PolicyForm for CONTENT columns and ExtendedFormA for the READ position.
   * Columns are found by alias with getColumnIndex, so the aliases in queryBookList and the names
   * here must stay identical; the loop runs getCount times and advances with moveToNext after each
   * row.
   */
  protected ArrayList readBooks2(Cursor cursor) {
    ArrayList results = CommonUtils.cursorToList(cursor);
    for (int i = 0; i < cursor.getCount(); i++) {
      ProfileRecord profile = new ProfileRecord();
      profile.setBookId(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID")));
      profile.setBookTitle(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE")));
      profile.setBookTitleKana(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE_KANA")));
      profile.setBookTitleKanaColumn(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE_KANA_COLUMN")));
      profile.setSeriesId(getStringOrNull(cursor, cursor.getColumnIndex("SERIES_ID")));
      // INDEX_OF_SERIES and the flag and size columns below go through getIntOrNull, while dates,
      // IDs and URLs stay strings.
      profile.setIndexOfSeries(getIntOrNull(cursor, cursor.getColumnIndex("INDEX_OF_SERIES")));
      profile.setDisplayAuthorName(getStringOrNull(cursor, cursor.getColumnIndex("DISPLAY_AUTHOR_NAME")));
      profile.setDisplayAuthorName2(getStringOrNull(cursor, cursor.getColumnIndex("DISPLAY_AUTHOR_NAME2")));
      profile.setPublisher(getStringOrNull(cursor, cursor.getColumnIndex("PUBLISHER")));
      profile.setBookDescription(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_DESCRIPTION")));
      profile.setShopLink(getStringOrNull(cursor, cursor.getColumnIndex("SHOP_LINK")));
      profile.setUserReviewUrl(getStringOrNull(cursor, cursor.getColumnIndex("USER_REVIEW_URL")));
      profile.setPurchaseUrl(getStringOrNull(cursor, cursor.getColumnIndex("PURCHASE_URL")));
      profile.setPh2Category(getStringOrNull(cursor, cursor.getColumnIndex("PH2_CATEGORY")));
      profile.setBrand(getStringOrNull(cursor, cursor.getColumnIndex("BRAND")));
      profile.setIsbn(getStringOrNull(cursor, cursor.getColumnIndex("ISBN")));
      profile.setPrize(getStringOrNull(cursor, cursor.getColumnIndex("PRIZE")));

      // The setters are shared with readBookSummaries. Each column goes to the same setter in
      // both readers, for example STATE to setState and FORMAT to setFormat, so code
      // reading a CompositeRecord gets the same field in the same place whichever reader built it.
      PolicyForm policy = new PolicyForm();
      policy.setUserId(getStringOrNull(cursor, cursor.getColumnIndex("USER_ID")));
      policy.setPurchaseDate(getStringOrNull(cursor, cursor.getColumnIndex("PURCHASE_DATE")));
      policy.setDownloadDate(getStringOrNull(cursor, cursor.getColumnIndex("DOWNLOAD_DATE")));
      policy.setDeviceId(getStringOrNull(cursor, cursor.getColumnIndex("DEVICE_ID")));
      policy.setBrowseLimitDate(getStringOrNull(cursor, cursor.getColumnIndex("BROWSE_LIMIT_DATE")));
      policy.setBrowseExpiredFlag(getIntOrNull(cursor, cursor.getColumnIndex("BROWSE_EXPIRED_FLAG")));
      policy.setFormat(getStringOrNull(cursor, cursor.getColumnIndex("FORMAT")));
      policy.setViewer(getStringOrNull(cursor, cursor.getColumnIndex("VIEWER")));
      policy.setViewerTitle(getStringOrNull(cursor, cursor.getColumnIndex("VIEWER_TITLE")));
      policy.setDeviceType(getStringOrNull(cursor, cursor.getColumnIndex("DEVICE_TYPE")));
      policy.setCategory(getStringOrNull(cursor, cursor.getColumnIndex("CATEGORY")));
      policy.setDataSetSize(getIntOrNull(cursor, cursor.getColumnIndex("DATA_SET_SIZE")));
      policy.setFreeSheet(getIntOrNull(cursor, cursor.getColumnIndex("FREE_SHEET")));
      policy.setBackup(getIntOrNull(cursor, cursor.getColumnIndex("BACKUP")));
      policy.setDownloadLimitDate(getStringOrNull(cursor, cursor.getColumnIndex("DOWNLOAD_LIMIT_DATE")));
      policy.setDownloadExpiredFlag(getIntOrNull(cursor, cursor.getColumnIndex("DOWNLOAD_EXPIRED_FLAG")));
      policy.setState(getIntOrNull(cursor, cursor.getColumnIndex("STATE")));
      policy.setSaveFlag(getIntOrNull(cursor, cursor.getColumnIndex("SAVE_FLAG")));
      policy.setLastReadDate(getStringOrNull(cursor, cursor.getColumnIndex("LAST_READ_DATE")));
      policy.setDownloadUrl(getStringOrNull(cursor, cursor.getColumnIndex("DOWNLOAD_URL")));

      ExtendedFormA extended = new ExtendedFormA();
      // PERCENT_POS comes from the outer-joined READ table, so a book with no READ row for this
      // user hands a NULL column to this getter.
      extended.setPercentPos(getStringOrNull(cursor, cursor.getColumnIndex("PERCENT_POS")));

      // Records are appended in cursor order, so the ORDER BY of the calling query is the order of
      // the returned list.
      results.add(new CompositeRecord(profile, policy, extended));
      cursor.moveToNext();
    }
    return results;
  }

  /**
   * マイリストのシリーズのUnitWrapperListを返す
   * 
   * @param inputDate 追加した日
   * @param userId ロ−ガのユーザID
   * @return マイリストのシリーズのUnitWrapperList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList listSeriesInMyList(String inputDate, String userId) throws ParseFailure {
    // Returns the series of the user's downloaded my-list books for one input date, each with a
    // count of matching books.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      selectionArgs = new ArrayList();
      selectionArgs.add(inputDate);
      selectionArgs.add(userId);
      selectionArgs.add(ChoiceFlag.NO.getCodeString());
      // Values follow the inner WHERE text: date, user, delete flag, state.
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());

      // The inner SELECT starts from BOOK_COMMON_TBL, keeps books that pass the my-list and state
      // tests, and counts rows per COMMON.SERIES_ID; the join with SERIES_TBL adds names and drops
      // groups whose series ID is NULL or absent there. Worked example: three qualifying books in
      // series S and one with no series give a single row for S with SERIES_COUNT 3.
      Cursor cursor = null;
      try {
        // マイリストの本のIDリストを取得する *
        cursor = database.rawQuery("SELECT SERIES.SERIES_ID AS SERIES_ID, " +
          "SERIES.SERIES_NAME AS SERIES_NAME, " +
          "SERIES.SERIES_NAME_KANA AS SERIES_NAME_KANA, " +
          "SERIES.SERIES_NAME_KANA_COLUMN AS SERIES_NAME_KANA_COLUMN, " +
          "BOOK.SERIES_COUNT AS SERIES_COUNT " +
          "FROM (SELECT COMMON.SERIES_ID AS SERIES_ID, " +
          "COUNT(COMMON.SERIES_ID) AS SERIES_COUNT " +
          "FROM BOOK_COMMON_TBL AS COMMON " +
          "LEFT OUTER JOIN BOOK_MYLIST_REL_TBL AS MYLIST_REL " +
          "ON COMMON.BOOK_ID = MYLIST_REL.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_CONTENT_TBL AS CONTENT " +
          "ON COMMON.BOOK_ID = CONTENT.BOOK_ID " +
          "WHERE MYLIST_REL.INPUT_DATE=? " +
          "AND MYLIST_REL.USER_ID=? " +
          "AND MYLIST_REL.DELETE_FLAG=? " +
          "AND CONTENT.STATE=? " +
          "GROUP BY COMMON.SERIES_ID " +
          ") AS BOOK, SERIES_TBL AS SERIES " +
          "WHERE BOOK.SERIES_ID = SERIES.SERIES_ID " +
          "ORDER BY SERIES.SERIES_NAME_KANA_COLUMN, " +
          "SERIES.SERIES_NAME_KANA, " +
          "SERIES.SERIES_ID ",
          (String[]) selectionArgs.toArray(new String[selectionArgs.size()])
        );

        // readSeries is inherited; readSeries2 is used instead by queries that return a BOOK_ID
        // per row rather than a count.
        results = readSeries(cursor);
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (SQLException e) {
      throw new ParseFailure(19205889, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * すべてのすべての著者のListWrapperListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @return すべてのすべての著者のListWrapperList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList listAuthorsWithBooks(String userId, String category, String periodicalId)
    throws ParseFailure {
    // One row per author and downloaded book of the user whose FREE_SHEET equals the
    // PurchaseFlag.NO text and whose BROWSE_EXPIRED_FLAG equals the PaidFlag.NO code, without any
    // my-list condition.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      // Unlike listAuthorsByFilter, COMMON is always joined here because the inner query also
      // selects the kana title columns for sorting, so the category filter needs no extra join and
      // one builder suffices.
      StringBuilder sql1 = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      selectionArgs.add(PurchaseFlag.NO.getValueText());
      selectionArgs.add(PaidFlag.NO.getCodeString());
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        selectionArgs.add(category);
        sql1.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql1.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      // Worked example: periodical "P" alone gives five marks, user, state, free sheet, expired
      // flag, periodical, matching the four fixed values followed by "P".
      String sql = "SELECT AUTHOR.AUTHOR_ID AS AUTHOR_ID, " +
        "AUTHOR.AUTHOR_NAME AS AUTHOR_NAME, " +
        "AUTHOR.AUTHOR_NAME_KANA AS AUTHOR_NAME_KANA, " +
        "AUTHOR.AUTHOR_NAME_KANA_COLUMN AS AUTHOR_NAME_KANA_COLUMN, " +
        "BOOK_AUTHOR.BOOK_ID AS BOOK_ID " +
        "FROM (SELECT AUTHOR_REL.AUTHOR_ID AS AUTHOR_ID, " +
        "BOOK.BOOK_ID AS BOOK_ID, " +
        "BOOK.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, " +
        "BOOK.BOOK_TITLE_KANA AS BOOK_TITLE_KANA" +
        " FROM (SELECT CONTENT.BOOK_ID AS BOOK_ID, " +
        "COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, " +
        "COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA" +
        " FROM BOOK_CONTENT_TBL AS CONTENT " +
        "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
        "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
        "WHERE CONTENT.USER_ID=? " +
        "AND CONTENT.STATE=? " +
        "AND CONTENT.FREE_SHEET=? " +
        "AND CONTENT.BROWSE_EXPIRED_FLAG=? " +
        sql1.toString() +
        ") AS BOOK, BOOK_AUTHOR_REL_TBL AS AUTHOR_REL " +
        "WHERE BOOK.BOOK_ID = AUTHOR_REL.BOOK_ID " +
        ") AS BOOK_AUTHOR, AUTHOR_TBL AS AUTHOR " +
        "WHERE BOOK_AUTHOR.AUTHOR_ID = AUTHOR.AUTHOR_ID " +
        "ORDER BY AUTHOR.AUTHOR_NAME_KANA_COLUMN, " +
        "AUTHOR.AUTHOR_NAME_KANA, " +
        "AUTHOR.AUTHOR_ID, " +
        "BOOK_AUTHOR.BOOK_TITLE_KANA_COLUMN, " +
        "BOOK_AUTHOR.BOOK_TITLE_KANA  ";

      Cursor cursor = null;
      try {
        cursor =
          database.rawQuery(sql,
                            (String[]) selectionArgs.toArray(new String[selectionArgs.size()]));
        // Rows keep the author-then-title order of the statement as they become RecordWrappers.
        results = readAuthors2(cursor);
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (SQLException e) {
      throw new ParseFailure(19202817, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * Builds CompositeRecords from a queryBookDetails cursor the same way readBooks2 does for the
   * wider query; the ProfileRecord part is filled identically, so the two readers differ only in
   * the PolicyForm part.
   */
  protected ArrayList readBookSummaries(Cursor cursor) {
    ArrayList results = CommonUtils.cursorToList(cursor);
    for (int i = 0; i < cursor.getCount(); i++) {
      ProfileRecord profile = new ProfileRecord();
      profile.setBookId(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID")));
      profile.setBookTitle(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE")));
      profile.setBookTitleKana(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE_KANA")));
      profile.setBookTitleKanaColumn(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_TITLE_KANA_COLUMN")));
      profile.setSeriesId(getStringOrNull(cursor, cursor.getColumnIndex("SERIES_ID")));
      profile.setIndexOfSeries(getIntOrNull(cursor, cursor.getColumnIndex("INDEX_OF_SERIES")));
      profile.setDisplayAuthorName(getStringOrNull(cursor, cursor.getColumnIndex("DISPLAY_AUTHOR_NAME")));
      profile.setDisplayAuthorName2(getStringOrNull(cursor, cursor.getColumnIndex("DISPLAY_AUTHOR_NAME2")));
      profile.setPublisher(getStringOrNull(cursor, cursor.getColumnIndex("PUBLISHER")));
      profile.setBookDescription(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_DESCRIPTION")));
      profile.setShopLink(getStringOrNull(cursor, cursor.getColumnIndex("SHOP_LINK")));
      profile.setUserReviewUrl(getStringOrNull(cursor, cursor.getColumnIndex("USER_REVIEW_URL")));
      profile.setPurchaseUrl(getStringOrNull(cursor, cursor.getColumnIndex("PURCHASE_URL")));
      profile.setPh2Category(getStringOrNull(cursor, cursor.getColumnIndex("PH2_CATEGORY")));
      profile.setBrand(getStringOrNull(cursor, cursor.getColumnIndex("BRAND")));
      profile.setIsbn(getStringOrNull(cursor, cursor.getColumnIndex("ISBN")));
      profile.setPrize(getStringOrNull(cursor, cursor.getColumnIndex("PRIZE")));

      // Only the policy slots that queryBookDetails selects are filled. Purchase and download
      // dates, backup, download limit and expiry, last-read date and download URL stay unset in
      // records built here.
      PolicyForm policy = new PolicyForm();
      policy.setUserId(getStringOrNull(cursor, cursor.getColumnIndex("USER_ID")));
      policy.setDeviceId(getStringOrNull(cursor, cursor.getColumnIndex("DEVICE_ID")));
      policy.setBrowseLimitDate(getStringOrNull(cursor, cursor.getColumnIndex("BROWSE_LIMIT_DATE")));
      policy.setBrowseExpiredFlag(getIntOrNull(cursor, cursor.getColumnIndex("BROWSE_EXPIRED_FLAG")));
      policy.setFormat(getStringOrNull(cursor, cursor.getColumnIndex("FORMAT")));
      policy.setViewer(getStringOrNull(cursor, cursor.getColumnIndex("VIEWER")));
      policy.setViewerTitle(getStringOrNull(cursor, cursor.getColumnIndex("VIEWER_TITLE")));
      policy.setDeviceType(getStringOrNull(cursor, cursor.getColumnIndex("DEVICE_TYPE")));
      policy.setCategory(getStringOrNull(cursor, cursor.getColumnIndex("CATEGORY")));
      policy.setDataSetSize(getIntOrNull(cursor, cursor.getColumnIndex("DATA_SET_SIZE")));
      policy.setFreeSheet(getIntOrNull(cursor, cursor.getColumnIndex("FREE_SHEET")));
      policy.setState(getIntOrNull(cursor, cursor.getColumnIndex("STATE")));
      policy.setSaveFlag(getIntOrNull(cursor, cursor.getColumnIndex("SAVE_FLAG")));

      ExtendedFormA extended = new ExtendedFormA();
      extended.setPercentPos(getStringOrNull(cursor, cursor.getColumnIndex("PERCENT_POS")));

      // One record per row, in cursor order.
      results.add(new CompositeRecord(profile, policy, extended));
      cursor.moveToNext();
    }
    return results;
  }

  /**
   * マイリストのシリーズと本IDのUnitWrapperListを返す
   * 
   * @param inputDate 追加した日
   * @param userId ロ−ガのユーザID
   * @return マイリストのシリーズと本IDのUnitWrapperList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList listSeriesWithBooks(String inputDate, String userId) throws ParseFailure {
    // One row per series and my-list book of the user for the date, for books in the downloaded
    // state whose BROWSE_EXPIRED_FLAG equals the PaidFlag.NO code.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      selectionArgs = new ArrayList();
      selectionArgs.add(inputDate);
      selectionArgs.add(userId);
      selectionArgs.add(ChoiceFlag.NO.getCodeString());
      // Order of values follows the WHERE text: date, user, delete flag, expired flag, state.
      selectionArgs.add(PaidFlag.NO.getCodeString());
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());

      // CONTENT is matched on user and book, and the kana title columns are carried up so the
      // final ORDER BY lists each series' books by title after ordering series by kana name and
      // ID. A book whose series ID is NULL or missing from SERIES_TBL is left out by the final
      // join.
      Cursor cursor = null;
      try {
        // マイリストの本のIDリストを取得する *
        cursor = database.rawQuery("SELECT SERIES.SERIES_ID AS SERIES_ID, " +
          "SERIES.SERIES_NAME AS SERIES_NAME, " +
          "SERIES.SERIES_NAME_KANA AS SERIES_NAME_KANA, " +
          "SERIES.SERIES_NAME_KANA_COLUMN AS SERIES_NAME_KANA_COLUMN, " +
          "BOOK.BOOK_ID AS BOOK_ID  " +
          "FROM (SELECT COMMON.SERIES_ID AS SERIES_ID, " +
          "COMMON.BOOK_ID AS BOOK_ID, " +
          "COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA " +
          "FROM BOOK_MYLIST_REL_TBL AS MYLIST_REL " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON MYLIST_REL.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_CONTENT_TBL AS CONTENT " +
          "ON MYLIST_REL.USER_ID = CONTENT.USER_ID " +
          "AND MYLIST_REL.BOOK_ID = CONTENT.BOOK_ID " +
          "WHERE MYLIST_REL.INPUT_DATE=? " +
          "AND MYLIST_REL.USER_ID=? " +
          "AND MYLIST_REL.DELETE_FLAG=? " +
          "AND CONTENT.BROWSE_EXPIRED_FLAG=? " +
          "AND CONTENT.STATE=? " +
          ") AS BOOK, SERIES_TBL AS SERIES " +
          "WHERE BOOK.SERIES_ID = SERIES.SERIES_ID " +
          "ORDER BY SERIES.SERIES_NAME_KANA_COLUMN, " +
          "SERIES.SERIES_NAME_KANA, " +
          "SERIES.SERIES_ID, " +
          "BOOK.BOOK_TITLE_KANA_COLUMN, " +
          "BOOK.BOOK_TITLE_KANA ",
          (String[]) selectionArgs.toArray(new String[selectionArgs.size()])
        );

        // Each row becomes a UnitWrapper of series fields and BOOK_ID.
        results = readSeries2(cursor);
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (SQLException e) {
      throw new ParseFailure(19206145, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 最近ダウンロードした本のCompositeRecordListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param freeSheet フリーシート
   * @param browseExpiredFlag 閲覧期限切れフラグ
   * @return 最近ダウンロードした本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectByPurchaseFlag(String userId, String freeSheet, String browseExpiredFlag)
    throws ParseFailure {
    // Lists the user's downloaded books newest download first; free sheet and expired flag are the
    // only optional filters, with no category or periodical.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      if (!StringUtils.isBlank(freeSheet)) {
        //フリーシートが存在する場合
        selectionArgs.add(freeSheet);
        sql.append(" AND CONTENT.FREE_SHEET=? ");
      }
      if (!StringUtils.isBlank(browseExpiredFlag)) {
        //閲覧期限切れフラグが存在する場合
        selectionArgs.add(browseExpiredFlag);
        sql.append(" AND CONTENT.BROWSE_EXPIRED_FLAG=? ");
      }
      // With both optional values blank the statement binds only user and state.
      sql.insert(0, " WHERE CONTENT.USER_ID=? " +
        "AND CONTENT.STATE=? ");

      // DOWNLOAD_DATE is sorted on but not selected by queryBookDetails; rows with a NULL download
      // date come last under DESC.
      results = queryBookDetails(
        "FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON CONTENT.BOOK_ID = READ.BOOK_ID AND CONTENT.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        sql.toString()
        ,
        " ORDER BY CONTENT.DOWNLOAD_DATE DESC," +
          " COMMON.BOOK_TITLE_KANA_COLUMN," +
          " COMMON.BOOK_TITLE_KANA," +
          " COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      throw new ParseFailure(19204609, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * Pairs each row's series fields with that row's BOOK_ID in a UnitWrapper, one per row in cursor
   * order, so a series with four matching books yields four consecutive entries when the query
   * sorts by series first, as both callers do.
   */
  protected ArrayList readSeries2(Cursor cursor) {
    ArrayList results = CommonUtils.cursorToList(cursor);

    for (int i = 0; i < cursor.getCount(); i++) {
      ExtendedRequestParams form = new ExtendedRequestParams();
      form.setSeriesId(getStringOrNull(cursor, cursor.getColumnIndex("SERIES_ID")));
      form.setSeriesName(getStringOrNull(cursor, cursor.getColumnIndex("SERIES_NAME")));
      form.setSeriesNameKana(getStringOrNull(cursor,
                                             cursor.getColumnIndex("SERIES_NAME_KANA")));
      form.setSeriesNameKanaColumn(getStringOrNull(cursor,
                                                   cursor.
                                                     getColumnIndex("SERIES_NAME_KANA_COLUMN")));
      String bookId = getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID"));
      results.add(new UnitWrapper(form, bookId));
      cursor.moveToNext();
    }
    return results;
  }

  /**
   * マイリストのCompositeRecordListを返す
   * 
   * @param inputDate 追加した日
   * @param userId ロ−ガのユーザID
   * @param browseExpiredFlag 閲覧期限切れフラグ
   * @return 購入した年月日順に並び替えた本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectMyList(String inputDate, String userId,
                                                 String browseExpiredFlag)
    throws ParseFailure {
    // My-list books for the date sorted newest purchase first; CONTENT and READ are joined on book
    // and user, and only the browse-expired filter is optional.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(inputDate);
      selectionArgs.add(userId);
      selectionArgs.add(ChoiceFlag.NO.getCodeString());
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      if (!StringUtils.isBlank(browseExpiredFlag)) {
        //閲覧期限切れフラグが存在する場合
        selectionArgs.add(browseExpiredFlag);
        sql.append(" AND CONTENT.BROWSE_EXPIRED_FLAG=? ");
      }
      // Four fixed marks go in front; a non-blank expired flag becomes the fifth mark and the
      // fifth value.
      sql.insert(0, " WHERE MYLIST_REL.INPUT_DATE=? " +
        "AND MYLIST_REL.USER_ID=? " +
        "AND MYLIST_REL.DELETE_FLAG=? " +
        "AND CONTENT.STATE=? ");

      // PURCHASE_DATE is sorted on but not selected, so records from this list carry no purchase
      // date; NULL dates sort last.
      results = queryBookDetails(
        "FROM BOOK_MYLIST_REL_TBL AS MYLIST_REL " +
          "LEFT OUTER JOIN BOOK_CONTENT_TBL AS CONTENT " +
          "ON MYLIST_REL.BOOK_ID = CONTENT.BOOK_ID " +
          "AND MYLIST_REL.USER_ID = CONTENT.USER_ID  " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON MYLIST_REL.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON MYLIST_REL.BOOK_ID = READ.BOOK_ID AND MYLIST_REL.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        sql.toString(),
        " ORDER BY CONTENT.PURCHASE_DATE DESC, " +
          "COMMON.BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA, " +
          "COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      throw new ParseFailure(19206913, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * マイリストのCompositeRecordListを返す
   * 
   * @param inputDate 追加した日
   * @param userId ロ−ガのユーザID
   * @param browseExpiredFlag 閲覧期限切れフラグ
   * @return 最後に読んだ日時順に並び替えた本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectByLastRead(String inputDate, String userId, String browseExpiredFlag)
    throws ParseFailure {
    // Same filters and joins as selectMyList; only the first sort key differs,
    // CONTENT.LAST_READ_DATE descending instead of purchase date.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(inputDate);
      selectionArgs.add(userId);
      selectionArgs.add(ChoiceFlag.NO.getCodeString());
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      if (!StringUtils.isBlank(browseExpiredFlag)) {
        //閲覧期限切れフラグが存在する場合
        selectionArgs.add(browseExpiredFlag);
        sql.append(" AND CONTENT.BROWSE_EXPIRED_FLAG=? ");
      }
      sql.insert(0, " WHERE MYLIST_REL.INPUT_DATE=? " +
        "AND MYLIST_REL.USER_ID=? " +
        "AND MYLIST_REL.DELETE_FLAG=? " +
        "AND CONTENT.STATE=? ");
      // Books with a NULL LAST_READ_DATE fall to the end, ordered among themselves by kana title
      // and book ID.
      results = queryBookDetails(
        "FROM BOOK_MYLIST_REL_TBL AS MYLIST_REL " +
          "LEFT OUTER JOIN BOOK_CONTENT_TBL AS CONTENT " +
          "ON MYLIST_REL.BOOK_ID = CONTENT .BOOK_ID " +
          "AND MYLIST_REL.USER_ID = CONTENT.USER_ID  " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON MYLIST_REL.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON MYLIST_REL.BOOK_ID = READ.BOOK_ID AND MYLIST_REL.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        sql.toString(),
        " ORDER BY CONTENT.LAST_READ_DATE DESC, " +
          "COMMON.BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA, " +
          "COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      throw new ParseFailure(19207169, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 抽出したすべてのシリーズのUnitWrapperListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @return 抽出したすべてのすべてのシリーズのUnitWrapperList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList listSeriesByFilter(String userId, String category, String periodicalId)
    throws ParseFailure {
    // Counts, per series, the user's downloaded books whose FREE_SHEET equals the PurchaseFlag.NO
    // text, optionally narrowed by category and periodical.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql1 = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      selectionArgs.add(PurchaseFlag.NO.getValueText());
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        selectionArgs.add(category);
        sql1.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql1.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      // COUNT(*) counts every joined content row in the group; the NULL-series group it may form
      // is removed by the join with SERIES_TBL. sql1 is pasted between FREE_SHEET=? and GROUP BY,
      // and each of its fragments ends with a space so GROUP BY stays a separate word.
      String sql =
        "SELECT SERIES.SERIES_ID AS SERIES_ID, " +
          "SERIES.SERIES_NAME AS SERIES_NAME, " +
          "SERIES.SERIES_NAME_KANA AS SERIES_NAME_KANA, " +
          "SERIES.SERIES_NAME_KANA_COLUMN AS SERIES_NAME_KANA_COLUMN, " +
          "BOOK.SERIES_COUNT AS SERIES_COUNT " +
          "FROM (SELECT COMMON.SERIES_ID AS SERIES_ID, " +
          "COUNT(*) " +
          "AS SERIES_COUNT FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "WHERE CONTENT.USER_ID=? AND CONTENT.STATE=? " +
          "AND CONTENT.FREE_SHEET=? " + sql1.toString() + "GROUP BY COMMON.SERIES_ID " +
          ") AS BOOK, SERIES_TBL AS SERIES " +
          "WHERE BOOK.SERIES_ID = SERIES.SERIES_ID " +
          "ORDER BY SERIES.SERIES_NAME_KANA_COLUMN, " +
          "SERIES.SERIES_NAME_KANA, " +
          "SERIES.SERIES_ID ";

      Cursor cursor = null;
      try {
        cursor =
          database.rawQuery(sql,
                            (String[]) selectionArgs.toArray(new String[selectionArgs.size()]));
        // The grouped rows with SERIES_COUNT go to the inherited readSeries, as in
        // listSeriesInMyList.
        results = readSeries(cursor);
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (SQLException e) {
      throw new ParseFailure(19203329, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 抽出したすべてのシリーズと本IDのUnitWrapperListを返す
   * 
   * @param userId ロ−ガのユーザID
   * @param category カテゴリ
   * @param periodicalId 雑誌ID
   * @return 抽出したすべてのシリーズと本IDのUnitWrapperList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList listSeriesWithBookIds(String userId, String category, String periodicalId)
    throws ParseFailure {
    // One row per series and downloaded book of the user, with FREE_SHEET fixed to the
    // PurchaseFlag.NO text and BROWSE_EXPIRED_FLAG to the PaidFlag.NO code, without any my-list
    // condition.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql1 = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(userId);
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      selectionArgs.add(PurchaseFlag.NO.getValueText());
      // Four fixed values; category and periodical, when non-blank, follow as the fifth and sixth
      // in the order their conditions are appended.
      selectionArgs.add(PaidFlag.NO.getCodeString());
      if (!StringUtils.isBlank(category)) {
        //カテゴリが存在する場合
        selectionArgs.add(category);
        sql1.append(" AND COMMON.PH2_CATEGORY=? ");
      }
      if (!StringUtils.isBlank(periodicalId)) {
        //雑誌IDが存在する場合
        selectionArgs.add(periodicalId);
        sql1.append(" AND CONTENT.PERIODICAL_ID=? ");
      }
      // Unlike listSeriesByFilter there is no GROUP BY, and the kana title columns are selected in
      // the inner query only for the final sort.
      String sql =
        "SELECT SERIES.SERIES_ID AS SERIES_ID, " +
          "SERIES.SERIES_NAME AS SERIES_NAME, " +
          "SERIES.SERIES_NAME_KANA AS SERIES_NAME_KANA, " +
          "SERIES.SERIES_NAME_KANA_COLUMN AS SERIES_NAME_KANA_COLUMN, " +
          "BOOK.BOOK_ID AS BOOK_ID " +
          "FROM (SELECT COMMON.SERIES_ID AS SERIES_ID, " +
          "CONTENT.BOOK_ID AS BOOK_ID, " +
          "COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA " +
          "FROM BOOK_CONTENT_TBL AS CONTENT " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON CONTENT.BOOK_ID = COMMON.BOOK_ID " +
          "WHERE CONTENT.USER_ID=? AND CONTENT.STATE=? " +
          "AND CONTENT.FREE_SHEET=? " +
          "AND CONTENT.BROWSE_EXPIRED_FLAG=? " +
          sql1.toString() +
          ") AS BOOK, SERIES_TBL AS SERIES " +
          "WHERE BOOK.SERIES_ID = SERIES.SERIES_ID " +
          "ORDER BY SERIES.SERIES_NAME_KANA_COLUMN, " +
          "SERIES.SERIES_NAME_KANA, " +
          "SERIES.SERIES_ID, " +
          "BOOK.BOOK_TITLE_KANA_COLUMN, " +
          "BOOK.BOOK_TITLE_KANA ";

      Cursor cursor = null;
      try {
        cursor =
          database.rawQuery(sql,
                            (String[]) selectionArgs.toArray(new String[selectionArgs.size()]));
        // Each row becomes a UnitWrapper of series fields and BOOK_ID, in series-then-title order.
        results = readSeries2(cursor);
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (SQLException e) {
      throw new ParseFailure(19203585, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * マイリストのタイトル順に並び替えた本のCompositeRecordListを返す
   * 
   * @param inputDate 追加した日
   * @param userId ロ−ガのユーザID
   * @param browseExpiredFlag 閲覧期限切れフラグ
   * @return タイトル順に並び替えた本のCompositeRecordList
   * @exception ParseFailure SQLException発生時の例外
   */
  public ArrayList selectByTitle(String inputDate, String userId, String browseExpiredFlag)
    throws ParseFailure {
    // My-list books for the date in kana title order, with the same joins and filters as
    // selectMyList and selectByLastRead.
    ArrayList selectionArgs;
    ArrayList results;
    try {
      StringBuilder sql = new StringBuilder();
      selectionArgs = new ArrayList();
      selectionArgs.add(inputDate);
      selectionArgs.add(userId);
      selectionArgs.add(ChoiceFlag.NO.getCodeString());
      selectionArgs.add(DownloadStatus.DOWNLOADED.getCodeString());
      if (!StringUtils.isBlank(browseExpiredFlag)) {
        //閲覧期限切れフラグが存在する場合
        selectionArgs.add(browseExpiredFlag);
        sql.append(" AND CONTENT.BROWSE_EXPIRED_FLAG=? ");
      }
      // Four fixed marks go in front of the optional expired-flag condition, matching the four
      // fixed values added first.
      sql.insert(0, " WHERE MYLIST_REL.INPUT_DATE=? " +
        "AND MYLIST_REL.USER_ID=? " +
        "AND MYLIST_REL.DELETE_FLAG=? " +
        "AND CONTENT.STATE=? ");

      // Without a date sort key, books with equal kana titles are ordered by BOOK_ID alone.
      results = queryBookDetails(
        "FROM BOOK_MYLIST_REL_TBL AS MYLIST_REL " +
          "LEFT OUTER JOIN BOOK_CONTENT_TBL AS CONTENT " +
          "ON MYLIST_REL.BOOK_ID = CONTENT.BOOK_ID " +
          "AND MYLIST_REL.USER_ID = CONTENT.USER_ID  " +
          "LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON " +
          "ON MYLIST_REL.BOOK_ID = COMMON.BOOK_ID " +
          "LEFT OUTER JOIN BOOK_READ_TBL AS READ " +
          "ON MYLIST_REL.BOOK_ID = READ.BOOK_ID AND MYLIST_REL.USER_ID = READ.USER_ID ",
        (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
        sql.toString(),
        " ORDER BY COMMON.BOOK_TITLE_KANA_COLUMN, " +
          "COMMON.BOOK_TITLE_KANA, " +
          "COMMON.BOOK_ID "
      );
    }
    catch (SQLException e) {
      throw new ParseFailure(19204865, e);
    }
    return results.isEmpty() ? new ArrayList() : results;
  }

  /**
   * 検査例外を宣言せずに再スローする
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so thrown is rethrown unchanged; at the call site T is
    // inferred as RuntimeException, which lets the checked ParseFailure leave findBookOrNull
    // without a throws clause. The method never returns normally, and its RuntimeException return
    // type only lets callers write throw sneakyThrow(...) so the compiler sees the branch end.
    throw (T) thrown;
  }
}
