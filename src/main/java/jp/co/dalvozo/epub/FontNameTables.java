/*
 * Turns static rows of font 'name' table codes into per-instance sorted maps keyed by Integer id.
 * Each static String[][] holds rows whose first column is the id as text. The constructor calls
 * populate, which parses that column and stores the whole row as the map value; the parse is
 * hexadecimal for Windows languages and decimal elsewhere. The maps are built once per instance
 * and never rebuilt. Four getters hand out the encoding maps directly, so a lookup is
 * map.get(Integer) returning a String[] row, or null when the id is absent.
 */
package jp.co.dalvozo.epub;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * Lookup tables for values used in the 'name' table of TrueType and OpenType
 * fonts, keyed by their numeric ids.
 * </p>
 */
class FontNameTables {

    /**
     * Rows of { id, label }. populate parses column 0 as decimal, so "3" becomes key 3 mapping to
     * the whole row, and the label is read back as row[1].
     */
    private static String[][] fontFormats = { 
            { "1", "TrueType" },
            { "2", "OpenType(TrueType Outlines)" },
            { "3", "OpenType(PostScript Outlines)" },
            { "4", "TrueType Collections" },
    };

    /**
     * Name record ids 0 to 22, one row per id with no gaps. A lookup of any id in that range finds
     * a row, while 23 or above gets null from the map.
     */
    private static String[][] nameIds = { 
        { "0", "Copyright notice" },
        { "1", "Font Family name" },
        { "2", "Font Subfamily name" },
        { "3", "Unique font identifier" },
        { "4", "Full font name" },
        { "5", "Version string" },
        { "6", "Postscript name" },
        { "7", "Trademark" },
        { "8", "Manufacturer Name" },
        { "9", "Designer name" },
        { "10", "Description" },
        { "11", "URL Vendor" },
        { "12", "URL Designer" },
        { "13", "License Description" },
        { "14", "License Info URL" },
        { "15", "Reserved" },
        { "16", "Preferred Family" },
        { "17", "Preferred Subfamily" },
        { "18", "Compatible Full (Macintosh only)" },
        { "19", "Sample text" },
        { "20", "PostScript CID findfont name" },
        { "21", "WWS Family Name" },
        { "22", "WWS Subfamily Name" } 
    };

    /**
     * Platform ids 0 to 4 as { id, label }. This table is kept apart from the encoding tables
     * below and nothing in this class joins them, so a caller must choose the encoding map itself
     * from the platform id it holds.
     */
    private static String[][] platformIds = { 
            { "0", "Unicode" },
            { "1", "Macintosh" },
            { "2", "ISO [deprecated]" },
            { "3", "Windows" },
            { "4", "Custom" } 
    };

    /**
     * Rows of three columns: id, description, and a name string in column 2, for example "UTF-16"
     * for id 3 and "UTF-32" for id 4. Column 2 stays in the row stored in the map, so a caller
     * reads it as row[2]; populate only parses column 0.
     */
    private static String[][] unicodeEncodings = { 
        { "0", "Unicode 1.0 semantics", "Java"  }, 
        { "1", "Unicode 1.1 semantics", "Java" }, 
        { "2", "ISO/IEC 10646 semantics", "ISO-10646-UCS-2" }, 
        { "3", "Unicode 2.0 and onwards semantics; Unicode BMP only (cmap subtable formats 0-4-6).", "UTF-16" }, 
        { "4", "Unicode 2.0 and onwards semantics; Unicode full repertoire (cmap subtable formats 0-4-6-10-12).", "UTF-32" },
        { "5", "Unicode Variation Sequences (cmap subtable format 14).", "UTF-16" }, 
        { "6", "Unicode full repertoire (cmap subtable formats 0-4-6-10-12-13).", "UTF-32" } 
    };

    /**
     * Ids 0 to 32 in decimal. Only ids 0, 1 and 8 carry a non-null column 2, so code reading
     * row[2] from getMacEncodings must expect null for the other thirty rows.
     */
    private static String[][] macEncodings = { 
        { "0", "Roman", "MacRoman" },
        { "1", "Japanese", "Shift_JIS" },
        { "2", "Chinese (Traditional)", null },
        { "3", "Korean", null },
        { "4", "Arabic", null },
        { "5", "Hebrew", null },
        { "6", "Greek", null },
        { "7", "Russian", null },
        { "8", "RSymbol", "MacSymbol" },
        { "9", "Devanagari", null },
        { "10", "Gurmukhi", null },
        { "11", "Gujarati", null },
        { "12", "Oriya", null },
        { "13", "Bengali", null },
        { "14", "Tamil", null },
        { "15", "Telugu", null },
        { "16", "Kannada", null },
        { "17", "Malayalam", null },
        { "18", "Sinhalese", null },
        { "19", "Burmese", null },
        { "20", "Khmer", null },
        { "21", "Thai", null },
        { "22", "Laotian", null },
        { "23", "Georgian", null },
        { "24", "Armenian", null },
        { "25", "Chinese (Simplified)", null },
        { "26", "Tibetan", null },
        { "27", "Mongolian", null },
        { "28", "Geez", null },
        { "29", "Slavic", null },
        { "30", "Vietnamese", null },
        { "31", "Sindhi", null },
        { "32", "Uninterpreted", null } 
    };

    /**
     * Three rows, ids 0 to 2, each with a non-null name in column 2. Ids 3 and above are absent,
     * so a map lookup for them yields null rather than a row.
     */
    private static String[][] isoEncodings = { 
        { "0", "7-bit ASCII", "US-ASCII" },
        { "1", "ISO 10646", "ISO-10646-UCS-2" },
        { "2", "ISO 8859-1", "ISO-8859-1" } 
    };

    /**
     * Ids 0 to 10 are all present, but column 2 is null for ids 3, 7, 8 and 9. A lookup of 7
     * returns a row whose row[2] is null. That differs from a lookup of 11, which returns no row
     * at all, so callers must check both cases.
     */
    private static String[][] windowsEncodings = { 
        { "0", "Symbol", "ISO-8859-1" }, 
        { "1", "Unicode BMP (UCS-2)", "UTF-16" }, 
        { "2", "ShiftJIS", "Shift_JIS" }, 
        { "3", "PRC", null }, 
        { "4", "Big5", "Big5_HKSCS" },
        { "5", "Wansung", "EUC-KR" }, 
        { "6", "Johab", "x-Johab" }, 
        { "7", "Reserved", null }, 
        { "8", "Reserved", null }, 
        { "9", "Reserved", null }, 
        { "10", "Unicode UCS-4", "UTF-32" } 
    };

    /**
     * Windows language rows as { hex id, language, region }. Ids are four hex digits without a
     * prefix and are parsed with radix 16, so "0411" becomes key 1041 and "140c" becomes 5132; the
     * lowercase digit parses the same as an uppercase one. Many rows share a language label, such
     * as the twenty Arabic rows, so only the id tells rows apart.
     */
    private static String[][] windowsLanguages = { 
        { "0436", "Afrikaans", "South Africa" },
        { "041C", "Albanian", "Albania" },
        { "0484", "Alsatian", "France" },
        { "045E", "Amharic", "Ethiopia" },
        { "1401", "Arabic", "Algeria" },
        { "3C01", "Arabic", "Bahrain" },
        { "0C01", "Arabic", "Egypt" },
        { "0801", "Arabic", "Iraq" },
        { "2C01", "Arabic", "Jordan" },
        { "3401", "Arabic", "Kuwait" },
        { "3001", "Arabic", "Lebanon" },
        { "1001", "Arabic", "Libya" },
        { "1801", "Arabic", "Morocco" },
        { "2001", "Arabic", "Oman" },
        { "4001", "Arabic", "Qatar" },
        { "0401", "Arabic", "Saudi Arabia" },
        { "2801", "Arabic", "Syria" },
        { "1C01", "Arabic", "Tunisia" },
        { "3801", "Arabic", "U.A.E." },
        { "2401", "Arabic", "Yemen" },
        { "042B", "Armenian", "Armenia" },
        { "044D", "Assamese", "India" },
        { "082C", "Azeri (Cyrillic)", "Azerbaijan" },
        { "042C", "Azeri (Latin)", "Azerbaijan" },
        { "046D", "Bashkir", "Russia" },
        { "042D", "Basque", "Basque" },
        { "0423", "Belarusian", "Belarus" },
        { "0845", "Bengali", "Bangladesh" },
        { "0445", "Bengali", "India" },
        { "201A", "Bosnian (Cyrillic)", "Bosnia and Herzegovina" },
        { "141A", "Bosnian (Latin)", "Bosnia and Herzegovina" },
        { "047E", "Breton", "France" },
        { "0402", "Bulgarian", "Bulgaria" },
        { "0403", "Catalan", "Catalan" },
        { "0C04", "Chinese", "Hong Kong S.A.R." },
        { "1404", "Chinese", "Macao S.A.R." },
        { "0804", "Chinese", "People's Republic of China" },
        { "1004", "Chinese", "Singapore" },
        { "0404", "Chinese", "Taiwan" },
        { "0483", "Corsican", "France" },
        { "041A", "Croatian", "Croatia" },
        { "101A", "Croatian (Latin)", "Bosnia and Herzegovina" },
        { "0405", "Czech", "Czech Republic" },
        { "0406", "Danish", "Denmark" },
        { "048C", "Dari", "Afghanistan" },
        { "0465", "Divehi", "Maldives" },
        { "0813", "Dutch", "Belgium" },
        { "0413", "Dutch", "Netherlands" },
        { "0C09", "English", "Australia" },
        { "2809", "English", "Belize" },
        { "1009", "English", "Canada" },
        { "2409", "English", "Caribbean" },
        { "4009", "English", "India" },
        { "1809", "English", "Ireland" },
        { "2009", "English", "Jamaica" },
        { "4409", "English", "Malaysia" },
        { "1409", "English", "New Zealand" },
        { "3409", "English", "Republic of the Philippines" },
        { "4809", "English", "Singapore" },
        { "1C09", "English", "South Africa" },
        { "2C09", "English", "Trinidad and Tobago" },
        { "0809", "English", "United Kingdom" },
        { "0409", "English", "United States" },
        { "3009", "English", "Zimbabwe" },
        { "0425", "Estonian", "Estonia" },
        { "0438", "Faroese", "Faroe Islands" },
        { "0464", "Filipino", "Philippines" },
        { "040B", "Finnish", "Finland" },
        { "080C", "French", "Belgium" },
        { "0C0C", "French", "Canada" },
        { "040C", "French", "France" },
        { "140c", "French", "Luxembourg" },
        { "180C", "French", "Principality of Monoco" },
        { "100C", "French", "Switzerland" },
        { "0462", "Frisian", "Netherlands" },
        { "0456", "Galician", "Galician" },
        { "0437", "Georgian", "Georgia" },
        { "0C07", "German", "Austria" },
        { "0407", "German", "Germany" },
        { "1407", "German", "Liechtenstein" },
        { "1007", "German", "Luxembourg" },
        { "0807", "German", "Switzerland" },
        { "0408", "Greek", "Greece" },
        { "046F", "Greenlandic", "Greenland" },
        { "0447", "Gujarati", "India" },
        { "0468", "Hausa (Latin)", "Nigeria" },
        { "040D", "Hebrew", "Israel" },
        { "0439", "Hindi", "India" },
        { "040E", "Hungarian", "Hungary" },
        { "040F", "Icelandic", "Iceland" },
        { "0470", "Igbo", "Nigeria" },
        { "0421", "Indonesian", "Indonesia" },
        { "045D", "Inuktitut", "Canada" },
        { "085D", "Inuktitut (Latin)", "Canada" },
        { "083C", "Irish", "Ireland" },
        { "0434", "isiXhosa", "South Africa" },
        { "0435", "isiZulu", "South Africa" },
        { "0410", "Italian", "Italy" },
        { "0810", "Italian", "Switzerland" },
        { "0411", "Japanese", "Japan" },
        { "044B", "Kannada", "India" },
        { "043F", "Kazakh", "Kazakhstan" },
        { "0453", "Khmer", "Cambodia" },
        { "0486", "K'iche", "Guatemala" },
        { "0487", "Kinyarwanda", "Rwanda" },
        { "0441", "Kiswahili", "Kenya" },
        { "0457", "Konkani", "India" },
        { "0412", "Korean", "Korea" },
        { "0440", "Kyrgyz", "Kyrgyzstan" },
        { "0454", "Lao", "Lao P.D.R." },
        { "0426", "Latvian", "Latvia" },
        { "0427", "Lithuanian", "Lithuania" },
        { "082E", "Lower Sorbian", "Germany" },
        { "046E", "Luxembourgish", "Luxembourg" },
        { "042F", "Macedonian (FYROM)", "Former Yugoslav Republic of Macedonia" },
        { "083E", "Malay", "Brunei Darussalam" },
        { "043E", "Malay", "Malaysia" },
        { "044C", "Malayalam", "India" },
        { "043A", "Maltese", "Malta" },
        { "0481", "Maori", "New Zealand" },
        { "047A", "Mapudungun", "Chile" },
        { "044E", "Marathi", "India" },
        { "047C", "Mohawk", "Mohawk" },
        { "0450", "Mongolian (Cyrillic)", "Mongolia" },
        { "0850", "Mongolian (Traditional)", "People's Republic of China" },
        { "0461", "Nepali", "Nepal" },
        { "0414", "Norwegian (Bokmal)", "Norway" },
        { "0814", "Norwegian (Nynorsk)", "Norway" },
        { "0482", "Occitan", "France" },
        { "0448", "Odia (formerly Oriya)", "India" },
        { "0463", "Pashto", "Afghanistan" },
        { "0415", "Polish", "Poland" },
        { "0416", "Portuguese", "Brazil" },
        { "0816", "Portuguese", "Portugal" },
        { "0446", "Punjabi", "India" },
        { "046B", "Quechua", "Bolivia" },
        { "086B", "Quechua", "Ecuador" },
        { "0C6B", "Quechua", "Peru" },
        { "0418", "Romanian", "Romania" },
        { "0417", "Romansh", "Switzerland" },
        { "0419", "Russian", "Russia" },
        { "243B", "Sami (Inari)", "Finland" },
        { "103B", "Sami (Lule)", "Norway" },
        { "143B", "Sami (Lule)", "Sweden" },
        { "0C3B", "Sami (Northern)", "Finland" },
        { "043B", "Sami (Northern)", "Norway" },
        { "083B", "Sami (Northern)", "Sweden" },
        { "203B", "Sami (Skolt)", "Finland" },
        { "183B", "Sami (Southern)", "Norway" },
        { "1C3B", "Sami (Southern)", "Sweden" },
        { "044F", "Sanskrit", "India" },
        { "1C1A", "Serbian (Cyrillic)", "Bosnia and Herzegovina" },
        { "0C1A", "Serbian (Cyrillic)", "Serbia" },
        { "181A", "Serbian (Latin)", "Bosnia and Herzegovina" },
        { "081A", "Serbian (Latin)", "Serbia" },
        { "046C", "Sesotho sa Leboa", "South Africa" },
        { "0432", "Setswana", "South Africa" },
        { "045B", "Sinhala", "Sri Lanka" },
        { "041B", "Slovak", "Slovakia" },
        { "0424", "Slovenian", "Slovenia" },
        { "2C0A", "Spanish", "Argentina" },
        { "400A", "Spanish", "Bolivia" },
        { "340A", "Spanish", "Chile" },
        { "240A", "Spanish", "Colombia" },
        { "140A", "Spanish", "Costa Rica" },
        { "1C0A", "Spanish", "Dominican Republic" },
        { "300A", "Spanish", "Ecuador" },
        { "440A", "Spanish", "El Salvador" },
        { "100A", "Spanish", "Guatemala" },
        { "480A", "Spanish", "Honduras" },
        { "080A", "Spanish", "Mexico" },
        { "4C0A", "Spanish", "Nicaragua" },
        { "180A", "Spanish", "Panama" },
        { "3C0A", "Spanish", "Paraguay" },
        { "280A", "Spanish", "Peru" },
        { "500A", "Spanish", "Puerto Rico" },
        { "0C0A", "Spanish (Modern Sort)", "Spain" },
        { "040A", "Spanish (Traditional Sort)", "Spain" },
        { "540A", "Spanish", "United States" },
        { "380A", "Spanish", "Uruguay" },
        { "200A", "Spanish", "Venezuela" },
        { "081D", "Sweden", "Finland" },
        { "041D", "Swedish", "Sweden" },
        { "045A", "Syriac", "Syria" },
        { "0428", "Tajik (Cyrillic)", "Tajikistan" },
        { "085F", "Tamazight (Latin)", "Algeria" },
        { "0449", "Tamil", "India" },
        { "0444", "Tatar", "Russia" },
        { "044A", "Telugu", "India" },
        { "041E", "Thai", "Thailand" },
        { "0451", "Tibetan", "PRC" },
        { "041F", "Turkish", "Turkey" },
        { "0442", "Turkmen", "Turkmenistan" },
        { "0480", "Uighur", "PRC" },
        { "0422", "Ukrainian", "Ukraine" },
        { "042E", "Upper Sorbian", "Germany" },
        { "0420", "Urdu", "Islamic Republic of Pakistan" },
        { "0843", "Uzbek (Cyrillic)", "Uzbekistan" },
        { "0443", "Uzbek (Latin)", "Uzbekistan" },
        { "042A", "Vietnamese", "Vietnam" },
        { "0452", "Welsh", "United Kingdom" },
        { "0488", "Wolof", "Senegal" },
        { "0485", "Yakut", "Russia" },
        { "0478", "Yi", "PRC" },
        { "046A", "Yoruba", "Nigeria" }
    };

    /**
     * Mac language ids in decimal, 0 to 94 and then 128 to 150. No row fills 95 to 127, so those
     * keys return null from the map, just as ids above 150 do.
     */
    private static String[][] macLanguages = { 
        { "0", "English" },
        { "1", "French" },
        { "2", "German" },
        { "3", "Italian" },
        { "4", "Dutch" },
        { "5", "Swedish" },
        { "6", "Spanish" },
        { "7", "Danish" },
        { "8", "Portuguese" },
        { "9", "Norwegian" },
        { "10", "Hebrew" },
        { "11", "Japanese" },
        { "12", "Arabic" },
        { "13", "Finnish" },
        { "14", "Greek" },
        { "15", "Icelandic" },
        { "16", "Maltese" },
        { "17", "Turkish" },
        { "18", "Croatian" },
        { "19", "Chinese (Traditional)" },
        { "20", "Urdu" },
        { "21", "Hindi" },
        { "22", "Thai" },
        { "23", "Korean" },
        { "24", "Lithuanian" },
        { "25", "Polish" },
        { "26", "Hungarian" },
        { "27", "Estonian" },
        { "28", "Latvian" },
        { "29", "Sami" },
        { "30", "Faroese" },
        { "31", "Farsi/Persian" },
        { "32", "Russian" },
        { "33", "Chinese (Simplified)" },
        { "34", "Flemish" },
        { "35", "Irish Gaelic" },
        { "36", "Albanian" },
        { "37", "Romanian" },
        { "38", "Czech" },
        { "39", "Slovak" },
        { "40", "Slovenian" },
        { "41", "Yiddish" },
        { "42", "Serbian" },
        { "43", "Macedonian" },
        { "44", "Bulgarian" },
        { "45", "Ukrainian" },
        { "46", "Byelorussian" },
        { "47", "Uzbek" },
        { "48", "Kazakh" },
        { "49", "Azerbaijani (Cyrillic script)" },
        { "50", "Azerbaijani (Arabic script)" },
        { "51", "Armenian" },
        { "52", "Georgian" },
        { "53", "Moldavian" },
        { "54", "Kirghiz" },
        { "55", "Tajiki" },
        { "56", "Turkmen" },
        { "57", "Mongolian (Mongolian script)" },
        { "58", "Mongolian (Cyrillic script)" },
        { "59", "Pashto" },
        { "60", "Kurdish" },
        { "61", "Kashmiri" },
        { "62", "Sindhi" },
        { "63", "Tibetan" },
        { "64", "Nepali" },
        { "65", "Sanskrit" },
        { "66", "Marathi" },
        { "67", "Bengali" },
        { "68", "Assamese" },
        { "69", "Gujarati" },
        { "70", "Punjabi" },
        { "71", "Oriya" },
        { "72", "Malayalam" },
        { "73", "Kannada" },
        { "74", "Tamil" },
        { "75", "Telugu" },
        { "76", "Sinhalese" },
        { "77", "Burmese" },
        { "78", "Khmer" },
        { "79", "Lao" },
        { "80", "Vietnamese" },
        { "81", "Indonesian" },
        { "82", "Tagalong" },
        { "83", "Malay (Roman script)" },
        { "84", "Malay (Arabic script)" },
        { "85", "Amharic" },
        { "86", "Tigrinya" },
        { "87", "Galla" },
        { "88", "Somali" },
        { "89", "Swahili" },
        { "90", "Kinyarwanda/Ruanda" },
        { "91", "Rundi" },
        { "92", "Nyanja/Chewa" },
        { "93", "Malagasy" },
        { "94", "Esperanto" },
        { "128", "Welsh" },
        { "129", "Basque" },
        { "130", "Catalan" },
        { "131", "Latin" },
        { "132", "Quenchua" },
        { "133", "Guarani" },
        { "134", "Aymara" },
        { "135", "Tatar" },
        { "136", "Uighur" },
        { "137", "Dzongkha" },
        { "138", "Javanese (Roman script)" },
        { "139", "Sundanese (Roman script)" },
        { "140", "Galician" },
        { "141", "Afrikaans" },
        { "142", "Breton" },
        { "143", "Inuktitut" },
        { "144", "Scottish Gaelic" },
        { "145", "Manx Gaelic" },
        { "146", "Irish Gaelic (with dot above)" },
        { "147", "Tongan" },
        { "148", "Greek (polytonic)" },
        { "149", "Greenlandic" },
        { "150", "Azerbaijani (Roman script)" } 
    };
    
    /**
     * Each map is a TreeMap wrapped by Collections.synchronizedSortedMap. Single get and put calls
     * are therefore synchronized, and iteration runs in ascending Integer key order. Iterating
     * over one of these maps still needs a synchronized block on the map itself, because the
     * wrapper only locks individual calls.
     */
    private final Map formatsById = Collections.synchronizedSortedMap(new TreeMap());
    /**
     * The maps are raw types, so get returns Object and callers cast to String[]. Keys must be
     * Integer: with a TreeMap, a get using a String or Long key fails to compare against the
     * stored Integer keys and throws ClassCastException instead of returning null.
     */
    private final Map nameIdsById = Collections.synchronizedSortedMap(new TreeMap());
	private final Map platformsById = Collections.synchronizedSortedMap(new TreeMap());
	private final Map unicodeEncodingsById = Collections.synchronizedSortedMap(new TreeMap());;
    private final Map macEncodingsById = Collections.synchronizedSortedMap(new TreeMap());;
    private final Map isoEncodingsById = Collections.synchronizedSortedMap(new TreeMap());;
    private final Map windowsEncodingsById = Collections.synchronizedSortedMap(new TreeMap());;
    /**
     * Keyed by the hex-parsed value, so a caller holding a numeric language id such as 0x0409
     * looks up Integer 1033, not the text "0409". Iteration follows that numeric order, not the
     * alphabetical order of the source rows.
     */
    private final Map windowsLanguagesById = Collections.synchronizedSortedMap(new TreeMap());;
    private final Map macLanguagesById = Collections.synchronizedSortedMap(new TreeMap());;
    
    /**
     * All tables are filled before the constructor returns, so every getter sees complete maps. A
     * malformed id string in any static row would make Integer.parseInt throw
     * NumberFormatException out of the constructor, and no instance would be created.
     */
    public FontNameTables() {
    	this.populate();
    }
    
    /**
     * Runs the same steps for each table: parse column 0, box it as Integer, and put the whole row
     * under that key. The row array is stored by reference, so the maps of every instance point at
     * the same static String[] objects. Changing an element through one map changes it for all
     * instances. If two rows in one table shared an id, put would keep only the later row.
     */
    private void populate() {
        for (int i = 0; i < fontFormats.length; i++) {
            // parseInt reads the text as decimal and the int autoboxes to Integer. Integer keys
            // compare numerically, so key 10 sorts after 9 rather than after 1 as the string "10"
            // would.
            Integer key = Integer.parseInt(fontFormats[i][0]);
            this.formatsById.put(key, fontFormats[i]);
        }

        for (int i = 0; i < nameIds.length; i++) {
            Integer key = Integer.parseInt(nameIds[i][0]);
            this.nameIdsById.put(key, nameIds[i]);
        }

        for (int i = 0; i < platformIds.length; i++) {
            Integer key = Integer.parseInt(platformIds[i][0]);
            this.platformsById.put(key, platformIds[i]);
        }

        // The value is the full three-column row, so column 2 with its name string or null reaches
        // callers unchanged. Nothing here checks that the name is usable by any charset API.
        for (int i = 0; i < unicodeEncodings.length; i++) {
            Integer key = Integer.parseInt(unicodeEncodings[i][0]);
            this.unicodeEncodingsById.put(key, unicodeEncodings[i]);
        }
        
        // These ids run 0 to 32, so the map holds 33 entries in ascending key order.
        for (int i = 0; i < macEncodings.length; i++) {
            Integer key = Integer.parseInt(macEncodings[i][0]);
            this.macEncodingsById.put(key, macEncodings[i]);
        }

        for (int i = 0; i < isoEncodings.length; i++) {
            Integer key = Integer.parseInt(isoEncodings[i][0]);
            this.isoEncodingsById.put(key, isoEncodings[i]);
        }

        for (int i = 0; i < windowsEncodings.length; i++) {
            Integer key = Integer.parseInt(windowsEncodings[i][0]);
            this.windowsEncodingsById.put(key, windowsEncodings[i]);
        }

        // Windows language ids are written in hexadecimal
        for (int i = 0; i < windowsLanguages.length; i++) {
            // As a worked example, "0436" gives 1078 and "3C01" gives 15361. Using decimal
            // parseInt here would throw on "3C01" and would give the wrong key for "0411".
            Integer key = Integer.parseInt(windowsLanguages[i][0], 16);
            this.windowsLanguagesById.put(key, windowsLanguages[i]);
        }

        for (int i = 0; i < macLanguages.length; i++) {
            // Parsing as decimal leaves the 95 to 127 gap as missing keys, so consecutive ids
            // cannot be assumed when walking this map.
            Integer key = Integer.parseInt(macLanguages[i][0]);
            this.macLanguagesById.put(key, macLanguages[i]);
        }    	
    }
    
    /**
     * Returns the live synchronized map, not a copy. A put or remove by a caller alters what later
     * callers of this instance see, and its values are the shared static rows.
     */
    public Map getIsoEncodings() {
    	return this.isoEncodingsById;
    }

    /**
     * A lookup returns the full String[] row. Because row[2] is null for most Mac encoding ids,
     * callers converting name bytes need a fallback when that column is missing.
     */
    public Map getMacEncodings() {
    	return this.macEncodingsById;
    }

    /**
     * A lookup of Integer 3 returns the row with "UTF-16" in column 2. Ids 7 and above return null
     * because only ids 0 to 6 are defined.
     */
    public Map getUnicodeEncodings() {
    	return this.unicodeEncodingsById;
    }

    /**
     * Keys run 0 to 10 with none missing, and iteration follows ascending id. The map is the same
     * object on every call, so callers share any changes made to it.
     */
    public Map getWindowsEncodings() {
    	return this.windowsEncodingsById;
    }
}
