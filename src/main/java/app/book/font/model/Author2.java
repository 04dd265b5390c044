package app.book.font.model;

import lombok.Setter;

/**
 * An author (authorArtistGroup) of a product.
 */
@Setter
public class Author2 {
    private String authorName;
}
