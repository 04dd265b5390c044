package app.book.font.model;

/**
 * An image (imagePath) of a product.
 */
public class Image2 {
    private String imagePath;

    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
}
