/*
 * Turns a content item into the option map that a viewer launcher reads. buildParams picks the set
 * of keys by the item's viewer format, and a format it does not know causes a ParseFailure. Most
 * branches share title, author, publisher, format and shop fields. "noSync" is added only when the
 * app-wide default is OFF. BOOK reads an optional per-book settings file, and BSRMF derives two
 * 16-byte keys from the book id.
 */
package app.viewer.launch;

import app.book.font.TtInfo;
import app.common.AppStrings;
import app.common.BookType;
import app.common.OnOff;
import app.common.ParseFailure;
import app.common.TestMode;
import app.common.UiType;
import app.db.util.StringUtils;
import app.format.SampleMode;
import app.resource.AppConstants;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

import java.util.HashMap;
import java.util.Map;

public class ViewerParams
{
	/**
	 * Used for the BSF and BSRMF formats. It returns null if key generation fails, so callers must
	 * check the result before launching.
	 */
	protected static Map buildEncryptedParams(ContentItem contentItem, String contentPath, String tempPath, boolean continueFlag)
	{
		Map map = new HashMap();
		map.put("contentPath", contentPath);
		map.put("tempPath", tempPath);
		map.put("shopID", AppStrings.getString(AppConstants.h_shop_id));
		map.put("contentTitle", contentItem.getTitle());
		map.put("contentAuthor", contentItem.getAuthor());
		map.put("contentPublisher", contentItem.getPublisher());
		map.put("viewerFormat", contentItem.getViewerFormat());
		map.put("viewerTitle", contentItem.getViewerTitle());

		// When the default is not OFF, the key is left out, and a launcher casting it then gets
		// null.
		if (app.common.AppConstants.defaultOnOff == OnOff.OFF)
		{
			map.put("noSync", true);
		}

		String baseKey;
		if (continueFlag)
		{
			// 復号用鍵取得
			byte[] dgst = new byte[256/8];
			// Only when continueFlag is true are two keys derived from the book id. Otherwise both
			// keys are put with null values.
			byte[] skdm_vcsu = new byte[128/8];
			byte[] skhw_vcsu = new byte[128/8];
			baseKey = contentItem.getBookId();
			// A result of 0 from digestSha256 is treated as failure. The 32-byte digest is written
			// into dgst.
			int r = CipherUtils.digestSha256(baseKey.getBytes(), baseKey.length(), dgst, 256/8);
			if (r == 0) {
				// 鍵生成エラー
				return null;
			}
			// Split of the digest: bytes 0 to 15 become skdm_vcsu and bytes 16 to 31 become
			// skhw_vcsu. Both halves come from the same hash of the book id.
			System.arraycopy(dgst, 0, skdm_vcsu, 0, 128/8);
			System.arraycopy(dgst, 128/8, skhw_vcsu, 0, 128/8);

			map.put("skdm_vcsu", skdm_vcsu);
			map.put("skhw_vcsu", skhw_vcsu);
		}
		else
		{
			// Null values are put on purpose, so BsReaderLauncher's byte[] casts and putExtra
			// calls get null instead of stale data.
			map.put("skdm_vcsu", null);
			map.put("skhw_vcsu", null);
		}
		return map;
	}

	/**
	 * Each branch starts from a new HashMap, so no entry carries over between calls. The result
	 * can be null only through the BSRMF key-generation failure. Any other format throws
	 * ParseFailure instead.
	 */
	public static Map buildParams(ContentItem contentItem, String contentPath, String tempPath, String masterKeyBook, String masterKeyComic, String appPassword)
		throws ParseFailure
	{
		String viewerFormat = contentItem.getViewerFormat();
		Map map = null;

		if (StringUtils.equalsIgnoreCaseNonBlank(viewerFormat, "XMDF"))
		{
			// The "Continue" flag is always true for XMDF, and XmdfViewerLauncher passes it on as
			// an extra.
			map = new HashMap();
			map.put("contentPath", contentPath);
			map.put("tempPath", tempPath);
			map.put("shopID", AppStrings.getString(AppConstants.h_shop_id));
			map.put("Continue", true);
			map.put("contentTitle", contentItem.getTitle());
			map.put("contentAuthor", contentItem.getAuthor());
			map.put("contentPublisher", contentItem.getPublisher());
			map.put("viewerFormat", contentItem.getViewerFormat());
			map.put("viewerTitle", contentItem.getViewerTitle());

			if (app.common.AppConstants.defaultOnOff == OnOff.OFF)
			{
				map.put("noSync", true);
			}
		}
		else if (StringUtils.equalsIgnoreCaseNonBlank(viewerFormat, "BOOK"))
		{
			// BOOK entries match the keys that LunaViewerLauncher reads, including CPMasterKey,
			// viewerUi and spread.
			map = new HashMap();
			map.put("contentPath", contentPath);
			map.put("tempPath", tempPath);
			map.put("shopID", AppStrings.getString(AppConstants.h_shop_id));
			map.put("contentTitle", contentItem.getTitle());
			map.put("contentAuthor", contentItem.getAuthor());
			map.put("contentPublisher", contentItem.getPublisher());
			map.put("viewerFormat", contentItem.getViewerFormat());

			map.put("viewerTitle", contentItem.getViewerTitle());
			String bookType = contentItem.getSubCategory();
			// The book master key is used when the sub-category equals BookType.BOOK's code. Every
			// other sub-category, including null, gets the comic key.
			String masterKey = StringUtils.equalsIgnoreCaseNonBlank(bookType, BookType.BOOK.getCode())
				? masterKeyBook
				: masterKeyComic;
			map.put("CPMasterKey", masterKey);

			// When the per-book settings file exists, its viewer UI and spread setting win. A
			// parse or UI check result other than 0 throws ParseFailure with a distinct code for
			// each, and no map is returned.
			TtInfo ttInfo = new TtInfo(contentItem.getStorageLocation(), contentItem.getUserId(), contentItem.getBookId());
			if (ttInfo.exists())
			{
				String xml = ttInfo.readContent();
				if (ttInfo.parseXml(xml) != 0)
				{
					throw new ParseFailure(35652353);
				}
				if (ttInfo.checkViewerUi() != 0)
				{
					throw new ParseFailure(35652354);
				}
				map.put("viewerUi", ttInfo.getViewerUi());
				map.put("spread", ttInfo.isSpread());
			}
			else
			{
				// With no settings file, the UI defaults to TEXT for BOOK items and to COMIC
				// otherwise, and "spread" is left out.
				UiType uiType = StringUtils.equalsIgnoreCaseNonBlank(bookType, BookType.BOOK.getCode())
					? UiType.TEXT
					: UiType.COMIC;
				map.put("viewerUi", uiType.getValue());
			}

			if (app.common.AppConstants.defaultOnOff == OnOff.OFF)
			{
				map.put("noSync", true);
			}
		}
		else if (StringUtils.equalsIgnoreCaseNonBlank(viewerFormat, "BSF"))
		{
			// BSF opens without decryption keys, so both key entries are null.
			map = buildEncryptedParams(contentItem, contentPath, tempPath, false);
		}
		else if (StringUtils.equalsIgnoreCaseNonBlank(viewerFormat, "BSRMF"))
		{
			// BSRMF carries keys derived from the book id and can make this method return null.
			map = buildEncryptedParams(contentItem, contentPath, tempPath, true);
		}
		else if (StringUtils.equalsIgnoreCaseNonBlank(viewerFormat, "DIVF2") || StringUtils.equalsIgnoreCaseNonBlank(viewerFormat, "EPUB2IV"))
		{
			// DIVF2 and EPUB2IV share one map whose keys match what PageViewLauncher reads.
			// Storage location and purchase flag come from the content item as values, and test
			// mode, preview mode and download mode are fixed.
			map = new HashMap();
			map.put("contentPath", contentPath);
			map.put("tempPath", tempPath);
			map.put("shopID", AppStrings.getString(AppConstants.h_shop_id));
			map.put("userId", contentItem.getUserId());
			map.put("bookId", contentItem.getBookId());
			map.put("deviceId", contentItem.getDeviceId());
			map.put("deviceType", contentItem.getDeviceType());
			map.put("appPassword", appPassword);
			map.put("appId", AppStrings.getString(AppConstants.h_app_id));
			map.put("test", TestMode.NON.getCode());
			map.put("viewerFormat", contentItem.getViewerFormat());
			map.put("sampleFlag", contentItem.getPurchaseFlag().getValue());            // 試し読み・本購入フラグ
			map.put("previewMode", SampleMode.NO.getValue());          // 試し読み
			map.put("downloadMode", 0);
			map.put("saveMemory", contentItem.getStorageLocation().getValue()); 	// 電子書籍の保存形式
			map.put("sendUsageHistory", false);
			   map.put("contentTitle", contentItem.getTitle());
			   map.put("contentAuthor", contentItem.getAuthor());
			   map.put("contentPublisher", contentItem.getPublisher());
			   map.put("viewerFormat", contentItem.getViewerFormat());
			   map.put("viewerTitle", contentItem.getViewerTitle());
			   if (app.common.AppConstants.defaultOnOff == OnOff.OFF)
			   {
				   map.put("noSync", true);
			   }

		}
		else if (StringUtils.equalsIgnoreCaseNonBlank(viewerFormat, "PDF"))
		{
			map = new HashMap();
			map.put("contentPath", contentPath);
			map.put("tempPath", tempPath);
			map.put("shopID", AppStrings.getString(AppConstants.h_shop_id));
			map.put("contentTitle", contentItem.getTitle());
			map.put("contentAuthor", contentItem.getAuthor());
			map.put("contentPublisher", contentItem.getPublisher());
			map.put("viewerFormat", contentItem.getViewerFormat());
			map.put("viewerTitle", contentItem.getViewerTitle());

			if (app.common.AppConstants.defaultOnOff == OnOff.OFF)
			{
				map.put("noSync", true);
			}
		}
		else if (StringUtils.equalsIgnoreCaseNonBlank(viewerFormat, "MCBook"))
		{
			// MCBook uses a separate shop id and fixed viewer options: version "100", page 0, and
			// cache cleared at start and finish while preferences are kept.
			map = new HashMap();
			map.put("contentPath", contentPath);
			map.put("tempPath", tempPath);
			map.put("shopID", AppStrings.getString(AppConstants.h_shop_id_dalvozo));
			map.put("key", null);
			map.put("contentID", contentItem.getBookId());
			map.put("contentVersion", "100");
			map.put("continueFlag", true);
			map.put("clearCacheFlg", true);
			map.put("clearCacheOnFinishFlg", true);
			map.put("clearPreferenceFlg", false);
			map.put("clearPreferenceOnFinishFlg", false);
			map.put("pageNo", 0);
			map.put("contentTitle", contentItem.getTitle());
			map.put("contentAuthor", contentItem.getAuthor());
			map.put("contentPublisher", contentItem.getPublisher());
			map.put("viewerFormat", contentItem.getViewerFormat());
			map.put("viewerTitle", contentItem.getViewerTitle());

			if (app.common.AppConstants.defaultOnOff == OnOff.OFF)
			{
				map.put("noSync", true);
			}

		}
		else if (StringUtils.equalsIgnoreCaseNonBlank(viewerFormat, "EPUBX"))
		{
			// EPUBX builds the same keys and fixed values as the MCBook branch.
			map = new HashMap();
			map.put("contentPath", contentPath);
			map.put("tempPath", tempPath);
			map.put("shopID", AppStrings.getString(AppConstants.h_shop_id_dalvozo));
			map.put("key", null);
			map.put("contentID", contentItem.getBookId());
			map.put("contentVersion", "100");
			map.put("continueFlag", true);
			map.put("clearCacheFlg", true);
			map.put("clearCacheOnFinishFlg", true);
			map.put("clearPreferenceFlg", false);
			map.put("clearPreferenceOnFinishFlg", false);
			map.put("pageNo", 0);
			map.put("contentTitle", contentItem.getTitle());
			map.put("contentAuthor", contentItem.getAuthor());
			map.put("contentPublisher", contentItem.getPublisher());
			map.put("viewerFormat", contentItem.getViewerFormat());
			map.put("viewerTitle", contentItem.getViewerTitle());

			if (app.common.AppConstants.defaultOnOff == OnOff.OFF)
			{
				map.put("noSync", true);
			}

		}
		else
		{
			// Any other viewer format, including an empty one, stops the launch with this failure
			// code.
			throw new ParseFailure(35652097);
		}
		return map;
	}
}
