package app.book.font;

import app.common.ParseFailure;

/**
 * Base class for result readers that share a field-presence check.
 */
public class BaseResult {
    /**
     * Throws a {@link ParseFailure} carrying {@code errNull} when {@code value}
     * is null and {@code errEmpty} when it is empty, as long as that code is
     * not 0. Returns 0 otherwise.
     */
    protected int checkError(String value, int errNull, int errEmpty) throws ParseFailure {
        int code = errNull;
        if (value != null) {
            // Any non-null value clears errNull, and only length 0 counts as empty. For example,
            // "" gives errEmpty and " " gives 0.
            code = value.length() == 0 ? errEmpty : 0;
        }
        if (code != 0) {
            throw new ParseFailure(code);
        }
        return 0;
    }
}
