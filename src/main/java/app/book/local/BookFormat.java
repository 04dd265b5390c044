/*
 * Reads a book's index through BookIndexParser and keeps the values other classes use to key
 * database rows: folder name, book id, title and format string. open must run before the getters
 * return parsed values. Until then each string field holds "" and sample is false. getFormatTypes
 * maps the format string through a fixed table to the list of type names used when filtering
 * related rows.
 */
package app.book.local;

import app.book.font.BookIndexParser;
import app.common.ParseFailure;
import app.db.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BookFormat {

    /**
     * Maps a format string to the type names it shares rows with. Several keys share one list:
     * "BSF", "BSRMF" and "BOOK" all map to the same four names. Lookup is an exact, case-sensitive
     * String match.
     */
    private static final Map formatTypes;

    private String path = "";
    private String bookId = "";
    private String folderName = "";
    private String title = "";
    private String format = "";
    private boolean sample = false;

    static {
        Map m = new HashMap();
        m.put("XMDF", new String[] { "XMDF" });
        m.put("XMDF3OMF", new String[] { "OMF" });
        m.put("XMDF3", new String[] { "XMDF" });
        m.put("BSF", new String[] { "BOOK", "BOOKTMF", "BSRNEO", "BSRHF" });
        m.put("BSRMF", new String[] { "BOOK", "BOOKTMF", "BSRNEO", "BSRHF" });
        m.put("BOOK", new String[] { "BOOK", "BOOKTMF", "BSRNEO", "BSRHF" });
        m.put("DIVF2", new String[] { "DIVF2" });
        m.put("MCBook", new String[] { "MCBook" });
        m.put("DPDF", new String[] { "DPDF" });
        m.put("EPUBX", new String[] { "MCBook" });
        m.put("EPUB2IV", new String[] { "DIVF2" });
        // The map is unmodifiable, but getFormatTypes returns the stored arrays themselves.
        // Callers must not write into a returned array, or every later lookup of that key sees the
        // change.
        formatTypes = Collections.unmodifiableMap(m);
    }

    public BookFormat(String bookPath) {
        this.path = bookPath;
    }

    public void open() throws ParseFailure {
        BookIndexParser parser = new BookIndexParser(path);
        // No field has been assigned yet at this point, so a failed open leaves the object as it
        // was before the call.
        if (!parser.hasIndexFile()) {
            throw new ParseFailure(29819137);
        }
        String data = parser.readIndex();
        int rc = parser.parseXml(data);
        // Any non-zero code from parseXml is treated as a failure, and again no field is changed.
        if (rc != 0) {
            throw new ParseFailure(29819138);
        }
        String sampleFlag = parser.getBookInfo().getFreesheet();
        String folderName;
        // sample books are kept under the "#Samples" folder
        if (StringUtils.equalsIgnoreCaseNonBlank(sampleFlag, "false")) {
            sample = false;
            folderName = parser.getBookInfo().getUserId();
        } else {
            sample = true;
            folderName = "#Samples";
        }
        // Fields are assigned only after both checks above have passed, so a successful open
        // replaces all of them together.
        this.folderName = folderName;
        this.bookId = parser.getBookInfo().getBookId();
        parser.getBookInfo().getAuthors();
        this.title = parser.getBookInfo().getBookTitle();
        this.format = parser.getBookInfo().getFormat();
    }

    public String getBookId() {
        return bookId;
    }

    public String[] getFormatTypes() {
        // For example, format "EPUBX" gives {"MCBook"}. An unknown or unset format, such as ""
        // before open, gives a one-element array holding "".
        String[] result = (String[]) formatTypes.get(format);
        return result == null ? new String[] { "" } : result;
    }

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }

    public String getFolderName() {
        return folderName;
    }

    public boolean isSample() {
        return sample;
    }
}
