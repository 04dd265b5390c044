package jp.co.dalvozo.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import jp.co.dalvozo.mcbook.source.ResourceFactory;
import jp.co.dalvozo.mcbook.source.ResourceSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontAndImageAnalysisTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ResourceSource book(String name, byte[] data) throws Exception {
		TestEpub epub = new TestEpub();
		epub.entries.put(name, data);
		return ResourceFactory.createSource(epub.write(tmp.newFile()).getPath(), null);
	}

	/** An OpenType (CFF) font gives its name records, decoded by platform and encoding. */
	@Test
	public void openTypeFontNamesAreRead() throws Exception {
		EpubBookWriter.FontFile font = new FontFileAnalyzer().analyze(book("f.otf", TestEpub.font("OTTO", "Mincho W3", "Bold")), "f.otf", 1);
		assertEquals(3, font.fileFormat);
		assertEquals("Mincho W3", font.nameTable.records.get(1).get(0).nameValue);
		assertEquals("Bold", font.nameTable.records.get(2).get(0).nameValue);
	}

	/** TrueType outlines and collections are refused, and so is a file that is no font. */
	@Test
	public void otherFontKindsAreRefused() throws Exception {
		String[][] cases = {{"\0\1\0\0", "Not supported fontfile kind. - [00 01 00 00]"},
				{"ttcf", "Not supported fontfile kind. - [74 74 63 66]"}, {"PK\3\4", "Invalid fontfile kind. - [50 4b 03 04]"}};
		for (String[] c : cases) {
			try {
				new FontFileAnalyzer().analyze(book("f.ttf", TestEpub.font(c[0], "A", "B")), "f.ttf", 1);
				fail(c[0]);
			} catch (Exception e) {
				assertEquals(c[1], e.getMessage());
			}
		}
	}

	/** A CSS family picks a built-in font by name; specific families win over the generic ones. */
	@Test
	public void familyNamesPickBuiltInFonts() {
		assertEquals(51, FontLoader.identifyFont("Ryumin Bold").fontNo);
		assertEquals(1, FontLoader.identifyFont("Ryumin").fontNo);
		assertEquals(5, FontLoader.identifyFont("Gothic MB101 Light").fontNo);
		assertEquals(6, FontLoader.identifyFont("sans-serif").fontNo);
		assertEquals(1, FontLoader.identifyFont("serif").fontNo);
		assertNull(FontLoader.identifyFont("Courier"));
	}

	/** Gothic MB101's demibold, written DeBold or DB, is the medium face, not the bold one. */
	@Test
	public void gothicMb101DemiboldIsMedium() {
		assertEquals(55, FontLoader.identifyFont("Gothic MB101 DeBold").fontNo);
		assertEquals(55, FontLoader.identifyFont("\u30b4\u30b7\u30c3\u30afMB101 DB").fontNo);
		assertEquals(58, FontLoader.identifyFont("Gothic MB101 Bold").fontNo);
		assertEquals(58, FontLoader.identifyFont("\u30b4\u30b7\u30c3\u30afMB101 B").fontNo);
	}

	/** Image headers give size and density: PNG pHYs in pixels per metre, JFIF in dots per inch, BMP little-endian. */
	@Test
	public void imageHeadersGiveSizeAndDensity() throws Exception {
		ImageData png = new ImageSizeReader().read("a", TestEpub.png(640, 480, 11811));
		assertEquals("640x480@299", png.getWidth() + "x" + png.getHeight() + "@" + png.getDpiX());
		byte[] jpeg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 1, 0, 72, 0, 72, 0, 0,
				(byte) 0xff, (byte) 0xc0, 0, 11, 8, 1, (byte) 0xe0, 2, (byte) 0x80, 3, 1, 0x22, 0, (byte) 0xff, (byte) 0xda};
		ImageData jpg = new ImageSizeReader().read("b", jpeg);
		assertEquals("640x480@72", jpg.getWidth() + "x" + jpg.getHeight() + "@" + jpg.getDpiX());
		byte[] bmp = new byte[54];
		bmp[0] = 'B';
		bmp[1] = 'M';
		bmp[18] = 3;
		bmp[22] = 2;
		bmp[38] = (byte) 0x13;
		bmp[39] = 0x0b;
		ImageData b = new ImageSizeReader().read("c", bmp);
		assertEquals("3x2@72", b.getWidth() + "x" + b.getHeight() + "@" + b.getDpiX());
		assertTrue(new ImageSizeReader().read("d", new byte[] {'G', 'I', 'F'}).getWidth() == 0);
	}
}
