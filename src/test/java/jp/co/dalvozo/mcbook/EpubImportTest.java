package jp.co.dalvozo.mcbook;

import static jp.co.dalvozo.epub.TestEpub.row;
import static jp.co.dalvozo.epub.TestEpub.table;
import static jp.co.dalvozo.epub.TestEpub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.util.HashMap;
import jp.co.dalvozo.epub.TestEpub;
import jp.co.dalvozo.mcbook.source.ResourceFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpubImportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * As the viewer opens an EPUB book, the book becomes the viewer's book form: text, tables,
	 * images, fonts, notes and sound, and the cache is marked converted.
	 */
	@Test
	public void epubBookIsConvertedIntoTheBookForm() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File epub = TestEpub.sample().write(tmp.newFile("book.epubx"));
		File out = new File(tmp.newFolder("cache"), "book");
		ViewerOptions config = new ViewerOptions();
		config.useEpubEmbeddedFont = true;
		BookExtractTask task = new BookExtractTask(context, ResourceFactory.createSource(epub.getPath(), null), Uri.fromFile(epub),
				out, tmp.newFolder("tmp"), config, BookExtractTask.NOTIFY_PROGRESS_EPUB, result -> { });

		assertEquals(0, (int) task.doInBackground(""));
		assertEquals(2, CacheFiles.readCacheFlag(context, out));
		String text = text(out);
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
		assertEquals("TestFont Regular\tfont0002.dat\t\t\t\t11\t2", String.join("\t", row(fonts, "TestFont Regular")));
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

	/**
	 * Job 1 from the shelf: an EPUB book started by MCBookLauncher as the app starts an EPUBX book
	 * is imported by the viewer (BookExtractTask in EPUB mode) and opens on its first page, laid out
	 * from the imported book form; its note reference leads to the note the import wrote.
	 */
	@Test
	public void importedEpubOpensInTheViewer() throws Exception {
		File shelf = ViewerRun.shelf(tmp.getRoot(), "E1", "EPUBX");
		TestEpub.sample().write(new File(shelf, "E1.epubx"));
		ViewerRun run = ViewerRun.launch(shelf, "E1", new HashMap<>());
		MainActivity v = run.viewer;
		assertEquals("第一章吾輩は猫である。*1Hello world.", run.page());

		jp.co.dalvozo.mecl.SheetCharInfo ref = v.sheetView.getCurrentSheetInfo().getCharInfo(run.page().indexOf("*1"));
		// Bars still shown from opening go away with a first tap; the next one reaches the link.
		if (v.pageSelectorView.isShown()) {
			ViewerJobsTest.tap(run, v.sheetView, ref.posX + 2, ref.posY + 2);
		}
		ViewerJobsTest.tap(run, v.sheetView, ref.posX + 2, ref.posY + 2);
		run.settle(() -> run.page().startsWith("注の本文"));
	}
}
