package app.book.font.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One download element of a book's index: fileName, hash and size attributes and its text.
 */
@Getter
@Setter
public class Download {
    private String fileName;
    private String hash;
    private String size;
    private String value;
}
