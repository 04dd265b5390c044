/*
 * Marks expired books for the signed-in user on a background thread. run() compares the first ten
 * characters of the current formatted date with the date stored for the user and does nothing more
 * if they match. Otherwise it walks every bookshelf index on main and SD storage, flagging books
 * past their browse limit in the index and the database. It then flags not-downloaded or deleted
 * rows past their download limit, and finally stores the date unless a stop was requested.
 * launch() and cancelAndJoin() control the run through the shared stopRequested flag.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.ContentPaths;
import app.common.ParseFailure;
import app.common.PaidFlag;
import app.common.StorageLocation;
import app.common.DownloadStatus;
import app.db.MbjDatabaseHelper;
import app.book.query.BookContentDao;
import app.book.query.UserStateTable;
import app.db.model.PolicyForm;
import app.db.model.ViewSettings;
import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * 
 * 閲覧期限・ダウンロード期限チェック
 * 
 *
 */
public class BrowseLimitChecker extends Thread {
	
	private Context context;
	
	/**
	 * Written on the caller's thread and read by run(); volatile makes the write visible to the
	 * worker. It is polled between books, between links and before the final date update, so a
	 * stop takes effect at the next check.
	 */
	private volatile boolean stopRequested = false;
	
	@Override
	public void run() {
		
		Date current = new Date();
		
		//■ユーザーの同期日付を求める。
		String userId = Settings2.getInstance().getUserId();
		// Stays empty when no user row exists or when the read throws SQLiteException or
		// ParseFailure, both swallowed. With a non-blank now, the comparison below then gives 1
		// and the full check runs.
		String syncDate = "";
		
		//未認証の場合は終わる
		if (StringUtils.isBlank(userId)) {
			return;
		}
		// This one value is the comparison key, the reference date for every isNewerDate call, and
		// the date stored at the end.
		String now = StorageUtils.formatDate(current);
		
		SQLiteOpenHelper dbh = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		String id = Settings2.getInstance().getUserId();
		try {
			db = dbh.getReadableDatabase();
			UserStateTable dao = new UserStateTable(db);
			ViewSettings userSettings = dao.findByUserId(id);
			
			if (userSettings != null) {
				syncDate = userSettings.getSize();
			}
		} catch (SQLiteException e) {

		} catch(ParseFailure e) {
			
		} finally {
			if (db != null) {
				db.close();
			}
		};
		
		//***日付部分だけを比較する（空の日付・10文字未満は長さで比較）
		int dateComparitor = -1;
		// Only equality matters, since 0 ends the run. Blank strings and strings shorter than ten
		// characters are ordered by length. A 19-character now against an 8-character stored value
		// gives 1 and the check proceeds, while two 8-character strings give 0 even if their text
		// differs.
		if (StringUtils.isBlank(now) && StringUtils.isBlank(syncDate)) dateComparitor = 0;
		else if (StringUtils.isBlank(now)) dateComparitor = -1;
		else if (StringUtils.isBlank(syncDate)) dateComparitor = 1;
		else if (now.length() < 10 || syncDate.length() < 10) {
			if (now.length() == syncDate.length()) dateComparitor = 0;
			else if (now.length() < syncDate.length()) dateComparitor = -1;
			else if (now.length() > syncDate.length()) dateComparitor = 1;
			else {
				dateComparitor = now.substring(0, 10).compareToIgnoreCase(syncDate.substring(0, 10));
			}
		}
		else {
			// Both strings have at least ten characters here, so anything after the first ten is
			// ignored.
			dateComparitor = now.substring(0, 10).compareToIgnoreCase(syncDate.substring(0, 10));
		}
		
		//現在日付≠最終チェック日付　の場合は閲覧期限、DL期限の切れ判定を行う
		if (dateComparitor == 0) {
			//再計算不要
			return;
		}
		
		//***書籍一覧を取得
		ArrayList<String> indexFiles = new ArrayList<String>();
		Settings2 settings = Settings2.getInstance();
		
		try {
			// Every entry name under the main and SD bookshelf roots is kept as a full path,
			// without filtering. File.list() returns null for a missing directory. Any Throwable
			// is swallowed, so a failure on the main root also skips the SD root.
			String rootPathMain = ContentPaths.getBookShelfPath(StorageLocation.MAIN, settings.getUserId());
			String[] rootFilesMain = new File(rootPathMain).list();
			if (rootFilesMain != null) {
				for (String fileStr : rootFilesMain) {
					indexFiles.add(rootPathMain + "/" + fileStr);
				}
			}
			String rootPathSd = ContentPaths.getBookShelfPath(StorageLocation.SD, settings.getUserId());
			String[] rootFilesSd = new File(rootPathSd).list();
			if (rootFilesSd != null) {
				for (String fileStr : rootFilesSd) {
					indexFiles.add(rootPathSd + "/" + fileStr);
				}
			}
		}
		catch (Throwable e) {
			
		}
			
		//***書籍単位で書籍詳細情報から閲覧期限を抜き出す
		for (Iterator it = indexFiles.iterator(); it.hasNext() && !stopRequested;) {
			String indexFile = (String)it.next();
			BookIndexParser bip = new BookIndexParser(indexFile);
			String indexBuf = bip.readIndex();
			if (indexBuf == null) {
				continue;
			}
			//***基準日と閲覧期限日を比較
			if (!stopRequested) {
				// A book is skipped when its index is unreadable, fails to parse or has no book
				// child.
				Element elem = AppUtils.parseElement(indexBuf);
				if (elem == null) {
					continue;
				}
				Element e = AppUtils.firstChildByTag(elem, "book");
				if (e == null) {
					continue;
				}
				String bookId = AppUtils.textOfFirstElement(e, "bookId");
				String isBrowseExpired = AppUtils.textOfFirstElement(e, "isBrowseExpired");
				String browseLimitDate = AppUtils.textOfFirstElement(e, "browseLimitDate");
				
				//***DB更新
				if (!stopRequested) {
					// Books already carrying the PaidFlag.YES code string are skipped, so later
					// passes leave them alone.
					if (!StringUtils.isBlank(browseLimitDate) && !StringUtils.equalsIgnoreCaseNonBlank(isBrowseExpired, PaidFlag.YES.getCodeString())) {
						// When isNewerDate(browseLimitDate, now) holds, the isBrowseExpired text
						// is replaced. Only if that returns 0 is the document passed to
						// verifyIndex with an XML declaration prepended, and the database flag
						// then set through its own short-lived connection.
						if (StorageUtils.isNewerDate(browseLimitDate, now)) {
							//***期限切れ更新
							if (AppUtils.replaceTextElement(e, "isBrowseExpired", PaidFlag.YES.getCodeString()) == 0) {
								//***再保存
								bip.verifyIndex("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + AppUtils.serializeNode(elem));
								
								//***DB更新
								dbh = new MbjDatabaseHelper(context);
								SQLiteDatabase db2 = null;
								String bookUserId = Settings2.getInstance().getUserId();
								try {
									db2 = dbh.getWritableDatabase();
									BookContentDao dao = new BookContentDao(db2);
									dao.setBrowseExpiredFlag(bookUserId, bookId, PaidFlag.YES.getCode());
								} catch (SQLiteException e1) {
		
								} catch(ParseFailure e2) {
									
								} finally {
									if (db2 != null) {
										db2.close();
									}
								};
							}
						}
					}
				}
			}
		}
		
		//***未ダウンロード・削除済みの書籍一覧を取得
		if (!stopRequested) {
			// NOT rows come first, then DELETED rows. If either query throws, nothing is added, so
			// no download limits are checked.
			ArrayList paidLinkList = new ArrayList<PolicyForm>();
			dbh = new MbjDatabaseHelper(context);
			SQLiteDatabase db3 = null;
			String listUserId = Settings2.getInstance().getUserId();
			try {
				db3 = dbh.getReadableDatabase();
				BookContentDao dao = new BookContentDao(db3);
				ArrayList paidLinkList1 = dao.findByState(listUserId, DownloadStatus.NOT.getCode());
				ArrayList paidLinkList2 = dao.findByState(listUserId, DownloadStatus.DELETED.getCode());
		
				paidLinkList.addAll(paidLinkList1);
				paidLinkList.addAll(paidLinkList2);
			} catch (SQLiteException e1) {

			} catch(ParseFailure e2) {
				
			} finally {
				if (db3 != null) {
					db3.close();
				}
			};

			//***ダウンロードリンクをチェック
			for (Iterator it = paidLinkList.iterator(); it.hasNext() && !stopRequested;) {
				PolicyForm paidLink = (PolicyForm)it.next();
				String uri = paidLink.getBookId();
				int isDownLoadExpired = paidLink.getDownloadExpiredFlag();
				String downloadLimitDate = paidLink.getDownloadLimitDate();
				// Rows without a limit or already flagged YES are skipped; otherwise the same
				// isNewerDate test as for browse limits decides.
				if (!StringUtils.isBlank(downloadLimitDate) && isDownLoadExpired != PaidFlag.YES.getCode()) {
					if (StorageUtils.isNewerDate(downloadLimitDate, now)) {
						//***ダウンロードリンクの期限切れ更新
						//***DB更新
						dbh = new MbjDatabaseHelper(context);
						SQLiteDatabase db4 = null;
						String id2 = Settings2.getInstance().getUserId();
						try {
							db4 = dbh.getWritableDatabase();
							BookContentDao dao = new BookContentDao(db4);
							dao.setDownloadExpiredFlag(id2, uri, PaidFlag.YES.getCode());
						} catch (SQLiteException e1) {

						} catch(ParseFailure e2) {
							
						} finally {
							if (db4 != null) {
								db4.close();
							}
						};
					}
				}
			}
		}
		
		//***チェック日付を更新
		//***中断されなかった場合のみ更新
		if (!stopRequested) {
			//***最終更新日付を更新
			dbh = new MbjDatabaseHelper(context);
			// Reached only after an uninterrupted pass; a stopped pass keeps the old date, so its
			// work is redone next time.
			SQLiteDatabase db5 = null;
			String id3 = Settings2.getInstance().getUserId();
			try {
				db5 = dbh.getWritableDatabase();
				UserStateTable dao = new UserStateTable(db5);
				dao.updateLastUpdateDate(id3, now);
			} catch (SQLiteException e1) {

			} catch(ParseFailure e2) {
				
			} finally {
				if (db5 != null) {
					db5.close();
				}
			};
		}
	}
	
	public BrowseLimitChecker(Context ctx) {
		this.context = ctx;
	}

	/**
	 * 実行中の場合には中止する（同期実行）
	 */
	public int cancelAndJoin() {
		// The flag is set before join() so that run() stops at its next check. join() returns at
		// once on a thread that is not alive, and 0 is returned in every case.
		stopRequested = true;
		try {
			this.join();
		} catch (InterruptedException e) {
		}
		return 0;
	}
		
	/**
	 * 実行可能状態にある場合には実行する（非同期実行）
	 */
	public int launch() {
		// Priority 4 is one below Thread.NORM_PRIORITY.
		if (this.isRunning()) return 0;
		this.stopRequested = false;
		this.setPriority(4);
		this.start();
		return 0;
	}
	
	public boolean isRunning() {
		// Only NEW and TERMINATED count as not running.
		State state = this.getState();
		if (state.equals(State.NEW)) return false;
		return (state.equals(State.TERMINATED)) ? false : true;
	}
	
}
