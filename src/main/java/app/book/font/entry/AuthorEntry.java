package app.book.font.entry;

import lombok.Getter;
import lombok.Setter;

/**
 * One author of a series or item in the purchased book list. status holds "" once the element
 * is seen.
 */
@Getter
@Setter
public class AuthorEntry {
    private String status;
    private String authorId;
    private String authorName;
    private String authorKana;
    private String authorKanaColumn;
}
