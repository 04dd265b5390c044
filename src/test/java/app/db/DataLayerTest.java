/*
 * Opens the app's SQLite database through MbjDatabaseHelper before each test and closes it after.
 * Rows are written through the table and DAO classes and read back through the shelf's query
 * classes. The addBook helper writes the three rows a book needs: its common data, a per-user
 * content row with purchase date, format and download state, and an author link, all for user u1
 * and series s1. The tests then check table creation, counts, ordering, search hits, and a my list
 * followed from creation through flagging to final removal.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;
import app.book.query.AuthorTable;
import app.book.query.BookAuthorDao;
import app.book.query.BookCommonDao;
import app.book.query.BookContentDao;
import app.book.query.BookQuery;
import app.book.query.BookQuery2;
import app.book.query.BookSearchDao;
import app.book.query.MyListDao;
import app.book.query.MyListRelDao;
import app.book.query.UserStateTable;
import app.book.local.MyListBook;
import app.book.local.Folder;
import app.book.local.Tag;
import app.common.ChoiceFlag;
import app.common.DownloadStatus;
import app.common.ParseFailure;
import app.common.StorageLocation;
import app.db.model.CompositeRecord;
import app.db.model.PolicyForm;
import app.db.model.ProfileRecord;
import app.db.model.SummaryRecord;
import app.db.model.TextRecord;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app database and the library queries of the shelf, on a real SQLite file. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * A new helper and writable handle are made for each test; closing the handle in close() lets
     * the next test open the same database file again.
     */
    private MbjDatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void open() {
        helper = new MbjDatabaseHelper(RuntimeEnvironment.getApplication());
        db = helper.getWritableDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    /** Job 1: the first open creates MBJDb with every table; a lost table is reported. */
    @Test
    public void firstOpenCreatesEveryTableAndTheCheckSeesALostOne() throws Exception {
        // Returns true here because every table exists.
        assertTrue(helper.createAllTables(db));
        try {
            // Creating a table that already exists throws ParseFailure, which proves the first
            // call really made it.
            new AuthorTable(db).createTable();
            fail("a second CREATE TABLE must fail");
        } catch (ParseFailure expected) {
        }
        // After one table is dropped, the handle is reopened so the check runs on a new
        // connection, and it now returns false.
        db.execSQL("DROP TABLE BOOK_MYLIST_REL_TBL");
        db.close();
        db = helper.getWritableDatabase();
        assertFalse(helper.createAllTables(db));
    }

    /** Job 2: books stored as the sync writes them come back through the shelf's queries. */
    @Test
    public void purchasedBooksComeBackThroughTheLibraryQueries() throws Exception {
        // Three books by one author: two downloaded and one not, bought in January, February and
        // March.
        addAuthor("a1", "Kato");
        addBook("b1", "Alpha", "2020/01/01 10:00:00", DownloadStatus.DOWNLOADED, "a1");
        addBook("b2", "Beta", "2020/02/01 10:00:00", DownloadStatus.DOWNLOADED, "a1");
        addBook("b3", "Gamma", "2020/03/01 10:00:00", DownloadStatus.NOT, "a1");

        BookQuery query = new BookQuery(db);
        // selectByStatus takes the state's code as a string, while BookSearchDao.search further
        // down takes the numeric code.
        assertEquals(2, query.selectByStatus("u1", DownloadStatus.DOWNLOADED.getCodeString(), null, null).size());
        assertEquals(1, query.selectByStatus("u1", DownloadStatus.NOT.getCodeString(), null, null).size());
        assertEquals(2, query.selectAuthorByStatus("u1", DownloadStatus.DOWNLOADED.getCodeString(), "a1", null, null).size());

        // Expected order: b2, bought in February, first, and b1, bought in January, second.
        ArrayList byDate = new BookQuery2(db).selectByPurchaseDate("u1", null, null, null);
        assertEquals("b2", ((CompositeRecord) byDate.get(0)).getDetail().getBookId());
        assertEquals("Alpha", ((CompositeRecord) byDate.get(1)).getDetail().getBookTitle());

        // The partial title Gam together with the NOT state matches only b3.
        ArrayList found = new BookSearchDao(db).search("u1", "Gam", DownloadStatus.NOT.getCode());
        assertEquals(1, found.size());
        assertEquals("b3", ((CompositeRecord) found.get(0)).getDetail().getBookId());
    }

    /** Job 2: a library search hit carries the book's format and storage as the shelf stored them. */
    @Test
    public void aSearchHitCarriesTheBooksFormatAndStorage() throws Exception {
        addBook("b1", "Alpha", "2020/01/01 10:00:00", DownloadStatus.NOT, "a1");
        // Reads b1's stored content row, sets its storage to MAIN and writes it back with
        // replaceEntry, so the search hit must reflect the replaced row.
        PolicyForm stored = new BookContentDao(db).findEntry("u1", "b1");
        stored.setSaveFlag(StorageLocation.MAIN.getValue());
        new BookContentDao(db).replaceEntry(stored);
        ArrayList found = new BookSearchDao(db).search("u1", "Alp", DownloadStatus.NOT.getCode());
        PolicyForm content = ((CompositeRecord) found.get(0)).getSummary();
        // The format comes from addBook and the storage from the replaced row.
        assertEquals("XMDF", content.getFormat());
        assertEquals(StorageLocation.MAIN.getValue(), content.getSaveFlag());
    }

    /** Job 4: a my list, its member books and the user state, as the my-list sync keeps them. */
    @Test
    public void myListsHoldTheirBooksUntilTheyAreRemoved() throws Exception {
        addBook("b1", "Alpha", "2020/01/01 10:00:00", DownloadStatus.DOWNLOADED, "a1");
        Folder list = new Folder();
        // The list is keyed by this timestamp string; the same string is passed as the member's
        // book id and later as the list argument of selectByLastRead and of both DAO updates.
        list.setName("2021/05/01 12:00:00.000");
        list.setParentId("Favorites");
        // The value set through setParentId is read back through getPath.
        Folder.create(db, "u1", list);
        MyListBook member = new MyListBook();
        member.setBookId("2021/05/01 12:00:00.000");
        member.setTitle("b1");
        // The member row ties the list timestamp to book b1, given through setBookId and setTitle
        // in that order.
        MyListBook.insert(db, "u1", member);
        Tag state = new Tag();
        state.setOwner("2021/05/01 12:00:00");
        // The Tag row becomes u1's user state, and the string passed to setOwner is read back
        // through getDirection.
        Tag.create(db, "u1", state);

        assertEquals("Favorites", ((Folder) Folder.loadAll(db, "u1").get(0)).getPath());
        ArrayList books = new BookQuery2(db).selectByLastRead("2021/05/01 12:00:00.000", "u1", null);
        assertEquals("b1", ((CompositeRecord) books.get(0)).getDetail().getBookId());
        assertEquals("2021/05/01 12:00:00", new UserStateTable(db).findByUserId("u1").getDirection());

        // Flagging the member with ChoiceFlag.YES takes b1 out of the list's book query.
        new MyListRelDao(db).updateFlagAndSync("2021/05/01 12:00:00.000", "u1", "b1", ChoiceFlag.YES.getCode(), "");
        assertEquals(0, new BookQuery2(db).selectByLastRead("2021/05/01 12:00:00.000", "u1", null).size());
        // A flagged list drops out of loadAll, but loadByParent still returns it until
        // deleteDeleted removes flagged rows.
        new MyListDao(db).updateDeleteFlag("2021/05/01 12:00:00.000", ChoiceFlag.YES.getCode(), "now", "");
        assertEquals(0, Folder.loadAll(db, "u1").size());
        assertEquals(1, Folder.loadByParent(db, "u1").size());
        new MyListDao(db).deleteDeleted();
        assertEquals(0, Folder.loadByParent(db, "u1").size());
    }

    private void addAuthor(String id, String name) throws ParseFailure {
        TextRecord author = new TextRecord();
        author.setAuthorId(id);
        author.setAuthorName(name);
        new AuthorTable(db).insertAuthor(author);
    }

    /**
     * Each call inserts one common row, one content row and one author link; the format is always
     * XMDF and the user always u1.
     */
    private void addBook(String bookId, String title, String purchased, DownloadStatus state, String authorId)
            throws ParseFailure {
        ProfileRecord common = new ProfileRecord();
        common.setBookId(bookId);
        common.setBookTitle(title);
        common.setSeriesId("s1");
        new BookCommonDao(db).insert(common);
        PolicyForm content = new PolicyForm();
        content.setUserId("u1");
        content.setBookId(bookId);
        content.setPurchaseDate(purchased);
        content.setFormat("XMDF");
        content.setState(state.getCode());
        new BookContentDao(db).insertEntry(content);
        SummaryRecord link = new SummaryRecord();
        link.setBookId(bookId);
        link.setAuthorId(authorId);
        new BookAuthorDao(db).insert(link);
    }
}
