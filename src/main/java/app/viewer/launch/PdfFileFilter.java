/*
 * Accepts file names that end in ".pdf" in any letter case. PdfLauncher uses it to find the
 * document in a content folder.
 */
package app.viewer.launch;

import java.io.File;
import java.io.FilenameFilter;

class PdfFileFilter implements FilenameFilter
{

	@Override
	public boolean accept(File dir, String filename)
	{
		// matches() needs the whole name to fit, so "Book.PDF" passes but "book.pdf.bak" and a
		// bare "pdf" do not.
		if ( filename.matches(".*\\.[Pp][Dd][Ff]$") )
	    	return true;
	    else
	    	return false;
	}
}
