/*
 * Holds a font group's name and up to three font file paths as a plain mutable bean. Every field
 * starts as an empty string, so a caller that reads an unfilled instance sees "" rather than null.
 */
package app.cache.fonts;

public class FontPaths {
    private String name;
    private String firstPath;
    private String secondPath;
    private String thirdPath;

    /**
     * The constructor is package-private, so only code in app.cache.fonts can create instances. In
     * the shown code, loadFontPaths in FontValidator is where this happens.
     */
    FontPaths() {
        this.name = "";
        this.firstPath = "";
        this.secondPath = "";
        this.thirdPath = "";
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThirdPath() {
        return this.thirdPath;
    }

    public void setThirdPath(String thirdPath) {
        this.thirdPath = thirdPath;
    }

    public String getSecondPath() {
        return this.secondPath;
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }

    public String getFirstPath() {
        return this.firstPath;
    }

    public void setFirstPath(String firstPath) {
        this.firstPath = firstPath;
    }
}
