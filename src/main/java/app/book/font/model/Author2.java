package app.book.font.model;

/**
 * An author (authorArtistGroup) of a product.
 */
public class Author2 {
    private String authorName;

    public void setAuthorName(String authorName) { this.authorName = authorName; }
}
