/*
 * Holds one series as text fields and two lists: its authors and the BookEntry items that belong
 * to it, in the order they were added. Strings are null until set. The lists are final, start
 * empty and are handed out directly by their getters, so changes made through them land in this
 * object.
 */
package app.book.font.entry;

import java.util.ArrayList;
import java.util.List;

import app.book.font.model.Author;

/**
 * One series of the purchased book list, as BookListParser reads it. The marker fields hold ""
 * once their element is seen.
 */
public class SeriesEntry {
    private String id;
    /**
     * marker, authorsMarker and itemsMarker are separate from the lists; setting itemsMarker adds
     * no book, and addBook leaves it untouched.
     */
    private String marker;
    private String authorsMarker;
    private String seriesId;
    private String seriesName;
    private String seriesNameKana;
    private String publisher;
    private String category;
    private String itemsMarker;
    private final List<Author> authors = new ArrayList<Author>();
    private final List<BookEntry> items = new ArrayList<BookEntry>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMarker() { return marker; }
    public void setMarker(String marker) { this.marker = marker; }
    public String getAuthorsMarker() { return authorsMarker; }
    public void setAuthorsMarker(String authorsMarker) { this.authorsMarker = authorsMarker; }
    public String getSeriesId() { return seriesId; }
    public void setSeriesId(String seriesId) { this.seriesId = seriesId; }
    public String getSeriesName() { return seriesName; }
    public void setSeriesName(String seriesName) { this.seriesName = seriesName; }
    public String getSeriesNameKana() { return seriesNameKana; }
    public void setSeriesNameKana(String seriesNameKana) { this.seriesNameKana = seriesNameKana; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    /**
     * Read back through getType; there is no getCategory.
     */
    public void setCategory(String category) { this.category = category; }
    /**
     * Read back through getPeriod, which returns this marker string, not the items list.
     */
    public void setItemsMarker(String itemsMarker) { this.itemsMarker = itemsMarker; }
    public List<Author> getAuthors() { return authors; }
    public List<BookEntry> getItems() { return items; }

    /** The seriesCategory tag. */
    public String getType() {
        return category;
    }

    /** The items tag. */
    public String getPeriod() {
        return itemsMarker;
    }

    public void addAuthor(Author author) {
        authors.add(author);
    }

    /**
     * Stores the given BookEntry itself, not a copy, so later changes to it show through getItems;
     * duplicates are kept.
     */
    public void addBook(BookEntry book) {
        items.add(book);
    }
}
