/*
 * Builds one row of a list: either a content row with a book's thumbnail, title, author and
 * publisher, a checkbox, and a browse-limit date or a 20-mark reading bar, or a section row with a
 * heading. The caller sets the item, checked state, view type and section text, then calls
 * bindView. bindView reuses the recycled view when its ListRowHolder has the matching rowType and
 * otherwise inflates a new layout. It resets every view state it may change on each bind, since a
 * holder can come from a row that showed another item.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.AppStrings;
import app.common.PaidFlag;
import app.common.StorageLocation;
import app.common.VisibilityState;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import app.util.CommonUtils;

public class ContentListRow {
   private Context context = null;
   /**
    * The checkbox shows this value on every bind; bindView writes it to the view and never reads
    * the view back.
    */
   private boolean checked = false;
   private ListRowHolder holder = null;
   private ContentItem item = null;
   private boolean limitReached = false;
   private String sectionText = "";
   private View rowView = null;
   /**
    * 0 selects a content row and 1 a section row; setViewType stores no other value.
    */
   private int viewType = 0;

   public ContentListRow(Context context) {
      this.context = context;
   }

   /**
    * Returns the view for this entry, reusing convertView when it fits. For a content row, item
    * must be set before the call, because its location, id, title and flags are read without a
    * null check.
    */
   public View bindView(LayoutInflater inflater, View convertView) {
      if(this.viewType == 0) {
         if(convertView != null) {
            Object tag = convertView.getTag();
            // A recycled view is kept only if its holder was built for a content row (rowType 1).
            // A section row's view, or one without a ListRowHolder tag, is replaced by a fresh
            // layout.
            if(tag instanceof ListRowHolder) {
               this.holder = (ListRowHolder)tag;
               if(this.holder.rowType == 1) {
                  this.rowView = convertView;
               } else {
                  this.inflateContentRow(inflater);
               }
            } else {
               this.inflateContentRow(inflater);
            }
         } else {
            this.inflateContentRow(inflater);
         }

         CommonUtils.setBackgroundColorRes(this.context, R.color.h_white, this.rowView);
         this.rowView.setFocusable(false);
         // Tagging again stores a newly made holder on its new view, so it is found when this view
         // is recycled.
         this.rowView.setTag(this.holder);
         StorageLocation location = this.item.getStorageLocation();
         String text = this.item.getBookId();
         Settings2 settings = Settings2.getInstance();
         if(settings.getThumbnailDisplay() == VisibilityState.VIEW) {
            this.holder.thumbnail.setVisibility(View.VISIBLE);
            Drawable thumbnail = AppActions.loadThumbnail(location, settings.getUserId(), text);
            // When no thumbnail is loaded for this location, user and book id, the placeholder
            // image is shown instead.
            if(thumbnail != null) {
               this.holder.thumbnail.setImageDrawable(thumbnail);
               // Clears the callback that setImageDrawable registered, so later changes to this
               // drawable do not redraw the ImageView.
               thumbnail.setCallback(null);
            } else {
               this.holder.thumbnail.setImageDrawable(this.context.getResources().getDrawable(R.drawable.h_place_holder_02));
            }
         } else {
            this.holder.thumbnail.setVisibility(View.GONE);
         }

         text = this.item.getTitle();
         this.holder.titleText.setText(text);
         // For author "A" and publisher "B" this gives "A / B"; a null author is printed as
         // "null".
         text = String.format("%1$s / %2$s", new Object[]{this.item.getAuthor(), this.item.getPublisher()});
         this.holder.authorPublisherText.setText(text);
         boolean isChecked = this.checked;
         this.holder.checkBox.setChecked(isChecked);
         // A new listener replaces whatever listener the recycled checkbox had from an earlier
         // row.
         this.holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, null));
         boolean hasIndex = (new BookIndexParser(this.item.getStorageLocation(), Settings2.getInstance().getUserId(), this.item.getBookId())).hasIndexFile();
         // These resets undo every state the branches below may set, since the holder may have
         // shown another item with gray text, a visible limit, marks or a disabled checkbox.
         this.setLimitedAppearance(false);
         this.holder.browseLimitText.setVisibility(8);
         this.holder.syncLayout.setVisibility(View.VISIBLE);
         this.holder.syncLayout.removeAllViews();
         this.holder.checkBox.setEnabled(true);
         if(this.item.getPaidFlag() == PaidFlag.YES) {
            this.setLimitedAppearance(true);
            String limitDate = this.item.getBrowseLimitDate();
            text = "";

            try {
               // A null date or a ParseException leaves text empty, so the label then shows only
               // the browse-limit prefix.
               Date date = StorageUtils.parseDateTime(limitDate);
               if(date != null) {
                  text = StorageUtils.formatDate(date);
               }

               this.holder.browseLimitText.setText(AppStrings.getString(R.string.h_library_browselimit) + text);
            } catch (ParseException e) {
               this.holder.browseLimitText.setText(AppStrings.getString(R.string.h_library_browselimit) + text);
            }

            // 0 is View.VISIBLE, as 8 above is View.GONE. Paid rows are grayed and their checkbox
            // cannot be ticked.
            this.holder.browseLimitText.setVisibility(0);
            this.holder.checkBox.setEnabled(false);
         } else if(hasIndex) {
            // One of the 20 marks per 5 percent of reading progress.
            int filled = this.item.getReadingProgress() / 5;
            int margin = Math.round(this.context.getResources().getDimension(R.dimen.h_liblist_reading_margin));

            for(int i = 0; i < 20; ++i) {
               ImageView mark = new ImageView(this.context);
               Drawable markDrawable;
               // With progress 47, filled is 9, so marks 0 to 8 are on and 9 to 19 are off. 100
               // fills all 20, 3 fills none, and values above 100 still draw only 20.
               if(i < filled) {
                  markDrawable = this.context.getResources().getDrawable(R.drawable.h_reading_state_on);
               } else {
                  markDrawable = this.context.getResources().getDrawable(R.drawable.h_reading_state_off);
               }

               mark.setImageDrawable(markDrawable);
               mark.setPadding(margin, 0, margin, 0);
               this.holder.syncLayout.addView(mark);
            }
         } else {
            // Rows that are neither paid nor indexed are grayed and cannot be selected, with an
            // empty mark area.
            this.setLimitedAppearance(true);
            this.holder.checkBox.setEnabled(false);
         }
      } else {
         if(convertView != null) {
            Object tag = convertView.getTag();
            if(tag instanceof ListRowHolder) {
               this.holder = (ListRowHolder)tag;
               if(this.holder.rowType == 2) {
                  this.rowView = convertView;
               } else {
                  this.inflateSectionRow(inflater);
               }
            } else {
               this.inflateSectionRow(inflater);
            }
         } else {
            this.inflateSectionRow(inflater);
         }

         this.rowView.setFocusable(false);
         this.rowView.setTag(this.holder);
         this.holder.sectionText.setText(this.sectionText);
      }

      return this.rowView;
   }

   /**
    * Inflates without a parent and finds each child view once into a new holder. It marks the
    * holder rowType 1 so bindView can recognise it when the view is recycled.
    */
   private void inflateContentRow(LayoutInflater inflater) {
      this.rowView = inflater.inflate(R.layout.h_activity_addcontentmylist_row, null);
      this.holder = new ListRowHolder();
      this.holder.thumbnail = (ImageView)this.rowView.findViewById(R.id.h_addcontent_thumbnail);
      this.holder.titleText = (TextView)this.rowView.findViewById(R.id.h_addcontent_title);
      this.holder.authorPublisherText = (TextView)this.rowView.findViewById(R.id.h_addcontent_author_publisher);
      this.holder.browseLimitText = (TextView)this.rowView.findViewById(R.id.h_addcontent_browse_limit);
      this.holder.syncLayout = (LinearLayout)this.rowView.findViewById(R.id.h_addcontent_sync);
      this.holder.checkBox = (CheckBox)this.rowView.findViewById(R.id.h_addcontent_checkbox);
      this.holder.rowType = 1;
   }

   /**
    * Works like inflateContentRow for the section layout, which needs only the heading text;
    * rowType is 2.
    */
   private void inflateSectionRow(LayoutInflater inflater) {
      this.rowView = inflater.inflate(R.layout.h_activity_section_row, null);
      this.holder = new ListRowHolder();
      this.holder.sectionText = (TextView)this.rowView.findViewById(R.id.h_txt_section_row);
      this.holder.rowType = 2;
   }

   /**
    * Limited rows get thumbnail alpha 160 of 255, about 63 percent opaque, and gray title and
    * author text; otherwise alpha is 255 and the text is black. The browse-limit text is not
    * recolored.
    */
   private void setLimitedAppearance(boolean limited) {
      int color;
      if(limited) {
         this.holder.thumbnail.setAlpha(160);
         color = this.context.getResources().getColor(R.color.h_gray);
      } else {
         this.holder.thumbnail.setAlpha(255);
         color = this.context.getResources().getColor(R.color.h_black);
      }

      this.holder.titleText.setTextColor(color);
      this.holder.authorPublisherText.setTextColor(color);
   }

   public ContentItem getItem() {
      return this.item;
   }

   public int getViewType() {
      return this.viewType;
   }

   public boolean isChecked() {
      return this.checked;
   }

   public boolean isLimitReached() {
      return this.limitReached;
   }

   public String getSectionText() {
      return this.sectionText;
   }

   public void setItem(ContentItem item) {
      this.item = item;
   }

   public void setChecked(boolean checked) {
      this.checked = checked;
   }

   /**
    * Any non-zero type, such as 2 or -1, is stored as 1, so bindView builds a section row for it.
    */
   public void setViewType(int type) {
      byte normalized;
      if(type == 0) {
         normalized = 0;
      } else {
         normalized = 1;
      }

      this.viewType = normalized;
   }

   public void setLimitReached(boolean limitReached) {
      this.limitReached = limitReached;
   }

   public void setSectionText(String text) {
      this.sectionText = text;
   }
}
