/*
 * Builds the output directory path for EPUB conversion and reads per-page PNG files from disk.
 * getEpubDirectory appends "epub/" to the task's conversion root. readPngBytes joins a directory,
 * a page id and ".png", and returns the file's bytes, or null if the file cannot be read.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;
import java.io.FileInputStream;
import java.io.IOException;
import jp.co.dalvozo.mcbook.source.ResourceSource;

public class EpubFiles
{
	public static String getEpubDirectory(EpubImporter importer)
	{
		EpubData task = importer.getTask();
		String convRootDir = task.getConvRootDir();

		String dir = null;

		// The slash is added only when it is missing, so a root of "out" and a root of "out/" both
		// give "out/epub/".
		if (convRootDir.endsWith("/") == false) {
			dir = CommonUtils.concat(convRootDir, "/");
		} else {
			dir = convRootDir;
		}

		// ROOT/epub/ ディレクトリ
		String destDir = CommonUtils.concat(dir, "epub/");

		return destDir;
	}

	public static byte[] readPngBytes(ResourceSource source, String containerPath, String pageId) {
		byte[] buf = null;

		String pngDirPath = (containerPath.endsWith("/") == false) ? CommonUtils.concat(containerPath, "/") : containerPath;

		String inputFilePath = CommonUtils.concat(pngDirPath, pageId);

		String pngPath = CommonUtils.concat(inputFilePath, ".png");

		FileInputStream in = null;
		try {
			in = new FileInputStream(pngPath);

			buf = FileUtils.readFully(in);

		} catch (IOException e) {

		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
		}

		return buf;
	}
}
