package app.book.font.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One fontfile entry of a font group: id, fontname (the file's name), size and pass.
 */
@Getter
@Setter
public class FontFile {
    private String id;
    private String fontName;
    private String size;
    private String pass;
}
