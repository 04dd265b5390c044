/*
 * Static helpers for the viewer: screen measurements, URL query building, reading launch extras
 * into ViewerOptions, choosing font numbers from ViewerInfo, and managing the stored data for each
 * content. The data helpers compare the stored revision, clear the cache and table rows, and
 * migrate legacy serialized files from app-private storage into the newer tables. Migration runs
 * through restoreUserData. It reads each legacy file, maps the stored text positions through the
 * engine in one batch, rewrites the rows for the content, and then deletes the file.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import app.common.PurchaseFlag;
import app.common.ReservedHolder;
import jp.co.dalvozo.mcbook.preferences.Bookmark;
import jp.co.dalvozo.mcbook.preferences.Content;
import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.preferences.Marker;
import jp.co.dalvozo.mcbook.preferences.TextSettings;
import jp.co.dalvozo.mcbook.provider.BookmarkDao;
import jp.co.dalvozo.mcbook.provider.CommonSettingsTable;
import jp.co.dalvozo.mcbook.provider.ContentSettingsTable;
import jp.co.dalvozo.mcbook.provider.ContentsTable;
import jp.co.dalvozo.mcbook.provider.MarkerTable;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mcbook.source.FileUtils;
import jp.co.dalvozo.mecl.ViewerInfo;
import jp.co.dalvozo.mecl.ViewerInfo.ViewerFontInfo;
import app.util.CommonUtils;

public class ViewerUtils {
	/**
	 * Throws NullPointerException when ViewerState holds no settings, because getClass() is called
	 * on the returned value.
	 */
	public static void checkReady(String path)
	{
		ReservedHolder settings = ViewerState.getInstance().getSettings();
		
		settings.getClass();
	}
	
	/**
	 * Same check as checkReady: it fails with NullPointerException if no settings are held.
	 */
	public static void checkReadyWithKey(String path, String key)
	{
		ReservedHolder settings = ViewerState.getInstance().getSettings();

		settings.getClass();
	}

	/**
	 * Returns the rounded horizontal physical DPI. If that value differs from densityDpi by more
	 * than 30 percent of densityDpi, densityDpi is returned instead.
	 */
	public static int getScreenDpi(Context context) {
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();

	    int screenDpi = Math.round(dm.xdpi);

	    // 画面解像度からDPIを計算し、端末から取得した値の開きが大きい場合、density値を取得する
	    float interval = Math.abs(dm.xdpi / dm.densityDpi - 1);
	    // Example: xdpi 400 with densityDpi 480 gives |0.833 - 1| = 0.167, so 400 is kept. xdpi
	    // 160 with densityDpi 480 gives 0.667, so 480 is returned.
	    if (interval > 0.3f) {
	        screenDpi = dm.densityDpi;
	    }

	    return screenDpi;
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
	 * the dimension does not exist, and the height then stays 0.
	 */
	public static int getStatusBarHeight(ContextThemeWrapper context)
	{
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = 0;
		
		if (id > 0) {
			height = context.getResources().getDimensionPixelSize(id);
		}
		
		return height;
	}

	/**
	 * Adds param=value to url, using & when url already contains a ? and ? otherwise; for example,
	 * a?x=1 becomes a?x=1&p=v. A null url yields an empty string, and param and value are appended
	 * as given.
	 */
	public static String appendQueryParam(String url, String param, String value)
	{
		StringBuilder buf = new StringBuilder();
		
		if (url != null) {
			buf.append(url);
			if (url.lastIndexOf('?') >= 0) {
				buf.append('&');
			} else {
				buf.append('?');
			}
			buf.append(param);
			buf.append('=');
			buf.append(value);
		}
		
		return buf.toString();
	}
	
	/**
	 * Deletes the content's whole cache subdirectory, as resolved by CacheFiles.
	 */
	static void clearCachedContent(Context context, String contentId) {
		FileUtils.deleteRecursively(CacheFiles.getCacheSubdir(context, contentId));
	}

	/**
	 * Removes the content row, both settings rows, and the content's bookmarks and highlights for
	 * userId. The bookmark step goes through BookmarkManager.syncBookmarks with true.
	 */
	static void clearContentData(Context context, String userId, String contentId) {
		ContentsTable.deleteContent(context, contentId);
		CommonSettingsTable.getInstance().deleteRow(context, contentId);
		ContentSettingsTable.getInstance().deleteRow(context, contentId);
		BookmarkManager.syncBookmarks(context, userId, contentId, true);
		HighlightStore.deleteAllHighlights(context, userId, contentId);
	}

	/**
	 * Prepares stored state in three ordered steps. Unless force is set, a default bookmark is
	 * inserted. The cache is cleared when contentVersion is empty or differs from the stored
	 * revision, or when waiting is true. All user data for the content is removed when
	 * limitReached is true.
	 */
	static void resetContentState(Context context, String userId, String contentId,
			String contentVersion, boolean waiting, boolean limitReached, boolean force) {
		if (!force) {
			BookmarkManager.insertDefaultBookmark(context, userId, contentId);
		}
		boolean needsClear = !isContentVersionCurrent(context, contentId, contentVersion) || waiting;
		if (needsClear) {
			clearCachedContent(context, contentId);
		}
		if (limitReached) {
			clearContentData(context, userId, contentId);
		}
	}

	/**
	 * Migrates legacy bookmarks from a serialized ArrayList of LinkInfo in the file named from
	 * legacyKey and _bkf. Each entry becomes a Bookmark stamped with the current time, and all old
	 * positions are converted in one engine call. The content's existing bookmarks are then
	 * deleted, the converted ones saved, and the file removed.
	 */
	private static void restoreBookmarks(Context context, MeClEngine engine,
			String legacyKey, String contentId, String userId) {
		String path = CommonUtils.concat(legacyKey, "_bkf");
		Object loaded = readSerializedObject(context, path);
		// A missing, unreadable or differently typed file returns here, so nothing changes and the
		// file stays in place.
		if (!(loaded instanceof ArrayList)) {
			return;
		}

		@SuppressWarnings("unchecked")
		ArrayList<LinkInfo> bookmarks = (ArrayList<LinkInfo>) loaded;
		int len = bookmarks.size();
		Bookmark[] converted = new Bookmark[len];

		// positions[i] holds the old position of converted[i]. The array returned by the engine is
		// read by the same index, so it must hold at least len values.
		int[] positions = new int[bookmarks.size()];
		int count = 0;
		for (LinkInfo info : bookmarks) {
			converted[count] = new Bookmark();
			copyLinkToBookmark(info, converted[count]);
			positions[count] = converted[count].getPosition();
			count++;
		}

		positions = engine.getV2TextPositionArray(positions);
		// Existing bookmarks are cleared only after the conversion has run, just before the new
		// ones are written.
		BookmarkDao.deleteBookmarks(context, contentId, false);
		for (int i = 0; i < len; i++) {
			converted[i].setPosition(positions[i]);
			BookmarkDao.saveBookmark(context, contentId, userId, converted[i]);
		}
		// The file is deleted last through getFilesDir(), the directory openFileInput reads from,
		// so an exception in any earlier step leaves the file in place.
		new File(context.getFilesDir(), path).delete();
	}

	/**
	 * Loads the stored Content for filePath or starts a new one, and copies fields from info when
	 * info is not null. The revision is set to version before saving in every case, so a null info
	 * still records the version.
	 */
	static void saveContentInfo(Context context, ViewerInfo info,
			String filePath, String version) {
		Content content = ContentsTable.loadContent(context, filePath);
		if (content == null) {
			content = new Content();
		}
		if (info != null) {
			ViewerSettingMapper.fillContentInfo(info, content);
		}
		content.setRevision(version);
		ContentsTable.saveContent(context, filePath, content);
	}

	/**
	 * Copies launch extras into cfg. Missing string extras become null, and missing flags and
	 * numbers take the defaults given here: for example, true for CLEAR_CACHE_ON_FINISH, 100 for
	 * LIMIT_OF_MARKER, -1 for LIMIT_OF_MARKER_LENGTH and 140 for limitOfCommentLength.
	 */
	static void readLaunchParams(Intent intent, ViewerOptions cfg) {
		cfg.contentPath = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.CONTENT_PATH");
		cfg.contentId = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.CONTENT_ID");
		cfg.contentVersion = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.CONTENT_VERSION");
		cfg.shopId = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.SHOP_ID");
		cfg.clearCacheFlg = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.CLEAR_CACHE", false);
		cfg.clearCacheOnFinishFlg = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.CLEAR_CACHE_ON_FINISH", true);
		cfg.clearPreferenceFlg = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.CLEAR_USER_DATA", false);
		cfg.clearPreferenceOnFinishFlg = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.CLEAR_USER_DATA_ON_FINISH", false);
		// The READ_FROM_TOP extra is stored in continueFlg and defaults to true.
		cfg.continueFlg = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.READ_FROM_TOP", true);
		cfg.syncButtonHiddenFlg = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.NO_SYNC", false);
		cfg.limitOfMarker = intent.getIntExtra("jp.co.dalvozo.mcbook.intent.extra.LIMIT_OF_MARKER", 100);
		cfg.limitOfMarkerLength = intent.getIntExtra("jp.co.dalvozo.mcbook.intent.extra.LIMIT_OF_MARKER_LENGTH", -1);
		cfg.limitOfCommentLength = intent.getIntExtra("jp.co.dalvozo.mcbook.intent.extra.limitOfCommentLength", 140);
		cfg.sendUsageHistory = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.sendUsageHistory", false);
		cfg.autoSync = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.autoSync", false);
		cfg.readAloud = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.readAloud", false);
		cfg.bookId = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.bookId");
		cfg.continuationId = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.continuationId");
		cfg.deviceId = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.deviceId");
		cfg.deviceType = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.deviceType");
		cfg.appPassword = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.appPassword");
		cfg.appId = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.appId");
		// Without this extra, freeSheet takes the value of PurchaseFlag.PURCHASE.
		cfg.freeSheet = intent.getIntExtra("jp.co.dalvozo.mcbook.intent.extra.freeSheet", PurchaseFlag.PURCHASE.getValue());
		cfg.previewMode = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.previewMode");
		cfg.storeInductionUrl = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.storeInductionUrl");
		cfg.settingUserId = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.settingUserId");
		cfg.userAgent = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.userAgent");
		cfg.title = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.TITLE");
		cfg.author = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.AUTHOR");
		cfg.publisher = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.PUBLISHER");
		cfg.viewerTitle = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.VIEWER_TITLE");
	}

	/**
	 * Both dates are set to the time of conversion, because only the position and title are taken
	 * from LinkInfo.
	 */
	private static void copyLinkToBookmark(LinkInfo info, Bookmark target) {
		target.setPosition(info.position);
		target.setLabel(info.title);
		target.setUpdateDate(new Date());
		target.setRegistrationDate(new Date());
	}

	/**
	 * Maps the legacy reading settings onto the newer settings object; the instruction flag is on
	 * only when getInstant() is exactly 1.
	 */
	private static void copyReadingSettings(ViewerSettings legacy, jp.co.dalvozo.mcbook.preferences.ViewerSettings settings) {
		settings.setBrightness(legacy.getBrightness());
		settings.setSensorEnabled(legacy.isSensor());
		settings.setOrientation(legacy.getOrientation());
		settings.setInstructionEnabled(legacy.getInstant() == 1);
		settings.setTapAreas(legacy.getVerticalTap(), legacy.getHorizontalTap());
	}

	/**
	 * Copies the legacy text layout fields one to one; negative mode is on only when getNegative()
	 * returns 1.
	 */
	private static void copyDisplaySettings(ViewerSettings legacy, TextSettings settings) {
		settings.setFontSize(legacy.getSize());
		settings.setLineFeed(legacy.getLine());
		settings.setCharFeed(legacy.getCharacter());
		settings.setKanjiFont(legacy.getKanji());
		settings.setKanaFont(legacy.getKana());
		settings.setTextColor(legacy.getColor());
		settings.setDirection(legacy.getDirection());
		settings.setRuby(legacy.getRuby());
		settings.setAutoColumn(legacy.getAutocolumn());
		settings.setBackground(legacy.getBackground());
		settings.setNega(legacy.getNegative() == 1);
		settings.setPageEffect(legacy.getEffect());
		settings.setWebSearch(legacy.getWeb());
	}

	/**
	 * Keeps the marker's own date as the registration date but stamps the update date with the
	 * current time.
	 */
	private static void copyMarkerToHighlighter(Marker source, Highlighter target) {
		target.setStartPosition(source.start);
		target.setEndPosition(source.end);
		target.setColor(source.color);
		target.setText(source.text);
		target.setUpdateDate(new Date());
		target.setRegistrationDate(source.date);
	}

	/**
	 * Picks the kanji and kana font numbers from the fonts in info, then writes both back into
	 * params.
	 */
	public static void resolveFontNumbers(ViewerInfo info, SheetParams params) {
		int total = info.getFontCount();
		int kanjiNo = 0;
		int kanaNo = 0;
		for (int i = 0; i < total; i++) {
			ViewerFontInfo font = info.getFontInfo(i);
			// A type 0 font number is taken while kanjiNo is still 0, and is replaced by any font
			// matching the requested kanji font. A type 1 font is used only on an exact match, so
			// kanaNo stays 0 if the requested kana font is absent.
			if (font.getFontType() == 0) {
				if (font.getFontNo() == params.getKanjiFont() || kanjiNo == 0) {
					kanjiNo = font.getFontNo();
				}
			} else if (font.getFontType() == 1 && font.getFontNo() == params.getKanaFont()) {
				kanaNo = font.getFontNo();
			}
		}

		// A non-null label switches the kanji choice to the first type 0 font with that label, and
		// kana follows only when kana and kanji were equal. Example: fonts {type 0, no 3, label
		// A}, {type 0, no 5} and {type 1, no 7}, with kanji 5, kana 9 and label A requested. The
		// first loop gives kanji 5 and kana 0. The label then gives kanji 3, and kana stays 0
		// because 0 differs from 5.
		String label = params.getLabel();
		if (label != null) {
			for (int i = 0; i < total; i++) {
				ViewerFontInfo font = info.getFontInfo(i);
				if (font.getFontType() == 0 && label.equals(font.getFontLabel())) {
					if (kanaNo == kanjiNo) {
						kanaNo = font.getFontNo();
					}
					kanjiNo = font.getFontNo();
					break;
				}
			}
		}

		params.setKanjiFont(kanjiNo);
		params.setKanaFont(kanaNo);
	}

	/**
	 * Computes the diagonal in inches as sqrt(w² + h²) / xdpi, rounds it half-up to one decimal,
	 * then truncates it to an int; 6 or more counts as a tablet.
	 */
	public static boolean isTabletScreen( int w_px, int h_px, float xdpi ) {
        //ピタゴラスの定理を使って画面サイズ計算(単位をinchに)
        float z = (float)(Math.sqrt( (float)Math.pow( w_px, 2 ) + (float)Math.pow( h_px, 2 ) )) / xdpi;
        // Example: 1080 x 1920 at 400 dpi gives 2202.9 / 400 = 5.51, which rounds to 5.5 and
        // truncates to 5, so the result is false. A diagonal of 5.97 rounds to 6.0 and gives true.
        int size = new BigDecimal( z ).setScale( 1, BigDecimal.ROUND_HALF_UP ).intValue();

        if ( size >= 6 ) {
              return true;
        } else {
              return false;
        }
    }

	/**
	 * Applies isTabletScreen to the current display's pixel size and horizontal DPI.
	 */
	public static boolean isLargeScreen(Context context) {
	       DisplayMetrics dm = context.getResources().getDisplayMetrics();
	       return isTabletScreen(dm.widthPixels, dm.heightPixels, dm.xdpi);
    }

	/**
	 * True only when version is non-empty and equals the revision stored for contentId. A missing
	 * row or an empty version gives false, which makes resetContentState clear the cache.
	 */
	static boolean isContentVersionCurrent(Context context, String contentId, String version) {
		if (TextUtils.isEmpty(version)) {
			return false;
		}
		Content content = ContentsTable.loadContent(context, contentId);
		return content != null && TextUtils.equals(version, content.getRevision());
	}

	/**
	 * Similar to clearContentData, but keyed by contentId alone. Bookmarks are removed through
	 * BookmarkDao.deleteBookmarks with true and highlights through MarkerTable, without a user id.
	 */
	static void clearContentStores(Context context, String contentId) {
		ContentsTable.deleteContent(context, contentId);
		CommonSettingsTable.getInstance().deleteRow(context, contentId);
		ContentSettingsTable.getInstance().deleteRow(context, contentId);
		BookmarkDao.deleteBookmarks(context, contentId, true);
		MarkerTable.deleteByContentId(context, contentId);
	}

	/**
	 * Migrates legacy markers from the file named from legacyKey and _mkr into Highlighter rows,
	 * following the same steps and early return as restoreBookmarks.
	 */
	private static void restoreHighlighters(Context context, MeClEngine engine,
			String legacyKey, String contentId, String userId) {
		String path = CommonUtils.concat(legacyKey, "_mkr");
		Object loaded = readSerializedObject(context, path);
		if (!(loaded instanceof ArrayList)) {
			return;
		}

		@SuppressWarnings("unchecked")
		ArrayList<Marker> markers = (ArrayList<Marker>) loaded;
		int count = markers.size();
		Highlighter[] converted = new Highlighter[count];

		// Start and end positions are interleaved so that all ranges convert in one engine call,
		// with marker i using slots 2i and 2i+1. Example: ranges (10, 20) and (30, 45) become [10,
		// 20, 30, 45].
		int[] positions = new int[markers.size() * 2];
		int index = 0;
		for (Marker marker : markers) {
			converted[index] = new Highlighter();
			copyMarkerToHighlighter(marker, converted[index]);
			positions[(index * 2) + 0] = converted[index].getStartPosition();
			positions[(index * 2) + 1] = converted[index].getEndPosition();
			index++;
		}

		positions = engine.getV2TextPositionArray(positions);
		// All stored highlights for the content are replaced by the converted set.
		MarkerTable.deleteByContentId(context, contentId);
		for (int i = 0; i < count; i++) {
			converted[i].setStartPosition(positions[(i * 2) + 0]);
			converted[i].setEndPosition(positions[(i * 2) + 1]);
			MarkerTable.saveHighlight(context, contentId, userId, converted[i]);
		}
		new File(context.getFilesDir(), path).delete();
	}

	/**
	 * Reads one serialized object from the app-private file name through openFileInput. A missing
	 * file, a corrupt stream, an I/O error or an unknown class each yield null, and close errors
	 * are ignored.
	 */
	private static Object readSerializedObject(Context context, String name) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object loaded = null;
		try {
			fis = context.openFileInput(name);
			ois = new ObjectInputStream(fis);
			loaded = ois.readObject();
			ois.close();
			fis.close();
		} catch (StreamCorruptedException e) {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e2) {
			}
		} catch (FileNotFoundException e) {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e2) {
			}
		} catch (IOException e) {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e2) {
			}
		} catch (ClassNotFoundException e) {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e2) {
			}
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		return loaded;
	}
	/**
	 * Entry point of the legacy migration: settings and last position first, then bookmarks, then
	 * highlights. Each step reads its own file and returns early when that file is absent or of
	 * another type, so any subset of the three may be restored.
	 */
	static void restoreUserData(Context context, MeClEngine engine, String legacyKey,
			String contentId, String userId) {
		restoreLegacyState(context, engine, legacyKey, contentId, userId);
		restoreBookmarks(context, engine, legacyKey, contentId, userId);
		restoreHighlighters(context, engine, legacyKey, contentId, userId);
	}

	private static void restoreLegacyState(Context context, MeClEngine engine,
			String legacyKey, String contentId, String userId) {
		Object loaded = readSerializedObject(context, legacyKey);
		// The type checked here is ViewerSettings from this package, the legacy format, not the
		// preferences class of the same name.
		if (!(loaded instanceof ViewerSettings)) {
			return;
		}

		ViewerSettings legacy = (ViewerSettings) loaded;
		// The single legacy reading position goes through the same engine conversion as the
		// bookmark and marker positions.
		int[] positions = engine.getV2TextPositionArray(new int[] { legacy.getPos() });

		Bookmark lastPosition = new Bookmark();
		lastPosition.setPosition(positions[0]);
		BookmarkDao.saveLastPosition(context, contentId, userId, lastPosition);

		jp.co.dalvozo.mcbook.preferences.ViewerSettings readingSettings = new jp.co.dalvozo.mcbook.preferences.ViewerSettings();
		copyReadingSettings(legacy, readingSettings);
		// Each settings row is deleted before saving, so the migrated values replace any existing
		// row.
		CommonSettingsTable.getInstance().deleteRow(context, contentId);
		CommonSettingsTable.getInstance().save(context, contentId, readingSettings);

		TextSettings displaySettings = new TextSettings();
		copyDisplaySettings(legacy, displaySettings);
		ContentSettingsTable.getInstance().deleteRow(context, contentId);
		ContentSettingsTable.getInstance().save(context, contentId, displaySettings);

		// The main legacy file, named by legacyKey itself, is removed only after the last position
		// and both settings rows are written.
		new File(context.getFilesDir(), legacyKey).delete();
	}

}
