package app.book.font.model;

/**
 * An image (imagePath) of a product.
 */
public class ProductImage {
    private String imagePath;

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
}
