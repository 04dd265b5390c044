/*
 * Treats the content path as a folder, picks a PDF file inside it and asks the system to view that
 * file with any app that handles "application/pdf". The result code is -1 on failure and 0
 * otherwise. No request code is used.
 */
package app.viewer.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Map;

public class PdfLauncher implements ViewerLauncher
{
	@Override
	public long launch(Context context, int RequestCode, String contentPath, Map extraMap)
	{
	    // File.listFiles makes no promise about order, so when a folder holds several PDFs, which
	    // one opens is not fixed.
	    File dir = new File(contentPath);
	    File[] list = dir.listFiles( new PdfFileFilter());

	    String zbfPath = "";

	    if ( (list != null) && (list.length > 0) )
	    {
	    		// "#" is escaped as "%23" because Uri.parse would read it as the start of a
	    		// fragment and cut off the path, for example "a#1.pdf" would become "a".
	    		zbfPath = list[0].getPath().replace("#", "%23");
	    }

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + zbfPath), "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		try {
			((Activity)context).startActivity(intent);
		} catch(Exception ex) {
			// Any failure to start, including no installed PDF viewer, gives -1. Plain
			// startActivity is used, so RequestCode is not used and no result comes back.
			return -1;
		}

		return 0;
	}

	@Override
	public long setFontFiles(String FontName, String MainFontFile, String KigohFontFile, String GaijiFontFile) 
	{
		return 0;
	}
}
