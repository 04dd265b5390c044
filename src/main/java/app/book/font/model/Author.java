package app.book.font.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One author element of a book's index. author holds "" once the element is seen.
 */
@Getter
@Setter
public class Author {
    private String author;
    private String authorId;
    private String authorName;
    private String authorKana;
    private String authorKanaColumn;
}
