/*
 * Downloads the user's book list from a server page by page on its own thread, writes each page's
 * series and books into local SQLite tables, then stamps the user's sync date. run() fills the
 * inherited request, fetches and parses each page's XML with BookListParser, and writes every
 * series through the save helpers inside one transaction per page. Before the first page is
 * written, run() snapshots the ids of books in DELETED state and calls deleteNotDownloaded.
 * Progress goes out through the inherited status and resultCode fields. startTask, pause and
 * cancel steer the thread through the cancelled flag and request.cancel().
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.crypto.stream.BookServiceClient;
import app.common.AppStrings;
import app.common.ConfirmFlag;
import app.common.DeviceInfo;
import app.common.DownloadStatus;
import app.common.PaidFlag;
import app.common.ParseFailure;
import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.common.YesNo;
import app.book.font.BookListParser;
import app.book.font.Settings2;
import app.book.font.model.Author;
import app.book.font.entry.BookEntry;
import app.book.font.entry.SeriesEntry;
import app.db.MbjDatabaseHelper;
import app.db.model.TextRecord;
import app.db.model.ContactRecord;
import app.db.model.ExtendedRequestParams;
import app.db.model.NoteRecord;
import app.db.model.OrderRecord;
import app.db.model.PolicyForm;
import app.db.model.ProfileRecord;
import app.db.model.RequestParams;
import app.db.model.SummaryRecord;
import app.db.model.ViewSettings;
import app.book.query.AuthorTable;
import app.book.query.BookAuthorDao;
import app.book.query.BookCommonDao;
import app.book.query.BookContentDao;
import app.book.query.BookDeviceDao;
import app.book.query.GenreRelDao;
import app.book.query.PeriodicalDao;
import app.book.query.SeriesAuthorTable;
import app.book.query.SeriesTable;
import app.book.query.UserStateTable;
import app.resource.AppConstants;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.db.util.WakeLockManager;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 同期ワーカー
 */
public class SyncWorker extends BaseDownloader {

	public SyncWorker(Context context) {
		super(context);
	}

	/**
	 * 同期スレッド
	 */
	@Override
	public void run() {
		// The wake lock is released after the labelled sync block, so every break sync path still
		// reaches the release.
		WakeLockManager wakelock = new WakeLockManager(context);
		wakelock.acquire();

		// Clears whatever the previous run left in the shared request before its fields are set
		// again. Status moves from 2 to 3 once the request is filled.
		request.reset();
		status = 2;

		final DeviceInfo          appInfo  = DeviceInfo.getInstance();

		request.setUrl        (filePath);
		request.setApiPath    (appInfo.getAppInfo());
		request.setUserId     (Settings2.getInstance().getUserId());
		request.setDeviceId   (Settings2.getInstance().getDeviceKey());
		request.setDeviceType (AppStrings.getString(AppConstants.h_device_type));
		request.setAppPasswd  (Settings2.getInstance().getAppPassword());
		request.setAppId      (AppStrings.getString(AppConstants.h_app_id));
		// Asks for 100 entries per page. The page number itself is set on each pass of the loop.
		request.setCount      (String.valueOf(100));

		status = 3;

		// エラーまたはキャンセル時はユーザー状態の更新を行わずに終了する
		sync:
		{
			// 同期処理
			boolean isNext = true;
			// Starts at 1. After each page it becomes the server's displayPage plus one, so the
			// server's reported page number drives the next request.
			int     page   = 1;
			// Only the keys are used; the values stay null. The map is filled on page 1 and read
			// by saveBooks on every page when a new row is inserted.
			final HashMap<String, Object> deleted = new HashMap<String, Object>();
			do {
				// Connectivity is checked before every fetch. Going offline ends the sync with
				// status 7 and skips the user-state update.
				if (!appInfo.isConnected()) {
					resultCode = 22282497;
					status = 7;
					break sync;
				}

				// A fresh buffer is used for each page, and its length is added to totalSize once
				// the page has been stored.
				final StringBuffer buffer = new StringBuffer();
				request.setPage(String.valueOf(page));
				// Any nonzero fetch result ends the sync with status 7 and keeps that code.
				// Because this check comes first, a failed fetch reports an error even when
				// cancelled is also set.
				resultCode = request.fetchPageContent(buffer);
				if (resultCode != 0) {
					status = 7;
					break sync;
				}
				if (cancelled) {
					status = 6;
					break sync;
				}

				// responseBody holds the raw response body of the current page and is overwritten on
				// every page.
				responseBody = buffer.toString();

				// 作品情報（XML）
				final BookListParser parser = new BookListParser();
				// These buffers are filled inside the parse block and read after it for the paging
				// check. A missing element is recorded as "0".
				final StringBuffer totalPage  = new StringBuffer();
				final StringBuffer pageNumber = new StringBuffer();
				final StringBuffer pageCount  = new StringBuffer();

				{
					String xml;

					xml = responseBody;

					final Settings2 settings = Settings2.getInstance();

					final Element document = AppUtils.parseElement(xml);

					// If the body cannot be parsed as XML, resultCode becomes nonzero and the
					// check after this block ends the sync.
					if (document == null) {
						resultCode = 22282753;   // XML解析に失敗
					}
					else {
						final String  code     = AppUtils.textOfFirstElement(document, "code");
						final String  version  = AppUtils.textOfFirstElement(document, "appVersion");
						final Element content  = AppUtils.firstChildByTag(document, "bookList");

						// appVersion is saved before code is checked, so a new version is stored
						// even when the response then turns out to be an error.
						if (version != null) {
							settings.setLatestVersion(version);
							settings.save();    // 最新版
						}

						if (code == null) {
							resultCode = 22282754;   // レスポンスの解析に失敗
						}
						else {
							// checkResultCode turns the server's code text into 0 or an error
							// code. One particular code also calls resetAndSave on the settings
							// before the sync ends with status 7.
							resultCode = BookServiceClient.checkResultCode(code);

							if (resultCode != 0) {
								final Settings2 info = Settings2.getInstance();
								if (resultCode == 23134498) {
									info.resetAndSave();  // 再設定
								}
							}
							else {
								if (content == null) {
									resultCode = 22282755;   // レスポンスからブック情報を取得できませんでした。
								}
								else {
									// 表示件数が0より大きい場合だけ解析
									String count = AppUtils.textOfFirstElement(document, "totalPageCount");
									if (count == null) count = "0";
									totalPage.append (count);
									count = AppUtils.textOfFirstElement(document, "displayPage");
									if (count == null) count = "0";
									pageNumber.append(count);
									count = AppUtils.textOfFirstElement(document, "displayCount");
									if (count == null) count = "0";

									// The book list is parsed only when displayCount is above 0. A
									// missing "0" or an unparsable -1 leaves the parser unfilled
									// while resultCode stays 0.
									if (StringUtils.parseIntOrMinusOne(pageCount.append(count).toString()) > 0) {
										resultCode = parser.parseXml(AppUtils.serializeNode(content));
										if (resultCode == 0) {
											resultCode = parser.validateBookList();
										}
									}
								}
							}
						}
					}
				}

				if (resultCode != 0) {
					status = 7;
					break sync;
				}

				// Check page
				final int cc = StringUtils.parseIntOrMinusOne(totalPage.toString());
				final int pp = StringUtils.parseIntOrMinusOne(pageNumber.toString());
				if (cc <= pp) {
					isNext = false;
				}

				// This second cancellation check comes before any database write for the page.
				if (cancelled) {
					status = 6;
					break sync;
				}

				// Replace checking
				// Only the first page snapshots the DELETED book ids and then runs
				// deleteNotDownloaded, so books re-created by saveBooks keep their DELETED status.
				replace:
				if (page == 1) {
					// The DELETED ids are read through a readable database. A ParseFailure only
					// leaves the map partly filled, and the sync goes on.
					final SQLiteOpenHelper context2 = new MbjDatabaseHelper(context);
					final String           userId   = Settings2.getInstance().getUserId();
					SQLiteDatabase db       = null;
					try {
						db = context2.getReadableDatabase();
						{
							final List<PolicyForm> list = new BookContentDao(db).findByState(userId, DownloadStatus.DELETED.getCode());
							for (final PolicyForm item : list) {
								deleted.put(item.getBookId(), null);
							}
						}
					}
					catch (final ParseFailure e) {
					}
					finally {
						if (db != null) {
							db.close();
							db = null;
						}
					}

					// If no writable database can be opened, break replace skips
					// deleteNotDownloaded, but the page is still stored.
					final SQLiteOpenHelper context3 = new MbjDatabaseHelper(context);
					try {
						db = context3.getWritableDatabase();
					}
					catch (final SQLiteException ex) {
						break replace;
					}

					final String     userId4 = Settings2.getInstance().getUserId();
					// finishTransaction runs only when deleteNotDownloaded returns normally.
					// endTransaction always runs with the same ok flag.
					final boolean ok      = StorageUtils.beginTransaction(db);
					try {
						final BookContentDao table = new BookContentDao(db);
						table.deleteNotDownloaded(userId4);

						StorageUtils.finishTransaction(db, ok);
					}
					catch (final ParseFailure e) {
					}
					finally {
						StorageUtils.endTransaction(db, ok);
						db.close();
						db = null;
					}
				}

				// データベース作成
				SQLiteDatabase db;
				{
					// Unlike the replace block, failing to open the database here is fatal:
					// resultCode is set to an error and status to 7.
					final SQLiteOpenHelper context2 = new MbjDatabaseHelper(context);
					try {
						db = context2.getWritableDatabase();
					}
					catch (final SQLiteException ex) {
						resultCode = 22283265;
						status = 7;
						break sync;
					}
				}

				final List<SeriesEntry> seriesList = parser.getSeriesList();
				// With no series list nothing is written. The database is closed and the page
				// counts as a success.
				if (seriesList == null) {
					resultCode = 0;
					db.close();
				}
				else
				{
					// 各テーブルにリストの本の情報を登録する
					final boolean ok = StorageUtils.beginTransaction(db);
					try
					{
						// Every series on the page is written inside one transaction.
						// finishTransaction is reached only after all series are saved. A
						// ParseFailure gives its own error code, while a NumberFormatException or
						// any other Throwable gives a fixed code.
						for (final SeriesEntry series : seriesList) {
							saveBookDetails       (db, series);   // book_common
							saveBookInfo          (db, series);
							saveBookContributors  (db, series);   // author
							saveBooks             (db, series, deleted, StorageLocation.MAIN); // book_content
							saveBookFlags         (db, series);
							saveBookFiles         (db, series);
							saveBookAuthorLinks   (db, series);
							saveBookCategories    (db, series);
							saveBookTags          (db, series);   // genre_rel
						}

						StorageUtils.finishTransaction(db, ok);
						resultCode = 0;
					}
					catch (final ParseFailure ex) {
						resultCode = ex.getErrorCode();
					}
					catch (final NumberFormatException e) {
						resultCode = 22283266;
					}
					catch (final Throwable e) {
						resultCode = 22283267;
					}
					finally {
						StorageUtils.endTransaction(db, ok);
						db.close();
					}
				}
				if (resultCode != 0) {
					status = 7;
					break sync;
				}
				// The next page comes from the server's displayPage, not from adding one to the
				// local counter.
				page = pp + 1;
				totalSize += buffer.length();
				// Asks the JVM for a garbage collection between pages, once the page's parser and
				// buffers are no longer needed.
				System.gc();
			}
			while (isNext);

			// User state processing
			status = 4;
			// This block is reached only after the loop ends without a break, and status is 4
			// while it runs.
			userState:
			{
				// The timestamp is taken once and used either for the new row or for the update.
				final String date = StorageUtils.formatDateTime(new Date());

				// データベース作成
				SQLiteDatabase db;

				final SQLiteOpenHelper context2 = new MbjDatabaseHelper(context);
				try {
					db = context2.getWritableDatabase();
				}
				catch (final SQLiteException ex) {
					resultCode = 22283521;
					break userState;
				}

				final Settings2 settings = Settings2.getInstance();
				final boolean      ok2       = StorageUtils.beginTransaction(db);
				try {
					final UserStateTable tuserstate = new UserStateTable(db);
					// If no row exists for the user, a row is inserted with the sync date and
					// empty my-list and last-update dates. Otherwise only the sync date is
					// updated.
					ViewSettings vs = tuserstate.findByUserId(settings.getUserId());
					boolean          isCreate2 = false;
					if (vs == null) {
						vs = new ViewSettings();
						isCreate2 = true;
					}

					if (isCreate2 == true) {
						vs.setUserId(settings.getUserId());
						vs.setSyncDate(date);
						vs.setMyListSyncDate("");
						vs.setLastUpdateDate("");
						((UserStateTable) tuserstate).insert(vs);
					}
					else {
						tuserstate.updateSyncDate(settings.getUserId(), date);
					}
					StorageUtils.finishTransaction(db, ok2);
					resultCode = 0;
				}
				catch (final Throwable e) {
					// Any failure inside the transaction gives a fixed error code, and
					// finishTransaction is skipped.
					resultCode = 22283522;
				}
				finally {
					StorageUtils.endTransaction(db, ok2);
					db.close();
				}
			}

			// Also reached when the user-state update failed, in which case resultCode carries that
			// error code.
			status = 5;
		}
		wakelock.release();
	}

	/**
	 * Saves the series' authors first, then each book's authors. An author id that appears in both
	 * is upserted twice, so the book's name and kana are the ones kept.
	 */
	private void saveBookContributors(final SQLiteDatabase db, final SeriesEntry series) {
		saveAuthors(db, series.getAuthors());
		for (final BookEntry book : series.getItems()) {
			saveAuthors(db, book.getAuthors());
		}
	}

	/**
	 * Upserts one row per book, keyed by user id and book id. A row already marked DOWNLOADED
	 * keeps its format, viewer title and data size. Any periodical flag other than "false"
	 * (ignoring case) is stored as YES. A new row gets state DELETED when its id is in the deleted
	 * map, and NOT otherwise.
	 */
	private void saveBooks(final SQLiteDatabase db, final SeriesEntry series, final HashMap<String, Object> deleted, final StorageLocation location) throws ParseFailure {
		final String userId = Settings2.getInstance().getUserId();
		for (final BookEntry book : series.getItems()) {
			{
				PolicyForm     dest;
				boolean             create;
				final BookContentDao table  = new BookContentDao(db);
				final String        bookId = book.getItemId();
				{
					PolicyForm item = table.findEntry(userId, bookId);
					if (item == null) {
						item   = new PolicyForm();
						create = true;
					}
					else {
						create = false;
					}
					dest = item;
				}
				dest.setUserId(userId);
				dest.setBookId(bookId);
				dest.setPurchaseDate(book.getOrderedDate());
				dest.setBrowseLimitDate(book.getBrowseLimitDate());

				if (dest.getState() != DownloadStatus.DOWNLOADED.getCode()) {
					// ダウンロード済みでなければファイル関連の項目も更新する
					dest.setFormat (book.getItemFormat());
					dest.setViewerTitle(book.getViewerTitle());
					dest.setDataSetSize(StringUtils.parseIntOrMinusOne(book.getDataSize()));
				}
				dest.setCategory(book.getPublishInfo());
				dest.setFreeSheet(PurchaseFlag.NO.getValue());
				{
					final YesNo adult;
					if (book.getPeriodicalFlag().equalsIgnoreCase("false")) {
						adult = YesNo.NO;
					}
					else {
						adult = YesNo.YES;
					}
					dest.setPeriodicalFlag(adult.getValue());
				}
				dest.setPeriodicalId(book.getPeriodicalId());
				dest.setDownloadLimitDate(book.getDownloadLimitDate());
				dest.setThumbnailUrl(book.getThumbnailUrl());
				dest.setDownloadUrl(book.getDownloadUrl());

				if (create) {
					dest.setBackup( ConfirmFlag.NO.getCode() );
					dest.setDownloadExpiredFlag ( PaidFlag.NO.getCode() );
					{
						final DownloadStatus status;
						if (deleted.containsKey(bookId)) {
							status = DownloadStatus.DELETED;
						}
						else {
							status = DownloadStatus.NOT;
						}
						dest.setState(status.getCode());
					}
					dest.setSaveFlag(location.getValue());
					table.insertEntry(dest);
				}
				else {
					table.updateEntry(dest);
				}
			}
		}
	}

	/**
	 * Upserts each author by id. The kana row-head column is derived from the kana text with
	 * toKanaRowHead.
	 */
	private void saveAuthors (final SQLiteDatabase db, final List<Author> authors) {
		for(final Author info : authors) {
			final String bookPersonId = info.getAuthorId();
			{
				TextRecord     dest;
				boolean             create;
				final AuthorTable table = new AuthorTable(db);
				{
					TextRecord item     = table.findById(bookPersonId);
					if (item == null) {
						item   = new TextRecord();
						create = true;
					}
					else {
						create = false;
					}
					dest = item;
				}

				dest.setAuthorId(bookPersonId);
				dest.setAuthorName(info.getAuthorName());
				dest.setAuthorNameKana(info.getAuthorKana());
				dest.setAuthorNameKanaColumn(StringUtils.toKanaRowHead(info.getAuthorKana()));

				if (create) {
					table.insertAuthor(dest);
				}
				else {
					table.updateAuthor(dest);
				}
			}
		}
	}

	/**
	 * All links for the book are deleted before the authors are added back. findByBookAndAuthor
	 * can then find a row only when the same author appears twice in the list, and that case
	 * updates the row instead of adding a duplicate.
	 */
	private void saveBookAuthorLinks (final SQLiteDatabase db, final SeriesEntry series) throws ParseFailure {
		for(final BookEntry book : series.getItems()) {
			final String bookId = book.getItemId();

			final BookAuthorDao table = new BookAuthorDao(db);
			table.deleteByBookId(bookId);

			for(final Author info : book.getAuthors()) {
				final String bookPersonId = info.getAuthorId();
				{
					SummaryRecord     dest;
					boolean                  create;
					{
						SummaryRecord item = table.findByBookAndAuthor(bookId, bookPersonId);
						if (item == null) {
							item   = new SummaryRecord();
							create = true;
						}
						else {
							create = false;
						}
						dest = item;
					}

					dest.setBookId(bookId);
					dest.setAuthorId(bookPersonId);

					if (create) {
						table.insert(dest);
					}
					else {
						table.update(dest);
					}
				}
			}
		}
	}

	// タブ区切りの値は先頭の5項目まで使用する（不足分は既定値）

	private void saveBookFiles (final SQLiteDatabase db, final SeriesEntry series) {
		// Rows are keyed by user, book and the first tab field. For example, "PDF\tx\t12" becomes
		// {"PDF","x","12","",""} and is stored with count 12. A non-numeric third field is stored
		// as -1.
		final String userId = Settings2.getInstance().getUserId();

		for(final BookEntry book : series.getItems()) {
			final String bookId = book.getItemId();

			for(final String format : book.getDeviceInfos()) {
				final String[] array = {"", "", "0", "", ""};
				final String[] items = format.split("\t");
				final int len   = items.length;
				// Copies one element per pass, stopping at whichever is shorter: the split result
				// or the five slots.
				for (int i = 0; i < len && i < 5; ++i) {
					System.arraycopy(items, i, array, i, 1);
				}

				final BookDeviceDao table    = new BookDeviceDao(db);
				final String         bookFormat = array[0];
				{
					OrderRecord     dest;
					boolean              create;
					{
						OrderRecord item = table.findByUserBookDevice(userId, bookId, bookFormat);
						if (item == null) {
							item   = new OrderRecord();
							create = true;
						}
						else {
							create = false;
						}
						dest = item;
					}

					dest.setText1(userId);
					dest.setText2(bookId);
					dest.setText3(bookFormat);
					dest.setText4( array[1]);
					dest.setCount5(StringUtils.parseIntOrMinusOne(array[2]));
					dest.setText6( array[3]);
					dest.setText7( array[4]);

					if (create) {
						table.insert(dest);
					}
					else {
						table.update(dest);
					}
				}
			}
		}
	}

	/**
	 * Here userId holds the series id of each book. Author names are joined with "/", so authors A
	 * and B give "A/B". An existing row is changed only through updateBasicFields.
	 */
	private void saveBookDetails(final SQLiteDatabase db, final SeriesEntry series) throws ParseFailure {
		final String userId = series.getSeriesId();
		for(final BookEntry book : series.getItems()) {
			final String bookId = book.getItemId();

			ProfileRecord     dest;
			boolean                  create;
			final BookCommonDao table  = new BookCommonDao(db);
			{
				ProfileRecord item = table.findById(bookId);
				if (item == null) {
					item   = new ProfileRecord();
					create = true;
				}
				else {
					create = false;
				}
				dest = item;
			}

			dest.setBookId(bookId);
			dest.setBookTitle(book.getItemName());
			dest.setBookTitleKana(book.getItemNameKana());
			dest.setBookTitleKanaColumn(StringUtils.toKanaRowHead(book.getItemNameKana()));
			dest.setSeriesId(userId);
			dest.setIndexOfSeries(StringUtils.parseIntOrMinusOne(book.getSeriesIndex()));
			dest.setPublisher(book.getItemPublisher());
			dest.setShopLink(book.getShopLink());
			dest.setUserReviewUrl(book.getUserReviewUrl());
			dest.setPh2Category(book.getPh2Category());

			{
				final StringBuffer authors = new StringBuffer();
				for (final Author info : book.getAuthors()) {
					if (authors.length() > 0) authors.append("/");
					authors.append(info.getAuthorName());
				}
				dest.setDisplayAuthorName2(authors.toString());
			}

			if (create) {
				table.insert(dest);
			}
			else {
				table.updateBasicFields(dest);
			}
		}
	}

	/**
	 * Deletes the book's genre links, then inserts one per genre, reusing a single ContactRecord
	 * with only the genre changed. A genre repeated in the list is skipped because
	 * findByBookAndGenre finds the row just inserted.
	 */
	private void saveBookTags (final SQLiteDatabase db, final SeriesEntry series) throws ParseFailure {
		for(final BookEntry book : series.getItems()) {
			final String bookId = book.getItemId();

			final GenreRelDao table = new GenreRelDao(db);
			table.deleteByBookId(bookId);
			final ContactRecord     dest  = new ContactRecord();

			dest.setBookId(bookId);

			for(final String tagId : book.getGenres()) {
				if (table.findByBookAndGenre(bookId, tagId) != null) continue;

				dest.setGenre(tagId);

				table.insert(dest);
			}
		}
	}

	/**
	 * Books whose periodical flag is "false" are skipped. Here bookId holds the periodical id, so
	 * books sharing a periodical update the same row, and the last title written wins.
	 */
	private void saveBookFlags (final SQLiteDatabase db, final SeriesEntry series) {
		for(final BookEntry book : series.getItems()) {
			if (book.getPeriodicalFlag().equalsIgnoreCase("false")) continue;

			final String bookId = book.getPeriodicalId();

			{
				NoteRecord     dest;
				boolean             create;
				final PeriodicalDao table  = new PeriodicalDao(db);
				{
					NoteRecord item = table.findById(bookId);
					if (item == null) {
						item   = new NoteRecord();
						create = true;
					}
					else {
						create = false;
					}
					dest = item;
				}

				dest.setPeriodicalId(bookId);
				dest.setPeriodicalTitle(book.getPeriodicalTitle());

				if (create) {
					table.insert(dest);
				}
				else {
					table.update(dest);
				}
			}
		}
	}

	/**
	 * The series' author links are deleted, then rebuilt with token set to the series id and title
	 * set to the author id.
	 */
	private void saveBookCategories (final SQLiteDatabase db, final SeriesEntry series) throws ParseFailure {
		final String userId = series.getSeriesId();

		final SeriesAuthorTable table = new SeriesAuthorTable(db);
		table.deleteBySeriesId(userId);

		for(final Author info : series.getAuthors()) {
			final String categoryId = info.getAuthorId();

			{
				RequestParams     dest;
				boolean         create;
				{
					RequestParams item = table.findBySeriesAndAuthor(userId, categoryId);
					if (item == null) {
						item   = new RequestParams();
						create = true;
					}
					else {
						create = false;
					}
					dest = item;
				}

				dest.setToken(userId);
				dest.setTitle(categoryId);

				if (create) {
					table.insert(dest);
				}
				else {
					table.update(dest);
				}
			}
		}
	}

	/**
	 * Upserts one row per series, keyed by the series id held in userId. An existing row is
	 * rewritten through updateAll.
	 */
	private void saveBookInfo(final SQLiteDatabase db, final SeriesEntry series) throws ParseFailure {
		final String userId = series.getSeriesId();

		ExtendedRequestParams   dest;
		boolean                  create;
		final SeriesTable table  = new SeriesTable(db);
		{
			ExtendedRequestParams item = table.findBySeriesId(userId);
			if (item == null) {
				item   = new ExtendedRequestParams();
				create = true;
			}
			else {
				create = false;
			}
			dest = item;
		}

		dest.setSeriesId(userId);
		dest.setSeriesName(series.getSeriesName());
		dest.setSeriesNameKana(series.getSeriesNameKana());
		dest.setSeriesNameKanaColumn(StringUtils.toKanaRowHead(series.getSeriesNameKana()));
		dest.setIsbn(series.getType());
		dest.setPageCount(series.getPublisher());

		if (create) {
			table.insert(dest);
		}
		else {
			table.updateAll(dest);
		}
	}

	/**
	 * 同期開始
	 *
	 * @return 0 or Error code
	 */
	@Override
	public int startTask() {
		// When isRunning() reports true, no thread is started and the error code is returned.
		if (isRunning() == true) {
			return 22085635;
		}
		// cancelled is cleared before the thread starts, so an earlier pause or cancel does not
		// stop the new run.
		cancelled = false;
		start();

		return 0;
	}

	/**
	 * 同期停止
	 *
	 * @return 0
	 */
	@Override
	public int pause() {
		// Returns at once without waiting. run() sees the flag at its next cancellation check.
		cancelled = true;
		request.cancel();
		return 0;
	}

	/**
	 * 同期キャンセル
	 *
	 * @return 0
	 */
	@Override
	public int cancel() {
		cancelled = true;
		request.cancel();
		// Blocks until the sync thread ends. An interrupt while waiting is ignored and 0 is still
		// returned.
		try { join(); } catch (final InterruptedException e) { }
		return 0;
	}

}
