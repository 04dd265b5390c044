/*
 * Lists the sample modes, each paired with the camel-case string that getValue returns.
 */
package app.format;

public enum SampleMode {

    NO("no"),
    FREE_EPUB("freeEpub"),
    PREVIEW_EPUB("previewEpub");

    private final String value;

    SampleMode(String value) {
        this.value = value;
    }

    public String getValue() { return value; }

}
