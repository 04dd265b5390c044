package app.book.font.model;

/**
 * One author element of a book's index or of the purchased book list; author holds "" once the
 * element is seen.
 */
public class Author {
    private String author;
    private String authorId;
    private String authorName;
    private String authorKana;
    private String authorKanaColumn;

    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getAuthorId() { return authorId; }
    public void setAuthorId(String authorId) { this.authorId = authorId; }
    public String getAuthorName() { return authorName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public String getAuthorKana() { return authorKana; }
    public void setAuthorKana(String authorKana) { this.authorKana = authorKana; }
    public String getAuthorKanaColumn() { return authorKanaColumn; }
    public void setAuthorKanaColumn(String authorKanaColumn) { this.authorKanaColumn = authorKanaColumn; }
}
