/*
 * One cell in the thumbnail list: a sized frame holding the page image, a loading spinner,
 * bookmark and comment icons, and a current-page frame. layoutItems must run first, because it
 * looks up and caches the child views that every other method uses, and it sizes them from the
 * available width. setItem then clears the old image, shows the spinner and sets the overlays from
 * ContentStore lookups keyed by the item's cache key. setImage later delivers the bitmap and hides
 * the spinner.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.download.helper.ContentStore;
import app.diff.marker.BookmarkColors;
import app.diff.marker.CommentColors;
import app.thumbnail.list.PageItem;
import app.view.IntSize;
import app.reader.ids.DimenResIds;
import app.reader.ids.ResourceIds;

/**
 *
 * サムネイル一覧の縮小レイアウトクラス
 *
 */
public class PageSummaryView extends LinearLayout {

    private FrameLayout parentLayout = null;

    private ImageView thumbnailView = null;
    private ProgressBar progressBar = null;
    private ImageView bookmarkIcon = null;
    private ImageView commentIcon = null;
    private FrameLayout currentFrame = null;

    /*********************************************************************************************
     • コンストラクタ
     *********************************************************************************************/
    public PageSummaryView(Context context) {
        super(context);
    }

    public PageSummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PageSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*********************************************************************************************
     * レイアウトの最適化
     * @param contentWidth
     *********************************************************************************************/
    public void layoutItems(int contentWidth) {


        // The lookups are cached in fields, so setItem, setImage, getThumbnailSize and
        // setInvisibleIcon depend on this method having run.
        this.parentLayout = (FrameLayout) this
                .findViewById(ResourceIds.v_dnpiv_page_summary_row_layout_parent);

        this.thumbnailView = (ImageView) this
                .findViewById(ResourceIds.v_dnpiv_page_summary_row_thumbnail_view);

        this.progressBar = (ProgressBar) this
                .findViewById(ResourceIds.v_dnpiv_page_summary_row_progress);

        this.bookmarkIcon = (ImageView) this
                .findViewById(ResourceIds.v_dnpiv_page_summary_row_bookmark_icon);

        this.commentIcon = (ImageView) this
                .findViewById(ResourceIds.v_dnpiv_page_summary_row_comment_icon);

        this.currentFrame = (FrameLayout) this
                .findViewById(ResourceIds.v_dnpiv_page_summary_row_current_frame);


        // The existing params object is edited and passed back through setLayoutParams, which
        // requests a new layout with the new size.
        ViewGroup.LayoutParams params = parentLayout.getLayoutParams();

        int marginSide = this.getResources().getDimensionPixelSize(
                DimenResIds.h_dnpiv_page_summary_padding_side);

        // Worked example: contentWidth 400 and side padding 20 give contentSize 360 and
        // contentHeight (int)(360 * 1.44) = 518. The spinner is then 72 by 72, and each icon is 72
        // wide and 518 / 8 = 64 high (integer division drops 0.75).
        int contentSize = contentWidth - (marginSide * 2);
        int contentHeight = (int) (contentSize * 1.44);

        params.width = contentSize;
        params.height = contentHeight;


        this.parentLayout.setLayoutParams(params);


        ViewGroup.LayoutParams proParams = this.progressBar.getLayoutParams();

        proParams.width = contentSize / 5;
        proParams.height = contentSize / 5;

        this.progressBar.setLayoutParams(proParams);


        ViewGroup.LayoutParams bookParams = this.bookmarkIcon.getLayoutParams();

        bookParams.width = contentSize / 5;
        bookParams.height = contentHeight / 8;

        this.bookmarkIcon.setLayoutParams(bookParams);


        ViewGroup.LayoutParams commParams = this.commentIcon.getLayoutParams();

        commParams.width = contentSize / 5;
        commParams.height = contentHeight / 8;

        this.commentIcon.setLayoutParams(commParams);

    }

    /*********************************************************************************************
     • サムネイル内容をアイテムリストに連動
     *********************************************************************************************/
    public void setItem(PageItem item) {

        // The image and background are cleared first, so a previous page's thumbnail does not stay
        // visible while the new one loads.
        this.setFocusable(false);
        this.thumbnailView.setBackground(null);
        this.thumbnailView.setImageBitmap(null);

        if (item != null) {

            Highlight _bookmark;
            LocalMarker _comment;
            ArrayList<Highlight> _bookMarks;
            ArrayList<LocalMarker> _comments;

            // The same key is used for both the bookmark lookup and the comment lookup.
            String brType = item.getCacheKey();

            // The spinner stays up until setImage supplies the bitmap.
            this.progressBar.setVisibility(View.VISIBLE);

            //栞色の有無
            _bookMarks = ContentStore.findEntries(brType);

            // A null list, an empty list or a null first element each hide the bookmark icon and
            // clear its image.
            if ((_bookMarks != null) && (_bookMarks.size() > 0)) {

                _bookmark = _bookMarks.get(0);	//複数あっても番号が一番若いやつ
                if (_bookmark != null) {

                    int btColor = 0;

                    btColor = _bookmark.getColor();
                    // The stored color value is mapped to a drawable resource for the icon.
                    this.bookmarkIcon.setImageResource(BookmarkColors.getBookmarkTitleRes(btColor));
                    this.bookmarkIcon.setVisibility(View.VISIBLE);
                } else {

                    this.bookmarkIcon.setImageBitmap(null);
                    this.bookmarkIcon.setVisibility(View.GONE);
                }

            } else {

                this.bookmarkIcon.setImageBitmap(null);
                this.bookmarkIcon.setVisibility(View.GONE);
            }


            //コメントの有無
            _comments = ContentStore.findSubEntries(brType);

            // Same rule as bookmarks: only the first comment's color is shown, and a null or empty
            // list hides the icon.
            if ((_comments != null) && (_comments.size() > 0)) {

                _comment = _comments.get(0);
                if (_comment != null) {

                    int commColor = _comment.getColor();
                    this.commentIcon.setImageResource(
                            CommentColors.getCommentTitleRes(commColor));
                    this.commentIcon.setVisibility(View.VISIBLE);
                } else {

                    this.commentIcon.setImageBitmap(null);
                    this.commentIcon.setVisibility(View.GONE);
                }

            } else {

                this.commentIcon.setImageBitmap(null);
                this.commentIcon.setVisibility(View.GONE);
            }


            //現在表示されているページ
            if (item.isBookmarked()) {
                this.currentFrame.setVisibility(View.VISIBLE);
            } else {
                this.currentFrame.setVisibility(View.GONE);
            }


        } else {

            // For a null item the thumbnail is already cleared above; this hides the spinner and
            // all overlays.
            setInvisibleIcon();
        }
    }

    /*********************************************************************************************
     • サムネイルサイズを提供
     *********************************************************************************************/
    public IntSize getThumbnailSize() {

        // These are measured sizes, so they are 0 until the frame has been through a layout pass
        // after layoutItems.
        return new IntSize(this.parentLayout.getWidth(), this.parentLayout.getHeight());
    }

    /*********************************************************************************************
     • サムネイル画像を登録
     *********************************************************************************************/
    public void setImage(Bitmap image) {

        // Hides the spinner whatever the bitmap is, including null.
        this.thumbnailView.setImageBitmap(image);
        this.progressBar.setVisibility(View.GONE);
    }

    /*********************************************************************************************
     • 全アイコンを無効化
     *********************************************************************************************/
    public void setInvisibleIcon() {

        // Leaves the thumbnail image as it is; only the spinner and overlays are hidden.
        this.progressBar.setVisibility(View.GONE);
        this.bookmarkIcon.setImageBitmap(null);
        this.bookmarkIcon.setVisibility(View.GONE);
        this.commentIcon.setImageBitmap(null);
        this.commentIcon.setVisibility(View.GONE);
        this.currentFrame.setVisibility(View.GONE);
    }


}
