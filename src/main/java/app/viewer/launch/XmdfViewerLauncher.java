/*
 * Starts the XMDF viewer activity for the first ".zbf" file found in the content folder. It passes
 * font settings stored earlier by setFontFiles and copies shop, continue, title, author,
 * publisher, sync, format and title values from the extra map. Call setFontFiles on the same
 * instance before launch, or the font extras are null. The folder path itself is not sent; only
 * the chosen file's absolute path is.
 */
package app.viewer.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Map;

import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.ViewerActivity;

public class XmdfViewerLauncher implements ViewerLauncher
{
	/**
	 * Set only by setFontFiles and read on every launch. They stay null if it was never called.
	 */
	private String FontName = null;
	private String MainFontFile = null;
	private String KigohFontFile = null;
	private String GaijiFontFile = null;
	
	@Override
	public long launch(Context context, int RequestCode, String contentPath, Map extraMap)
	{
	    File dir = new File(contentPath);
	    // The content path is treated as a folder. A missing folder, or one that cannot be read,
	    // gives a null list.
	    File[] list = dir.listFiles( new ZbfFileFilter());

	    // With no ".zbf" file found, the viewer gets an empty contentPath. When there are several,
	    // the pick depends on listFiles order, which is not fixed.
	    String zbfPath = "";

	    if ( (list != null) && (list.length > 0) )
	    {
	    	zbfPath = list[0].getAbsolutePath();
	    }
	    
		Intent intent = new Intent(context, ViewerActivity.class);
		intent.putExtra("FontName", FontName);
		intent.putExtra("MainFontFile", MainFontFile);
		intent.putExtra("KigohFontFile", KigohFontFile);
		intent.putExtra("GaijiFontFile", GaijiFontFile);
		intent.putExtra("shopID", (String)extraMap.get("shopID"));
		// The contentPath extra holds the file path, not the folder passed in.
		intent.putExtra("contentPath", zbfPath);
		// "Continue" is set only by buildParams' XMDF branch. A map from another branch leaves it
		// null.
		intent.putExtra("Continue", (Boolean)extraMap.get("Continue"));
		intent.putExtra("contentTitle", (String)extraMap.get("contentTitle"));
		intent.putExtra("contentAuthor", (String)extraMap.get("contentAuthor"));
		intent.putExtra("contentPublisher", (String)extraMap.get("contentPublisher"));
		intent.putExtra("noSync", (Boolean)extraMap.get("noSync"));
		intent.putExtra("viewerFormat", (String)extraMap.get("viewerFormat"));
		intent.putExtra("viewerTitle", (String)extraMap.get("viewerTitle"));

		((Activity)context).startActivityForResult(intent, RequestCode);
		
		// Always returns 0 when the start call does not throw.
		return 0L;
	}

	@Override
	public long setFontFiles(String FontName, String MainFontFile, String KigohFontFile, String GaijiFontFile) 
	{
		// Stores the values for later launches and does not check them, so null or empty names are
		// kept as given.
		this.FontName = FontName;
		this.MainFontFile = MainFontFile;
		this.KigohFontFile = KigohFontFile;
		this.GaijiFontFile = GaijiFontFile;
		
		return 0;
	}
}
