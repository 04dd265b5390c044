/*
 * Declares the callbacks a page view's host implements: reactions to taps on bars, bookmarks and
 * jump, sound, movie and invalid links, and requests to change loading, interactivity, rich-area
 * visibility, scale, page rectangle and bar visibility.
 */
package app.pageloader;

public interface PageViewListener {
    void toggleBars();

    void onBookmarkAreaTapped();

    void updateLinkAreaPosition();

    void onInvalidLinkTapped();

    void blinkLinkAreas();

    void onJumpLinkTapped(String offset);

    void showUnplayableMessage(String message);

    void onSoundLinkTapped(String offset, String label);

    void showPopup(String title, String message);

    void onMovieLinkTapped(String offset, String label);

    void recordError(int errorCode);

    void openLink(String href);

    void setLoading(boolean isLoading);

    void setInteractive(boolean interactive);

    void setRichAreaVisible(boolean visible);

    /**
     * The new position arrives wrapped in a PageIndex rather than as a bare int.
     */
    void onPageIndexChanged(PageIndex pageIndex);

    void setScale(float scale);

    void setPageRect(float centerX, float centerY, float zoom, boolean animated);

    void onBarsVisibilityChanged(int visibility);
}
