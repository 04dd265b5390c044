/*
 * Builds EPUB zip files for the tests and runs the importer on them. entries maps each zip path to
 * its bytes; sample and threeChapters fill it, and a test then puts, replaces or removes entries
 * before write streams them into a zip in map order. convert runs the importer on the written
 * file, and table, text and row read back what it produced. png and font build small binary files
 * from big-endian integers through ints and writeShorts, so the image and font readers get real
 * headers.
 */
package jp.co.dalvozo.epub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import jp.co.dalvozo.mcbook.source.ResourceFactory;

/**
 * Builds EPUB files for the tests: a sample book with two chapters, navigation, a stylesheet with
 * an embedded font, an image, a footnote and a media overlay, whose entries a test may replace or
 * drop before writing.
 */
public class TestEpub {

	/**
	 * Path of the package document; the container entry points to it, and the error tests expect
	 * it as the info of package errors.
	 */
	static final String OPF = "OEBPS/content.opf";

	/**
	 * LinkedHashMap keeps insertion order, so mimetype, put first by sample, is the first zip
	 * entry. Putting an existing key again replaces its bytes but keeps its place.
	 */
	final Map<String, byte[]> entries = new LinkedHashMap<>();

	public static TestEpub sample() {
		TestEpub e = new TestEpub();
		e.put("mimetype", "application/epub+zip");
		e.put("META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"" + OPF + "\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		// c1 names s1 as its media overlay, and the spine reads c1 then c2; the font and audio
		// items are in the manifest only.
		e.put(OPF, opf("<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
				+ "<item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\" media-overlay=\"s1\"/>"
				+ "<item id=\"c2\" href=\"text/c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"css\" href=\"style/book.css\" media-type=\"text/css\"/>"
				+ "<item id=\"img\" href=\"images/pic.png\" media-type=\"image/png\"/>"
				+ "<item id=\"font\" href=\"fonts/test.otf\" media-type=\"application/font-sfnt\"/>"
				+ "<item id=\"s1\" href=\"smil/c1.smil\" media-type=\"application/smil+xml\"/>"
				+ "<item id=\"a1\" href=\"audio/c1.mp3\" media-type=\"audio/mpeg\"/>",
				"<itemref idref=\"c1\"/><itemref idref=\"c2\"/>"));
		// The toc holds one link with a fragment and one label containing ruby; the landmarks list
		// marks c1 as the body matter.
		e.put("OEBPS/nav.xhtml", xhtml("目次", "<nav epub:type=\"toc\"><ol>"
				+ "<li><a href=\"text/c1.xhtml#ch1\">第一章</a></li>"
				+ "<li><a href=\"text/c2.xhtml\">第二章 <ruby>終<rt>お</rt></ruby></a></li></ol></nav>"
				+ "<nav epub:type=\"landmarks\"><ol><li><a epub:type=\"bodymatter\" href=\"text/c1.xhtml\">本文</a></li></ol></nav>"));
		// The font-face URL is relative to the stylesheet folder. h1 asks for a built-in family by
		// name, and .sans asks for the embedded font; each has a generic fallback.
		e.put("OEBPS/style/book.css", "@font-face { font-family: \"TestFont\"; src: url(\"../fonts/test.otf\"); }\n"
				+ "/* headings */ h1 { font-family: \"Ryumin Bold\", serif; }\n.sans { font-family: \"TestFont\", sans-serif; }\n");
		e.put("OEBPS/text/c1.xhtml", xhtml("c1", "<h1 id=\"ch1\">第一章</h1>\n"
				+ "<p id=\"p1\">吾輩は<ruby>猫<rt>ねこ</rt></ruby>である。<a epub:type=\"noteref\" href=\"#n1\">*1</a></p>\n"
				+ "<p id=\"p2\" class=\"sans\">Hello <b>world</b>.</p>\n"
				+ "<p><img src=\"../images/pic.png\" alt=\"pic\"/></p>\n"
				+ "<p><a href=\"c2.xhtml#end\">next</a></p>\n"
				+ "<aside epub:type=\"footnote\" id=\"n1\"><p>注の本文</p></aside>"));
		e.put("OEBPS/text/c2.xhtml", xhtml("c2", "<h2>第二章</h2><p id=\"end\">終わり</p><p><audio src=\"../audio/c1.mp3\" controls=\"\">音声</audio></p>"));
		// Binary entries go straight into entries, because put would encode its argument as UTF-8
		// text; 3780 pixels per metre is about 96 dots per inch.
		e.entries.put("OEBPS/images/pic.png", png(3, 2, 3780));
		e.entries.put("OEBPS/fonts/test.otf", font("OTTO", "TestFont", "Regular"));
		// The two clips give times in three forms: a clock value, seconds (2.5s) and milliseconds
		// (4500ms).
		e.put("OEBPS/smil/c1.smil", "<smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\"><body><seq>"
				+ "<par id=\"a\"><text src=\"../text/c1.xhtml#p1\"/><audio src=\"../audio/c1.mp3\" clipBegin=\"0:00:00.000\" clipEnd=\"0:00:02.500\"/></par>"
				+ "<par id=\"b\"><text src=\"../text/c1.xhtml#p2\"/><audio src=\"../audio/c1.mp3\" clipBegin=\"2.5s\" clipEnd=\"4500ms\"/></par>"
				+ "</seq></body></smil>");
		e.entries.put("OEBPS/audio/c1.mp3", new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
		return e;
	}

	/** The sample with a third chapter after the second, in the spine and the table of contents. */
	public static TestEpub threeChapters() {
		// The edits are string replacements, so each search string must match sample's markup
		// exactly; a change there makes a replace silently do nothing.
		TestEpub e = sample();
		e.put(OPF, new String(e.entries.get(OPF), StandardCharsets.UTF_8).replace("<itemref idref=\"c2\"/>",
				"<itemref idref=\"c2\"/><itemref idref=\"c3\"/>").replace("<item id=\"css\"",
				"<item id=\"c3\" href=\"text/c3.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"css\""));
		e.put("OEBPS/nav.xhtml", new String(e.entries.get("OEBPS/nav.xhtml"), StandardCharsets.UTF_8).replace("</ruby></a></li></ol>",
				"</ruby></a></li><li><a href=\"text/c3.xhtml\">第三章</a></li></ol>"));
		e.put("OEBPS/text/c3.xhtml", xhtml("c3", "<h2>第三章</h2><p>第三章の本文</p>"));
		return e;
	}

	/** Converts the book as the importer does for the viewer, into out. */
	public static EpubData convert(File epub, File out) throws Exception {
		ImportOptions options = new ImportOptions();
		options.setEmbedFonts(true);
		options.setUseLegacyCss(true);
		EpubData data = new EpubData();
		data.setContentUri(epub.toURI());
		data.setConvRootDir(out.getPath());
		data.setBookNameDir(false);
		// A missing book or an unusable output folder surfaces here as an exception, whose message
		// the error tests compare.
		new EpubImporter(ResourceFactory.createSource(epub.getPath(), null), options).convert(data);
		return data;
	}

	/** A table of the book form. */
	public static String table(File file) throws IOException {
		// StandardCharsets.UTF_16 chooses byte order from a leading byte order mark and reads
		// big-endian without one, whereas text below always reads little-endian.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_16);
	}

	/** The book text. */
	public static String text(File out) throws IOException {
		return new String(Files.readAllBytes(new File(out, "0001/Text/aText.dat").toPath()), StandardCharsets.UTF_16LE);
	}

	/** The first row of a table whose first column is key. */
	public static String[] row(String table, String key) {
		// Rows end in CRLF. The -1 limit keeps trailing empty columns, so column indexes stay
		// fixed when the last fields are empty.
		for (String line : table.split("\r\n")) {
			String[] cols = line.split("\t", -1);
			if (cols[0].equals(key)) {
				return cols;
			}
		}
		// An AssertionError rather than a null, so a missing key fails the test with the whole
		// table in the message.
		throw new AssertionError(key + " not in " + table);
	}

	/**
	 * Every package built here has the same metadata, version 3.0 and a left-to-right spine; only
	 * the manifest and the spine contents vary. Tests rely on the exact text "<spine " when they
	 * insert attributes.
	 */
	static String opf(String manifest, String spine) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"bookid\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>テスト本</dc:title><dc:creator>著者</dc:creator>"
				+ "<dc:publisher>出版社</dc:publisher><dc:language>ja</dc:language><dc:identifier id=\"bookid\">urn:uuid:1234</dc:identifier>"
				+ "<meta property=\"dcterms:modified\">2024-01-01T00:00:00Z</meta></metadata>"
				+ "<manifest>" + manifest + "</manifest><spine page-progression-direction=\"ltr\">" + spine + "</spine></package>";
	}

	/**
	 * Each page links ../style/book.css, a path that is right for pages stored one folder below
	 * OEBPS.
	 */
	static String xhtml(String title, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
				+ "<head><title>" + title + "</title><link rel=\"stylesheet\" type=\"text/css\" href=\"../style/book.css\"/></head>\n<body>\n"
				+ body + "\n</body></html>";
	}

	TestEpub put(String name, String text) {
		entries.put(name, text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/**
	 * Entries are written with ZipOutputStream's default compression, the mimetype entry included,
	 * in the map's order.
	 */
	public File write(File file) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(e.getKey()));
				zip.write(e.getValue());
				zip.closeEntry();
			}
		}
		return file;
	}

	/** A PNG header: IHDR with the size, pHYs with pixels per metre. */
	static byte[] png(int width, int height, int pixelsPerMetre) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
		// IHDR holds width and height as 4-byte big-endian values, then bit depth 8, colour type
		// 2, and compression, filter and interlace all 0.
		chunk(out, "IHDR", ints(new int[] {width, height}, 4, new byte[] {8, 2, 0, 0, 0}));
		// pHYs repeats the value for x and y, followed by unit 1, metres. Example: 11811 per metre
		// is 11811 × 0.0254 = 299.9994 dots per inch, which the image test expects as 299.
		chunk(out, "pHYs", ints(new int[] {pixelsPerMetre, pixelsPerMetre}, 4, new byte[] {1}));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/** An sfnt file with the given tag and one name table of two Windows Unicode records. */
	static byte[] font(String tag, String family, String subfamily) {
		// Names are stored as UTF-16BE, matching platform 3 with encoding 1 in the records below.
		byte[] f = family.getBytes(StandardCharsets.UTF_16BE);
		byte[] s = subfamily.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream name = new ByteArrayOutputStream();
		// Name table header: format 0, count 2, and string storage at 6 + 2 × 12 = 30, just past
		// the 6-byte header and the two 12-byte records.
		writeShorts(name, 0, 2, 6 + 2 * 12);
		// Each record is platform, encoding, language ID 0x409, name ID (1 for family, 2 for
		// subfamily), length and offset into storage; the subfamily bytes start right after the
		// family bytes.
		writeShorts(name, 3, 1, 0x409, 1, f.length, 0);
		writeShorts(name, 3, 1, 0x409, 2, s.length, f.length);
		name.write(f, 0, f.length);
		name.write(s, 0, s.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first 4 bytes are the sfnt version tag that the analyser checks, such as OTTO for
		// CFF outlines.
		out.write(tag.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
		// Offset table after the tag: one table, searchRange 16, entrySelector 0 and rangeShift 0.
		writeShorts(out, 1, 16, 0, 0);
		out.write("name".getBytes(StandardCharsets.ISO_8859_1), 0, 4);
		// Table record: checksum 0, offset 12 + 16 = 28 (the 12-byte offset table plus this
		// 16-byte record), then the name table's length.
		byte[] dir = ints(new int[] {0, 12 + 16, name.size()}, 4, new byte[0]);
		out.write(dir, 0, dir.length);
		out.write(name.toByteArray(), 0, name.size());
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		// head is 8 bytes, the length followed by the type. The CRC covers the type and the data
		// but not the length, hence the update starting at offset 4.
		byte[] head = ints(new int[] {data.length}, 4, type.getBytes(StandardCharsets.ISO_8859_1));
		out.write(head, 0, head.length);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(head, 4, 4);
		crc.update(data);
		// getValue returns the CRC as an unsigned value in a long; the int cast keeps its low 32
		// bits, which ints writes big-endian.
		byte[] c = ints(new int[] {(int) crc.getValue()}, 4, new byte[0]);
		out.write(c, 0, 4);
	}

	/**
	 * Writes each value as size bytes, most significant first, then appends tail. Example:
	 * ints({640}, 4, {}) gives 00 00 02 80.
	 */
	private static byte[] ints(int[] values, int size, byte[] tail) {
		byte[] b = new byte[values.length * size + tail.length];
		for (int i = 0; i < values.length; i++) {
			for (int k = 0; k < size; k++) {
				b[i * size + k] = (byte) (values[i] >>> (8 * (size - 1 - k)));
			}
		}
		System.arraycopy(tail, 0, b, values.length * size, tail.length);
		return b;
	}

	private static void writeShorts(ByteArrayOutputStream out, int... values) {
		for (int v : values) {
			// write(int) keeps only the low 8 bits, so the two calls write v as a big-endian
			// 16-bit value, and anything above 0xFFFF loses its high bits.
			out.write(v >>> 8);
			out.write(v);
		}
	}
}
