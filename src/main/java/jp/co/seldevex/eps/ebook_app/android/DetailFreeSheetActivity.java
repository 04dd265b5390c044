/*
 * Shows the detail screen for one sample book and lets the user read the sample, open its purchase
 * page or use the toolbar menu. onCreate builds the toolbar menu and button listeners and stores
 * the "DETAIL" extra in detailId. onResume loads the ContentItem for that id and posts messages to
 * the handler. The static helpers take the activity as a parameter and use its content, detailId
 * and handler fields, so they depend on onResume having loaded content. onNewIntent re-reads the
 * extra, so a reused instance loads the new id on its next resume.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import app.book.font.BookIndexParser;
import app.common.AppConstants;
import app.common.OnOff;
import app.common.ThumbnailMode;
import app.common.YesNo;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

public class DetailFreeSheetActivity extends BaseActivity {

	  /** コンテンツ情報 */
	  ContentItem content = null;
	  /**
	   * Id of the sample book to show; it is the key for loadSampleBookDetail in onResume and for
	   * the thumbnail lookup in initDetailView.
	   */
	  String detailId = "";
	  /**
	   * Handler bound to this activity; the code here posts codes 1000, 3000 and 9998 to it, and
	   * onPause removes pending 3000 messages.
	   */
	  Handler handler = new DetailFreeSheetHandler(this);

	  // コンテンツの詳細情報を画面に表示する
	  static void initDetailView(DetailFreeSheetActivity activity) {
	    // When no content was loaded nothing is drawn, and message 9998 is posted to the handler
	    // instead.
	    if (activity.content != null) {
	      // The sample counts as present only when an index file exists under the "#Samples" area
	      // of the content's storage location for its book id.
	      boolean hasSample = new BookIndexParser(activity.content.getStorageLocation(), "#Samples",
	          activity.content.getBookId()).hasIndexFile();
	      activity.setTitleText(activity.content.getTitle());

	      // 試し読みボタン
	      YesNo expired = activity.content.getExpired();
	      Button readButton = (Button) activity.findViewById(R.id.h_detail_freesheet_read);
	      // Reading is allowed only for content that is not expired and has a sample index; the
	      // text colour follows the enabled state, white when enabled and gray when disabled.
	      if (expired == YesNo.NO && hasSample) {
	        readButton.setEnabled(true);
	        readButton.setTextColor(activity.getResources().getColor(R.color.h_white));
	      } else {
	        readButton.setEnabled(false);
	        readButton.setTextColor(activity.getResources().getColor(R.color.h_gray));
	      }

	      // 購入ボタン
	      String purchaseUrl = activity.content.getPurchaseUrl();
	      ((Button) activity.findViewById(R.id.h_detail_freesheet_purchase)).setEnabled(!StringUtils.isBlank(purchaseUrl));

	      // サムネイル
	      ImageView thumbnail = (ImageView) activity.findViewById(R.id.h_detail_freesheet_thumbnail);
	      // The thumbnail is looked up by detailId rather than by the content's book id; when
	      // nothing is found, a placeholder drawable is shown instead.
	      Drawable drawable = AppActions.loadThumbnail(activity.content.getStorageLocation(), "#Samples",
	          activity.detailId);
	      if (drawable == null) {
	        thumbnail.setImageDrawable(activity.getResources().getDrawable(R.drawable.h_place_holder_02));
	      } else {
	        thumbnail.setImageDrawable(drawable);
	        // Drops the callback that setImageDrawable gave the drawable, so the drawable no
	        // longer refers back to the ImageView.
	        drawable.setCallback(null);
	      }

	      ((TextView) activity.findViewById(R.id.h_detail_freesheet_title)).setText(activity.content.getTitle());
	      ((TextView) activity.findViewById(R.id.h_detail_freesheet_author)).setText(activity.content.getAuthor());
	      ((TextView) activity.findViewById(R.id.h_detail_freesheet_publisher))
	          .setText(activity.getString(R.string.h_detail_content_txt_publisher) + activity.content.getPublisher());
	      ((TextView) activity.findViewById(R.id.h_detail_freesheet_category))
	          .setText(activity.getString(R.string.h_detail_content_txt_category) + activity.content.getCategory());

	      // ジャンルは「/」区切りで連結する
	      ArrayList<String> genres = activity.content.getGenres();
	      // A "/" is added only once something has been appended, so [Novel, Mystery] gives
	      // "Novel/Mystery", and a leading blank genre adds no separator.
	      StringBuffer buffer = new StringBuffer();
	      for (int i = 0; i < genres.size(); i++) {
	        if (!StringUtils.isBlank(buffer.toString())) {
	          buffer.append("/");
	        }
	        buffer.append(genres.get(i));
	      }
	      ((TextView) activity.findViewById(R.id.h_detail_freesheet_genre))
	          .setText(activity.getString(R.string.h_detail_content_txt_genre) + buffer.toString());

	      ((TextView) activity.findViewById(R.id.h_detail_freesheet_format))
	          .setText(activity.getString(R.string.h_detail_content_txt_format) + activity.content.getFormat());
	      String fileSize = AppUtils.formatFileSize((long) activity.content.getFileSize());
	      ((TextView) activity.findViewById(R.id.h_detail_freesheet_filesize))
	          .setText(activity.getString(R.string.h_detail_content_txt_filesize) + fileSize);
	    } else {
	      activity.handler.sendEmptyMessage(9998);
	    }
	  }

	  /**
	   * Opens the store at the content's purchase URL; initDetailView enables the purchase button
	   * only when that URL is not blank.
	   */
	  static void openPurchasePage(DetailFreeSheetActivity activity) {
	    activity.openStore(activity.content.getPurchaseUrl());
	  }

	  // 同期中であればメニューの更新を繰り返す
	  static void refreshOptionMenu(DetailFreeSheetActivity activity) {
	    // Redraws the menu through the base class, then, while SyncAction reports a running sync,
	    // posts message 3000 again after 500 ms.
	    activity.superUpdateOptionMenu();
	    if (SyncAction.isRunning()) {
	      activity.handler.sendEmptyMessageDelayed(3000, 500L);
	    }
	  }

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // This kind value is sent as the "ACTIVITY" extra on every intent that handleMenuItemClick
	    // starts.
	    activityKind = 33554514;
	    
	    setContentView(R.layout.h_activity_detail_freesheet);
	    
	    toolbar = (Toolbar) findViewById(R.id.h_toolbar);
	    titleView = (TextView) findViewById(R.id.h_toolbar_title);
	    
	    toolbar.inflateMenu(R.menu.h_option_menu_library);
	    Menu menu = toolbar.getMenu();
	    MenuItem item = menu.findItem(R.id.h_option_menu_library_sync);
	    // The sync item is hidden when AppConstants.defaultOnOff is OFF, and the view item is
	    // always hidden on this screen.
	    if (AppConstants.defaultOnOff == OnOff.OFF)
	    	item.setVisible(false);
	    else
	    	item.setVisible(true);
	    item = menu.findItem(R.id.h_option_menu_library_view);
    	item.setVisible(false);
	    toolbar.setOnMenuItemClickListener(new DetailFreeSheetMenuItemClickListener(this));
	    toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
	    toolbar.setNavigationOnClickListener(new DetailFreeSheetClickListener(this));
	    
	    // リスナー設定
	    View btn = findViewById(R.id.h_detail_freesheet_read);
	    btn.setOnClickListener(new DetailFreeSheetButtonListener(this));
	    btn = findViewById(R.id.h_detail_freesheet_purchase);
	    btn.setOnClickListener(new DetailFreeSheetButtonListener(this));
	    
	    // Only stores detailId here, posting 9998 when it is blank; the content itself is loaded
	    // later in onResume.
	    readDetailExtra(getIntent());
	    
	    // 待ち受けメッセージ設定
	    setWaitCodes(new int[] {
	            64,
	            32,
	    });
	    
	    return;
	  }

	  /**
	   * Routes toolbar items: library, download list, free-sheet list and info build an intent
	   * that shares the common ending below, while cart and sync act directly and return early.
	   */
	  static boolean handleMenuItemClick(DetailFreeSheetActivity activity, MenuItem item) {
	    int itemId = item.getItemId();
	    Intent intent;
	    if (itemId == R.id.h_option_menu_library_library) {
	      intent = AppActions.createLibraryIntent(activity, activity.hontoApp.getDisplayMode());
	    } else if (itemId == R.id.h_option_menu_library_download) {
	      intent = new Intent(activity, DownloadListActivity.class);
	    } else {
	      if (itemId == R.id.h_option_menu_library_cart) {
	        activity.openStore(activity.getString(R.string.h_url_store_cart));
	        return true;
	      }
	      if (itemId == R.id.h_option_menu_library_freesheet) {
	        // The free-sheet list opens as the line or the thumbnail activity, according to the
	        // app's display mode, and always with CONDITION 5.
	        if (activity.hontoApp.getDisplayMode() == ThumbnailMode.LINE) {
	          intent = new Intent(activity, FreeSheetLineActivity.class);
	        } else {
	          intent = new Intent(activity, FreeSheetThumbnailActivity.class);
	        }
	        intent.putExtra("CONDITION", 5);
	      } else {
	        if (itemId == R.id.h_option_menu_library_sync) {
	          // Starts the sync with codes 64 and 32, the same codes onCreate registers with
	          // setWaitCodes, then posts 3000 at once so the menu is refreshed.
	          activity.loadDownloadedPaths();
	          activity.startSync(64, 32);
	          activity.handler.sendEmptyMessage(3000);
	          return true;
	        }
	        // Any id other than info, including the hidden view item, is consumed without opening
	        // anything.
	        if (itemId == R.id.h_option_menu_library_view || itemId != R.id.h_option_menu_library_info) {
	          return true;
	        }
	        intent = new Intent(activity, InfoActivity.class);
	      }
	    }
	    // The target receives this activity's kind, and REORDER_TO_FRONT brings an already running
	    // instance forward instead of creating a new one.
	    intent.putExtra("ACTIVITY", activity.activityKind);
	    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    activity.startActivity(intent);
	    return true;
	  }

	  @Override
	  public void updateOptionMenu() {
	    super.updateOptionMenu();
	    
	    return ;
	  }

	  @Override
	  public boolean dispatchKeyEvent(KeyEvent event) {
	    return super.dispatchKeyEvent(event);
	  }
	  
	  /**
	   * Called from onCreate and from onNewIntent; a blank "DETAIL" extra posts 9998 to the
	   * handler.
	   */
	  protected void readDetailExtra(Intent intent) {
		  this.detailId = intent.getStringExtra("DETAIL");
		  if (StringUtils.isBlank(this.detailId)) {
			  handler.sendEmptyMessage(9998);
		  }
	  }
	  
	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    return ;
	  }
	  
	  @Override
	  public void onDestroy() {
	    super.onDestroy();
	    
	    return ;
	  }
	  
	  @Override
	  protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    
	    readDetailExtra(intent);
	    
	    return;
	  }

	  @Override
	  public void onPause() {
	    super.onPause();
		// Removes pending 3000 messages, so no menu refresh is posted back while the activity is
		// paused.
		handler.removeMessages(3000);
	    return;
	  }
	  
	  @Override
	  public void onResume() {
	    super.onResume();

	    // ダウンロードセッションクリア（既存のセッションを処分する）
	    DownloadServiceClient.clearSessions();
	    
	    // Content is reloaded from detailId on every resume, after the download sessions are
	    // cleared and before the download cache is cleared.
	    this.content = ContentItem.loadSampleBookDetail(this, detailId);
	    DownloadServiceClient.clearCache();
	    
	    // 要求されたコンテンツが、BOOKSHELFに登録されていない場合は、そのまま終わる。
	    if (content == null)
	    	finish();
	    
	    // initilaize bookdetail info
	    handler.sendEmptyMessage(1000);
	    
	    // Posts 3000 again, because onPause removed any pending refresh messages.
	    handler.sendEmptyMessage(3000);
	    
	    return ;
	  }
	  
	  @Override
	  public void onStop() {
	    super.onStop();

	    return ;
	  }

	  /**
	   * Lets the static helpers reach BaseActivity.updateOptionMenu directly, bypassing this
	   * class's override.
	   */
	  private void superUpdateOptionMenu() {
	    super.updateOptionMenu();
	  }
	  
}
