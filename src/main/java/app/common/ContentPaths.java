package app.common;

import android.content.Context;
import app.db.util.AppUtils;
import app.db.util.StringUtils;

/**
 * コンテンツFILEの保存位置を定義しています。
 */
public class ContentPaths {
	private static Context context;

	/**
	 * コンテンツファイルパスの取得.
	 * @param storage ストレージ
	 * @param ebookId 書籍ID
	 * @param contentFileName コンテンツファイル名
	 * @return コンテンツファイルパス
	 */
	public static String getContentFilePath(StorageLocation storage, String ebookId, String contentFileName) {
		// For example, MAIN with "123" and "a.epub" gives <app data
		// dir>/TempEbook/DL/Content/123/a.epub.
		StringBuilder path = new StringBuilder();
		StringBuilder directory = new StringBuilder();

		// MAIN and SD are tested separately; any other storage value leaves the directory prefix
		// empty.
		if(storage == StorageLocation.MAIN) {
			directory.append(AppUtils.getAppDataDir());
		}
		if(storage == StorageLocation.SD) {
			// SD paths depend on setContext having been called first.
			directory.append(AppUtils.getExternalFilesDirPath(context));
		}
		directory.append("/TempEbook/DL/Content");

		// A null, empty or blank ebookId selects the shared #Samples directory.
		if(StringUtils.isBlank(ebookId)) {
			directory.append("/#Samples");
		} else {
			directory.append("/");
			directory.append(ebookId);
		}

		path.append(directory.toString()).append("/").append(contentFileName);
		return path.toString();
	}

	/**
	 * 電子図書館パスの取得.
	 * @return String 電子図書館パス
	 */
	public static String getLibraryPath() {
		StringBuilder libraryPath = new StringBuilder();
		// ユーザデバイスへのデータアプリデータ保存パス
		libraryPath.append(AppUtils.getAppDataDir());
		// 電子図書館パス
		libraryPath.append("/LibraryEbook");
		return libraryPath.toString();
	}
	/**
	 * ダウンロードフォントディレクトリの取得.
	 * @param storage ストレージ
	 * @return フォントディレクトリ
	 */
	public static String getFontDirectory(StorageLocation storage) {
		StringBuilder fontPath = new StringBuilder();
		// This follows the same storage rule as getContentFilePath, and fonts go under
		// /TempEbook/DL/Font with no per-book directory.
		if(storage==StorageLocation.MAIN) {
			// ユーザデバイスへのデータアプリデータ保存パス
			fontPath.append(AppUtils.getAppDataDir());
		}
		if(storage==StorageLocation.SD) {
			fontPath.append(AppUtils.getExternalFilesDirPath(context));
		}
		fontPath.append("/TempEbook/DL/Font");

		return fontPath.toString();
	}
	/**
	 * 本棚データの保存先を表すパス文字列を返す.
	 * <p>
	 * 以下の情報をもとに書籍の保存先ディレクトリへのパス文字列を生成して返します。
	 * </p>
	 * <ul>
	 *     <li>内部ストレージ or 外部ストレージ</li>
	 *     <li>書籍ID</li>
	 * </ul>
	 * <p>
	 * bookIdがnull/空文字の場合はサンプルコンテンツのパスが返ります。
	 * </p>
	 * @param storage ストレージ
	 * @param bookId 書籍ID
	 * @return 本棚
	 */
	public static String getBookShelfPath(StorageLocation storage, String bookId) {
		StringBuilder shelfPath = new StringBuilder();
		if(storage==StorageLocation.MAIN) {
			// 内部ストレージ
			// ユーザデバイスへのデータアプリデータ保存パス
			shelfPath.append(AppUtils.getAppDataDir());
		}
		if(storage==StorageLocation.SD) {
			// 外部ストレージ
			shelfPath.append(AppUtils.getExternalFilesDirPath(context));
		}
		// 本棚パス
		shelfPath.append("/ContentEbook/BookShelf");
		// A blank bookId maps to #Samples, as in getContentFilePath.
		if(StringUtils.isBlank(bookId)) {
			// サンプルコンテンツ
			shelfPath.append("/#Samples");
		} else {
			// 指定書籍
			shelfPath.append("/").append(bookId);
		}
		return shelfPath.toString();
	}

	/**
	 * 本棚データの保存先ファイルパスを返す.
	 * @param storage ストレージ
	 * @param bookId 書籍ID
	 * @param fileName ファイル名
	 * @return 本棚データ
	 */
	public static String getBookShelfFilePath(StorageLocation storage, String bookId, String fileName) {
		StringBuilder path = new StringBuilder();
		// The fileName is appended as given, so a null value becomes a literal "null" segment.
		path.append(getBookShelfPath(storage, bookId));
		path.append("/").append(fileName);
		return path.toString();
	}
	/**
	 * フォントパスの取得.
	 * @return String
	 */
	public static String getFontsPath(String fontDirectory) {
		// This path is always under the app data directory, whatever the storage location.
		StringBuilder path = new StringBuilder();
		// ユーザデバイスへのデータアプリデータ保存パス
		path.append(AppUtils.getAppDataDir());
		// フォントディレクトリ
		path.append("/FontsEbook/").append(fontDirectory);
		return path.toString();
	}

	/**
	 * 検索サムネイルパスの取得.
	 * @return 検索サムネイルパス
	 */
	public static String getSearchThumbnailPath() {
		// Unlike the other paths, this one ends with a slash, so callers append only a file name.
		StringBuilder searchThumbnailPath = new StringBuilder();
		// ユーザデバイスへのデータアプリデータ保存パス
		searchThumbnailPath.append(AppUtils.getAppDataDir());
		// サムネイルパス
		searchThumbnailPath.append("/TempEbook/DL/SearchThumbnail/");
		return searchThumbnailPath.toString();
	}
	public static void setContext(Context c) {
		context = c;
		// This call dereferences c, so a null context throws here, during setup.
		context.getPackageName();
	}

}
