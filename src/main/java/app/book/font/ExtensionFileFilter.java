/*
 * Decides which directory entries pass a listing: a name is rejected if it equals an excluded
 * name, ignoring case, and otherwise accepted only if its extension equals an allowed one, also
 * ignoring case; an empty allowed list accepts nothing.
 */
package app.book.font;

import app.db.util.AppUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;

class ExtensionFileFilter implements FilenameFilter {
	
	private ArrayList allowedExtensions = null;
	private ArrayList excludedNames = null;
	
	public ExtensionFileFilter() {
		
		excludedNames = new ArrayList();
		allowedExtensions = new ArrayList();
	}
	
	/**
	 * The list itself is kept, so it must hold Strings and not be null when accept runs.
	 */
	public void setAllowedExtensions(ArrayList extensions) {
		allowedExtensions = extensions;
	}
	
	public void setExcludedNames(ArrayList names) {
		excludedNames = names;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		
		Iterator it = excludedNames.iterator();
		
		while (it.hasNext()) {
			
			String ename = (String) it.next();
			
			if (name.equalsIgnoreCase(ename)) {
				return false;
			}
		}
		
		String ext = AppUtils.getFileExtension(name);
		if (ext == null) {
			return false;
		}
		
		it = allowedExtensions.iterator();
		
		while (it.hasNext()) {
			
			String eext = (String) it.next();
			
			if (ext.equalsIgnoreCase(eext)) {
				return true;
			}
		}
		
		return false;
	}
}
