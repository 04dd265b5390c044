/*
 * Reads and decodes a font-group description kept encrypted with CipherKey.KEY2 as fontInfo.xml
 * under the fonts path of a content directory. readFontInfo decrypts the file to XML, parseXml
 * sends its start and end tags through parseTag into a new FontGroup with one FontFile per
 * fontfile element, and verifyFontInfo encrypts XML and writes it back. With the no-argument
 * constructor the path is null, so reading returns null and writing returns an error code.
 */
package app.book.font;

import app.common.ContentPaths;
import app.db.util.AppUtils;
import app.book.font.model.FontFile;
import app.book.font.model.FontGroup;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FontInfoParser extends BaseResult {
    private FontGroup fontGroup = null;
    /**
     * Non-null only inside a fontfile element. id, fontname, size and pass tags found outside one
     * are ignored, while url and group tags always go to the group.
     */
    private FontFile fontFile = null;
    private String infoPath = "";

    private int parseTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = parser.getName();
        if (name.equalsIgnoreCase("data")) {
        } else if (name.equalsIgnoreCase("url")) {
            fontGroup.setUrl(parser.nextText());
        } else if (name.equalsIgnoreCase("font_group_id")) {
            fontGroup.setGroupId(parser.nextText());
        } else if (name.equalsIgnoreCase("font_group_name")) {
            fontGroup.setGroupName(parser.nextText());
        } else if (name.equalsIgnoreCase("fontfile")) {
            // The start tag creates the entry and the end tag appends it to the group, so only
            // closed fontfile elements are kept.
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                fontFile = new FontFile();
            }
            if (eventType == XmlPullParser.END_TAG) {
                fontGroup.addFont(fontFile);
                fontFile = null;
            }
        } else if (name.equalsIgnoreCase("id")) {
            if (fontFile != null) {
                fontFile.setId(parser.nextText());
            }
        } else if (name.equalsIgnoreCase("fontname")) {
            if (fontFile != null) {
                fontFile.setFontName(parser.nextText());
            }
        } else if (name.equalsIgnoreCase("size")) {
            if (fontFile != null) {
                fontFile.setSize(parser.nextText());
            }
        } else if (name.equalsIgnoreCase("pass")) {
            if (fontFile != null) {
                fontFile.setPass(parser.nextText());
            }
        }
        return 0;
    }

    public FontInfoParser() {
        // A null path makes readFontInfo return null and verifyFontInfo return 21168641, until
        // setPath supplies one.
        this.infoPath = null;
    }

    public FontInfoParser(String toc) {
        this.setPath(toc);
    }

    public FontGroup getFontGroup() {
        return this.fontGroup;
    }

    public void setPath(String contentPath) {
        this.infoPath = ContentPaths.getFontsPath(contentPath) + "/fontInfo.xml";
    }

    /**
     * Replaces fontGroup on every call and returns 0, 21168897 for malformed XML, or 21168898 for
     * a read error.
     */
    public int parseXml(String xml) {
        this.fontGroup = new FontGroup();

        int resultCode = 0;
        try {
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            xppf.setNamespaceAware(true);
            XmlPullParser xpp = xppf.newPullParser();
            xpp.setInput(new StringReader(xml));
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                if (eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.END_TAG) {
                    this.parseTag(xpp);
                }
            }
            return 0;
        } catch (XmlPullParserException e) {
            resultCode = 21168897;
        } catch (IOException e) {
            resultCode = 21168898;
        }
        return resultCode;
    }

    public String readFontInfo() {
        if (this.infoPath == null) {
            return null;
        }
        return CipherUtils.decryptFile(this.infoPath, CipherKey.KEY2);
    }

    /**
     * Encrypts with the same key readFontInfo uses and returns 21168643 when the file write fails.
     */
    public int verifyFontInfo(String xml) {
        if (this.infoPath == null) {
            return 21168641;
        }
        byte[] result = CipherUtils.encryptString(xml, CipherKey.KEY2);
        if (!AppUtils.writeBytes(this.infoPath, result)) {
            return 21168643;
        }
        return 0;
    }
}
