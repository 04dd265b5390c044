/*
 * Declares fast-forward control: a status query, setting the position along with the sheet size,
 * orientation, reset, and starting or updating at x and y coordinates.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

public interface FastForwardController {
    int getFastForwardStatus();
    void setPosition(int x, int y, int sheetWidth, int sheetHeight);
    void setVertical(boolean isVertical);
    void reset();
    void startFastForward(int x, int y);
    void updatePosition(int x, int y);
}
