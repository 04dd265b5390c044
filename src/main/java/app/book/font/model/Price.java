package app.book.font.model;

import lombok.Setter;

/**
 * The price group of a product.
 */
@Setter
public class Price {
    private String usualPrice;
    private String taxIncludedPrice;
}
