package jp.co.gartevex.ttt.core7.ns;

import java.io.File;
import java.io.FileInputStream;

public class ContentXMLParser {
	public static final int majorVersion = 1;
	public static final int minerVersion = 0;
	public static final int buildVersion = 0;
	public static final String VersionString = "1.0.0";
	
	/**
	 * Set by the constructor or setXML; parse returns false when it is null or empty.
	 */
	private String xmlPath = null;
	/**
	 * Whole file text, held only while parse runs and set to null at the end of a successful
	 * parse.
	 */
	private String data = null;
	/**
	 * Index used by every getter; starts at 0 and changes only through setLanguage.
	 */
	private int languageSelector = 0;
	private int numOfLanguages = 0;
	/**
	 * Parallel arrays: slot i of each holds language i's value, and a slot stays null when that
	 * key was not found for that language.
	 */
	private String[] Language = null;
	private String[] Title = null;
	private String[] Subtitle = null;
	private String[] Introduction = null;
	private String[] TitleIndex = null;
	private String[] Copyright = null;
	private String[] Author = null;
	private String[] Publisher = null;
	private String[] Rating = null;

	public ContentXMLParser(String xmlFilePath) {
		this.xmlPath = xmlFilePath;
	}

	/**
	 * Finds the next '<' whose name, after optional whitespace, starts with tagName; this is a
	 * prefix compare, and a closing tag like "</key>" never matches because '/' is not skipped.
	 * Example: for "<key>Title</key>" from 0, startPos is 1, value is "Title" and endPos is 15,
	 * the '>' of "</key>". A '/' before the '>' returns at once with a null value. Returns null
	 * when the text runs out at any step.
	 */
	private TagToken findTag(String tagName, int offset) {
		TagToken tt = new TagToken();
		String tagStr = null;

		do {
			offset = data.indexOf("<", offset);
			if (offset < 0) {
				return null;
			}
			offset++;

			// skip blank chars
			for (; offset < data.length(); offset++) {
				char ch = data.charAt(offset);
				
				if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
					break;
				}
			}
			if (offset >= data.length()) {
				// unexpected end of data
				return null;
			}

			// Keeps substring from running past the end of data.
			if (offset + tagName.length() > data.length()) {
				return null;
			}

			tagStr = new String(data.substring(offset, offset + tagName.length()));
		} while (!tagName.equals(tagStr));  // repeat until find proper tag name

		// get end position of tag name
		tt.startPos = offset;
		tt.tagName = tagStr;
		offset += tagStr.length();
		// Walks past attributes to the '>' that closes the opening tag, or to a '/' that marks the
		// tag as empty.
		for (; offset < data.length(); offset++) {
			char ch = data.charAt(offset);
			
			if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
				if (ch == '/') {
					offset++;
					tt.endPos = offset;
					tt.value = null;
					
					// this tag does not have any value
					return tt;
				} else {
					if (ch == '>') {
						break;  // end of tag name
					}
					// skip attributes
				}
			}
		}
		if (offset >= data.length()) {
			// unexpected end of data
			return null;
		}

		// get tag value
		offset++;  
		// The value is the raw text up to the next '<', with no entity decoding, so a nested
		// element cuts it short.
		int offset2 = data.indexOf("<", offset);
		if (offset2 < 0) {
			// unexpected end of data
			return null;
		}
		
		tt.value = new String(data.substring(offset, offset2));

		// get end position of tag 
		offset2 = data.indexOf(">", offset2);
		if (offset2 < 0) {
			// unexpected end of data
			return null;
		}
	
		tt.endPos = offset2;
		return tt;
	}

	/**
	 * Allocates every array with numOfLanguages slots, dropping any values from an earlier parse.
	 */
	private void initValues() {
		Language = new String[numOfLanguages];
		Title = new String[numOfLanguages];
		Subtitle = new String[numOfLanguages];
		Introduction = new String[numOfLanguages];
		TitleIndex = new String[numOfLanguages];
		Copyright  = new String[numOfLanguages];
		Author = new String[numOfLanguages];
		Publisher = new String[numOfLanguages];
		Rating = new String[numOfLanguages];
	}

	/**
	 * Each getter returns null before any successful parse, otherwise the selected language's
	 * slot, which may itself be null.
	 */
	public String getAuthor() {
		return (Author == null) ? null : Author[languageSelector];
	}

	public String getCopyright() {
		return (Copyright == null) ? null : Copyright[languageSelector];
	}

	public String getIntroduction() {
		return (Introduction == null) ? null : Introduction[languageSelector];
	}

	public String getLanguage() {
		return (Language == null) ? null : Language[languageSelector];
	}

	public int getNumberOfLangeuages() {
		return numOfLanguages;
	}

	public String getPublisher() {
		return (Publisher == null) ? null : Publisher[languageSelector];
	}

	public String getRating() {
		return (Rating == null) ? null : Rating[languageSelector];
	}

	public String getSubtitle() {
		return (Subtitle == null) ? null : Subtitle[languageSelector];
	}

	public String getTitle() {
		return (Title == null) ? null : Title[languageSelector];
	}

	public String getTitleIndex() {
		return (TitleIndex == null) ? null : TitleIndex[languageSelector];
	}

	/**
	 * Returns false if the path is empty or missing, the file read comes up short or fails, no
	 * language key exists, the user-interface-item key is absent, or fewer dicts than languages
	 * follow it.
	 */
	public boolean parse() {
		int offset = 0;
		
		if (xmlPath == null || xmlPath.length() <= 0) {
			return false;
		}

		// read xml data from file
		File f = new File(xmlPath);
		if (!f.exists()) {
			return false;
		} 
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			// The read must return the whole file in one call, or parse gives up.
			byte[] xmlImage = new byte[(int)f.length()];
			
			if (fis.read(xmlImage) != (int)f.length()) {
				return false;
			}
			
			// Decoded with the platform default charset.
			data = new String(xmlImage);
		} catch (Exception e) {
			return false;
		} finally {
			try { 
				// If the stream never opened, fis is null, and the exception this throws is
				// swallowed here.
				fis.close(); 
			} catch (Exception e) {
				
			}
		}

		numOfLanguages = 0;

		// search number of languages
		TagToken tt = null;
		// First pass: each key whose value equals the language key counts as one language.
		do {
			tt = findTag(PlistTags.KEY, offset);
			if (tt != null) {
				offset = tt.endPos;
				if (tt.value.equals(InfoKeys.LAUNGUAGE)) {
					numOfLanguages++;
				}
			} 
		} while (tt != null);
		
		if (numOfLanguages <= 0) {
			return false;
		}

		// init values
		initValues();

		// find end position of each language's dict
		int[] pos = new int[numOfLanguages];
		offset = 0;
		// Second pass: resumes at the user-interface-item key so that the dicts matched below are
		// the ones after it.
		do {
			tt = findTag(PlistTags.KEY, offset);
			if (tt == null) {
				return false;
			} else {
				if (tt.value.equals(InfoKeys.USERINTERFACEITEM)) {
					// find start point of userInterfaceItems tag
					offset = tt.startPos;	
					break;
				}
				else { 
					offset = tt.endPos;
				}
			}
		} while (tt != null);
		
		// Each pos[i] is the index of the first "</dict>" after dict i opens; the next search
		// starts at that "</dict>", which findTag skips, so it reaches the following "<dict".
		for (int i = 0; i < numOfLanguages; i++) {
			tt = findTag(PlistTags.DICT, offset);
			if (tt == null) {
				return false;
			} else {
				offset = tt.startPos;	
				offset = data.indexOf("</dict>", offset);
				if (offset < 0) {
					return false;
				}
				pos[i] = offset;
			}
		}

		// parsing each language data
		offset = 0;
		// Third pass restarts at 0, so any key before pos[0] belongs to language 0.
		for (int i = 0; i < numOfLanguages; i++) {
			do {
				tt = findTag(PlistTags.KEY, offset);
				if (tt == null) {
					break;
				} else {
					// a key past this language's dict belongs to the next language
					if (tt.endPos >= pos[i]) {
						break;
					}

					offset = tt.endPos;

					if (tt.value.equals(InfoKeys.LAUNGUAGE)) {
						// The matching string is the next string tag found after the key; its
						// position is not checked against pos[i].
						tt = findTag(PlistTags.STRING, offset);
						if (tt == null) {
							break;
						} else { 
							Language[i] = tt.value;
						}
					} else if (tt.value.equals(InfoKeys.TITLE)) {
						tt = findTag(PlistTags.STRING, offset);
						if (tt == null) {
							break;
						} else { 
							Title[i] = tt.value;
						} 
					} else if (tt.value.equals(InfoKeys.SUBTITLE)) {
						tt = findTag(PlistTags.STRING, offset);
						if (tt == null) {
							break;
						} else { 
							Subtitle[i] = tt.value;
						} 
					} else if (tt.value.equals(InfoKeys.INTRODUCTION)) {
						tt = findTag(PlistTags.STRING, offset);
						if (tt == null) {
							break;
						} else { 
							Introduction[i] = tt.value;
						} 
					} else if (tt.value.equals(InfoKeys.TITLEINDEX)) {
						tt = findTag(PlistTags.STRING, offset);
						if (tt == null) {
							break;
						} else { 
							TitleIndex[i] = tt.value;
						} 
					} else if (tt.value.equals(InfoKeys.COPYLIGHT)) {
						tt = findTag(PlistTags.STRING, offset);
						if (tt == null) {
							break;
						} else { 
							Copyright[i] = tt.value;
						} 
					} else if (tt.value.equals(InfoKeys.AUTHOR)) {
						tt = findTag(PlistTags.STRING, offset);
						if (tt == null) {
							break;
						} else { 
							Author[i] = tt.value;
						} 
					} else if (tt.value.equals(InfoKeys.PUBLISHER)) {
						tt = findTag(PlistTags.STRING, offset);
						if (tt == null) {
							break;
						} else { 
							Publisher[i] = tt.value;
						} 
					} else if (tt.value.equals(InfoKeys.RATING)) {
						tt = findTag(PlistTags.STRING, offset);
						if (tt == null) {
							break;
						} else { 
							Rating[i] = tt.value;
						} 
					}
				}
			} while (tt != null);
		}

		// Frees the text; the arrays keep the results.
		data = null;

		return true;
	}

	// select language by number and returns true if success selecting
	// number starts from 0
	public boolean setLanguage(int index) {
		if (index < 0 || index >= numOfLanguages) {
			return false;
		}
		
		languageSelector = index;
		
		return true;
	}	
	
	// select language by specifying language
	public boolean setLanguage(String lang) {
		for (int i = 0; i < numOfLanguages; i++) {
			if (Language[i] != null && Language[i].equals(lang)) {
				languageSelector = i;
				
				return true;
			}
		}

		return false;	
	}

	// sets path of content.xml
	public void setXML(String path) {
		this.xmlPath = path;
	}
}
