/*
 * Reads a book index XML string into a ContentInfo. parse walks the pull-parser events and hands
 * every start and end tag to parseTag, which copies the text of each known leaf element into a
 * ContentInfo or DownloadItem setter. Author elements become DownloadItems: one is created on the
 * opening author tag and added to the ContentInfo on the closing one, so currentAuthor is state
 * shared across calls and is valid only between those two tags. parse returns 0 or an error code,
 * and getBookInfo exposes the result afterwards. The constructor only fixes the Index.bin path
 * that exists and getDecryptedIndexPath use.
 */
package app.settings;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.settings.model.ContentInfo;
import app.settings.model.DownloadItem;
import app.db.util.AppUtils;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;
import app.util.CommonUtils;

public class BookIndexParser
{
    /**
     * Set once in the constructor. parse never reads this file; it works only on the string it is
     * given.
     */
    private String indexPath = "";
    /**
     * Replaced at the start of every parse. So getBookInfo returns null before the first parse,
     * and a partly filled object after a failed one.
     */
    private ContentInfo bookInfo = null;
    /**
     * Non-null only while inside an author element. Author fields that appear anywhere else are
     * dropped by the null checks below.
     */
    private DownloadItem currentAuthor = null;

    /**
     * Called for both start and end tags. For leaf tags, nextText reads the element's text and
     * leaves the parser on its end tag, which the loop's next() then steps over. So leaf end tags
     * never reach here, and only container tags such as author arrive twice. Names match
     * case-insensitively, and tags with no branch are ignored.
     */
    private void parseTag(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        String name = parser.getName();
        if (name.equalsIgnoreCase("book")) {
            // container tag, nothing to read
        } else if (name.equalsIgnoreCase("common")) {
            // container tag, nothing to read
        } else if (name.equalsIgnoreCase("bookId")) {
            // Each tag's text is stored through the setter named in its branch, whatever that
            // field is called in ContentInfo; for example, <bookId>123</bookId> passes 123 to
            // setTitle.
            bookInfo.setTitle(parser.nextText());
        } else if (name.equalsIgnoreCase("bookTitle")) {
            bookInfo.setDescription(parser.nextText());
        } else if (name.equalsIgnoreCase("bookTitleKana")) {
            bookInfo.setCategory(parser.nextText());
        } else if (name.equalsIgnoreCase("bookTitleKanaColumn")) {
            bookInfo.setVersion(parser.nextText());
        } else if (name.equalsIgnoreCase("seriesId")) {
            bookInfo.setFileSize(parser.nextText());
        } else if (name.equalsIgnoreCase("indexOfSeries")) {
            bookInfo.setSortOrder(parser.nextText());
        } else if (name.equalsIgnoreCase("seriesName")) {
            bookInfo.setIconUrl(parser.nextText());
        } else if (name.equalsIgnoreCase("seriesNameKana")) {
            bookInfo.setThumbnailUrl(parser.nextText());
        } else if (name.equalsIgnoreCase("seriesNameKanaColumn")) {
            bookInfo.setPublishDate(parser.nextText());
        } else if (name.equalsIgnoreCase("seriesDescription")) {
            bookInfo.setGenre(parser.nextText());
        } else if (name.equalsIgnoreCase("authors")) {
            // container tag, nothing to read
        } else if (name.equalsIgnoreCase("author")) {
            // The same branch runs for <author> and </author>, so the event type decides whether
            // to start a new item or commit the current one.
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                currentAuthor = new DownloadItem();
            }
            if (eventType == XmlPullParser.END_TAG) {
                // Committing on the end tag means the author's four fields are set before the item
                // is added. Clearing afterwards stops author fields outside any author element
                // from being applied.
                bookInfo.addItem(currentAuthor);
                currentAuthor = null;
            }
        } else if (name.equalsIgnoreCase("authorId")) {
            if (currentAuthor != null) currentAuthor.setFileName(parser.nextText());
        } else if (name.equalsIgnoreCase("authorName")) {
            if (currentAuthor != null) currentAuthor.setLocalPath(parser.nextText());
        } else if (name.equalsIgnoreCase("authorKana")) {
            if (currentAuthor != null) currentAuthor.setFileSize(parser.nextText());
        } else if (name.equalsIgnoreCase("authorKanaColumn")) {
            if (currentAuthor != null) currentAuthor.setHash(parser.nextText());
        } else if (name.equalsIgnoreCase("displayAuthors")) {
            bookInfo.setOwnerId(parser.nextText());
        } else if (name.equalsIgnoreCase("publisher")) {
            bookInfo.setStatus(parser.nextText());
        } else if (name.equalsIgnoreCase("bookDescription")) {
            bookInfo.setCode(parser.nextText());
        } else if (name.equalsIgnoreCase("shopLink")) {
            bookInfo.setDetailUrl(parser.nextText());
        } else if (name.equalsIgnoreCase("contents")) {
            // container tag, nothing to read
        } else if (name.equalsIgnoreCase("purchaseDate")) {
            bookInfo.setPageCount(parser.nextText());
        } else if (name.equalsIgnoreCase("downloadDate")) {
            bookInfo.setCoverUrl(parser.nextText());
        } else if (name.equalsIgnoreCase("userId")) {
            bookInfo.setUpdateDate(parser.nextText());
        } else if (name.equalsIgnoreCase("deviceId")) {
            bookInfo.setTag(parser.nextText());
        } else if (name.equalsIgnoreCase("browseLimitDate")) {
            bookInfo.setPrice(parser.nextText());
        } else if (name.equalsIgnoreCase("format")) {
            bookInfo.setLanguage(parser.nextText());
        } else if (name.equalsIgnoreCase("viewer")) {
            bookInfo.setPreviewUrl(parser.nextText());
        } else if (name.equalsIgnoreCase("deviceType")) {
            bookInfo.setDeviceType(parser.nextText());
        } else if (name.equalsIgnoreCase("category")) {
            bookInfo.setSeries(parser.nextText());
        } else if (name.equalsIgnoreCase("dataSetSize")) {
            bookInfo.setEnabled(parser.nextText());
        } else if (name.equalsIgnoreCase("freesheet")) {
            bookInfo.setLocked(parser.nextText());
        } else if (name.equalsIgnoreCase("backup")) {
            bookInfo.setPurchased(parser.nextText());
        } else if (name.equalsIgnoreCase("contentsModifiedDate")) {
            bookInfo.setParentId(parser.nextText());
        } else if (name.equalsIgnoreCase("isLimitExpired")) {
            bookInfo.setRank(parser.nextText());
        } else if (name.equalsIgnoreCase("hashFile")) {
            bookInfo.setNote(parser.nextText());
        } else if (name.equalsIgnoreCase("hashValue")) {
            bookInfo.setExtra(parser.nextText());
        }
    }

    public BookIndexParser(String bookDir)
    {
        // The path depends only on bookDir, and both exists and getDecryptedIndexPath use it.
        indexPath = CommonUtils.concat3(bookDir, "/", "Index.bin");
    }

    public int parse(String xml)
    {
        bookInfo = new ContentInfo();
        try {
            XmlPullParserFactory f = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName return the local name without any prefix, which is
            // what parseTag compares against.
            f.setNamespaceAware(true);
            XmlPullParser parser = f.newPullParser();
            parser.setInput(new StringReader(xml));
            // Starts from the current START_DOCUMENT event and advances until END_DOCUMENT; text
            // events are skipped here.
            for (int eventType = parser.getEventType();
                 eventType != XmlPullParser.END_DOCUMENT;
                 eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG ||
                    eventType == XmlPullParser.END_TAG) parseTag(parser);
            }
            return 0;
        } catch (XmlPullParserException e) {
            // Malformed XML ends the parse with this code, and fields already read stay in
            // bookInfo.
            return 28902145;
        } catch (IOException e) {
            // reported by the error code below
        }
        // Reached only through the IOException branch, so this code marks a read failure, distinct
        // from the syntax-error code above.
        return 28902146;
    }

    public ContentInfo getBookInfo()
    {
        return bookInfo;
    }

    public boolean exists()
    {
        // Only checks for the file at indexPath; nothing here reads it.
        return AppUtils.fileExists(indexPath);
    }

    public String getDecryptedIndexPath()
    {
        // Passes the index path and CipherKey.KEY2 to CipherUtils.decryptFile and returns its
        // result unchanged.
        return CipherUtils.decryptFile(indexPath, CipherKey.KEY2);
    }
}
