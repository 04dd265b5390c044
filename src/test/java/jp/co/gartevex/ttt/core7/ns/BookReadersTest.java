/*
 * Checks the rules and error paths of the book readers against small files that Books writes on
 * the fly. The NewDotBook tests open T700 books and render pages into Robolectric bitmaps, reading
 * the shadow description to see which picture and source rectangle were drawn. Other tests patch
 * single bytes of a generated file to break its signature, directory, block types or header.
 * Further tests cover the content-info plist parser, the back/forward history in DataStore, and
 * the legacy reader's typesetting, search, keys and markup rules. The last test exercises the DF
 * tag helpers on one hand-written tag.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import jp.co.gartevex.ttt.luna.exception.LunaIncorrectCP_MASTER_KEY_Exception;
import jp.co.gartevex.ttt.luna.exception.LunaInvalidTTTException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths of the book readers: T700, the legacy format, the content info. */
@RunWith(RobolectricTestRunner.class)
public class BookReadersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String book(File dir) {
        return new File(dir, "book.book").getPath();
    }

    /**
     * Lays the book out for a 320 by 480 screen at scale 1 with no offset, then draws the page.
     * The shadow's description lists each drawBitmap call along with its source rectangle.
     */
    private static String drawn(NewDotBook book, int page) {
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        book.setTransform(1.0f, 0, 0);
        book.reflow(new Rect(0, 0, 320, 480));
        book.render(new Canvas(bitmap), page);
        return shadowOf(bitmap).getDescription();
    }

    @Test
    public void newFormatPagesAreTheBaseImagesOfTheirPageUnits() throws Exception {
        NewDotBook book = new NewDotBook();
        assertTrue(book.initDotbook(book(Books.t700(tmp.newFolder("b"), null, null, 1, 2, 3))));
        assertEquals(3, book.pageCount());
        // page i is a picture 60 + i wide, fitted into the screen
        assertTrue(drawn(book, 1).contains("taken from Rect(0, 0 - 61, 80)"));
        // The book has pages 0 to 2, so page 3 lies out of range and nothing is expected to be
        // drawn.
        assertFalse(drawn(book, 3).contains("taken from"));
        book.termDotbook();
        assertNull(book.bookhead);
    }

    @Test
    public void newFormatSubPagesAreTheBaseImagesOfTheirOwnPageUnits() throws Exception {
        NewDotBook book = new NewDotBook();
        assertTrue(book.initDotbook(book(Books.t700(tmp.newFolder("b"), null, null, 1, 2, 3))));
        // one sub-page of two components whose base image is the third picture
        ttvPageUnitsRec base = new ttvPageUnitsRec();
        base.imgID = 2;
        base.divx = 1;
        base.divy = 1;
        // Two components make up one sub-page, and the second component's imgID 2 picks the third
        // picture, which is 62 wide. The sub-pages share the main pictures.
        book.bookhead.ttvSubPages = new ttvPageRec();
        book.bookhead.ttvSubPages.count = 2;
        book.bookhead.ttvSubPages.compCount = 2;
        book.bookhead.ttvSubPages.pages = new ttvPageUnitsRec[] {new ttvPageUnitsRec(), base};
        book.bookhead.ttvSubPics = book.bookhead.ttvMainPics;
        // The expected source is 62 wide, so page index 10000 reaches the sub-page and not a main
        // page.
        assertTrue(drawn(book, 10000).contains("taken from Rect(0, 0 - 62, 80)"));
    }

    @Test
    public void newFormatRefusesOtherSignaturesOversizedDirectoriesAndUnreversedTypes() throws Exception {
        String path = book(Books.t700(tmp.newFolder("b"), null, null, 1));
        RandomAccessFile f = new RandomAccessFile(path, "rw");
        // Byte 3 is the last digit of "T700", so this changes the signature to "T701".
        f.seek(3);
        f.write('1');
        f.close();
        assertFalse(new NewDotBook().initDotbook(path));

        path = book(Books.t700(tmp.newFolder("c"), null, null, 1));
        f = new RandomAccessFile(path, "rw");
        // block count, little-endian
        f.seek(72);
        // Read little-endian, these bytes give 0x10000000 at the block-count field, which Books
        // normally fills with 2.
        f.write(new byte[] {0, 0, 0, 0x10});
        f.close();
        assertFalse(new NewDotBook().initDotbook(path));

        path = book(Books.t700(tmp.newFolder("d"), null, null, 1));
        f = new RandomAccessFile(path, "rw");
        // the block types are stored reversed; "MPIC" as written is not found
        f.seek(f.length() - 72);
        // Each block entry is 36 bytes long and there are two at the end of the file, so the two
        // seeks land on the type of each entry.
        f.write("MPIC".getBytes());
        f.seek(f.length() - 36);
        f.write("MPIC".getBytes());
        f.close();
        NewDotBook book = new NewDotBook();
        assertTrue(book.initDotbook(path));
        // The file still opens, but with neither picture block found the book has no pages.
        assertEquals(0, book.pageCount());
        assertFalse(new NewDotBook().initDotbook(new File(tmp.getRoot(), "none.book").getPath()));
    }

    @Test
    public void newFormatBookmarksAreRestoredWhenTheBookOpensAgain() throws Exception {
        String path = book(Books.t700(tmp.newFolder("b"), null, null, 1, 2, 3));
        NewDotBook book = new NewDotBook();
        assertTrue(book.initDotbook(path));
        ttvBookmarkUnits mark = new ttvBookmarkUnits();
        mark.pageIdx = 2;
        book.bookhead.bm.marks = new ttvBookmarkUnits[] {mark};
        book.bookhead.bm.count = 1;
        ttvPageGroupUnitsRec group = new ttvPageGroupUnitsRec();
        group.endPage = 2;
        book.bookhead.ttvPagegroups.pagegroups = new ttvPageGroupUnitsRec[] {group};
        book.bookhead.ttvPagegroups.count = 1;
        // Saves a bookmark on page 2 and a page group ending at page 2. Closing and reopening then
        // shows that both were read back from the file.
        book.saveBookMark(book.bookhead);
        book.termDotbook();
        assertTrue(book.initDotbook(path));
        assertEquals(1, book.bookhead.bm.count);
        assertEquals(2, book.bookhead.bm.marks[0].pageIdx);
        assertEquals(2, book.bookhead.ttvPagegroups.pagegroups[0].endPage);
    }

    @Test
    public void newFormatReadingSettingsAreRestoredWhenTheBookOpensAgain() throws Exception {
        String path = book(Books.t700(tmp.newFolder("b"), null, null, 1, 2));
        NewDotBook book = new NewDotBook();
        assertTrue(book.initDotbook(path));
        book.bookhead.legacyBM.centerOffset = 1234;
        book.bookhead.legacyBM.userFontScale = 1.5f;
        book.bookhead.legacyBM.findstring = "moon";
        book.saveBookMark(book.bookhead);
        book.termDotbook();
        assertTrue(book.initDotbook(path));
        assertEquals(1234, book.bookhead.legacyBM.centerOffset);
        // The delta of 0 requires the font scale to come back exactly as 1.5.
        assertEquals(1.5f, book.bookhead.legacyBM.userFontScale, 0f);
        assertEquals("moon", book.bookhead.legacyBM.findstring);
    }

    @Test
    public void contentInfoIsReadPerLanguage() throws Exception {
        File xml = tmp.newFile("info.xml");
        try (FileOutputStream out = new FileOutputStream(xml)) {
            out.write(("<plist><dict><key>userinterfaceItems</key><array>"
                    + "<dict><key>language</key><string>en</string><key>title</key><string>Moon</string>"
                    + "<key>author</key><string>A. Writer</string></dict>"
                    + "<dict><key>language</key><string>ja</string><key>title</key><string>Tsuki</string></dict>"
                    + "</array></dict></plist>").getBytes("UTF-8"));
        }
        ContentXMLParser parser = new ContentXMLParser(xml.getPath());
        assertTrue(parser.parse());
        // The first dict, "en", is current after parsing, which is why getTitle gives "Moon"
        // before any setLanguage call.
        assertEquals(2, parser.getNumberOfLangeuages());
        assertEquals("Moon", parser.getTitle());
        assertTrue(parser.setLanguage("ja"));
        assertEquals("Tsuki", parser.getTitle());
        // The "ja" dict has no author key, so the author of "en" does not carry over.
        assertNull(parser.getAuthor());
        assertFalse(parser.setLanguage("fr"));
        // A missing file makes parse fail, and so does a plist without userinterfaceItems.
        assertFalse(new ContentXMLParser(new File(tmp.getRoot(), "none.xml").getPath()).parse());
        try (FileOutputStream out = new FileOutputStream(xml)) {
            out.write("<plist><dict><key>title</key><string>Moon</string></dict></plist>".getBytes("UTF-8"));
        }
        assertFalse(new ContentXMLParser(xml.getPath()).parse());
    }

    @Test
    public void contentInfoWithAnEmptyLanguageStillSelectsTheOthers() throws Exception {
        File xml = tmp.newFile("empty.xml");
        try (FileOutputStream out = new FileOutputStream(xml)) {
            out.write(("<plist><dict><key>userinterfaceItems</key><array>"
                    + "<dict><key>language</key><string/><key>title</key><string>Moon</string></dict>"
                    + "<dict><key>language</key><string>ja</string><key>title</key><string>Tsuki</string></dict>"
                    + "</array></dict></plist>").getBytes("UTF-8"));
        }
        ContentXMLParser parser = new ContentXMLParser(xml.getPath());
        assertTrue(parser.parse());
        // the viewer selects "ja" or "en" right after parsing
        assertTrue(parser.setLanguage("ja"));
        assertEquals("Tsuki", parser.getTitle());
        // The first dict's language is empty, so "en" matches nothing even though that dict is
        // first.
        assertFalse(parser.setLanguage("en"));
    }

    @Test
    public void historyKeepsTenStepsAndSurvivesTheViewer() {
        DataStore.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        DataStore.baseFilename = "history";
        DataStore.resetBackPages();
        // a position packs the offset in the high half and the comic page in the low half
        assertEquals(5, DataStore.convertOffset(((long) 5 << 32) | 3));
        assertEquals(3, DataStore.pageNumber_ComicMode);
        for (int i = 1; i <= 12; i++) {
            DataStore.setBackPages(i * 10, i * 10 + 1);
        }
        // ten steps back are kept; the oldest (10 and 20) were dropped to keep room
        long oldest = 0;
        int steps = 0;
        // Walks back until getBackPages returns a negative value, counting the steps and
        // remembering the last position reached.
        for (long p; (p = DataStore.getBackPages()) >= 0; steps++) {
            oldest = p;
        }
        assertEquals(10, steps);
        assertEquals(30L, oldest);
        // From the oldest step, 30, one step forward lands on 40.
        assertEquals(40L, DataStore.getForwardPages());
        DataStore.saveBackPagesState(null);
        DataStore.resetBackPages();
        // After the reset there is no history. Loading the saved state restores it, so one step
        // back again yields 30.
        assertFalse(DataStore.enableBackPages());
        DataStore.loadBackPagesState(null);
        assertEquals(30L, DataStore.getBackPages());
    }

    @Test
    public void legacyBookIsTypesetPagedSearchedAndIndexed() throws Exception {
        StringBuilder body = new StringBuilder("<h1>Chapter One</h1>");
        // Sixty copies of an eight-character run make the first part long enough to fill more than
        // one page.
        for (int i = 0; i < 60; i++) {
            body.append("\u543e\u8f29\u306f\u732b\u3067\u3042\u308b\u3002");
        }
        body.append("<t-part><h2>Chapter Two</h2>A <a href=\"#end\">link</a> and a needle.<a name=\"end\">end</a>");
        File file = Books.legacy(new File(tmp.getRoot(), "l.book"),
                "<html><t-time><body>" + body + "</body></html>", 0, 0, null);
        LegacyDotBookThinWrapper book = new LegacyDotBookThinWrapper();
        book.metaLayer = new jp.co.gartevex.ttt.core7.metalayer.TTTMetaLayer();
        assertEquals(0, book.open(file.getPath()));
        // 560 is the size of the TVPropRec area that Books writes into @DOCINFO.
        assertEquals(560, book.dip.prop.GetSize());
        // The single t-part tag splits the text into two parts.
        assertEquals(2, book.partsList.list.size());
        book.firstReflow(new Rect(0, 0, 320, 480), 1.5f, -1);
        assertTrue(book.pagestartsCount > 1);
        int second = book.getPageOffset(1);
        // findPage should map the start offset of page 1 back to page 1.
        assertEquals(1, book.findPage(second));
        TableContent[] contents = book.getContentsTable();
        assertEquals("Chapter Two", contents[1].label);
        assertEquals(1, contents[1].part);
        int found = book.findnext("needle", 0);
        assertEquals("needle", book.getSelectedText(found, found + 6));
        assertEquals(1, book.getPartIndex(found));
        // A longer, absent string yields -1.
        assertEquals(-1, book.findnext("needles", 0));
        // drawing a page records its characters for selection
        book.render(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)), 0);
        // The 480 characters of the first part give the meta layer far more than 100 items after a
        // single page is drawn.
        assertTrue(book.metaLayer.getNumOfItems() > 100);
    }

    @Test
    public void legacyBookNeedsItsKeyItsShopAndItsMarkup() throws Exception {
        String text = "<html><t-time><body>Secret</body></html>";
        File file = Books.legacy(new File(tmp.getRoot(), "k.book"), text, 1, 1, "S1");
        try {
            new LegacyDotBookThinWrapper().open(file.getPath());
            fail();
        } catch (LunaIncorrectCP_MASTER_KEY_Exception e) {
            // scrambled text needs the content provider's key, which this tree does not hold
        }
        // checkShopID accepts only the shop named in the protect data. A book without a shop ID,
        // as in o.book, accepts any shop.
        assertTrue(DF.checkShopID(file.getPath(), "S1"));
        assertFalse(DF.checkShopID(file.getPath(), "S2"));
        File open = Books.legacy(new File(tmp.getRoot(), "o.book"), text, 1, 0, null);
        assertTrue(DF.checkShopID(open.getPath(), "S2"));
        // Here t-time comes after body, which breaks the required order.
        File broken = Books.legacy(new File(tmp.getRoot(), "b.book"), "<html><body><t-time>x</body>", 1, 0, null);
        try {
            new LegacyDotBookThinWrapper().open(broken.getPath());
            fail();
        } catch (LunaInvalidTTTException e) {
            // the markup must open with html, t-time and body in that order
        }
        // One extra byte makes the file length differ from the size stored in the header at offset
        // 292.
        RandomAccessFile f = new RandomAccessFile(open, "rw");
        f.setLength(f.length() + 1);
        f.close();
        try {
            new LegacyDotBookThinWrapper().open(open.getPath());
            fail();
        } catch (LunaInvalidTTTException e) {
            // the header's size check fails for a changed file
        }
        // A T700 file is not a legacy book, and open reports it with -1 and not by throwing.
        assertEquals(-1, new LegacyDotBookThinWrapper().open(book(Books.t700(tmp.newFolder("n"), null, null, 1))));
    }

    /** Writes the big-endian int v at pos of the file. */
    private static void patch(File file, int pos, int v) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.seek(pos);
            f.writeInt(v);
        }
    }

    @Test
    public void legacyHeaderKeepsItsSizeFormsAndItsPersonalisation() throws Exception {
        String text = "<html><t-time><body>Text</body></html>";
        File file = Books.legacy(new File(tmp.getRoot(), "s.book"), text, 1, 0, null);
        int size = (int) file.length();
        // the size may be stored negative, doubled or tripled
        patch(file, 292, -3 * size);
        assertEquals(0, new LegacyDotBookThinWrapper().open(file.getPath()));
        // a "TTTz" header personalised (flag 0x10) with another check value is refused
        File personal = Books.legacy(new File(tmp.getRoot(), "p.book"), text, 1, 0, null);
        // Offsets 288, 296 and 268 are the signature, the flag word and the first int after 48 in
        // the header that Books lays out from offset 264.
        patch(personal, 288, 0x5454547a);
        patch(personal, 296, 0x10);
        patch(personal, 268, 0x12345678);
        try {
            new LegacyDotBookThinWrapper().open(personal.getPath());
            fail();
        } catch (LunaInvalidTTTException e) {
            // the header's check value belongs to another personalisation
        }
    }

    @Test
    public void tagHelpersFindParametersValuesAndEnds() {
        char[] tag = "<t-code uni=\"0x3042\" sjis=130 face='Times' src=pic.png>".toCharArray();
        int[] param = new int[2];
        // param receives the start and end offsets of the value inside the tag, and the quotes are
        // excluded.
        assertTrue(DF.ckGetParam(tag, 0, tag.length, "face", param));
        assertEquals("Times", new String(tag, param[0], param[1] - param[0]));
        assertTrue(DF.ckGetParam(tag, 0, tag.length, "src", param));
        assertEquals("pic.png", new String(tag, param[0], param[1] - param[0]));
        // A value given with 0x is read as hex and a plain one as decimal.
        assertEquals(0x3042, DF.ckGetValue(tag, 0, tag.length, "uni"));
        assertEquals(130, DF.ckGetValue(tag, 0, tag.length, "sjis"));
        // The test expects ckErrorVal to report false both for a missing parameter and for a
        // parameter whose value is not a number.
        assertFalse(DF.ckErrorVal(DF.ckGetValue(tag, 0, tag.length, "vsrc")));
        assertFalse(DF.ckErrorVal(DF.ckGetValue(tag, 0, tag.length, "face")));
        // The tail is the index of the closing '>'.
        assertEquals(tag.length - 1, DF.ckTagTail(tag, 0, tag.length));
        // The text is not present, so the scan is expected to return the end bound, 10.
        assertEquals(10, DF.ckTextScan(tag, 0, 10, "</t-code"));
        assertEquals("S1", DF.tvGetCStr255("TTZ;id=S1;msg=hello".toCharArray(), 4, 19, "id"));
        // An absent key gives an empty string, not null.
        assertEquals("", DF.tvGetCStr255("TTZ;msg=hello".toCharArray(), 4, 13, "id"));
    }
}
