/*
 * Builds and runs SQLite queries that list a user's books, and the authors and series behind those
 * books, from the content, common-book, author-relation, series and resume tables. Each public
 * method starts with four fixed bound values: user, state, free-sheet flag and expired flag. It
 * adds category and periodical conditions only when those arguments are not blank, splices the
 * extra SQL into a %s slot with String.format, and binds the values in placeholder order. The
 * book-list methods pass their FROM, WHERE and ORDER BY pieces to queryBooks, which adds one
 * shared select list and maps rows through readBookList; selectFirst, getAuthors and getSeries run
 * their own SQL. The public methods rethrow SQLException as ParseFailure with a code of their own,
 * and each cursor is closed in a finally block.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.common.DownloadStatus;
import app.common.PaidFlag;
import app.common.ParseFailure;
import app.common.PurchaseFlag;
import app.db.model.CompositeRecord;
import app.db.model.MetricRecord;
import app.db.model.PolicyForm;
import app.db.model.ProfileRecord;
import app.db.util.StringUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 *本データを検索するためのクエリを定義します。
 */
public class BookQuery extends ContentDao {
	/**
	 * コンストラクタです。
	 * @param db データベース
	 */
	public BookQuery(SQLiteDatabase db) {
		super(db);
		// The queries below write their table names into their own SQL text and do not read
		// tableName.
		tableName = "";
	}

	/**
	 * 指定されたシリーズの最初の一冊を取得します。
	 * @param userID ユーザーID
	 * @param seriesID シリーズID
	 * @param category カテゴリー
	 * @param periodicalID 定期刊行物ID
	 * @return 見つからない場合はnullを返します。
	 * @throws ParseFailure 読み取りに失敗した
	 */
	public CompositeRecord selectFirst(String userID, String seriesID, 
							String category, String periodicalID) throws ParseFailure {
		try {
			// Bound values are collected in the same order as the ? marks appear in the final SQL,
			// because rawQuery matches them by position only.
			ArrayList args = new ArrayList();
			
			StringBuffer addSql = new StringBuffer();
			
			// The single %s takes the optional category and periodical conditions. The LEFT OUTER
			// JOIN is filtered on COMMON.SERIES_ID, so content rows with no common row never
			// match.
			String sql = "SELECT"
				+ " COMMON.BOOK_ID AS BOOK_ID,"
				+ " COMMON.BOOK_TITLE AS BOOK_TITLE,"
				+ " COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA,"
				+ " COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN,"
				+ " COMMON.DISPLAY_AUTHOR_NAME AS DISPLAY_AUTHOR_NAME,"
				+ " COMMON.DISPLAY_AUTHOR_NAME2 AS DISPLAY_AUTHOR_NAME2,"
				+ " COMMON.PUBLISHER AS PUBLISHER,"
				+ " CONTENT.SAVE_FLAG AS SAVE_FLAG"
				+ " FROM BOOK_CONTENT_TBL AS CONTENT"
				+ " LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON ON CONTENT.BOOK_ID = COMMON.BOOK_ID"
				+ " WHERE CONTENT.USER_ID=?"
				+ " AND NOT CONTENT.STATE=?"
				+ " AND CONTENT.FREE_SHEET=?"
				+ " AND CONTENT.DOWNLOAD_EXPIRED_FLAG=?"
				+ " AND COMMON.SERIES_ID=? "
				+ "%s"
				+ "ORDER BY"
				+ " INDEX_OF_SERIES"
				+ " ";
			int parameterOfSql;

			//ユーザのID
			args.add(userID);

			//状態:ダウンロード済み以外
			args.add(DownloadStatus.DOWNLOADED.getCodeString());

			//無料試しよみ以外
			args.add(PurchaseFlag.NO.getValueText());

			//ダウンロード期限切れ以外
			args.add(PaidFlag.NO.getCodeString());

			//シリーズID
			args.add(seriesID);

			// カテゴリを指定された場合に条件追加
			if ( ! StringUtils.isBlank(category) ) {
				// The value is added after the five fixed ones, so its ? must come after
				// COMMON.SERIES_ID=? in the text; appending to addSql keeps that order.
				args.add(category);
				addSql.append(" AND COMMON.PH2_CATEGORY=? ");
			}

			// 定期刊行物IDを指定された場合に条件追加
			if ( ! StringUtils.isBlank(periodicalID) ) {
				args.add(periodicalID);
				addSql.append(" AND CONTENT.PERIODICAL_ID=? ");
			}

			// Example: with category "C" and a blank periodicalID, args holds user, state code,
			// two flag values, seriesID and "C", giving six values for six ? marks.
			parameterOfSql = args.size();

			// Only fixed clause text goes through String.format. The caller's values stay in args
			// and are bound, so a % sign in them cannot disturb the format.
			sql = String.format(sql, addSql.toString());

			Cursor cur = null;
			String[] params = (String[])args.toArray(new String[parameterOfSql]);
			try {
				cur = database.rawQuery(sql, params);
				// Rows come back ordered by INDEX_OF_SERIES, so element 0 of the list is the book
				// with the lowest series index among the matches.
				ArrayList composites = readBooks(cur);

				if (!composites.isEmpty()) {
					return (CompositeRecord)composites.get(0);
				}
			} finally {
				if (cur!=null) {
					cur.close();
				}
			}
			// Also reached when the query matched nothing, which gives the caller the documented
			// null.
			return null;
		} catch (SQLException e) {
			// Only SQLException is wrapped; other runtime exceptions pass through unchanged.
			throw new ParseFailure(19269377, e);
		}
	}
	
	/**
	 *「本」が連れている作者を、すべて取得します。
	 *
	 *@param userID ユーザID
	 *@param category カテゴリ
	 *@param periodicalID 定期刊行物ID
	 *@return 検索結果を取得します。検索結果がない場合は非nullのサイズ0のインスタンスが返ります。
	 *@throws ParseFailure 検索に失敗した
	 */
	public ArrayList getAuthors(String userID, String category, String periodicalID) throws ParseFailure {
		try {
			ArrayList args = new ArrayList();
			
			// Holds an optional join. The inner subquery reads only BOOK_CONTENT_TBL, and COMMON
			// is needed only when filtering by PH2_CATEGORY.
			StringBuffer userIDSql = new StringBuffer();
			StringBuffer addSql = new StringBuffer();
			
			// The innermost query picks the user's matching BOOK_IDs. The middle query counts
			// those books per AUTHOR_ID through BOOK_AUTHOR_REL_TBL. The outer query adds author
			// names and sorts by kana column, kana, then ID, so equal names still get a fixed
			// order.
			String sql = "SELECT"
				+ " AUTHOR.AUTHOR_ID AS AUTHOR_ID,"
				+ " AUTHOR.AUTHOR_NAME AS AUTHOR_NAME,"
				+ " AUTHOR.AUTHOR_NAME_KANA AS AUTHOR_NAME_KANA,"
				+ " AUTHOR.AUTHOR_NAME_KANA_COLUMN AS AUTHOR_NAME_KANA_COLUMN,"
				+ " BOOK_AUTHOR.AUTHOR_ID_CNT AS AUTHOR_ID_CNT"
				+ " FROM (SELECT AUTHOR_REL.AUTHOR_ID AS"
				+ " AUTHOR_ID, COUNT(*) AS AUTHOR_ID_CNT"
				+ " FROM (SELECT CONTENT.BOOK_ID AS BOOK_ID"
				+ " FROM BOOK_CONTENT_TBL AS CONTENT "
				+ "%s"
				+ "WHERE CONTENT.USER_ID=?"
				+ " AND NOT CONTENT.STATE=?"
				+ " AND CONTENT.FREE_SHEET=?"
				+ " AND CONTENT.DOWNLOAD_EXPIRED_FLAG=? "
				+ "%s"
				+ ") AS BOOK, BOOK_AUTHOR_REL_TBL AS AUTHOR_REL"
				+ " WHERE BOOK.BOOK_ID = AUTHOR_REL.BOOK_ID"
				+ " GROUP BY AUTHOR_REL.AUTHOR_ID"
				+ " ) AS BOOK_AUTHOR, AUTHOR_TBL AS AUTHOR"
				+ " WHERE BOOK_AUTHOR.AUTHOR_ID = AUTHOR.AUTHOR_ID"
				+ " ORDER BY"
				+ " AUTHOR.AUTHOR_NAME_KANA_COLUMN,"
				+ " AUTHOR.AUTHOR_NAME_KANA,"
				+ " AUTHOR.AUTHOR_ID"
				+ " ";
			int parameterOfSql;

			//ユーザのID
			args.add(userID);

			//状態:ダウンロード済み以外
			args.add(DownloadStatus.DOWNLOADED.getCodeString());

			//無料試しよみ以外
			args.add(PurchaseFlag.NO.getValueText());

			//ダウンロード期限切れ以外
			args.add(PaidFlag.NO.getCodeString());


			// カテゴリを指定された場合
			if ( ! StringUtils.isBlank(category) ) {
				// The join goes into the first %s, before WHERE, and the condition that uses it
				// goes into the second. The join carries no ? marks, so bound values keep their
				// order.
				userIDSql.append(" LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON ON CONTENT.BOOK_ID = COMMON.BOOK_ID ");
				args.add(category);
				addSql.append(" AND COMMON.PH2_CATEGORY=? ");
			}

			// 定期刊行物IDを指定された場合に条件追加
			if ( ! StringUtils.isBlank(periodicalID) ) {
				args.add(periodicalID);
				addSql.append(" AND CONTENT.PERIODICAL_ID=? ");
			}

			parameterOfSql = args.size();


			// Arguments fill the %s slots in order: join text first, then the extra WHERE
			// conditions.
			sql = String.format(sql, userIDSql.toString(),
					addSql.toString());

			Cursor cur = null;
			String[] params = (String[])args.toArray(new String[parameterOfSql]);
			try {
				cur = database.rawQuery(sql, params);
				ArrayList authors = readAuthors(cur);

				// Keeps the documented rule that callers get a non-null list, empty when no author
				// matched.
				if (authors.isEmpty()) {
					authors = new ArrayList();
				}
				return authors;
			} finally {
				if (cur!=null) {
					cur.close();
				}
			}
		} catch (SQLException e) {
			// The cursor has already been closed by the inner finally when this wrapping happens.
			throw new ParseFailure(19268353, e);
		}
	}

	/**
	 * 指定されたAuthorIDと、ダウンロード状況を満たす、「本」の一覧を取得します。
	 *
	 *<p>「本」の一覧は、購入日の降順でソートされます。
	 *
	 *@return 検索結果を取得します。検索結果がない場合は非nullのサイズ0のインスタンスが返ります。
	 *@throws ParseFailure 検索に失敗した
	 */
	public ArrayList selectAuthorByStatus(String userID, String state, String authorID, String category, String periodicalID) throws ParseFailure {
		try {
			ArrayList args = new ArrayList();
			StringBuffer addSql = new StringBuffer();
			
			// Unlike the listing by title, this filter requires an exact STATE match rather than
			// excluding one state. AUTHOR_REL is an alias defined only in the FROM text passed to
			// queryBooks below, so this WHERE text works only with that FROM.
			String sql = " WHERE CONTENT.USER_ID=?" +
					" AND CONTENT.STATE=? " +
					" AND CONTENT.FREE_SHEET=?" +
					" AND CONTENT.DOWNLOAD_EXPIRED_FLAG=?" +
					" AND AUTHOR_REL.AUTHOR_ID=? " +
					"%s";

			//ユーザのID
			args.add(userID);

			//状態
			args.add(state);

			//無料試しよみ以外
			args.add(PurchaseFlag.NO.getValueText());

			//ダウンロード期限切れ以外
			args.add(PaidFlag.NO.getCodeString());

			//著者ID
			args.add(authorID);

			// カテゴリを指定された場合
			if ( ! StringUtils.isBlank(category) ) {
				args.add(category);
				addSql.append(" AND COMMON.PH2_CATEGORY=? ");
			}

			// 定期刊行物IDを指定された場合に条件追加
			if ( ! StringUtils.isBlank(periodicalID) ) {
				args.add(periodicalID);
				addSql.append(" AND CONTENT.PERIODICAL_ID=? ");
			}

			sql = String.format(sql, addSql.toString());

			// A book with several authors appears once per relation row, and the filter on
			// AUTHOR_REL.AUTHOR_ID keeps only the requested author's rows. Rows are sorted newest
			// purchase first, then by title kana and BOOK_ID to break ties.
			ArrayList books = queryBooks("FROM BOOK_CONTENT_TBL AS CONTENT" +
					" LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON ON CONTENT.BOOK_ID = COMMON.BOOK_ID" +
					" LEFT OUTER JOIN BOOK_AUTHOR_REL_TBL AS AUTHOR_REL ON CONTENT.BOOK_ID = AUTHOR_REL.BOOK_ID" +
					" LEFT OUTER JOIN RESUME_TBL AS RESUME ON CONTENT.BOOK_ID = RESUME.BOOK_ID " +
					"AND CONTENT.USER_ID = RESUME.USER_ID ", 
					(String[])args.toArray(new String[args.size()]), sql, 
					" ORDER BY CONTENT.PURCHASE_DATE DESC," +
					" COMMON.BOOK_TITLE_KANA_COLUMN," +
					" COMMON.BOOK_TITLE_KANA," +
					" COMMON.BOOK_ID ");

			// An empty result is replaced by a fresh list so callers always receive a non-null,
			// size-zero list.
			if (books.isEmpty()) {
				books = new ArrayList();
			}

			return books;
		} catch (SQLException e) {
			// Each public method passes its own code to ParseFailure, which lets a failure be
			// traced to the query that raised it.
			throw new ParseFailure(19268609, e);
		}
	}

	/**
	 * 本を検索します。検索表記項目はすべて共通で、抽出条件と並びは引数で指定します。
	 *
	 *
	 * @param fromClause SQLクエリのFROM句文字列
	 * @param whereArgs SQLクエリの可変条件変数群
	 * @param whereClause SQLクエリのWHERE句文字列
	 * @param orderByClause
	 *  SQLクエリのORDER BY句文字列
	 * @return 該当する本データ群
	 */
	protected ArrayList queryBooks(String fromClause, String[] whereArgs,
							String whereClause, String orderByClause) {
		// The select list names CONTENT, COMMON and RESUME, so every fromClause must define all
		// three aliases. The column aliases must match the names readBookList looks up.
		String sql = "SELECT"
			+ " COMMON.BOOK_ID AS BOOK_ID,"
			+ " COMMON.BOOK_TITLE AS BOOK_TITLE,"
			+ " COMMON.BOOK_TITLE_KANA AS BOOK_TITLE_KANA,"
			+ " COMMON.BOOK_TITLE_KANA_COLUMN AS BOOK_TITLE_KANA_COLUMN,"
			+ " COMMON.SERIES_ID AS SERIES_ID,"
			+ " COMMON.INDEX_OF_SERIES AS INDEX_OF_SERIES,"
			+ " COMMON.DISPLAY_AUTHOR_NAME AS DISPLAY_AUTHOR_NAME,"
			+ " COMMON.DISPLAY_AUTHOR_NAME2 AS DISPLAY_AUTHOR_NAME2,"
			+ " COMMON.PUBLISHER AS PUBLISHER,"
			+ " COMMON.BOOK_DESCRIPTION AS BOOK_DESCRIPTION,"
			+ " COMMON.SHOP_LINK AS SHOP_LINK,"
			+ " COMMON.USER_REVIEW_URL AS USER_REVIEW_URL,"
			+ " COMMON.PURCHASE_URL AS PURCHASE_URL,"
			+ " COMMON.PH2_CATEGORY AS PH2_CATEGORY,"
			+ " COMMON.BRAND AS BRAND,"
			+ " COMMON.ISBN AS ISBN,"
			+ " COMMON.PRIZE AS PRIZE,"
			+ " CONTENT.FORMAT AS FORMAT,"
			+ " CONTENT.VIEWER_TITLE AS VIEWER_TITLE,"
			+ " CONTENT.CATEGORY AS CATEGORY,"
			+ " CONTENT.DATA_SET_SIZE AS DATA_SET_SIZE,"
			+ " CONTENT.STATE AS STATE,"
			+ " CONTENT.SAVE_FLAG AS SAVE_FLAG,"
			+ " CONTENT.THUMBNAIL_URL AS THUMBNAIL_URL,"	/* サムネイル */
			+ " CONTENT.DOWNLOAD_URL AS DOWNLOAD_URL,"
			+ " ifnull(RESUME.TOTAL_SAVE_BYTE, 0) AS TOTAL_SAVE_BYTE  "
			+ fromClause + " "
			+ whereClause + " "
			+ orderByClause;

			Cursor cur = null;
			try {
				// Any SQLException is not caught here; it reaches the calling public method, which
				// wraps it in ParseFailure.
				cur = database.rawQuery(sql, whereArgs);
				// readBookList runs before the finally block closes the cursor, so the records
				// must be filled while the cursor is open.
				return readBookList(cur);
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
	}

	/**
	 *「本」が連れているシリーズを、すべて取得します。
	 *
	 *@param userID ユーザID
	 *@param category カテゴリ
	 *@param periodicalID 定期刊行物ID
	 *@return 検索結果を取得します。検索結果がない場合は非nullのサイズ0のインスタンスが返ります。
	 *@throws ParseFailure 検索に失敗した
	 */
	public ArrayList getSeries(String userID, String category, String periodicalID) throws ParseFailure {
		try {
			ArrayList args = new ArrayList();
			StringBuffer addSql = new StringBuffer();
			
			// The inner query counts the user's matching content rows per COMMON.SERIES_ID.
			// Joining to SERIES_TBL in the outer query drops books whose series ID has no row in
			// SERIES_TBL, including books with no series.
			String sql = "SELECT"
				+ " SERIES.SERIES_ID AS SERIES_ID,"
				+ " SERIES.SERIES_NAME AS SERIES_NAME,"
				+ " SERIES.SERIES_NAME_KANA AS SERIES_NAME_KANA,"
				+ " SERIES.SERIES_NAME_KANA_COLUMN AS SERIES_NAME_KANA_COLUMN,"
				+ " BOOK.SERIES_COUNT AS SERIES_COUNT"
				+ " FROM (SELECT COMMON.SERIES_ID AS SERIES_ID,"
				+ " COUNT(COMMON.SERIES_ID) AS SERIES_COUNT"
				+ " FROM BOOK_CONTENT_TBL AS CONTENT"
				+ " LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON ON CONTENT.BOOK_ID = COMMON.BOOK_ID"
				+ " WHERE CONTENT.USER_ID=?"
				+ " AND NOT CONTENT.STATE=?"
				+ " AND CONTENT.FREE_SHEET=?"
				+ " AND CONTENT.DOWNLOAD_EXPIRED_FLAG=? "
				+ "%s"
				+ "GROUP BY COMMON.SERIES_ID"
				+ " ) AS BOOK, SERIES_TBL AS SERIES"
				+ " WHERE BOOK.SERIES_ID = SERIES.SERIES_ID"
				+ " ORDER BY"
				+ " SERIES.SERIES_NAME_KANA_COLUMN,"
				+ " SERIES.SERIES_NAME_KANA,"
				+ " SERIES.SERIES_ID"
				+ " ";

			//ユーザのID
			args.add(userID);

			//状態:ダウンロード済み以外
			args.add(DownloadStatus.DOWNLOADED.getCodeString());

			//無料試しよみ以外
			args.add(PurchaseFlag.NO.getValueText());

			//ダウンロード期限切れ以外
			args.add(PaidFlag.NO.getCodeString());

			// カテゴリを指定された場合
			if ( ! StringUtils.isBlank(category) ) {
				args.add(category);
				addSql.append(" AND COMMON.PH2_CATEGORY=? ");
			}

			// 定期刊行物IDを指定された場合に条件追加
			if ( ! StringUtils.isBlank(periodicalID) ) {
				args.add(periodicalID);
				addSql.append(" AND CONTENT.PERIODICAL_ID=? ");
			}

			// Example: with both category and periodicalID given, addSql holds two conditions and
			// args holds six values in matching order.
			sql = String.format(sql, addSql.toString());

			Cursor cur = null;

			try {
				// The array is sized to the list, so toArray fills it exactly and no null slots
				// are passed as bound values.
				cur = database.rawQuery(sql, (String[])args.toArray(new String[args.size()]));
				ArrayList series = readSeries(cur);

				// The documented rule for callers: the result is non-null and may have size zero.
				if (series.isEmpty()) {
					series = new ArrayList();
				}
				return series;
			} finally {
				if (cur!=null) {
					cur.close();
				}
			}
		} catch (SQLException e) {
			// The cursor is already closed by the finally block above when this runs.
			throw new ParseFailure(19268865, e);
		}
	}

	/**
	 * 指定されたダウンロード状況を満たす、「本」の一覧を取得します。
	 *
	 *<p>「本」の一覧は、購入日の降順でソートされます。
	 *
	 *@param userID ユーザーID
	 *@param state 参照状態
	 *@param category カテゴリー
	 *@param periodicalID 定期刊行物ID
	 *@return 検索結果を取得します。検索結果がない場合は非nullのサイズ0のインスタンスが返ります。
	 *@throws ParseFailure 検索に失敗した
	 */
	public ArrayList selectByStatus(String userID, String state, String category, String periodicalID) throws ParseFailure {
		try {
			ArrayList args = new ArrayList();
			StringBuffer addSql = new StringBuffer();
			
			// STATE is compared for equality with the caller's state, so only books in exactly
			// that state are listed.
			String sql = " WHERE CONTENT.USER_ID=?" +
					" AND CONTENT.STATE=?" +
					" AND CONTENT.FREE_SHEET=?" +
					" AND CONTENT.DOWNLOAD_EXPIRED_FLAG=? " +
					"%s";

			//ユーザのID
			args.add(userID);

			//状態
			args.add(state);

			//無料試しよみ以外
			args.add(PurchaseFlag.NO.getValueText());

			//ダウンロード期限切れ以外
			args.add(PaidFlag.NO.getCodeString());

			// カテゴリを指定された場合
			if ( ! StringUtils.isBlank(category) ) {
				args.add(category);
				addSql.append(" AND COMMON.PH2_CATEGORY=? ");
			}

			// 定期刊行物IDを指定された場合に条件追加
			if ( ! StringUtils.isBlank(periodicalID) ) {
				args.add(periodicalID);
				addSql.append(" AND CONTENT.PERIODICAL_ID=? ");
			}

			sql = String.format(sql, addSql.toString());

			// No author relation is joined here, so each content row gives at most one result row.
			// RESUME is joined on both BOOK_ID and USER_ID so another user's resume data is not
			// picked up.
			ArrayList books = queryBooks("FROM BOOK_CONTENT_TBL AS CONTENT" +
					" LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON ON CONTENT.BOOK_ID = COMMON.BOOK_ID" +
					" LEFT OUTER JOIN RESUME_TBL AS RESUME ON CONTENT.BOOK_ID = RESUME.BOOK_ID " +
					"AND CONTENT.USER_ID = RESUME.USER_ID ",
					(String[])args.toArray(new String[args.size()]), sql,
					" ORDER BY CONTENT.PURCHASE_DATE DESC," +
					" COMMON.BOOK_TITLE_KANA_COLUMN," +
					" COMMON.BOOK_TITLE_KANA," +
					" COMMON.BOOK_ID ");

			if (books.isEmpty()) {
				books = new ArrayList();
			}

			return books;
		} catch (SQLException e) {
			// As in the other methods, the SQLException is kept as the cause of the ParseFailure.
			throw new ParseFailure(19267841, e);
		}
	}

	/**
	 * 指定されたSeriesIDと、ダウンロード状況を満たす、「本」の一覧を取得します。
	 *
	 *<p>「本」の一覧は、購入日の降順でソートされます。
	 *
	 *@return 検索結果を取得します。検索結果がない場合は非nullのサイズ0のインスタンスが返ります。
	 *@throws ParseFailure 検索に失敗した
	 */
	public ArrayList selectSeriesByStatus(String userID, String state, String seriesID, String category, String periodicalID) throws ParseFailure {
		try {
			ArrayList args = new ArrayList();
			StringBuffer addSql = new StringBuffer();
			
			// COMMON.SERIES_ID=? is the fifth ?, matching seriesID as the fifth value added below.
			String sql = " WHERE CONTENT.USER_ID=?" +
					" AND CONTENT.STATE=? " +
					" AND CONTENT.FREE_SHEET=?" +
					" AND CONTENT.DOWNLOAD_EXPIRED_FLAG=?" +
					" AND COMMON.SERIES_ID=? " +
					"%s";

			//ユーザのID
			args.add(userID);

			//状態
			args.add(state);

			//無料試しよみ以外
			args.add(PurchaseFlag.NO.getValueText());

			//ダウンロード期限切れ以外
			args.add(PaidFlag.NO.getCodeString());

			//シリーズID
			args.add(seriesID);

			// カテゴリを指定された場合
			if ( ! StringUtils.isBlank(category) ) {
				args.add(category);
				addSql.append(" AND COMMON.PH2_CATEGORY=? ");
			}

			// 定期刊行物IDを指定された場合に条件追加
			if ( ! StringUtils.isBlank(periodicalID) ) {
				args.add(periodicalID);
				addSql.append(" AND CONTENT.PERIODICAL_ID=? ");
			}

			sql = String.format(sql, addSql.toString());

			// Uses the same FROM text and sort order as selectByStatus, with a series condition
			// added to the WHERE clause.
			ArrayList books = queryBooks("FROM BOOK_CONTENT_TBL AS CONTENT" +
					" LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON ON CONTENT.BOOK_ID = COMMON.BOOK_ID" +
					" LEFT OUTER JOIN RESUME_TBL AS RESUME ON CONTENT.BOOK_ID = RESUME.BOOK_ID " +
					"AND CONTENT.USER_ID = RESUME.USER_ID ", 
					(String[])args.toArray(new String[args.size()]), sql, 
					" ORDER BY CONTENT.PURCHASE_DATE DESC," +
					" COMMON.BOOK_TITLE_KANA_COLUMN," +
					" COMMON.BOOK_TITLE_KANA," +
					" COMMON.BOOK_ID ");

			if (books.isEmpty()) {
				books = new ArrayList();
			}

			return books;
		} catch (SQLException e) {
			// The code differs from the other methods so a failure can be told apart by query.
			throw new ParseFailure(19269121, e);
		}
	}

	/**
	 * ダウンロード済み以外の状態の、「本」の一覧を取得します。
	 *
	 *<p>「本」の一覧は、ふりがな順に昇順でソートされます。
	 *
	 *@return 検索結果を取得します。検索結果がない場合は非nullのサイズ0のインスタンスが返ります。
	 *@throws ParseFailure 検索に失敗した
	 */
	public ArrayList selectOrderedByTitle(String userID, String category, String periodicalID) throws ParseFailure {
		try {
			ArrayList args = new ArrayList();
			StringBuffer addSql = new StringBuffer();
			
			// Uses NOT STATE=? with the DOWNLOADED code, as getAuthors and getSeries do, so this
			// list can be matched against the author and series counts those methods return.
			String sql = " WHERE CONTENT.USER_ID=?" +
					" AND NOT CONTENT.STATE=?" +
					" AND CONTENT.FREE_SHEET=?" +
					" AND CONTENT.DOWNLOAD_EXPIRED_FLAG=? " +
					"%s";

			//ユーザのID
			args.add(userID);

			//状態:ダウンロード済み以外
			args.add(DownloadStatus.DOWNLOADED.getCodeString());

			//無料試しよみ以外
			args.add(PurchaseFlag.NO.getValueText());

			//ダウンロード期限切れ以外
			args.add(PaidFlag.NO.getCodeString());

			// カテゴリを指定された場合
			if ( ! StringUtils.isBlank(category) ) {
				args.add(category);
				addSql.append(" AND COMMON.PH2_CATEGORY=? ");
			}

			// 定期刊行物IDを指定された場合に条件追加
			if ( ! StringUtils.isBlank(periodicalID) ) {
				args.add(periodicalID);
				addSql.append(" AND CONTENT.PERIODICAL_ID=? ");
			}

			sql = String.format(sql, addSql.toString());

			// Sorting ignores purchase date. Titles sort by kana column, then kana, then BOOK_ID
			// as the final tie-breaker.
			ArrayList books = queryBooks("FROM BOOK_CONTENT_TBL AS CONTENT" +
					" LEFT OUTER JOIN BOOK_COMMON_TBL AS COMMON ON CONTENT.BOOK_ID = COMMON.BOOK_ID" +
					" LEFT OUTER JOIN RESUME_TBL AS RESUME ON CONTENT.BOOK_ID = RESUME.BOOK_ID " +
					"AND CONTENT.USER_ID = RESUME.USER_ID ",
					(String[])args.toArray(new String[args.size()]),
					sql, 
					" ORDER BY COMMON.BOOK_TITLE_KANA_COLUMN," +
					" COMMON.BOOK_TITLE_KANA," +
					" COMMON.BOOK_ID ");	

			if (books.isEmpty()) {
				books = new ArrayList();
			}

			return books;
		} catch (SQLException e) {
			// An empty match has already been turned into an empty list above, so only a query
			// failure gets here.
			throw new ParseFailure(19268097, e);
		}
	}

	/**
	 *Cursorデータから本を読み取ります。
	 *
	 *@param cursor レコード群
	 *@return CompositeRecordのリスト。
	 */
	protected ArrayList readBookList(Cursor cursor) {
		// The records are added to the list returned by CommonUtils.cursorToList, one per row
		// counted by cursor.getCount().
		ArrayList composites = CommonUtils.cursorToList(cursor);

		// Each column is looked up by the alias names set in queryBooks, so renaming an alias
		// there without changing it here breaks the lookup.
		for (int i=0; i<cursor.getCount(); i++) {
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

			// Values from BOOK_CONTENT_TBL go into PolicyForm, while values from BOOK_COMMON_TBL
			// go into ProfileRecord above.
			PolicyForm policy = new PolicyForm();
			policy.setFormat(getStringOrNull(cursor, cursor.getColumnIndex("FORMAT")));
			policy.setViewerTitle(getStringOrNull(cursor, cursor.getColumnIndex("VIEWER_TITLE")));
			policy.setCategory(getStringOrNull(cursor, cursor.getColumnIndex("CATEGORY")));
			policy.setDataSetSize(getIntOrNull(cursor, cursor.getColumnIndex("DATA_SET_SIZE")));
			policy.setState(getIntOrNull(cursor, cursor.getColumnIndex("STATE")));
			policy.setSaveFlag(getIntOrNull(cursor, cursor.getColumnIndex("SAVE_FLAG")));
			policy.setThumbnailUrl(getStringOrNull(cursor, cursor.getColumnIndex("THUMBNAIL_URL")));
			policy.setDownloadUrl(getStringOrNull(cursor, cursor.getColumnIndex("DOWNLOAD_URL")));
			
			MetricRecord resume = new MetricRecord();
			// Always present in the row, because queryBooks maps a missing resume row to 0 with
			// ifnull.
			resume.setTotalSaveByte(getIntOrNull(cursor, cursor.getColumnIndex("TOTAL_SAVE_BYTE")));

			// One CompositeRecord per row groups the common-book, content and resume values so
			// callers can read them together.
			CompositeRecord composite = new CompositeRecord(profile, policy, resume);
			composites.add(composite);
			// Advances to the next row so the following pass reads new column values.
			cursor.moveToNext();
		}

		return composites;
	}
}
