/*
 * Builds an explicit intent for a reader activity named by class, copies the content path and
 * selected extra-map entries into it, and starts it for a result on the calling activity.
 */
package app.viewer.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class BsReaderLauncher implements ViewerLauncher
{
	@Override
	public long launch(Context context, int RequestCode, String contentPath, Map extraMap)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName(context, "jp.co.telteno.android.comicsurfing.BSReader");
		intent.putExtra("content_path", contentPath);
		// String.valueOf turns a missing or null map entry into the text "null" rather than
		// leaving the extra absent.
		intent.putExtra("shopID", String.valueOf(extraMap.get("shopID")));
		intent.putExtra("contentTitle", String.valueOf(extraMap.get("contentTitle")));
		intent.putExtra("contentAuthor", String.valueOf(extraMap.get("contentAuthor")));
		intent.putExtra("contentPublisher", String.valueOf(extraMap.get("contentPublisher")));
		// These casts throw ClassCastException if a value has another type; a missing key just
		// yields null.
		intent.putExtra("noSync", (Boolean)extraMap.get("noSync"));
		intent.putExtra("viewerFormat", (String)extraMap.get("viewerFormat"));
		intent.putExtra("viewerTitle", (String)extraMap.get("viewerTitle"));
		intent.putExtra("skdm_vcsu", (byte[])extraMap.get("skdm_vcsu"));
		intent.putExtra("skhw_vcsu", (byte[])extraMap.get("skhw_vcsu"));

		((Activity)context).startActivityForResult(intent, RequestCode);

		// Returns 0 whenever startActivityForResult does not throw, so a 0 result does not mean
		// the reader opened.
		return 0L;
	}

	@Override
	public long setFontFiles(String FontName, String MainFontFile, String KigohFontFile, String GaijiFontFile) 
	{
		return 0;
	}
}
