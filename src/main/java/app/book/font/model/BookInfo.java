package app.book.font.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A book's index (index.bin): BookIndexParser fills it and BookXmlWriter writes it, one field per
 * tag. A field stays null while its tag is absent; the container tags (book, common, authors,
 * genres, contents, deviceInfos) hold "" once seen.
 */
@Getter
@Setter
public class BookInfo {
    private String book;
    private String common;
    private String bookId;
    private String bookTitle;
    private String bookTitleKana;
    private String bookTitleKanaColumn;
    private String seriesId;
    private String indexOfSeries;
    private String seriesName;
    private String seriesNameKana;
    private String seriesNameKanaColumn;
    private String seriesDescription;
    private String authors;
    private String displayAuthors;
    private String publisher;
    private String bookDescription;
    private String shopLink;
    private String userReviewURL;
    private String purchaseURL;
    private String ph2Category;
    private String genres;
    private String brand;
    private String isbn;
    private String prize;
    private String contents;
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
    private String dataSetSize;
    private String freesheet;
    private String backup;
    private String contentsModifiedDate;
    private String periodicalFlag;
    private String periodicalId;
    private String periodicalTitle;
    private String deviceInfos;
    private String downloadLimitDate;
    private String lastURL;
    private String showAlertGoBackSafari;
    /** The isBrowseExpired tag. */
    private String browseExpired;
    private String hashFilePath;
    private String contentHash;
    private final List<Author> authorList = new ArrayList<Author>();
    private final List<String> genreList = new ArrayList<String>();
    private final List<String> deviceInfoList = new ArrayList<String>();
    private final List<Download> downloadList = new ArrayList<Download>();

    public void addAuthor(Author author) {
        authorList.add(author);
    }

    public void addGenre(String genre) {
        genreList.add(genre);
    }

    public void clearGenres() {
        genreList.clear();
    }

    public void addDeviceInfo(String deviceInfo) {
        deviceInfoList.add(deviceInfo);
    }

    public void clearDeviceInfos() {
        deviceInfoList.clear();
    }

    public void addDownload(Download download) {
        downloadList.add(download);
    }
}
