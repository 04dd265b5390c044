/*
 * Turns a my-list sync XML response into MyListInfo entries plus a sync date, then writes them to
 * the local database. parse runs parseXml to fill myLists and syncDate. syncAll then opens one
 * writable database and one transaction, and runs applyLists on the snapshot items, saveList and
 * saveContents on each parsed list, and reorderLists, in that order. syncLists and syncSyncDate
 * run only the snapshot step or only the sync-date write, each in its own transaction. syncDate is
 * shared by every writer, so it must be set by parsing or setSyncDate before any sync call.
 */
package app.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import app.book.font.Settings2;
import app.book.local.MyListBook;
import app.book.local.Folder;
import app.book.local.Tag;
import app.book.query.MyListDao;
import app.book.query.MyListRelDao;
import app.book.query.UserStateTable;
import app.common.ChoiceFlag;
import app.common.ParseFailure;
import app.db.MbjDatabaseHelper;
import app.db.model.ReportRecord;
import app.db.util.StringUtils;
import app.xml.model.MyListInfo;
import app.xml.model.Property;

import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a my-list sync response into MyListInfo objects held in myLists, then writes them and the
 * snapshot's items to the local database inside one transaction.
 */
public class MyListSync {

	/**
	 * The constructor resets this to null, so it stays null until parseXml meets a syncDate tag or
	 * setSyncDate is called. It is stamped into folder paths, bookmark created dates and the
	 * user's sync-date columns.
	 */
	private String syncDate = "";
	private Context context = null;
	/**
	 * Source of the items applyLists writes; its item list may be null.
	 */
	private MyListSnapshot snapshot = null;
	/**
	 * Raw list of MyListInfo in document order; the constructor always creates it, and parseXml
	 * appends only entries that pass validation.
	 */
	private ArrayList myLists = null;

	private MyListSync(Context context, MyListSnapshot snapshot) {
		this.context = context;
		this.snapshot = snapshot;
		this.myLists = new ArrayList();
		this.syncDate = null;
	}

	/**
	 * Returns at once unless the DAO reports duplicate sort values for the current user, so normal
	 * syncs change no rows here.
	 */
	private void reorderLists(SQLiteDatabase db) throws ParseFailure {

		final String userId = Settings2.getInstance().getUserId();
		final MyListDao myListDao = new MyListDao(db);

		if (!myListDao.hasDuplicateSorts(userId)) return;

		ArrayList items = Folder.loadAll(db, Settings2.getInstance().getUserId());

		for (int i = 0; i < items.size(); ++i) {

			Folder item = (Folder)items.get(i);
			if (null != item) {
				// Only folders whose getFlags value differs from their position i are written. For
				// example, values 0,0,2 lead to a write for the folder at position 1 only.
				if (item.getFlags() != i) {
					item.setCount(i);
					// A fresh timestamp is formatted for each folder that is updated.
					final String now = StorageUtils.formatDateTime(new Date());
					new MyListDao(db).updateSortAndDates(item.getName(), item.getFlags(), now, "");
				}
			}
		}
	}

	/**
	 * Each myListInfo element becomes one MyListInfo. listName goes to id, inputDate to title,
	 * updateDate to href, sort to depth, and deleteFlag sets order to YES. A syncDate tag outside
	 * myListInfo sets the field.
	 */
	private void parseXml(String xml) throws ParseFailure, IOException, XmlPullParserException {

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));

		int event = parser.getEventType();

		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {

			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// A myListInfo start tag starts an inner loop that consumes events up to the
				// matching end tag, so the outer loop resumes after the whole element.
				if (name.equalsIgnoreCase("myListInfo")) {
					boolean hasNextObj = true;
					MyListInfo obj = new MyListInfo();
					while (hasNextObj) {
						int next = parser.next();
						switch (next) {
						case XmlPullParser.START_TAG:
							String subTag1 = parser.getName();
							if (StringUtils.equalsIgnoreCaseNonBlank(subTag1, "listName")) {
								obj.setId(parser.nextText());
							} else if (StringUtils.equalsIgnoreCaseNonBlank(subTag1, "inputDate")) {
								obj.setTitle(parser.nextText());
							} else if (StringUtils.equalsIgnoreCaseNonBlank(subTag1, "updateDate")) {
								obj.setHref(parser.nextText());
							} else if (StringUtils.equalsIgnoreCaseNonBlank(subTag1, "sort")) {
								// A result of -1 is treated as absent and leaves depth unchanged,
								// so a literal sort of -1 is dropped the same way.
								int sortNo = StringUtils.parseIntOrMinusOne(parser.nextText());
								if (sortNo != -1) {
									obj.setDepth(sortNo);
								}
							} else if (StringUtils.equalsIgnoreCaseNonBlank(subTag1, "contents")) {
								// Each contents element yields one Property. It is added to obj
								// only when its closing contents tag is reached; if the document
								// ends first, the Property is lost.
								boolean hasNextBm = true;
								Property bm = new Property();
								while (hasNextBm) {
									int contentsNext = parser.next();
									switch (contentsNext) {
									case XmlPullParser.START_TAG:
										String subTag2 = parser.getName();
										if (StringUtils.equalsIgnoreCaseNonBlank(subTag2, "contentsId")) {
											bm.setValue(parser.nextText());
										} else if (StringUtils.equalsIgnoreCaseNonBlank(subTag2, "contentsDeleteFlag")) {
											// Only the presence of contentsDeleteFlag counts;
											// nextText discards its text and leaves the parser on
											// that element's end tag, which the contents check
											// ignores.
											bm.setMode(ChoiceFlag.YES.getCode());
											parser.nextText();
										}
										break;
									case XmlPullParser.END_TAG:
										String subTagEnd2 = parser.getName();
										if (subTagEnd2.equalsIgnoreCase("contents")) {
											obj.addProperty(bm);
											hasNextBm = false;
										}
										break;
									case XmlPullParser.END_DOCUMENT:
										hasNextBm = false;
										break;
									default:
										break;
									}
								}
							} else if (StringUtils.equalsIgnoreCaseNonBlank(subTag1, "deleteFlag")) {
								// As with contents, the presence of the tag marks the list deleted
								// and its text is ignored.
								obj.setOrder(ChoiceFlag.YES.getCode());
								parser.nextText();
							}
							break;
						case XmlPullParser.END_TAG:
							String myListName = parser.getName();
							// Validation happens at the close tag: a blank title, or any contents
							// entry with a blank value, throws and ends the whole parse before obj
							// is added.
							if (true == myListName.equalsIgnoreCase("myListInfo")) {
								if (StringUtils.isBlank(obj.getTitle())) {
									throw new ParseFailure(30409217);
								} else {
									final ArrayList myListContents = obj.getChildren();
									if (myListContents != null) {
										for (int i = 0; i < myListContents.size(); ++i) {
											if (StringUtils.isBlank(((Property)myListContents.get(i)).getValue())) {
												throw new ParseFailure(30409218);
											}
										}
									}
									myLists.add(obj);
									hasNextObj = false;
								}
							}
							break;
						// If the document ends inside myListInfo, obj is dropped without
						// validation.
						case XmlPullParser.END_DOCUMENT:
							hasNextObj = false;
							break;
						default:
							break;
						}
					}
				} else {
					// syncDate is read wherever it appears outside myListInfo; if it appears more
					// than once, the last occurrence wins.
					if (true == name.equalsIgnoreCase("syncDate")) {
						syncDate = parser.nextText();
					}
				}
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;
			}
			event = parser.next();
		}
	}

	/**
	 * If a Tag row exists for the user, both sync-date columns are set to syncDate. Otherwise a
	 * new Tag is created with owner and color set to syncDate and an empty name.
	 */
	private void saveSyncDate(SQLiteDatabase db) throws ParseFailure {

		final Settings2 settings = Settings2.getInstance();

		Tag tag = Tag.load(db, settings.getUserId());

		if (tag != null) {

			new UserStateTable(db).updateSyncDates(settings.getUserId(), syncDate, syncDate);

		} else {
			tag = new Tag();

			tag.setOwner(syncDate);
			tag.setColor(syncDate);
			tag.setName("");

			Tag.create(db, settings.getUserId(), tag);
		}
	}

	/**
	 * Parser and I/O errors are wrapped as ParseFailure with distinct codes; validation failures
	 * from parseXml pass through unchanged. The returned instance is ready for syncAll.
	 */
	public static MyListSync parse(Context context, MyListSnapshot snapshot, String xml) throws ParseFailure {

		final MyListSync myList = new MyListSync(context, snapshot);
		try {
			myList.parseXml(xml);
		} catch (XmlPullParserException xme) {
			throw new ParseFailure(30408961);
		} catch (IOException ioe) {
			throw new ParseFailure(30408962);
		} catch (ParseFailure pe) {
			throw pe;
		}
		return myList;
	}

	/**
	 * Builds a Folder from the list: title becomes name, id becomes parentId, href becomes
	 * description, depth becomes count, order becomes sort, and syncDate becomes path. Whether the
	 * folder exists is looked up by name and user.
	 */
	private void saveList(SQLiteDatabase db, MyListInfo list) throws ParseFailure {

		final Settings2 settings = Settings2.getInstance();

		if (list != null) {

			Folder folder = new Folder();
			folder.setName(list.getTitle());
			folder.setParentId(list.getId());
			folder.setDescription(list.getHref());
			folder.setCount(list.getDepth());
			folder.setSort(list.getOrder());
			folder.setPath(syncDate);

			final String userId = settings.getUserId();

			final ReportRecord key = new ReportRecord();
			key.setInputDate(folder.getName());
			key.setUserId(userId);
			final boolean folderExists = null != new MyListDao(db).findByKey(folder.getName(), userId);

			if (folderExists) {

				// An existing folder flagged deleted goes through Folder.replace; any other
				// existing folder is updated in place.
				if (list.getOrder() == ChoiceFlag.YES.getCode()) {

					MyListBook.findByKeys(db, list.getTitle(), settings.getUserId());

					Folder.replace(db, settings.getUserId(), folder);

				} else {

					Folder.update(db, settings.getUserId(), folder);
				}

			} else if (list.getOrder() == ChoiceFlag.NO.getCode()) {
				Folder.create(db, settings.getUserId(), folder);
			}
		}
	}

	/**
	 * Each Property becomes a MyListBook keyed to the list title, with the content id as title,
	 * the mode as page and syncDate as created. A null list writes nothing.
	 */
	private void saveContents(SQLiteDatabase db, String list, ArrayList bookmarks) throws ParseFailure {

		final Settings2 settings = Settings2.getInstance();

		if (bookmarks != null) {

			for (int i = 0; i < bookmarks.size(); ++i) {

				final Property item = (Property)bookmarks.get(i);

				MyListBook bookmark = new MyListBook();
				bookmark.setBookId(list);
				bookmark.setTitle(item.getValue());
				bookmark.setPage(item.getMode());
				bookmark.setCreated(syncDate);

				final String userId = settings.getUserId();
				final String created = bookmark.getCreated();
				final String bookId = bookmark.getTitle();
				// Existence is checked with syncDate as part of the key, so the same content under
				// a different sync date is not found and goes down the insert path.
				final boolean exists = null != new MyListRelDao(db).findByKey(created, userId, bookId);
				final int deleteFlag = item.getMode();

				// Existing rows flagged YES go through replaceKey and other existing rows are
				// updated. A missing row is inserted only when its flag is NO.
				if (exists) {

					if (deleteFlag == ChoiceFlag.YES.getCode()) {

						MyListBook.replaceKey(db, settings.getUserId(), bookmark);
					} else {

						MyListBook.update(db, settings.getUserId(), bookmark);
					}

				} else if (deleteFlag == ChoiceFlag.NO.getCode()) {
					MyListBook.insert(db, settings.getUserId(), bookmark);
				}
			}
		}
	}

	/**
	 * Applies the snapshot's items. A null item list skips everything. Unlike saveContents, this
	 * needs getChildren to be non-null for lists not flagged deleted.
	 */
	private void applyLists(SQLiteDatabase db) throws ParseFailure {

		if (snapshot.getItems() == null) return;

		final Settings2 settings = Settings2.getInstance();
		final ArrayList items = snapshot.getItems();

		for (int i = 0; i < items.size(); ++i) {

			final MyListInfo list = (MyListInfo)items.get(i);
			final int deleteFlag = list.getOrder();

			if (deleteFlag == ChoiceFlag.YES.getCode()) {

				MyListBook.findByKeys(db, list.getTitle(), settings.getUserId());

				Folder folder = new Folder();
				folder.setName(list.getTitle());
				folder.setParentId(list.getId());
				folder.setDescription(list.getHref());
				folder.setCount(list.getDepth());
				folder.setSort(list.getOrder());
				// Deleted snapshot lists take their path from getCssClass, not from syncDate as in
				// saveList.
				folder.setPath(list.getCssClass());

				Folder.replace(db, settings.getUserId(), folder);

			} else {

				// Non-deleted lists only get syncDate stamped and their entries replaced or
				// updated; nothing is inserted on this path.
				new MyListDao(db).updateSyncDate(list.getTitle(), syncDate);

				final ArrayList bookmarks = list.getChildren();

				for (int j = 0; j < bookmarks.size(); ++j) {

					final Property item = (Property)bookmarks.get(j);

					MyListBook bookmark = new MyListBook();
					bookmark.setBookId(list.getTitle());
					bookmark.setTitle(item.getValue());
					bookmark.setPage(item.getMode());
					bookmark.setCreated(syncDate);

					if (item.getMode() == ChoiceFlag.YES.getCode()) {
						MyListBook.replaceKey(db, settings.getUserId(), bookmark);
					} else {
						MyListBook.update(db, settings.getUserId(), bookmark);
					}
				}
			}
		}
	}

	/**
	 * Builds an instance without parsing: myLists is empty and syncDate is null until setSyncDate,
	 * so syncAll writes only snapshot items and the reorder.
	 */
	public static MyListSync create(Context context, MyListSnapshot snapshot) {
		return new MyListSync(context, snapshot);
	}

	public String getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}

	public void syncAll() throws ParseFailure {

		if (myLists == null) return;

		final MbjDatabaseHelper dbHelper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean trans = false;
		try {
			db = dbHelper.getWritableDatabase();
			trans = StorageUtils.beginTransaction(db);

			// Snapshot items are written before the parsed lists, so later parsed writes to the
			// same rows take effect last.
			applyLists(db);

			for (int i = 0; i < myLists.size(); ++i) {
				final MyListInfo list = (MyListInfo)myLists.get(i);
				if (null != list) {
					saveList(db, list);
					// Contents are saved only for lists whose order is NO; entries of deleted
					// lists never reach saveContents.
					if (list.getOrder() == ChoiceFlag.NO.getCode()) {
						saveContents(db, list.getTitle(), list.getChildren());
					}
				}
			}

			// Renumbering runs last so it sees every folder inserted or updated above.
			reorderLists(db);

			// Reached only when every step returned normally; any exception skips it and goes
			// straight to the finally block.
			StorageUtils.finishTransaction(db, trans);

		} finally {
			// Runs even when getWritableDatabase threw, in which case db is null and trans is
			// false.
			StorageUtils.endTransaction(db, trans);
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Same transaction pattern as syncAll, limited to the snapshot items.
	 */
	public void syncLists() throws ParseFailure {

		final MbjDatabaseHelper dbHelper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean trans = false;
		try {
			db = dbHelper.getWritableDatabase();
			trans = StorageUtils.beginTransaction(db);
			applyLists(db);
			StorageUtils.finishTransaction(db, trans);
		} finally {
			StorageUtils.endTransaction(db, trans);
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Same transaction pattern, limited to writing the user's sync date.
	 */
	public void syncSyncDate() throws ParseFailure {

		final MbjDatabaseHelper dbHelper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean trans = false;
		try {
			db = dbHelper.getWritableDatabase();
			trans = StorageUtils.beginTransaction(db);
			saveSyncDate(db);
			StorageUtils.finishTransaction(db, trans);
		} finally {
			StorageUtils.endTransaction(db, trans);
			if (db != null) {
				db.close();
			}
		}
	}
}
