/*
 * Holds every value of a book's index as its own string, plus four lists that gather repeated
 * children: authors, genres, device infos and downloads. Nothing is parsed or validated here, so
 * sizes, flags, dates and prices stay as the text they were set with, and any of them may be null.
 * The container strings and the lists are independent: authors can be "" while authorList holds
 * several Author objects, and neither side updates the other. The lists are final and are shared
 * with callers through their getters rather than copied.
 */
package app.book.font.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's index (index.bin): BookIndexParser fills it and BookXmlWriter writes it, one field per
 * tag. A field stays null while its tag is absent; the container tags (book, common, authors,
 * genres, contents, deviceInfos) hold "" once seen.
 */
public class BookInfo {
    private String book;
    private String common;
    /**
     * Identifiers are strings, so leading zeros or non-numeric ids survive unchanged.
     */
    private String bookId;
    private String bookTitle;
    private String bookTitleKana;
    /**
     * Each KanaColumn field is stored apart from the kana text it goes with; setting one never
     * derives the other.
     */
    private String bookTitleKanaColumn;
    private String seriesId;
    private String indexOfSeries;
    private String seriesName;
    private String seriesNameKana;
    private String seriesNameKanaColumn;
    private String seriesDescription;
    /**
     * authors is only the container marker; the authors themselves are in authorList, and
     * displayAuthors is a further independent string, not built from the list.
     */
    private String authors;
    private String displayAuthors;
    private String publisher;
    private String bookDescription;
    private String shopLink;
    private String userReviewURL;
    private String purchaseURL;
    private String ph2Category;
    /**
     * genres is the container marker; the genre strings themselves go to genreList.
     */
    private String genres;
    private String brand;
    private String isbn;
    private String prize;
    private String contents;
    /**
     * Dates here, such as purchase, download, browse limit, contents modified and download limit,
     * are plain strings with no format enforced, so comparing them needs parsing by the caller.
     */
    private String purchaseDate;
    private String downloadDate;
    private String userId;
    private String deviceId;
    private String browseLimitDate;
    private String format;
    private String viewer;
    private String viewerTitle;
    private String deviceType;
    private String category;
    /**
     * dataSetSize stays text; a caller turning it into a number must handle null and non-numeric
     * values itself.
     */
    private String dataSetSize;
    /**
     * freesheet is text, not a boolean; BookFormat treats the book as a sample unless this equals
     * "false", ignoring case.
     */
    private String freesheet;
    private String backup;
    private String contentsModifiedDate;
    /**
     * periodicalFlag is a string like every other field, so a test on it must compare text.
     */
    private String periodicalFlag;
    private String periodicalId;
    private String periodicalTitle;
    /**
     * deviceInfos is the container marker; the device strings themselves go to deviceInfoList.
     */
    private String deviceInfos;
    private String downloadLimitDate;
    private String lastURL;
    private String showAlertGoBackSafari;
    /** The isBrowseExpired tag. */
    private String browseExpired;
    /**
     * hashFilePath and contentHash are set independently; neither is computed from downloadList or
     * the hash attributes of its entries.
     */
    private String hashFilePath;
    private String contentHash;
    private final List<Author> authorList = new ArrayList<Author>();
    private final List<String> genreList = new ArrayList<String>();
    private final List<String> deviceInfoList = new ArrayList<String>();
    /**
     * Neither downloadList nor authorList has a clear method, so their entries only accumulate;
     * genreList and deviceInfoList can be emptied through clearGenres and clearDeviceInfos.
     */
    private final List<Download> downloadList = new ArrayList<Download>();

    public String getBook() { return book; }
    public void setBook(String book) { this.book = book; }
    public String getCommon() { return common; }
    public void setCommon(String common) { this.common = common; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookTitle() { return bookTitle; }
    public void setBookTitle(String bookTitle) { this.bookTitle = bookTitle; }
    public String getBookTitleKana() { return bookTitleKana; }
    public void setBookTitleKana(String bookTitleKana) { this.bookTitleKana = bookTitleKana; }
    public String getBookTitleKanaColumn() { return bookTitleKanaColumn; }
    public void setBookTitleKanaColumn(String bookTitleKanaColumn) { this.bookTitleKanaColumn = bookTitleKanaColumn; }
    public String getSeriesId() { return seriesId; }
    public void setSeriesId(String seriesId) { this.seriesId = seriesId; }
    public String getIndexOfSeries() { return indexOfSeries; }
    public void setIndexOfSeries(String indexOfSeries) { this.indexOfSeries = indexOfSeries; }
    public String getSeriesName() { return seriesName; }
    public void setSeriesName(String seriesName) { this.seriesName = seriesName; }
    public String getSeriesNameKana() { return seriesNameKana; }
    public void setSeriesNameKana(String seriesNameKana) { this.seriesNameKana = seriesNameKana; }
    public String getSeriesNameKanaColumn() { return seriesNameKanaColumn; }
    public void setSeriesNameKanaColumn(String seriesNameKanaColumn) { this.seriesNameKanaColumn = seriesNameKanaColumn; }
    public String getSeriesDescription() { return seriesDescription; }
    public void setSeriesDescription(String seriesDescription) { this.seriesDescription = seriesDescription; }
    public String getAuthors() { return authors; }
    public void setAuthors(String authors) { this.authors = authors; }
    public String getDisplayAuthors() { return displayAuthors; }
    public void setDisplayAuthors(String displayAuthors) { this.displayAuthors = displayAuthors; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getBookDescription() { return bookDescription; }
    public void setBookDescription(String bookDescription) { this.bookDescription = bookDescription; }
    public String getShopLink() { return shopLink; }
    public void setShopLink(String shopLink) { this.shopLink = shopLink; }
    public String getUserReviewURL() { return userReviewURL; }
    public void setUserReviewURL(String userReviewURL) { this.userReviewURL = userReviewURL; }
    public String getPurchaseURL() { return purchaseURL; }
    public void setPurchaseURL(String purchaseURL) { this.purchaseURL = purchaseURL; }
    public String getPh2Category() { return ph2Category; }
    public void setPh2Category(String ph2Category) { this.ph2Category = ph2Category; }
    public String getGenres() { return genres; }
    public void setGenres(String genres) { this.genres = genres; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getIsbn() { return isbn; }
    public void setIsbn(String isbn) { this.isbn = isbn; }
    public String getPrize() { return prize; }
    public void setPrize(String prize) { this.prize = prize; }
    public String getContents() { return contents; }
    public void setContents(String contents) { this.contents = contents; }
    public String getPurchaseDate() { return purchaseDate; }
    public void setPurchaseDate(String purchaseDate) { this.purchaseDate = purchaseDate; }
    public String getDownloadDate() { return downloadDate; }
    public void setDownloadDate(String downloadDate) { this.downloadDate = downloadDate; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getBrowseLimitDate() { return browseLimitDate; }
    public void setBrowseLimitDate(String browseLimitDate) { this.browseLimitDate = browseLimitDate; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getViewer() { return viewer; }
    public void setViewer(String viewer) { this.viewer = viewer; }
    public String getViewerTitle() { return viewerTitle; }
    public void setViewerTitle(String viewerTitle) { this.viewerTitle = viewerTitle; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getDataSetSize() { return dataSetSize; }
    public void setDataSetSize(String dataSetSize) { this.dataSetSize = dataSetSize; }
    public String getFreesheet() { return freesheet; }
    public void setFreesheet(String freesheet) { this.freesheet = freesheet; }
    public String getBackup() { return backup; }
    public void setBackup(String backup) { this.backup = backup; }
    public String getContentsModifiedDate() { return contentsModifiedDate; }
    public void setContentsModifiedDate(String contentsModifiedDate) { this.contentsModifiedDate = contentsModifiedDate; }
    public String getPeriodicalFlag() { return periodicalFlag; }
    public void setPeriodicalFlag(String periodicalFlag) { this.periodicalFlag = periodicalFlag; }
    public String getPeriodicalId() { return periodicalId; }
    public void setPeriodicalId(String periodicalId) { this.periodicalId = periodicalId; }
    public String getPeriodicalTitle() { return periodicalTitle; }
    public void setPeriodicalTitle(String periodicalTitle) { this.periodicalTitle = periodicalTitle; }
    public String getDeviceInfos() { return deviceInfos; }
    public void setDeviceInfos(String deviceInfos) { this.deviceInfos = deviceInfos; }
    public String getDownloadLimitDate() { return downloadLimitDate; }
    public void setDownloadLimitDate(String downloadLimitDate) { this.downloadLimitDate = downloadLimitDate; }
    public String getLastURL() { return lastURL; }
    public void setLastURL(String lastURL) { this.lastURL = lastURL; }
    public String getShowAlertGoBackSafari() { return showAlertGoBackSafari; }
    public void setShowAlertGoBackSafari(String showAlertGoBackSafari) { this.showAlertGoBackSafari = showAlertGoBackSafari; }
    public String getBrowseExpired() { return browseExpired; }
    public void setBrowseExpired(String browseExpired) { this.browseExpired = browseExpired; }
    public String getHashFilePath() { return hashFilePath; }
    public void setHashFilePath(String hashFilePath) { this.hashFilePath = hashFilePath; }
    public String getContentHash() { return contentHash; }
    public void setContentHash(String contentHash) { this.contentHash = contentHash; }
    /**
     * Each list getter returns the internal list, not a copy, so anything a caller adds or removes
     * changes this BookInfo.
     */
    public List<Author> getAuthorList() { return authorList; }
    public List<String> getGenreList() { return genreList; }
    public List<String> getDeviceInfoList() { return deviceInfoList; }
    public List<Download> getDownloadList() { return downloadList; }

    /**
     * Appends as given: null and repeated authors are kept, and the authors string is not touched.
     */
    public void addAuthor(Author author) {
        authorList.add(author);
    }

    public void addGenre(String genre) {
        genreList.add(genre);
    }

    /**
     * Clears in place, leaving the genres string as it was; a reference obtained earlier from
     * getGenreList now sees the empty list.
     */
    public void clearGenres() {
        genreList.clear();
    }

    public void addDeviceInfo(String deviceInfo) {
        deviceInfoList.add(deviceInfo);
    }

    /**
     * Clears in place; the deviceInfos string keeps its value.
     */
    public void clearDeviceInfos() {
        deviceInfoList.clear();
    }

    /**
     * Stores the Download object itself, so later changes made through its setters also appear in
     * this list.
     */
    public void addDownload(Download download) {
        downloadList.add(download);
    }
}
