/*
 * Tests parsing rules of the importer, both alone and through a full conversion: XML event
 * delivery, NCX and nav tables of contents, spine linear and spread properties, CSS @import
 * collection and white-space collapsing. The conversion cases write a TestEpub to a temporary file
 * and convert it with TestEpub.convert. They then read the tables and text that the importer
 * leaves under 0001 in the output folder.
 */
package jp.co.dalvozo.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.co.dalvozo.mccimportepub.CharacterFlags;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Elements come by local name, attributes keep their prefix, and a false answer stops the parse. */
	@Test
	public void parserReportsNodesUntilTheHandlerStops() throws Exception {
		// Each callback is recorded in call order, so the final list shows which method the parser
		// called for each node.
		List<String> seen = new ArrayList<>();
		// As the expected list shows, accept gets each start element with its attributes and
		// depth, canMerge each piece of text, and canSplit each end element.
		GlyphFilter handler = new GlyphFilter() {
			public void reset() {
			}

			public boolean canMerge(XmlNode node) {
				seen.add("text:" + node.getNodeValue());
				return true;
			}

			public boolean isEmpty() {
				return false;
			}

			public boolean canSplit(XmlNode node) {
				seen.add("/" + node.getNodeName());
				return true;
			}

			public boolean contains(XmlNode node) {
				return true;
			}

			public boolean accept(XmlNode node) {
				seen.add(node.getNodeName() + node.getAttrMap() + node.getNodeDepth());
				// Returning false for stop ends the parse: after is never reported, and neither
				// are the ends of stop and r.
				return !"stop".equals(node.getNodeName());
			}
		};
		// The entity, the CDATA section and the plain text around them arrive as separate text
		// pieces; the newline and space between r and title produce no text call.
		new XmlEventParser(handler).parse("<r xmlns:dc=\"d\" xmlns:epub=\"e\">\n <dc:title epub:type=\"t\">a &amp; b<![CDATA[<c>]]></dc:title>"
				+ "<stop/><after/></r>", "UTF-8");
		// Depth is 1 at the root. The xmlns declarations are not in the attribute map, so r shows
		// {} while title keeps its epub: prefix.
		assertEquals(Arrays.asList("r{}1", "title{epub:type=t}2", "text:a ", "text:&", "text: b", "text:<c>", "/title", "stop{}2"), seen);
	}

	/** An EPUB 2 book's NCX gives the table of contents in play order. */
	@Test
	public void ncxTableOfContents() throws Exception {
		// The spine names the NCX item through toc, which the replace inserts using the space
		// after spine in opf; with no nav item, the NCX is the only table of contents.
		TestEpub epub = TestEpub.sample().put(TestEpub.OPF, TestEpub.opf(
				"<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
						+ "<item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
						+ "<item id=\"c2\" href=\"text/c2.xhtml\" media-type=\"application/xhtml+xml\"/>",
				"<itemref idref=\"c1\"/><itemref idref=\"c2\"/>").replace("<spine ", "<spine toc=\"ncx\" "));
		// The navPoints are written in reverse order, so the rows asserted below show that
		// playOrder, not document order, decides their place.
		epub.put("OEBPS/toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
				+ "<navPoint id=\"b\" playOrder=\"2\"><navLabel><text>第二章</text></navLabel><content src=\"text/c2.xhtml\"/></navPoint>"
				+ "<navPoint id=\"a\" playOrder=\"1\"><navLabel><text>第一章</text></navLabel><content src=\"text/c1.xhtml#ch1\"/></navPoint>"
				+ "</navMap></ncx>");
		File out = tmp.newFolder();
		TestEpub.convert(epub.write(tmp.newFile()), out);
		// The table is decoded as UTF-16 and split into rows on CRLF. Row 2 is the first chapter,
		// keyed by path and fragment joined with an underscore; row 3 holds the second chapter's
		// label in its third column.
		String[] rows = TestEpub.table(new File(out, "0001/Info/link_m.tbl")).split("\r\n");
		assertEquals("OEBPS/text/c1.xhtml_ch1", rows[2].split("\t")[0]);
		assertEquals("第二章", rows[3].split("\t")[2]);
	}

	/** A non-linear spine item is set off by rules; a page spread against the reading direction shows pages in pairs. */
	@Test
	public void spineLinearAndSpread() throws Exception {
		// Both itemrefs get page-spread-right, although the spine is left-to-right, and c2 is also
		// marked linear no.
		TestEpub epub = TestEpub.sample().put(TestEpub.OPF, new String(TestEpub.sample().entries.get(TestEpub.OPF), StandardCharsets.UTF_8)
				.replace("<itemref idref=\"c1\"/><itemref idref=\"c2\"/>",
						"<itemref idref=\"c1\" properties=\"page-spread-right\"/><itemref idref=\"c2\" linear=\"no\" properties=\"page-spread-right\"/>"));
		File out = tmp.newFolder();
		TestEpub.convert(epub.write(tmp.newFile()), out);
		String text = new String(Files.readAllBytes(new File(out, "0001/Text/aText.dat").toPath()), StandardCharsets.UTF_16LE);
		// The mark that sets off non-linear content: a horizontal rule between line breaks.
		String rule = "<BR /><HR /><BR />";
		// The rule follows the page break before the second chapter's heading and also follows the
		// audio element that ends that chapter, so c2 is fenced on both sides. The text itself is
		// passed as the failure message.
		assertTrue(text, text.contains("<KP />\r\n" + rule + "<HSRT>第二章 終</HSRT>") && text.contains("</AUDIO><BR />\r\n" + rule));
		// The linear first chapter gets no rule before it.
		assertFalse(text.startsWith(rule));
		// row returns all columns of the setting's row; the second column holds its value.
		assertEquals("2", TestEpub.row(TestEpub.table(new File(out, "0001/Info/form_setting.tbl")), "bMihiraki")[1]);
	}

	/** Only leading @import rules count, and only for all media. */
	@Test
	public void cssImports() {
		// Trace: the charset rule is passed over, and a%20b is decoded to a space. x.css is
		// dropped for its screen media, bare c.css counts, and d.css counts because its media list
		// includes all. The commented import and z.css, which comes after the first ordinary rule,
		// are not collected.
		assertEquals(Arrays.asList("a b.css", "c.css", "d.css"), CssUtils.parseImports(
				"@charset \"UTF-8\";\n@import url(\"a%20b.css\");\n@import 'x.css' screen;\n@import c.css;@import url(d.css) print, all;"
						+ " /* @import url(y.css); */ p { } @import url(z.css);"));
	}

	/** A quote right after @import is kept as the target's start; a rule without ';' runs on to the next ';'. */
	@Test
	public void cssImportsWithoutSpaceOrSemicolon() {
		// The quote right after @import still starts the target a.css. The b.css rule has no
		// semicolon, so it runs on to the one after c.css, and neither b.css nor c.css is
		// collected.
		assertEquals(Arrays.asList("a.css"), CssUtils.parseImports("@import\"a.css\";\n@import url(b.css)\n@import url(c.css);"));
	}

	/** An EPUB 3 nav item may list other properties beside nav. */
	@Test
	public void navItemAmongSeveralProperties() throws Exception {
		TestEpub epub = TestEpub.sample();
		// The replace depends on the sample writing properties="nav" exactly; if the string
		// differs, the book stays unchanged and the test no longer covers several properties.
		epub.put(TestEpub.OPF, new String(epub.entries.get(TestEpub.OPF), StandardCharsets.UTF_8).replace("properties=\"nav\"", "properties=\"scripted nav\""));
		File out = tmp.newFolder();
		TestEpub.convert(epub.write(tmp.newFile()), out);
		assertEquals("第一章", TestEpub.row(TestEpub.table(new File(out, "0001/Info/link_m.tbl")), "OEBPS/text/c1.xhtml_ch1")[2]);
	}

	/** Runs of white space become one space; a trailing space waits for the next text. */
	@Test
	public void whiteSpaceCollapses() {
		// state carries across calls: a space left over at the end of one call is written at the
		// start of the next piece of text.
		FontEntry.ConvertState state = new FontEntry.ConvertState();
		CharacterFlags flags = new CharacterFlags();
		// The leading space of " a " is dropped at the start, and the trailing one is held in
		// state rather than written.
		assertEquals("a", XhtmlBookWriter.convertText(null, state, flags, " a "));
		// The held space comes out before b. The no-break space is not collapsed; it is written as
		// an SP element with nobreak, which the replace maps back to U+00A0 for the comparison.
		assertEquals(" b\u00a0", XhtmlBookWriter.convertText(null, state, flags, "b\u00a0").replace("<SP width=\"sp\" nobreak=\"true\" />", "\u00a0"));
		// With afterBreak set, the text counts as following a line break, so the leading space of
		// " c" is dropped.
		state.afterBreak = true;
		assertEquals("c", XhtmlBookWriter.convertText(null, state, flags, " c"));
	}
}
