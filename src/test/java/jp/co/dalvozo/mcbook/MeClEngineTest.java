/*
 * Checks MeClEngine against books that TestBooks builds in a temporary folder, reading layout,
 * links, search results or return codes back from the engine. Sheet numbers start at 1, and text
 * positions are byte offsets into the UTF-16LE text, so one character moves a position by 2.
 */
package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.dalvozo.mecl.AnchorInfo;
import jp.co.dalvozo.mecl.SheetCharInfo;
import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mecl.ViewerInfo;

/** The engine wrapper on books made here: opening, the checks it keeps, sheets, links and search. */
@RunWith(RobolectricTestRunner.class)
public class MeClEngineTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Asserts 0 from both open and initializeDoc, so a book that fails stops the test here; tests
	 * that expect a failing code call open directly instead.
	 */
	private MeClEngine open(File book, String key) {
		MeClEngine engine = new MeClEngine();
		assertEquals(0, engine.open(book.getPath(), 480, 400, 160, key));
		assertEquals(0, engine.initializeDoc());
		return engine;
	}

	@Test
	public void opensABookAndLaysItOutInSheets() throws Exception {
		// An empty idType and id make a book bound to no shop or user, which opens with a null
		// key.
		MeClEngine engine = open(TestBooks.make(tmp.newFolder("b"), "1.0.0", "", "", TestBooks.body()), null);
		ViewerInfo info = engine.getViewerInfo();
		assertEquals("Test Book", info.getBIContentName());
		assertEquals(1, info.getContentCount());
		assertEquals("0001", info.getContentDir(0));
		assertTrue(engine.getUserId() >= 0);
		int sheets = engine.getSheetCount();
		assertTrue(sheets > 2);

		SheetInfo first = engine.getSheetInfoBySheetNo(1);
		assertEquals(0, first.getTopTextNo());
		SheetCharInfo c = first.getCharInfo(0);
		assertEquals('F', c.charCode);
		SheetInfo second = engine.getSheetInfoBySheetNo(2);
		// A sheet starts just after the last character of the one before.
		assertEquals(first.getLastTextNo() + 2, second.getTopTextNo());
		assertEquals(2, engine.getSheetNoFromTextNo(second.getTopTextNo()));
		assertTrue(engine.getSheetInfoBySheetNo(sheets).isLastPage());
		// One past the last sheet gives null.
		assertNull(engine.getSheetInfoBySheetNo(sheets + 1));
		// Text positions are byte offsets into the book text.
		assertEquals("First", engine.getTextByTextPosition(0, 8, -1, false, false, false));

		// A larger character size gives more sheets.
		jp.co.dalvozo.mecl.Bookform form = engine.loadBookform();
		// A larger character size is handed back through updateBookform, which lays the book out
		// again, so the sheet count is read only after that call.
		form.setCharSizeH(200);
		engine.updateBookform(form);
		assertTrue(engine.getSheetCount() > sheets);
		engine.release();
		// Once released, the engine holds no layout and sheet lookups return null.
		assertNull(engine.getSheetInfoBySheetNo(1));
	}

	@Test
	public void keepsTheShopUserAndVersionChecks() throws Exception {
		File shop = TestBooks.make(tmp.newFolder("shop"), "1.0.0", "shop", "S100", "text");
		// A shop book opens only with its own id as the key; another key or an empty one gives 3.
		assertEquals(3, new MeClEngine().open(shop.getPath(), 480, 400, 160, "OTHER"));
		assertEquals(3, new MeClEngine().open(shop.getPath(), 480, 400, 160, ""));
		open(shop, "S100").release();

		File user = TestBooks.make(tmp.newFolder("user"), "1.0.0", "user", "U1", "text");
		// A book bound to a user opens without a key but reports a negative user id, unlike the
		// unbound book above.
		assertTrue(open(user, null).getUserId() < 0);

		File newer = TestBooks.make(tmp.newFolder("v9"), "9.0.0", "", "", "text");
		assertEquals(4, new MeClEngine().open(newer.getPath(), 480, 400, 160, null));
		assertEquals(2, new MeClEngine().open(tmp.newFolder("empty").getPath(), 480, 400, 160, null));
	}

	@Test
	public void decryptsOnlyWhatIsNotProtected() throws Exception {
		File book = TestBooks.make(tmp.newFolder("d"), "1.0.0", "", "", "text");
		MeClEngine engine = open(book, null);
		File plain = new File(book, "plain.bin");
		Files.write(plain.toPath(), new byte[] { 1, 2, 3 });
		File locked = new File(book, "locked.bin");
		// A file starting with the bytes MCRY counts as protected: no bytes come back and writing
		// it out fails, while other files come back unchanged.
		Files.write(locked.toPath(), "MCRYxxxx".getBytes("US-ASCII"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, engine.getDecryptedBytes(plain.getPath()));
		assertNull(engine.getDecryptedBytes(locked.getPath()));
		assertTrue(engine.writeDecryptedFile(locked.getPath(), new File(book, "out").getPath()) != 0);
	}

	@Test
	public void findsLinksLabelsAndText() throws Exception {
		MeClEngine engine = open(TestBooks.make(tmp.newFolder("l"), "1.0.0", "", "", TestBooks.body()), null);
		ViewerInfo info = engine.getViewerInfo();
		// The two "# " headings of TestBooks.body() become the two entries of link_m.tbl.
		assertEquals(2, info.getLinkCount("0001"));
		assertEquals("Second chapter", info.getLinkTitle("0001", 1));
		int second = info.getLinkPositions("0001")[1];
		// A position a few bytes inside the second heading still maps to that heading's title.
		assertEquals("Second chapter", info.getLinkTitleFromTextPos("0001", second + 3));
		// The label "{#notes}" sits on the line after the second heading, so its position is past
		// that heading's position.
		assertTrue(engine.getLinkPosFromLabel("notes") > second);

		// The first link sits on the second line of sheet 1.
		SheetInfo sheet = engine.getSheetInfoBySheetNo(1);
		int[] found = new int[2];
		int linkStart = engine.findText("the notes", -1, found, true, true, false);
		SheetCharInfo c = sheet.getCharInfoByTextNo(linkStart);
		// A point one pixel inside the box of the link text's first character hits the anchor.
		AnchorInfo anchor = engine.getAnchorInfo(1, c.posX + 1, c.posY + 1);
		assertEquals(1, anchor.getAttrType());
		assertEquals("#notes", anchor.getAttrText());
		// The point (1, 1) falls on no link.
		assertNull(engine.getAnchorInfo(1, 1, 1));

		int pos = engine.findText("Line 3 ", -1, found, true, true, false);
		assertEquals(pos, found[0]);
		assertEquals("Line 3 ", engine.getTextByTextPosition(pos, 0, 7, false, false, false));
		// The sentence range holds the word at pos and ends before the full stop.
		int[] range = engine.findSentenceRange(pos + 1, 0);
		assertNotNull(range);
		assertTrue(range[0] <= pos + 1 && range[1] >= pos + 1);
		assertEquals(0, engine.searchFullText("nothing like this", new int[4], new int[4], false));
		// "chapter" occurs 42 times in body(), in the two headings and the forty lines, yet 4 hits
		// come back, the length of the arrays passed.
		assertEquals(4, engine.searchFullText("chapter", new int[4], new int[4], false));
	}
}
