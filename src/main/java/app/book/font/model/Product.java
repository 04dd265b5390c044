package app.book.font.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One product of a store search result.
 */
@Setter
public class Product {
    private String productId;
    @Getter
    private String productTitle;
    @Getter
    private String specificationUrl;
    @Getter
    private String msuProductId;
    private String sampleUrl;
    private Price price;
    private Publisher publisher;
    private EBook eBookList;
    private EBook relationBook;
    private EBook relationMagazine;
    private final List<Image2> images = new ArrayList<Image2>();
    private final List<Author2> authors = new ArrayList<Author2>();

    public void addImage(Image2 image) {
        images.add(image);
    }

    public void addAuthor(Author2 author) {
        authors.add(author);
    }
}
