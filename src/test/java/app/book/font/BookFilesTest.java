/*
 * Robolectric tests that write a book's index, a font group's info, viewer info and an encrypted
 * note through the app's writer and parser classes, then read them back or feed them malformed
 * XML. Writers build XML with toXml, a verify or write call stores it, and a separate parser
 * instance reads, parses and checks it. A return of 0 means success, and each failure is compared
 * to one exact nonzero code. All paths come from ContentPaths, so its context must be set before
 * any test builds a path.
 */
package app.book.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.book.font.model.Author;
import app.book.font.model.BookInfo;
import app.book.font.model.FontFile;
import app.book.font.model.FontGroup;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.StorageLocation;
import app.db.util.AppUtils;
import app.settings.BookXmlWriter;
import app.settings.FontListParser;
import app.settings.FontListWriter;
import app.settings.model.ConfigEntry;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import jp.co.seldevex.cipher.CipherUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A book's index, the font group info and the legacy font list, written and read through the app's classes. */
@RunWith(RobolectricTestRunner.class)
public class BookFilesTest {

    /**
     * Runs before every test, giving AppStrings and ContentPaths the Robolectric application
     * before any path or string is looked up.
     */
    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppStrings.setContext(app);
        ContentPaths.setContext(app);
        CipherUtils.releaseLock();
    }

    @Test
    public void bookIndexIsWrittenEncryptedAndReadBack() throws Exception {
        BookXmlWriter writer = new BookXmlWriter();
        writer.setBookId("B1");
        writer.setBookTitle("Title");
        writer.setSeriesId("S1");
        Author author = new Author();
        author.setAuthorId("A1");
        writer.addAuthor(author);
        writer.setUserId("user-1");
        writer.setFormat("BOOK");
        writer.setDeviceType("android");
        writer.setCategory("COMIC");
        writer.setIsBrowseExpired("0");
        BookIndexParser index = new BookIndexParser(StorageLocation.MAIN, "user-1", "B1");
        // The index file is absent here, so the verifyIndex call below is what creates index.bin.
        assertFalse(index.hasIndexFile());
        assertEquals(0, index.verifyIndex(writer.toXml()));
        File file = new File(ContentPaths.getBookShelfFilePath(StorageLocation.MAIN, "user-1", "B1") + "/index.bin");
        // ISO_8859_1 maps each byte to exactly one char, so any stored bytes decode without loss
        // and contains works as a raw byte search, proving the book id is not stored as plain
        // text.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("B1"));

        // A fresh parser, so the read path must rebuild everything from the file: readIndex, then
        // parseXml, then checkFields.
        BookIndexParser reader = new BookIndexParser(StorageLocation.MAIN, "user-1", "B1");
        assertEquals(0, reader.parseXml(reader.readIndex()));
        assertEquals(0, reader.checkFields());
        BookInfo info = reader.getBookInfo();
        assertEquals("Title", info.getBookTitle());
        assertEquals("A1", info.getAuthorList().get(0).getAuthorId());
        assertEquals("user-1", info.getUserId());
        assertEquals("0", info.getBrowseExpired());
    }

    /**
     * Wraps fragments into one fixed document: common goes before seriesId, contents after
     * category, and tail after the book element inside encryptData. A parse error is returned as
     * is and checkFields runs only when parsing returned 0; for example "</book>" as contents
     * closes book early and yields 21103361.
     */
    private static int check(String common, String contents, String tail) {
        BookIndexParser parser = new BookIndexParser();
        int rc = parser.parseXml("<encryptData><book><common>" + common + "<seriesId>S1</seriesId><authors><author>"
                + "<authorId>A1</authorId></author></authors></common><contents><format>BOOK</format><deviceType>a</deviceType>"
                + "<category>C</category>" + contents + "</contents></book>" + tail + "</encryptData>");
        return rc != 0 ? rc : parser.checkFields();
    }

    @Test
    public void bookIndexFieldRules() {
        // checkFields on a parser that never parsed anything returns its own code rather than 0.
        assertEquals("not parsed", 21103617, new BookIndexParser().checkFields());
        String id = "<bookId>B1</bookId>";
        assertEquals(0, check(id, "", "<download fileName=\"a.bin\" hash=\"h\" size=\"1\">u</download>"));
        assertEquals("no bookId", 21164036, check("", "", ""));
        assertEquals("empty bookId", 21164292, check("<bookId></bookId>", "", ""));
        assertEquals("periodical without id", 21164080, check(id, "<periodicalFlag>true</periodicalFlag>", ""));
        // Only a "true" periodicalFlag needs a periodical id; "false" passes without one.
        assertEquals(0, check(id, "<periodicalFlag>false</periodicalFlag>", ""));
        // A download with url text and a hash but no fileName attribute fails, while the complete
        // download on the first check passes.
        assertEquals("download without file name", 21164088, check(id, "", "<download hash=\"h\">u</download>"));
        assertEquals("malformed", 21103361, check(id, "</book>", ""));
    }

    @Test
    public void fontGroupInfoIsWrittenEncryptedAndReadBack() {
        FontListWriter writer = new FontListWriter();
        writer.setGroupId("G1");
        writer.setGroupName("Mincho");
        for (String name : new String[] {"a.ttf", "b.ttf"}) {
            FontFile font = new FontFile();
            font.setId("id-" + name);
            font.setFontName(name);
            font.setSize("10");
            writer.addFont(font);
        }
        assertEquals(0, new FontInfoParser("G1").verifyFontInfo(writer.toXml()));
        FontInfoParser reader = new FontInfoParser("G1");
        assertEquals(0, reader.parseXml(reader.readFontInfo()));
        FontGroup group = reader.getFontGroup();
        assertEquals("Mincho", group.getGroupName());
        // Index 1 holds b.ttf, so fonts come back in the order they were added.
        assertEquals("b.ttf", group.getFontFiles().get(1).getFontName());

        // Built without a group id: reading gives null, storing fails, and an unclosed fontfile
        // element fails to parse.
        FontInfoParser unbound = new FontInfoParser();
        assertNull(unbound.readFontInfo());
        assertEquals(21168641, unbound.verifyFontInfo("<data/>"));
        assertEquals(21168897, unbound.parseXml("<data><fontfile></data>"));
    }

    @Test
    public void legacyFontListIsRead() {
        FontListParser parser = new FontListParser(0);
        assertEquals(0, parser.parse("<data><font_group_id>G1</font_group_id><fontfile><id>7</id>"
                + "<fontname>a.ttf</fontname><size>10</size></fontfile></data>"));
        // The font_group_id value is read back through getAppVersion and the fontname through the
        // entry's getUrl.
        assertEquals("G1", parser.getFontGroup().getAppVersion());
        assertEquals("a.ttf", ((ConfigEntry) parser.getFontGroup().getEntries().get(0)).getUrl());
        assertEquals(28836097, parser.parse("<data><fontfile></data>"));
    }

    @Test
    public void viewerInfoAndEncryptedNoteFiles() {
        String dir = ContentPaths.getBookShelfFilePath(StorageLocation.MAIN, "user-1", "B1");
        TtInfo ttInfo = new TtInfo(StorageLocation.MAIN, "user-1", "B1");
        assertFalse(ttInfo.exists());
        // With no ttinfo.xml yet, checkViewerUi returns a code instead of 0.
        assertEquals("no viewerUi", 21164290, ttInfo.checkViewerUi());
        // ttinfo.xml is written as plain UTF-8 text, unlike the encrypted index.
        AppUtils.writeTextFile(dir + "/ttinfo.xml", "<ttinfo><viewerUi>comic</viewerUi><spread/></ttinfo>", "UTF-8");
        assertEquals(0, ttInfo.parseXml(ttInfo.readContent()));
        assertEquals(0, ttInfo.checkViewerUi());
        assertEquals("comic", ttInfo.getViewerUi());
        // An empty spread element is enough for isSpread to return true.
        assertTrue(ttInfo.isSpread());

        EncryptedBookFile note = new EncryptedBookFile();
        // A missing note reads as an empty string, not null; the write then round-trips in the
        // same directory.
        assertEquals("", note.readDecrypted(dir));
        assertEquals(0, note.writeEncrypted(dir, "page=12"));
        assertEquals("page=12", note.readDecrypted(dir));
    }
}
