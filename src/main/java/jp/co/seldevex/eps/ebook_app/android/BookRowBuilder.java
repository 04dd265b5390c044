/*
 * Builds one library list row in one of four layouts: a book row (cover, author/publisher, title,
 * progress dots or browse limit), a section header, an author row or a series row. The caller sets
 * the data items and mode through setters, then calls getView, which picks the layout from
 * viewType, mode and whether a content item is set. Each holder is stored as the view's tag with a
 * position code (1 book, 2 section, 4 author, 5 series), so a recycled convertView is reused only
 * when its code matches. The builder is also the row's touch listener and records whether the last
 * touch hit the menu button area.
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

import app.common.AppStrings;
import app.common.PaidFlag;
import app.common.StorageLocation;
import app.common.VisibilityState;
import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.db.util.StringUtils;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.booksmart.bookers.R;
import app.util.CommonUtils;

/**
 * コンテンツ行を組み立てるクラス
 */
public class BookRowBuilder implements View.OnTouchListener {

	/**
	 * Book shown by the book row; when it is null, view types 101 and 102 build an author or
	 * series row instead.
	 */
	private ContentItem contentItem = null;
	/**
	 * Data for the author row (view type 101): its title and version fill the row's two text
	 * fields.
	 */
	private BookEntry infoItem = null;
	/**
	 * Data for the series row: its author is the displayed name and its count is the number shown.
	 */
	private LibraryEntry itemInfo = null;
	/**
	 * Book whose author, publisher, fallback title and thumbnail stand for the whole series row.
	 */
	private ContentItem seriesItem = null;
	/**
	 * Set by onTouch on each touch and read through isTouchTarget; true when the touch hit the
	 * menu button area or lay at a screen y of zero or less.
	 */
	private boolean touchTarget = false;
	/**
	 * 0 builds a content row; any other value builds a section header row, for every view type
	 * that getView handles.
	 */
	private int mode = 0;
	private String sectionTitle = "";
	private Context context = null;
	/**
	 * Only 100 to 104 build a row; for other values getView builds nothing and returns whatever
	 * rowView already holds.
	 */
	private int viewType = 100;	// View Type
	/**
	 * Row view and holder from the most recent getView call; each call replaces both, and the
	 * private helpers write into whichever holder is current.
	 */
	private View rowView = null;
	private LibraryLineRowHolder holder = null;

	/**
	 * コンストラクタ
	 * @param context
	 * @param viewType
	 */
	public BookRowBuilder(Context context, int viewType) {
		this.context = context;
		this.viewType = viewType;
	}

	/**
	 * タッチイベント（TouchListener）
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// タッチ位置（View内での座標）
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());

		// View部分のタッチされたか
		this.touchTarget = false;
		// Event coordinates are relative to the row, so they are shifted by the row's on-screen
		// left and top to compare them with the button's global rectangle.
		Rect globalVisibleRectView = new Rect();
		v.getGlobalVisibleRect(globalVisibleRectView);	// ビュー
		int yOfv = globalVisibleRectView.top;
		ImageView imgV = (ImageView) v.findViewById(R.id.h_img_liblist_button);
		Rect globalVisibleRectImg = new Rect();
		imgV.getGlobalVisibleRect(globalVisibleRectImg);	// イメージ(ボタン)
		int xOfImg  = globalVisibleRectImg.left;
		int yOfImg  = globalVisibleRectImg.top;
		int wOfImg  = globalVisibleRectImg.width();
		int hOfImg  = globalVisibleRectImg.height();

		// リスト部分以外を押されたか
		int xPos = x + globalVisibleRectView.left;
		int yPos = y + yOfv;
		// A screen y of zero or less counts as a target outright, skipping the button test.
		if (yPos <= 0) {
			this.touchTarget = true;
			return false;
		}

		// メニューボタン押下（ボタン周囲の余白も含む）
		int m = context.getResources().getDimensionPixelSize(R.dimen.h_margin_detail);
		// Hit test against the button rectangle grown by m on every side: with the button at left
		// 600, width 48 and m 8, screen x from 592 to 656 counts.
		if ((xPos >= (xOfImg - m)) && (xPos <= (xOfImg  + wOfImg + m)) &&
			(yPos >= (yOfImg - m)) && (yPos <= (yOfImg  + hOfImg + m))) {
			this.touchTarget = true;
		}
		// Returns false in every case so the touch is not consumed and the list still receives it;
		// the result is only recorded in touchTarget.
		return false;
	}

	/**
	 * 行の表示（書籍）
	 * @param inflater
	 * @param convertView
	 */
	private void bindRow(LayoutInflater inflater, View convertView) {
		// Row Layoutがデフォルトと異なる場合の考慮
		if (convertView != null) {
			// A recycled view is reused only when its tag is a holder made by createBookRow
			// (position 1); otherwise a fresh book layout is inflated, because the other layouts
			// lack the book fields.
			Object object = convertView.getTag();
			if (object instanceof LibraryLineRowHolder) {
				this.holder = (LibraryLineRowHolder) object;
				if (this.holder.position == 1) {
					this.rowView = convertView;
				} else {
					createBookRow(inflater);
				}
			} else {
				createBookRow(inflater);
			}
		} else {
			createBookRow(inflater);
		}
		// Background, touch listener and tag are set on every bind because the view may have been
		// recycled from another row.
		this.rowView.setBackgroundColor(this.context.getResources().getColor(R.color.h_white));
		// オンタッチ登録
		this.rowView.setOnTouchListener(this);
		this.rowView.setFocusable(false);
		this.rowView.setTag(this.holder);

		// contentItem must be set here; every book field below is read from it.
		String author = contentItem.getAuthor();
		String seller = contentItem.getPublisher();
		setAuthorPublisher(author, seller);
		String title = contentItem.getTitle();
		holder.titleText.setText(title);

		// サムネイル表示(default)
		setThumbnail(contentItem.getStorageLocation(), contentItem.getBookId());

		// index取得及び色反転の参照
		BookIndexParser bip = new BookIndexParser(contentItem.getStorageLocation(), Settings2.getInstance().getUserId(), contentItem.getBookId());
		// Whether an index file exists for this user and book decides below between the progress
		// dots and a dimmed row.
		boolean br = bip.hasIndexFile();

		// set visibility
		setTextDimmed(false);
		holder.dateText.setVisibility(View.GONE);
		holder.container.setVisibility(View.VISIBLE);

		// Progress dots are rebuilt from scratch on each bind.
		holder.container.removeAllViews();

		// Paid-flag YES rows are dimmed and show the browse-limit label with the formatted date in
		// place of the dots; if parsing returns null or throws, the label is shown with an empty
		// date.
		if (contentItem.getPaidFlag() == PaidFlag.YES) {
			// 閲覧期限の表示
			setTextDimmed(true);
			String limit = contentItem.getBrowseLimitDate();
			String date = "";
			try {
				java.util.Date parsed = StorageUtils.parseDateTime(limit);
				if (parsed != null) {
					date = StorageUtils.formatDate(parsed);
				}
				holder.dateText.setText(AppStrings.getString(R.string.h_library_browselimit) + date);
			} catch (java.text.ParseException e) {
				holder.dateText.setText(AppStrings.getString(R.string.h_library_browselimit) + date);
			}
			holder.dateText.setVisibility(View.VISIBLE);
			holder.container.setVisibility(View.GONE);
		}
		else if (!br) {
			setTextDimmed(true);
		}
		else {
			// 20ブロックについて、読了度合いから黒丸白丸を表示

			// 読了度合いの取得
			int rp = contentItem.getReadingProgress() / 5;
			int readP = rp;
			int marginLR = Math.round(this.context.getResources().getDimension(R.dimen.h_liblist_reading_margin));

			// 黒丸と白丸の表示
			for (int i = 0; i < 20; i++) {
				ImageView img = new ImageView(this.context);
				if (i < readP) {
					img.setImageDrawable(this.context.getResources().getDrawable(R.drawable.h_reading_state_on));
				} else {
					img.setImageDrawable(this.context.getResources().getDrawable(R.drawable.h_reading_state_off));
				}

				// Each dot gets the same left and right padding from the dimension resource.
				img.setPadding(marginLR, 0, marginLR, 0);
				holder.container.addView(img);
			}
		}
	}

	/**
	 * 表示
	 * @param inflater
	 * @param convertView
	 * @return
	 */
	public View getView(LayoutInflater inflater, View convertView) {
		// View types 100, 103 and 104 always show a book row, or a section row when mode is not 0;
		// 101 and 102 show a book row only when a content item is set, and otherwise an author or
		// series row.
		switch (this.viewType) {
			case 100:
			case 103:
			case 104:
					if (this.mode == 0) {
						bindRow(inflater, convertView);
					} else {
						bindSectionRow(inflater, convertView);
					}
				break;
			case 101:
					if (this.mode == 0) {
						// Author row: the recycled view is reused only when its holder has
						// position 4.
						if (this.contentItem == null) {
							// Row Layoutがデフォルトと異なる場合の考慮
							if(convertView != null) {
								Object object = convertView.getTag();
								if(object instanceof LibraryLineRowHolder) {
									this.holder = (LibraryLineRowHolder) object;
									if (holder.position == 4) {
										this.rowView = convertView;
									} else {
										createAuthorRow(inflater);
									}
								} else {
									createAuthorRow(inflater);
								}
							} else {
								createAuthorRow(inflater);
							}
							// 背景色の設定
							CommonUtils.setBackgroundColorRes(this.context, R.color.h_white, this.rowView);
							this.rowView.setFocusable(false);
							this.rowView.setTag(this.holder);

							// infoItem must have been set; its title goes in priceText and its
							// version, as a decimal string, in statusText.
							String author = this.infoItem.getTitle();
							holder.priceText.setText(author);
							int count = this.infoItem.getVersion();
							holder.statusText.setText(String.valueOf(count));
						} else {
							bindRow(inflater, convertView);
						}
					} else {
						bindSectionRow(inflater, convertView);
					}
				break;
			case 102:
					if (this.mode == 0) {
						// Series row: reuse needs position 5, and seriesItem and itemInfo must
						// both be set.
						if (this.contentItem == null) {
							// Row Layoutがデフォルトと異なる場合の考慮
							if(convertView != null) {
								Object object = convertView.getTag();
								if(object instanceof LibraryLineRowHolder) {
									this.holder = (LibraryLineRowHolder) object;
									if (holder.position == 5) {
										this.rowView = convertView;
									} else {
										createSeriesRow(inflater);
									}
								} else {
									createSeriesRow(inflater);
								}
							} else {
								createSeriesRow(inflater);
							}
							// 背景色の設定
							CommonUtils.setBackgroundColorRes(this.context, R.color.h_white, this.rowView);
							this.rowView.setFocusable(false);
							this.rowView.setTag(this.holder);

							String author = this.seriesItem.getAuthor();
							String seller = this.seriesItem.getPublisher();
							setAuthorPublisher(author, seller);
							// The name shown comes from itemInfo's author, falling back to the
							// series book's title when it is blank.
							String title = this.itemInfo.getAuthor();
							// シリーズ名がない場合は、タイトルを入れる
							if (StringUtils.isBlank(title)) {
								title = this.seriesItem.getTitle();
							}
							holder.titleText.setText(title);

							// サムネイル表示(default)
							setThumbnail(this.seriesItem.getStorageLocation(), this.seriesItem.getBookId());

							int count = this.itemInfo.getCount();
							holder.statusText.setText(String.valueOf(count));
						} else {
							bindRow(inflater, convertView);
						}
					} else {
						bindSectionRow(inflater, convertView);
					}
				break;
		}
		// Null when viewType matches no case and no row was built before.
		return this.rowView;
	}

	/**
	 * 書籍用レイアウトの作成
	 * @param inflater
	 */
	private void createBookRow(LayoutInflater inflater) {
		// Inflates without a parent; the holder caches the book row's subviews so later binds skip
		// the lookups, and position 1 marks it for the reuse check.
		this.rowView = inflater.inflate(R.layout.h_activity_library_line_row, null);
		// コンテンツ用Viewのインスタンス化
		this.holder = new LibraryLineRowHolder();
		this.holder.coverImage = (ImageView) this.rowView.findViewById(R.id.h_img_liblist_thumbnail);
		this.holder.titleText = (TextView) this.rowView.findViewById(R.id.h_txt_liblist_title);
		this.holder.authorText = (TextView) this.rowView.findViewById(R.id.h_txt_liblist_author_publisher);
		this.holder.dateText = (TextView) this.rowView.findViewById(R.id.h_txt_liblist_etsurankigen);
		this.holder.container = (LinearLayout) this.rowView.findViewById(R.id.h_linearlayout_liblist_sync);
		this.holder.position = 1;
	}

	/**
	 * サムネイルの表示設定
	 * @param location
	 * @param filePath
	 */
	private void setThumbnail(StorageLocation location, String filePath) {
		// With thumbnails set to VIEW, the cover is loaded for the current user and falls back to
		// a placeholder when loading returns null; otherwise the cover is hidden.
		Settings2 setting = Settings2.getInstance();
		// サムネイル表示(default)
		if (setting.getThumbnailDisplay() == VisibilityState.VIEW) {
			this.holder.coverImage.setVisibility(View.VISIBLE);
			Drawable drawable = AppActions.loadThumbnail(location, setting.getUserId(), filePath);
			if(drawable != null) {
				this.holder.coverImage.setImageDrawable(drawable);
				drawable.setCallback(null);
			} else {
				this.holder.coverImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.h_place_holder_02));
			}
		} else {
			this.holder.coverImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 著者／販売元をセットする
	 * @param author
	 * @param seller
	 */
	private void setAuthorPublisher(String author, String seller) {
		// Joins the two values as "author / publisher"; a null value prints as the text null, as
		// String.format does.
		String f = String.format("%1$s / %2$s", author, seller);
		this.holder.authorText.setText(f);
	}

	/**
	 * 文字を薄くするか
	 * @param dimmed
	 */
	private void setTextDimmed(boolean dimmed) {
		// Dimmed rows draw the cover at alpha 160 out of 255 and the text in gray; normal rows use
		// full alpha and black.
		if (dimmed) {
			this.holder.coverImage.setAlpha(160);
			this.holder.titleText.setTextColor(this.context.getResources().getColor(R.color.h_gray));
			this.holder.authorText.setTextColor(this.context.getResources().getColor(R.color.h_gray));
		} else {
			this.holder.coverImage.setAlpha(255);
			this.holder.titleText.setTextColor(this.context.getResources().getColor(R.color.h_black));
			this.holder.authorText.setTextColor(this.context.getResources().getColor(R.color.h_black));
		}
	}

	/**
	 * 行作成の共通化（著者）
	 * @param inflater
	 */
	private void createAuthorRow(LayoutInflater inflater) {
		// Author layout holder fills only priceText and statusText, with position 4.
		this.rowView = inflater.inflate(R.layout.h_activity_common_line_row_author, null);
		// H/O検索用Viewのインスタンス化
		this.holder = new LibraryLineRowHolder();
		this.holder.priceText = (TextView) this.rowView.findViewById(R.id.h_common_line_author);
		this.holder.statusText = (TextView) this.rowView.findViewById(R.id.h_common_line_unit_author);
		this.holder.position = 4;
	}

	/**
	 * 行作成の共通化（シリーズ）
	 * @param inflater
	 */
	private void createSeriesRow(LayoutInflater inflater) {
		// Series layout holder fills cover, title, author and status, with position 5, so
		// setThumbnail and setAuthorPublisher can write into it.
		this.rowView = inflater.inflate(R.layout.h_activity_common_line_row_series, null);
		// H/O検索用Viewのインスタンス化
		this.holder = new LibraryLineRowHolder();
		this.holder.coverImage = (ImageView) this.rowView.findViewById(R.id.h_common_line_thumbnail_series);
		this.holder.titleText = (TextView) this.rowView.findViewById(R.id.h_common_line_series);
		this.holder.authorText = (TextView) this.rowView.findViewById(R.id.h_common_line_author_series);
		this.holder.statusText = (TextView) this.rowView.findViewById(R.id.h_common_line_unit_series);
		this.holder.position = 5;
	}

	/**
	 * セクションの行表示
	 * @param inflater
	 * @param convertView
	 */
	private void bindSectionRow(LayoutInflater inflater, View convertView) {
		// Row Layoutがデフォルトと異なる場合の考慮
		if (convertView != null) {
			// Section rows are reused only from holders with position 2; the section title goes in
			// badgeText.
			Object object = convertView.getTag();
			if (object instanceof LibraryLineRowHolder) {
				this.holder = (LibraryLineRowHolder) object;
				if (holder.position == 2) {
					this.rowView = convertView;
				} else {
					createSectionRow(inflater);
				}
			} else {
				createSectionRow(inflater);
			}
		} else {
			createSectionRow(inflater);
		}

		this.rowView.setFocusable(false);
		this.rowView.setTag(this.holder);

		String title = this.sectionTitle;
		holder.badgeText.setText(title);
	}

	/**
	 * 行作成の共通化（セクション）
	 * @param inflater
	 */
	private void createSectionRow(LayoutInflater inflater) {
		this.rowView = inflater.inflate(R.layout.h_activity_section_row, null);
		// H/O検索用Viewのインスタンス化
		this.holder = new LibraryLineRowHolder();
		this.holder.position = 2;
		this.holder.badgeText = (TextView) this.rowView.findViewById(R.id.h_txt_section_row);
	}

	/**
	 * Getters & Setters
	 * @return
	 */
	public BookEntry getInfoItem() {
		return infoItem;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public void setInfoItem(BookEntry infoItem) {
		this.infoItem = infoItem;
	}

	public void setContentItem(ContentItem contentItem) {
		this.contentItem = contentItem;
	}

	public void setItemInfo(LibraryEntry itemInfo) {
		this.itemInfo = itemInfo;
	}

	public ContentItem getContentItem() {
		return contentItem;
	}

	public void setSeriesItem(ContentItem seriesItem) {
		this.seriesItem = seriesItem;
	}

	public int getMode() {
		return mode;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public LibraryEntry getItemInfo() {
		return itemInfo;
	}

	public ContentItem getSeriesItem() {
		return seriesItem;
	}

	/**
	 * Result of the latest onTouch call; false until the first touch.
	 */
	public boolean isTouchTarget() {
		return touchTarget;
	}

    /**
     * Sets BookExact as the content item of the first builder, appends the second builder to the
     * list, and returns count plus args.
     */
    public static int invokeAndCollectE(BookRowBuilder viewholderE, ContentItem BookExact, java.util.List bookRowBuilders, BookRowBuilder viewholderE2, int count, int args) {
        viewholderE.setContentItem(BookExact);
        bookRowBuilders.add(viewholderE2);
        return count + args;
    }
}
