/*
 * Builds one row of the shelf list, either as a free sheet row for mode 0 or as a section header
 * row for any other mode. getView reuses a recycled view only when its ShelfItemViewHolder tag has
 * the status of the current mode, 1 for free sheet and 2 for section; otherwise it inflates a new
 * layout. The row view and holder are kept in fields, and the private helpers fill them in. A free
 * sheet row loads the sample thumbnail and the title and author text, wires the purchase button
 * and badge to listeners carrying this owner and the row position, and dims itself when the item
 * is paid or lacks an index file. setItemData or setSectionTitle must be called before getView for
 * the matching mode.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.PaidFlag;
import app.common.StorageLocation;
import app.common.VisibilityState;
import app.db.util.StringUtils;
import app.util.CommonUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

public class ListAdapterOwner {

    /**
     * Item shown in a free sheet row; getView dereferences it in mode 0, so it must be set first.
     */
    private ContentItem itemData = null;

    /**
     * 0 for a free sheet row, 1 for a section row; setMode folds any other value to 1.
     */
    private int mode = 0;

    private String sectionTitle = "";

    private Context context = null;

    /**
     * Row view and holder are overwritten on every getView call and are what the inflate helpers
     * and setDimmed work on.
     */
    private View rowView = null;

    private ShelfItemViewHolder holder = null;

    /**
     * <p>リスト1行を表すViewを取得します。</p>
     * @param inflater LayoutInflater
     * @param position ListView内でのこのRowの位置
     * @param convertView 再利用できるView
     * @param parent このRowの親ViewGroup
     * @return 行のView
     */
    public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {

        // Mode 0 builds the free sheet row; the else branch builds a section row.
        if (mode == 0) {

            // 渡されたconvertViewを使う
            if (convertView != null && convertView.getTag() instanceof ShelfItemViewHolder) {

                Object tag = convertView.getTag();
                holder = (ShelfItemViewHolder) tag;

                // Status 1 marks a holder made by inflateFreesheetRow. A section holder, with
                // status 2, has no cover, title or button views, so it cannot be reused here.
                if (holder.status == 1) {

                    // 正常なTagを持っているViewを再利用する
                    rowView = convertView;

                } else {

                    inflateFreesheetRow(inflater);
                }

            } else {

                inflateFreesheetRow(inflater);
            }

            // 表示を更新する
            CommonUtils.setBackgroundColorRes(context, R.color.h_white, rowView);
            rowView.setFocusable(false);
            // Re-tagging attaches the holder to a freshly inflated view so the next recycle of
            // this row finds it.
            rowView.setTag(holder);

            // サムネイル表示
            StorageLocation contentSize = itemData.getStorageLocation();
            // The item's storage location and its book id, used as the path, are handed to the
            // thumbnail loader below.
            String coverPath = itemData.getBookId();

            Settings2 settings = Settings2.getInstance();

            // Only the VIEW setting shows covers; any other value hides the image view with GONE,
            // which also frees its space in the row.
            if (settings.getThumbnailDisplay() == VisibilityState.VIEW) {

                holder.cover.setVisibility(ImageView.VISIBLE);

                // The thumbnail is looked up under the "#Samples" key, the same key the index
                // check below uses.
                Drawable cover = AppActions.loadThumbnail(contentSize, "#Samples", coverPath);

                if (cover != null) {

                    holder.cover.setImageDrawable(cover);
                    // Clearing the callback undoes the link the image view just set on the
                    // drawable, so the drawable keeps no reference back to the view.
                    cover.setCallback(null);

                } else {

                    // 表紙画像がない場合はプレースホルダーを表示する
                    holder.cover.setImageDrawable(context.getResources().getDrawable(R.drawable.h_place_holder_02));
                }

            } else {

                // サムネイル非表示
                holder.cover.setVisibility(ImageView.GONE);
            }

            String bookTitle = itemData.getTitle();
            holder.title.setText(bookTitle);

            // Values are not checked for blanks; for example author "A" and a null publisher give
            // "A / null".
            String authPubString = String.format("%1$s / %2$s", itemData.getAuthor(), itemData.getPublisher());
            holder.author.setText(authPubString);

            // A new listener is made on each bind so it carries the current position; a recycled
            // button would otherwise keep an older row's position.
            holder.actionButton.setOnClickListener(new ListItemClickListener(this, parent, position));
            // The button is enabled only when the item has a non-blank store URL.
            if (StringUtils.isBlank(itemData.getStoreUrl())) {

                // 価格がない場合は押せない
                holder.actionButton.setEnabled(false);

            } else {

                holder.actionButton.setEnabled(true);
            }

            holder.badge.setOnClickListener(new SecondListItemClickListener(this, parent, position));

            // サンプルファイルに目次があるか確認する
            BookIndexParser parser =
                    new BookIndexParser(itemData.getStorageLocation(), "#Samples", itemData.getBookId());
            // The parser is built only to ask whether the sample stored under "#Samples" has an
            // index file.
            boolean hasIndex = parser.hasIndexFile();

            // setDimmed runs on every bind in one branch or the other, because a recycled row
            // keeps the alpha and colours of the item it showed before.
            if (itemData.getPaidFlag() != PaidFlag.YES && hasIndex) {

                setDimmed(false);

            } else {

                // 有料フラグがYES、または目次がない場合は、グレーアウト表示
                setDimmed(true);
            }

        } else {

            // convertViewを使う
            if (convertView != null && convertView.getTag() instanceof ShelfItemViewHolder) {

                Object tag = convertView.getTag();
                holder = (ShelfItemViewHolder) tag;

                if (holder.status == 2) {

                    // 正常なTagを持っているViewを再利用する
                    rowView = convertView;

                } else {

                    inflateSectionRow(inflater);
                }

            } else {
                inflateSectionRow(inflater);
            }

            // Section rows get no background change, only focus, tag and text.
            rowView.setFocusable(false);
            rowView.setTag(holder);

            // String.valueOf makes a null section title show as the text "null".
            holder.subtitle.setText(String.valueOf(sectionTitle));
        }

        return rowView;
    }

    public ListAdapterOwner(Context context) {

        this.context = context;
    }

    /**
     * Inflating with a null parent means the layout params on the row XML's root are not applied.
     */
    private void inflateFreesheetRow(LayoutInflater inflater) {

        // フリーシート
        rowView = inflater.inflate(R.layout.h_activity_freesheet_row, null);
        // The new holder is marked with status 1 so later calls can tell it apart from a section
        // holder.
        holder = new ShelfItemViewHolder(null);

        holder.cover = (ImageView) rowView.findViewById(R.id.h_freesheet_thumbnail);
        holder.title = (TextView) rowView.findViewById(R.id.h_freesheet_title);
        holder.author = (TextView) rowView.findViewById(R.id.h_freesheet_author_publisher);
        holder.actionButton = (Button) rowView.findViewById(R.id.h_freesheet_purchase);
        holder.badge = (ImageView) rowView.findViewById(R.id.h_freesheet_quickaction);
        holder.status = 1;
    }

    /**
     * Alpha 160 out of 255 leaves the cover about 63 percent opaque; 255 restores it fully. Both
     * branches set the title and author text colours.
     */
    private void setDimmed(boolean dimmed) {

        TextView textView;

        // サムネイルのアルファとテキスト色を変更する
        if (dimmed) {

            // 半透明
            holder.cover.setAlpha(160);

            // 文字はグレーアウト
            textView = holder.title;
            textView.setTextColor(context.getResources().getColor(R.color.h_gray));

            textView = holder.author;
            textView.setTextColor(context.getResources().getColor(R.color.h_gray));

        } else {

            // 不透明
            holder.cover.setAlpha(255);

            // 文字は黒
            textView = holder.title;
            textView.setTextColor(context.getResources().getColor(R.color.h_black));

            textView = holder.author;
            textView.setTextColor(context.getResources().getColor(R.color.h_black));
        }
    }

    private void inflateSectionRow(LayoutInflater inflater) {

        // セクション
        rowView = inflater.inflate(R.layout.h_activity_section_row, null);
        // A section holder fills only the subtitle and status 2. Its other views stay unset, which
        // is why mode 0 never reuses it.
        holder = new ShelfItemViewHolder(null);

        holder.subtitle = (TextView) rowView.findViewById(R.id.h_txt_section_row);
        holder.status = 2;
    }

    public ContentItem getItemData() {
        return itemData;
    }

    /**
     * Any non-zero value, such as 5, is stored as 1, so getMode returns only 0 or 1.
     */
    public void setMode(int mode) {
        this.mode = (mode == 0) ? 0 : 1;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setItemData(ContentItem itemData) {
        this.itemData = itemData;
    }

    public int getMode() {
        return mode;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }
}
