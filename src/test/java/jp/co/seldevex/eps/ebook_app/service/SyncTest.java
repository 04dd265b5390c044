package jp.co.seldevex.eps.ebook_app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.book.font.BookIndexParser;
import app.book.local.MyListBook;
import app.book.local.Folder;
import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.db.MbjDatabaseHelper;
import app.mylist.sync.DatabaseStore;
import app.mylist.sync.SyncController;
import app.mylist.sync.SyncTask;
import app.resource.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: bookmarks and markers of a book, and the my lists, synced through the store. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	@Rule
	public AppUnderTest app = new AppUnderTest();

	private File book() throws Exception {
		File book = app.newFolder("b1");
		assertEquals(0, new BookIndexParser(book.getPath()).verifyIndex(
				"<book><common><bookId>b1</bookId><bookTitle>Title</bookTitle></common>"
				+ "<contents><userId>u1</userId><format>XMDF</format><freesheet>false</freesheet></contents></book>"));
		return book;
	}

	/** SyncTask's step 32: the read-info sync of the target books. */
	private int syncBooks(File book) throws Exception {
		DownloadServiceClient.cancelTask(32);
		DownloadServiceClient.setTargetItems(new ArrayList(Collections.singletonList(book.getPath())));
		DownloadServiceClient.startDownload(app.url(AppConstants.h_url_syncinfo));
		DownloadServiceClient.start();
		app.await();
		return DownloadServiceClient.getQueueSize();
	}

	@Test
	public void bookmarksAndMarkersReachAnotherDevice() throws Exception {
		app.register();
		File book = book();
		DatabaseStore store = new DatabaseStore(app.context);
		assertTrue(store.openSession(book.getPath()));
		Highlight bookmark = new Highlight();
		bookmark.setStatus("0000000100000200");
		bookmark.setText("XMDF");
		// A colour with its alpha goes as eight hex digits and comes back as it was.
		bookmark.setColor(0xff336699);
		store.addEntry(bookmark);
		LocalMarker marker = new LocalMarker();
		marker.setMemo("0000000100000010");
		marker.setCreated("0000000100000020");
		marker.setStart("XMDF");
		marker.setBookIdText("marked words");
		store.addRecord(marker);
		app.bind();
		assertEquals(0, syncBooks(book));
		assertEquals(5, DownloadServiceClient.getState(null));

		// The same user on a second device: an empty database; the viewer syncs when it opens the book.
		app.context.deleteDatabase("MBJDb");
		List<Message> results = new ArrayList<Message>();
		SyncTask viewerSync = new SyncTask(app.context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(Message.obtain(msg));
			}
		}, 7);
		viewerSync.execute(book.getPath());
		viewerSync.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SyncController.RESULT_OK, results.get(0).obj);
		assertTrue(store.openSession(book.getPath()));
		assertEquals("0000000100000200", ((Highlight) store.loadEntries().get(0)).getText());
		assertEquals(0xff336699, ((Highlight) store.loadEntries().get(0)).getColor());
		assertEquals("marked words", ((LocalMarker) store.loadAllRecords().get(0)).getTitle());
	}

	@Test
	public void anUnregisteredDeviceFailsTheSync() throws Exception {
		File book = book();
		app.bind();
		// Not registered: the target list is not synced at all.
		assertEquals(22479105, syncBooks(book));
		assertEquals(7, DownloadServiceClient.getState(null));
	}

	private void syncLists() throws Exception {
		DownloadServiceClient.cancelTask(64);
		DownloadServiceClient.startDownload(app.url(AppConstants.h_url_mylist));
		DownloadServiceClient.start();
		app.await();
		assertEquals(0, DownloadServiceClient.getQueueSize());
		assertEquals(5, DownloadServiceClient.getState(null));
	}

	/** SyncTask's step 64: a list made here reaches the store and comes back to an empty device. */
	@Test
	public void myListsReachAnotherDevice() throws Exception {
		app.register();
		SQLiteDatabase db = new MbjDatabaseHelper(app.context).getWritableDatabase();
		Folder list = new Folder();
		list.setName("2021/05/01 12:00:00.000");
		list.setParentId("Favorites");
		Folder.create(db, "u1", list);
		MyListBook member = new MyListBook();
		member.setBookId("2021/05/01 12:00:00.000");
		member.setTitle("b1");
		MyListBook.insert(db, "u1", member);
		db.close();
		app.bind();
		syncLists();
		// The same user on a second device: an empty database.
		app.context.deleteDatabase("MBJDb");
		syncLists();
		db = new MbjDatabaseHelper(app.context).getReadableDatabase();
		ArrayList lists = Folder.loadAll(db, "u1");
		assertEquals(1, lists.size());
		assertEquals("Favorites", ((Folder) lists.get(0)).getPath());
		db.close();
	}

}
