/*
 * Writes a minimal XMDF book index into a temporary folder, opens a DatabaseStore session on it,
 * and checks how bookmarks, markers and the read position are stored and read back for that book.
 * Values often go in and come out through differently named accessors: setStatus comes back
 * through getText, setText through getPage, setPageNo through getStyle, setBookIdText through
 * getTitle, and a Memo's setBookId through getModified. Deleting only flags rows, so some tests
 * open their own database handle through MbjDatabaseHelper to see rows the store no longer lists.
 */
package app.mylist.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import app.book.font.BookIndexParser;
import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.book.local.ReadInfoSyncState;
import app.book.query.BookmarkDao;
import app.db.MbjDatabaseHelper;
import app.db.model.ExtendedFormB;
import app.db.model.LetterRecord;
import app.history.HistoryStore;
import app.diff.marker.AnnotationService;
import java.io.File;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: a viewer's bookmarks, markers and read position through DatabaseStore. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseStoreTest {

    /**
     * A new folder for each test; the book folder b1 is created under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private DatabaseStore store;

    /** A downloaded XMDF book whose index.bin is written the way the app writes it. */
    @Before
    public void openBook() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File book = tmp.newFolder("b1");
        // The index must be accepted first; a folder without one opens no session, as the last
        // test shows.
        assertEquals(0, new BookIndexParser(book.getPath()).verifyIndex(
                "<book><common><bookId>b1</bookId><bookTitle>Title</bookTitle></common>"
                + "<contents><userId>u1</userId><format>XMDF</format><freesheet>false</freesheet></contents></book>"));
        store = new DatabaseStore(context);
        assertTrue(store.openSession(book.getPath()));
    }

    @Test
    public void bookmarksMarkersAndReadPositionAreKeptPerBook() {
        Highlight bookmark = new Highlight();
        bookmark.setStatus("0000000100000200");
        bookmark.setText("XMDF");
        bookmark.setPageNo(45);
        bookmark.setColor(0xff0000);
        // addEntry returns the stored bookmark, and the content type passed to setText comes back
        // through getPage.
        assertEquals("XMDF", store.addEntry(bookmark).getPage());
        ArrayList bookmarks = store.loadEntries();
        assertEquals(1, bookmarks.size());
        Highlight stored = (Highlight) bookmarks.get(0);
        assertEquals("0000000100000200", stored.getText());
        // The page number 45 set through setPageNo is read back through getStyle.
        assertEquals(45, stored.getStyle());

        LocalMarker marker = new LocalMarker();
        marker.setMemo("0000000100000010");
        marker.setCreated("0000000100000020");
        marker.setStart("XMDF");
        marker.setBookIdText("marked words");
        marker.setNote("a comment");
        store.addRecord(marker);
        LocalMarker storedMarker = (LocalMarker) store.loadAllRecords().get(0);
        assertEquals("marked words", storedMarker.getTitle());
        storedMarker.setNote("changed");
        // The marker loaded from the store is changed and written back, and reloading shows the
        // new note.
        store.updateRecord(storedMarker);
        assertEquals("changed", ((LocalMarker) store.loadAllRecords().get(0)).getNote());

        Memo position = new Memo();
        position.setText("XMDF");
        position.setBookId("0000000300000000");
        position.setOffset(30);
        store.saveItem(position);
        position.setOffset(60);
        // Saving a second time replaces the first position, so offset 60 is read back rather than
        // 30.
        store.saveItem(position);
        Memo read = store.loadItem();
        assertEquals(60, read.getOffset());
        assertEquals("0000000300000000", read.getModified());
    }

    /** A colour whose red part is below 0x10, such as pure blue, is kept, not replaced by the default. */
    @Test
    public void aBlueBookmarkAndMarkerKeepTheirColour() {
        Highlight bookmark = new Highlight();
        bookmark.setText("XMDF");
        // The red part of 0x0000ff is 0, below 0x10.
        bookmark.setColor(0x0000ff);
        store.addEntry(bookmark);
        assertEquals(0x0000ff, ((Highlight) store.loadEntries().get(0)).getColor());

        LocalMarker marker = new LocalMarker();
        marker.setStart("XMDF");
        // A marker's colour goes in through setPageIndex and comes out through getColor.
        marker.setPageIndex(0x0000ff);
        store.addRecord(marker);
        assertEquals(0x0000ff, ((LocalMarker) store.loadAllRecords().get(0)).getColor());
    }

    /**
     * Deleting flags the rows: they leave the lists but stay, with the book's sync-state row, for
     * the sync; clearing the book removes them all.
     */
    @Test
    public void deletedEntriesLeaveTheListsButWaitForTheSync() throws Exception {
        Highlight bookmark = new Highlight();
        bookmark.setText("XMDF");
        Highlight added = store.addEntry(bookmark);
        added.setOffset(1);
        store.deleteEntry(added);
        assertEquals(0, store.loadEntries().size());

        LocalMarker marker = new LocalMarker();
        marker.setStart("XMDF");
        // replaceRecord on the marker just added takes it out of the list, the same way a delete
        // does.
        store.replaceRecord(store.addRecord(marker));
        assertEquals(0, store.loadAllRecords().size());

        SQLiteDatabase db = new MbjDatabaseHelper(context).getWritableDatabase();
        try {
            // Both flagged rows are still in their tables under the book's session.
            assertEquals(1, Highlight.findAllForBook(db, store.getSession()).size());
            assertEquals(1, LocalMarker.loadByBook(db, store.getSession()).size());
            ReadInfoSyncState.create(db, store.getSession(), "2021/05/01 12:00:00");
            assertEquals("2021/05/01 12:00:00", ReadInfoSyncState.load(db, store.getSession()).getSyncDate());
            // createTables returns 0 and removes this book's rows, including the sync-state row
            // made just above.
            assertEquals(0, store.createTables(db));
            assertEquals(0, Highlight.findAllForBook(db, store.getSession()).size());
            assertNull(ReadInfoSyncState.load(db, store.getSession()));
        } finally {
            db.close();
        }
    }

    /** The page viewer's annotation service keeps one bookmark per position when it reloads. */
    @Test
    public void reloadingAnnotationsDropsASecondBookmarkAtTheSamePlace() throws Exception {
        AnnotationService service = AnnotationService.getInstance();
        assertEquals(0, service.open(context, tmp.getRoot().getPath() + "/b1"));
        // Two bookmarks at the same position are both accepted before the reload.
        for (int i = 0; i < 2; i++) {
            Highlight bookmark = new Highlight();
            bookmark.setStatus("0000000500000000");
            bookmark.setText("XMDF");
            assertEquals(0, service.insertBookmark(bookmark));
        }
        assertEquals(2, service.getBookmarkCount());
        // Reloading with refreshAll(100) keeps one bookmark per position, and the store's own list
        // agrees.
        service.refreshAll(100);
        assertEquals(1, service.getBookmarkCount());
        assertEquals(1, store.loadEntries().size());
        service.close();
    }

    /** A book holds at most 100 bookmarks; the refused one is written to the error history. */
    @Test
    public void theHundredAndFirstBookmarkIsRefused() throws Exception {
        SQLiteDatabase db = new MbjDatabaseHelper(context).getWritableDatabase();
        // One hundred rows go straight in through BookmarkDao, with input dates ending .0 to .99,
        // filling the book's limit.
        for (int i = 0; i < 100; i++) {
            ExtendedFormB row = new ExtendedFormB();
            row.setInputDate("2021/01/01 00:00:00." + i);
            row.setUserId("u1");
            row.setBookId("b1");
            row.setContentType("XMDF");
            new BookmarkDao(db).insert(row);
        }
        db.close();
        Highlight bookmark = new Highlight();
        bookmark.setText("XMDF");
        // The 101st bookmark is refused, and addEntry returns null instead of an entry.
        assertNull(store.addEntry(bookmark));
        ArrayList history = HistoryStore.loadHistory(context);
        // The history stores codes as lowercase hex text, so the decimal code is converted before
        // comparing; the refusal is the newest entry.
        assertEquals(Integer.toHexString(29360385), ((LetterRecord) history.get(history.size() - 1)).getErrorCode());
    }

    /** A book without an index opens no session, and a null entry is refused. */
    @Test
    public void aBookWithoutIndexOpensNoSession() throws Exception {
        DatabaseStore other = new DatabaseStore(context);
        assertFalse(other.openSession(tmp.newFolder("empty").getPath()));
        // A null entry returns null rather than throwing.
        assertNull(store.addEntry(null));
    }
}
