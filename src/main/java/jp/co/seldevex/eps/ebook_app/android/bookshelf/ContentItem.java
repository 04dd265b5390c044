/*
 * Wraps one joined book record from the local SQLite database as a bookshelf item and supplies
 * static loaders that build lists or single items of it. Each loader creates its own
 * MbjDatabaseHelper, takes a readable database, runs one BookQuery, BookQuery2 or BookSearchDao
 * call, wraps every returned CompositeRecord in a ContentItem and closes the database in a finally
 * block. Most loaders pass the user id from Settings2; the sample loaders pass the fixed id
 * "#Samples" instead. The Filtered loaders pass their list through filterOutCategories, which
 * drops items whose category matches a name in excludedNames, and the series selectors pick the
 * lowest series index among the items that remain. Instance getters read the wrapped record's
 * detail, summary or extras part, while the contact and order lists feed getGenres and
 * getDeviceCodes.
 */
package jp.co.seldevex.eps.ebook_app.android.bookshelf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.AppStrings;
import app.common.ConfirmFlag;
import app.common.DownloadStatus;
import app.common.PaidFlag;
import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.common.YesNo;
import app.db.MbjDatabaseHelper;
import app.db.model.CompositeRecord;
import app.db.model.ContactRecord;
import app.db.model.OrderRecord;
import app.book.query.BookDeviceDao;
import app.book.query.BookQuery;
import app.book.query.BookQuery2;
import app.book.query.BookSearchDao;
import app.book.query.GenreRelDao;
import app.book.font.Settings2;
import app.db.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.booksmart.bookers.R;

/**
 * 本棚で扱うコンテンツの情報。<br>
 * CompositeRecord をラップし、DB からの各種一覧取得を提供する。
 */
public class ContentItem extends BookEntryBase{

	/** 一覧から除外するカテゴリ名のリスト。 */
	private static final String[] categoryNames = {
		AppStrings.getString(R.string.h_categorylist_normal),
		AppStrings.getString(R.string.h_categorylist_magazine),
		AppStrings.getString(R.string.h_categorylist_comic),
		AppStrings.getString(R.string.h_categorylist_photo),
		AppStrings.getString(R.string.h_categorylist_guide),
		AppStrings.getString(R.string.h_categorylist_dictionary),
		AppStrings.getString(R.string.h_categorylist_reference),
		AppStrings.getString(R.string.h_categorylist_approval),
		AppStrings.getString(R.string.h_categorylist_audio)
	};

	/** カテゴリリスト。 */
	public static final List excludedNames = Collections.unmodifiableList(Arrays.asList(categoryNames));

	/** 端末種別コードリスト。 */
	private static final String[] kindCodes = {"AS", "AM", "AL", "IP", "IA", "PC"};

	/** 端末種別コードリスト。 */
	public static final List<String> deviceCodeList = Collections.unmodifiableList(Arrays.asList(kindCodes));

	/** 端末種別コードからプラットフォーム名への対応。 */
	public static final Map deviceNameMap;


	static {
		// The map is filled by index from deviceCodeList, so it must already hold its list when this
		// block runs. Static initializers run in textual order, so moving the kindCodes or deviceCodeList
		// declarations below this block would make deviceCodeList.get fail during class loading. Reordering
		// kindCodes would also change which code maps to which name.
		deviceNameMap = new HashMap();
		// Three codes share the name Android, so a lookup from name back to code is not unique.
		// For example, deviceCodeList.get(3) is "IP", and it maps to "iPhone" while the first
		// three codes all map to the same value.
		deviceNameMap.put(deviceCodeList.get(0), "Android");
		deviceNameMap.put(deviceCodeList.get(1), "Android");
		deviceNameMap.put(deviceCodeList.get(2), "Android");
		deviceNameMap.put(deviceCodeList.get(3), "iPhone");
		deviceNameMap.put(deviceCodeList.get(4), "iPad");
		// Only these six keys are ever put, so deviceNameMap.get returns null for any code not in
		// kindCodes, including an empty code or one that differs only in letter case.
		deviceNameMap.put(deviceCodeList.get(5), "Windows");
	}

	/** コンポジットレコード。 */
	private CompositeRecord composite = null;

	/** 連絡先リスト。 */
	private ArrayList contacts = null;

	/** 注文情報リスト。 */
	private ArrayList orders = null;

	/**
	 * 除外カテゴリ以外のコンテンツから1件を選ぶ。
	 * @param books		ContentItemの ArrayList
	 * @return		選ばれたコンテンツ（該当なしの場合は null）
	 */
	private static ContentItem selectLatest(ArrayList books) {
		// Walks every item once and keeps the one with the smallest series index among items whose
		// category is not excluded. The result stays null when books is empty or when every item
		// is excluded.
		ContentItem result = null;

		for (int i=0; i < books.size(); i++) {
			ContentItem item = (ContentItem)books.get(i);

			// 対象カテゴリのチェック
			boolean flag = true;
			// The inner loop does not stop at the first match. Because flag only ever changes from
			// true to false, one match among the excluded names is enough to skip the item.
			for (int j=0; j < ContentItem.excludedNames.size(); j++) {
				if (StringUtils.equalsIgnoreCaseNonBlank(item.getCategory(), (String)ContentItem.excludedNames.get(j))) {
					flag = false;
				}
			}
			if (flag) {
				if (result == null) {
					result = item;
				} else {
					// Strict greater-than keeps the earlier item on a tie. Example: series indexes
					// 3, 1, 1 in list order give the second item, because the third item's 1 is
					// not smaller than the kept 1. The private composite field of another instance
					// is readable here because the code is in the same class.
					if (result.composite.getDetail().getIndexOfSeries() > item.composite.getDetail().getIndexOfSeries()) {
						result = item;
					}
				}
			}
		}

		return result;
	}

	/**
	 * 引数なしのコンストラクタは使用させない。
	 */
	private ContentItem(){}

	/**
	 * コンストラクタ。
	 * @param aComposite		コンポジットレコード
	 */
	private ContentItem(CompositeRecord aComposite) {
		// The one-argument form gives empty lists, so getGenres and getDeviceCodes return empty
		// lists instead of dereferencing null. Every loader except the three detail loaders builds
		// items this way.
		this.composite = aComposite;
		this.contacts = new ArrayList();
		this.orders = new ArrayList();
	}

	/**
	 * コンストラクタ。
	 * @param aComposite		コンポジットレコード
	 * @param aContacts			連絡先
	 * @param aOrders			注文情報
	 */
	private ContentItem(CompositeRecord aComposite, ArrayList aContacts, ArrayList aOrders) {
		// Stores the given list references as they are, so later changes to those lists show
		// through getGenres and getDeviceCodes. The detail loaders pass the lists they get from
		// GenreRelDao and BookDeviceDao.
		this.composite = aComposite;
		this.contacts = aContacts;
		this.orders = aOrders;
	}

	/**
	 * Runs BookQuery2.selectByFilter for the current user. The key goes in the second filter slot,
	 * the third slot is null, PurchaseFlag.NO's value text is passed, and there is no paid
	 * argument. loadBooksByFilterB, C and D vary only the key slot and whether PaidFlag.NO's code
	 * string is passed last.
	 */
	public static ArrayList loadBooksByFilterA(Context context, String aFilterKey2) {
		ArrayList result = new ArrayList();

		// A new helper per call means loaders share no connection: each call opens its own
		// database and closes it again.
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			// Opening the database sits inside the try, so a failure to open still ends with the
			// empty result being returned.
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByFilter(settings.getUserId(), aFilterKey2, null, PurchaseFlag.NO.getValueText(),
					null);
			// Items are added only after selectByFilter has returned its whole list. An exception
			// from the query itself therefore leaves result empty, while a failing cast inside the
			// loop returns the items wrapped up to that point.
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			// database stays null when getReadableDatabase threw, and the null check stops close
			// from being called on null inside the finally block.
			if (database != null) {
				database.close();
			}
		}

		// The returned list is never null, because result is created before the try. Callers get
		// an empty list both when no rows match and when the query fails.
		return result;
	}

	/**
	 * Same as loadBooksByFilterA, except that the key goes in the third filter slot and the second
	 * slot is null.
	 */
	public static ArrayList loadBooksByFilterB(Context context, String aFilterKey3) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByFilter(settings.getUserId(), null, aFilterKey3, PurchaseFlag.NO.getValueText(),
					null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * selectByTitle takes the key first and the user id second, unlike selectByFilter, which takes
	 * the user id first. The last argument is null here; loadBooksByTitleB passes PaidFlag.NO's
	 * code string in that position.
	 */
	public static ArrayList loadBooksByTitleA(Context context, String aFilterKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByTitle(aFilterKey2, settings.getUserId(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Differs from loadBooksByTitleA only in passing PaidFlag.NO's code string as the third
	 * selectByTitle argument.
	 */
	public static ArrayList loadBooksByTitleB(Context context, String aFilterKey3) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByTitle(aFilterKey3, settings.getUserId(), PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Like loadBooksByFilterA, with PaidFlag.NO's code string added as the last selectByFilter
	 * argument.
	 */
	public static ArrayList loadBooksByFilterC(Context context, String aFilterKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByFilter(settings.getUserId(), aFilterKey2, null, PurchaseFlag.NO.getValueText(),
					PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Like loadBooksByFilterB, with PaidFlag.NO's code string added as the last selectByFilter
	 * argument.
	 */
	public static ArrayList loadBooksByFilterD(Context context, String aFilterKey3) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByFilter(settings.getUserId(), null, aFilterKey3, PurchaseFlag.NO.getValueText(),
					PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Loads downloaded items for the title through loadDownloadedBooksBySeries, then returns a new
	 * list without the excluded categories. The unfiltered list is not kept.
	 */
	public static ArrayList loadDownloadedBooksBySeriesFiltered(Context context, String aTitle) {
		return filterOutCategories(loadDownloadedBooksBySeries(context, aTitle));
	}

	/**
	 * Same two steps over loadBooksBySeries, which passes no download status to its query.
	 */
	public static ArrayList loadBooksBySeriesFiltered(Context context, String aTitle) {
		return filterOutCategories(loadBooksBySeries(context, aTitle));
	}

	/**
	 * Goes through BookQuery, which holds the status-coded queries. DownloadStatus.DOWNLOADED's
	 * code string selects the status, aTitle fills the first key slot, and the other two slots are
	 * null.
	 */
	public static ArrayList loadDownloadedBooksBySeries(Context context, String aTitle) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectSeriesByStatus(settings.getUserId(), DownloadStatus.DOWNLOADED.getCodeString(),
					aTitle, null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Uses BookQuery2.selectBySeries with aTitle as the first key and both remaining arguments
	 * null. loadBooksBySeriesB and loadBooksBySeriesC put a second key in the second or the third
	 * of those slots.
	 */
	public static ArrayList loadBooksBySeries(Context context, String aTitle) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectBySeries(settings.getUserId(), aTitle, null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectAuthorByStatus with DownloadStatus.NOT's code string and aAuthor in the first
	 * key slot. The other author-by-status loaders differ only in the status code and in which of
	 * the three key slots they fill.
	 */
	public static ArrayList loadNotDownloadedBooksByAuthor(Context context, String aAuthor) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectAuthorByStatus(settings.getUserId(), DownloadStatus.NOT.getCodeString(),
					aAuthor, null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * aKey is passed through unchanged as the author key, and excluded categories are removed from
	 * the loaded list afterwards.
	 */
	public static ArrayList loadNotDownloadedBooksByAuthorFiltered(Context context, String aKey) {
		return filterOutCategories(loadNotDownloadedBooksByAuthor(context, aKey));
	}

	/**
	 * Loads through loadNotDownloadedBooksByKey, which runs the series-by-status query with the
	 * NOT status. It then returns the item with the smallest series index among non-excluded
	 * categories, or null if no item qualifies.
	 */
	public static ContentItem loadLatestNotDownloadedBook(Context context, String aTitle) {
		ArrayList books = ContentItem.loadNotDownloadedBooksByKey(context, aTitle);

		return ContentItem.selectLatest(books);
	}

	/**
	 * Returns null when findBook finds no row or when any step throws. Genres and device orders
	 * are fetched only after the record exists, and result is assigned last, so a failure in
	 * either DAO still yields null rather than a partly built item.
	 */
	public static ContentItem loadBookDetail(Context context, String aContentId) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			CompositeRecord record = new BookQuery2(database).findBook(settings.getUserId(), aContentId);
			if (record != null) {
				// aContentId is used both as the book id for GenreRelDao and, together with the
				// user id, as the key for BookDeviceDao.
				ArrayList contacts = new GenreRelDao(database).findByBookId(aContentId);
				ArrayList orders = new BookDeviceDao(database).findByUserAndBook(settings.getUserId(), aContentId);
				result = new ContentItem(record, contacts, orders);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * BookQuery.selectFirst returns one record or null, and title fills its first key slot.
	 * loadFirstBookInSeriesKeys and loadFirstBookInSeriesC put a second key in the second or the
	 * third slot.
	 */
	public static ContentItem loadFirstBookInSeries(Context context, String title) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;
		Settings2 settings = Settings2.getInstance();

		try {
			database = helper.getReadableDatabase();
			CompositeRecord composite = new BookQuery(database).selectFirst(settings.getUserId(), title, null, null);
			if (composite != null) {
				result = new ContentItem(composite);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * selectByStatus has two key slots. This method passes aKey in the first and
	 * loadNotDownloadedBooksByKeyB passes it in the second; the deleted-status loaders
	 * loadDeletedBooksA and loadDeletedBooksB split the slots the same way.
	 */
	public static ArrayList loadNotDownloadedBooksByKeyA(Context context, String aKey) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectByStatus(settings.getUserId(), DownloadStatus.NOT.getCodeString(),
					aKey, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Same query as loadNotDownloadedBooksByKeyA, with aKey moved to the second selectByStatus key
	 * slot and the first slot null.
	 */
	public static ArrayList loadNotDownloadedBooksByKeyB(Context context, String aKey) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectByStatus(settings.getUserId(), DownloadStatus.NOT.getCodeString(),
					null, aKey);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectOrderedByTitle with account in the first key slot. loadBooksOrderedByTitleB uses
	 * the second slot, and loadAllBooksOrderedByTitle leaves both slots null.
	 */
	public static ArrayList loadBooksOrderedByTitleA(Context context , String account) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectOrderedByTitle(settings.getUserId(), account, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadBooksOrderedByTitleB(Context context, String account) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectOrderedByTitle(settings.getUserId(), null, account);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Same series-by-status query as loadDownloadedBooksBySeries, but with the NOT status. Both
	 * loadLatestNotDownloadedBook and loadNotDownloadedBooksByKeyFiltered build on it.
	 */
	public static ArrayList loadNotDownloadedBooksByKey(Context context, String aKey) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectSeriesByStatus(settings.getUserId(), DownloadStatus.NOT.getCodeString(),
					aKey, null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadNotDownloadedBooksByKeyFiltered(Context context, String aKey) {
		return filterOutCategories(loadNotDownloadedBooksByKey(context, aKey));
	}

	/**
	 * selectOne takes the user id plus three key slots. This method fills the first slot,
	 * loadContentBookWithKeys fills the first two, and loadContentBookB fills the first and the
	 * third. It returns null when no record matches or on any failure.
	 */
	public static ContentItem loadContentBook(Context context, String aKey) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			CompositeRecord composite = new BookQuery2(database).selectOne(settings.getUserId(), aKey, null, null);
			if (composite != null) {
				result = new ContentItem(composite);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls findBookOrNull with DownloadStatus.DOWNLOADED's code string. Unlike
	 * loadDownloadedBookDetail, it builds the item without genre or device lists.
	 */
	public static ContentItem loadDownloadedBookOrNull(Context context, String aKey) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			CompositeRecord composite = new BookQuery2(database).findBookOrNull(settings.getUserId(), aKey, DownloadStatus.DOWNLOADED.getCodeString());
			if (composite != null) {
				result = new ContentItem(composite);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Both selectByStatus key slots are null, so only the user id and DownloadStatus.DELETED's
	 * code string are passed to the query.
	 */
	public static ArrayList loadDeletedBooks(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectByStatus(settings.getUserId(), DownloadStatus.DELETED.getCodeString(),
					null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * カテゴリが除外対象カテゴリのいずれかに一致するコンテンツを取り除く。
	 * @param aBooks			ContentItemの ArrayList
	 * @return					除外後のコンテンツ一覧
	 */
	private static ArrayList filterOutCategories(ArrayList aBooks) {
		// Builds a new list and leaves aBooks untouched. Kept items stay in the order of aBooks,
		// and an empty input gives an empty list.
		ArrayList result = new ArrayList();

		for (int i=0; i < aBooks.size(); i++) {
			ContentItem item = (ContentItem)aBooks.get(i);

			// 対象カテゴリのチェック
			boolean flag = true;
			// Each item is compared with all nine names through
			// StringUtils.equalsIgnoreCaseNonBlank. The loop keeps running after a match, but one
			// match is enough to drop the item.
			for (int j=0; j < ContentItem.excludedNames.size(); j++) {
				if (StringUtils.equalsIgnoreCaseNonBlank(item.getCategory(), (String)ContentItem.excludedNames.get(j))) {
					flag = false;
				}
			}
			// Example: three items whose categories are the first excluded name, a name not in the
			// list, and the last excluded name yield a one-item list that holds the middle item.
			if (flag) {
				result.add(item);
			}
		}

		return result;
	}

	public static ContentItem loadLatestDownloadedBookBySeries(Context context, String aTitle) {
		// Repeats the selection from selectLatest inline, over downloaded series items. The
		// non-excluded item with the smallest series index wins, earlier items win ties, and null
		// is returned when no item qualifies.
		ContentItem result = null;

		ArrayList books = ContentItem.loadDownloadedBooksBySeries(context, aTitle);

		for (int i=0; i < books.size(); i++) {
			ContentItem item = (ContentItem)books.get(i);

			// 対象カテゴリのチェック
			boolean flag = true;
			for (int j=0; j < ContentItem.excludedNames.size(); j++) {
				if (StringUtils.equalsIgnoreCaseNonBlank(item.getCategory(), (String)ContentItem.excludedNames.get(j))) {
					flag = false;
				}
			}
			if (flag) {
				if (result == null) {
					result = item;
				} else {
					if (result.composite.getDetail().getIndexOfSeries() > item.composite.getDetail().getIndexOfSeries()) {
						result = item;
					}
				}
			}
		}

		return result;
	}

	/**
	 * aKey1 and aKey2 fill the first two selectOne key slots, and the third slot is null.
	 */
	public static ContentItem loadContentBookWithKeys(Context context, String aKey1, String aKey2) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;
		Settings2 settings = Settings2.getInstance();

		try {
			database = helper.getReadableDatabase();
			CompositeRecord composite = new BookQuery2(database).selectOne(settings.getUserId(), aKey1, aKey2, null);
			if (composite != null) {
				result = new ContentItem(composite);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Removes excluded categories from every deleted item that loadDeletedBooks returns for the
	 * user.
	 */
	public static ArrayList loadDeletedBooksFiltered(Context context) {
		return filterOutCategories(loadDeletedBooks(context));
	}

	/**
	 * Uses the DELETED status, with aAuthor in the first author key slot and aTitle in the second.
	 */
	public static ArrayList loadDeletedBooksByAuthor(Context context, String aAuthor, String aTitle) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectAuthorByStatus(settings.getUserId(), DownloadStatus.DELETED.getCodeString(),
					aAuthor, aTitle, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Returns the smallest series index among the non-excluded items of loadBooksBySeries, or null
	 * when the title has no items left after exclusion.
	 */
	public static ContentItem loadLatestBookBySeries(Context context, String aTitle) {
		ArrayList books = ContentItem.loadBooksBySeries(context, aTitle);

		return ContentItem.selectLatest(books);
	}

	/**
	 * Uses the DELETED status with aKey as the only key, in the first slot. loadDeletedBooksByKeys
	 * adds a second key in the third slot.
	 */
	public static ArrayList loadDeletedBooksByKey(Context context, String aKey) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectAuthorByStatus(settings.getUserId(), DownloadStatus.DELETED.getCodeString(), aKey, null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * DELETED author query with aKey1 in the first slot and aKey2 in the third; the second slot is
	 * null.
	 */
	public static ArrayList loadDeletedBooksByKeys(Context context, String aKey1, String aKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectAuthorByStatus(settings.getUserId(), DownloadStatus.DELETED.getCodeString(),
					aKey1, null, aKey2);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadDeletedBooksByKeyFiltered(Context context, String aKey) {
		return filterOutCategories(loadDeletedBooksByKey(context, aKey));
	}

	/**
	 * Series-by-status query with the DELETED status and keys in the first and second slots.
	 * loadDeletedBooksBySeries uses the first and third slots, and loadDeletedBooksBySeriesOnly
	 * uses only the first.
	 */
	public static ArrayList loadDeletedBooksByKeysB(Context context, String key1, String key2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectSeriesByStatus(settings.getUserId(), DownloadStatus.DELETED.getCodeString(),
					key1, key2, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectByPurchaseDate with both keys and the paid argument null. The variants below
	 * fill the first key (loadBooksByPurchaseDateKey), the second key (loadBooksByPurchaseDateB),
	 * or PaidFlag.NO's code string in the last slot.
	 */
	public static ArrayList loadBooksByPurchaseDate(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByPurchaseDate(settings.getUserId(), null, null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * DELETED status with aKey in the first selectByStatus key slot.
	 */
	public static ArrayList loadDeletedBooksA(Context context, String aKey) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectByStatus(settings.getUserId(), DownloadStatus.DELETED.getCodeString(), aKey, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * DELETED series query with aKey in the first slot and aTitle in the third.
	 */
	public static ArrayList loadDeletedBooksBySeries(Context context, String aKey, String aTitle) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectSeriesByStatus(settings.getUserId(), DownloadStatus.DELETED.getCodeString(), aKey, null, aTitle);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadBooksByPurchaseDateFiltered(Context context) {
		return filterOutCategories(loadBooksByPurchaseDate(context));
	}

	/**
	 * DELETED status with aKey in the second selectByStatus key slot and the first slot null.
	 */
	public static ArrayList loadDeletedBooksB(Context context, String aKey) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectByStatus(settings.getUserId(), DownloadStatus.DELETED.getCodeString(), null, aKey);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Uses the DOWNLOADED status with keys in the first and second author slots and the third slot
	 * null.
	 */
	public static ArrayList loadDownloadedBooksByAuthorKeys(Context context,
			String aKey1, String aKey2) {

		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectAuthorByStatus(settings.getUserId(), DownloadStatus.DOWNLOADED.getCodeString(), aKey1, aKey2, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * DELETED series query with only the first key slot filled;
	 * loadDeletedBooksBySeriesOnlyFiltered builds on it.
	 */
	public static ArrayList loadDeletedBooksBySeriesOnly(Context context, String aKey) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectSeriesByStatus(settings.getUserId(), DownloadStatus.DELETED.getCodeString(), aKey, null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Differs from loadBooksByPurchaseDate only in passing PaidFlag.NO's code string as the last
	 * argument.
	 */
	public static ArrayList loadBooksByPurchaseDateNoFlag(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByPurchaseDate(settings.getUserId(), null, null, PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectByAuthor with keys in the first two key slots and a null last argument.
	 */
	public static ArrayList loadBooksByAuthorKeys(Context context, String aKey1, String aKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByAuthor(settings.getUserId(), aKey1, aKey2, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadDeletedBooksBySeriesOnlyFiltered(Context context, String aKey) {
		return filterOutCategories(loadDeletedBooksBySeriesOnly(context, aKey));
	}

	/**
	 * selectByKeys takes aKey1 first, the user id second and aKey2 third. loadBooksByKeysAlt calls
	 * selectByKeysAlt with the same argument order.
	 */
	public static ArrayList loadBooksByKeys(Context context, String aKey1, String aKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByKeys(aKey1, settings.getUserId(), aKey2);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Filters the result of loadBooksByPurchaseDateNoFlag; the intermediate unfiltered list is not
	 * kept.
	 */
	public static ArrayList loadBooksByPurchaseDateNoFlagFiltered(Context context) {
		ArrayList books = ContentItem.loadBooksByPurchaseDateNoFlag(context);

		return ContentItem.filterOutCategories(books);
	}

	/**
	 * Uses the DOWNLOADED status with aAuthor in the first author slot, aFilterKey2nd in the third
	 * slot, and the second slot null.
	 */
	public static ArrayList loadDownloadedBooksByAuthorB(Context context, String aAuthor, String aFilterKey2nd) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectAuthorByStatus(settings.getUserId(), DownloadStatus.DOWNLOADED.getCodeString(),
					aAuthor, null, aFilterKey2nd);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Downloaded-only counterpart of loadBookDetail. findBookOrNull limits the lookup to
	 * DownloadStatus.DOWNLOADED's code string, and the genre and device lists are fetched only
	 * when a record comes back.
	 */
	public static ContentItem loadDownloadedBookDetail(Context context, String aItemCode) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			CompositeRecord composite = new BookQuery2(database).findBookOrNull(settings.getUserId(), aItemCode, DownloadStatus.DOWNLOADED.getCodeString());
			if (composite != null) {
				ArrayList contacts = new GenreRelDao(database).findByBookId(aItemCode);
				ArrayList orders = new BookDeviceDao(database).findByUserAndBook(settings.getUserId(), aItemCode);
				// The item is assigned only after both DAO calls succeed, so a failure in either
				// one leaves the method returning null.
				result = new ContentItem(composite, contacts, orders);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Removes excluded categories from the result of loadRecentBooks, which passes
	 * PurchaseFlag.NO's value text and no paid argument.
	 */
	public static ArrayList loadRecentBooksFiltered(Context context) {
		return filterOutCategories(loadRecentBooks(context));
	}

	/**
	 * Calls selectByAuthor with aAuthor in the first key slot and aFilterKey2nd as the last
	 * argument, a position the other selectByAuthor loaders fill with null or with nothing.
	 */
	public static ArrayList loadBooksByAuthorB(Context context, String aAuthor, String aFilterKey2nd) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByAuthor(settings.getUserId(), aAuthor, null, aFilterKey2nd);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Passes the fixed user id "#Samples" instead of Settings2's user id, both to findBookOrNull
	 * and to BookDeviceDao, so it reads rows stored under that id. The DOWNLOADED status and the
	 * null result on failure match loadDownloadedBookDetail.
	 */
	public static ContentItem loadSampleBookDetail(Context context, String aProductCode) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		try {
			database = helper.getReadableDatabase();
			CompositeRecord composite = new BookQuery2(database).findBookOrNull("#Samples", aProductCode, DownloadStatus.DOWNLOADED.getCodeString());
			if (composite != null) {
				ArrayList contacts = new GenreRelDao(database).findByBookId(aProductCode);
				ArrayList orders = new BookDeviceDao(database).findByUserAndBook("#Samples", aProductCode);
				result = new ContentItem(composite, contacts, orders);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Recent list for the "#Samples" id with PurchaseFlag.YES's value text, whereas the user's own
	 * recent lists pass PurchaseFlag.NO's value text.
	 */
	public static ArrayList loadSampleRecentBooks(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectRecent("#Samples", null, null,
					PurchaseFlag.YES.getValueText(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Removes excluded categories from the result of loadDownloadedBooksByAuthor.
	 */
	public static ArrayList loadDownloadedBooksByAuthorFiltered(Context context, String aAuthor) {
		return filterOutCategories(loadDownloadedBooksByAuthor(context, aAuthor));
	}

	/**
	 * Uses the DOWNLOADED status with key in the first author slot and the other two slots null.
	 */
	public static ArrayList loadDownloadedBooksByAuthor(Context context, String key) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectAuthorByStatus(settings.getUserId(),
					DownloadStatus.DOWNLOADED.getCodeString(), key, null, null );
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectByAuthor with only the author key set and the other three arguments after the
	 * user id null.
	 */
	public static ArrayList loadBooksByAuthorA(Context context, String aAuthor) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByAuthor(settings.getUserId(), aAuthor, null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * DOWNLOADED series query with aAuthor in the first key slot and aSeriesName in the second.
	 */
	public static ArrayList loadDownloadedBooksBySeriesB(Context context, String aAuthor, String aSeriesName) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectSeriesByStatus(settings.getUserId(), DownloadStatus.DOWNLOADED.getCodeString(),
					aAuthor, aSeriesName, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Removes excluded categories from the result of loadBooksByAuthorA.
	 */
	public static ArrayList loadBooksByAuthorAFiltered(Context context, String aAuthor) {
		return filterOutCategories(loadBooksByAuthorA(context, aAuthor));
	}

	/**
	 * BookQuery2 series query with aAuthor and aSeriesName in the first two key slots.
	 * loadBooksBySeriesC moves aSeriesName to the third slot.
	 */
	public static ArrayList loadBooksBySeriesB(Context context, String aAuthor, String aSeriesName) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectBySeries(settings.getUserId(), aAuthor, aSeriesName, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Same as loadBooksByKeys, but calls selectByKeysAlt with aKey1, the user id, and aKey2 in
	 * that order.
	 */
	public static ArrayList loadBooksByKeysAlt(Context context, String aKey1, String aKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByKeysAlt(aKey1, settings.getUserId(), aKey2);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Same as loadSampleRecentBooks, plus PaidFlag.NO's code string as the last argument.
	 */
	public static ArrayList loadSampleRecentBooksNoPaid(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectRecent("#Samples", null, null,
					PurchaseFlag.YES.getValueText(), PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * DOWNLOADED series query with keys in the first and third slots and the second slot null.
	 */
	public static ArrayList loadDownloadedBooksBySeriesC(Context context, String aKey1, String aKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectSeriesByStatus(settings.getUserId(), DownloadStatus.DOWNLOADED.getCodeString(),
					aKey1, null, aKey2);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectByPurchaseDate with key in the first key slot and both the second key and the
	 * paid argument null.
	 */
	public static ArrayList loadBooksByPurchaseDateKey(Context context, String key) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByPurchaseDate(settings.getUserId(), key, null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * BookQuery2 series query with aAuthor in the first slot and aSeriesName in the third.
	 */
	public static ArrayList loadBooksBySeriesC(Context context, String aAuthor, String aSeriesName) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectBySeries(settings.getUserId(), aAuthor, null, aSeriesName);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectByPurchaseDate with aCode in the second key slot.
	 */
	public static ArrayList loadBooksByPurchaseDateB(Context context,
			String aCode) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByPurchaseDate(settings.getUserId(), null, aCode, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Uses the NOT status with keys in the first and second author slots.
	 * loadNotDownloadedBooksByAuthorC uses the first and third slots instead.
	 */
	public static ArrayList loadNotDownloadedBooksByAuthorB(Context context, String aKey1, String aKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectAuthorByStatus(settings.getUserId(), DownloadStatus.NOT.getCodeString(),
					aKey1, aKey2, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * selectMyList takes aCode first and the user id second, with a null paid argument.
	 * loadBooksByPurchaseDateMyListPaid passes PaidFlag.NO's code string instead.
	 */
	public static ArrayList loadBooksByPurchaseDateMyList(Context context, String aCode) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectMyList(aCode, settings.getUserId(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadNotDownloadedBooksByAuthorC(Context context, String key1, String key2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectAuthorByStatus(settings.getUserId(),  DownloadStatus.NOT.getCodeString(), key1, null, key2);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadBooksByPurchaseDateMyListPaid(
			Context context, String aCode) {

		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectMyList(aCode, settings.getUserId(), PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;

	}

	/**
	 * Calls selectFirst with aAuthor and aTitle in the first two key slots. It returns null when
	 * no record matches or on failure.
	 */
	public static ContentItem loadFirstBookInSeriesKeys(Context context, String aAuthor, String aTitle) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;
		Settings2 settings = Settings2.getInstance();

		try {
			database = helper.getReadableDatabase();
			CompositeRecord composite = new BookQuery(database).selectFirst(settings.getUserId(), aAuthor, aTitle, null);
			if (composite != null) {
				result = new ContentItem(composite);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectFirst with aSeries in the first key slot, aFirst in the third, and the second
	 * slot null.
	 */
	public static ContentItem loadFirstBookInSeriesC(Context context, String aSeries, String aFirst) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;
		Settings2 settings = Settings2.getInstance();

		try {
			database = helper.getReadableDatabase();
			CompositeRecord composite = new BookQuery(database).selectFirst(settings.getUserId(), aSeries, null, aFirst);
			if (composite != null) {
				result = new ContentItem(composite);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;

	}

	/**
	 * Calls selectByPurchaseDate with key in the first key slot and PaidFlag.NO's code string as
	 * the paid argument.
	 */
	public static ArrayList loadBooksByPurchaseDatePaidKey(Context context, String key) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByPurchaseDate(settings.getUserId(), key, null, PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectByPurchaseDate with key in the second key slot and PaidFlag.NO's code string as
	 * the paid argument.
	 */
	public static ArrayList loadBooksByPurchaseDatePaidB(
			Context context, String key) {

		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByPurchaseDate(settings.getUserId(), null, key, PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * NOT series query with aSeries in the first slot and aAuthor in the third.
	 */
	public static ArrayList loadNotDownloadedBooksBySeries(Context context, String aSeries, String aAuthor) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectSeriesByStatus(settings.getUserId(), DownloadStatus.NOT.getCodeString(), aSeries, null, aAuthor);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Both selectByStatus key slots are null, so only the user id and the NOT status code string
	 * go to the query.
	 */
	public static ArrayList loadNotDownloadedBooks(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectByStatus(settings.getUserId(), DownloadStatus.NOT.getCodeString(), null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectRecent for the user with aKey in the first key slot and PurchaseFlag.NO's value
	 * text. loadRecentBooksByKeyB puts its key in the second slot instead.
	 */
	public static ArrayList loadRecentBooksByKey(Context context, String aKey) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectRecent(settings.getUserId(), aKey, null,
					PurchaseFlag.NO.getValueText(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * NOT series query with keys in the first and second slots and the third slot null.
	 */
	public static ArrayList loadNotDownloadedBooksBySeriesB(Context context, String aKey1, String aKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectSeriesByStatus(settings.getUserId(), DownloadStatus.NOT.getCodeString(), aKey1, aKey2, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Removes excluded categories from the result of loadNotDownloadedBooks.
	 */
	public static ArrayList loadNotDownloadedBooksFiltered(Context context) {
		return filterOutCategories(loadNotDownloadedBooks(context));
	}

	public static ArrayList loadRecentBooksByKeyB(Context context, String aFilterKey2nd) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectRecent(settings.getUserId(), null, aFilterKey2nd,
					PurchaseFlag.NO.getValueText(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectOne with aProductCode in the first key slot, aID in the third, and the second
	 * slot null.
	 */
	public static ContentItem loadContentBookB(Context context,
			String aProductCode, String aID) {
		ContentItem result = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			CompositeRecord composite = new BookQuery2(database).selectOne(settings.getUserId(), aProductCode, null, aID);
			if (composite != null) {
				result = new ContentItem(composite);
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * selectByLastRead takes the filter text first, then the user id, then a paid argument. The
	 * paid argument is null here and PaidFlag.NO's code string in loadBooksByLastReadPaid.
	 */
	public static ArrayList loadBooksByLastRead(Context context, String aFilterText) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByLastRead(aFilterText, settings.getUserId(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList searchDownloadedBooks(Context context, String aKey1, String aKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		try {
			database = helper.getReadableDatabase();
			// BookSearchDao.search receives no user id. The status is passed as
			// DownloadStatus.DOWNLOADED.getCode() rather than the code string that the BookQuery
			// loaders use.
			ArrayList list = new BookSearchDao(database).search(aKey1, aKey2, DownloadStatus.DOWNLOADED.getCode());
			// Unlike the other list loaders, this one checks for a null list from search, and a
			// null list yields an empty result without reaching the catch.
			if (list != null) {
				for (int i=0; i < list.size(); i++) {
					result.add(new ContentItem((CompositeRecord)list.get(i)));
				}
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Removes excluded categories from the result of loadAllBooksOrderedByTitle.
	 */
	public static ArrayList loadAllBooksOrderedByTitleFiltered(Context context) {
		return filterOutCategories(loadAllBooksOrderedByTitle(context));
	}

	public static ArrayList loadBooksByLastReadPaid(Context context, String aFilterText) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByLastRead(aFilterText, settings.getUserId(), PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;

	}

	/**
	 * Not-downloaded counterpart of searchDownloadedBooks. It passes DownloadStatus.NOT.getCode()
	 * and also checks the returned list for null.
	 */
	public static ArrayList searchNotDownloadedBooks(Context context,
			String aKey1, String aKey2) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookSearchDao(database).search(aKey1, aKey2, DownloadStatus.NOT.getCode());
			if (list != null) {
				for (int i=0; i < list.size(); i++) {
					result.add(new ContentItem((CompositeRecord)list.get(i)));
				}
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * aFilterText goes in the first selectRecent key slot, with PurchaseFlag.NO's value text and
	 * PaidFlag.NO's code string.
	 */
	public static ArrayList loadRecentBooksByKeyNoPaid(Context context, String aFilterText) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectRecent(settings.getUserId(), aFilterText, null,
					PurchaseFlag.NO.getValueText(), PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Same as loadRecentBooksByKeyNoPaid, but aFilterText goes in the second key slot.
	 */
	public static ArrayList loadRecentBooksByKeyNoPaidB(Context context, String aFilterText) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectRecent(settings.getUserId(), null, aFilterText,
					PurchaseFlag.NO.getValueText(), PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectByFilter with both key slots and the paid argument null, passing only the user
	 * id and PurchaseFlag.NO's value text.
	 */
	public static ArrayList loadBooksByFilterNoFlag(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByFilter(settings.getUserId(), null, null, PurchaseFlag.NO.getValueText(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadBooksByFilterNoFlagFiltered(Context context) {
		return filterOutCategories(loadBooksByFilterNoFlag(context));
	}

	/**
	 * Sample-id form of loadBooksByFilterNoFlag: "#Samples" replaces the user id and
	 * PurchaseFlag.YES's value text replaces NO's.
	 */
	public static ArrayList loadSampleBooksByFilter(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByFilter("#Samples", null, null, PurchaseFlag.YES.getValueText(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Same as loadBooksByFilterNoFlag, plus PaidFlag.NO's code string as the last argument.
	 */
	public static ArrayList loadBooksByFilterNoPaid(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByFilter(settings.getUserId(), null, null, PurchaseFlag.NO.getValueText(),
					PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadBooksByFilterNoPaidFiltered(Context context) {
		return filterOutCategories(loadBooksByFilterNoPaid(context));
	}

	/**
	 * Same as loadSampleBooksByFilter, plus PaidFlag.NO's code string as the last argument.
	 */
	public static ArrayList loadSampleBooksByFilterPaid(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByFilter("#Samples", null, null, PurchaseFlag.YES.getValueText(), PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadSampleBooksByDownloadNoPaid(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		try {
			database = helper.getReadableDatabase();
			// Calls selectByPurchaseFlag for "#Samples" with PurchaseFlag.YES's value text and
			// PaidFlag.NO's code string. loadSampleBooksByDownload passes null for the paid
			// argument.
			ArrayList list = new BookQuery2(database).selectByPurchaseFlag("#Samples", PurchaseFlag.YES.getValueText(), PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadSampleBooksByDownload(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectByPurchaseFlag("#Samples", PurchaseFlag.YES.getValueText(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Calls selectRecent with no keys, PurchaseFlag.NO's value text and a null paid argument.
	 * loadRecentBooksFiltered filters this result, and loadRecentBooksNoPaid adds the paid code.
	 */
	public static ArrayList loadRecentBooks(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectRecent(settings.getUserId(), null, null, PurchaseFlag.NO.getValueText(), null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadRecentBooksNoPaid(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery2(database).selectRecent(settings.getUserId(), null, null, PurchaseFlag.NO.getValueText(), PaidFlag.NO.getCodeString());
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public static ArrayList loadRecentBooksNoPaidFiltered(Context context) {
		return filterOutCategories(loadRecentBooksNoPaid(context));
	}

	/**
	 * Calls selectOrderedByTitle with both key slots null, so only the user id goes to the query.
	 */
	public static ArrayList loadAllBooksOrderedByTitle(Context context) {
		ArrayList result = new ArrayList();

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase database = null;

		Settings2 settings = Settings2.getInstance();
		try {
			database = helper.getReadableDatabase();
			ArrayList list = new BookQuery(database).selectOrderedByTitle(settings.getUserId(), null, null);
			for (int i=0; i < list.size(); i++) {
				result.add(new ContentItem((CompositeRecord)list.get(i)));
			}
		} catch (Throwable e) {
			// 失敗時は取得済みの分を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	public String getOverview() {
		return composite.getDetail().getBookDescription();
	}

	/**
	 * 確認フラグを取得する。
	 * @return	確認フラグ
	 */
	public ConfirmFlag getConfirmFlag() {
		// Only the exact ConfirmFlag.NO code maps to NO. Every other backup value, including
		// values that match no ConfirmFlag code, maps to YES.
		return (composite.getSummary().getBackup() ==
			ConfirmFlag.NO.getCode())?ConfirmFlag.NO:ConfirmFlag.YES;
	}

	public String getPublicationId() {
		return composite.getSummary().getPeriodicalId();
	}

	public String getIssueDate() {
		return composite.getSummary().getContentModifiedDate();
	}

	/**
	 * Reads the kana title, the same field that getDisplayTitle falls back to when the plain title
	 * is blank.
	 */
	public String getBookName() {
		return composite.getDetail().getBookTitleKana();
	}

	/**
	 * PAIDフラグを取得する。
	 * @return PAIDフラグ
	 */
	public PaidFlag getPaidFlag() {
		// Only a browse-expired flag equal to PaidFlag.NO's code gives NO; any other value gives
		// YES. getExpired derives its answer from this result.
		return (composite.getSummary().getBrowseExpiredFlag() ==
			PaidFlag.NO.getCode())?PaidFlag.NO:PaidFlag.YES;
	}

	public String getProductId() {
		return composite.getDetail().getIsbn();
	}

	/**
	 * Returns the summary's download date string as stored.
	 */
	public String getDownloadCount() {
		return composite.getSummary().getDownloadDate();
	}

	/**
	 * This is the series index that selectLatest and loadLatestDownloadedBookBySeries compare; a
	 * lower value wins there.
	 */
	public int getSeriesOrder() {
		return composite.getDetail().getIndexOfSeries();
	}

	public String getRemarks() {
		return composite.getDetail().getPrize();
	}

	public String getUpdateDate() {
		// Returns the summary's download limit date string as stored.
		return composite.getSummary().getDownloadLimitDate();
	}

	/** 対応端末コードの一覧を取得する。 */
	public ArrayList getDeviceCodes() {
		// Produces one entry per order record, in list order. Items built with the one-argument
		// constructor have an empty order list, so this returns an empty list for them.
		ArrayList result = new ArrayList();
		for (int i=0; i < orders.size(); i++) {
			// Casts each element to OrderRecord, so the list must hold only records of that type.
			// The detail loaders fill it from BookDeviceDao.findByUserAndBook.
			result.add(((OrderRecord)orders.get(i)).getText3());
		}
		return result;
	}

	/**
	 * 表示用タイトル。空の場合は代替タイトルを返す。
	 * @return 表示用タイトル
	 */
	public String getDisplayTitle() {
		// Example: a blank book title with kana title K returns K. When both titles are blank, the
		// blank kana value is returned.
		String result = composite.getDetail().getBookTitle();
		if (StringUtils.isBlank(result)) {
			result = composite.getDetail().getBookTitleKana();
		}
		return result;
	}

	public String getConvertingFlag() {
		// Reads the detail's brand field as stored.
		return composite.getDetail().getBrand();
	}

	public String getRelatedDevice() {
		// Returns the same summary field as getDeviceType.
		return composite.getSummary().getDeviceType();
	}

	/**
	 * 購入フラグを取得する。
	 * @return 購入フラグ
	 */
	public PurchaseFlag getPurchaseFlag() {
		// Only the value equal to PurchaseFlag.NO's maps to NO, and anything else maps to YES. The
		// user's list loaders pass PurchaseFlag.NO's value text to their queries, while the sample
		// loaders pass YES's.
		return (composite.getSummary().getFreeSheet() ==
			PurchaseFlag.NO.getValue())?PurchaseFlag.NO:PurchaseFlag.YES;
	}

	/** ジャンル名の一覧を取得する。 */
	public ArrayList getGenres() {
		ArrayList result = new ArrayList();
		// Same shape as getDeviceCodes, but over the contact list. The detail loaders fill that
		// list from GenreRelDao, and it is empty for all other items.
		for (int i=0; i < contacts.size(); i++) {
			result.add(((ContactRecord)contacts.get(i)).getGenre());
		}
		return result;
	}

	public String getDownloadableCount() {
		// Reads the summary's download URL field as a string.
		return composite.getSummary().getDownloadUrl();
	}

	public int getReadingProgress() {
		// The extras offset is stored as text and is parsed here with
		// StringUtils.parseIntOrMinusOne.
		return StringUtils.parseIntOrMinusOne(composite.getExtras().getOffset());
	}

	/**
	 * カテゴリ。
	 * @return	カテゴリ名
	 */
	public String getCategory() {
		// This is the value that filterOutCategories and both series selectors compare against
		// excludedNames.
		return composite.getDetail().getPh2Category();
	}

	public String getEbookFlag() {
		// Reads the detail's user review URL field as stored.
		return composite.getDetail().getUserReviewUrl();
	}

	public String getPurchaseDate() {
		return composite.getSummary().getPurchaseDate();
	}

	public long getFileSize() {
		// Returns the summary's data set size as a long.
		return composite.getSummary().getDataSetSize();
	}

	/**
	 * 保存先を取得する。
	 * @return 保存先
	 */
	public StorageLocation getStorageLocation() {
		// Only the MAIN value maps to MAIN. Any other save flag, not just SD's value, maps to SD.
		return (composite.getSummary().getSaveFlag() == StorageLocation.MAIN.getValue())?
				StorageLocation.MAIN:StorageLocation.SD;
	}

	/**
	 * ダウンロードステータスを取得する。
	 * @return ダウンロードステータス
	 */
	public DownloadStatus getDownloadStatus() {
		// State codes other than NOT's and DOWNLOADED's all map to DELETED, so an unrecognised
		// code reads as deleted.
		int status = composite.getSummary().getState();
		if (status == DownloadStatus.NOT.getCode()) {
			return DownloadStatus.NOT;
		} else if (status == DownloadStatus.DOWNLOADED.getCode()) {
			return DownloadStatus.DOWNLOADED;
		} else {
			return DownloadStatus.DELETED;
		}
	}

	public String getSubCategory() {
		return composite.getSummary().getCategory();
	}

	public String getClassification() {
		// Returns the viewer field, the same one that getViewerFormat reads.
		return composite.getSummary().getViewer();
	}

	public String getBookId() {
		return composite.getDetail().getBookId();
	}

	public String getTitle() {
		return composite.getDetail().getBookTitle();
	}

	/** 見出し(カナ行)。 */
	public String getSection() {
		return composite.getDetail().getBookTitleKanaColumn();
	}

	public String getSeriesId() {
		return composite.getDetail().getSeriesId();
	}

	/** 著者。ダウンロードで入る表示用著者名、なければ本一覧の同期で入る著者名(DISPLAY_AUTHOR_NAME2)。 */
	public String getAuthor() {
		// Example: a blank display author name with DISPLAY_AUTHOR_NAME2 set to A returns A; when
		// both are blank, the second value is returned.
		String result = composite.getDetail().getDisplayAuthorName();
		if (StringUtils.isBlank(result)) {
			result = composite.getDetail().getDisplayAuthorName2();
		}
		return result;
	}

	public String getPublisher() {
		return composite.getDetail().getPublisher();
	}

	public String getStoreUrl() {
		return composite.getDetail().getShopLink();
	}

	public String getPurchaseUrl() {
		return composite.getDetail().getPurchaseUrl();
	}

	public String getFormat() {
		return composite.getSummary().getFormat();
	}

	public String getViewerFormat() {
		return composite.getSummary().getViewer();
	}

	public String getViewerTitle() {
		return composite.getSummary().getViewerTitle();
	}

	public String getUserId() {
		return composite.getSummary().getUserId();
	}

	public String getDeviceId() {
		return composite.getSummary().getDeviceId();
	}

	public String getDeviceType() {
		return composite.getSummary().getDeviceType();
	}

	public String getBrowseLimitDate() {
		return composite.getSummary().getBrowseLimitDate();
	}

	public String getThumbnailUrl() {
		return composite.getSummary().getThumbnailUrl();
	}

	/** 閲覧期限切れかどうか。 */
	public YesNo getExpired() {
		// Example: a browse-expired flag equal to PaidFlag.NO's code gives PaidFlag.NO and so
		// YesNo.NO; any other flag gives YesNo.YES.
		return getPaidFlag() == PaidFlag.NO ? YesNo.NO : YesNo.YES;
	}

	public String getReadDate() {
		return composite.getSummary().getLastReadDate();
	}


}
