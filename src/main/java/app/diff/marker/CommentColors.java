/*
 * Same scheme as the bookmark colors, for comments: ten rows of RGB value, icon resource and title
 * resource, an exact-match lookup that falls back to the first row, and a next-color rule driven
 * by LocalMarker objects.
 */
package app.diff.marker;

import java.util.ArrayList;

import app.book.local.LocalMarker;
import app.db.util.AppUtils;
import app.reader.ids.BackgroundResources;

/**
 * コメントの色定義
 */
public class CommentColors {

    private static final int[][] colorTable = {
            {0xfc2929, BackgroundResources.v_i_main_comment_001, BackgroundResources.v_commnet_001},
            {0xdd6d7d, BackgroundResources.v_i_main_comment_002, BackgroundResources.v_commnet_002},
            {0xd7760d, BackgroundResources.v_i_main_comment_003, BackgroundResources.v_commnet_003},
            {0xeddb48, BackgroundResources.v_i_main_comment_004, BackgroundResources.v_commnet_004},
            {0x588f33, BackgroundResources.v_i_main_comment_005, BackgroundResources.v_commnet_005},
            {0x6daad8, BackgroundResources.v_i_main_comment_006, BackgroundResources.v_commnet_006},
            {0x244686, BackgroundResources.v_i_main_comment_007, BackgroundResources.v_commnet_007},
            {0xb494c4, BackgroundResources.v_i_main_comment_008, BackgroundResources.v_commnet_008},
            {0xe81679, BackgroundResources.v_i_main_comment_009, BackgroundResources.v_commnet_009},
            {0xbfb593, BackgroundResources.v_i_main_comment_010, BackgroundResources.v_commnet_010},
    };

    /**
     * Column 1 gives the icon resource and column 2 the title resource; a color not in the table
     * returns the first row's resource.
     */
    protected static int lookupColumn(final int colorValue, final int columnIndex) {
        int index = -1;
        for (int i = 0; i < CommentColors.colorTable.length; ++i) {
            if (CommentColors.colorTable[i][0] == colorValue) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            index = 0;
        }
        return CommentColors.colorTable[index][columnIndex];
    }

    /**
     * The marker whose getBookIdText compares greatest, the first on ties, decides the result: the
     * color in the row after its color is returned, wrapping from the last row to the first
     * through the modulus 10, which must equal the row count. Example: row 0's color gives row
     * 1's. An empty list or an unknown color gives row 0's color.
     */
    public static int nextCommentColor(final ArrayList list) {
        int nextColor = CommentColors.colorTable[0][0];
        if (list.size() != 0) {
            LocalMarker last = null;
            // Every element must be a LocalMarker, or the cast throws.
            for (final LocalMarker comment : (ArrayList<LocalMarker>) list) {
                if (last == null) {
                    last = comment;
                }
                if (AppUtils.compareNullSafe(last.getBookIdText(), comment.getBookIdText()) < 0) {
                    last = comment;
                }
            }
            for (int i = 0; i < CommentColors.colorTable.length; ++i) {
                if (CommentColors.colorTable[i][0] == last.getColor()) {
                    nextColor = CommentColors.colorTable[(i + 1) % 10][0];
                }
            }
        }
        return nextColor;
    }

    public static int getCommentIconRes(final int colorValue) {
        return lookupColumn(colorValue, 1);
    }

    public static int getCommentTitleRes(final int colorValue) {
        return lookupColumn(colorValue, 2);
    }
}
