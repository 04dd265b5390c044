package app.book.font.entry;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * One item (book) of a series in the purchased book list, as BookListParser reads it. The marker
 * fields hold "" once their element is seen.
 */
@Getter
@Setter
public class BookEntry {
    private String itemStatus;
    private String itemId;
    private String itemName;
    private String itemNameKana;
    @Getter(AccessLevel.NONE)
    private String indexOfSeries;
    @Getter(AccessLevel.NONE)
    private String itemCategory;
    private String authorsMarker;
    private String itemPublisher;
    private String itemFormat;
    private String viewerTitle;
    private String dataSize;
    private String thumbnailUrl;
    private String downloadUrl;
    private String orderedDate;
    private String periodicalFlag;
    private String periodicalId;
    private String periodicalTitle;
    private String userReviewUrl;
    private String shopLink;
    private String ph2Category;
    private String genresMarker;
    @Getter(AccessLevel.NONE)
    private String deviceInfosMarker;
    private String downloadLimitDate;
    private String browseLimitDate;
    private final List<AuthorEntry> authors = new ArrayList<AuthorEntry>();
    private final List<String> genres = new ArrayList<String>();
    private final List<String> deviceInfos = new ArrayList<String>();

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

    public void addAuthor(AuthorEntry author) {
        authors.add(author);
    }

    public void addGenre(String genre) {
        genres.add(genre);
    }

    public void clearGenres() {
        genres.clear();
    }

    public void addDeviceInfo(String deviceInfo) {
        deviceInfos.add(deviceInfo);
    }

    public void clearDeviceInfos() {
        deviceInfos.clear();
    }
}
