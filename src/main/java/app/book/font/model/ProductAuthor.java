package app.book.font.model;

/**
 * An author (authorArtistGroup) of a product.
 */
public class ProductAuthor {
    private String authorName;

    public String getAuthorName() { return authorName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
}
