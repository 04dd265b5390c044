/*
 * Mutable holder for one content item's descriptive text, URLs, dates and flags, plus the download
 * items that belong to it. Every value, numbers and booleans included, is kept as a String, and no
 * setter checks or converts what it stores.
 */
package app.settings.model;

import java.util.ArrayList;
import java.util.List;

public class ContentInfo {

    private String title      = null;
    private String description= null;
    private String category   = null;
    private String version    = null;
    private String fileSize   = null;
    /**
     * Starts as "0", not null, so getSortOrder returns text before any order is set.
     */
    private String sortOrder  = "0";
    private String iconUrl    = null;
    private String thumbnailUrl = null;
    private String publishDate = null;
    private String expireDate = null;
    /**
     * Created once with the object and never replaced; there is no setter, so items come only
     * through addItem.
     */
    private List<DownloadItem> items = new ArrayList<DownloadItem>();

    private String ownerId    = null;
    private String status     = null;
    private String code       = null;
    private String detailUrl = null;
    private String pageCount  = null;
    private String coverUrl  = null;
    private String updateDate = null;
    private String tag        = null;
    private String price      = null;
    private String language   = null;
    private String previewUrl = null;
    private String genre      = null;
    private String series     = null;
    /**
     * enabled defaults to "0", and locked and purchased to "false"; a setter can put null or any
     * other text in their place.
     */
    private String enabled      = "0";
    private String locked     = "false";
    private String purchased  = "false";
    private String parentId   = null;
    /**
     * rank also defaults to "0"; the remaining fields start null.
     */
    private String rank       = "0";
    private String note       = null;
    private String extra      = null;
    private String deviceType = null;

    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setPublishDate(String publishDate) { this.publishDate = publishDate; }
    public String getPublishDate() { return publishDate; }
    public void setDetailUrl(String url) { this.detailUrl = url; }
    public String getDetailUrl() { return detailUrl; }
    public void setUpdateDate(String date) { this.updateDate = date; }
    public String getUpdateDate() { return updateDate; }
    public void setPreviewUrl(String url) { this.previewUrl = url; }
    public String getPreviewUrl() { return previewUrl; }
    /**
     * Returns the live list, so changes a caller makes are seen by this object.
     */
    public List<DownloadItem> getItems() { return items; }
    /**
     * Appends as given, with no check for null or duplicates, keeping insertion order.
     */
    public void addItem(DownloadItem item) { items.add(item); }
    public void setPurchased(String purchased) { this.purchased = purchased; }
    public String getPurchased() { return purchased; }
    public void setCode(String code) { this.code = code; }
    public String getCode() { return code; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setDescription(String desc ) {
        description = desc;
    }
    public String getDescription() {
        return description;
    }

    public void setCategory(String c) { this.category = c; }
    public String getCategory() { return category; }
    public void setVersion(String version) { this.version = version; }
    public String getVersion() { return version; }
    public void setRank(String rank) { this.rank = rank; }
    public String getRank() { return rank; }
    public void setPrice(String price) { this.price = price; }
    public String getPrice() { return price; }
    public void setSeries(String series) { this.series = series; }
    public String getSeries() { return series; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getExtra() { return extra; }
    public void setParentId( String pid ) { this.parentId = pid; }
    public String getParentId() { return parentId; }
    public void setEnabled(String en) { this.enabled  = en; }
    public String getEnabled() { return enabled; }
    public void setTag(String tag) { this.tag = tag; }
    public String getTag() { return tag; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getGenre() { return genre; }
    /**
     * deviceType has no default and stays null until setDeviceType runs.
     */
    public String getDeviceType() { return deviceType; }
    public void setOwnerId( String oid ) { this.ownerId = oid; }
    public String getOwnerId() { return ownerId; }
    public void setCoverUrl(String url) { this.coverUrl = url; }
    public String getCoverUrl() { return coverUrl; }
    public void setLanguage(String lang) { this.language = lang; }
    public String getLanguage() { return language; }
    public void setLocked(String locked) { this.locked = locked; }
    public String getLocked() { return locked; }
    public void setNote(String note) { this.note = note; }
    public String getNote() { return note; }
    /**
     * Passing null replaces the "0" default, after which getSortOrder returns null.
     */
    public void setSortOrder(String order) { this.sortOrder = order; }
    public String getSortOrder() { return sortOrder; }
    public void setStatus(String status) { this.status = status; }
    public String getStatus() { return status; }
    public void setPageCount(String pcount) { this.pageCount = pcount; }
    public String getPageCount() { return pageCount; }
    public void setExpireDate(String date) { this.expireDate = date; }
    public String getExpireDate() { return expireDate; }
    public void setFileSize(String fsize) { fileSize = fsize; }
    public String getFileSize() { return fileSize; }
    public void setIconUrl( String url ) { this.iconUrl = url; }
    public String getIconUrl() { return iconUrl; }
    public void setThumbnailUrl( String url ) { this.thumbnailUrl = url; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
}
