/*
 * Accepts file names that end in ".zbf" in any letter case. XmdfViewerLauncher uses it to find the
 * book file in a content folder.
 */
package app.viewer.launch;

import java.io.File;
import java.io.FilenameFilter;

class ZbfFileFilter implements FilenameFilter
{

	@Override
	public boolean accept(File dir, String filename)
	{
		// matches() needs the whole name to fit, so "A.ZBF" passes but "a.zbf.tmp" does not.
		if ( filename.matches(".*\\.[Zz][Bb][Ff]$") )
	    	return true;
	    else
	    	return false;
	}
}
