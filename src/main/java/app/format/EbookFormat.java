/*
 * Names the same three formats, each returning its own constant name as its value.
 */
package app.format;

public enum EbookFormat {

    DIVF2("DIVF2"),
    EPUB2IV("EPUB2IV"),
    DIVF4("DIVF4");

    private final String value;

    EbookFormat(String value) {
        this.value = value;
    }

    public String getValue() { return value; }

}
