/*
 * Holds one search-result product: its ids, title and urls as strings, a single Price and
 * Publisher, three EBook slots, and lists of images and authors. Object fields are null until
 * their setters run. The two lists are final, start empty and are returned directly by their
 * getters.
 */
package app.book.font.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One product of a store search result.
 */
public class Product {
    private String productId;
    private String productTitle;
    private String specificationUrl;
    private String msuProductId;
    private String sampleUrl;
    /**
     * price and publisher hold the objects passed in, not copies, so a later change through their
     * setters shows here.
     */
    private Price price;
    private Publisher publisher;
    /**
     * The three EBook slots have setters but no getters, so what is stored in them cannot be read
     * back through this class.
     */
    private EBook eBookList;
    private EBook relationBook;
    private EBook relationMagazine;
    private final List<ProductImage> images = new ArrayList<ProductImage>();
    private final List<ProductAuthor> authors = new ArrayList<ProductAuthor>();

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductTitle() { return productTitle; }
    public void setProductTitle(String productTitle) { this.productTitle = productTitle; }
    public String getSpecificationUrl() { return specificationUrl; }
    public void setSpecificationUrl(String specificationUrl) { this.specificationUrl = specificationUrl; }
    public String getMsuProductId() { return msuProductId; }
    public void setMsuProductId(String msuProductId) { this.msuProductId = msuProductId; }
    public String getSampleUrl() { return sampleUrl; }
    public void setSampleUrl(String sampleUrl) { this.sampleUrl = sampleUrl; }
    public Price getPrice() { return price; }
    public void setPrice(Price price) { this.price = price; }
    public Publisher getPublisher() { return publisher; }
    public void setPublisher(Publisher publisher) { this.publisher = publisher; }
    public void setEBookList(EBook eBookList) { this.eBookList = eBookList; }
    public void setRelationBook(EBook relationBook) { this.relationBook = relationBook; }
    public void setRelationMagazine(EBook relationMagazine) { this.relationMagazine = relationMagazine; }

    public List<ProductImage> getImages() { return images; }
    public List<ProductAuthor> getAuthors() { return authors; }
    /**
     * Appends in call order; nothing is deduplicated or null-checked.
     */
    public void addImage(ProductImage image) {
        images.add(image);
    }

    public void addAuthor(ProductAuthor author) {
        authors.add(author);
    }
}
