package jp.co.dalvozo.mcbook;

import java.io.File;
import java.io.IOException;

/** Lets tests in the sheet packages make the same books. */
public final class TestBooksAccess {
	public static File make(File root) throws IOException {
		return TestBooks.make(root, "1.0.0", "", "", TestBooks.body());
	}

	public static File make(File root, String body) throws IOException {
		return TestBooks.make(root, "1.0.0", "", "", body);
	}
}
