/*
 * Collects font files from configured folders and, when an option is on, from the EPUB manifest
 * and CSS @font-face rules, and indexes each file under the names in its name table. It then maps
 * each page-item font to a loaded font, or to a fallback entry chosen from keywords in the family
 * name. The constructor scans the settings folders straight away. parseFontFaceRules must be
 * called for each stylesheet before loadFonts, so that registerFontFiles and the family-to-source
 * step can see the collected faces. Loaded fonts are kept by path in a sorted map and under every
 * indexed name, and attemptedPaths and processedPaths keep a file from being analyzed twice.
 */
package jp.co.dalvozo.epub;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import jp.co.dalvozo.mccimportepub.FontInfo;

class FontLoader {
	/**
	 * Suffixes passed to FileUtils.findFiles when scanning the settings folders.
	 */
	public static final String[] FONT_EXTENSIONS = new String[] {".otf", ".ttf"};
	
	/**
	 * Each row holds a PostScript name, an English name, a display name and two numeric fields
	 * stored as strings. buildFontNameIndex keys the row under each of the first three names, so
	 * findStandardName can return column 2 for any of them.
	 */
	private static final String FONTS[][] = {
		{"RyuminPr6N-Light", 
			"A-OTF Ryumin Pr6N L-KL", 
			"\u30ea\u30e5\u30a6\u30df\u30f3 L", 
			Integer.toString(0), Integer.toString(2)},
		{"FutoMinA101Pr6N-Bold", 
			"A-OTF Futo Min A101 Pr6N Bold", 
			"\u592a\u30df\u30f3A101 Bold", 
			Integer.toString(0), Integer.toString(2)},
		{"MidashiMinPr6N-MA31", 
			"A-OTF Midashi Mi MA31 Pr6N MA31", 
			"\u898b\u51fa\u30df\u30f3MA31", 
			Integer.toString(0), Integer.toString(2)},
		{"ShinGoPr6N-Light", 
			"A-OTF Shin Go Pr6N L", 
			"\u65b0\u30b4 L", 
			Integer.toString(0), Integer.toString(2)},
		{"GothicMB101Pr6N-Light", 
			"A-OTF Gothic MB101 Pr6N L", 
			"\u30b4\u30b7\u30c3\u30afMB101 L", 
			Integer.toString(0), Integer.toString(2)},
		{"GothicBBBPr6N-Medium", 
			"A-OTF Gothic BBB Pr6N Medium", 
			"\u4e2d\u30b4\u30b7\u30c3\u30afBBB Med", 
			Integer.toString(0), Integer.toString(2)},
		{"FutoGoB101Pr6N-Bold", 
			"A-OTF Futo Go B101 Pr6N Bold", 
			"\u592a\u30b4B101 Bold", 
			Integer.toString(0), Integer.toString(2)},
		{"MidashiGoPr6N-MB31", 
			"A-OTF Midashi Go MB31 Pr6N MB31", 
			"\u898b\u51fa\u30b4MB31", 
			Integer.toString(0), Integer.toString(2)},
		{"ShinMGoPr6N-Light", 
			"A-OTF Shin Maru Go Pr6N L", 
			"\u65b0\u4e38\u30b4 L", 
			Integer.toString(0), Integer.toString(2)},
		{"RyuminStd-Light-KS", 
			"A-OTF Ryumin Std L-KS", 
			"\u30ea\u30e5\u30a6\u30df\u30f3 \u5c0f\u304c\u306aL", 
			Integer.toString(1), Integer.toString(2)},
		{"RyuminStd-Light-KO", 
			"A-OTF Ryumin Std L-KO", 
			"\u30ea\u30e5\u30a6\u30df\u30f3 \u30aa\u30fc\u30eb\u30c9\u304c\u306aL", 
			Integer.toString(1), Integer.toString(2)},
		{"AntiqueStd-ANL", 
			"A-OTF Antique Std AN L", 
			"\u30a2\u30f3\u30c1\u30c3\u30af AN L", 
			Integer.toString(1), Integer.toString(2)},
		{"GotMB101Std-Lig-KS", 
			"A-OTF Gothic MB101 Std L-KS", 
			"\u30b4\u30b7\u30c3\u30afMB101 \u5c0f\u304c\u306aL", 
			Integer.toString(1), Integer.toString(2)},
		{"NtodayStd-Light-KL", 
			"A-OTF Neotoday Std L-KL", 
			"\u30cd\u30aa\u30c4\u30c7\u30a4 \u5927\u304c\u306a L", 
			Integer.toString(1), Integer.toString(2)},
		{"NtodayStd-Light-KS", 
			"A-OTF Neotoday Std L-KS", 
			"\u30cd\u30aa\u30c4\u30c7\u30a4 \u5c0f\u304c\u306a L", 
			Integer.toString(1), Integer.toString(2)},
		{"MaruTodayStd-Light", 
			"A-OTF Maru Today Std L", 
			"\u4e38\u30c4\u30c7\u30a4 L", 
			Integer.toString(1), Integer.toString(2)},
		{"MaruAntiStd-Light", 
			"A-OTF Maru Antique Std L", 
			"\u4e38\u30a2\u30f3\u30c1\u30c3\u30af L", 
			Integer.toString(1), Integer.toString(2)},
		{"LalapopStd-Light", 
			"A-OTF LalapopStd L", 
			"\u3089\u3089\u307d\u3063\u3077 L", 
			Integer.toString(1), Integer.toString(2)}
	};
	
	private static boolean containsIgnoreCase(String text, String substring) {
		// Both sides are lower-cased, so matching ignores case; an empty substring always matches
		// because indexOf("") is 0.
		return text.toLowerCase().indexOf(substring.toLowerCase()) >= 0;
	}
	
	// Returns the position just after the match, or a negative value if not found
	private static int indexOfIgnoreCase(String text, String substring) {
		// Example: with text "a-otf ryumin pr6n l" and substring "Ryumin", the match is at 6 and
		// 12 is returned, so substring(12) yields " pr6n l", the part after the family name.
		int index = text.toLowerCase().indexOf(substring.toLowerCase());
		if (index >= 0) {
			index += substring.length();
		}
		return index;
	}

	/**
	 * Tests family groups in a fixed order and returns the first group that matches. Within a
	 * weighted group it checks the text after the family name, first for whole weight words, then
	 * for one- or two-letter weight codes, and otherwise falls back to the light entry. Returns
	 * null when nothing matches, which lets the caller try the next name in a list.
	 */
	static FontEntry identifyFont(String fontFamily) {
		String fontFamilyLower = fontFamily.toLowerCase();
		int index;
		String s;
		
		// The native name is probed first and the Latin name only if it is absent; the returned
		// index points past the name, so the weight words are searched only in what follows it.
		index = indexOfIgnoreCase(fontFamilyLower, "\u30ea\u30e5\u30a6\u30df\u30f3");	// リュウミン
		if (index < 0) index = indexOfIgnoreCase(fontFamilyLower, "Ryumin");
		if (index >= 0) {
			s = fontFamilyLower.substring(index);
			// Heavy words are tested before bold words, and whole words before letter codes; for
			// example, a remainder of " pr6n bold" fails the first test, matches "bold" and
			// returns entry 51.
			if (containsIgnoreCase(s, "Ultra") || containsIgnoreCase(s, "ExHeavy") || containsIgnoreCase(s, "Heavy")) {
				return new FontEntry(2, 53, "\u30ea\u30e5\u30a6\u30df\u30f3 U", 2);
			} else if (containsIgnoreCase(s, "ExBold") || containsIgnoreCase(s, "Bold") || containsIgnoreCase(s, "Medium")) {
				return new FontEntry(2, 51, "\u30ea\u30e5\u30a6\u30df\u30f3 B", 2);
			} else if (containsIgnoreCase(s, "Regular") || containsIgnoreCase(s, "Light")) {
				return new FontEntry(2, 1, "\u30ea\u30e5\u30a6\u30df\u30f3 L", 0);
			} else if (containsIgnoreCase(s, "U") || containsIgnoreCase(s, "EH") || containsIgnoreCase(s, "H")) {
				return new FontEntry(2, 53, "\u30ea\u30e5\u30a6\u30df\u30f3 U", 2);
			} else if (containsIgnoreCase(s, "EB") || containsIgnoreCase(s, "B") || containsIgnoreCase(s, "M")) {
				return new FontEntry(2, 51, "\u30ea\u30e5\u30a6\u30df\u30f3 B", 2);
			} else {
				return new FontEntry(2, 1, "\u30ea\u30e5\u30a6\u30df\u30f3 L", 0);
			}
		}
		// Single-weight families need both a model code and a family word; this is their only
		// test, with no weight parsing.
		if (containsIgnoreCase(fontFamilyLower, "A101") && (containsIgnoreCase(fontFamilyLower, "\u592a\u30df\u30f3") || containsIgnoreCase(fontFamilyLower, "FutoMin"))) {	// 太ミンA101, FutoMin
			return new FontEntry(2, 2, "\u592a\u30df\u30f3A101", 0);
		}
		if (containsIgnoreCase(fontFamilyLower, "MA31") && (containsIgnoreCase(fontFamilyLower, "\u898b\u51fa\u30df\u30f3") || containsIgnoreCase(fontFamilyLower, "MidashiMin"))) {	// 見出ミン, MidashiMin
			return new FontEntry(2, 3, "\u898b\u51fa\u30df\u30f3MA31", 0);
		}
		index = indexOfIgnoreCase(fontFamilyLower, "\u65b0\u30b4");	// 新ゴ
		if (index < 0) index = indexOfIgnoreCase(fontFamilyLower, "ShinGo");
		if (index >= 0) {
			s = fontFamilyLower.substring(index);
			// This family has only two entries, so every heavy, bold or medium word collapses into
			// the medium entry 54.
			if (containsIgnoreCase(s, "Ultra") || containsIgnoreCase(s, "ExHeavy") || containsIgnoreCase(s, "Heavy") || containsIgnoreCase(s, "ExBold") || containsIgnoreCase(s, "Bold") || containsIgnoreCase(s, "Medium")) {
				return new FontEntry(2, 54, "\u65b0\u30b4 M", 2);
			} else if (containsIgnoreCase(s, "Regular") || containsIgnoreCase(s, "Light")) {
				return new FontEntry(2, 4, "\u65b0\u30b4 L", 0);
			} else if (containsIgnoreCase(s, "U") || containsIgnoreCase(s, "EH") || containsIgnoreCase(s, "H") || containsIgnoreCase(s, "EB") || containsIgnoreCase(s, "B") || containsIgnoreCase(s, "M")) {
				return new FontEntry(2, 54, "\u65b0\u30b4 M", 2);
			} else {
				return new FontEntry(2, 4, "\u65b0\u30b4 L", 0);
			}
		}
		// Requires both "MB101" and a gothic word; the weight is read from the text after "MB101".
		if (containsIgnoreCase(fontFamilyLower, "MB101") && (containsIgnoreCase(fontFamilyLower, "\u30b4\u30b7\u30c3\u30af") || containsIgnoreCase(fontFamilyLower, "Gothic"))) {	// ゴシック, Gothic
			index = indexOfIgnoreCase(fontFamilyLower, "MB101");
			if (index >= 0) {
				s = fontFamilyLower.substring(index);
				// "DeBold" contains "bold", so bold is excluded when "debold" appears; demi-bold
				// then falls through to the medium entry 55. The same holds later for "B" against
				// "DB".
				if (containsIgnoreCase(s, "Ultra") || containsIgnoreCase(s, "Heavy") || (containsIgnoreCase(s, "Bold") && !containsIgnoreCase(s, "DeBold"))) {
					return new FontEntry(2, 58, "\u30b4\u30b7\u30c3\u30afMB101 B", 2);
				} else if (containsIgnoreCase(s, "DeBold") || containsIgnoreCase(s, "Medium")) {
					return new FontEntry(2, 55, "\u30b4\u30b7\u30c3\u30afMB101 M", 2);
				} else if (containsIgnoreCase(s, "Regular") || containsIgnoreCase(s, "Light")) {
					return new FontEntry(2, 5, "\u30b4\u30b7\u30c3\u30afMB101 L", 0);
				} else if (containsIgnoreCase(s, "U") || containsIgnoreCase(s, "H") || (containsIgnoreCase(s, "B") && !containsIgnoreCase(s, "DB"))) {
					return new FontEntry(2, 58, "\u30b4\u30b7\u30c3\u30afMB101 B", 2);
				} else if (containsIgnoreCase(s, "DB") || containsIgnoreCase(s, "M")) {
					return new FontEntry(2, 55, "\u30b4\u30b7\u30c3\u30afMB101 M", 2);
				} else {
					return new FontEntry(2, 5, "\u30b4\u30b7\u30c3\u30afMB101 L", 0);
				}
			}
		}
		// Tested before the generic gothic fallback below; both map to entry 6, but the specific
		// test keeps such names out of the later checks.
		if (containsIgnoreCase(fontFamilyLower, "BBB") && (containsIgnoreCase(fontFamilyLower, "\u4e2d\u30b4\u30b7\u30c3\u30af") || containsIgnoreCase(fontFamilyLower, "Gothic"))) {	// 中ゴシック, Gothic
			return new FontEntry(2, 6, "\u4e2d\u30b4\u30b7\u30c3\u30afBBB", 0);
		}
		// "B101" also occurs inside "MB101", but those names returned earlier; this test also
		// needs its own family word.
		if (containsIgnoreCase(fontFamilyLower, "B101") && (containsIgnoreCase(fontFamilyLower, "\u592a\u30b4") || containsIgnoreCase(fontFamilyLower, "FutoGo"))) {	// 太ゴB101, FutoGo
			return new FontEntry(2, 7, "\u592a\u30b4B101", 0);
		}
		if (containsIgnoreCase(fontFamilyLower, "MB31") && (containsIgnoreCase(fontFamilyLower, "\u898b\u51fa\u30b4") || containsIgnoreCase(fontFamilyLower, "MidashiGo"))) {	// 見出ゴ, MidashiGo
			return new FontEntry(2, 8, "\u898b\u51fa\u30b4MB31", 0);
		}
		index = indexOfIgnoreCase(fontFamilyLower, "\u65b0\u4e38\u30b4");	// 新丸ゴ
		if (index < 0) index = indexOfIgnoreCase(fontFamilyLower, "ShinMGo");
		if (index >= 0) {
			s = fontFamilyLower.substring(index);
			if (containsIgnoreCase(s, "Ultra") || containsIgnoreCase(s, "Heavy") || containsIgnoreCase(s, "Bold") || containsIgnoreCase(s, "DeBold") || containsIgnoreCase(s, "Medium")) {
				return new FontEntry(2, 59, "\u65b0\u4e38\u30b4 M", 2);
			} else if (containsIgnoreCase(s, "Regular") || containsIgnoreCase(s, "Light")) {
				return new FontEntry(2, 9, "\u65b0\u4e38\u30b4 L", 0);
			} else if (containsIgnoreCase(s, "U") || containsIgnoreCase(s, "H") || containsIgnoreCase(s, "B") || containsIgnoreCase(s, "DB") || containsIgnoreCase(s, "M")) {
				return new FontEntry(2, 59, "\u65b0\u4e38\u30b4 M", 2);
			} else {
				return new FontEntry(2, 9, "\u65b0\u4e38\u30b4 L", 0);
			}
		}
		// Generic fallbacks: any gothic or sans name maps to entry 6, and any mincho or serif name
		// to entry 1. Sans is tested first because "sans-serif" also contains "serif".
		if (containsIgnoreCase(fontFamilyLower, "\u30b4\u30b7\u30c3\u30af") || containsIgnoreCase(fontFamilyLower, "Gothic") || containsIgnoreCase(fontFamilyLower, "sans")) {	// ゴシック, Gothic, sans-serif
			return new FontEntry(2, 6, "\u4e2d\u30b4\u30b7\u30c3\u30afBBB", 0);
		}
		if (containsIgnoreCase(fontFamilyLower, "\u660e\u671d") || containsIgnoreCase(fontFamilyLower, "Mincho") || containsIgnoreCase(fontFamilyLower, "serif")) {	// 明朝, Mincho, serif
			return new FontEntry(2, 1, "\u30ea\u30e5\u30a6\u30df\u30f3 L", 0);
		}
		return null;
	}
	
	/**
	 * Removes at most one quote at each end, independently; for example "\"" becomes "" after the
	 * first strip, and the end test then finds nothing.
	 */
	private static String stripQuotes(String value) {
		value = value.trim();
		if (value.startsWith("\"") || value.startsWith("'")) {
			value = value.substring(1, value.length());
		}
		if (value.endsWith("\"") || value.endsWith("'")) {
			value = value.substring(0, value.length()-1);
		}
		return value;
	}
	
	private static String cleanName(String fontFamily) {
		return stripQuotes(fontFamily.trim());
	}
	
	/**
	 * Splits a CSS font-family list on commas, cleans each part and drops empty ones, keeping list
	 * order so callers can try names by priority; for example "'A', serif, ," gives [A, serif].
	 */
	private static List splitNames(String fontFamilyList) {
		List names = new LinkedList();
		String[] parts = fontFamilyList.split(",");
		if (parts != null) {
			for (String s : parts) {
				String t = cleanName(s);
				if (t.length() > 0) {
					names.add(t);
				}
			}
		} else {
			String t = cleanName(fontFamilyList);
			if (t.length() > 0) {
				names.add(t);
			}
		}
		return names;
	}
	
	/**
	 * Maps a stylesheet path to the FontFace objects parsed from it, in source order.
	 */
	private Map fontFacesByFile;
	/**
	 * settings and assignments stay null until loadFonts sets them.
	 */
	private EpubBookWriter settings;
	private EpubMccData assignments;
	private FontFileAnalyzer fontFinder;
	/**
	 * Maps every indexed name to its entry; a name shared by two files points to the file
	 * registered later.
	 */
	private Map fontsByName;
	/**
	 * Sorted by path; this map is handed to the book data at the end of loadFonts.
	 */
	private SortedMap fontsByPath;
	/**
	 * Holds every path given to loadFontFile, whether analysis succeeded or not, so that a failed
	 * file is not analyzed again.
	 */
	private Set attemptedPaths;
	/**
	 * Holds manifest hrefs and resolved CSS url paths already handled, so a file reached both ways
	 * is loaded once.
	 */
	private Set processedPaths;
	/**
	 * Holds CSS family names already indexed; the first face that brings a family decides which
	 * file the name points to.
	 */
	private Set processedFamilies;
	private Map fontNameIndex;
	private final EpubImporter context;
	private final ImportOptions control;
	/**
	 * Maps a folder path to an Integer source type.
	 */
	private final Map fontFiles;
	
	public FontLoader(EpubImporter context, Map fontFiles, ImportOptions control) {
		this.context = context;
		this.control = control;
		this.fontFiles = fontFiles;
		// initialize scans the folders here, so context must already answer isAborted.
		initialize();
	}
	
	/**
	 * Joins the local() names of the face's sources into a comma-separated list of quoted names,
	 * skipping url sources; for example local names A and B give "\"A\",\"B\"". Returns null when
	 * there are none.
	 */
	private String buildSourceList(FontFace face) {
		String s = null;
		if (face.srcList != null) {
			StringBuilder b = new StringBuilder();
			for (FontSource font : (List<FontSource>) face.srcList) {
				if (font.local != null) {
					if (b.length() > 0) {
						b.append(",");
					}
					b.append(String.format("\"%s\"", font.local));
				}
			}
			if (b.length() > 0) {
				s = b.toString();
			}
		}
		return s;
	}
	
	/**
	 * Returns the standard display name when the candidate, or failing that the entry's current
	 * name, is a key in the FONTS index. Otherwise it decides from the name IDs and the pairing
	 * whether the candidate should replace the current name. Returns the candidate when the entry
	 * has no name yet; a null result tells matchFontNames to keep the current name.
	 */
	private String resolveFontName(FontEntry entry, String fontFamily, int nameID, int platformID, int encodingID, int languageID, boolean paired) {
		boolean replace = false;
		String s = findStandardName(fontFamily);
		if (s == null) {
			if (entry.resolvedName != null) {
				s = findStandardName(entry.resolvedName);
				if (s == null) {
					// matchFontNames always sets resolvedName and matchedRecords[0] together, so a
					// non-null name means this record exists.
					int firstNameID = entry.matchedRecords[0].nameID;
					int firstEncodingID = entry.matchedRecords[0].encodingID;
					int firstPlatformID = entry.matchedRecords[0].platformID;
					int firstLanguageID = entry.matchedRecords[0].languageID;
					// name IDs: 16 typographic family, 1 family, 4 full name, 6 PostScript name
					boolean flag;
					// Priority runs typographic family (16), then family (1), then full name (4),
					// then PostScript name (6). A paired 16 always qualifies; 4 or 6 qualify only
					// when the current first record is lower in that order.
					if ((nameID == 16 && paired) ||
						(nameID == 16 && !paired && firstNameID == 16 && entry.matchedRecords[1] == null) ||
						(nameID == 1 && paired && firstNameID != 16) ||
						(nameID == 1 && !paired && firstNameID != 16 && firstNameID == 1 && entry.matchedRecords[1] == null) ||
						(nameID == 4 && firstNameID != 16 && firstNameID != 1 && firstNameID != 4) ||
						(nameID == 6 && firstNameID != 16 && firstNameID != 1 && firstNameID != 4 && firstNameID != 6)) {
						flag = true;
					} else {
						flag = false;
					}
					boolean flag2 = isUsableNameRecord(platformID, encodingID, languageID, firstPlatformID, firstEncodingID, firstLanguageID);
					if (flag && flag2 || (flag && !flag2)) {
						replace = true;
					}
				}
			} else {
				replace = true;
			}
		}
		// Returns s whenever a standard name was found or no replacement was chosen; it is null in
		// the latter case when no standard name exists.
		if (s != null || (s == null && !replace)) {
			return s;
		}
		return fontFamily;
	}
	
	/**
	 * Joins a family record with a subfamily record only when both share platform, encoding and
	 * language; for example "Foo" and "Bold" give "Foo Bold". A mismatch returns null and leaves
	 * the entry unchanged. When a name resolves, it is stored on the entry with the records that
	 * produced it, and the joined name is returned either way.
	 */
	private String matchFontNames(FontEntry entry, EpubBookWriter.FontFile.NameTable.NameRecord nameFirst, EpubBookWriter.FontFile.NameTable.NameRecord nameSecond) {
		String fontFamily = null;
		if (nameFirst != null) {
			String fontName = nameFirst.nameValue;
			int nameID = nameFirst.nameID;
			int platformID = nameFirst.platformID;
			int encodingID = nameFirst.encodingID;
			int languageID = nameFirst.languageID;
			if (nameSecond != null) {
				if (platformID == nameSecond.platformID && encodingID == nameSecond.encodingID && languageID == nameSecond.languageID) {
					fontFamily = String.format("%s %s", fontName, nameSecond.nameValue);
				}
			} else {
				fontFamily = fontName;
			}
			if (fontFamily != null) {
				String resolved = resolveFontName(entry, fontFamily, nameID, platformID, encodingID, languageID, nameSecond != null);
				if (resolved != null) {
					entry.resolvedName = resolved;
					entry.matchedRecords[0] = nameFirst;
					entry.matchedRecords[1] = nameSecond;
				}
			}
		}
		return fontFamily;
	}
	
	/**
	 * Returns null after an abort. An entry already registered under this path is reused;
	 * otherwise the file is analyzed only on its first attempt. A later call for a path that
	 * failed returns null.
	 */
	private FontEntry loadFontFile(String fontPath, int sourceType) {
		FontEntry entry;
		if (context.isAborted()) {
			return null;
		}
		String s;
		entry = findFont(null, fontPath);
		s = fontPath;
		boolean attempted;
		attempted = attemptedPaths.contains(s);
		if (entry == null && !attempted) {
			try {
				EpubBookWriter.FontFile fontFile = null;
				if (sourceType == 3) {
					// Source type 3 paths are resolved as hrefs against "." before analysis.
					String href = EpubImporter.resolveHref(".", fontPath);
					fontFile = fontFinder.analyze(context.getLibrary(), href, 3);
				} else {
					fontFile = fontFinder.analyze(context.getLibrary(), fontPath, 3);
				}
				if (fontFile != null) {
					entry = createFontEntry(fontFile, sourceType);
				}
			} catch (Exception e) {
				// fonts that cannot be analyzed are skipped
			}
		}
		// Recorded even when analysis threw, which is what prevents retries.
		attemptedPaths.add(s);
		return entry;
	}
	
	private FontEntry createFontEntry(EpubBookWriter.FontFile fontFile, int sourceType) {
		// A new entry has no names yet; registerFont fills the name index from nameTable.
		FontEntry entry = new FontEntry();
		entry.path = fontFile.filePath;
		entry.fileFormat = fontFile.fileFormat;
		entry.nameTable = fontFile.nameTable;
		entry.typeCode = 11;
		entry.sourceType = sourceType;
		return entry;
	}
	
	/**
	 * For each face's url source, resolves the url against the folder of the stylesheet that
	 * declared it, then loads and registers that file. The face's CSS family name is also indexed
	 * to the file, but only for the first face seen with that family.
	 */
	private void registerFontFiles() {
		for (Map.Entry e : (Set<Map.Entry>) fontFacesByFile.entrySet()) {
			List l = (List)e.getValue();
			for (int i = 0; i < l.size(); i++) {
				FontFace face = (FontFace)l.get(i);
				String fullname = null;
				if (face.srcList != null) {
					for (FontSource font : (List<FontSource>) face.srcList) {
						if (font.url != null) {
							String href = (new File(face.cssPath)).getParent();
							fullname = FileUtils.combinePath(href, font.url);
							if (processedPaths.contains(fullname)) {
								continue;
							}
							FontEntry entry = loadFontFile(fullname, 3);
							if (entry != null) {
								entry.fromEpub = true;
								registerFont(entry);
								if (face.fontFamily != null) {
									if (processedFamilies.contains(face.fontFamily)) {
										continue;
									}
									entry.fromEpub = true;
									indexFontName(face.fontFamily, entry);
									processedFamilies.add(face.fontFamily);
								}
							}
							processedPaths.add(fullname);
						}
					}
				}
			}
		}
	}
	
	private void putFontByPath(String path, FontEntry entry) {
		fontsByPath.put(path, entry);
	}
	
	/**
	 * Only items whose lower-cased media type matches the pattern are loaded; for example
	 * "application/x-font-ttf" and "application/font-woff" match, but "font/otf" does not. The
	 * abort flag is checked for each item.
	 */
	private void registerEpubFonts(Manifest manifest) {
		if (context.isAborted()) {
			return;
		}
		for (Map.Entry e : (Set<Map.Entry>) manifest.itemsById.entrySet()) {
			if (context.isAborted()) {
				return;
			}
			ManifestItem manifestItem = (ManifestItem)e.getValue();
			if (manifestItem.mediaType != null) {
				if (manifestItem.mediaType.toLowerCase().matches("application/(.)*font(.)*")) {
					// Runs before registerFontFiles, so a CSS url resolving to the same href is
					// skipped there.
					if (processedPaths.contains(manifestItem.href)) {
						continue;
					}
					FontEntry entry = loadFontFile(manifestItem.href, 3);
					if (entry != null) {
						entry.fromEpub = true;
						registerFont(entry);
					}
					processedPaths.add(manifestItem.href);
				}
			}
		}
	}
	
	/**
	 * Skips a path that is already registered, so each file's names are indexed once. Record lists
	 * are read by name ID: 1 paired with subfamily 2, then 4, then 6, then 16 paired with 17. The
	 * order matters because resolveFontName compares each candidate with the records kept from
	 * earlier calls. The entry is stored by path even without a name table.
	 */
	private void registerFont(FontEntry entry) {
		if (findFont(null, entry.path) == null) {
			if (entry.nameTable != null) {
				Map records = entry.nameTable.records;
				registerFontFaces(entry, (List)records.get(1), (List)records.get(2));
				registerFontFaces(entry, (List)records.get(4), null);
				registerFontFaces(entry, (List)records.get(6), null);
				registerFontFaces(entry, (List)records.get(16), (List)records.get(17));
			}
			putFontByPath(entry.path, entry);
		}
	}
	
	/**
	 * Indexes each record of the first list on its own, then combined with every record of the
	 * second list. Combinations whose platform, encoding or language differ give null and are not
	 * indexed.
	 */
	private void registerFontFaces(FontEntry entry, List nameList0, List nameList1) {
		if (nameList0 != null) {
			for (int i = 0; i < nameList0.size(); i++) {
				EpubBookWriter.FontFile.NameTable.NameRecord nameRecord0 = (EpubBookWriter.FontFile.NameTable.NameRecord)nameList0.get(i);
				if (context.isAborted()) {
					return;
				}
				String fontFamily = matchFontNames(entry, nameRecord0, null);
				indexFontName(fontFamily, entry);
				if (nameList1 != null) {
					for (int j = 0; j < nameList1.size(); j++) {
						EpubBookWriter.FontFile.NameTable.NameRecord nameRecord1 = (EpubBookWriter.FontFile.NameTable.NameRecord)nameList1.get(j);
						if (context.isAborted()) {
							return;
						}
						fontFamily = matchFontNames(entry, nameRecord0, nameRecord1);
						if (fontFamily != null) {
							indexFontName(fontFamily, entry);
						}
					}
				}
			}
		}
	}
	
	// platform 3 / language 1041: Windows Japanese; platform 1 / language 11: Macintosh Japanese
	private boolean isUsableNameRecord(int platformID, int encodingID, int languageID, int nextPlatformID, int nextEncodingID, int nextLanguageID) {
		boolean flag;
		if (platformID == 3 && languageID == 1041) {
			flag = nextPlatformID == 3 && nextLanguageID != 1041;
		} else if (platformID == 1 && languageID == 11) {
			flag = nextPlatformID == 3 && nextLanguageID != 1041 && nextPlatformID == 1 && nextLanguageID != 11;
		} else {
			flag = nextPlatformID == 3 && nextLanguageID != 1041 && nextPlatformID == 1 && nextLanguageID != 11;
		}
		return flag;
	}
	
	/**
	 * Adds the name to the entry's aliases and points the shared name map at this entry, replacing
	 * any earlier one.
	 */
	private void indexFontName(String fontFamily, FontEntry entry) {
		entry.aliases.add(fontFamily);
		fontsByName.put(fontFamily, entry);
	}
	
	/**
	 * The collections and the name index must exist before loadFontsFromSettings, because
	 * registration uses resolveFontName, which reads fontNameIndex.
	 */
	private void initialize() {
		settings = null;
		assignments = null;
		fontFacesByFile = Collections.synchronizedMap(new LinkedHashMap());
		fontsByName = Collections.synchronizedMap(new LinkedHashMap());
		fontsByPath = Collections.synchronizedSortedMap(new TreeMap());
		attemptedPaths = Collections.synchronizedSet(new HashSet());
		processedPaths = Collections.synchronizedSet(new HashSet());
		processedFamilies = Collections.synchronizedSet(new HashSet());
		buildFontNameIndex();
		fontFinder = new FontFileAnalyzer();
		loadFontsFromSettings();
	}
	
	/**
	 * For each configured folder, looks up files with the font extensions and loads and registers
	 * each regular file. Any exception, including a null source type, abandons the rest of that
	 * folder only.
	 */
	private void loadFontsFromSettings() {
		String path;
		Integer sourceType;
		Object value;
		File entryFile;
		FontEntry entry;
		Map entryMap;
		
		if ((fontFiles != null) && (fontFiles.size() > 0)) {
			for (Map.Entry entry_file : (Set<Map.Entry>) fontFiles.entrySet()) {
				if (context.isAborted()) {
					return;
				}
				path = (String)entry_file.getKey();
				sourceType = (Integer)entry_file.getValue();
				try {
					// Directory scan
					
					entryMap = FileUtils.findFiles(path, true, FONT_EXTENSIONS);
					for (Map.Entry entry_map : (Set<Map.Entry>) entryMap.entrySet()) {
						value = entry_map.getValue();
						entryFile = (File)value;
						if (context.isAborted()) {
							return;
						}
						if (entryFile.isFile()) {
							entry = loadFontFile(entryFile.getAbsolutePath(), sourceType.intValue());
							if (entry != null) {
								registerFont(entry);
							}
						}
					}
				} catch (Exception ex) {
					// folders that cannot be scanned are skipped
				}
				
			}
		}
	}
	
	/**
	 * Returns the first face, in stylesheet order, whose family equals the name exactly and with
	 * matching case; otherwise null.
	 */
	private FontFace findFontFaceByFamily(String fontFamily) {
		for (Map.Entry e : (Set<Map.Entry>) fontFacesByFile.entrySet()) {
			if (e != null) {
				List l = (List)e.getValue();
				if (l != null) {
					for (int i = 0; i < l.size(); i++) {
						FontFace face = (FontFace)l.get(i);
						if (face.fontFamily != null) {
							if (face.fontFamily.equals(fontFamily)) {
								return face;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Runs only once. Each row is keyed under its three names with runs of spaces collapsed, and a
	 * later row overwrites an earlier one for a shared key.
	 */
	private void buildFontNameIndex() {
		if (fontNameIndex == null) {
			fontNameIndex = Collections.synchronizedMap(new LinkedHashMap());
			for (int i = 0; i < FONTS.length; i++) {
				String psname = FONTS[i][0];
				String enname = FONTS[i][1];
				String jjname = FONTS[i][2];
				psname = psname.replaceAll("[ ]+", " ");
				enname = enname.replaceAll("[ ]+", " ");
				jjname = jjname.replaceAll("[ ]+", " ");
				fontNameIndex.put(psname, FONTS[i]);
				fontNameIndex.put(enname, FONTS[i]);
				fontNameIndex.put(jjname, FONTS[i]);
			}
		}
	}
	
	/**
	 * Collapses runs of spaces as the index keys do, then looks the name up exactly, with matching
	 * case.
	 */
	private String findStandardName(String fontFamily) {
		if (fontFamily != null) {
			fontFamily = fontFamily.replaceAll("[ ]+", " ");
			String[] s = (String[])fontNameIndex.get(fontFamily);
			if (s != null) {
				return s[2];
			}
		}
		return null;
	}
	
	void parseFontFaceRules(String data, String cssPath) {
		int i, i1, i2;
		String text;
		FontFace face;
		List l;
		if (data != null) {
			i = data.indexOf("@font-face");
			while (i >= 0) {
				i += "@font-face".length();
				i1 = data.indexOf("{", i);
				if (i1 >= 0) {
					i1 += 1;
					i2 = data.indexOf("}", i1);
					if (i2 >= 0) {
						text = data.substring(i1, i2);
						face = FontFace.parse(text);
						face.cssPath = cssPath;
						l = (List)fontFacesByFile.get(cssPath);
						if (l == null) {
							l = Collections.synchronizedList(new LinkedList());
							fontFacesByFile.put(cssPath, l);
						}
						l.add(face);
					}
				}
				// The search resumes just past the keyword, so a rule missing a brace is skipped
				// and the scan still ends.
				i = data.indexOf("@font-face", i);
			}
		}
	}
	
	/**
	 * The EPUB's own fonts are loaded only when control.isDropShadow() returns true; otherwise
	 * only the settings-folder fonts take part. Assignment runs either way, and the path map is
	 * handed over last.
	 */
	public void loadFonts(Manifest manifest, EpubBookWriter settings) {
		if (context.isAborted()) {
			return;
		}
		this.settings = settings;
		this.assignments = settings.getBookData();
		if (control.isDropShadow()) {
			registerEpubFonts(manifest);
			registerFontFiles();
		}
		assignEpubFonts();
		assignments.setAvailableFontMap(fontsByPath);
	}
	
	/**
	 * Two passes over the page-item fonts. The first tries each name in the item's list: a loaded
	 * font found by that name wins, then a keyword fallback from identifyFont, and the first hit
	 * ends the search. Only loaded entries get their mccIndex set. The second pass maps the item
	 * index to the local() list of the first matching CSS face, which can be null.
	 */
	private void assignEpubFonts() {
		FontInfo[] fonts;
		FontInfo font;
		List names;
		String name;
		if (context.isAborted()) {
			return;
		}
		fonts = settings.getPageItems();
		if (fonts != null && fonts.length > 0) {
			int index;
			Map fontMap = assignments.getMccFontMap();
			for (int i = 0; i < fonts.length; i++) {
				if (context.isAborted()) {
					return;
				}
				font = fonts[i];
				index = font.getIndex();
				boolean replace = false;
				names = splitNames(font.getName());
				for (int j = 0; j < names.size(); j++) {
					name = (String)names.get(j);
					if (context.isAborted()) {
						return;
					}
					FontEntry entry = findFont(name, null);
					if (entry != null) {
						entry.mccIndex = index;
						fontMap.put(index, entry);
						replace = true;
						break;
					} else {
						FontEntry entry2 = identifyFont(name);
						if (entry2 != null) {
							fontMap.put(index, entry2);
							replace = true;
							break;
						}
					}
				}
				if (!replace) {
					// Only the native name is given, so the weight remainder is empty, no weight
					// test matches and the light entry 1 is always returned.
					FontEntry entry = identifyFont("\u30ea\u30e5\u30a6\u30df\u30f3");
					if (entry != null) {
						fontMap.put(index, entry);
					}
				}
			}
			Map fontFamilyMap = assignments.getMccFontFamilyMap();
			for (int i = 0; i < fonts.length; i++) {
				font = fonts[i];
				index = font.getIndex();
				names = splitNames(font.getName());
				for (int j = 0; j < names.size(); j++) {
					name = (String)names.get(j);
					FontFace face = findFontFaceByFamily(name);
					if (face != null) {
						fontFamilyMap.put(index, buildSourceList(face));
						break;
					}
				}
			}
		}
	}
	
	/**
	 * The name lookup takes precedence; the path is used only when the name is null, and with both
	 * null the result is null.
	 */
	private FontEntry findFont(String fontFamily, String path) {
		FontEntry entry = null;
		if (fontFamily != null) {
			entry = (FontEntry)fontsByName.get(fontFamily);
		} else if (path != null) {
			entry = (FontEntry)fontsByPath.get(path);
		}
		return entry;
	}
}
