/*
 * Holds the child views of one rail row, so getView can find them through the row's tag instead of
 * searching again on each bind. Fields come in left/right pairs for the two pages, plus upper and
 * lower titles and three vertical frame lines. All start null and are filled once, when getView
 * inflates the row.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * AdapterView再描画用ViewHolder
 *
 */
class ViewHolder {

    TextView leftPage;
    TextView rightPage;

    /**
     * Thumbnail frames; getView sets their size, their PageInfoTag and the shared touch listener.
     */
    FrameLayout leftThumbnailLayout;
    FrameLayout rightThumbnailLayout;
    ImageView leftThumbnail;
    ImageView rightThumbnail;

    /**
     * Shown while a side's thumbnail is loading, and hidden once a bitmap is set.
     */
    LinearLayout leftProgressLayout;
    LinearLayout rightProgressLayout;

    /**
     * The background switches between the highlight color and the selector drawable.
     */
    FrameLayout leftOverlayLayout;
    FrameLayout rightOverlayLayout;

    TextView upperPageTitle;
    TextView lowerPageTitle;

    FrameLayout leftUpsideLine;
    FrameLayout leftDownsideLine;
    FrameLayout rightUpsideLine;
    FrameLayout rightDownsideLine;

    FrameLayout thumbnailLeftVerticalLine;
    FrameLayout thumbnailCenterVerticalLine;
    FrameLayout thumbnailRightVerticalLine;

    FrameLayout leftSeparator;
    FrameLayout rightSeparator;

    ViewHolder() {
        leftPage = null;
        rightPage = null;
        leftThumbnailLayout = null;
        rightThumbnailLayout = null;
        leftThumbnail = null;
        rightThumbnail = null;
        leftProgressLayout = null;
        rightProgressLayout = null;
        leftOverlayLayout = null;
        rightOverlayLayout = null;
        upperPageTitle = null;
        lowerPageTitle = null;
        leftUpsideLine = null;
        leftDownsideLine = null;
        rightUpsideLine = null;
        rightDownsideLine = null;
        thumbnailLeftVerticalLine = null;
        thumbnailCenterVerticalLine = null;
        thumbnailRightVerticalLine = null;
        leftSeparator = null;
        rightSeparator = null;
    }
}
