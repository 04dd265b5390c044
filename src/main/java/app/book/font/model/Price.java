package app.book.font.model;

/**
 * The price group of a product.
 */
public class Price {
    private String usualPrice;
    private String taxIncludedPrice;

    public void setUsualPrice(String usualPrice) { this.usualPrice = usualPrice; }
    public void setTaxIncludedPrice(String taxIncludedPrice) { this.taxIncludedPrice = taxIncludedPrice; }
}
