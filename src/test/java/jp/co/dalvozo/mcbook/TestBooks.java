package jp.co.dalvozo.mcbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Makes small extracted MCC books for the tests, in the book form the EPUB import writes:
 * UTF-16 tables with two header lines, and 0001/Text/aText.dat (UTF-16LE) whose text pointers are
 * byte offsets.
 */
final class TestBooks {

	/**
	 * A book with one content "0001" holding the given body; idType/id bind it as bookInfo says.
	 * Each line of the body ends in a line break tag; a line "# title" is a heading listed in
	 * Info/link_m.tbl, and "{#label}" marks the place Info/link_h.tbl gives for the label. Book tags
	 * in the body (A, AUDIO, IMG, ...) are kept as they are.
	 */
	static File make(File root, String version, String idType, String id, String body) throws IOException {
		root.mkdirs();
		write(new File(root, "versionInfo.txt"), version);
		write(new File(root, "bookInfo.tbl"), "header\nheader\nTest Book\tてすと\tAuthor One\t\t\t\tPublisher\t\t\t\t\t"
				+ "aCover.dat\t\t" + idType + "\t" + id + "\n");
		write(new File(root, "contents.tbl"), "header\nheader\nChapter 1\t0001\n");
		StringBuilder text = new StringBuilder();
		StringBuilder toc = new StringBuilder("header\nheader\n");
		StringBuilder labels = new StringBuilder("header\nheader\n");
		String[] lines = body.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (line.startsWith("# ")) {
				line = line.substring(2);
				toc.append("toc").append(i).append('\t').append(text.length() * 2).append('\t').append(line).append('\n');
			}
			for (int at = line.indexOf("{#"); at >= 0; at = line.indexOf("{#")) {
				int end = line.indexOf('}', at);
				labels.append(line, at + 2, end).append('\t').append((text.length() + at) * 2).append("\t\n");
				line = line.substring(0, at) + line.substring(end + 1);
			}
			text.append(line);
			if (i < lines.length - 1) {
				text.append("<BR />\r\n");
			}
		}
		File content = new File(root, "0001/Text/aText.dat");
		content.getParentFile().mkdirs();
		java.nio.file.Files.write(content.toPath(), text.toString().getBytes(StandardCharsets.UTF_16LE));
		write(new File(root, "0001/Info/link_m.tbl"), toc.toString());
		write(new File(root, "0001/Info/link_h.tbl"), labels.toString());
		return root;
	}

	static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xFE });
			out.write(text.getBytes(StandardCharsets.UTF_16LE));
		}
	}

	/** A body long enough for several sheets on a small screen, with headings, links and a label. */
	static String body() {
		StringBuilder sb = new StringBuilder("# First chapter\n");
		sb.append("Read <A href=\"#notes\">the notes</A> or visit <A href=\"http://example.com/\">our site</A> today.\n");
		for (int i = 0; i < 40; i++) sb.append("Line ").append(i).append(" of the first chapter。\n");
		sb.append("# Second chapter\n{#notes}Notes begin here. Call <A href=\"tel:0123\">us</A>.\n");
		return sb.toString();
	}
}
