package app.book.font.model;

/**
 * A related e-book group (eBookList, relationBook, relationMagazine) of a product; the parser
 * keeps none of its values.
 */
public class EBook {
}
