/*
 * Holds one purchased item as plain string fields plus three lists: authors, genres and device
 * infos. Every string is null until its setter runs, and nothing is converted or checked, so
 * dates, sizes and flags stay as the text they were given. The lists are final, start empty and
 * are never replaced. Values can reach them through the add methods or directly through the list
 * the getter returns, and both paths change the same object.
 */
package app.book.font.entry;

import java.util.ArrayList;
import java.util.List;

import app.book.font.model.Author;

/**
 * One item (book) of a series in the purchased book list, as BookListParser reads it. The marker
 * fields hold "" once their element is seen.
 */
public class BookEntry {
    private String itemStatus;
    private String itemId;
    private String itemName;
    private String itemNameKana;
    private String indexOfSeries;
    private String itemCategory;
    /**
     * A marker string and its list are kept apart: setting authorsMarker adds nothing to authors,
     * and addAuthor leaves authorsMarker as it was; the same holds for genresMarker and
     * deviceInfosMarker.
     */
    private String authorsMarker;
    private String itemPublisher;
    private String itemFormat;
    private String viewerTitle;
    /**
     * dataSize stays text; a caller needing a number must parse it and allow for null when it was
     * never set.
     */
    private String dataSize;
    private String thumbnailUrl;
    private String downloadUrl;
    private String orderedDate;
    /**
     * periodicalFlag is a string, not a boolean, so any test on it has to compare against the
     * exact text the setter received.
     */
    private String periodicalFlag;
    private String periodicalId;
    private String periodicalTitle;
    private String userReviewUrl;
    private String shopLink;
    private String ph2Category;
    private String genresMarker;
    private String deviceInfosMarker;
    /**
     * downloadLimitDate, browseLimitDate and orderedDate are stored as given; no date parsing or
     * ordering check happens here.
     */
    private String downloadLimitDate;
    private String browseLimitDate;
    /**
     * Because the lists are created with the object and final, getAuthors, getGenres and
     * getDeviceInfos never return null, only an empty list before anything is added.
     */
    private final List<Author> authors = new ArrayList<Author>();
    private final List<String> genres = new ArrayList<String>();
    private final List<String> deviceInfos = new ArrayList<String>();

    public String getItemStatus() { return itemStatus; }
    public void setItemStatus(String itemStatus) { this.itemStatus = itemStatus; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getItemNameKana() { return itemNameKana; }
    public void setItemNameKana(String itemNameKana) { this.itemNameKana = itemNameKana; }
    /**
     * There is no getIndexOfSeries; the value set here is read back through getSeriesIndex.
     */
    public void setIndexOfSeries(String indexOfSeries) { this.indexOfSeries = indexOfSeries; }
    /**
     * Read back through getPublishInfo; there is no getItemCategory.
     */
    public void setItemCategory(String itemCategory) { this.itemCategory = itemCategory; }
    public String getAuthorsMarker() { return authorsMarker; }
    public void setAuthorsMarker(String authorsMarker) { this.authorsMarker = authorsMarker; }
    public String getItemPublisher() { return itemPublisher; }
    public void setItemPublisher(String itemPublisher) { this.itemPublisher = itemPublisher; }
    public String getItemFormat() { return itemFormat; }
    public void setItemFormat(String itemFormat) { this.itemFormat = itemFormat; }
    public String getViewerTitle() { return viewerTitle; }
    public void setViewerTitle(String viewerTitle) { this.viewerTitle = viewerTitle; }
    public String getDataSize() { return dataSize; }
    public void setDataSize(String dataSize) { this.dataSize = dataSize; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getOrderedDate() { return orderedDate; }
    public void setOrderedDate(String orderedDate) { this.orderedDate = orderedDate; }
    public String getPeriodicalFlag() { return periodicalFlag; }
    public void setPeriodicalFlag(String periodicalFlag) { this.periodicalFlag = periodicalFlag; }
    public String getPeriodicalId() { return periodicalId; }
    public void setPeriodicalId(String periodicalId) { this.periodicalId = periodicalId; }
    public String getPeriodicalTitle() { return periodicalTitle; }
    public void setPeriodicalTitle(String periodicalTitle) { this.periodicalTitle = periodicalTitle; }
    public String getUserReviewUrl() { return userReviewUrl; }
    public void setUserReviewUrl(String userReviewUrl) { this.userReviewUrl = userReviewUrl; }
    public String getShopLink() { return shopLink; }
    public void setShopLink(String shopLink) { this.shopLink = shopLink; }
    public String getPh2Category() { return ph2Category; }
    public void setPh2Category(String ph2Category) { this.ph2Category = ph2Category; }
    public String getGenresMarker() { return genresMarker; }
    public void setGenresMarker(String genresMarker) { this.genresMarker = genresMarker; }
    /**
     * Read back through getDeviceInfoText, which returns this string, not the deviceInfos list.
     */
    public void setDeviceInfosMarker(String deviceInfosMarker) { this.deviceInfosMarker = deviceInfosMarker; }
    public String getDownloadLimitDate() { return downloadLimitDate; }
    public void setDownloadLimitDate(String downloadLimitDate) { this.downloadLimitDate = downloadLimitDate; }
    public String getBrowseLimitDate() { return browseLimitDate; }
    public void setBrowseLimitDate(String browseLimitDate) { this.browseLimitDate = browseLimitDate; }
    /**
     * Returns the internal list itself, not a copy, so a caller that adds or removes through it
     * changes this entry.
     */
    public List<Author> getAuthors() { return authors; }
    public List<String> getGenres() { return genres; }
    public List<String> getDeviceInfos() { return deviceInfos; }

    /** The indexOfSeries tag. */
    public String getSeriesIndex() {
        return indexOfSeries;
    }

    /** The itemCategory tag. */
    public String getPublishInfo() {
        return itemCategory;
    }

    /** The deviceInfos tag. */
    public String getDeviceInfoText() {
        return deviceInfosMarker;
    }

    /**
     * Appends without any check, so a null or an author added twice is kept as given.
     */
    public void addAuthor(Author author) {
        authors.add(author);
    }

    public void addGenre(String genre) {
        genres.add(genre);
    }

    /**
     * Empties the list in place; a reference obtained earlier from getGenres now sees an empty
     * list, and genresMarker is left unchanged.
     */
    public void clearGenres() {
        genres.clear();
    }

    public void addDeviceInfo(String deviceInfo) {
        deviceInfos.add(deviceInfo);
    }

    /**
     * Empties the list in place, leaving deviceInfosMarker and the reference from getDeviceInfos
     * intact.
     */
    public void clearDeviceInfos() {
        deviceInfos.clear();
    }
}
