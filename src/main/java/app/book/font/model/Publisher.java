package app.book.font.model;

/**
 * The publisher (publisherGroup) of a product.
 */
public class Publisher {
    private String publisherName;

    public void setPublisherName(String publisherName) { this.publisherName = publisherName; }
}
