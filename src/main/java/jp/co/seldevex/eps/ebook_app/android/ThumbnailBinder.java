/*
 * Binds one book entry to a thumbnail row view that holds a cover and a single-line message,
 * choosing the data source by the screen mode given at construction. Callers set the data objects
 * their mode reads, then an adapter calls getView with its inflater and a recycled view. getView
 * reuses that view when its tag is a BookThumbViewHolder and inflates a new one otherwise;
 * bindCover and setMessage then fill the holder kept in the fields. The cover comes from
 * AppActions.loadThumbnail, with a placeholder when none is found. It is drawn half transparent
 * when BookIndexParser finds no index file.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.StorageLocation;
import app.db.util.StringUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;

public class ThumbnailBinder {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // プライマリデータ
    private ContentItem primaryData = null;

    // エキストラデータ
    private BookEntry extraData = null;

    // ステータス
    private LibraryEntry status = null;

    // セカンダリデータ
    private ContentItem secondaryData = null;

    // コンテキスト
    private Context context = null;

    // 画面モード
    private int mode = 100;

    // ビュー
    private View view = null;

    // ビューホルダー
    private BookThumbViewHolder holder = null;


    // ------------------------------------------------------------------------
    // <ThumbnailBinderメソッド>
    // ------------------------------------------------------------------------

    public View getView(final LayoutInflater inflater, final View convertView) {

        // A non-null convertView is reused only if its tag is a BookThumbViewHolder. A view
        // recycled from another row layout is discarded, and a new one is inflated.
        if (convertView != null) {
            final Object tag = convertView.getTag();
            // Comparing with != false leaves the instanceof result unchanged; a null tag also
            // fails the test.
            if (tag instanceof BookThumbViewHolder != false) {
                holder = (BookThumbViewHolder)tag;
                view = convertView;
            } else {
                inflateView(inflater);
            }
        } else {
            inflateView(inflater);
        }

        // ビューホルダーを設定
        view.setTag(holder);


        // 画面モードに応じたデータを表示
        switch (mode) {

            // Modes 100, 103 and 104 read only primaryData, which must be set before getView, or
            // the call throws NullPointerException.
            case 100:
            case 103:
            case 104:
                bindCover(primaryData.getStorageLocation(), primaryData.getBookId());
                setMessage(primaryData.getTitle());
                break;

            // Mode 101 takes the cover from secondaryData but the text from extraData, so both
            // must be set.
            case 101:
                bindCover(secondaryData.getStorageLocation(), secondaryData.getBookId());
                setMessage(extraData.getTitle());
                break;

            // Mode 102 needs both secondaryData and status. The author from status is shown unless
            // StringUtils.isBlank reports it blank, in which case the secondary title is shown
            // instead.
            case 102:
                bindCover(secondaryData.getStorageLocation(), secondaryData.getBookId());

                String message = status.getAuthor();

                // 著者名が空の場合はセカンダリデータのメッセージを表示
                if (StringUtils.isBlank(message)) {
                    message = secondaryData.getTitle();
                }

                setMessage(message);
                break;

            // Any other mode binds nothing, so a recycled view keeps the cover and text of the row
            // it last showed.
            default:
                break;
        }

        return view;
    }


    // ------------------------------------------------------------------------
    // <コンストラクター>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     * <BR><BR>
     * @param ctx  コンテキスト
     * @param mod  画面モード
     */
    public ThumbnailBinder(final Context ctx, final int mod) {

        context = ctx;

        // The mode is fixed here and has no setter, so switching modes needs a new binder.
        mode = mod;

        return;
    }


    // ------------------------------------------------------------------------
    // <ブックリスト用のViewを生成する>
    // ------------------------------------------------------------------------

    // ------- inflateView() -------
    /**
     * ブックリスト用のViewを生成する
     * <BR><BR>
     * @param inflater     LayoutInflater
     */
    private void inflateView(final LayoutInflater inflater) {

        // カスタムレイアウトよりViewを生成
        view = inflater.inflate(R.layout.h_activity_library_thumbnail_book_notification, null);

        // ViewHolderを生成
        holder = new BookThumbViewHolder(null);

        // ViewとViewHolderをバインド
        holder.cover = (ImageView)view.findViewById(R.id.h_libtumb_book_cover);
        // Both ids must exist in the inflated layout, because bindCover and setMessage use these
        // views without a null check.
        holder.message = (TextView)view.findViewById(R.id.h_libtumb_book_message);

        return;
    }


    // ------------------------------------------------------------------------
    // <パラメータの設定及び取得>
    // ------------------------------------------------------------------------

    /**
     * 書影の設定処理
     * <BR><BR>
     * @param location 書籍保存場所
     * @param id       書籍ID
     */
    private void bindCover(final StorageLocation location, final String id) {

        // The user id from the Settings2 singleton, together with location and id, picks the
        // thumbnail and the index file to check.
        final Settings2 contentSettings = Settings2.getInstance();

        // 書影を表示
        holder.cover.setVisibility(View.VISIBLE);

        final Drawable thumnail = AppActions.loadThumbnail(location, contentSettings.getUserId(), id);
        if ( thumnail != null) {
            holder.cover.setImageDrawable(thumnail);
            // This drops the callback that setImageDrawable installed, so the drawable no longer
            // holds the ImageView as its callback.
            thumnail.setCallback(null);
        } else {
            // A missing thumbnail shows the placeholder, so a recycled view never keeps another
            // book's cover.
            holder.cover.setImageDrawable(context.getResources().getDrawable(R.drawable.h_place_holder_01));
        }

        // 半透明用の判定
        final BookIndexParser booksettings = new BookIndexParser(location, contentSettings.getUserId(), id);
        // A book with an index file is drawn fully opaque at 255. Otherwise, alpha 128 of 255
        // makes the cover about half transparent.
        if (booksettings.hasIndexFile()) {
            holder.cover.setAlpha(255);
        } else {
            holder.cover.setAlpha(128);
        }

        return;
    }

    /**
     * メッセージの設定処理
     * <BR><BR>
     * @param message メッセージ
     */
    private void setMessage(final String message) {

        holder.message.setText(message);
        // setSingleLine keeps a long title or author on one line instead of wrapping it.
        holder.message.setSingleLine();

        return;
    }

    public ContentItem getPrimaryData() {
        return primaryData;
    }

    /**
     * Read only in mode 101, for the message text.
     */
    public void setExtraData(BookEntry extraData) {
        this.extraData = extraData;
    }

    /**
     * Read in modes 100, 103 and 104, for both cover and text.
     */
    public void setPrimaryData(ContentItem primaryData) {
        this.primaryData = primaryData;
    }

    /**
     * Read only in mode 102, for the author text.
     */
    public void setStatus(LibraryEntry dbData) {
        this.status = dbData;
    }

    public ContentItem getSecondaryData() {
        return secondaryData;
    }

    /**
     * Read in modes 101 and 102 for the cover location and id, and in 102 also for the fallback
     * text.
     */
    public void setSecondaryData(ContentItem secondaryData) {
        this.secondaryData = secondaryData;
    }

}
