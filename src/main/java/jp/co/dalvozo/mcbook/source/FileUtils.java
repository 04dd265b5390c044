/*
 * File-system helpers for creating parent folders, zipping a file or folder tree, copying a file
 * and deleting a tree. zipFile opens the archive and addToZip walks the tree recursively, naming
 * each entry by its path relative to the root with forward slashes. copyFile reports failure as
 * false instead of throwing, while zipFile lets I/O errors propagate after closing the archive.
 */
package jp.co.dalvozo.mcbook.source;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	/**
	 * Creates every missing folder above dst; dst itself is not created, and a failed mkdirs goes
	 * unreported.
	 */
	public static void ensureParentDir(File dst) {
		File parent = dst.getParentFile();

		if (parent != null && parent.exists() == false) {
			parent.mkdirs();
		}
	}

	/**
	 * Writes root, a single file or a whole folder tree, into a new archive at dest, overwriting
	 * any file there. Example: root /a/b holding c/d.txt yields the entry c/d.txt; root /a/b.txt
	 * yields b.txt.
	 */
	public static void zipFile(String dest, String root) throws IOException {
		File dir = new File(dest).getParentFile();
		ZipOutputStream zos = null;

		if (dir != null && dir.exists() == false) {
			dir.mkdirs();
		}

		File[] files = new File[] { new File(root) };

		try {
			zos = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(dest), 8 * 1024));
			zos.setComment("B");
			addToZip(zos, files, root);
		} finally {
			if (zos != null) {
				zos.close();
			}
		}
	}

	/**
	 * basePath stays the same through the recursion so names stay relative to the top root;
	 * entries that no longer exist are skipped, and empty folders produce no entry.
	 */
	private static void addToZip(ZipOutputStream zos, File[] files,
			String basePath) throws IOException {
		for (File file : files) {
			if (file.exists() == false) {
				continue;
			}

			if (file.isDirectory()) {
				addToZip(zos, file.listFiles(), basePath);
			} else {
				ZipEntry entry;
				String path;
				InputStream stream = null;
				FileInputStream fis = null;

				try {
					// Backslashes become slashes in both paths so the prefix test works with
					// either separator and entry names use '/'.
					String base = new File(basePath).getPath().replace('\\', '/');
					path = file.getPath().replace('\\', '/');
					if (path.equals(base)) {
						path = file.getName();
					} else if (path.startsWith(base)) {
						path = path.substring(base.length());
					}
					// Strips the separator left after cutting the base, e.g. /c/d.txt becomes
					// c/d.txt.
					if (path.startsWith("/")) {
						path = path.substring(1, path.length());
					}

					entry = new ZipEntry(path);
					zos.putNextEntry(entry);

					fis = new FileInputStream(file);
					stream = new BufferedInputStream(fis, 8 * 1024);

					int c, len = 0;
					byte[] buf = new byte[8 * 1024];

					while ((c = stream.read(buf)) >= 0) {
						zos.write(buf, 0, c);
						zos.flush();
						len += c;
					}

					entry.setSize(len);
					entry.setCompressedSize(len);
					entry.setTime(file.lastModified());

					zos.closeEntry();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
						}
					}

					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Creates dst's folders, then copies src over dst in 1 MiB blocks; returns true once every
	 * byte is written, false if src is null or missing or a stream fails.
	 */
	public final static boolean copyFile(File src, File dst) {
		if (src != null && src.exists()) {
			File directory = dst.getParentFile();
			if (directory != null) {
				directory.mkdirs();
			}

			InputStream in = null;
			OutputStream out = null;

			try {
				in = new FileInputStream(src);
				out = new FileOutputStream(dst);

				byte[] data = new byte[1024 * 1024];
				int len = 0;

				while ((len = in.read(data)) != -1) {
					out.write(data, 0, len);
				}

				return true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}

				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return false;
	}

	/**
	 * Deletes children before their folder because a folder must be empty to be removed; a null
	 * listing is skipped and failed deletes are not reported.
	 */
	public final static void deleteRecursively(File f) {
		if (f != null && f.exists()) {
			if (f.isFile() == false) {
				File[] files = f.listFiles();

				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteRecursively(files[i]);
					}
				}
			}

			f.delete();
		}
	}
}
