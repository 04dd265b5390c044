/*
 * Hands the launch to a new MCBookViewer and returns its showViewer result unchanged. No font
 * handling is done.
 */
package app.viewer.launch;

import android.content.Context;

import java.util.Map;

import jp.co.dalvozo.mcbook.MCBookViewer;

public class MCBookLauncher implements ViewerLauncher
{
	@Override
	public long launch(Context context, int RequestCode, String contentPath, Map extraMap)
	{
		// A fresh viewer object is created on each launch, so no state is kept between launches.
		MCBookViewer mcBookViewer = new MCBookViewer();
		return mcBookViewer.showViewer(context, RequestCode, contentPath, extraMap);
	}

	@Override
	public long setFontFiles(String FontName, String MainFontFile, String KigohFontFile, String GaijiFontFile) 
	{
		// Font files are ignored and success is always reported.
		return 0;
	}
}
