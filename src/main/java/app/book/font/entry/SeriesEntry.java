package app.book.font.entry;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * One series of the purchased book list, as BookListParser reads it. The marker fields hold ""
 * once their element is seen.
 */
@Getter
@Setter
public class SeriesEntry {
    private String id;
    private String marker;
    private String authorsMarker;
    private String seriesId;
    private String seriesName;
    private String seriesNameKana;
    private String publisher;
    @Getter(AccessLevel.NONE)
    private String category;
    @Getter(AccessLevel.NONE)
    private String itemsMarker;
    private final List<AuthorEntry> authors = new ArrayList<AuthorEntry>();
    private final List<BookEntry> items = new ArrayList<BookEntry>();

    /** The seriesCategory tag. */
    public String getType() {
        return category;
    }

    /** The items tag. */
    public String getPeriod() {
        return itemsMarker;
    }

    public void addAuthor(AuthorEntry author) {
        authors.add(author);
    }

    public void addBook(BookEntry book) {
        items.add(book);
    }
}
