package app.book.font.model;

import lombok.Setter;

/**
 * The publisher (publisherGroup) of a product.
 */
@Setter
public class Publisher {
    private String publisherName;
}
