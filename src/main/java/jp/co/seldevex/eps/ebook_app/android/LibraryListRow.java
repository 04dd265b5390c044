/*
 * Holds the data for one library list row and builds or recycles its view on demand. getRowView
 * picks book rows, section rows, author rows or series rows from viewType and viewMode. Each kind
 * reuses convertView only when its tag is a MyListSummaryViewHolder carrying that kind's position
 * code (1 book, 2 section, 4 author, 5 series); otherwise a fresh layout is inflated. All bind
 * steps share the rowView and holder fields, so an inflate or recycle must come before the setters
 * that use holder. Book rows also listen for touches and record whether one landed near their
 * button; callers read this through isButtonTouched.
 */
package jp.co.seldevex.eps.ebook_app.android;

import java.util.ArrayList;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import app.db.util.StringUtils;
import app.util.CommonUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

public class LibraryListRow implements View.OnTouchListener
{
	private ContentItem bookInfo				= null;
	private BookEntry seriesInfo				= null;
	private LibraryEntry sectionInfo			= null;
	private ContentItem nextBookInfo			= null;
	/**
	 * Recomputed by onTouch on every touch event; it is never reset anywhere else.
	 */
	private boolean buttonTouched				= false;
	/**
	 * 0 builds content rows, 1 builds section rows; setViewMode folds any nonzero argument to 1.
	 */
	private int viewMode				= 0;
	private String sectionTitle = "";
	private Context context						= null;
	/**
	 * Selects the row family in getRowView: 100, 103 and 104 always build book rows; 101 and 102
	 * build a book row when bookInfo is set and an author or series row otherwise. Any other value
	 * leaves rowView as it was, which is null on the first call.
	 */
	private int viewType						= 100;
	/**
	 * rowView and holder are the last view returned and its tag; each getRowView call overwrites
	 * both.
	 */
	private View rowView						= null;
	private MyListSummaryViewHolder holder		= null;

	public LibraryListRow(Context context, int type)
	{
		this.context = context;
		viewType = type;
	}

	/**
	 * Inflates with a null parent and tags the new holder with position 1, so a later bind can
	 * recognize this view as a reusable book row.
	 */
	private void inflateLibraryRow(LayoutInflater inflater)
	{
		rowView = inflater.inflate(R.layout.h_activity_library_line_row, null);

		holder = new MyListSummaryViewHolder();
		holder.detailView = (ImageView) rowView.findViewById(R.id.h_img_liblist_thumbnail);
		holder.titleView = (TextView) rowView.findViewById(R.id.h_txt_liblist_title);
		holder.authorView = (TextView) rowView.findViewById(R.id.h_txt_liblist_author_publisher);
		holder.dateView = (TextView) rowView.findViewById(R.id.h_txt_liblist_etsurankigen);
		holder.containerLayout = (LinearLayout) rowView.findViewById(R.id.h_linearlayout_liblist_sync);
		holder.position = 1;
	}

	/**
	 * Requires bookInfo to be set. After recycling or inflating it fills title, author/publisher
	 * and thumbnail, then picks one of three states: PaidFlag.YES dims the row and shows the
	 * browse-limit line, a missing index file only dims it, and otherwise a 20-indicator
	 * reading-progress bar is drawn.
	 */
	private void bindLibraryRow(LayoutInflater inflater, View convertView)
	{
		if((convertView != null) && (convertView.getTag() instanceof MyListSummaryViewHolder))
		{
			// holder is taken from the tag before the position check; when the check fails,
			// inflateLibraryRow replaces it with a new holder and a new view.
			holder = (MyListSummaryViewHolder) convertView.getTag();

			if(holder.position == 1)
			{
				rowView = convertView;
			}
			else
			{
				inflateLibraryRow(inflater);
			}
		}
		else
		{
			inflateLibraryRow(inflater);
		}

		// Background, touch listener and tag are applied again on every bind, whether the view was
		// recycled or newly inflated.
		rowView.setBackgroundColor(context.getResources().getColor(R.color.h_white));
		rowView.setOnTouchListener(this);
		rowView.setFocusable(false);
		rowView.setTag(holder);

		setAuthorPublisher(bookInfo.getAuthor(),bookInfo.getPublisher());

		String title = bookInfo.getTitle();
		holder.titleView.setText(title);

		bindThumbnail(bookInfo.getStorageLocation(),bookInfo.getBookId());

		Settings2 settings = Settings2.getInstance();
		String publisher = bookInfo.getPublisher();
		String userId = settings.getUserId();
		BookIndexParser indexParser = new BookIndexParser(bookInfo.getStorageLocation(), userId, bookInfo.getBookId());
		boolean index_exist = indexParser.hasIndexFile();

		// The dimmed state, date line and indicator container are reset first because a recycled
		// view still shows the previous book's state; removeAllViews stops indicators from piling
		// up on each rebind.
		setDimmed(false);
		holder.dateView.setVisibility(View.GONE);
		holder.containerLayout.setVisibility(View.VISIBLE);
		holder.containerLayout.removeAllViews();

		if(bookInfo.getPaidFlag() == PaidFlag.YES)
		{
			setDimmed(true);

			String limitText = "";
			// If parseDateTime throws ParseException or returns null, limitText stays empty and
			// the label shows only the browse-limit prefix.
			String dateStr = bookInfo.getBrowseLimitDate();

			try
			{
				Date date = StorageUtils.parseDateTime(dateStr);

				if(date != null)
				{
					limitText = StorageUtils.formatDate(date);
				}
				holder.dateView.setText(AppStrings.getString(R.string.h_library_browselimit) + limitText);
			}
			catch(ParseException ignored)
			{
				holder.dateView.setText(AppStrings.getString(R.string.h_library_browselimit) + limitText);
			}

			holder.dateView.setVisibility(View.VISIBLE);
		}
		else if(!index_exist)
		{
			setDimmed(true);
		}
		else{
			// one indicator per 5 points of reading progress, 20 indicators in total
			int readPos = bookInfo.getReadingProgress();
			// Integer division: progress 47 gives 9 lit and 11 unlit indicators; values of 100 or
			// more light all 20, and values below 5 light none.
			int units = readPos / 5;
			// The margin dimension is rounded to whole pixels and used as left and right padding
			// on each indicator image.
			int mar = Math.round(context.getResources()
					.getDimension(R.dimen.h_liblist_reading_margin));

			for (int i=0; i<20; i++)
			{
				ImageView view = new ImageView(context);
				view.setImageDrawable((i < units)
						? context.getResources().getDrawable(R.drawable.h_reading_state_on)
						: context.getResources().getDrawable(R.drawable.h_reading_state_off));
				view.setPadding(mar, 0, mar, 0);
				holder.containerLayout.addView(view);
			}
		}
	}

	/**
	 * Follows the global thumbnail setting: when it is VIEW, loads the cover for the storage
	 * location, current user id and folder name, falling back to a placeholder drawable when none
	 * comes back; otherwise hides the image.
	 */
	private void bindThumbnail(StorageLocation storageLocation, String bookFolderName)
	{
		Settings2 settings = Settings2.getInstance();

		if(settings.getThumbnailDisplay() == VisibilityState.VIEW)
		{
			holder.detailView.setVisibility(View.VISIBLE);
			Drawable coverImg = AppActions.loadThumbnail(storageLocation,settings.getUserId(), bookFolderName);
			if(coverImg!=null)
			{
				holder.detailView.setImageDrawable(coverImg);
				// setImageDrawable makes the view the drawable's callback; nulling it right
				// afterwards means the drawable no longer asks this view to invalidate.
				coverImg.setCallback(null);
			}
			else
			{
				holder.detailView.setImageDrawable(
						context.getResources().getDrawable(R.drawable.h_place_holder_02));
			}
		}
		else {
			holder.detailView.setVisibility(View.GONE);
		}
	}

	private void setAuthorPublisher(String authorStr, String publisherStr)
	{
		// String.format writes a null author or publisher as the text "null".
		String info = String.format("%1$s / %2$s", authorStr, publisherStr);
		holder.authorView.setText(info);
	}

	/**
	 * ImageView.setAlpha(int) takes 0 to 255, so dimmed rows draw the image at 160 of 255 with
	 * gray text, and normal rows use full opacity and black text.
	 */
	private void setDimmed(boolean is_dimmed)
	{
		if(is_dimmed)
		{
			holder.detailView.setAlpha(160);
			holder.titleView.setTextColor(context.getResources().getColor(R.color.h_gray));
			holder.authorView.setTextColor(context.getResources().getColor(R.color.h_gray));
		}
		else
		{
			holder.detailView.setAlpha(255);
			holder.titleView.setTextColor(context.getResources().getColor(R.color.h_black));
			holder.authorView.setTextColor(context.getResources().getColor(R.color.h_black));
		}

	}

	/**
	 * The author layout has only two text views, stored in the holder's priceView and statusView
	 * fields; position code 4.
	 */
	private void inflateAuthorRow(LayoutInflater inflater) {
		rowView = inflater.inflate(R.layout.h_activity_common_line_row_author, null);

		holder = new MyListSummaryViewHolder();
		holder.priceView = (TextView) rowView.findViewById(R.id.h_common_line_author);
		holder.statusView = (TextView) rowView.findViewById(R.id.h_common_line_unit_author);
		holder.position = 4;
	}

	/**
	 * The series layout fills detailView, titleView and authorView, so setAuthorPublisher and
	 * bindThumbnail work on it as on book rows; position code 5.
	 */
	private void inflateSeriesRow(LayoutInflater inflater)
	{
		rowView = inflater.inflate(R.layout.h_activity_common_line_row_series, null);

		holder = new MyListSummaryViewHolder();
		holder.detailView = (ImageView) rowView.findViewById(R.id.h_common_line_thumbnail_series);
		holder.titleView = (TextView) rowView.findViewById(R.id.h_common_line_series);
		holder.authorView = (TextView) rowView.findViewById(R.id.h_common_line_author_series);
		holder.statusView = (TextView) rowView.findViewById(R.id.h_common_line_unit_series);
		holder.position = 5;
	}

	/**
	 * Recycles convertView only when its tag has position 2, then shows sectionTitle in countView;
	 * no background or touch listener is set on section rows.
	 */
	private void bindSectionRow(LayoutInflater inflater, View convertView)
	{
		if((convertView != null) && (convertView.getTag() instanceof MyListSummaryViewHolder))
		{
			holder = (MyListSummaryViewHolder) convertView.getTag();

			if(holder.position == 2)
			{
				rowView = convertView;
			}
			else
			{
				inflateSectionRow(inflater);
			}
		}
		else
		{
			inflateSectionRow(inflater);
		}

		rowView.setFocusable(false);
		rowView.setTag(holder);
		holder.countView.setText(sectionTitle);
	}

	private void inflateSectionRow(LayoutInflater inflater)
	{
		rowView = inflater.inflate(R.layout.h_activity_section_row, null);

		holder = new MyListSummaryViewHolder();
		holder.countView = (TextView) rowView.findViewById(R.id.h_txt_section_row);
		holder.position = 2;
	}

	/**
	 * Does not consume the event (always returns false), so the list still handles the touch; only
	 * bindLibraryRow installs this listener, so v is a book-row view.
	 */
	@Override public boolean onTouch(View v, MotionEvent event)
	{
		// Touch coordinates are local to the row. Adding the row's global left and top puts x and y
		// in the same frame as the button's global rect.
		int lx = Math.round(event.getX());
		int ly = Math.round(event.getY());

		buttonTouched = false;

		Rect prect = new Rect();
		v.getGlobalVisibleRect(prect);

		int ptop = prect.top;

		ImageView iv = (ImageView)v.findViewById(R.id.h_img_liblist_button);
		Rect rect = new Rect();
		iv.getGlobalVisibleRect(rect);

		int x = rect.left;
		int y = rect.top;
		int w = rect.width();
		int h = rect.height();

		// A touch whose global y is zero or negative is counted as a button touch without running
		// the hit test.
		if ((ly + ptop) <= 0)
		{
			buttonTouched = true;
			return false;
		}

		// the button's hit area is widened by a margin on every side
		int mar = context.getResources().getDimensionPixelSize(R.dimen.h_margin_detail);

		// Example: with a button rect left 600, width 80 and a margin of 10, a global x from 590
		// to 690 passes; y is then checked against top and height the same way.
		if((lx + prect.left >= x - mar) && (lx + prect.left <= x + w + mar))
		{
			if((ly + ptop >= y - mar) && (ly + ptop <= y + h + mar))
			{
				buttonTouched = true;
			}
		}

		return false;
	}

	/**
	 * Type 101 and 102 rows with no bookInfo need seriesInfo, or sectionInfo plus nextBookInfo,
	 * set beforehand. In viewMode 1 every listed type builds a section row.
	 */
	public View getRowView(LayoutInflater inflater, View convertView)
	{
		switch(viewType)
		{
			case 100:
			case 103:
			case 104:
				if(viewMode == 0)
				{
					bindLibraryRow(inflater, convertView);
				}
				else
				{
					bindSectionRow(inflater, convertView);
				}
				break;

			case 101:
				if(viewMode == 0)
				{
					if(bookInfo != null)
					{
						bindLibraryRow(inflater, convertView);
					}
					else
					{
						if((convertView != null) && (convertView.getTag() instanceof MyListSummaryViewHolder))
						{
							holder = (MyListSummaryViewHolder) convertView.getTag();

							if(holder.position == 4)
							{
								rowView = convertView;
							}
							else
							{
								inflateAuthorRow(inflater);
							}
						}
						else
						{
							inflateAuthorRow(inflater);
						}

						CommonUtils.setBackgroundColorRes(context, R.color.h_white, rowView);
						rowView.setFocusable(false);
						rowView.setTag(holder);

						// seriesInfo's title goes into the first text field and its version number
						// is shown as the count.
						String authorStr = seriesInfo.getTitle();
						holder.priceView.setText(authorStr);

						int count = seriesInfo.getVersion();
						holder.statusView.setText(String.valueOf(count));
					}
				}
				else
				{
					bindSectionRow(inflater, convertView);
				}
				break;

			case 102:
				if(viewMode == 0)
				{
					if(bookInfo != null)
					{
						bindLibraryRow(inflater, convertView);
					}
					else
					{
						if((convertView != null) && (convertView.getTag() instanceof MyListSummaryViewHolder))
						{
							holder = (MyListSummaryViewHolder) convertView.getTag();

							if(holder.position == 5)
							{
								rowView = convertView;
							}
							else
							{
								inflateSeriesRow(inflater);
							}
						}
						else
						{
							inflateSeriesRow(inflater);
						}

						CommonUtils.setBackgroundColorRes(context, R.color.h_white, rowView);
						rowView.setFocusable(false);
						rowView.setTag(holder);

						setAuthorPublisher(nextBookInfo.getAuthor(), nextBookInfo.getPublisher());

						// sectionInfo's author is preferred as the heading; a blank value falls
						// back to nextBookInfo's title.
						String titleStr = sectionInfo.getAuthor();
						if(StringUtils.isBlank(titleStr)) titleStr = nextBookInfo.getTitle();

						holder.titleView.setText(titleStr);

						bindThumbnail(nextBookInfo.getStorageLocation(),nextBookInfo.getBookId());

						int count = sectionInfo.getCount();
						holder.statusView.setText(String.valueOf(count));
					}
				}
				else
				{
					bindSectionRow(inflater, convertView);
				}
				break;
			default:
				break;
		}

		return rowView;
	}

	public BookEntry getAuthorInfo()
	{
		return this.seriesInfo;
	}

	public void setViewMode(int mode)
	{
		viewMode = (mode == 0 ? 0 : 1);
	}

	public void setSectionTitle(String title)
	{
		sectionTitle = title;
	}

	public void setSeriesInfo(BookEntry info)
	{
		seriesInfo = info;
	}

	public void setBookInfo(ContentItem info)
	{
		bookInfo = info;
	}

	public void setSectionInfo(LibraryEntry section)
	{
		sectionInfo = section;
	}

	public ContentItem getBookInfo()
	{
		return  bookInfo;
	}

	public void setNextBookInfo(ContentItem next)
	{
		nextBookInfo = next;
	}

	public int getViewMode()
	{
		return viewMode;
	}

	public String getSectionTitle()
	{
		return sectionTitle;
	}

	public LibraryEntry getSectionInfo()
	{
		return sectionInfo;
	}

	public ContentItem getNextBookInfo()
	{
		return nextBookInfo;
	}

	public boolean isButtonTouched() {
		return buttonTouched;
	}

    /**
     * Same pattern as BookRowBuilder.invokeAndCollectE, applied to list-row holders.
     */
    public static int invokeAndCollectT(LibraryListRow viewholderT, ContentItem BookExact, ArrayList bookRowBuilders, LibraryListRow viewholderT2, int count, int args) {
        // Sets the book on the first holder, appends the second holder to the list, and returns
        // count plus args.
        viewholderT.setBookInfo(BookExact);
        bookRowBuilders.add(viewholderT2);
        return count + args;
    }
}
