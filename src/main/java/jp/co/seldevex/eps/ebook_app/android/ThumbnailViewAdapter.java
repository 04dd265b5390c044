/*
 * Builds one thumbnail cell for a book. getView reuses a recycled view whose tag is a
 * ThumbnailViewHolder, otherwise it inflates a fresh layout, then fills the cover image and one
 * line of text. The mode given at construction picks which data fields are read, so the matching
 * setters must be called before getView. The holder and view fields are overwritten on each
 * getView, so the adapter keeps only the last view it filled.
 */
package jp.co.seldevex.eps.ebook_app.android;

import java.util.ArrayList;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.StorageLocation;
import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.db.util.StringUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;

public class ThumbnailViewAdapter {
    private ContentItem book = null;
    private BookEntry source = null;
    private LibraryEntry info = null;
    private ContentItem secondary = null;
    private Context context = null;
    /**
     * Defaults to 100, but the only constructor replaces it.
     */
    private int mode = 100;
    private View view = null;
    private ThumbnailViewHolder holder = null;

    public View getView(LayoutInflater inflater, View convertView) {
        boolean reused = false;
        if(convertView != null) {
            Object tag = convertView.getTag();
            // A convertView with another tag, or none, is not reused, and a new layout is
            // inflated.
            if(tag instanceof ThumbnailViewHolder) {
                holder = (ThumbnailViewHolder)tag;
                this.view = convertView;
                reused = true;
            }
        }

        if(!reused) {
            this.inflateLayout(inflater);
        }

        this.view.setTag(this.holder);
        // Modes 100, 103 and 104 read both cover and title from book; 101 takes the cover from
        // secondary and the title from source; 102 takes the cover from secondary and the text
        // from info. Any other mode leaves the holder's earlier content in place.
        switch(this.mode) {
        case 100:
        case 103:
        case 104:
            this.bindCover(this.book.getStorageLocation(), this.book.getBookId());
            this.bindMessage(this.book.getTitle());
            break;
        case 101:
            this.bindCover(this.secondary.getStorageLocation(), this.secondary.getBookId());
            this.bindMessage(this.source.getTitle());
            break;
        case 102:
            this.bindCover(this.secondary.getStorageLocation(), this.secondary.getBookId());
            String author = this.info.getAuthor();
            boolean authorBlank = StringUtils.isBlank(author);
            // When StringUtils.isBlank reports the author blank, the secondary item's title is
            // shown instead.
            this.bindMessage((authorBlank?this.secondary.getTitle():author));
            break;
        default:
            break;
        }

        return this.view;
    }

    public ThumbnailViewAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    private void inflateLayout(LayoutInflater inflater) {
        // With a null parent, layout params declared on the layout root are not applied here.
        this.view = inflater.inflate(R.layout.h_activity_library_thumbnail_book_notification, null);
        this.holder = new ThumbnailViewHolder(null);
        this.holder.cover = (ImageView)this.view.findViewById(R.id.h_libtumb_book_cover);
        this.holder.message = (TextView)this.view.findViewById(R.id.h_libtumb_book_message);
    }

    private void bindCover(StorageLocation location, String bookId) {
        Settings2 settings = Settings2.getInstance();
        // A null drawable falls back to the placeholder image below.
        Drawable drawable = AppActions.loadThumbnail(location, settings.getUserId(), bookId);
        if(drawable != null) {
            this.holder.cover.setImageDrawable(drawable);
            // Clears the callback that setImageDrawable installed, so the drawable no longer calls
            // back into this ImageView.
            drawable.setCallback(null);
        } else {
            this.holder.cover.setImageDrawable(this.context.getResources().getDrawable(R.drawable.h_place_holder_01));
        }

        boolean hasIndex = false;
        BookIndexParser indexParser = new BookIndexParser(location, settings.getUserId(), bookId);
        hasIndex = indexParser.hasIndexFile();
        // Books with an index file are shown fully opaque (255); others are shown at 128 of 255,
        // about half opacity.
        if(hasIndex) {
            this.holder.cover.setAlpha(255);
        } else {
            this.holder.cover.setAlpha(128);
        }

    }

    private void bindMessage(String text) {
        this.holder.message.setText(text);
        // Keeps long titles or author names on a single line.
        this.holder.message.setSingleLine();
    }

    public ContentItem getBook() {
        return this.book;
    }

    public void setSource(BookEntry source) {
        this.source = source;
    }

    public void setBook(ContentItem book) {
        this.book = book;
    }

    public void setInfo(LibraryEntry info) {
        this.info = info;
    }

    public ContentItem getSecondary() {
        return this.secondary;
    }

    public void setSecondary(ContentItem secondary) {
        this.secondary = secondary;
    }

    /**
     * Same pattern as BookRowBuilder.invokeAndCollectE, applied to thumbnail holders.
     */
    public static int invokeAndCollectN(ThumbnailViewAdapter viewholderN, ContentItem BookExact, ArrayList bookRowBuilders, ThumbnailViewAdapter viewholderN2, int count, int args) {
        // Sets the book on the first adapter, adds the second adapter to the list, and returns the
        // sum; for example, count 4 with args 1 gives 5. The two adapters may be the same object.
        viewholderN.setBook(BookExact);
        bookRowBuilders.add(viewholderN2);
        return count + args;
    }
}
