package jp.co.telteno.android.comicsurfing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import app.book.font.BookIndexParser;

/**
 * Writes small BSF books by hand (unscrambled, no terminal list) into a folder: face.bin with the
 * viewer attribute, version and frame sizes, prog.bin for comic panels, and k/page files whose
 * sections are [int32 LE length][bytes].
 */
final class BsBook {
	static final int KOMA = 0x20, RSCRL = 0x100, BUNKO = 0x2000;

	final File dir;
	int major = 4, minor = 0, attr = KOMA, files = 1;
	int clipW = 240, clipH = 320;
	byte[] terminals;	// null = no terminal bit array
	int gpp;			// the data's GPP id (byte 29), matched against a terminal's
	String[] urls = {};	// prog.bin URL table (URL, tel and mail events)
	int[][] hotRects = {};	// prog.bin hot areas {x, y, w, h}, numbered from 1 in the steps
	byte[] sound;		// one sound section after each koma's images

	BsBook(File dir, int attr) {
		this.dir = dir;
		this.attr = attr;
		dir.mkdirs();
	}

	byte[] bunko;	// bunko section appended at 96 (its offset is the int at 36)

	String[] index = {};	// contents entries (ASCII titles), one per koma/page from 0

	/** face.bin: header, frame block at 64, terminal bits at 80, the contents table at the end. */
	BsBook face() throws IOException {
		int table = 96 + (bunko == null ? 0 : bunko.length);
		int size = table + 8 + index.length * 4;
		for (String t : index) {
			size += 8 + t.length();
		}
		Le b = new Le(size);
		if (bunko != null) {
			b.i32(36, 96);
			System.arraycopy(bunko, 0, b.buf, 96, bunko.length);
		}
		if (index.length > 0) {				// {page, koma, title length, view mode, title}
			b.i32(16, table).i16(table, index.length);
			int at = 8 + index.length * 4;
			for (int i = 0; i < index.length; i++) {
				b.i32(table + 4 + i * 4, at).i16(table + at, i).i16(table + at + 4, index[i].length());
				System.arraycopy(index[i].getBytes("US-ASCII"), 0, b.buf, table + at + 8, index[i].length());
				at += 8 + index[i].length();
			}
			b.i32(table + 4 + index.length * 4, at);
		}
		b.u8(4, major).u8(5, minor).i32(8, attr).i16(12, files).u8(29, gpp);
		b.i16(44, 64).i16(46, 16);
		b.i32(64, 1).i32(68, 1).i16(72, clipW).i16(74, clipH).i16(76, clipW).i16(78, clipH);
		if (terminals != null) {
			b.i16(48, 80).i16(50, terminals.length);
			System.arraycopy(terminals, 0, b.buf, 80, terminals.length);
		}
		return write("face.bin", b.buf);
	}

	/**
	 * prog.bin (version 4.0): koma table of 3-byte offsets at 22, each koma a 13-byte record,
	 * 16-byte steps and 4-byte balloon positions. steps[k][s] = {flag, balloonNo, event, param,
	 * sound[, hot area]}; trans[k] is koma k's transition effect (the last entry repeats).
	 */
	BsBook prog(int[] trans, int[][][] steps) throws IOException {
		int size = 22 + steps.length * 3;
		for (int[][] k : steps) {
			size += 13 + k.length * 16 + 4 * 4;
		}
		int hot = size;
		size += 4 * (hotRects.length + 1) + 8 * hotRects.length;
		int table = size;
		size += 4 * (urls.length + 1);
		for (String u : urls) {
			size += u.length();
		}
		Le b = new Le(size);
		b.i32(10, hot);
		for (int h = 0; h <= hotRects.length; h++) {
			int rect = hot + 4 * (hotRects.length + 1) + 8 * h;
			b.i32(hot + 4 * h, rect);
			if (h < hotRects.length) {
				b.i16(rect, hotRects[h][0]).i16(rect + 2, hotRects[h][1]).i16(rect + 4, hotRects[h][2]).i16(rect + 6, hotRects[h][3]);
			}
		}
		b.i32(2, table);
		int at = table + 4 * (urls.length + 1);
		for (int u = 0; u <= urls.length; u++) {
			b.i32(table + 4 * u, at);
			if (u < urls.length) {
				System.arraycopy(urls[u].getBytes("US-ASCII"), 0, b.buf, at, urls[u].length());
				at += urls[u].length();
			}
		}
		int off = 22 + steps.length * 3;
		for (int k = 0; k < steps.length; k++) {
			b.i24(22 + k * 3, off);
			int balloons = 0;
			for (int[] st : steps[k]) {
				balloons = Math.max(balloons, st[1]);
			}
			b.u8(off + 1, 0x20).u8(off + 4, 0x11).u8(off + 5, steps[k].length).u8(off + 6, balloons);
			int transNo = trans[Math.min(k, trans.length - 1)];
			b.u8(off + 7, transNo).u8(off + 8, 1);
			for (int s = 0; s < steps[k].length; s++) {
				int st = off + 13 + s * 16;
				int[] v = steps[k][s];
				b.u8(st + 4, v[0]).u8(st + 5, v[1]).u8(st + 10, v[2]).u8(st + 11, v[3]).u8(st + 8, v[4]);
				b.u8(st + 12, v.length > 5 ? v[5] : 0);
			}
			off += 13 + steps[k].length * 16 + 4 * 4;
		}
		return write("prog.bin", b.buf);
	}

	/** k0000.bin …: one 1x1 page image, then the balloon images. */
	BsBook komaFiles(int count, int balloons) throws IOException {
		for (int k = 0; k < count; k++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			section(out, png(clipW, clipH, new Color(40 * k % 255, 120, 200)));
			for (int n = 0; n < balloons; n++) {
				section(out, png(60, 30, Color.WHITE));
			}
			if (sound != null) {
				section(out, sound);
			}
			write(String.format("k%04d.bin", k), out.toByteArray());
		}
		return this;
	}

	/**
	 * page000.bin … (scroll pages, version 4.0): image header at 32 (event head, plane table),
	 * frames {x, y, w, h}, click events {x, y, w, h, id, param} and planes {x, y, w, h, image};
	 * each plane is one block whose image bytes follow the tables.
	 */
	BsBook scrollPage(int no, int[][] frames, int[][] clicks, int[][] planes, byte[][] images)
			throws IOException {
		int e = 64;									// event head
		int fr = 20, cl = fr + 4 + frames.length * 11, in = cl + 4 + clicks.length * 12;
		int pt = e + in + 4;						// plane table
		int pl = pt + 4 + planes.length * 4;		// plane records, 30 bytes each
		int img = pl + planes.length * 30;
		int size = img;
		for (byte[] b : images) {
			size += b.length;
		}
		Le b = new Le(size);
		b.i32(0, 32).u8(24, 0xff).u8(25, 0xff).u8(26, 0xff);
		b.i32(36, e - 4).i32(40, pt);
		b.i32(e + 8, fr).i32(e + 12, cl).i32(e + 16, in);
		b.i32(e + fr, frames.length);
		for (int i = 0; i < frames.length; i++) {
			int at = e + fr + 4 + i * 11;
			b.i16(at, frames[i][0]).i16(at + 2, frames[i][1]).i16(at + 4, frames[i][2]).i16(at + 6, frames[i][3]);
		}
		b.i32(e + cl, clicks.length);
		for (int i = 0; i < clicks.length; i++) {
			int at = e + cl + 4 + i * 12;
			b.i16(at, clicks[i][0]).i16(at + 2, clicks[i][1]).i16(at + 4, clicks[i][2]).i16(at + 6, clicks[i][3]);
			b.u8(at + 8, clicks[i][4]).u8(at + 9, clicks[i][5]);
		}
		b.i32(pt, planes.length);
		for (int i = 0; i < planes.length; i++) {
			int at = pl + i * 30;
			b.i32(pt + 4 + i * 4, at);
			b.i16(at + 4, planes[i][0]).i16(at + 6, planes[i][1]).i16(at + 8, planes[i][2]).i16(at + 10, planes[i][3]);
			b.i16(at + 12, planes[i][2]).i16(at + 14, planes[i][3]);
			byte[] data = images[planes[i][4]];
			b.i32(at + 22, img).i32(at + 26, img + data.length);
			System.arraycopy(data, 0, b.buf, img, data.length);
			img += data.length;
		}
		return write(String.format("page%03d.bin", no), b.buf);
	}

	/**
	 * Bunko (4.0, "42" layout, big-endian lengths): the face section holds one 240-wide glyph
	 * sheet with {@code glyphs} 16x16 characters and the illustration count; each page file is a
	 * header, one text balloon of the given character codes and one link per page whose code
	 * (10001 = illustration 1) is {@code link}; illustrations follow the pages as files.
	 */
	BsBook bunko(int pages, int glyphs, int[] text, int link, int illusts) throws IOException {
		return bunko(pages, glyphs, text, link, illusts, new int[pages]);
	}

	/** As above, with a page event number (byte 12 of the page) for each page. */
	BsBook bunko(int pages, int glyphs, int[] text, int link, int illusts, int[] events) throws IOException {
		byte[] sheet = png(240, 16, Color.BLACK);
		ByteArrayOutputStream t = new ByteArrayOutputStream();
		t.write(1);
		be16(t, sheet.length);
		t.write(sheet, 0, sheet.length);
		be16(t, glyphs * 4);
		for (int g = 0; g < glyphs; g++) {
			t.write(g * 16);
			t.write(0);
			t.write(16);
			t.write(16);
		}
		t.write(0);									// no page jump list
		Le s = new Le(24 + t.size());
		s.i32(0, 12).i32(4, 20).i32(16, illusts).i32(20, t.size());
		System.arraycopy(t.toByteArray(), 0, s.buf, 24, t.size());
		bunko = s.buf;
		files = pages;
		face();
		for (int p = 0; p < pages; p++) {
			ByteArrayOutputStream k = new ByteArrayOutputStream();
			k.write(new byte[] { 0, 0, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, (byte) events[p], 0, 0 }, 0, 15);
			be16(k, 0);								// no start image
			k.write(0);								// no background image
			k.write(1);								// one balloon at (10, 10)
			k.write(10);
			k.write(10);
			k.write(text.length);
			for (int c : text) {
				be16(k, c << 6 | 2);
			}
			k.write(1);								// one link box
			k.write(1);
			be16(k, 20);
			be16(k, 20);
			be16(k, 100);
			be16(k, 40);
			be16(k, link);
			k.write(0);								// no strings
			k.write(0);								// no page sounds
			write(String.format("k%04d.bin", p), k.toByteArray());
		}
		for (int i = 0; i < illusts; i++) {
			byte[] img = png(clipW, clipH, Color.ORANGE);
			ByteArrayOutputStream k = new ByteArrayOutputStream();
			be16(k, 0);
			be16(k, 0);
			be16(k, clipW);
			be16(k, clipH);
			k.write(1);
			k.write(0);
			k.write(0);
			be16(k, img.length);
			k.write(img, 0, img.length);
			write(String.format("k%04d.bin", pages + i), k.toByteArray());
		}
		return this;
	}

	/** A comic of {@code komas} one-step panels. */
	static BsBook komas(File dir, int komas) throws IOException {
		BsBook book = new BsBook(dir, KOMA);
		book.files = komas;
		int[][][] steps = new int[komas][][];
		for (int k = 0; k < komas; k++) {
			steps[k] = new int[][] { { 0, 0, 0, 0, 0 } };
		}
		return book.face().prog(new int[] { 0 }, steps).komaFiles(komas, 0);
	}

	/** A novel of {@code pages} text pages of four characters, without links or illustrations. */
	static File novel(File dir, int pages) throws IOException {
		return new BsBook(dir, BUNKO).bunko(pages, 4, new int[] { 0, 1, 2, 3 }, 0, 0).dir;
	}

	/** The shelf's index of a downloaded book (a free sheet when {@code sample}); the viewer keeps its marks there. */
	BsBook owned(String bookId, boolean sample) {
		int rc = new BookIndexParser(dir.getPath()).verifyIndex("<book><common><bookId>" + bookId
				+ "</bookId><bookTitle>Test</bookTitle></common><contents><userId>u1</userId><format>BSF</format>"
				+ "<freesheet>" + sample + "</freesheet></contents></book>");
		if (rc != 0) {
			throw new IllegalStateException("index not written: " + rc);
		}
		return this;
	}

	static void be16(ByteArrayOutputStream out, int v) {
		out.write(v >> 8 & 0xff);
		out.write(v & 0xff);
	}

	BsBook write(String name, byte[] data) throws IOException {
		Files.write(new File(dir, name).toPath(), data);
		return this;
	}

	static void section(ByteArrayOutputStream out, byte[] data) {
		out.write(data.length & 0xff);
		out.write(data.length >> 8 & 0xff);
		out.write(data.length >> 16 & 0xff);
		out.write(data.length >>> 24);
		out.write(data, 0, data.length);
	}

	static byte[] png(int w, int h, Color color) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Little-endian writer. */
	static final class Le {
		final byte[] buf;

		Le(int size) {
			buf = new byte[size];
		}

		Le u8(int at, int v) {
			buf[at] = (byte) v;
			return this;
		}

		Le i16(int at, int v) {
			return u8(at, v).u8(at + 1, v >> 8);
		}

		Le i24(int at, int v) {
			return i16(at, v).u8(at + 2, v >> 16);
		}

		Le i32(int at, int v) {
			return i24(at, v).u8(at + 3, v >>> 24);
		}
	}
}
