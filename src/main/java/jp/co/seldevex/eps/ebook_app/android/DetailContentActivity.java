/*
 * Shows the stored details of one book, chosen by the DETAIL extra, and reloads them on every
 * resume through refreshDetail. The read and add-to-my-list buttons are enabled only for books not
 * marked paid that have an index file. After each refresh, onResume posts message 3000.
 * checkSyncState also reposts 3000 every 500 ms while SyncAction is running, keeping the my-list
 * button disabled, and sets refreshPending so the details are reloaded once when sync stops.
 * onPause removes queued 3000 messages, so this polling runs only while the activity is resumed.
 * Toolbar items are routed through handleMenuItemClick to other screens, a store page or a sync.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import jp.booksmart.bookers.R;
import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.AppConstants;
import app.common.ConfirmFlag;
import app.common.OnOff;
import app.common.PaidFlag;
import app.common.StorageLocation;
import app.common.ThumbnailMode;
import app.reader.ids.StringRes;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * ｺﾝﾃﾝﾂ参照画面
 */
public class DetailContentActivity extends BaseActivity{
	// ﾘﾌﾚｯｼｭ保留
	protected boolean refreshPending = false;

	/**
	 * Set by readDetailId; refreshDetail loads the book with it and also passes it as the path
	 * argument when loading the thumbnail.
	 */
	private String detailId = "";
	
	/**
	 * Filled by refreshDetail and left null when the lookup finds nothing; openMyListAddDialog
	 * reads its book id.
	 */
	ContentItem contentItem = null;

	/**
	 * Codes 3000 and 9998 posted here are handled by DetailContentHandler, which is given this
	 * activity.
	 */
	Handler handler = new DetailContentHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ﾘﾌﾚｯｼｭ保留
		refreshPending = false;

		activityKind	= 33554513;
		setContentView(R.layout.h_activity_detail_content);
		
		toolbar			= (Toolbar) findViewById(R.id.h_toolbar);
		titleView		= (TextView) findViewById(R.id.h_toolbar_title);
		
		toolbar.inflateMenu(R.menu.h_option_menu_library);
		Menu menu = toolbar.getMenu();
		MenuItem menuItem = menu.findItem(R.id.h_option_menu_library_sync);
		// The sync menu item is visible unless AppConstants.defaultOnOff is OFF.
		if (AppConstants.defaultOnOff == OnOff.OFF) {
			menuItem.setVisible(false);
		} else {
			menuItem.setVisible(true);
		}
		
		MenuItem menuItemView = menu.findItem(R.id.h_option_menu_library_view);
		// The view item is always hidden on this screen, and handleMenuItemClick ignores its id.
		menuItemView.setVisible(false);
		
		toolbar.setOnMenuItemClickListener(new DetailMenuItemListener(this));
		toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
		toolbar.setNavigationOnClickListener(new DetailContentNavigationClickListener(this));

		// 「読む」ﾎﾞﾀﾝ
		findViewById(R.id.h_detail_content_read).setOnClickListener(new DetailContentClickListener(this));
		
		// 「ﾏｲﾘｽﾄに追加」ﾎﾞﾀﾝ
		findViewById(R.id.h_detail_content_mylist).setOnClickListener(new DetailContentClickListener(this));
		
		// A blank DETAIL extra posts code 9998 right away, before any refresh.
		readDetailId(getIntent());

		// モデルからスレッド停止中の表示を受信
		setWaitCodes(
				new int[] {
					64,
					32
				}
		);
	}

	/**
	 * Reloads the book by detailId and rewrites every detail view. If no book is found, it only
	 * posts 9998 and leaves the views unchanged. Each call rebuilds the progress icons and the
	 * genre and device strings from scratch, so repeated calls do not pile up content.
	 */
	final void refreshDetail() {
		// コンテンツﾃｰﾌﾞﾙから対象の情報を取得する
		Settings2 settings	= Settings2.getInstance();
		
		PaidFlag		paidFlag	= PaidFlag.NO;
		String		title;
		String		author;
		String		publisher;
		String		format;
		ConfirmFlag		backupFlag;
		int			readingProgress;
		String		category;
		StringBuffer	genreBuf;
		String		genre;
		String		formatedSize;
		StringBuffer	deviceBuf;
		String		device;
		String		purchaseDate;
		String		readDate;
		String		browseLimitDate;
		boolean		enables	= false;
		
		{
			DownloadServiceClient.clearSessions();
		    // The lookup sits between DownloadServiceClient.clearSessions and clearCache.
		    contentItem = ContentItem.loadBookDetail(this, detailId);
			DownloadServiceClient.clearCache();
		
		    if (contentItem != null) {
			    BookIndexParser libraryFacade = new BookIndexParser(contentItem.getStorageLocation(),
                        settings.getUserId(),
                        contentItem.getBookId());
			    
				// Whether the index file exists depends on the item's storage location, the
				// current user id and the book id.
				enables = libraryFacade.hasIndexFile();
                
			    setTitleText(contentItem.getTitle());

				// 読むボタン
				{
					paidFlag	= contentItem.getPaidFlag();
				
					Button readBtn	= (Button)findViewById(R.id.h_detail_content_read);
					// Enabled only when the paid flag is NO and the index file exists; the my-list
					// button below uses the same test.
					readBtn.setEnabled(((paidFlag == PaidFlag.NO) && enables));
				}

				// ﾏｲﾘｽﾄに追加ボタン
				setMylistEnabled(((contentItem.getPaidFlag() == PaidFlag.NO) && enables));
				
				// 表紙画像
				{
					StorageLocation		storage		= contentItem.getStorageLocation();
        			String				filepath	= detailId;
        			ImageView			imageView	= (ImageView)findViewById(R.id.h_detail_content_thumbnail);
				    Drawable			thumbnail	= AppActions.loadThumbnail(storage,Settings2.getInstance().getUserId(),filepath);
					// A missing thumbnail falls back to the placeholder drawable. For a loaded
					// one, the callback that setImageDrawable installed is cleared afterwards.
					if( thumbnail == null ){
						imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.h_place_holder_02));
					}else{
	        			imageView.setImageDrawable(thumbnail);
	        			thumbnail.setCallback(null);
					}
				}

				// タイトル
				title		= contentItem.getTitle();
				((TextView)findViewById(R.id.h_detail_content_title)).setText(title);
				
				// 著者
				author		= contentItem.getAuthor();
				((TextView)findViewById(R.id.h_detail_content_author)).setText(author);
	
				// 出版社
				publisher	= contentItem.getPublisher();
				((TextView)findViewById(R.id.h_detail_content_publisher)).setText(getString(R.string.h_detail_content_txt_publisher)
							+ publisher);
				
				// 進捗率
				readingProgress	= contentItem.getReadingProgress();
				LinearLayout layoutSratus	= (LinearLayout)findViewById(R.id.h_detail_content_layout_sync);
				// Old icons are removed first, so repeated refreshes keep exactly 20 icons.
				layoutSratus.removeAllViewsInLayout();

				// Each of the 20 icons stands for 5 points of progress, with integer division
				// rounding down, e.g. 47 gives 9 lit and 11 unlit, and 100 lights all 20.
				int num	= readingProgress / 5; 
				int margin	= Math.round(getResources().getDimension(R.dimen.h_liblist_reading_margin));
				for(int count= 0; count< 20; count++) {
					ImageView iconView	= new ImageView(this);
					if(count < num) {
						iconView.setImageDrawable(getResources().getDrawable(R.drawable.h_reading_state_on)); 
					} else {
						iconView.setImageDrawable(getResources().getDrawable(R.drawable.h_reading_state_off)); 
					}
					iconView.setPadding(margin,0,margin,0);
					layoutSratus.addView(iconView);
				}
				
				//カテゴリー
				category	= contentItem.getCategory();
				((TextView)findViewById(R.id.h_detail_content_category)).setText(getString(R.string.h_detail_content_txt_category) + category);
				
				// ｼﾞｬﾝﾙ
				genreBuf	= new StringBuffer();
				ArrayList<String> gen = contentItem.getGenres();
				for(int i=0;i<gen.size();i++) {
					// A slash is added only once the buffer holds text, so ["A","B"] becomes "A/B"
					// and an empty list gives "".
					if(!StringUtils.isBlank(genreBuf.toString())) {
						genreBuf.append("/");
					}
					genreBuf.append(gen.get(i));
				}
				genre	= genreBuf.toString();
				((TextView)findViewById(R.id.h_detail_content_genre)).setText(getString(R.string.h_detail_content_txt_genre) + genre);

				// 媒体
				format	= contentItem.getFormat();
				((TextView)findViewById(R.id.h_detail_content_format)).setText(getString(R.string.h_detail_content_txt_format) + format );
			
				// ﾌｧｲﾙｻｲｽﾞ
				formatedSize	= AppUtils.formatFileSize(contentItem.getFileSize());
				((TextView)findViewById(R.id.h_detail_content_filesize)).setText(getString(R.string.h_detail_content_txt_filesize) + formatedSize);
				
				// ﾊﾞｯｸｱｯﾌﾟ
				backupFlag	= contentItem.getConfirmFlag();
				((TextView)findViewById(R.id.h_detail_content_backup)).setText(getString(
						backupFlag == ConfirmFlag.YES? R.string.h_detail_content_txt_sdcard_ok: R.string.h_detail_content_txt_sdcard_no));

				// 対応端末
				deviceBuf	= new StringBuffer();
				ArrayList<String> device2	= contentItem.getDeviceCodes();
				// Device names follow the order of ContentItem.deviceCodeList, not the item's own
				// code order. Codes are matched ignoring case, the name comes from deviceNameMap,
				// and a name already contained in the buffer is skipped.
				for(int i = 0;i < ContentItem.deviceCodeList.size();i++){
					for(int j = 0;j < device2.size();j++){
						if(StringUtils.equalsIgnoreCaseNonBlank(ContentItem.deviceCodeList.get(i),device2.get(j))){
							String tmp	= (String)ContentItem.deviceNameMap.get(device2.get(j));
							if(!deviceBuf.toString().contains(tmp)){
								if(!StringUtils.isBlank(deviceBuf.toString())) {
									deviceBuf.append("/");
								}
								deviceBuf.append(tmp);
							}
						}
					}
				}
				device	= deviceBuf.toString(); 
				((TextView)findViewById(R.id.h_detail_content_device)).setText(getString(R.string.h_detail_content_txt_device) + device);
				
				// 購入日
				purchaseDate	= contentItem.getPurchaseDate();
				{
					TextView view	= (TextView)findViewById(R.id.h_detail_content_purchase_date);
				
					try {
						// A null parse result gives an empty date and hides the view, as does a
						// ParseException; the read date and browse-limit date below follow the
						// same pattern.
						Date	temp	= StorageUtils.parseDateTime(purchaseDate);
						if(temp != null) {
							purchaseDate	= StorageUtils.formatDate(temp);
							
						} else {
							purchaseDate	= "";
						}
						if(!StringUtils.isBlank(purchaseDate)){
							view.setText(getString(R.string.h_detail_content_txt_purchase_date)
									+ purchaseDate );
							view.setVisibility(android.view.View.VISIBLE);
						} else {
							view.setVisibility(android.view.View.GONE);
						}
					} catch (ParseException e) {
						// フォーマットが異なる場合は表示しない
						view.setVisibility(android.view.View.GONE);
					}
				}
				
				// 前回閲覧日
				readDate	= contentItem.getReadDate();
				{

					TextView	view	= (TextView)findViewById(R.id.h_detail_content_read_date);
				
					try {
						Date	temp	= StorageUtils.parseDateTime(readDate);
						if(temp != null) {
							readDate	= StorageUtils.formatDate(temp);
						} else {
							readDate	= "";
						}
						if(!StringUtils.isBlank(readDate)){
							view.setText(getString(R.string.h_detail_content_txt_read_date)
									+ readDate );
							view.setVisibility(android.view.View.VISIBLE);
						} else {
							view.setVisibility(android.view.View.GONE);
						}
					} catch (ParseException e) {
						// フォーマットが異なる場合は表示しない
						view.setVisibility(android.view.View.GONE);
					}
				}

				//  閲覧期限日
				browseLimitDate	= contentItem.getBrowseLimitDate();
				{
					TextView	view	= (TextView)findViewById(R.id.h_detail_content_browse_limit_date);
				
					try {
						Date	temp		= StorageUtils.parseDateTime(browseLimitDate);
						if(temp != null) {
							browseLimitDate	= StorageUtils.formatDate(temp);
						} else {
							browseLimitDate	= "";
						}
						if(!StringUtils.isBlank(browseLimitDate)){
							view.setText(getString(R.string.h_detail_content_txt_browse_limit_date)
									+ browseLimitDate );
							view.setVisibility(android.view.View.VISIBLE);
						} else {
							view.setVisibility(android.view.View.GONE);
						}
					} catch (ParseException e) {
						// フォーマットが異なる場合は表示しない
						view.setVisibility(android.view.View.GONE);
					}
				}
			} else {
				handler.sendEmptyMessage(9998);
			}
		}
	}

	// オプションメニュー選択時の処理
	boolean handleMenuItemClick(MenuItem item) {
		// Each branch either acts and returns true, or builds an intent that gets the shared
		// extras and flags at the end.
		int itemId = item.getItemId();
		Intent intent;
		if (itemId == R.id.h_option_menu_library_library) {
			// The library screen's intent depends on the app's current display mode.
			intent = AppActions.createLibraryIntent(this, hontoApp.getDisplayMode());
		} else if (itemId == R.id.h_option_menu_library_download) {
			intent = new Intent(this, DownloadListActivity.class);
		} else {
			if (itemId == R.id.h_option_menu_library_cart) {
				// The cart opens a store page and returns without starting an activity.
				openStore(getString(StringRes.h_url_store_cart));
				return true;
			}
			if (itemId == R.id.h_option_menu_library_freesheet) {
				// LINE display mode opens the line-style free-sheet screen, and any other mode the
				// thumbnail one; both get CONDITION 5.
				if (hontoApp.getDisplayMode() == ThumbnailMode.LINE) {
					intent = new Intent(this, FreeSheetLineActivity.class);
				} else {
					intent = new Intent(this, FreeSheetThumbnailActivity.class);
				}
				intent.putExtra("CONDITION", 5);
			} else {
				if (itemId == R.id.h_option_menu_library_sync) {
					// Downloaded paths are loaded before startSync(64, 32), then 3000 is posted to
					// start the sync-state check.
					loadDownloadedPaths();
					startSync(64, 32);
					handler.sendEmptyMessage(3000);
					return true;
				}
				// Any id other than the info item is consumed without action.
				if (itemId == R.id.h_option_menu_library_view || itemId != R.id.h_option_menu_library_info) {
					return true;
				}
				intent = new Intent(this, InfoActivity.class);
			}
		}
		// Every intent built above carries ACTIVITY set to activityKind and is reordered to the
		// front instead of creating a new instance.
		intent.putExtra("ACTIVITY", activityKind);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		return true;
	}

	// ﾏｲﾘｽﾄ追加ダイアログを表示
	void openMyListAddDialog() {
		Intent intent = new Intent(this, MyListAddDialogActivity.class);
		// Requires contentItem to be non-null, which holds only after a successful refreshDetail.
		intent.putExtra("BOOK_ID", contentItem.getBookId());
		intent.putExtra("ACTIVITY", activityKind);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	// 同期中は再確認を予約し、同期終了後に保留中のﾘﾌﾚｯｼｭを行う
	void checkSyncState() {
		// While sync runs, the my-list button stays disabled, the menu is updated, and the check
		// repeats after 500 ms. Once sync has stopped, the menu is updated again and a pending
		// refresh runs exactly once.
		if (SyncAction.isRunning()) {
			setMylistEnabled(false);
			super.updateOptionMenu();
			refreshPending = true;
			handler.sendEmptyMessageDelayed(3000, 500L);
		} else {
			super.updateOptionMenu();
			if (refreshPending) {
				refreshDetail();
				refreshPending = false;
			}
		}
	}

	/**
	 * Enabled state and text colour change together: rollover colour when enabled, gray when
	 * disabled.
	 */
	final void setMylistEnabled(boolean enabled){
		Button mybtn	= (Button)findViewById(R.id.h_detail_content_mylist);
	
		if(enabled){
			mybtn.setEnabled(true);
			mybtn.setTextColor(getResources().getColor(R.color.h_rollover));
			
		} else {
			mybtn.setEnabled(false);
			mybtn.setTextColor(getResources().getColor(R.color.h_gray));
		}
	}

	@Override
	public void updateOptionMenu() {
		super.updateOptionMenu();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 書籍のﾕﾆｰｸIDを取得
	 * @param newIntent 受け取ったIntent
	 */
	protected void readDetailId(Intent newIntent) {
		// A blank id posts 9998; detailId still takes the new value.
		detailId = newIntent.getStringExtra("DETAIL");
		if( StringUtils.isBlank( detailId ) ){
			handler.sendEmptyMessage(9998);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode,event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readDetailId(intent);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing queued 3000 messages stops the sync polling while paused; onResume starts it
		// again.
		handler.removeMessages(3000);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The refresh runs on every resume, so the details reflect storage each time the screen
		// returns to the front.
		refreshDetail();

		// 同期状態確認メッセージを発行
		handler.sendEmptyMessage(3000);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
