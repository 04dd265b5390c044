/*
 * Drives the native viewer bridge from DifViewerManager.getV2Instance over page-image book folders
 * built with TestBook. All the tests share one viewer instance. Each open goes through
 * TestBook.open, which closes any earlier book first, so no test depends on what was open before
 * it. Pages are named by offset strings: the top page's meta gives its offset and a next link, and
 * a fetch by offset fills a caller's buffer and returns the neighbour links in its meta. Failures
 * come back as nonzero codes, which the viewer's predicates classify.
 */
package jp.co.seldevex.typesetting.bridgedifference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.db.util.AppUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifChapterInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPage;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine bridge on a book folder: opening, the licence checks, pages and their errors. It runs
 * in the Robolectric sandbox like the viewer tests, since the JVM binds libdfepub to one class
 * loader.
 */
@RunWith(RobolectricTestRunner.class)
public class DfepubDifViewerV2Test {

    /**
     * Each test's book folders are created here and removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void authenticationAndProtectedBooksAreRefused() throws Exception {
        IDifViewer viewer = DifViewerManager.getV2Instance();
        // Mutual authentication is expected to fail in this environment.
        assertNotEquals(0, viewer.mutualAuthentication());
        File book = TestBook.make(tmp.newFolder("locked"), new int[] {20, 30});
        // An encryption.xml file marks the book as protected, so the open is refused.
        TestBook.write(book, "encryption.xml", "<encryption/>");
        assertNotEquals(0, TestBook.open(book));
        // With the open refused, no book is open and the page count call fails.
        assertNotEquals(0, viewer.getTotalPageCount(new IntEx()));
    }

    @Test
    public void opensABookAndServesItsPages() throws Exception {
        // Three pages, 20x30, 40x60 and 20x30, written as 001.png to 003.png.
        File book = TestBook.make(tmp.newFolder("book"), new int[] {20, 30}, new int[] {40, 60}, new int[] {20, 30});
        // Two chapters, each line a page number and a title separated by a tab: page 1 Opening and
        // page 3 End.
        TestBook.write(book, "toc.txt", "1\tOpening\n3\tEnd\n");
        IDifViewer viewer = DifViewerManager.getV2Instance();
        // Closes any book an earlier test left open on the shared viewer, so isOpenBook starts
        // from the no-book case.
        viewer.closeBook();
        // isOpenBook answers whether a book can be opened: 1 with none open, 0 while one is.
        ByteEx launchable = new ByteEx();
        assertEquals(0, viewer.isOpenBook(launchable));
        assertEquals(1, launchable.get());
        assertEquals(0, TestBook.open(book));
        assertEquals(0, viewer.isOpenBook(launchable));
        assertEquals(0, launchable.get());
        IntEx count = new IntEx();
        assertEquals(0, viewer.getTotalPageCount(count));
        assertEquals(3, count.get());

        DifPageMeta first = new DifPageMeta();
        // The top page's meta holds one DifPage, whose offset converts back to the page number
        // "1".
        assertEquals(0, AppUtils.fetchTopPage(first, new IntEx()));
        DifPage firstPage = (DifPage) first.getPageList().get(0);
        StringEx pageNo = new StringEx();
        assertEquals(0, AppUtils.convertOffsetToPage(firstPage.getOffset(), pageNo));
        assertEquals("1", pageNo.get());

        // Named page: the 10 MB buffer is filled with the page file, its meta links the neighbours.
        ByteArrayEx data = new ByteArrayEx();
        IntEx size = new IntEx();
        DifPageMeta meta = new DifPageMeta();
        // Fetches by firstPage's next link, which names page 2.
        assertEquals(0, AppUtils.fetchAbsolutePage((byte) 0, firstPage.getNext(), data, size, meta, new IntEx()));
        byte[] file = Files.readAllBytes(new File(book, "002.png").toPath());
        // The reported size equals the length of 002.png on disk, and the first size bytes of the
        // buffer are that file. Bytes past size are not compared.
        assertEquals(file.length, size.get());
        byte[] read = new byte[size.get()];
        System.arraycopy(data.get(), 0, read, 0, read.length);
        assertArrayEquals(file, read);
        DifPage second = (DifPage) meta.getPageList().get(0);
        assertEquals(firstPage.getOffset(), second.getPrev());
        // Page 2 lies in the chapter that starts at page 1, so it carries the title Opening.
        assertEquals("Opening", second.getTitle());

        List<DifChapterInfo> chapters = new ArrayList<>();
        assertEquals(0, viewer.getChapterList(chapters, new IntEx()));
        assertEquals(2, chapters.size());
        DifPageMeta last = new DifPageMeta();
        assertEquals(0, AppUtils.fetchTailPage(last, new IntEx()));
        // The second chapter starts at page 3, the last page, so its offset equals the tail page's
        // offset.
        assertEquals(chapters.get(1).getOffset(), ((DifPage) last.getPageList().get(0)).getOffset());
    }

    @Test
    public void missingPagesAndNewerBooksGiveTheirCodes() throws Exception {
        // A one-page book whose book.xml gives version 9.0.
        File book = TestBook.make(tmp.newFolder("new"), new int[] {20, 30});
        TestBook.write(book, "book.xml", "<bookMeta><body><title>T</title><version><major>9</major>"
                + "<minor>0</minor></version></body></bookMeta>");
        assertEquals(0, TestBook.open(book));
        IDifViewer viewer = DifViewerManager.getV2Instance();
        // An offset this one-page book does not have. Both the viewer's not-found check and the
        // AppUtils check accept the returned code.
        int code = AppUtils.fetchAbsolutePage((byte) 0, "00000009", new ByteArrayEx(), new IntEx(),
                new DifPageMeta(), new IntEx());
        assertTrue(viewer.isPageNoFound(code));
        assertTrue(AppUtils.isPageNotFound(code));
        // Measured against the book's version 9.0, the check gives 1.0.0 a nonzero code and 9.1 a
        // 0.
        assertEquals(1075344900, viewer.isLaunchableVersion("1.0.0"));
        assertEquals(0, viewer.isLaunchableVersion("9.1"));
        DifBookMeta meta = new DifBookMeta();
        // The title in the meta comes from the book.xml written above.
        assertEquals(0, AppUtils.fetchBookMeta(meta, new IntEx()));
        assertEquals("T", meta.getTitle());
    }

    @Test
    public void aTooSmallPageBufferIsReportedNotSuccess() throws Exception {
        File book = TestBook.make(tmp.newFolder("small"), new int[] {20, 30});
        assertEquals(0, TestBook.open(book));
        IDifViewer viewer = DifViewerManager.getV2Instance();
        IntEx size = new IntEx();
        IntEx metaSize = new IntEx();
        // With a null buffer and meta, the call still returns 0 and sets size to the top page's
        // byte length.
        assertEquals(0, viewer.getTopPage(null, size, null, metaSize));
        // A buffer one byte short of the page: the page is not read, whatever the metadata says.
        ByteArrayEx data = new ByteArrayEx();
        data.createByteArray(size.get() - 1);
        int code = viewer.getTopPage(data, size, new DifPageMeta(), metaSize);
        // The test checks that the code is classified as a buffer overflow, not merely that it is
        // nonzero.
        assertTrue(viewer.isPageBufferSizeOver(code));
    }
}
