package app.book.font.model;

import lombok.Setter;

/**
 * An image (imagePath) of a product.
 */
@Setter
public class Image2 {
    private String imagePath;
}
