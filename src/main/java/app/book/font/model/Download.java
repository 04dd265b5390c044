package app.book.font.model;

/**
 * One download element of a book's index: fileName, hash and size attributes and its text.
 */
public class Download {
    private String fileName;
    private String hash;
    private String size;
    private String value;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
