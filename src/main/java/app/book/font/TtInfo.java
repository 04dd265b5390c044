package app.book.font;

import app.common.ContentPaths;
import app.common.ParseFailure;
import app.common.StorageLocation;

import app.db.util.AppUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reader for a book's {@code ttinfo.xml}. Picks up the {@code viewerUi} text
 * and whether a {@code spread} tag is present, and exposes them via accessors.
 */
public class TtInfo extends BaseResult {
    private String path = "";
    private String viewerUi = "";
    private boolean spread = false;

    /** Returns 0 if a viewerUi value was read, otherwise the error code for a missing or empty value. */
    public int checkViewerUi() {
        int result;
        try {
            // viewerUi starts as "" and only parsed text replaces it, so a document without the
            // tag yields the empty-value code 21164290.
            checkError(viewerUi, 21426177, 21164290);
            result = 0;
        } catch (ParseFailure e) {
            result = e.getErrorCode();
        }
        return result;
    }

    public String getViewerUi() {
        return viewerUi;
    }

    public boolean isSpread() {
        return spread;
    }

    public boolean exists() {
        return AppUtils.fileExists(path);
    }

    public String readContent() {
        return AppUtils.readFileText(path, "UTF-8");
    }

    /**
     * Fields are not reset here, so a second call keeps spread true. A parse error returns after
     * earlier tags have been applied.
     */
    public int parseXml(String xml) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));

            // handleTag also sees end tags. After nextText() the parser already sits on the
            // viewerUi end tag, and next() moves past it.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                    case XmlPullParser.END_TAG:
                        handleTag(parser);
                        break;
                    default:
                        break;
                }
            }
            return 0;
        } catch (XmlPullParserException e) {
            return 21365505;
        } catch (IOException e) {
            return 21365506;
        }
    }

    private int handleTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag = parser.getName();
        // Names match case-insensitively and, with namespace awareness on, without prefix. A
        // repeated viewerUi keeps the last text.
        if (tag.equalsIgnoreCase("viewerUi")) {
            viewerUi = parser.nextText();
        } else if (tag.equalsIgnoreCase("spread")) {
            spread = true;
        }
        return 0;
    }

    /**
     * Bind to the book identified by {@code (storage, folder, contentId)}: the
     * book's path with {@code /ttinfo.xml} appended. The content is read
     * separately via {@link #readContent} and passed to {@link #parseXml}.
     */
    public TtInfo(StorageLocation storage, String folder, String contentId) {
        // exists() and readContent() both use this path.
        path = ContentPaths.getBookShelfFilePath(storage, folder, contentId)
                + "/ttinfo.xml";
    }
}
