package jp.co.telteno.android.comicsurfing;

import java.awt.Color;
import java.io.File;
import org.junit.Test;

public class MakeSampleBooks {
	@Test
	public void make() throws Exception {
		File root = new File(System.getProperty("books"));
		BsBook koma = new BsBook(new File(root, "koma"), BsBook.KOMA);
		koma.files = 2;
		koma.face().prog(0, new int[][][] {
				{ { 0, 0, 0, 0, 0 }, { 0, 1, 0, 0, 0 } },
				{ { 0, 0, 0, 0, 0 } } }).komaFiles(2, 1);
		BsBook scroll = new BsBook(new File(root, "scroll"), BsBook.RSCRL);
		scroll.files = 2;
		scroll.face();
		byte[][] images = { BsBook.png(240, 640, Color.CYAN), BsBook.png(100, 50, Color.WHITE) };
		for (int p = 0; p < 2; p++) {
			scroll.scrollPage(p, new int[][] { { 0, 0, 240, 320 }, { 0, 320, 240, 320 } },
					new int[][] { { 20, 20, 100, 50, 0, 1 } },
					new int[][] { { 0, 0, 240, 640, 0 }, { 20, 20, 100, 50, 1 } }, images);
		}
		new BsBook(new File(root, "bunko"), BsBook.BUNKO).bunko(2, 4, new int[] { 0, 1, 2, 3 }, 10001, 1);
	}
}
