/*
 * Builds or reuses a thumbnail cell for one ContentItem. bindView reuses convertView when its tag
 * is a ListItemViewHolder and otherwise inflates the notification thumbnail layout. It then loads
 * the cover from the #Samples storage, dims it when no index file exists and sets a one-line
 * title. setBook must be called before bindView, because bindView reads the book's storage
 * location, id and title.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.font.BookIndexParser;
import app.common.StorageLocation;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

public class ThumbnailItemView {
	 
    private ContentItem book = null;
    private Context context = null;

    private View view = null;
    /**
     * view and holder are replaced on every bindView call, so they describe only the most recently
     * bound cell.
     */
    private ListItemViewHolder holder = null;


    /**
     * Constructs thumbnail item view.
     * 
     * @param context context
     */
    public ThumbnailItemView(final Context context) {
        this.context = context;
    }

    /**
     * Binds data to layout.
     * 
     * @param inflater layout inflater
     * @param convertView view to reuse, or null
     * @return bound view.
     */
    public View bindView(final LayoutInflater inflater, final View convertView) {
        // Configure view

        if (convertView != null && convertView.getTag() instanceof ListItemViewHolder) {
            // A null convertView, or one tagged with another type, falls through to inflation, so
            // a view with a foreign tag is never reused.
            this.holder = (ListItemViewHolder) convertView.getTag();
            this.view = convertView;
        } else {
            // Inflate new view
            this.inflateThumbnail(inflater);
        }
        // The tag is set on both paths. On reuse it is already this holder; after inflation it
        // attaches the new holder for later reuse.
        this.view.setTag(this.holder);
        final StorageLocation storage = this.book.getStorageLocation();
        final String contentId = this.book.getBookId();

        // Set thumbnail image
        this.holder.icon.setVisibility(View.VISIBLE);
        final Drawable thumbnail = AppActions.loadThumbnail(storage, "#Samples", contentId);
        if (thumbnail != null) {
            this.holder.icon.setImageDrawable(thumbnail);
            // setImageDrawable makes the ImageView the drawable's callback; clearing it here stops
            // the drawable from notifying the view.
            thumbnail.setCallback(null);

        } else {
            // With no stored thumbnail, the placeholder drawable is shown instead, so the icon is
            // never left empty.
            this.holder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.h_place_holder_01));
        }

        // Check if index file exists
        final BookIndexParser loader = new BookIndexParser(storage, "#Samples", contentId);
        // Alpha example: 255 is fully opaque and 128 is about half, so covers without an index
        // file show dimmed.
        if (loader.hasIndexFile()) {
            this.holder.icon.setAlpha(255);
        } else {
            this.holder.icon.setAlpha(128);
        }

        // Set title text
        final String title = this.book.getTitle();
        this.holder.title.setText(title);
        this.holder.title.setSingleLine();
        return this.view;
    }

    private void inflateThumbnail(final LayoutInflater inflater) {
        this.view = inflater.inflate(R.layout.h_activity_library_thumbnail_book_notification, null);
        this.holder = new ListItemViewHolder();
        this.holder.icon = (ImageView) this.view.findViewById(R.id.h_libtumb_book_cover);
        this.holder.title = (TextView) this.view.findViewById(R.id.h_libtumb_book_message);
    }

    /**
     * Gets Info item.
     * 
     * @return Info item.
     */

    public ContentItem getBook() {
        return this.book;
    }

    /**
     * Sets Info item.
     * 
     * @param inBook Info item.
     */

    public void setBook(final ContentItem inBook) {
        this.book = inBook;
    }
}
