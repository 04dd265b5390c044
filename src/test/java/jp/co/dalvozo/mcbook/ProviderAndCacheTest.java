/*
 * Tests the viewer's storage under Robolectric: MCBookProvider reached through a ContentResolver,
 * the MarkerTable and BookmarkDao helpers over it, the version record ViewerUtils keeps per
 * content id, and the CacheFiles directories. The provider tests register the provider before any
 * resolver call. The cache tests build books with TestBooks inside CacheFiles.getCacheSubdir, so
 * the cache code finds them where it looks.
 */
package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;


import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.dalvozo.mcbook.preferences.Bookmark;
import jp.co.dalvozo.mcbook.preferences.Content;
import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.provider.BookmarkDao;
import jp.co.dalvozo.mcbook.provider.ContentsTable;
import jp.co.dalvozo.mcbook.provider.MCBookProvider;
import jp.co.dalvozo.mcbook.provider.MarkerTable;

/** The viewer's content provider over its five tables, the book's version record, and the cache. */
@RunWith(RobolectricTestRunner.class)
public class ProviderAndCacheTest {

	@Test
	public void providerServesTheFiveTables() {
		Context context = RuntimeEnvironment.getApplication();
		// Registers the provider under the authority that every URI below uses; the resolver calls
		// that follow depend on it.
		Robolectric.setupContentProvider(MCBookProvider.class, "jp.co.dalvozo.mcbook.provider");
		ContentResolver resolver = context.getContentResolver();
		String base = "content://jp.co.dalvozo.mcbook.provider/";
		// Each table gets one row with only _content_id set. The row is read back through the URI
		// that insert returns, then deleted by selection, which leaves the table empty again.
		for (String table : new String[] { "contents", "common_settings", "content_settings", "bookmarks", "markers" }) {
			ContentValues values = new ContentValues();
			values.put("_content_id", "book-" + table);
			Uri row = resolver.insert(Uri.parse(base + table), values);
			assertNotNull(table, row);
			try (Cursor c = resolver.query(row, null, null, null, null)) {
				assertEquals(table, 1, c.getCount());
			}
			assertEquals(1, resolver.delete(Uri.parse(base + table), "_content_id = ?", new String[] { "book-" + table }));
		}
		// A path that names no known table inserts nothing and returns null.
		assertNull(resolver.insert(Uri.parse(base + "unknown"), new ContentValues()));

		// Markers written by the viewer are read back per content and marker, and removed by date.
		Highlighter h = new Highlighter(10, 20, 5, 0xFF0000, "text", "comment", "me", 0, new Date(2000), new Date(1000));
		// The same highlight is saved for two users of one content, so loading for one user and
		// querying by content id give different counts.
		MarkerTable.saveHighlight(context, "book", "user", h);
		MarkerTable.saveHighlight(context, "book", "other", h);
		assertEquals(1, MarkerTable.loadHighlights(context, "book", "user").size());
		Highlighter back = MarkerTable.loadHighlights(context, "book", "user").get(0);
		// The second constructor argument comes back as the end position.
		assertEquals(20, back.getEndPosition());
		assertEquals("comment", back.getComment());
		try (Cursor c = resolver.query(Uri.parse(base + "markers"), null, "_content_id = ?", new String[] { "book" }, null)) {
			assertEquals(2, c.getCount());
		}
		// deleteHighlight removes the user's row and leaves the other user's row, which
		// deleteByContentId then removes, so each call returns 1.
		assertEquals(1, MarkerTable.deleteHighlight(context, "book", "user", back));
		assertEquals(1, MarkerTable.deleteByContentId(context, "book"));
	}

	@Test
	public void cacheKeepsTheThreeNewestBooks() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File[] caches = new File[5];
		for (int i = 0; i < caches.length; i++) {
			caches[i] = CacheFiles.getCacheSubdir(context, "book" + i);
			new File(caches[i], "0001").mkdirs();
			new File(caches[i], "cachecheck.dat").createNewFile();
			// Times rise with the index: book0 at 100000 ms is the oldest and book4 at 500000 ms
			// the newest, and each has a 0001 folder and cachecheck.dat.
			caches[i].setLastModified(100000L * (i + 1));
		}
		// Opening book0 again makes it the newest; book1 and book2 are the oldest and go.
		assertTrue(CacheFiles.trimCacheDir(caches[0]));
		assertTrue(caches[0].exists());
		// Three caches remain: the one passed in and the two newest of the rest.
		assertTrue(caches[3].exists());
		assertTrue(caches[4].exists());
		assertFalse(caches[1].exists());
		assertFalse(caches[2].exists());

		// A cache that never got its check file is not kept.
		File unchecked = CacheFiles.getCacheSubdir(context, "unchecked");
		unchecked.mkdirs();
		// Even the directory passed in is removed when it lacks cachecheck.dat, and trimCacheDir
		// still returns true.
		assertTrue(CacheFiles.trimCacheDir(unchecked));
		assertFalse(unchecked.exists());
	}

	@Test
	public void recordsTheOpenedVersionSoAnotherOneClearsTheCache() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The book is placed in the cache directory for "versioned" so that clearCachedContent
		// below finds and deletes it.
		File book = TestBooks.make(CacheFiles.getCacheSubdir(context, "versioned"), "1.0.0", "", "", "text");
		MeClEngine engine = new MeClEngine();
		assertEquals(0, engine.open(book.getPath(), 480, 400, 160, null));
		// Stores the opened book's title and author under the content id, with "100" as its
		// version.
		ViewerUtils.saveContentInfo(context, engine.getViewerInfo(), "versioned", "100");
		Content content = ContentsTable.loadContent(context, "versioned");
		assertEquals("Test Book", content.getTitle());
		assertEquals("Author One", content.getAuthor());

		// Only the exact version string that was recorded counts as current.
		assertTrue(ViewerUtils.isContentVersionCurrent(context, "versioned", "100"));
		assertFalse(ViewerUtils.isContentVersionCurrent(context, "versioned", "101"));
		assertFalse(ViewerUtils.isContentVersionCurrent(context, "versioned", ""));
		ViewerUtils.clearCachedContent(context, "versioned");
		assertFalse(book.exists());
	}

	@Test
	public void copiesCachedFilesUnderTheirNamesButNotProtectedOnes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File book = TestBooks.make(CacheFiles.getCacheSubdir(context, "cached"), "1.0.0", "", "", "text");
		File temp = CacheFiles.getTemporaryDir(context, "cached");
		File plain = new File(book, "0001/Image/a.png.dat");
		File locked = new File(book, "0001/Image/b.png.dat");
		// Both files share the Image folder, so making it once before the first write serves the
		// second write as well.
		plain.getParentFile().mkdirs();
		java.nio.file.Files.write(plain.toPath(), new byte[] { 1, 2 });
		java.nio.file.Files.write(locked.toPath(), "MCRY....".getBytes("US-ASCII"));
		MeClEngine engine = new MeClEngine();
		assertEquals(0, engine.open(book.getPath(), 480, 400, 160, null));

		// The copy drops the trailing ".dat": 0001/Image/a.png.dat lands at 0001/Image/a.png under
		// temp.
		assertEquals(0, CacheFiles.copyCachedFile(engine, book, temp, "0001/Image/a.png.dat"));
		assertTrue(new File(temp, "0001/Image/a.png").exists());
		// The file starting with MCRY gives a nonzero code and leaves nothing in temp.
		assertTrue(CacheFiles.copyCachedFile(engine, book, temp, "0001/Image/b.png.dat") != 0);
		assertFalse(new File(temp, "0001/Image/b.png").exists());
		// A path without a section and a region is not a content file.
		assertEquals(-1, CacheFiles.copyCachedFile(engine, book, temp, "a.png.dat"));
	}

	/** A row's own path deletes or updates that row only; the table's other rows stay as they were. */
	@Test
	public void rowPathChangesOnlyItsRow() {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MCBookProvider.class, "jp.co.dalvozo.mcbook.provider");
		ContentResolver resolver = context.getContentResolver();
		Uri table = Uri.parse("content://jp.co.dalvozo.mcbook.provider/bookmarks");
		// Each insert returns the URI of its own row, which is used below to address that row
		// alone.
		Uri kept = resolver.insert(table, contentRow("kept"));
		Uri other = resolver.insert(table, contentRow("other"));
		Uri gone = resolver.insert(table, contentRow("gone"));

		// A row URI with no selection touches one row; the final delete by selection then finds
		// exactly the renamed row and the other row, which shows that gone was removed and nothing
		// else changed.
		assertEquals(1, resolver.delete(gone, null, null));
		assertEquals(1, resolver.update(kept, contentRow("renamed"), null, null));
		assertEquals("renamed", contentIdAt(resolver, kept));
		assertEquals("other", contentIdAt(resolver, other));
		assertEquals(2, resolver.delete(table, "_content_id IN ('renamed', 'other')", null));
	}

	/** A bookmark saved again after its label changed stays one bookmark, registered when it was first saved. */
	@Test
	public void bookmarkSavedAgainStaysOneBookmark() {
		Context context = RuntimeEnvironment.getApplication();
		// nanoTime makes a content id unlike those of other rows.
		String book = "resaved-" + System.nanoTime();
		Bookmark bookmark = new Bookmark(120, 10, Bookmark.colors[0]);
		assertTrue(BookmarkDao.saveBookmark(context, book, "sub", bookmark));
		Date registered = bookmark.getRegistrationDate();
		// The second save must not share the first one's millisecond.
		while (new Date().getTime() == registered.getTime()) {
			Thread.yield();
		}
		bookmark.setLabel("changed");
		assertTrue(BookmarkDao.saveBookmark(context, book, "sub", bookmark));

		ArrayList saved = BookmarkDao.queryBookmarks(context, book, "sub");
		assertEquals(1, saved.size());
		assertEquals("changed", ((Bookmark) saved.get(0)).getLabel());
		// The date still equals the first save's date, so the resave updated the existing row
		// rather than registering a new one.
		assertEquals(registered, ((Bookmark) saved.get(0)).getRegistrationDate());
	}

	/**
	 * Values with only _content_id set, which is enough for an insert into each of the five
	 * tables.
	 */
	private static ContentValues contentRow(String contentId) {
		ContentValues values = new ContentValues();
		values.put("_content_id", contentId);
		return values;
	}

	/**
	 * Asserts that the URI matches exactly one row and returns its _content_id;
	 * getColumnIndexOrThrow fails the test if the column is missing.
	 */
	private static String contentIdAt(ContentResolver resolver, Uri row) {
		try (Cursor c = resolver.query(row, null, null, null, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			return c.getString(c.getColumnIndexOrThrow("_content_id"));
		}
	}
}
