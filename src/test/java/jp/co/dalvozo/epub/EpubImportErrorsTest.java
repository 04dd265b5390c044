/*
 * Checks that the importer refuses broken books and reports the expected message. Each case starts
 * from the TestEpub sample and removes or replaces one entry. It then writes the book to a
 * temporary file and converts it into a temporary folder. assertFails expects the conversion to
 * throw, and compares the message with what ErrorMessageBuilder.describe builds from the expected
 * error code, detail code and info string.
 */
package jp.co.dalvozo.epub;

import static jp.co.dalvozo.epub.EPUBError.DETAIL_ERROR_CODE.*;
import static jp.co.dalvozo.epub.EPUBError.ERROR_CODE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each broken book stops the import with the message of its error codes. */
@RunWith(RobolectricTestRunner.class)
public class EpubImportErrorsTest {

	/**
	 * A fresh folder is made for each test and deleted after it; newFile and newFolder pick unique
	 * names, so several cases in one test don't collide.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * fail sits inside the try, but it throws AssertionError, which is an Error and not an
	 * Exception. The catch therefore does not swallow it, and a conversion that succeeds still
	 * fails the test.
	 */
	private void assertFails(TestEpub epub, EPUBError.ERROR_CODE code, EPUBError.DETAIL_ERROR_CODE detail, String info) throws Exception {
		File file = epub.write(tmp.newFile());
		try {
			TestEpub.convert(file, tmp.newFolder());
			fail("converted");
		} catch (Exception e) {
			// The message must match exactly, so the code, the detail and the info string all have
			// to agree.
			assertEquals(ErrorMessageBuilder.describe(code, detail, info), e.getMessage());
		}
	}

	/**
	 * The sample book with a package document built from the given manifest and spine; every other
	 * entry stays as in the sample.
	 */
	private static TestEpub withPackage(String manifest, String spine) {
		return TestEpub.sample().put(TestEpub.OPF, TestEpub.opf(manifest, spine));
	}

	/**
	 * A manifest item marked by properties nav, as an EPUB 3 navigation document must be; C1 below
	 * is the first chapter.
	 */
	private static final String NAV = "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>";
	private static final String C1 = "<item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>";

	@Test
	public void missingMimetypeContainerOrRootfile() throws Exception {
		TestEpub epub = TestEpub.sample();
		// entries is keyed by the path inside the zip, so removing a key leaves that file out of
		// the written book.
		epub.entries.remove("mimetype");
		assertFails(epub, EPUB_FILE_ERROR, FILE_READ_ERROR, "mimetype");
		// A mimetype entry that is present but names another type gives INVALID_MIMETYPE, with no
		// detail and no info.
		assertFails(TestEpub.sample().put("mimetype", "application/zip"), INVALID_MIMETYPE, NONE, null);
		epub = TestEpub.sample();
		epub.entries.remove("META-INF/container.xml");
		assertFails(epub, CONTAINER_FILE_ERROR, FILE_READ_ERROR, "META-INF/container.xml");
		// The only rootfile has a media type other than the package type, so the container has no
		// valid rootfile.
		assertFails(TestEpub.sample().put("META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"a.opf\" media-type=\"text/plain\"/>"
				+ "</rootfiles></container>"), CONTAINER_FILE_ERROR, MISSING_VALID_ROOTFILE_ELEMENT, "META-INF/container.xml");
	}

	@Test
	public void badPackage() throws Exception {
		TestEpub epub = TestEpub.sample();
		epub.entries.remove(TestEpub.OPF);
		assertFails(epub, OPF_FILE_ERROR, FILE_READ_ERROR, TestEpub.OPF);
		// The greedy .* is enough to remove the metadata element, because opf writes a single
		// metadata element on one line.
		assertFails(TestEpub.sample().put(TestEpub.OPF, TestEpub.opf(NAV + C1, "<itemref idref=\"c1\"/>").replaceAll("<metadata.*</metadata>", "")),
				OPF_FILE_ERROR, MISSING_METADATA_ELEMENT, TestEpub.OPF);
		// The manifest is empty, so the spine's c1 has no item to refer to.
		assertFails(withPackage("", "<itemref idref=\"c1\"/>"), OPF_FILE_ERROR, MISSING_MANIFEST_ITEM_ELEMENT, TestEpub.OPF);
		// The manifest has content but no item with the nav property.
		assertFails(withPackage(C1, "<itemref idref=\"c1\"/>"), OPF_FILE_ERROR, MISSING_MANIFEST_NAV_ITEM_ELEMENT, TestEpub.OPF);
		// The spine element is present with no itemref in it.
		assertFails(withPackage(NAV + C1, ""), OPF_FILE_ERROR, MISSING_SPINE_ITEMREF_ELEMENT, TestEpub.OPF);
	}

	/** A spine item that is not XHTML, even after its fallbacks, is not supported. */
	@Test
	public void unsupportedOrMissingContent() throws Exception {
		// The image sits in the spine with no fallback; for this error the info is the media type,
		// not the path.
		assertFails(withPackage(NAV + C1 + "<item id=\"img\" href=\"images/pic.png\" media-type=\"image/png\"/>",
				"<itemref idref=\"c1\"/><itemref idref=\"img\"/>"), OPF_FILE_ERROR, SPINE_UNSUPPORTED_MEDIA_TYPE, "image/png");
		TestEpub epub = TestEpub.sample();
		epub.entries.remove("OEBPS/nav.xhtml");
		assertFails(epub, TOC_FILE_ERROR, FILE_READ_ERROR, "OEBPS/nav.xhtml");
		epub = TestEpub.sample();
		epub.entries.remove("OEBPS/text/c2.xhtml");
		// A missing chapter file gives the general EPUB_FILE_ERROR, while a missing package or nav
		// file has its own code.
		assertFails(epub, EPUB_FILE_ERROR, FILE_READ_ERROR, "OEBPS/text/c2.xhtml");
	}

	@Test
	public void unreadableBookOrUnwritableFolder() throws Exception {
		File book = TestEpub.sample().write(tmp.newFile());
		File missing = new File(tmp.getRoot(), "missing.epub");
		// out is an ordinary file, so it cannot serve as the output folder; the expected info is
		// its path with a trailing slash.
		File file = tmp.newFile("out");
		String[] expected = {ErrorMessageBuilder.describe(INVALID_ARGUMENT, FILE_READ_ERROR, missing.getPath()),
				ErrorMessageBuilder.describe(INVALID_ARGUMENT, FILE_WRITE_ERROR, file.getPath() + "/")};
		// Each row is a book and an output folder, matched by index to expected: first a book path
		// that does not exist, then a valid book with a file given as the folder.
		File[][] cases = {{missing, tmp.newFolder()}, {book, file}};
		for (int i = 0; i < cases.length; i++) {
			try {
				TestEpub.convert(cases[i][0], cases[i][1]);
				fail("converted");
			} catch (Exception e) {
				assertEquals(expected[i], e.getMessage());
			}
		}
	}
}
