package jp.co.dalvozo.mcbook.sheetcallback;

import android.graphics.Rect;

/**
 * Positions are ints. setSelectedUserData sets the user data index, start and end in one call,
 * while setSelection sets start and end with an isStartUpdated flag.
 */
public interface SelectionController {

    void clearSelection();

    void extendSelection(int offsetX, int offsetY);

    int getSelectedEndPosition();

    int getSelectedStartPosition();

    int getSelectedUserDataIndex();

    Rect getSelectionBaseRect();

    /**
     * The name is spelled Threshould; callers and implementers must use this exact spelling.
     */
    int getSelectionStartDistanceThreshould();

    boolean isHandleDragging();

    boolean isInSelection(int x, int y);

    boolean isSelecting();

    void moveMagnifier(int x, int y);

    void setDragging(boolean isDragging);

    void setMagnifyingPoint(int x, int y);

    /**
     * @param isPressing
     *            {@code true} if user is pressing selection handle.
     *            {@code false} if user is not pressing selection handle.
     */
    void setPressing(boolean isPressing);

    /**
     * Called if user selected user data and set start position and end position
     * of selection range.
     * 
     * @param index
     *            index of selected user data.
     * @param start
     *            selection start position.
     * @param end
     *            selection end position.
     */
    void setSelectedUserData(int index, int start, int end);

    void setSelection(int start, int end, boolean isStartUpdated);

}
