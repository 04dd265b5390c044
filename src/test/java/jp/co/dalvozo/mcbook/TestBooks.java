package jp.co.dalvozo.mcbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Makes small extracted MCC books (the folder form the engine reads) for the tests. */
final class TestBooks {

	/** A book with one content "0001" holding the given body; idType/id bind it as bookInfo says. */
	static File make(File root, String version, String idType, String id, String body) throws IOException {
		root.mkdirs();
		write(new File(root, "versionInfo.txt"), version + "\t0");
		write(new File(root, "bookInfo.tbl"), "header\nheader\nTest Book\tてすと\tAuthor One\t\t\t\tPublisher\t\t\t\t\t"
				+ "aCover.dat\t\t" + idType + "\t" + id + "\n");
		write(new File(root, "contents.tbl"), "header\nheader\nChapter 1\t0001\n");
		write(new File(root, "0001/Text/body.txt"), body);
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
		sb.append("Read [the notes](1:#notes) or visit [our site](2:http://example.com/) today.\n");
		for (int i = 0; i < 40; i++) sb.append("Line ").append(i).append(" of the first chapter。\n");
		sb.append("# Second chapter\n{#notes}Notes begin here. Call [us](6:tel:0123).\n");
		return sb.toString();
	}
}
