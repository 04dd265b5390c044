/*
 * Parses a font list XML string into a ConfigList and locates the list file on disk. parse walks
 * the pull-parser events and passes start and end tags to parseTag. parseTag stores group-level
 * text on the ConfigList and builds one ConfigEntry per fontfile element, adding it on the closing
 * tag, so fontFile is state shared across those calls. The constructor picks the file path from
 * the env argument.
 */
package app.settings;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.cache.storage.StoragePaths;
import app.settings.model.ConfigEntry;
import app.settings.model.ConfigList;
import app.db.util.AppUtils;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

public class FontListParser
{
    private String path = "";
    private ConfigList fontGroup = null;
    private ConfigEntry fontFile = null;

    /**
     * env 0 selects fontList.xml under the app's font directory. Any other value, negative
     * included, selects the fixed system path.
     */
    public FontListParser(int env)
    {
        switch (env) {
        case 0:
            path = StoragePaths.getFontEbookDir() + "/fontList.xml";
            break;
        default:
            path = "/system/etc/jp.shosai.dbooks/font/fontList.xml";
        }
    }

    /**
     * nextText leaves the parser on the leaf's end tag, which the loop then steps over, so of the
     * tags handled here only fontfile's end tag arrives. Names compare case-insensitively, and
     * unmatched tags are ignored.
     */
    private void parseTag(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        String name = parser.getName();
        if (name.equalsIgnoreCase("font_group_id")) {
            fontGroup.setAppVersion(parser.nextText());
        } else if (name.equalsIgnoreCase("font_group_name")) {
            fontGroup.setBaseUrl(parser.nextText());
        } else if (name.equalsIgnoreCase("fontfile")) {
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                fontFile = new ConfigEntry();
            }
            if (eventType == XmlPullParser.END_TAG) {
                fontGroup.addEntry(fontFile);
                fontFile = null;
            }
        } else if (name.equalsIgnoreCase("id")) {
            fontFile.setName(parser.nextText());
        } else if (name.equalsIgnoreCase("fontname")) {
            fontFile.setUrl(parser.nextText());
        } else if (name.equalsIgnoreCase("size")) {
            fontFile.setChecksum(parser.nextText());
        }
    }

    public int parse(String xml)
    {
        // A new list per call, so getFontGroup returns null before any parse and partial data
        // after a failed one.
        fontGroup = new ConfigList();
        try {
            XmlPullParserFactory f = XmlPullParserFactory.newInstance();
            f.setNamespaceAware(true);
            XmlPullParser parser = f.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int eventType = parser.getEventType();
                 eventType != XmlPullParser.END_DOCUMENT;
                 eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG ||
                    eventType == XmlPullParser.END_TAG) parseTag(parser);
            }
            return 0;
        } catch (XmlPullParserException e) {
            // Syntax errors return this code. The return after the catch blocks is reached only on
            // IOException.
            return 28836097;
        } catch (IOException e) {
            // reported by the error code below
        }
        return 28836098;
    }

    public boolean isFile()
    {
        // Passes path to AppUtils.deleteFileIfExists and returns its boolean result.
        return AppUtils.deleteFileIfExists(path);
    }

    public ConfigList getFontGroup()
    {
        return fontGroup;
    }

    public boolean isWritable()
    {
        // Returns whether a file exists at path, via AppUtils.fileExists.
        return AppUtils.fileExists(path);
    }

    public String getDecryptedPath()
    {
        // Passes the list path and CipherKey.KEY2 to CipherUtils.decryptFile and returns its
        // result unchanged.
        return CipherUtils.decryptFile(path, CipherKey.KEY2);
    }

}
