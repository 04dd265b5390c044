/*
 * Maps ten bookmark colors to an icon and a title resource and picks the color for a new bookmark.
 * Each row of colorTable holds the RGB value, then the icon resource, then the title resource, and
 * lookups match the RGB value exactly.
 */
package app.diff.marker;

import java.util.ArrayList;

import app.book.local.Highlight;
import app.db.util.AppUtils;
import app.reader.ids.BackgroundResources;

/**
 * しおりの色定義
 */
public class BookmarkColors {

    private static final int[][] colorTable = {
            {0xfc2929, BackgroundResources.v_i_main_bookmark_001, BackgroundResources.v_bookmark_001},
            {0xdd6d7d, BackgroundResources.v_i_main_bookmark_002, BackgroundResources.v_bookmark_002},
            {0xd7760d, BackgroundResources.v_i_main_bookmark_003, BackgroundResources.v_bookmark_003},
            {0xeddb48, BackgroundResources.v_i_main_bookmark_004, BackgroundResources.v_bookmark_004},
            {0x588f33, BackgroundResources.v_i_main_bookmark_005, BackgroundResources.v_bookmark_005},
            {0x6daad8, BackgroundResources.v_i_main_bookmark_006, BackgroundResources.v_bookmark_006},
            {0x244686, BackgroundResources.v_i_main_bookmark_007, BackgroundResources.v_bookmark_007},
            {0xb494c4, BackgroundResources.v_i_main_bookmark_008, BackgroundResources.v_bookmark_008},
            {0xe81679, BackgroundResources.v_i_main_bookmark_009, BackgroundResources.v_bookmark_009},
            {0xbfb593, BackgroundResources.v_i_main_bookmark_010, BackgroundResources.v_bookmark_010},
    };

    /**
     * Column 1 is the icon and column 2 the title; a color not in the table falls back to the
     * first row's resources.
     */
    protected static int lookupColumn(int colorValue, int columnIndex) {
        int index = -1;
        for (int i = 0; i < colorTable.length; i++) {
            if (colorTable[i][0] == colorValue) {
                index = i;
                break;
            }
        }
        if (index == -1) index = 0;
        return colorTable[index][columnIndex];
    }

    /**
     * The bookmark whose getBookId compares greatest, the first one on ties, is taken as the
     * latest, and the color after its color is returned. Example: row 3's color gives row 4's, and
     * row 9 wraps to row 0. An empty list, or a color not in the table, gives row 0's color. The
     * 10 in the modulus must match the row count.
     */
    public static int nextBookmarkColor(ArrayList bookmarks) {
        int nextColor = colorTable[0][0];
        if (bookmarks.size() != 0) {
            Highlight last = null;
            for (Highlight bookmark : (ArrayList<Highlight>) bookmarks) {
                if (last == null) last = bookmark;
                if (AppUtils.compareNullSafe(last.getBookId(), bookmark.getBookId()) < 0)
                    last = bookmark;
            }
            for (int i = 0; i < colorTable.length; i++) {
                if (colorTable[i][0] == last.getColor())
                    nextColor = colorTable[(i + 1) % 10][0];
            }
        }
        return nextColor;
    }

    public static int getBookmarkIconRes(int colorValue) {
        return lookupColumn(colorValue, 1);
    }

    public static int getBookmarkTitleRes(int colorValue) {
        return lookupColumn(colorValue, 2);
    }

}
