/*
 * Holds shared constants: a Japanese locale, a timeout of 300000 ms (five minutes), and a count of
 * 2 with a copy of it.
 */
package jp.co.dalvozo.mcbook;

import java.util.Locale;

public class AppConstants {
    public static final Locale JAPANESE_LOCALE = Locale.JAPANESE;
    static final Long TIMEOUT_MS = 300000L;
    static final Integer DEFAULT_COUNT = 2;
    static final Integer DEFAULT_COUNT_COPY = DEFAULT_COUNT;
}
