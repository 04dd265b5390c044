package jp.co.dalvozo.epub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import jp.co.dalvozo.mcbook.source.AppUtils;
import jp.co.dalvozo.mcbook.source.ResourceSource;

class CssUtils {

    /**
     * Static, so cached text is shared by every caller until clearCache sets it back to null; null
     * also stands for an empty cache.
     */
    private static HashMap cache = null;

    static String stripComments(String htmlstr) {
        int start = htmlstr.indexOf("/*");
        if (start >= 0) {
            int end;
            int first = 0;
            StringBuilder buf = new StringBuilder();
            while (true) {
                if (start < 0)
                    break;
                buf.append(htmlstr.substring(first, start));
                start += 2;
                end = htmlstr.indexOf("*/", start);
                if (end < 0)
                    break;
                first = end + 2;
                start = htmlstr.indexOf("/*", first);
                // The tail after the last closed comment is appended only here, once no further
                // comment opens.
                if (start < 0)
                    buf.append(htmlstr.substring(first));
            }
            return buf.toString();
        }
        return htmlstr;
    }

    /**
     * Returns null when readText gives null or throws IOException. Only remote sources read or
     * fill the cache, so local files are read again on each call.
     */
    static String loadCss(ResourceSource resolver, String path) {
        String text = null;
        if (resolver.isRemote()) {
            text = getCached(path);
            if (text != null)
                return text;
        }
        try {
            text = FileUtils.readText(resolver, path, "UTF-8");
            if (text != null) {
                // Drops a leading U+FEFF so the returned text does not start with it.
                if (text.startsWith("\ufeff"))
                    text = text.substring(1);
                if (resolver.isRemote())
                    putCache(path, text);
            }
        } catch (IOException ex){}
        return text;
    }

    public static void clearCache() {
        cache = null;
    }

    public static void putCache(String key, String value) {
        if (cache == null)
            cache = new HashMap();
        cache.put(key, value);
    }

    /**
     * Returns null when nothing has been cached under the key since the last clearCache.
     */
    public static String getCached(String key) {
        HashMap map = cache;
        return map != null ? (String) map.get(key) : null;
    }

    // Takes the target of an @import rule (url(...), quoted or bare); null when its media list does not include "all"
    static String extractUrl(String htmlstr) {
        String str = null;
        int lenstr = htmlstr.length();
        int len = 0;
        int pos = 0;
        // hend is the next space; while it sits exactly at pos, pos and lenstr move past one
        // leading space, and all-space input gives null.
        int hend = htmlstr.indexOf(" ");
        // skip leading spaces
        while (hend == pos) {
            pos++;
            lenstr--;
            if (pos >= htmlstr.length() || lenstr == 0)
                return null;
            hend = htmlstr.indexOf(" ", pos);
        }
        // For the url(...) form, hend2 is the first ')' or the last index when there is none, and
        // a quote only opens the target if it lies before hend2.
        if (htmlstr.indexOf("url(", pos) == pos) {
            pos += 4;
            lenstr -= 4;
            if (pos >= htmlstr.length() || lenstr == 0)
                return null;
            int hend2 = htmlstr.indexOf(")", pos);
            if (hend2 < 0)
                hend2 = htmlstr.length() - 1;
            int qposl = htmlstr.indexOf("\"", pos);
            if (qposl >= 0 && qposl < hend2) {
                pos = qposl + 1;
                lenstr = htmlstr.length() - pos;
                if (pos >= htmlstr.length() || lenstr == 0)
                    return null;
                int qposr = htmlstr.indexOf("\"", pos);
                if (qposr >= 0) {
                    lenstr = qposr - pos;
                    int eposr = htmlstr.indexOf(")", pos);
                    if (eposr >= 0) {
                        eposr++;
                        int elen = htmlstr.length() - eposr;
                        // Whatever follows the ')' is the media list, e.g. for ` url("a.css")
                        // print` the target is "a.css" at 6 to 11, " print" fails matchesAllMedia
                        // and null is returned, while " all" would return "a.css".
                        if (eposr < htmlstr.length() && !matchesAllMedia(htmlstr.substring(eposr, eposr + elen)))
                            return null;
                    }
                } else {
                    // Without a closing double quote the target runs from after the opening quote
                    // up to ')'.
                    int eposr = htmlstr.indexOf(")", pos);
                    if (eposr >= 0) {
                        lenstr = eposr - pos;
                        eposr++;
                        int elen = htmlstr.length() - eposr;
                        if (eposr < htmlstr.length() && !matchesAllMedia(htmlstr.substring(eposr, eposr + elen)))
                            return null;
                    }
                }
            } else {
                int qposl2 = htmlstr.indexOf("'", pos);
                if (qposl2 >= 0 && qposl2 < hend2) {
                    pos = qposl2 + 1;
                    int rest = htmlstr.length() - pos;
                    if (pos >= htmlstr.length() || rest == 0)
                        return null;
                    int qposr = htmlstr.indexOf("'", pos);
                    if (qposr >= 0) {
                        lenstr = qposr - pos;
                        int eposr = htmlstr.indexOf(")", pos);
                        if (eposr >= 0) {
                            eposr++;
                            int elen = htmlstr.length() - eposr;
                            if (eposr < htmlstr.length() && !matchesAllMedia(htmlstr.substring(eposr, eposr + elen)))
                                return null;
                        }
                    } else {
                        // Without a closing single quote the target ends at ')'; if there is no
                        // ')' either, len stays 0 and an empty string is returned.
                        int eposr = htmlstr.indexOf(")", pos);
                        if (eposr >= 0) {
                            len = eposr - pos;
                            eposr++;
                            int elen = htmlstr.length() - eposr;
                            if (eposr < htmlstr.length() && !matchesAllMedia(htmlstr.substring(eposr, eposr + elen)))
                                return null;
                        }
                        lenstr = len;
                    }
                } else {
                    // An unquoted target ends at ')', so ` url(a.css) all` gives "a.css".
                    int eposr = htmlstr.indexOf(")", pos);
                    if (eposr >= 0) {
                        lenstr = eposr - pos;
                        eposr++;
                        int elen = htmlstr.length() - eposr;
                        if (eposr < htmlstr.length() && !matchesAllMedia(htmlstr.substring(eposr, eposr + elen)))
                            return null;
                    }
                }
            }
        } else if (htmlstr.indexOf("\"", pos) == pos) {
            pos++;
            lenstr--;
            if (pos >= htmlstr.length() || lenstr == 0)
                return null;
            int qposr = htmlstr.indexOf("\"", pos);
            if (qposr >= 0) {
                lenstr = qposr - pos;
                int eposr = qposr + 1;
                int elen = htmlstr.length() - eposr;
                if (eposr < htmlstr.length() && !matchesAllMedia(htmlstr.substring(eposr, eposr + elen)))
                    return null;
            }
        } else if (htmlstr.indexOf("'", pos) == pos) {
            pos++;
            lenstr--;
            if (pos >= htmlstr.length() || lenstr == 0)
                return null;
            int qposr = htmlstr.indexOf("'", pos);
            if (qposr >= 0) {
                lenstr = qposr - pos;
                int eposr = qposr + 1;
                int elen = htmlstr.length() - eposr;
                if (eposr < htmlstr.length() && !matchesAllMedia(htmlstr.substring(eposr, eposr + elen)))
                    return null;
            }
        } else {
            // A bare word ends at the next space; when no space follows, lenstr still holds the
            // remaining length and the whole rest is returned.
            int spos = htmlstr.indexOf(" ", pos);
            if (spos >= 0) {
                lenstr = spos - pos;
                int eposr = spos + 1;
                int elen = htmlstr.length() - eposr;
                if (eposr < htmlstr.length() && !matchesAllMedia(htmlstr.substring(eposr, eposr + elen)))
                    return null;
            }
        }
        if (pos >= 0 && pos < htmlstr.length()) {
            // pos and lenstr were set by whichever form matched above.
            return htmlstr.substring(pos, pos + lenstr);
        }
        return str;
    }

    /**
     * A media list that is empty, or empty after AppUtils.removeSpaces, matches; otherwise it is
     * split on commas and matches when any entry equals "all" ignoring case, e.g. "screen,ALL"
     * gives true and "print" gives false.
     */
    static boolean matchesAllMedia(String str) {
        if (str == null || str.length() == 0)
            return true;
        String str2 = AppUtils.removeSpaces(str);
        if (str2 == null || str2.length() == 0)
            return true;
        String[] splits = str2.split(",");
        int i = 0;
        int len = splits.length;
        while (i < len) {
            if (!splits[i].equalsIgnoreCase("all"))
                i++;
            else
                return true;
        }
        return false;
    }

    static ArrayList parseImports(String htmlstr) {
        if (htmlstr != null && htmlstr.length() != 0) {
            String str = AppUtils.removeLineBreaks(stripComments(htmlstr));
            if (str != null && str.length() != 0) {
                ArrayList items = new ArrayList();
                int spos = str.indexOf("@import");
                int epos = 0;
                while (spos >= 0) {
                    String peek = str.substring(epos, spos);
                    String peek2 = AppUtils.removeSpaces(peek);
                    // only @-rules may precede an @import
                    if (peek2 != null && peek2.length() > 0 && peek2.indexOf("@") != 0)
                        break;
                    // Skips the 7 characters of "@import", so the rule text runs from pos2 up to
                    // the next ';'.
                    int pos = spos + 7;
                    int pos2 = pos;
                    int pos3 = str.indexOf(";", pos2);
                    // With no ';' after the rule, pos3 is -1, epos becomes 0 and the rule is
                    // skipped.
                    epos = pos3 + 1;
                    if (pos3 >= 0) {
                        String peek3 = str.substring(pos2, pos3);
                        String url = extractUrl(peek3);
                        if (url != null) {
                            items.add(FileUtils.urlDecode(url));
                        }
                    }
                    // Searching resumes past "@import" and past the end of the rule, so a rule
                    // without ';' cannot repeat the same match.
                    spos = str.indexOf("@import", Math.max(pos, epos));
                }
                if (items.size() > 0) {
                    return items;
                }
                return null;
            }
            return null;
        }
        return null;
    }
}
