/*
 * Loads, decodes and validates a per-book index kept encrypted with CipherKey.KEY2 as index.bin
 * inside a book directory. readIndex decrypts the file to XML text. parseXml walks that text with
 * an XmlPull parser and hands every start and end tag to parseTag, which fills a fresh BookInfo
 * with fields, authors, genres, device infos and downloads. checkFields then passes each collected
 * value to checkError and returns the code of the first ParseFailure, or 0. verifyIndex encrypts
 * XML text and writes it to the same path, and one static TaskCounter brackets the cipher calls of
 * all instances.
 */
package app.book.font;

import app.common.ContentPaths;
import app.common.ParseFailure;
import app.common.StorageLocation;
import app.book.font.model.Author;
import app.book.font.model.BookInfo;
import app.book.font.model.Download;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.db.util.TaskCounter;
import app.util.CommonUtils;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BookIndexParser extends BaseResult {
    /**
     * Null until parseXml runs; each parseXml call replaces it with a new BookInfo, even when
     * parsing then fails, so getBookInfo and checkFields only ever see the latest, possibly
     * partial, parse.
     */
    private BookInfo bookInfo = null;
    /**
     * Holds the author being built between an author start tag and its end tag. It is null
     * elsewhere, so authorId, authorName and kana tags found outside an author element are
     * dropped.
     */
    private Author currentAuthor = null;
    /**
     * Stays empty with the no-argument constructor, so hasIndexFile, readIndex and verifyIndex
     * then work on an empty path.
     */
    private String indexPath = "";

    /**
     * Cuts at the last "_T", so "A_T_T2" gives "A_T" and "ABC_T01" gives "ABC". A string without
     * "_T" comes back unchanged, and s must not be null because lastIndexOf is called on it.
     */
    public static String stripTSuffix(String s) {
        int ix = s.lastIndexOf("_T");
        return ix >= 0 ? s.substring(0, ix) : s;
    }

    private static final String[] vendorNames = {
            "小学館",
            "白泉社",
    };

    private static final List vendors = Collections.unmodifiableList(Arrays.asList(vendorNames));

    private static final String[] formatNames = {
            "XMDF",
            "XMDF3",
            "XMDF3OMF",
            "BOOK",
            "DIVF2",
            "DPDF",
            "MCBook",
            "EPUBX",
            "EPUB2IV"
    };

    public static final List formats = Collections.unmodifiableList(Arrays.asList(formatNames));

    private static final String[] legacyFormatNames = {
            "BSF",
            "BSRMF",
    };

    public static final List legacyFormats = Collections.unmodifiableList(Arrays.asList(legacyFormatNames));

    public BookIndexParser() {
    }

    /**
     * Joins the directory and the file name with a single slash, e.g. "/data/b1" gives
     * "/data/b1/index.bin"; a trailing slash in bookdir is kept, giving a double slash.
     */
    public BookIndexParser(String bookdir) {
        this.indexPath = CommonUtils.concat3(bookdir, "/", "index.bin");
        this.bookInfo  = null;
    }

    /**
     * Static, so one counter is shared by every parser instance; each enter must be matched by a
     * release on every path out of a method that uses it.
     */
    private static TaskCounter cryptoContext = new TaskCounter();

    /**
     * Runs on both start and end tags and matches names without regard to case; unknown tags fall
     * through untouched. It returns 0 on every path, and parser errors propagate to parseXml.
     */
    private int parseTag(XmlPullParser xpp) throws XmlPullParserException, IOException {
        String name = xpp.getName();
        if (name.equalsIgnoreCase("encryptData")) {
        } else if (name.equalsIgnoreCase("book")) {
            // Container elements store an empty string instead of reading text, because nextText
            // would throw on an element that has child elements. This branch runs again at the end
            // tag with the same effect.
            bookInfo.setBook("");
        } else if (name.equalsIgnoreCase("common")) {
            bookInfo.setCommon("");
        } else if (name.equalsIgnoreCase("bookId")) {
            // Leaf tags read their text with nextText, which leaves the parser on the matching end
            // tag. parseXml's following next() call steps past that end tag, so leaf end tags
            // never come back here.
            bookInfo.setBookId(xpp.nextText());
        } else if (name.equalsIgnoreCase("bookTitle")) {
            bookInfo.setBookTitle(xpp.nextText());
        } else if (name.equalsIgnoreCase("bookTitleKana")) {
            bookInfo.setBookTitleKana(xpp.nextText());
        } else if (name.equalsIgnoreCase("bookTitleKanaColumn")) {
            bookInfo.setBookTitleKanaColumn(xpp.nextText());
        } else if (name.equalsIgnoreCase("seriesId")) {
            bookInfo.setSeriesId(xpp.nextText());
        } else if (name.equalsIgnoreCase("indexOfSeries")) {
            bookInfo.setIndexOfSeries(xpp.nextText());
        } else if (name.equalsIgnoreCase("seriesName")) {
            bookInfo.setSeriesName(xpp.nextText());
        } else if (name.equalsIgnoreCase("seriesNameKana")) {
            bookInfo.setSeriesNameKana(xpp.nextText());
        } else if (name.equalsIgnoreCase("seriesNameKanaColumn")) {
            bookInfo.setSeriesNameKanaColumn(xpp.nextText());
        } else if (name.equalsIgnoreCase("seriesDescription")) {
            bookInfo.setSeriesDescription(xpp.nextText());
        } else if (name.equalsIgnoreCase("authors")) {
            bookInfo.setAuthors("");
        } else if (name.equalsIgnoreCase("author")) {
            // The start tag opens a new Author and the end tag appends it to the book. An empty
            // author element still yields an Author, because its start and end events both arrive
            // here.
            int eventType = xpp.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                currentAuthor = new Author();
                currentAuthor.setAuthor("");
            }
            if (eventType == XmlPullParser.END_TAG) {
                bookInfo.addAuthor(currentAuthor);
                currentAuthor = null;
            }
        } else if (name.equalsIgnoreCase("authorId")) {
            if (currentAuthor != null) {
                currentAuthor.setAuthorId(xpp.nextText());
            }
        } else if (name.equalsIgnoreCase("authorName")) {
            if (currentAuthor != null) {
                currentAuthor.setAuthorName(xpp.nextText());
            }
        } else if (name.equalsIgnoreCase("authorKana")) {
            if (currentAuthor != null) {
                currentAuthor.setAuthorKana(xpp.nextText());
            }
        } else if (name.equalsIgnoreCase("authorKanaColumn")) {
            if (currentAuthor != null) {
                currentAuthor.setAuthorKanaColumn(xpp.nextText());
            }
        } else if (name.equalsIgnoreCase("displayAuthors")) {
            bookInfo.setDisplayAuthors(xpp.nextText());
        } else if (name.equalsIgnoreCase("publisher")) {
            bookInfo.setPublisher(xpp.nextText());
        } else if (name.equalsIgnoreCase("bookDescription")) {
            bookInfo.setBookDescription(xpp.nextText());
        } else if (name.equalsIgnoreCase("shopLink")) {
            bookInfo.setShopLink(xpp.nextText());
        } else if (name.equalsIgnoreCase("userReviewURL")) {
            bookInfo.setUserReviewURL(xpp.nextText());
        } else if (name.equalsIgnoreCase("purchaseURL")) {
            bookInfo.setPurchaseURL(xpp.nextText());
        } else if (name.equalsIgnoreCase("ph2Category")) {
            bookInfo.setPh2Category(xpp.nextText());
        } else if (name.equalsIgnoreCase("genres")) {
            // The list is cleared only at the start tag, so the end tag keeps the genres just
            // read, while a second genres element starts the list over.
            if (xpp.getEventType() == XmlPullParser.START_TAG) {
                bookInfo.clearGenres();
            }
            bookInfo.setGenres("");
        } else if (name.equalsIgnoreCase("genre")) {
            bookInfo.addGenre(xpp.nextText());
        } else if (name.equalsIgnoreCase("brand")) {
            bookInfo.setBrand(xpp.nextText());
        } else if (name.equalsIgnoreCase("isbn")) {
            bookInfo.setIsbn(xpp.nextText());
        } else if (name.equalsIgnoreCase("prize")) {
            bookInfo.setPrize(xpp.nextText());
        } else if (name.equalsIgnoreCase("contents")) {
            bookInfo.setContents("");
        } else if (name.equalsIgnoreCase("purchaseDate")) {
            bookInfo.setPurchaseDate(xpp.nextText());
        } else if (name.equalsIgnoreCase("downloadDate")) {
            bookInfo.setDownloadDate(xpp.nextText());
        } else if (name.equalsIgnoreCase("userId")) {
            bookInfo.setUserId(xpp.nextText());
        } else if (name.equalsIgnoreCase("deviceId")) {
            bookInfo.setDeviceId(xpp.nextText());
        } else if (name.equalsIgnoreCase("browseLimitDate")) {
            bookInfo.setBrowseLimitDate(xpp.nextText());
        } else if (name.equalsIgnoreCase("format")) {
            bookInfo.setFormat(xpp.nextText());
        } else if (name.equalsIgnoreCase("viewer")) {
            bookInfo.setViewer(xpp.nextText());
        } else if (name.equalsIgnoreCase("viewerTitle")) {
            bookInfo.setViewerTitle(xpp.nextText());
        } else if (name.equalsIgnoreCase("deviceType")) {
            bookInfo.setDeviceType(xpp.nextText());
        } else if (name.equalsIgnoreCase("category")) {
            bookInfo.setCategory(xpp.nextText());
        } else if (name.equalsIgnoreCase("dataSetSize")) {
            bookInfo.setDataSetSize(xpp.nextText());
        } else if (name.equalsIgnoreCase("freesheet")) {
            bookInfo.setFreesheet(xpp.nextText());
        } else if (name.equalsIgnoreCase("backup")) {
            bookInfo.setBackup(xpp.nextText());
        } else if (name.equalsIgnoreCase("contentsModifiedDate")) {
            bookInfo.setContentsModifiedDate(xpp.nextText());
        } else if (name.equalsIgnoreCase("periodicalFlag")) {
            bookInfo.setPeriodicalFlag(xpp.nextText());
        } else if (name.equalsIgnoreCase("periodicalId")) {
            bookInfo.setPeriodicalId(xpp.nextText());
        } else if (name.equalsIgnoreCase("periodicalTitle")) {
            bookInfo.setPeriodicalTitle(xpp.nextText());
        } else if (name.equalsIgnoreCase("deviceInfos")) {
            if (xpp.getEventType() == XmlPullParser.START_TAG) {
                bookInfo.clearDeviceInfos();
            }
            bookInfo.setDeviceInfos("");
        } else if (name.equalsIgnoreCase("deviceInfo")) {
            bookInfo.addDeviceInfo(xpp.nextText());
        } else if (name.equalsIgnoreCase("downloadLimitDate")) {
            bookInfo.setDownloadLimitDate(xpp.nextText());
        } else if (name.equalsIgnoreCase("download")) {
            // Attributes are only available while the parser sits on the start tag, so they are
            // copied before nextText moves it. Attributes with other names are ignored.
            Download download = new Download();
            for (int i = 0; i < xpp.getAttributeCount(); ++i) {
                String attrName = xpp.getAttributeName(i);
                String attrValue = xpp.getAttributeValue(i);
                if (attrName.equalsIgnoreCase("fileName")) {
                    download.setFileName(attrValue);
                } else if (attrName.equalsIgnoreCase("hash")) {
                    download.setHash(attrValue);
                } else if (attrName.equalsIgnoreCase("size")) {
                    download.setSize(attrValue);
                }
            }
            download.setValue(xpp.nextText());
            bookInfo.addDownload(download);
        } else if (name.equalsIgnoreCase("lastURL")) {
            bookInfo.setLastURL(xpp.nextText());
        } else if (name.equalsIgnoreCase("showAlertGoBackSafari")) {
            bookInfo.setShowAlertGoBackSafari(xpp.nextText());
        } else if (name.equalsIgnoreCase("isBrowseExpired")) {
            bookInfo.setBrowseExpired(xpp.nextText());
        } else if (name.equalsIgnoreCase("hashFilePath")) {
            bookInfo.setHashFilePath(xpp.nextText());
        } else if (name.equalsIgnoreCase("contentHash")) {
            bookInfo.setContentHash(xpp.nextText());
        }
        return 0;
    }

    /**
     * Encrypts the given XML with KEY2 and overwrites the index file with it. Before returning
     * 21103106 when the write fails, it releases the counter so enter and release stay paired.
     */
    public int verifyIndex(String xml) {
        cryptoContext.enter();
        byte[] result = CipherUtils.encryptString(xml, CipherKey.KEY2);
        if (!AppUtils.writeBytes(this.indexPath, result)) {
            cryptoContext.release();
            return 21103106;
        }
        cryptoContext.release();
        return 0;
    }

    public BookIndexParser(StorageLocation storage, String code, String id) {
        // Builds the book-shelf path from storage, code and id, then appends "/index.bin" the same
        // way the directory constructor does.
        this.indexPath = ContentPaths.getBookShelfFilePath(storage, code, id) + "/index.bin";
        this.bookInfo  = null;
    }

    public BookInfo getBookInfo() {
        return this.bookInfo;
    }

    public boolean hasIndexFile() {
        return AppUtils.fileExists(this.indexPath);
    }

    /**
     * Decrypts the index file with the same key verifyIndex uses, so text written there reads back
     * here.
     */
    public String readIndex() {
        cryptoContext.enter();
        String xml = CipherUtils.decryptFile(this.indexPath, CipherKey.KEY2);
        cryptoContext.release();
        return xml;
    }

    /**
     * Returns 0 after reaching END_DOCUMENT, 21103361 for malformed XML or a nextText failure, and
     * 21103362 for a read error. Fields filled before a failure stay in bookInfo.
     */
    public int parseXml(String xml) {
        bookInfo = new BookInfo();
        try {
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            xppf.setNamespaceAware(true);
            XmlPullParser xpp = xppf.newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only tag events reach parseTag; text, comments and other events are skipped
                // here, because leaf text is pulled by nextText inside parseTag.
                if (eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.END_TAG) {
                    parseTag(xpp);
                }
                eventType = xpp.next();
            }
            return 0;
        } catch (XmlPullParserException e) {
            return 21103361;
        } catch (IOException e) {
            return 21103362;
        }
    }

    /**
     * Needs a prior parseXml call and returns 21103617 when bookInfo is still null. The checks run
     * in a fixed order and stop at the first ParseFailure, so when several fields are bad, the
     * earliest one in this sequence decides the returned code.
     */
    public int checkFields() {
        /*
         * 0      no error
         * other  error code
         */
        BookInfo bi = bookInfo;
        if (bi == null) {
            return 21103617;
        }
        int error = 0;
        try {
            // Every value is passed with a pair of codes. Pairs of zeros appear on fields for
            // which no code is given.
            this.checkError(bi.getBook(),    21164034, 0);
            this.checkError(bi.getCommon(),    21164035, 0);
            this.checkError(bi.getBookId(),    21164036, 21164292);
            this.checkError(bi.getBookTitle(), 0, 0);
            this.checkError(bi.getBookTitleKana(), 0, 0);
            this.checkError(bi.getBookTitleKanaColumn(), 0, 0);
            this.checkError(bi.getSeriesId(),  21164040,  21164296);
            this.checkError(bi.getIndexOfSeries(),  0, 0);
            this.checkError(bi.getSeriesName(), 0, 0);
            this.checkError(bi.getSeriesNameKana(), 0, 0);
            this.checkError(bi.getSeriesNameKanaColumn(), 0, 0);
            this.checkError(bi.getSeriesDescription(), 0, 0);
            this.checkError(bi.getAuthors(),                    21164046, 0);

            // Each parsed author gets the same checks; an empty list skips them.
            List authors = bi.getAuthorList();
            for (int i = 0; i < authors.size(); i++) {
                Author author = (Author) authors.get(i);
                this.checkError(author.getAuthor(), 21164047, 0);
                this.checkError(author.getAuthorId(), 21164048, 21164304);
                this.checkError(author.getAuthorName(), 0, 0);
                this.checkError(author.getAuthorKana(), 0, 0);
                this.checkError(author.getAuthorKanaColumn(), 0, 0);
            }
            this.checkError(bi.getDisplayAuthors(),	0, 0);
            this.checkError(bi.getPublisher(), 0, 0);
            this.checkError(bi.getBookDescription(), 0, 0);
            this.checkError(bi.getShopLink(), 0, 0);
            this.checkError(bi.getUserReviewURL(), 0, 0);
            this.checkError(bi.getPurchaseURL(),	0, 0);
            this.checkError(bi.getPh2Category(),	0, 0);
            this.checkError(bi.getGenres(),	0, 0);
            List genres = bi.getGenreList();
            for (int i = 0; i < genres.size(); i++) {
                this.checkError((String)genres.get(i), 0, 0);
            }
            this.checkError(bi.getBrand(),	0, 0);
            this.checkError(bi.getIsbn(),	0, 0);
            this.checkError(bi.getPrize(),	0, 0);
            this.checkError(bi.getContents(),            21164064, 0);
            this.checkError(bi.getPurchaseDate(),	0, 0);
            this.checkError(bi.getDownloadDate(),	0, 0);
            this.checkError(bi.getUserId(),	0, 0);
            this.checkError(bi.getDeviceId(),	0, 0);
            this.checkError(bi.getBrowseLimitDate(),	0, 0);
            this.checkError(bi.getFormat(),            21164070, 21164326);
            this.checkError(bi.getViewer(), 0, 0);
            this.checkError(bi.getViewerTitle(), 0, 0);
            this.checkError(bi.getDeviceType(),            21164073,    21164329);
            this.checkError(bi.getCategory(),            21164074,    21164330);
            this.checkError(bi.getDataSetSize(),	0, 0);
            this.checkError(bi.getFreesheet(),	0, 0);
            this.checkError(bi.getBackup(),	0, 0);
            this.checkError(bi.getContentsModifiedDate(),	0, 0);
            this.checkError(bi.getPeriodicalFlag(),	0, 0);

            // the periodical id is required when the periodical flag is "true"
            String p = bi.getPeriodicalFlag();
            // A blank flag checks the id with zero codes, while a flag equal to "true" in any
            // case, e.g. "TRUE", checks it with 21164080 and 21164336. Any other non-blank flag
            // such as "false" skips the id check entirely.
            if (!StringUtils.isBlank(p)) {
                if (StringUtils.equalsIgnoreCaseNonBlank(p, "true")) {
                    this.checkError(bi.getPeriodicalId(), 21164080, 21164336);
                }
            } else {
                this.checkError(bi.getPeriodicalId(),	0, 0);
            }
            this.checkError(bi.getPeriodicalTitle(),	0, 0);
            this.checkError(bi.getDeviceInfos(),	0, 0);
            List deviceInfos = bi.getDeviceInfoList();
            for (int i = 0; i < deviceInfos.size(); i++) {
                this.checkError((String)deviceInfos.get(i), 0, 0);
            }
            this.checkError(bi.getDownloadLimitDate(),	0, 0);
            // Each download's text value and attributes are checked in list order, so the first
            // failing download sets the code.
            List downloads = bi.getDownloadList();
            for (int i = 0; i < downloads.size(); i++) {
                Download download = (Download) downloads.get(i);
                this.checkError(download.getValue(),                    21164085, 0);
                this.checkError(download.getFileName(),                    21164088, 21164344);
                this.checkError(download.getHash(), 0, 0);
                this.checkError(download.getSize(), 0, 0);
            }
            this.checkError(bi.getLastURL(),	0, 0);
            this.checkError(bi.getShowAlertGoBackSafari(),	0, 0);
            this.checkError(bi.getBrowseExpired(),	0, 0);
            this.checkError(bi.getHashFilePath(),	0, 0);
            this.checkError(bi.getContentHash(),	0, 0);
        } catch (ParseFailure pf) {
            error = pf.getErrorCode();
        }
        return error;
    }
}
