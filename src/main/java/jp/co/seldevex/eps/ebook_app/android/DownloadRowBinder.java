/*
 * Binds one row of a download list and later updates that row as a download progresses. The owner
 * sets the data (item, detail, extra info, series item, section title, paused count) plus rowKind
 * and viewType, then calls bindRow. bindRow reuses convertView when its tag is a BookRowViewHolder
 * of the matching rowType, otherwise inflates a new layout, and keeps the result in rowView and
 * holder. Later calls such as updateProgress, showCompleteButton and onTouch touch that holder
 * only while its stored id still matches currentItem's book id, so a holder rebound to another
 * book is left alone. Only the state accessors are synchronized.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;

import app.common.AppStrings;
import app.common.DownloadStatus;
import app.common.PaidFlag;
import app.common.StorageLocation;
import app.book.font.Settings2;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

public class DownloadRowBinder implements View.OnTouchListener
{
	private ContentItem currentItem = null;
	private BookEntry currentDetail = null;
	private LibraryEntry extraInfo = null;
	private ContentItem seriesItem = null;

	/**
	 * Chooses the row variant when rowKind is 0: 100 and 101 always bind a download row, while 102
	 * and 103 bind one only when currentItem is set and otherwise bind an author row or a series
	 * row.
	 */
	private int viewType = 100;
	/**
	 * 0 selects by viewType, 1 binds a section row and 2 a pause row; any other value, or an
	 * unlisted viewType under 0, binds nothing and bindRow returns the previous rowView, which is
	 * null before the first bind.
	 */
	private int rowKind = 0;
	private int pausedCount = 0;

	private String sectionTitle = "";

	private Context context = null;

	/**
	 * rowView and holder are replaced by every bind and inflate helper; holder.title stores the id
	 * the row was bound to, which isBoundToCurrentItem compares against currentItem.
	 */
	private View rowView = null;
	private BookRowViewHolder holder = null;
	/**
	 * Recomputed by each onTouch that passes the binding check; true only when state is 2 and the
	 * touch lands within the margin around the cancel button.
	 */
	private boolean cancelPressed = false;

	// 1: 通常, 2: 進捗表示中, 3: ダウンロード済み
	private int state = 1;

	private boolean expanded = false;

	// ダウンロード開始時にサービスから得たファイルサイズ (0: 未取得)
	private long fileSize = 0;

	/**
	 * A positive value replaces currentItem's own file size in the size text; 0, the default,
	 * falls back to it.
	 */
	public void setFileSize(int fileSize) { this.fileSize = fileSize; }

	public void setRowKind(int rowKind)
	{ 
		this.rowKind = rowKind;
	}
	public int getRowKind() { return rowKind; }
	public void setViewType(int viewType) { this.viewType = viewType; }

	public DownloadRowBinder(Context context)
	{
		this.context = context;
	}

	public void setItem( ContentItem item )
	{
		this.currentItem = item;
	}
	public ContentItem getItem() { return this.currentItem; }

	/**
	 * 本の情報(詳細)を設定する
	 * @param detail 表示する本の情報
	 */
	public void setDetail( BookEntry detail )
	{
		this.currentDetail = detail;
	}
	public BookEntry getDetail() { return this.currentDetail; }

	public void setExtraInfo( LibraryEntry extraInfo )
	{
		this.extraInfo = extraInfo;
	}
	public LibraryEntry getExtraInfo() { return this.extraInfo; }

	public void setSeriesItem( ContentItem item )
	{
		this.seriesItem = item;
	}

	public void setSectionTitle( String title )
	{
		this.sectionTitle = title;
	}

	public void setPausedCount( int pausedCount )
	{
		this.pausedCount = pausedCount;
	}

	public synchronized void setState(int state)
	{
		this.state = state;
	}
	public synchronized int getState()
	{
		return this.state;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	/**
	 * Every branch sets holder and rowView before filling fields, reusing convertView only when
	 * its tag has the expected rowType, and the tag is written back so the next bind can recognize
	 * it.
	 */
	public View bindRow( LayoutInflater inflater, View convertView )
	{
		switch ( rowKind )
		{
			case 0:
				switch ( viewType )
				{
					case 100:
					case 101:
						bindDownloadRow( inflater, convertView );
						break;
					case 102:
						// Under 102 a set currentItem wins; otherwise currentDetail must be set,
						// since its title and version are read below.
						if ( currentItem != null ) // 単体
						{
							bindDownloadRow( inflater, convertView );
						}
						else
						{
							if ( convertView != null )
							{
								Object oTag = convertView.getTag();

								if ( oTag instanceof BookRowViewHolder )
								{
									holder = (BookRowViewHolder)oTag;
									// rowType 4 marks an author layout; a recycled layout of
									// another type is discarded and a new one inflated.
									if ( holder.rowType == 4 )
									{
										rowView = convertView;
									}
									else
									{
										inflateAuthorRow( inflater );
									}
								}
								else
								{
									inflateAuthorRow( inflater );
								}
							}
							else
							{
								inflateAuthorRow( inflater );
							}
							rowView.setBackgroundColor( context.getResources().getColor( R.color.h_white ));
							rowView.setFocusable( false );
							rowView.setTag( holder );
							holder.countView.setText( currentDetail.getTitle() );
							holder.extraView.setText( String.valueOf( currentDetail.getVersion() ));
						}
						break;
					case 103:
						if ( currentItem != null ) // 単体
						{
							bindDownloadRow( inflater, convertView );
						}
						else
						{
							if ( convertView != null )
							{
								Object oTag = convertView.getTag();

								if ( oTag instanceof BookRowViewHolder )
								{
									holder = (BookRowViewHolder)oTag;
									if ( holder.rowType == 5 )
									{
										rowView = convertView;
									}
									else
									{
										inflateSeriesRow( inflater );
									}
								}
								else
								{
									inflateSeriesRow( inflater );
								}
							}
							else
							{
								inflateSeriesRow( inflater );
							}
							rowView.setBackgroundColor( context.getResources().getColor( R.color.h_white ));
							rowView.setFocusable( false );
							rowView.setTag( holder );
							// holder.title gets the series name, and currentItem is null on this
							// branch, so isBoundToCurrentItem is false and the progress and touch
							// methods leave this row alone.
							holder.title = extraInfo.getName();
							loadThumbnail( seriesItem );
							String author = this.extraInfo.getAuthor();
							// A blank author from the extra info falls back to the series item's
							// title, so both seriesItem and extraInfo must be set for this branch.
							if ( StringUtils.isBlank( author ))
							{
								author = seriesItem.getTitle();
							}
							holder.titleView.setText( author );
							showAuthorAndUnit( seriesItem.getAuthor(), seriesItem.getPublisher() );
							long count = this.extraInfo.getCount();
							holder.statusView.setText( String.valueOf( count ));
						}
						break;
				}
				break;
			case 1:
				if ( convertView != null )
				{
					Object oTag = convertView.getTag();

					if ( oTag instanceof BookRowViewHolder )
					{
						holder = (BookRowViewHolder)oTag;
						if ( holder.rowType == 2 )
						{
							rowView = convertView;
						}
						else
						{
							inflateSectionRow( inflater );
						}
					}
					else
					{
						inflateSectionRow( inflater );
					}
				}
				else
				{
					inflateSectionRow( inflater );
				}
				rowView.setFocusable( false );
				rowView.setTag( holder );
				holder.sizeView.setText( String.valueOf( sectionTitle ));
				break;
			case 2:
				if ( convertView != null )
				{
					Object oTag = convertView.getTag();

					if ( oTag instanceof BookRowViewHolder )
					{
						holder = (BookRowViewHolder)oTag;
						if ( holder.rowType == 3 )
						{
							rowView = convertView;
						}
						else
						{
							inflatePauseRow( inflater );
						}
					}
					else
					{
						inflatePauseRow( inflater );
					}
				}
				else
				{
					inflatePauseRow( inflater );
				}
				rowView.setFocusable( false );
				rowView.setTag( holder );
				// The count and the expanded state are reapplied on every bind, so a recycled
				// pause row always matches this binder.
				holder.dateView.setText( String.valueOf( pausedCount ));
				if ( expanded )
				{
					holder.badge.setVisibility( View.VISIBLE );
					holder.icon.setVisibility( View.GONE );
				}
				else
				{
					holder.badge.setVisibility( View.GONE );
					holder.icon.setVisibility( View.VISIBLE );
				}
				break;
		}

		return rowView;
	}

	/**
	 * Binds a single book: reuses a rowType 1 layout, makes this binder the row's touch listener,
	 * and derives colours and visibility from the item's download status and the state field.
	 */
	private void bindDownloadRow( LayoutInflater inflater, View convertView )
	{
		if ( convertView != null )
		{
			Object oTag = convertView.getTag();

			if ( oTag instanceof BookRowViewHolder )
			{
				holder = (BookRowViewHolder)oTag;
				if ( holder.rowType == 1 )
				{
					rowView = convertView;
				}
				else
				{
					inflateDownloadRow( inflater );
				}
			}
			else
			{
				inflateDownloadRow( inflater );
			}
		}
		else
		{
			inflateDownloadRow( inflater );	
		}
		rowView.setOnTouchListener( this );
		rowView.setFocusable( false );
		rowView.setTag( holder );

		if ( currentItem.getDownloadStatus() == DownloadStatus.NOT )
		{
			rowView.setBackgroundColor( context.getResources().getColor( R.color.h_white ));
		}
		else
		{
			rowView.setBackgroundColor( context.getResources().getColor( R.color.h_ultra_light ));
		}

		holder.title = currentItem.getBookId();
		loadThumbnail( currentItem );
		String s = currentItem.getTitle();
		holder.titleView.setText( s );
		showAuthorAndUnit( currentItem.getAuthor(), currentItem.getPublisher() );
		// Example: with fileSize 0 the item's own size is formatted; after setFileSize(2048) the
		// text shows 2048 formatted instead.
		s = AppUtils.formatFileSize( fileSize > 0 ? fileSize : currentItem.getFileSize() );
		holder.priceView.setText( s );

		// A downloaded item moves state to 3; nothing here lowers the state, so a binder already
		// at 2 or 3 keeps it.
		if ( currentItem.getDownloadStatus() == DownloadStatus.DOWNLOADED ) setState( 3 );
		// The browse-limit text starts hidden and is shown again only by setBrowseLimit, which
		// runs for paid items in state 3.
		holder.pageView.setVisibility( View.GONE );
		
		// State 2 shows the progress layout and hides the completion image, 3 does the reverse,
		// and 1 or any other value hides both.
		switch( getState() )
		{
			case 2:
				holder.layout.setVisibility( View.VISIBLE );
				holder.image.setVisibility( View.INVISIBLE );
				break;
			case 3:
				rowView.setBackgroundColor( context.getResources().getColor( R.color.h_ultra_light ));
				holder.layout.setVisibility( View.INVISIBLE );
				holder.image.setVisibility( View.VISIBLE );
				if(currentItem.getPaidFlag() == PaidFlag.YES)
					setBrowseLimit(currentItem.getBrowseLimitDate());
				break;
			default:
				holder.layout.setVisibility( View.INVISIBLE );
				holder.image.setVisibility( View.INVISIBLE );
				break;
		}

		holder.progressBar.setProgress( 0 );
	}

	/**
	 * Shows the browse-limit label followed by the formatted date; a null date or a ParseException
	 * leaves only the label, and the view is made visible in both cases.
	 */
	private void setBrowseLimit(String browseLimit)
	{
		String browselimitDate = "";
		try
		{
			Date date = StorageUtils.parseDateTime(browseLimit);
			if(date != null)
			{
				browselimitDate = StorageUtils.formatDate( date );
			}
			
			String browselimitStr = AppStrings.getString( R.string.h_library_browselimit );
			holder.pageView.setText( browselimitStr + browselimitDate );
		}
		catch(ParseException e)
		{
			String browselimitStr = AppStrings.getString( R.string.h_library_browselimit );
			holder.pageView.setText( browselimitStr + browselimitDate );
		}
		
		holder.pageView.setVisibility( View.VISIBLE );
	}
	
	/**
	 * Guards every update made after binding: false without a holder or item, otherwise the
	 * StringUtils.equalsIgnoreCaseNonBlank result for the stored id and the item's book id.
	 */
	private boolean isBoundToCurrentItem()
	{
		if ( holder == null || currentItem == null )
		{
			return false;
		}

		String url = holder.title;

		if ( StringUtils.equalsIgnoreCaseNonBlank( url, currentItem.getBookId() ))
		{
			return true;
		}
		return false;
	}

	/**
	 * プログレスバーの表示状態を更新する。
	 * @param val  進捗値
	 * @param max  最大値
	 */
	public void updateProgress( int val, int max )
	{
		if ( !isBoundToCurrentItem() )
		{
			return;
		}

		if ( holder.progressBar != null )
		{
			holder.progressBar.setMax( max );
			holder.progressBar.setProgress( val );
		}
	}

	/**
	 * Sets a new maximum and returns the bar to 0, behind the same binding guard as
	 * updateProgress.
	 */
	public void resetProgress( int max )
	{
		if ( !isBoundToCurrentItem() )
		{
			return;
		}

		if ( holder.progressBar != null )
		{
			holder.progressBar.setMax( max );
			holder.progressBar.setProgress( 0 );
		}
	}

	public void hideProgressLayout()
	{
		if ( !isBoundToCurrentItem() )
		{
			return;
		}

		if ( holder.layout != null )
		{
			holder.layout.setVisibility( View.INVISIBLE );
		}
	}

	/**
	 * Returns true and shows the progress layout only for status NOT or DELETED; any other status,
	 * a failed guard or a missing layout returns false and changes nothing.
	 */
	public boolean showDownloadButton()
	{
		if ( !isBoundToCurrentItem() )
		{
			return false;
		}

		if ( currentItem == null )
		{
			return false;
		}

		if ( holder.layout == null )
		{
			return false;
		}

		DownloadStatus ds = currentItem.getDownloadStatus();

		boolean result = false;
		if ( ds == DownloadStatus.NOT || ds == DownloadStatus.DELETED )
		{
			holder.layout.setVisibility( View.VISIBLE );
			result = true;
		}
		return result;
	}
	
	/**
	 * Applies the completed look to an already bound row. It tags rowView with this binder rather
	 * than the holder, so a later bindRow given this view as convertView will not find a
	 * BookRowViewHolder and inflates a fresh layout.
	 */
	public boolean showCompleteButton()
	{
		if ( rowView == null )
		{
			return false;
		}
		
		if ( !isBoundToCurrentItem() )
		{
			return false;
		}
		
		rowView.setBackgroundColor( context.getResources().getColor( R.color.h_ultra_light ));
		rowView.setFocusable( false );
		rowView.setTag( this );
		if ( holder.layout != null )
		{
			holder.layout.setVisibility( View.INVISIBLE );
		}
		if ( holder.image != null )
		{
			holder.image.setVisibility( View.VISIBLE );
		}
		if(currentItem.getPaidFlag() == PaidFlag.YES)
			setBrowseLimit(currentItem.getBrowseLimitDate());
		return true;
	}

	/**
	 * Downloaded items load from their own storage location and others with a nonblank id from the
	 * settings' save location; with no location or no image found, the placeholder drawable is
	 * used.
	 */
	private void loadThumbnail( ContentItem item )
	{
		if ( item == null )
		{
			return;
		}

		String contentId = item.getBookId();
		DownloadStatus status = item.getDownloadStatus();

		Settings2 settings = Settings2.getInstance();

		StorageLocation root = null;
		if ( status == DownloadStatus.DOWNLOADED )
		{
			root = item.getStorageLocation();
		}
		else if ( !StringUtils.isBlank( contentId ))
		{
			root = settings.getSave();
		}

		Drawable image = null;
		if ( root != null )
		{
			image = AppActions.loadThumbnail( root, settings.getUserId(), contentId );
		}
		if ( image == null )
		{
			Resources r = context.getResources();
			image = r.getDrawable( R.drawable.h_place_holder_02 );
			holder.cover.setImageDrawable( image );
		}
		else
		{
			holder.cover.setImageDrawable( image );
			// ImageView.setImageDrawable registers the view as the drawable's callback; clearing
			// it afterwards drops that link, so the loaded drawable no longer invalidates this
			// view.
			image.setCallback( null );
		}
	}

	public boolean isCancelPressed()
	{
		return cancelPressed;
	}

	private void showAuthorAndUnit( String author, String publisher )
	{
		// Example: author "A" and publisher "B" give "A / B"; a null argument is formatted as the
		// text null.
		String authorText = String.format( "%1$s / %2$s", author, publisher );
		holder.authorView.setText( authorText );
	}

	/**
	 * Each inflate helper replaces rowView and holder and stamps holder.rowType (1 download, 2
	 * section, 3 pause, 4 author, 5 series), the value bindRow checks before reusing a view.
	 */
	private void inflateSectionRow( LayoutInflater inflater )
	{
		rowView = inflater.inflate( R.layout.h_activity_section_row, null );
		holder = new BookRowViewHolder();
		holder.sizeView = (TextView)rowView.findViewById( R.id.h_txt_section_row );
		holder.rowType = 2;
	}

	private void inflatePauseRow( LayoutInflater inflater )
	{
		rowView = inflater.inflate( R.layout.h_activity_downloadlist_row_pause, null );
		holder = new BookRowViewHolder();
		holder.badge = (ImageView)rowView.findViewById( R.id.h_img_down_icon_close );
		holder.icon = (ImageView)rowView.findViewById( R.id.h_img_down_icon_spread );
		holder.dateView = (TextView)rowView.findViewById( R.id.h_txt_dowlist_row_pause );
		holder.rowType = 3;
	}

	/**
	 * Flips expanded and swaps badge and icon on the current holder at once; badge and icon are
	 * only set by inflatePauseRow, so this needs a pause row bound.
	 */
	public void toggleExpanded()
	{
		if ( expanded )
		{
			holder.badge.setVisibility( View.GONE );
			holder.icon.setVisibility( View.VISIBLE );
			expanded = false;
		}
		else
		{
			holder.badge.setVisibility( View.VISIBLE );
			holder.icon.setVisibility( View.GONE );
			expanded = true;
		}
	}

	private void inflateDownloadRow( LayoutInflater inflater )
	{
		rowView = inflater.inflate( R.layout.h_activity_downloadlist_row, null );
		holder = new BookRowViewHolder();
		holder.cover = (ImageView)rowView.findViewById( R.id.h_img_download_thumbnail );
		holder.titleView = (TextView)rowView.findViewById( R.id.h_txt_download_title );
		holder.authorView = (TextView)rowView.findViewById( R.id.h_txt_download_chosha );
		holder.priceView = (TextView)rowView.findViewById( R.id.h_txt_download_data_size );
		holder.layout = (LinearLayout)rowView.findViewById( R.id.h_linearlayout_download_progress );
		holder.image  = (ImageView)rowView.findViewById( R.id.h_img_down_comp_button );
		holder.progressBar = (ProgressBar)rowView.findViewById( R.id.h_downloadlist_progressbar );
		holder.pageView = (TextView)rowView.findViewById(R.id.h_txt_download_browselimit);
		holder.rowType = 1;
	}
	
	private void inflateSeriesRow( LayoutInflater inflater )
	{
		rowView = inflater.inflate( R.layout.h_activity_common_line_row_series, null );
		holder = new BookRowViewHolder();
		holder.cover = (ImageView)rowView.findViewById( R.id.h_common_line_thumbnail_series );
		holder.titleView = (TextView)rowView.findViewById( R.id.h_common_line_series );
		holder.authorView = (TextView)rowView.findViewById( R.id.h_common_line_author_series );
		holder.statusView = (TextView)rowView.findViewById( R.id.h_common_line_unit_series );
		holder.rowType = 5;
	}

	private void inflateAuthorRow( LayoutInflater inflater )
	{
		rowView = inflater.inflate( R.layout.h_activity_common_line_row_author, null );
		holder = new BookRowViewHolder();
		holder.countView = (TextView)rowView.findViewById( R.id.h_common_line_author );
		holder.extraView = (TextView)rowView.findViewById( R.id.h_common_line_unit_author );
		holder.rowType = 4;
	}


	/**
	 * Always returns false, so the touch is not consumed; it only records in cancelPressed whether
	 * a state-2 row was pressed at its cancel button.
	 */
	@Override
	public boolean onTouch( View v, MotionEvent event )
	{
		if ( !isBoundToCurrentItem() )
		{
			return false;
		}

		// Reset first, so a touch while not in state 2 clears an earlier press.
		cancelPressed = false;
		if ( getState() == 2 )
		{
			int x = Math.round( event.getX() );
			int y = Math.round( event.getY() );

			Rect r = new Rect();
			v.getGlobalVisibleRect( r );
			int baseY = r.top;

			ImageView b = (ImageView)v.findViewById( R.id.h_img_down_cancel_button );
			Rect r2 = new Rect();
			b.getGlobalVisibleRect( r2 );

			int left = r2.left;
			int top = r2.top;
			int width = r2.width();
			int height = r2.height();

			// The event's x and y are relative to the row, so the row's left and top on screen are
			// added to compare them with the button's on-screen rectangle.
			int touchLeft = x + r.left;
			int touchTop = y + baseY;

			Resources res = context.getResources();
			// The margin widens the hit box on every side; for a button at left 500 and width 40
			// with margin 8, touchLeft 492 through 548 counts.
			int thumbnailMargin = res.getDimensionPixelSize( R.dimen.h_margin_detail );

			// キャンセルボタンの周囲にマージンを加えた範囲内ならキャンセル扱い
			boolean result = ( touchLeft >= ( left - thumbnailMargin )) && ( touchLeft <= ( left + width + thumbnailMargin ));
			result = result && ( touchTop >= ( top - thumbnailMargin )) && ( touchTop <= ( top + height + thumbnailMargin ));

			cancelPressed = result;
		}
		return false;
	}
}
