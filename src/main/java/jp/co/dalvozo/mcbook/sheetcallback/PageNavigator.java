/*
 * Declares step-wise movement through pages, with boundary checks and a position reset.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

public interface PageNavigator {
    boolean hasNext();

    boolean hasPrevious();

    boolean isAtEnd();

    void moveNext();

    void movePrevious();

    void resetPosition();
}
