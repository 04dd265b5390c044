/*
 * Starts the reader activity through a file URI for the content path. It first adds any font files
 * stored by setFontFiles, then adds only the extra-map entries that are present and, for strings,
 * non-empty. Several map keys are renamed to capitalised extra names. setFontFiles has to run
 * before launch on the same instance for fonts to be passed.
 */
package app.viewer.launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Map;

import jp.co.gartevex.ttt.core7.ns.Tlog;

public class LunaViewerLauncher implements ViewerLauncher
{
	/**
	 * Shared by all instances and used only to record why the activity could not be started.
	 */
	private static Tlog log = new Tlog( "LunaViewerLauncher" );

	/**
	 * Set only by setFontFiles. They stay null until it is called, and a null font is left out of
	 * the intent.
	 */
	String syueiMain = null;
	String syueiKigo = null;
	String syueiGaiji = null;

	
	@Override
	public long launch(Context context, int RequestCode, String contentPath, Map extraMap)
	{
		File file = new File(contentPath);
		// Uri.fromFile turns the content path into a file URI, which is used as the intent data.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		intent.setClassName(context, "jp.co.gartevex.ttt.luna.LunaViewer");
		// CLEAR_TOP makes an existing instance of the reader already in the task come to the
		// front, and the activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if(syueiMain != null) {
			intent.putExtra("SyueiMain", syueiMain);
		}
		if(syueiKigo != null) {
			intent.putExtra("SyueiKigo", syueiKigo);
		}
		if(syueiGaiji != null) {
			intent.putExtra("SyueiGaiji", syueiGaiji);
		}

		// Map keys with a lower-case first letter become extras with an upper-case first letter,
		// for example "shopID" becomes "ShopID". A null or empty string is skipped, so the reader
		// never gets a blank value.
		String shopID = (String)extraMap.get("shopID");
		if (shopID != null && shopID.length() > 0) { intent.putExtra("ShopID", shopID); }
		String CPMasterKey = (String)extraMap.get("CPMasterKey");
		if (CPMasterKey != null && CPMasterKey.length() > 0) { intent.putExtra("CPMasterKey", CPMasterKey); }

		String contentTitle = (String)extraMap.get("contentTitle");
		if (contentTitle != null && contentTitle.length() > 0) { intent.putExtra("ContentTitle", contentTitle); }
		String contentAuthor = (String)extraMap.get("contentAuthor");
		if (contentAuthor != null && contentAuthor.length() > 0) { intent.putExtra("ContentAuthor", contentAuthor); }
		String contentPublisher = (String)extraMap.get("contentPublisher");
		if (contentPublisher != null && contentPublisher.length() > 0) { intent.putExtra("ContentPublisher", contentPublisher); }

		String viewerUi = (String)extraMap.get("viewerUi");
		if (viewerUi != null && viewerUi.length() > 0) intent.putExtra("ViewerUi", viewerUi);

		Boolean spread = (Boolean)extraMap.get("spread");
		// Boolean flags are unboxed only when present, so a missing "spread" or "noSync" adds no
		// extra instead of throwing.
		if (spread != null) intent.putExtra("Spread", spread.booleanValue());

		Boolean noSync = (Boolean)extraMap.get("noSync");
		if (noSync != null) { intent.putExtra("NoSync", noSync.booleanValue()); }

		// Unlike the keys above, viewerFormat and viewerTitle keep the same key name in the
		// intent.
		String viewerFormat = (String)extraMap.get("viewerFormat");
		if (viewerFormat != null && viewerFormat.length() > 0) { intent.putExtra("viewerFormat", viewerFormat); }

		String viewerTitle = (String)extraMap.get("viewerTitle");
		if (viewerTitle != null && viewerTitle.length() > 0) { intent.putExtra("viewerTitle", viewerTitle); }

		// Return codes: 1 when no matching activity is installed. Any other exception is only
		// logged, and the method still returns 0.
		try
		{
			((Activity)context).startActivityForResult(intent, RequestCode);
		}
		catch(ActivityNotFoundException ex)
		{
			log.e("ActivityNotFoundException [" + ex.getMessage() + "]");
			
			return 1L;
		}
		catch(Exception e)
		{
			log.e("Exception [" + e.getMessage() + "]");
		}

		return 0L;
	}

	/**
	 * FontName is not stored here, because this reader takes only the three font files.
	 */
	@Override
	public long setFontFiles(String FontName, String MainFontFile, String KigohFontFile, String GaijiFontFile) 
	{
		syueiMain = MainFontFile;
		syueiKigo = KigohFontFile;
		syueiGaiji = GaijiFontFile;
		return 0L;
	}
}
