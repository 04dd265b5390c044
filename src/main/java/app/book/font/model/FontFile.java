package app.book.font.model;

/**
 * One fontfile entry of a font group: id, fontname (the file's name), size and pass.
 */
public class FontFile {
    private String id;
    private String fontName;
    private String size;
    private String pass;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getPass() { return pass; }
    public void setPass(String pass) { this.pass = pass; }
}
