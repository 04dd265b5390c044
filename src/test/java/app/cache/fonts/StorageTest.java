/*
 * Checks where book and font files are placed on the phone and on the card, how StorageChecker
 * weighs a book's size against free space, and what FontValidator does with an installed font
 * group. The font test builds its state in steps: the group XML from FontListWriter is accepted by
 * FontInfoParser, and three ten-byte files are written under the group's fonts path. The
 * FontValidator calls that follow all read that state. The clearing call comes last because it
 * deletes the group directory that the earlier calls read.
 */
package app.cache.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import app.book.font.FontInfoParser;
import app.book.font.StorageChecker;
import app.book.font.model.FontFile;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.StorageLocation;
import app.db.util.AppUtils;
import app.settings.FontListWriter;
import java.io.File;
import java.nio.file.Files;
import jp.co.seldevex.cipher.CipherUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Where books and fonts are kept, the free-space checks, and the downloaded font set's checks. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * One megabyte in bytes, used by the size arithmetic in the free-space test.
     */
    private static final long MB = 1024 * 1024;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppStrings.setContext(app);
        ContentPaths.setContext(app);
        CipherUtils.releaseLock();
    }

    @Test
    public void pathsFollowTheStorageAndTheBook() {
        String main = AppUtils.getAppDataDir();
        String sd = AppUtils.getExternalFilesDirPath(RuntimeEnvironment.getApplication());
        assertEquals(main + "/TempEbook/DL/Content/123/a.epub", ContentPaths.getContentFilePath(StorageLocation.MAIN, "123", "a.epub"));
        // A blank shelf name maps to the #Samples directory on the card.
        assertEquals(sd + "/ContentEbook/BookShelf/#Samples", ContentPaths.getBookShelfPath(StorageLocation.SD, " "));
        assertEquals(main + "/FontsEbook/G1", ContentPaths.getFontsPath("G1"));
    }

    @Test
    public void freeSpaceKeepsAMarginAndRoomForUnpacking() {
        // 100 × 256 blocks of Robolectric's 4096-byte shadow block size gives 100 MB free on the
        // data directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100 * 256, 100 * 256, 100 * 256);
        // The phone needs twice the book plus 10 MB.
        assertTrue(StorageChecker.hasEnoughSpace(StorageLocation.MAIN, 45 * MB));
        // 46 MB needs 2 × 46 + 10 = 102 MB, which is over the 100 MB free, while 45 MB needs
        // exactly 100 MB and passes, so a book that fits exactly is accepted.
        assertFalse(StorageChecker.hasEnoughSpace(StorageLocation.MAIN, 46 * MB));
        // Page-image books need twice their size plus a tenth of that.
        assertTrue(StorageChecker.hasEnoughSpace(StorageLocation.MAIN, 85 * MB, "BOOK"));
        assertFalse(StorageChecker.hasEnoughSpace(StorageLocation.MAIN, 45 * MB, "DIVF2"));
        // Without a mounted card there is no room on it.
        assertFalse(StorageChecker.hasEnoughSpace(StorageLocation.SD, MB));
    }

    @Test
    public void downloadedFontSetIsFoundCheckedAndUnmasked() throws Exception {
        FontListWriter writer = new FontListWriter();
        writer.setGroupId("G1");
        writer.setGroupName("Mincho");
        // Each font is ten ASCII digits, long enough to see both a header byte (byte 0) and a byte
        // past the header (byte 8).
        for (String name : new String[] {"a.ttf", "b.ttf", "c.ttf"}) {
            FontFile font = new FontFile();
            font.setFontName(name);
            writer.addFont(font);
            AppUtils.writeBytes(ContentPaths.getFontsPath("G1") + "/" + name, "0123456789".getBytes());
        }
        // The FontValidator calls below take no group id, so they depend on the font info accepted
        // here.
        assertEquals(0, new FontInfoParser("G1").verifyFontInfo(writer.toXml()));

        assertTrue(FontValidator.allFontFilesExist());
        FontPaths paths = FontValidator.loadFontPaths(RuntimeEnvironment.getApplication());
        assertEquals("Mincho", paths.getName());
        // c.ttf was the third font added, so the order of addFont calls sets the order of the
        // paths.
        assertEquals(ContentPaths.getFontsPath("G1") + "/c.ttf", paths.getThirdPath());
        // Fonts that are not the licensed ones fail the checksum check.
        assertFalse(FontValidator.isFontSetValid());

        // The first eight bytes of each file are inverted, and inverted back.
        File first = new File(paths.getFirstPath());
        assertTrue(FontValidator.xorFontHeaders());
        // Byte 0 was the digit '0' and is now its bitwise complement.
        assertEquals((byte) ~'0', Files.readAllBytes(first.toPath())[0]);
        // Byte 8 lies past the eight-byte header, so it keeps its value '8'.
        assertEquals('8', Files.readAllBytes(first.toPath())[8]);
        // A second call inverts the same bytes again, and inverting twice gives back the original
        // file.
        assertTrue(FontValidator.xorFontHeaders());
        assertEquals("0123456789", new String(Files.readAllBytes(first.toPath())));

        new File(paths.getSecondPath()).delete();
        assertFalse(FontValidator.allFontFilesExist());
        // The check reports success and removes the whole group directory, as the next assertion
        // confirms.
        assertTrue(FontValidator.isFontDirectoryCleared());
        assertFalse(new File(ContentPaths.getFontsPath("G1")).exists());
    }
}
