/*
 * Lists a directory through ExtensionFileFilter and returns one accepted entry joined to the path
 * with a slash; a null path or extension list, an unlistable directory or no match gives null.
 */
package app.book.font;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class FileFinder {
	
	public String findFirstFile(String path, ArrayList allowedExtensions, ArrayList excludedNames) {
		
		if (path == null) {
			return null;
		}
		
		if (allowedExtensions == null) {
			return null;
		}
		
		File file = new File(path);
		
		ExtensionFileFilter fileNameFilter = new ExtensionFileFilter();
    	fileNameFilter.setAllowedExtensions(allowedExtensions);
    	if (excludedNames != null) {
    		fileNameFilter.setExcludedNames(excludedNames);
    	}
		// File.list returns null when the path is not a listable directory and promises no order,
		// so first means first as returned.
		String[] files = file.list(fileNameFilter);
		
		if (files == null) {
			return null;
		}
		
		if (files.length == 0) {
			return null;
		}
		
		return path+"/"+files[0];
	}
	
	public String findRandomFile(String path, ArrayList allowedExtensions, ArrayList excludedNames) {
		
		if (path == null) {
			return null;
		}
		
		if (allowedExtensions == null) {
			return null;
		}
		
		File file = new File(path);
		
		ExtensionFileFilter fileNameFilter = new ExtensionFileFilter();
    	fileNameFilter.setAllowedExtensions(allowedExtensions);
    	if (excludedNames != null) {
    		fileNameFilter.setExcludedNames(excludedNames);
    	}
		String[] files = file.list(fileNameFilter);
		
		if (files == null) {
			return null;
		}
		
		if (files.length == 0) {
			return null;
		}
		
		Random rand = new Random();
		// nextInt is bound-exclusive: with three matches it yields 0, 1 or 2, each a valid index.
		return path+"/"+files[rand.nextInt(files.length)];
	}
	
}
