/*
 * Holds the data of one search result row, binds it into a recycled or new row view, and acts as
 * that row's touch listener. getView reuses any view tagged with a DetailViewHolder. It takes the
 * cover from the thumbnail loader when layoutType is 1100 and from the cached search thumbnail
 * otherwise, and shows the price and button area only for other layouts. onTouch records, without
 * consuming the event, whether a touch fell on the free sheet label or the purchase label; callers
 * read the result through isTouchedFreesheet and isTouchedPurchase. getView must run before
 * onTouch, since onTouch uses the row view and holder that getView sets.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.book.font.Settings2;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.util.CommonUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;

/**
 * <p>検索結果などのリスト1行分のViewを表します。</p>
 *
 */
public class ThumbnailItem implements View.OnTouchListener {

    /**
     * Storage location handed to the thumbnail loader when layoutType is 1100.
     */
    private StorageLocation contentSize = StorageLocation.SD;
    /**
     * Only stored and returned; getView does not use it.
     */
    private String contentId = "";

    private String title = "";
    private String author = "";
    private String publisher = "";

    /**
     * YES makes the 1100 cover lookup use the "#Samples" key instead of the user id.
     */
    private PurchaseFlag priceType = PurchaseFlag.NO;
    /**
     * Shown with a label suffix in non-1100 rows; a blank value shows a full-width dash instead.
     */
    private String priceText = "";

    /**
     * Only its blankness is used: a blank value hides the purchase label.
     */
    private String purchaseText = "";

    /**
     * Only its blankness is used: a blank value hides the free sheet label.
     */
    private String rangeLabel = "";

    /**
     * The setters and getters cross over: setIsbn writes isbnCode and getIsbn reads it, while
     * setIsbnCode writes isbn and getIsbnCode reads it, so each pair still returns what it was
     * given. isbnCode is the value used as the cover path.
     */
    private String isbn = "";
    private String isbnCode = "";

    /**
     * dimmed greys the row and blocks both touch flags; locked is only stored and returned.
     */
    private boolean dimmed = false;
    private boolean locked = false;

    private Context context = null;
    private View rowView = null;
    private DetailViewHolder holder = null;

    /**
     * Both flags are reset at the start of every onTouch call.
     */
    private boolean touchedFreesheet = false;
    private boolean touchedPurchase = false;

    /**
     * 1100 selects the loader cover and hides the price area; any other value uses cached search
     * thumbnails and shows prices.
     */
    private int layoutType = 1100;

    /**
     * <p>リストのデータを表すViewを取得します。</p>
     * @param inflater XMLからViewを作成するオブジェクト
     * @param convertView 再利用するView
     * @return Viewオブジェクト
     */
    public View getView(LayoutInflater inflater, View convertView) {

        //- CACHE CHECK
        if (convertView != null && (convertView.getTag() instanceof DetailViewHolder)) {

            //- CACHE HIT
            rowView = convertView;
            // Any DetailViewHolder-tagged view is reused without a status check, since this class
            // inflates only one row layout.
            holder = (DetailViewHolder) rowView.getTag();

        } else {

            //- CACHE FAIL
            inflateSearchRow(inflater);
        }

        //- SETTING VIEW's BEHAVIOR
        CommonUtils.setBackgroundColorRes(context, R.color.h_white, rowView);
        // Registering this item as the touch listener on every bind makes a recycled row report
        // touches to the item it now shows.
        rowView.setOnTouchListener(this);
        rowView.setFocusable(false);
        rowView.setTag(holder);

        StorageLocation contentSize = this.contentSize;
        String coverPath = this.isbnCode;

        PurchaseFlag paid = priceType;

        Drawable cover = null;
        Settings2 settings = Settings2.getInstance();

        if (layoutType == 1100) {

            // For example, a YES item loads its cover under "#Samples", while a NO item uses the
            // current user id from settings.
            String userId = (paid == PurchaseFlag.YES) ? "#Samples" : settings.getUserId();

            // ダウンロードされたサンプル or 表紙の画像を使う
            cover = AppActions.loadThumbnail(contentSize, userId, coverPath);

        } else if (! StringUtils.isBlank(coverPath)) {

            // キャッシュされたサムネイルを使う
            String thumbPath = CommonUtils.concat3(ContentPaths.getSearchThumbnailPath(), coverPath, ".htk");

            // The cached path is built from the search thumbnail directory, the ISBN code and the
            // ".htk" suffix.
            if (!StringUtils.isBlank(thumbPath)) {

                // Only a file with length above zero is decoded; otherwise cover stays null and
                // the placeholder is shown.
                if (AppUtils.getFileLength(thumbPath) > 0) {

                    cover = Drawable.createFromPath(thumbPath);
                }
            }
        }

        if (cover != null) {

            holder.cover.setImageDrawable(cover);
            // Clearing the callback undoes the link the image view just set, so the drawable keeps
            // no reference back to the view.
            cover.setCallback(null);

        } else {

            // 表紙画像がない場合はプレースホルダーを表示する
            holder.cover.setImageDrawable(context.getResources().getDrawable(R.drawable.h_place_holder_02));
        }

        String title = this.title;
        holder.title.setText(title);

        String author = this.author;
        String publisher = this.publisher;

        // Blank names print as empty text; for example a blank author with publisher "P" gives " /
        // P".
        if (StringUtils.isBlank(author)) {

            // 著者名なし
            author = "";
        }

        if (StringUtils.isBlank(publisher)) {

            // 発行者なし
            publisher = "";
        }

        String authpub = String.format("%1$s / %2$s", author, publisher);

        holder.author.setText(authpub);

        if (layoutType == 1100) {

            // INVISIBLE rather than GONE keeps the hidden area's space in the row layout.
            holder.container.setVisibility(View.INVISIBLE);

        } else {

            String priceText = this.priceText;
            String rangeLabel = this.rangeLabel;
            String purchaseText = this.purchaseText;

            holder.container.setVisibility(View.VISIBLE);

            if (StringUtils.isBlank(priceText)) {

                // 価格なしは"－"を表示する
                priceText = "\uff0d";
            }

            // The price text is followed directly by the label string; a blank price gives the
            // dash followed by that label.
            String genre = String.format("%1$s%2$s", priceText, AppStrings.getString(R.string.h_search_label_en));

            holder.genre.setText(genre);

            // Only the blankness of the range label decides whether the free sheet label is
            // visible; its text is not set here.
            if (StringUtils.isBlank(rangeLabel)) {

                holder.priceText.setVisibility(View.INVISIBLE);

            } else {

                holder.priceText.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isBlank(purchaseText)) {

                holder.statusText.setVisibility(View.INVISIBLE);

            } else {

                holder.statusText.setVisibility(View.VISIBLE);
            }
        }

        // 表示を更新する
        if (this.dimmed) {

            // Dimming runs on every bind because a recycled row keeps its previous alpha and
            // colours. When dimmed, both labels are hidden after the visibility choices made
            // above.
            setDimmedColors(true);

        } else {

            setDimmedColors(false);
        }

        return rowView;
    }

    /*
     * 行内のボタンに触れたかどうかを記録します。イベントは消費しません。
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Stays false on every path, so the row still handles the touch normally after the flags
        // are recorded.
        boolean consume = false;

        //- ASSUME OWNER Y
        int eventY = Math.round(event.getY());

        touchedFreesheet = false;
        touchedPurchase = false;

        //- VIEW Y
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);

        // getY is relative to the row, so the row's visible top is added to match the global
        // rectangles of the labels; a touch at y 20 in a row whose visible top is 300 gives 320.
        eventY += viewRect.top;

        // A global y of 0 or less skips both hit tests, leaving both flags false.
        if (eventY <= 0) {

            // 画面外のタッチは判定しない
        } else {

            //- ASSUME OWNER X
            int eventX = Math.round(event.getX()) + viewRect.left;

            /*
             * PRIMARY BUTTON HIT CHECK
             * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
             */
            holder.priceText = (TextView) rowView.findViewById(R.id.h_search_freesheet);

            Rect freeRect = new Rect();

            // The labels are looked up again from the current row and replace the holder fields,
            // then their global rectangles are compared with the global touch point.
            holder.priceText.getGlobalVisibleRect(freeRect);

            final int feeLeft = freeRect.left;
            final int feeTop = freeRect.top;
            final int feeWidth = freeRect.width();
            final int feeHeight = freeRect.height();

            boolean inFee = false;

            // Edges count as hits. isShown is false for a label hidden by dimming or a blank text,
            // or when the whole area is hidden in layout 1100, so such a label can never be hit.
            if (holder.priceText.isShown() && (eventX >= feeLeft) && (eventX <= (feeLeft + feeWidth))
                    && (eventY >= feeTop) && (eventY <= (feeTop + feeHeight))) {

                inFee = true;
            }

            if (inFee) {

                // グレーアウト中は反応しない
                if (! dimmed) {

                    touchedFreesheet = true;
                }

                // A hit on the free sheet label returns at once, so the purchase label is not
                // checked and at most one flag is set per touch.
                return consume;
            }

            /*
             * SECONDARY BUTTON HIT CHECK
             * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
             */
            eventX = Math.round(event.getX()) + viewRect.left;
            holder.statusText = (TextView) rowView.findViewById(R.id.h_search_purchase);

            Rect actRect = new Rect();

            holder.statusText.getGlobalVisibleRect(actRect);

            final int actLeft = actRect.left;
            final int actTop = actRect.top;
            final int actWidth = actRect.width();
            final int actHeight = actRect.height();

            boolean inAct = false;

            if (holder.statusText.isShown() && (eventX >= actLeft) && (eventX <= (actLeft + actWidth))
                    && (eventY >= actTop) && (eventY <= (actTop + actHeight))) {

                inAct = true;
            }

            if (inAct) {

                // A dimmed row records no purchase touch even when the label area is hit.
                if (! dimmed) {

                    touchedPurchase = true;
                }
            }
        }

        return consume;
    }

    /**
     * コンストラクタです。
     * @param context コンテキスト
     * @param layoutType 表示種別
     */
    public ThumbnailItem(Context context, int layoutType) {

        // The context is used for the background colour, placeholder image and text colours;
        // layoutType stays fixed for the item's life.
        this.context = context;

        this.layoutType = layoutType;
    }

    private void inflateSearchRow(LayoutInflater inflater) {

        // 検索結果行
        rowView = inflater.inflate(R.layout.h_activity_search_row, null);

        // The holder gets no status value here; getView attaches it to the row afterwards.
        holder = new DetailViewHolder(null);

        holder.cover = (ImageView) rowView.findViewById(R.id.h_search_thumbnail);
        holder.title = (TextView) rowView.findViewById(R.id.h_search_title);
        holder.author = (TextView) rowView.findViewById(R.id.h_search_author_publisher);
        // The publisher and genre holder fields point at the price title and price value views of
        // the layout.
        holder.publisher = (TextView) rowView.findViewById(R.id.h_search_price_title);
        holder.genre = (TextView) rowView.findViewById(R.id.h_search_price_value);
        holder.container = (LinearLayout) rowView.findViewById(R.id.h_search_layout_sub1);

        holder.priceText = (TextView) rowView.findViewById(R.id.h_search_freesheet);
        holder.statusText = (TextView) rowView.findViewById(R.id.h_search_purchase);
    }

    /**
     * Alpha 160 out of 255 is about 63 percent opacity. The undimmed branch does not restore label
     * visibility and leaves it to getView's blank checks, which run before this method.
     */
    private void setDimmedColors(boolean dimmed) {

        // サムネイルのアルファとテキスト色を変更する
        if (dimmed) {

            // 半透明
            holder.cover.setAlpha(160);

            // 文字はグレーアウト
            holder.title.setTextColor(context.getResources().getColor(R.color.h_gray));
            holder.author.setTextColor(context.getResources().getColor(R.color.h_gray));

            holder.publisher.setTextColor(context.getResources().getColor(R.color.h_gray));
            holder.genre.setTextColor(context.getResources().getColor(R.color.h_gray));

            // ボタンは非表示にする
            holder.priceText.setVisibility(View.INVISIBLE);
            holder.statusText.setVisibility(View.INVISIBLE);

        } else {

            // 不透明
            holder.cover.setAlpha(255);

            // 文字は黒
            holder.title.setTextColor(context.getResources().getColor(R.color.h_black));
            holder.author.setTextColor(context.getResources().getColor(R.color.h_black));

            holder.publisher.setTextColor(context.getResources().getColor(R.color.h_black));
            holder.genre.setTextColor(context.getResources().getColor(R.color.h_black));
        }
    }

    public String getContentId() {
        return contentId;
    }

    public void setPriceType(PurchaseFlag priceType) {
        this.priceType = priceType;
    }

    public void setContentSize(StorageLocation contentSize) {
        this.contentSize = contentSize;
    }

    public void setContentId(String thumb) {
        this.contentId = thumb;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public PurchaseFlag getPriceType() {
        return priceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getRangeLabel() {
        return rangeLabel;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIsbn() {
        return isbnCode;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getIsbnCode() {
        return isbn;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPurchaseText() {
        return purchaseText;
    }

    public void setRangeLabel(String rangeLabel) {
        this.rangeLabel = rangeLabel;
    }

    public boolean isTouchedFreesheet() {
        return touchedFreesheet;
    }

    /**
     * Stores into isbnCode, the field getView uses as the cover path.
     */
    public void setIsbn(String isbn) {
        this.isbnCode = isbn;
    }

    public boolean isTouchedPurchase() {
        return touchedPurchase;
    }

    /**
     * Stores into isbn, which getIsbnCode returns.
     */
    public void setIsbnCode(String isbnCode) {
        this.isbn = isbnCode;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setPurchaseText(String purchaseText) {
        this.purchaseText = purchaseText;
    }
}
