/*
 * Runs MigrationService's three migration modes end to end and checks the files, settings and
 * database rows they leave. setUp points Environment's root and data directories at temporary
 * folders and binds a real MigrationService, so the test connection attaches it to
 * MigrationServiceBridge. tearDown resets the bridge and restores both directories. Each test lays
 * out the older app's data with book(), index(), write(), encrypt() and oldDatabase(). It then
 * calls one bridge start method and waits with awaitEnd(). Finally it reads the result codes
 * through the query methods and the new state through row(), BookFormat and the parsers.
 */
package jp.co.seldevex.eps.ebook_app.migration.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import app.book.font.BookIndexParser;
import app.book.font.FontInfoParser;
import app.book.font.Settings2;
import app.book.local.BookFormat;
import app.cache.storage.StoragePaths;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.StorageLocation;
import app.db.MbjDatabaseHelper;
import app.db.model.LetterRecord;
import app.db.util.AppUtils;
import app.db.util.Base64Util;
import app.history.HistoryStore;
import book.app.base.core.lib.legacy.db.helper.StorageHelper;
import java.io.File;
import java.util.ArrayList;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The migration of the older app's data, started as the shelf starts it: the Application binds
 * MigrationService, the connection attaches it to MigrationServiceBridge, the shelf calls a start
 * method and polls queryFinished and the query*Result methods. The older app's files and database
 * are made here in the layout the legacy tables and parsers read.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationServiceTest {

    /**
     * Holds the system and data folders that replace the device directories.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The original Environment directories, kept so tearDown can put them back.
     */
    private Application app;
    private File oldData;
    private File oldRoot;

    /** What MigrationServiceConnection does when the Application's bind succeeds. */
    private final ServiceConnection connection = new ServiceConnection() {
        // Clears the bridge, then attaches the bound service, then calls releaseService, in the
        // order the connection being copied uses.
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            MigrationServiceBridge.clear();
            MigrationServiceBridge.attach(((LocalBinder) service).getService());
            MigrationServiceBridge.releaseService();
        }
        @Override public void onServiceDisconnected(ComponentName name) {
            // Resets the bridge when the service goes away. The last test calls this directly to
            // reach the no-service paths.
            MigrationServiceBridge.reset();
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStrings.setContext(app);
        ContentPaths.setContext(app);
        // The device's /data and /system stand in temporary folders on this machine.
        oldRoot = (File) ReflectionHelpers.getStaticField(Environment.class, "DIR_ANDROID_ROOT");
        oldData = (File) ReflectionHelpers.getStaticField(Environment.class, "DIR_ANDROID_DATA");
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", tmp.newFolder("system"));
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", tmp.newFolder("data"));
        // Initialized only after the swap, so it is set up against the replaced directories.
        StoragePaths.initialize(app);

        // setupService creates the service and runs onCreate. Registering its binder makes
        // bindService hand that binder to the connection.
        MigrationService service = Robolectric.setupService(MigrationService.class);
        Intent intent = new Intent(app, MigrationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MigrationService.class), service.onBind(intent));
        app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Runs the main looper so onServiceConnected has attached the service before any test
        // calls the bridge.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Clears the service from the static bridge so the next test starts from its own bind.
        MigrationServiceBridge.reset();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", oldRoot);
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", oldData);
    }

    /** Job 1 (mode 0): settings, fonts, a shelf book with its reading state and a pending download. */
    @Test
    public void migratesMainStorage() throws Exception {
        // The migrated settings must return this exact value as the device key.
        String deviceId = "111111111111111222222222222222000000000000";
        // The older settings file: the user and device id sealed with KEY2 and Base64, an
        // activation flag and saveFlg 1.
        write(ContentPaths.getLibraryPath() + "/setting.conf", "<plist><dict>"
                + "<key>ActivationUserId</key><string>" + sealed("u1") + "</string>"
                + "<key>ActivationDeviceId</key><string>" + sealed(deviceId) + "</string>"
                + "<key>ActivationIsActivated</key><string>1</string>"
                + "<key>saveFlg</key><string>1</string></dict></plist>");
        String fonts = StoragePaths.getFontEbookDir();
        // An encrypted font list for group G7 with one file m.ttf. The file on disk carries a
        // leading underscore, and the migration must drop it.
        encrypt(fonts + "/fontList.xml", "<data><font_group_id>G7</font_group_id><font_group_name>Mincho</font_group_name>"
                + "<fontfile><id>F1</id><fontname>m.ttf</fontname><size>4</size></fontfile></data>");
        write(fonts + "/_m.ttf", "font");

        String shelf = StoragePaths.getBookShelfDir(StorageLocation.MAIN) + "/B1";
        String hash = shelf + "/b1.hash";
        // Cutting the data directory's length off the hash path gives the path the older index
        // stores, relative to the data directory. The migration must rewrite it for the new
        // location, which is checked below.
        book(shelf, index("B1", "Title One", "u1", "false", hash.substring(Environment.getDataDirectory().getPath().length())));
        write(hash, "h");
        // A book in the temporary download folder stands for a download that has not finished.
        String pending = StoragePaths.getTmpDownloadDir(StorageLocation.MAIN) + "/B2";
        book(pending, index("B2", "Title Two", "u1", "false", ""));
        // Old rows: a last-read date for B1, a shelf S1 named Favourites with order 4 that holds
        // B1, a TITLE_LIST relation for B1, and a reading position for B2 with data number 5 and
        // byte 120.
        oldDatabase("INSERT INTO BOOK_TBL (BOOK_ID, LAST_READ_DATE) VALUES ('B1', '2012/03/04 05:06:07')",
                "INSERT INTO BOOK_SHELF_TBL (BOOK_SHELF_ID, BOOK_SHELF_NAME, DISPLAY_ORDER) VALUES ('S1', 'Favourites', 4)",
                "INSERT INTO BOOK_BOOKSHELF_REL_TBL (BOOK_SHELF_ID, BOOK_ID) VALUES ('S1', 'B1')",
                "INSERT INTO BOOK_BOOKSHELF_REL_TBL (BOOK_SHELF_ID, BOOK_ID) VALUES ('TITLE_LIST', 'B1')",
                "INSERT INTO RESUME_TBL (BOOK_ID, USER_ID, DEVICE_ID, CONTENT_LAST_DATA_NO, CONTENT_LAST_DATA_BYTE)"
                        + " VALUES ('B2', 'u1', 'D1', 5, 120)");

        // 0 means the start was accepted; the results are read only after awaitEnd().
        assertEquals(0, MigrationServiceBridge.startMigration());
        awaitEnd();

        // The codes for each part are compared as plain values. The other tests show how they
        // differ when a mode fails.
        assertEquals(5, MigrationServiceBridge.queryBookResult());
        assertEquals(0, MigrationServiceBridge.querySettingResult());
        assertEquals(2, MigrationServiceBridge.queryCleanupResult());
        assertEquals(2, MigrationServiceBridge.queryUserResult());
        // settings: the new setting.xml holds the account and the same device key
        Settings2 settings = Settings2.getInstance();
        // clear() drops the in-memory values so load() reads the setting.xml the migration wrote.
        settings.clear();
        assertEquals(0, settings.load());
        assertEquals("u1", settings.getUserId());
        assertEquals(deviceId, settings.getDeviceKey());
        assertEquals(StorageLocation.MAIN, settings.getSave());
        // fonts: moved to the group's folder with its fontInfo.xml
        assertTrue(new File(ContentPaths.getFontsPath("G7") + "/m.ttf").isFile());
        FontInfoParser fontInfo = new FontInfoParser("G7");
        assertEquals(0, fontInfo.parseXml(fontInfo.readFontInfo()));
        assertEquals("m.ttf", fontInfo.getFontGroup().getFontFiles().get(0).getFontName());
        // the shelf book: on the new shelf with a new index, rows and its list
        String moved = ContentPaths.getBookShelfPath(StorageLocation.MAIN, "u1") + "/B1";
        assertTrue(new File(moved + "/b1.book").isFile());
        BookFormat format = new BookFormat(moved);
        format.open();
        assertEquals("u1", format.getFolderName());
        assertEquals("Title One", format.getTitle());
        BookIndexParser newIndex = new BookIndexParser(StorageLocation.MAIN, "u1", "B1");
        newIndex.parseXml(newIndex.readIndex());
        // The hash path is now relative to the book's new folder.
        assertEquals(AppUtils.toRelativePath(StorageLocation.MAIN, moved + "/b1.hash"),
                newIndex.getBookInfo().getHashFilePath());
        // S9, 3 and Pub come from index(); the older database row held only the book id and read
        // date.
        assertEquals("Title One|S9|3|Pub", row("SELECT BOOK_TITLE, SERIES_ID, INDEX_OF_SERIES, PUBLISHER"
                + " FROM BOOK_COMMON_TBL WHERE BOOK_ID='B1'"));
        // The old last-read date is kept, with state 1 and the MAIN save flag.
        assertEquals("2012/03/04 05:06:07|1|" + StorageLocation.MAIN.getValue(), row("SELECT LAST_READ_DATE, STATE, SAVE_FLAG"
                + " FROM BOOK_CONTENT_TBL WHERE USER_ID='u1' AND BOOK_ID='B1'"));
        assertEquals("Author One", row("SELECT AUTHOR_NAME FROM AUTHOR_TBL WHERE AUTHOR_ID='A1'"));
        // row() requires exactly one list for u1, so the TITLE_LIST relation must not become a
        // list.
        assertEquals("Favourites|4", row("SELECT LIST_NAME, SORT FROM MYLIST_TBL WHERE USER_ID='u1'"));
        // A list and its books are linked by INPUT_DATE.
        assertEquals("B1", row("SELECT REL.BOOK_ID FROM MYLIST_TBL L, BOOK_MYLIST_REL_TBL REL"
                + " WHERE REL.INPUT_DATE = L.INPUT_DATE"));
        // the pending download: its content folder and reading position
        assertTrue(new File(ContentPaths.getContentFilePath(StorageLocation.MAIN, "u1", "B2") + "/b2.book").isFile());
        // The old data number 5 becomes 4, while the device and the byte offset 120 stay as they
        // were.
        assertEquals("D1|4|120", row("SELECT DEVICE_ID, CONTENT_DATA_NO, CONTENT_SAVE_BYTE FROM RESUME_TBL"
                + " WHERE USER_ID='u1' AND BOOK_ID='B2'"));
        // clean-up: nothing of the older app is left
        assertFalse(new File(StoragePaths.getDocumentsDir(StorageLocation.MAIN)).exists());
        assertFalse(new File(StoragePaths.getTmpDir(StorageLocation.MAIN)).exists());
        assertFalse(new File(fonts).exists());
        assertFalse(new File(ContentPaths.getLibraryPath() + "/setting.conf").exists());
    }

    /** Job 2 (mode 1): only the SD card's books are taken; main storage stays as it is. */
    @Test
    public void migratesTheSdCardOnly() throws Exception {
        // Mode 1 gets a book on the SD card and one in main storage, so the main one can be
        // checked as left alone.
        book(StoragePaths.getBookShelfDir(StorageLocation.SD) + "/B3", index("B3", "On Card", "u2", "false", ""));
        String mainBook = StoragePaths.getBookShelfDir(StorageLocation.MAIN) + "/B4";
        book(mainBook, index("B4", "In Phone", "u2", "false", ""));

        assertEquals(0, MigrationServiceBridge.startBookMigration());
        awaitEnd();

        assertEquals(5, MigrationServiceBridge.queryBookResult());
        // Clean-up reports 1 here, against 2 for mode 0.
        assertEquals(1, MigrationServiceBridge.queryCleanupResult());
        assertTrue(new File(ContentPaths.getBookShelfPath(StorageLocation.SD, "u2") + "/B3/b3.book").isFile());
        assertEquals("On Card|" + StorageLocation.SD.getValue(), row("SELECT B.BOOK_TITLE, C.SAVE_FLAG"
                + " FROM BOOK_CONTENT_TBL C, BOOK_COMMON_TBL B WHERE C.BOOK_ID = B.BOOK_ID AND C.USER_ID='u2'"));
        // The main-storage book keeps its old Index.bin.
        assertTrue(new File(mainBook + "/Index.bin").isFile());
        assertFalse(new File(StoragePaths.getDocumentsDir(StorageLocation.SD)).exists());
    }

    /** Job 3 (mode 2): sample books preinstalled in the system partition are copied in. */
    @Test
    public void takesInPreinstalledSamples() throws Exception {
        // Lies under the replaced system folder, where mode 2 looks for preinstalled books.
        String preset = Environment.getRootDirectory() + "/etc/jp.shosai.dbooks/content/P1";
        book(preset, index("P1", "Sample", "", "true", ""));

        assertEquals(0, MigrationServiceBridge.startPreInstallMigration());
        awaitEnd();

        assertEquals(5, MigrationServiceBridge.queryBookResult());
        assertEquals(0, MigrationServiceBridge.querySettingResult());
        // Samples go to the SD shelf of the user "#Samples".
        BookFormat format = new BookFormat(ContentPaths.getBookShelfPath(StorageLocation.SD, "#Samples") + "/P1");
        format.open();
        assertTrue(format.isSample());
        assertEquals("Sample", format.getTitle());
        // A freesheet of "true" in the index becomes FREE_SHEET 1.
        assertEquals("1", row("SELECT FREE_SHEET FROM BOOK_CONTENT_TBL WHERE USER_ID='#Samples' AND BOOK_ID='P1'"));
        // Preinstalled books are copied, so the source stays in place.
        assertTrue(new File(preset + "/Index.bin").isFile());
    }

    /** Job 1 (mode 0): a sample book kept on both storages comes over from each. */
    @Test
    public void migratesASampleKeptOnBothStorages() throws Exception {
        // The same sample id on both storages must give one copy on each shelf.
        book(StoragePaths.getBookShelfDir(StorageLocation.MAIN) + "/P2", index("P2", "Sample", "", "true", ""));
        book(StoragePaths.getBookShelfDir(StorageLocation.SD) + "/P2", index("P2", "Sample", "", "true", ""));

        assertEquals(0, MigrationServiceBridge.startMigration());
        awaitEnd();

        assertTrue(new File(ContentPaths.getBookShelfPath(StorageLocation.MAIN, "#Samples") + "/P2/p2.book").isFile());
        assertTrue(new File(ContentPaths.getBookShelfPath(StorageLocation.SD, "#Samples") + "/P2/p2.book").isFile());
    }

    /**
     * Job 4, failure paths of mode 0: no legacy settings, a font list that does not decrypt and a
     * book whose index is broken are each reported, and the good book still comes over.
     */
    @Test
    public void reportsEachFailedPartAndGoesOn() throws Exception {
        // A plain-text font list cannot be decrypted, so the settings part fails.
        write(StoragePaths.getFontEbookDir() + "/fontList.xml", "not encrypted");
        String broken = StoragePaths.getBookShelfDir(StorageLocation.MAIN) + "/B5";
        // An Index.bin that is not encrypted XML breaks book B5.
        write(broken + "/Index.bin", "garbage");
        book(StoragePaths.getBookShelfDir(StorageLocation.MAIN) + "/B6", index("B6", "Good", "u3", "false", ""));

        assertEquals(0, MigrationServiceBridge.startMigration());
        awaitEnd();

        // The book part reports 6 here, against 5 when every book comes over.
        assertEquals(6, MigrationServiceBridge.queryBookResult());
        assertEquals(0x1b10107, MigrationServiceBridge.querySettingResult());
        assertEquals(2, MigrationServiceBridge.queryUserResult());
        assertTrue(new File(ContentPaths.getBookShelfPath(StorageLocation.MAIN, "u3") + "/B6/b6.book").isFile());
        // The broken book's folder is removed, not kept.
        assertFalse(new File(broken).exists());
        // the error history (one row per second) starts with the first failure, the settings'
        ArrayList history = HistoryStore.loadHistory(app);
        assertEquals(Integer.toHexString(0x1ba0101), ((LetterRecord) history.get(0)).getErrorCode());
    }

    /** Job 4: without preinstalled books mode 2 ends in failure; without a service every call says so. */
    @Test
    public void reportsNothingToTakeInAndAMissingService() throws Exception {
        // With the service attached, runTracked returns 0. An empty system folder makes mode 2 end
        // with book result 6.
        assertEquals(0, MigrationServiceBridge.runTracked());
        assertEquals(0, MigrationServiceBridge.startPreInstallMigration());
        awaitEnd();
        assertEquals(6, MigrationServiceBridge.queryBookResult());
        assertEquals(28377348, MigrationServiceBridge.querySettingResult());

        // After the disconnect the bridge has no service: queryFinished is false and each call
        // returns its own code.
        connection.onServiceDisconnected(null);
        assertFalse(MigrationServiceBridge.queryFinished());
        assertEquals(28312065, MigrationServiceBridge.runTracked());
        assertEquals(28312321, MigrationServiceBridge.startMigration());
        assertEquals(28312833, MigrationServiceBridge.startBookMigration());
        assertEquals(28313089, MigrationServiceBridge.startPreInstallMigration());
        assertEquals(28312577, MigrationServiceBridge.querySettingResult());
    }

    /**
     * Polls at most 500 times 20 ms, about 10 seconds. The assertion then fails if the migration
     * is still running.
     */
    private static void awaitEnd() throws InterruptedException {
        // the shelf's poller: queryFinished stays true while the migration runs
        for (int i = 0; i < 500 && MigrationServiceBridge.queryFinished(); i++) {
            Thread.sleep(20);
        }
        assertFalse(MigrationServiceBridge.queryFinished());
    }

    /** An older app's book folder: its encrypted Index.bin and one content file. */
    public static void book(String dir, String xml) throws Exception {
        encrypt(dir + "/Index.bin", xml);
        String id = new File(dir).getName().toLowerCase();
        write(dir + "/" + id + ".book", "content");
    }

    /**
     * Every book it describes has series S9, index 3, author A1 "Author One", publisher Pub and
     * format XMDF. A freesheet of "true" marks a sample, and hashFile may be empty.
     */
    public static String index(String id, String title, String user, String freesheet, String hashFile) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><encryptData><book><common>"
                + "<bookId>" + id + "</bookId><bookTitle>" + title + "</bookTitle>"
                + "<seriesId>S9</seriesId><indexOfSeries>3</indexOfSeries>"
                + "<authors><author><authorId>A1</authorId><authorName>Author One</authorName></author></authors>"
                + "<publisher>Pub</publisher></common><contents><userId>" + user + "</userId>"
                + "<format>XMDF</format><freesheet>" + freesheet + "</freesheet></contents>"
                + "<hashFile>" + hashFile + "</hashFile></book></encryptData>";
    }

    /** The older app's database, with the columns its tables select. */
    private void oldDatabase(String... rows) {
        // StorageHelper opens the older app's database. SQLite accepts these columns without
        // types.
        SQLiteDatabase db = new StorageHelper(app).getWritableDatabase();
        db.execSQL("CREATE TABLE BOOK_TBL (BOOK_ID, SERIES_ID, BACKUP_FLG, BOOK_DESCRIPTION, BOOK_NAME, BOOK_NAME_KANA,"
                + " BOOK_NAME_KANA_COL, BROWSE_LIMIT_DATE, DISPLAY_AUTHOR_NAME, DOWNLOAD_DATE, FORMAT, FREE_SHEET_FLG,"
                + " INDEX_OF_SERIES, IS_LIMIT_EXPIRED, PUBLISHER, PURCHASE_DATE, SHOP_LINK, VIEWER, SAVE_FLG, SAVE_FOLDER,"
                + " TRC_MARK, ISBN, LAST_READ_DATE, LAST_PAGE_NUMBER, DATA_SIZE, THUMBNAIL_PATH, CATEGORY," + EXT + ")");
        db.execSQL("CREATE TABLE BOOK_SHELF_TBL (BOOK_SHELF_ID, BOOK_SHELF_NAME, DISPLAY_ORDER, LAST_UPDATE_DATE," + EXT + ")");
        db.execSQL("CREATE TABLE BOOK_BOOKSHELF_REL_TBL (BOOK_SHELF_ID, BOOK_ID, SAVE_FLG)");
        db.execSQL("CREATE TABLE RESUME_TBL (BOOK_ID, USER_ID, DEVICE_ID, CONTENTS_MODIFIED_DATE, CONTENT_LAST_DATA_NO,"
                + " CONTENT_LAST_DATA_BYTE, PRESERVATION_CAPACITY, SAVE_FLG," + EXT + ")");
        for (String sql : rows) {
            db.execSQL(sql);
        }
        db.close();
    }

    /**
     * Five extension columns appended to three of the older tables.
     */
    private static final String EXT = " EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05";

    /** The columns of the one row the query finds in the new database, joined by "|". */
    private String row(String sql) {
        // Reads the new database. A NULL column comes back from getString as null and is appended
        // as "null".
        SQLiteDatabase db = new MbjDatabaseHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            assertEquals(sql, 1, c.getCount());
            c.moveToFirst();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            return sb.toString();
        } finally {
            // try-with-resources closes the cursor first, and the database is closed afterwards.
            db.close();
        }
    }

    /**
     * Seals a value as the older settings file holds it: KEY2 encryption, then Base64.
     */
    private static String sealed(String value) {
        byte[] data = CipherUtils.encryptString(value, CipherKey.KEY2);
        return Base64Util.encode(data, data.length);
    }

    /**
     * Writes the raw encrypted bytes with no Base64, the form the older Index.bin and font list
     * use.
     */
    private static void encrypt(String path, String text) {
        new File(path).getParentFile().mkdirs();
        assertTrue(AppUtils.writeBytes(path, CipherUtils.encryptString(text, CipherKey.KEY2)));
    }

    /**
     * Plain UTF-8 text, used for files the older app kept unencrypted.
     */
    private static void write(String path, String text) {
        new File(path).getParentFile().mkdirs();
        assertTrue(AppUtils.writeTextFile(path, text, "UTF-8"));
    }
}
