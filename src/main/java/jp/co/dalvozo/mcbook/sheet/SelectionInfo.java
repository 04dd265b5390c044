/*
 * Holds one selection state on a sheet page: the highlight rectangles, the ordered start and end
 * text positions, the start and end as they were picked, and flags for point, image and
 * search-result selections. Instances are filled in place, copied field by field and compared, so
 * one object can be built up and then applied to another.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Rect;
import android.text.TextUtils;

import app.util.CommonUtils;

import java.util.Arrays;

public class SelectionInfo {
    /**
     * Highlight rectangles in sheet coordinates; null and an empty array both count as no
     * rectangles in hasRects and containsPoint.
     */
    Rect[] rects = null;
    /**
     * Ordered range with the start at index 0 and the end at index 1. The getters read these
     * values, not the two fields below, which hold the positions as picked and may be in either
     * order.
     */
    int[] textPositions = new int[2];
    int startTextPosition = -1;
    int endTextPosition = 0;
    boolean isPointSelection = true;
    boolean isImageSelection = false;
    boolean isSearchResult = false; // 検索結果の表示中か

    public int getEndTextPosition() {
        return textPositions[1]; // 選択範囲の終端
    }

    public int getStartTextPosition() {
        return textPositions[0]; // 選択範囲の始端
    }

    public boolean hasRects() {
        if (rects != null && rects.length > 0)
            return true;
        else
            return false;
    }

    public boolean containsPoint(int x, int y) {
        if (rects != null) {
            for (int i = 0; i < rects.length; i++) {
                if (rects[i].contains(x, y))
                    return true;
            }
        }

        return false;
    }

    public void copyFrom(SelectionInfo selection) {
        // Assigns the same array rather than copying it, so later changes to its Rect elements
        // show in both objects.
        this.rects = selection.rects;
        this.textPositions[0] = selection.textPositions[0];
        this.textPositions[1] = selection.textPositions[1];
        this.startTextPosition = selection.startTextPosition;
        this.endTextPosition = selection.endTextPosition;
        this.isPointSelection = selection.isPointSelection;
        this.isImageSelection = selection.isImageSelection;
        this.isSearchResult = selection.isSearchResult;
    }

    public boolean isDifferentFrom(SelectionInfo selection) {
        // Rects are not compared; only the positions and the flags decide the result.
        return (this.textPositions[0] != selection.textPositions[0]) ||
                (this.textPositions[1] != selection.textPositions[1]) ||
                (this.startTextPosition != selection.startTextPosition) ||
                (this.endTextPosition != selection.endTextPosition) ||
                (this.isPointSelection != selection.isPointSelection) ||
                (this.isImageSelection != selection.isImageSelection) ||
                (this.isSearchResult != selection.isSearchResult);
    }

    @Override
    public String toString() {
        // rects is written as the comma-joined Rect strings, or as null when there are none.
        return CommonUtils.newBuilderOf("{ rects=")
                .append(rects != null ? TextUtils.join(",", rects) : null)
                .append(", textPositions=").append(Arrays.toString(textPositions))
                .append(", startTextPosition=").append(startTextPosition)
                .append(", endTextPosition=").append(endTextPosition)
                .append(", isPointSelection=").append(isPointSelection)
                .append(", isImageSelection=").append(isImageSelection)
                .append(", isSearchResult=").append(isSearchResult)
                .append(" }").toString();
    }
}
