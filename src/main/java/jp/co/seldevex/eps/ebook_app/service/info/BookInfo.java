package jp.co.seldevex.eps.ebook_app.service.info;

import android.content.Context;

import app.db.util.StringUtils;

import lombok.Getter;
import lombok.Setter;

/**
 * 書籍オープン要求.
 * The page viewer fills it and DownloadManager hands it to the book-open task, which reads the
 * paths, flags and keys back and records the paths it resolved.
 */
@Getter
@Setter
public class BookInfo {
	private String title;
	private String userId;
	private String deviceKey;
	private String fileName;
	private String viewerFormat;
	private String rentalFlag;
	private int purchaseStatus;
	private String bookId;
	private String workDir;
	private String thumbnailPath;
	private String contentHash;

	/**
	 * 作業フォルダ取得. The given work folder, or the app's cache folder when none was given.
	 */
	public String resolvePath(Context context) {
		if (!StringUtils.isBlank(workDir) || context == null) {
			return workDir;
		}
		return context.getCacheDir().getPath();
	}
}
