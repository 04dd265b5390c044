package jp.co.dalvozo.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import jp.co.dalvozo.mcbook.source.ResourceFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpubImporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static EpubData convert(File epub, File out) throws Exception {
		ImportOptions options = new ImportOptions();
		options.setEmbedFonts(true);
		options.setUseLegacyCss(true);
		EpubData data = new EpubData();
		data.setContentUri(epub.toURI());
		data.setConvRootDir(out.getPath());
		data.setBookNameDir(false);
		new EpubImporter(ResourceFactory.createSource(epub.getPath(), null), options).convert(data);
		return data;
	}

	static String table(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_16);
	}

	/** Returns the first row of a table whose first column is key. */
	static String[] row(String table, String key) {
		for (String line : table.split("\r\n")) {
			String[] cols = line.split("\t", -1);
			if (cols[0].equals(key)) {
				return cols;
			}
		}
		throw new AssertionError(key + " not in " + table);
	}

	/** The sample book becomes the viewer's book form: text, tables, images, fonts, notes and sound. */
	@Test
	public void sampleBookImportsIntoTheBookForm() throws Exception {
		File out = tmp.newFolder("out");
		EpubData data = convert(TestEpub.sample().write(tmp.newFile("book.epub")), out);

		assertTrue(data.isConverted());
		String text = new String(Files.readAllBytes(new File(out, "0001/Text/aText.dat").toPath()), StandardCharsets.UTF_16LE);
		assertTrue(text, text.contains("吾輩は<RUBY>猫<RT>ねこ</RT></RUBY>である。"));
		assertTrue(text, text.contains("<FONT no=\"2\">Hello <B>world</B>.</FONT>"));
		assertTrue(text, text.contains("<IMG src=\"000001.dat\" width=\"3\" height=\"2\" alt=\"pic\" />"));
		assertTrue(text, text.contains("<A href=\"OEBPS/text/c2.xhtml_end\">next</A>"));
		assertEquals("テスト本\t0001", table(new File(out, "contents.tbl")).split("\r\n")[2]);

		// The table of contents points at the headings' text.
		String[] ch1 = row(table(new File(out, "0001/Info/link_m.tbl")), "OEBPS/text/c1.xhtml_ch1");
		assertEquals("第一章", ch1[2]);
		assertTrue(text.substring(Integer.parseInt(ch1[1]) / 2).startsWith("<FS size=\"1\">第一章</FS>"));
		String[] ch2 = row(table(new File(out, "0001/Info/link_m.tbl")), "OEBPS/text/c2.xhtml");
		assertTrue(text.substring(0, Integer.parseInt(ch2[1]) / 2).endsWith("<KP />\r\n<HSRT>第二章 終</HSRT>\r\n"));

		// The footnote is copied after the body, and its link names its label.
		String[] note = row(table(new File(out, "0001/Info/note.tbl")), "OEBPS/text/c1.xhtml_n1");
		String noteText = text.substring(Integer.parseInt(note[1]) / 2, Integer.parseInt(note[2]) / 2);
		assertTrue(noteText, noteText.startsWith("<NOTE name=\"n1\"") && noteText.contains("注の本文"));
		assertTrue(text.contains("<A href=\"OEBPS/text/c1.xhtml_n1\" type=\"noteref\">*1</A>"));
		String[] sections = table(new File(out, "0001/Info/section.tbl")).split("\r\n");
		assertEquals("注釈", sections[3].split("\t")[0]);

		assertEquals("000001.dat\tOEBPS/images/pic.png\t96\t3\t2", table(new File(out, "0001/Image/image.tbl")).split("\r\n")[2]);
		assertTrue(new File(out, "0001/Image/000001.dat").length() > 0);
		assertTrue(text, text.contains("<AUDIO src=\"000001.dat\" controls=\"controls\">音声</AUDIO>"));
		assertEquals("000001.dat\tOEBPS/audio/c1.mp3", table(new File(out, "0001/Audio/audio.tbl")).split("\r\n")[2]);
		String fonts = table(new File(out, "Fonts/font.tbl"));
		assertEquals("TestFont Regular\tfont0002.dat\t\t\t\t11\t2", row(fonts, "TestFont Regular")[0] + "\t" + String.join("\t",
				java.util.Arrays.copyOfRange(row(fonts, "TestFont Regular"), 1, 7)));
		assertEquals("2", row(fonts, "リュウミン B")[5]);

		// The media overlay gives each paragraph's span of text its clip of the audio.
		String[] sync = table(new File(out, "0001/Sound/sync.dat")).split("\r\n");
		String[] p1 = sync[2].split("\t");
		assertEquals("000001.dat", p1[3]);
		assertEquals("0", p1[4]);
		assertEquals("2500", p1[5]);
		assertTrue(text.substring(Integer.parseInt(p1[1]) / 2, Integer.parseInt(p1[2]) / 2).contains("吾輩は"));
		assertTrue(new File(out, "0001/Sound/000001.dat").exists());
	}
}
