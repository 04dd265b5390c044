/*
 * Opens the page-view activity with an explicit intent and copies a large set of extra-map entries
 * into it as typed extras. These cover app-wide settings, the user, book and device, sample or
 * purchase state and storage form. The keys match the DIVF2/EPUB2IV map from
 * ViewerParams.buildParams. Keys that the map does not contain reach the activity as null.
 */
package app.viewer.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import jp.co.seldevex.dnpiv.activity.PageViewActivity;

public class PageViewLauncher implements ViewerLauncher
{
	@Override
	public long launch(Context context, int RequestCode, String contentPath, Map extraMap)
	{
		// An explicit component is used, so no intent resolution takes place. The content path is
		// passed as given, with no file lookup.
		Intent intent = new Intent(context, PageViewActivity.class);
		intent.putExtra("contentPath", contentPath);
		//アプリ共通設定
		intent.putExtra("tempPath",(String)extraMap.get("tempPath"));
		// Every value is cast to the type the activity expects, and a value of another type throws
		// ClassCastException here.
		intent.putExtra("shopID", (String)extraMap.get("shopID"));
		intent.putExtra("contentTitle", (String)extraMap.get("contentTitle"));
		intent.putExtra("contentAuthor", (String)extraMap.get("contentAuthor"));
		intent.putExtra("contentPublisher", (String)extraMap.get("contentPublisher"));
		intent.putExtra("viewerFormat",(String)extraMap.get("viewerFormat"));
		intent.putExtra("viewerTitle",(String)extraMap.get("viewerTitle"));

		//コンテンツごとの設定
		intent.putExtra("userId",(String)extraMap.get("userId"));
		// These values identify the user, the book and the device. buildParams takes them from the
		// content item and from the appPassword argument.
		intent.putExtra("bookId",(String)extraMap.get("bookId"));
		intent.putExtra("deviceId",(String)extraMap.get("deviceId"));
		intent.putExtra("deviceType",(String)extraMap.get("deviceType"));
		intent.putExtra("appPassword",(String)extraMap.get("appPassword"));
		intent.putExtra("appId",(String)extraMap.get("appId"));
		// The Integer casts must match the types that buildParams stores for "test", "sampleFlag",
		// "downloadMode" and "saveMemory".
		intent.putExtra("test",(Integer)extraMap.get("test"));
		intent.putExtra("sampleFlag",(Integer)extraMap.get("sampleFlag"));			// 試し読み・本購入フラグ
		intent.putExtra("previewMode",(String)extraMap.get("previewMode"));		// 試し読み
		intent.putExtra("authItemDownloadUrl",(String)extraMap.get("authItemDownloadUrl"));
		intent.putExtra("downloadMode",(Integer)extraMap.get("downloadMode"));
		intent.putExtra("saveMemory",(Integer)extraMap.get("saveMemory"));		// 電子書籍の保存形式


			intent.putExtra("noSync", (Boolean) extraMap.get("noSync"));
		// buildParams does not put these five keys, or "authItemDownloadUrl", so with its map they
		// arrive as null.
		intent.putExtra("logFolderPath",(String)extraMap.get("logFolderPath"));
		intent.putExtra("storeInductionUrl",(String)extraMap.get("storeInductionUrl"));
		intent.putExtra("settingUserId",(String)extraMap.get("settingUserId"));
		intent.putExtra("userAgent",(String)extraMap.get("userAgent"));
		intent.putExtra("sendUsageHistory",(Boolean)extraMap.get("sendUsageHistory"));

		((Activity)context).startActivityForResult(intent, RequestCode);

		// Always returns 0 when the start call does not throw.
		return 0L;
	}

	@Override
	public long setFontFiles(String FontName, String MainFontFile, String KigohFontFile, String GaijiFontFile) 
	{
		return 0;
	}

}
