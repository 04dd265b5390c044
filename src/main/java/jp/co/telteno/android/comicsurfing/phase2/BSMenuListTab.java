/*
 * Hosts a three-tab list screen for a book: the index (table of contents from the MenuModel passed
 * as MENU_DATA), bookmarks and comments, with the last two read from BSSyncManager. onCreate
 * builds the tabs in the order given by TAB_ID and TAB_POSITION, each with an inflated
 * icon-and-text indicator. setCurrentTab then opens the index tab or, when there is no index or
 * movement is disabled, disables that tab and opens bookmarks. tabFoucusSet highlights one tab and
 * rebuilds its list, and the bookmark and comment list setters share one empty-message view found
 * under m_root. Back finishes the screen, returning UPDATE_ICON if an OK result came back, and the
 * info menu item returns the menu data with START_INFO.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import app.reader.ids.BackgroundResources;
import app.reader.ids.ColorRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.comicsurfing.BSReader;
import jp.co.telteno.android.comicsurfing.menu.MenuDef;
import jp.co.telteno.android.comicsurfing.menu.MenuTop;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

public class BSMenuListTab extends Activity implements MenuDef
	{
	// tabのID
	private final static String[] TAB_ID = { "index", "bookmark", "comment" };
	// tabの位置
	private final static int[] TAB_POSITION = { 0, 1, 2 };
	
	// メニューデータ
	private MenuModel m_menuModel;
	// TabHost
	private TabHost m_host = null;
	// index tab
	private TabHost.TabSpec m_indexTab = null;
	// bookmark tab
	private TabHost.TabSpec m_bookMarkTab = null;
	// comment tab
	private TabHost.TabSpec m_commentTab = null;

	// index タブビュー
	private View m_indexTabView = null;
	// bookmark タブビュー
	private View m_bookmarkTabView = null;
	// comment タブビュー
	private View m_commentTabView = null;

	/**
	 * These are the icon and label views inside each tab's indicator layout, which tabFoucusSet
	 * recolours.
	 */
	private ImageView m_indexImage = null;
	private TextView m_indexText = null;
	private ImageView m_bookMarkImage = null;
	private TextView m_bookMarkText = null;
	private ImageView m_commentImage = null;
	private TextView m_commentText = null;

	// 目次データ
	private List m_index = null;
	// コメントデータ
	private List markList = null;
	
	// ブックマークデータ
	List bookMarkList = null;

	// コメント用アダプタ
	private CommentListAdapter m_commentAdapter = null;
	
	/**
	 * The bookmark adapter is rebuilt each time the bookmark list is set, unless the list is
	 * empty.
	 */
	private BookmarkListAdapter m_bookMarkAdapter = null;
	
	//目次用アダプタ
	private SimpleAdapter m_adapter  = null;
	
	
	// 目次リストビュー
	private ListView m_indexListView = null;
	// ブックマークリストビュー
	private ListView m_bookMarkListView = null;
	// コメントリストビュー
	private ListView m_commentListView = null;
	
	// 空メッセージの検索に使うルートビュー
	private ViewGroup m_root = null;
	// データが存在しない場合に表示されるメッセージ
	private TextView emptymsg = null;
	
	private MenuInflater m_memuInflater = null;
	
	// コメントを削除したか否か
	private boolean m_fDeleteComment = false;
	
	//書籍の目次だけを取得する
	private List getIndex() {
		// This also caches the MenuModel, which onMenuItemSelected later hands back to the caller;
		// a missing MENU_DATA extra ends in a NullPointerException.
		m_menuModel = (MenuModel) getIntent().getExtras().get("MENU_DATA");
		return m_menuModel.getIndex();
		}
	
	// メッセージを不可視にセット
	private void invisibleEmptyMessage()
		{
		// 非表示設定
		if (emptymsg != null) 
			{
			// emptymsg stays null until a bookmark or comment list has come up empty, so nothing
			// is hidden before the message view is first looked up.
			emptymsg.setVisibility(View.GONE);
			}
		}

	//ブックマークリストを設定する
	private void setBookMarkList()
		{
		//ブックマークの取得
		bookMarkList = BSSyncManager.getInstance().getBookmarks();
		// With no bookmarks, the shared empty view shows the bookmark text and the adapter and
		// item listener are left as they were.
		if(bookMarkList.size() == 0 )
			{
			// The view is looked up under m_root each time because the same list_empty view serves
			// both bookmarks and comments.
			emptymsg = (TextView) m_root.findViewById(ResourceIds.list_empty);
			emptymsg.setText(StringRes.v_c_bsr_bookmark_empty);
			emptymsg.setVisibility(View.VISIBLE);
	
			visibleEmptyMessage();
			return;
			}
		
		// データ表示
		invisibleEmptyMessage();
		
		//リストアダプタの作成
		m_bookMarkAdapter =  
			new BookmarkListAdapter(
				this, 
				getApplicationContext(), 
				LayoutRes.v_c_bsr_option_menu_book_mark_row,
				bookMarkList);
		//ブックマークリストビューを取得
		m_bookMarkListView = (ListView) findViewById(ResourceIds.bookmark_list);
		
		//リストビューにコールバック登録
		m_bookMarkListView.setOnItemClickListener(new BookmarkItemClickListener(this));
		
		//リストビューにアダプタセット
		m_bookMarkListView.setAdapter(m_bookMarkAdapter);
		}
	
	
	//コメントリストを設定する
	private void setCommentList()
		{
		//マークの取得
		markList = BSSyncManager.getInstance().getMarks();
		// Empty comments are handled the same way as bookmarks, using the comment text.
		if(markList.size() == 0 )
			{
			// データが存在しない場合、空メッセージの取得
			emptymsg = (TextView) m_root.findViewById(ResourceIds.list_empty);
			emptymsg.setText(StringRes.v_c_bsr_comment_empty);
			visibleEmptyMessage();
			return;
			}
		
		//データ表示
		invisibleEmptyMessage();
		
		//リストアダプタの作成
		m_commentAdapter =  
			new CommentListAdapter(this, 
				getApplicationContext(), 
				LayoutRes.v_c_bsr_option_menu_comment_row, 
				markList);
		//コメントリストビューを取得
		m_commentListView = (ListView) findViewById(ResourceIds.comment_list);
		
		//リストビューにコールバック登録
		m_commentListView.setOnItemClickListener(new CommentListItemClickListener(this));
		
		//リストビューにアダプタセット
		m_commentListView.setAdapter(m_commentAdapter);
		}
	
	//カレントタブを設定する
	private void setCurrentTab()
		{
		//目次が無いか、移動が禁止されている場合
		if( null == m_index || 0 == m_index.size() || BSSyncManager.getInstance().isDisableMove() )
			{
			// TAB_POSITION[0] is the index tab; disabling and unfocusing its indicator keeps it
			// from taking touch or focus.
			m_host.getTabWidget().getChildAt(TAB_POSITION[0]).setEnabled(false);
			m_host.getTabWidget().getChildAt(TAB_POSITION[0]).setFocusable(false);
			// ブックマークを開く
			setBookMarkList();
			// The bookmark list is filled before the switch, and tabFoucusSet below rebuilds it
			// again while restyling.
			m_host.setCurrentTab(TAB_POSITION[1]);
			// フォーカスの切り替え
			tabFoucusSet(TAB_ID[1]);
			return;
			}
		
		// Child 1 is the bookmark tab's indicator, enabled on this path where an index exists.
		m_host.getTabWidget().getChildAt(1).setEnabled(true);
		
		// 目次を開く		
		setIndexList();
		
		// 目次タブをカレントにする
		m_host.setCurrentTab(TAB_POSITION[0]);
		
		// フォーカスの切り替え
		tabFoucusSet(TAB_ID[0]);
		}
	
	//目次の設定
	private void setIndexList()
		{
		// データ表示
		invisibleEmptyMessage();
		// 目次の取得
		if( m_index == null )m_index = getIndex();
		
		//目次が取得できているか
		if( null != m_index && 0 != m_index.size() )
			{
			//目次リストのアダプタ作成
			m_adapter = 
				new SimpleAdapter(
					this,
					m_index,
					LayoutRes.v_c_bsr_index_list,
					new String[] { "title", "summary" },
					new int[] { ResourceIds.index_title, ResourceIds.index_number });
			//目次リストビューを取得
			m_indexListView = (ListView) findViewById(ResourceIds.index_list);
			// The selection highlight is a flat fill of the selected-list colour.
			Drawable draw = new PaintDrawable(this.getResources().getColor(ColorRes.v_c_bsr_color_selected_list));
			m_indexListView.setSelector(draw);
			
			//アダプタ設定
			m_indexListView.setOnItemClickListener(new MenuTabItemClickListener(this));
			// The adapter binds each index entry's "title" and "summary" map keys to the title and
			// number text views.
			m_indexListView.setAdapter(m_adapter);
			}
		}
	
	// フォーカスの設定
	/*package*/ final void tabFoucusSet(String key)
		{
		// Keys are compared with ==, so only the TAB_ID string instances themselves select a
		// branch; any other string skips the restyling and list rebuild and only reapplies the
		// indicators.
		if( key == TAB_ID[0] )
			{
			// 目次タブ
			m_indexImage.setImageResource(BackgroundResources.v_tab_icon_index_selected);
			// The chosen tab gets its selected icon and white text, and the other two get normal
			// icons and the unselected colour.
			m_indexText.setTextColor(this.getResources().getColor(ColorRes.v_c_bsr_color_white));
			m_bookMarkImage.setImageResource(BackgroundResources.v_tab_icon_bookmark);
			m_bookMarkText.setTextColor(this.getResources().getColor(ColorRes.v_c_bsr_color_no_selected));
			m_commentImage.setImageResource(BackgroundResources.v_tab_icon_commnet);
			m_commentText.setTextColor(this.getResources().getColor(ColorRes.v_c_bsr_color_no_selected));
			//リストを再描画
			setIndexList();
			}
		else if( key == TAB_ID[1] )
			{
			// ブックマークタブ
			m_indexImage.setImageResource(BackgroundResources.v_tab_icon_index);
			m_indexText.setTextColor(this.getResources().getColor(ColorRes.v_c_bsr_color_no_selected));
			m_bookMarkImage.setImageResource(BackgroundResources.v_tab_icon_bookmark_selected);
			m_bookMarkText.setTextColor(this.getResources().getColor(ColorRes.v_c_bsr_color_white));
			m_commentImage.setImageResource(BackgroundResources.v_tab_icon_commnet);
			m_commentText.setTextColor(this.getResources().getColor(ColorRes.v_c_bsr_color_no_selected));
			//リストを再描画
			setBookMarkList();
			}
		else if( key == TAB_ID[2] )
			{
			// コメントタブ
			m_indexImage.setImageResource(BackgroundResources.v_tab_icon_index);
			m_indexText.setTextColor(this.getResources().getColor(ColorRes.v_c_bsr_color_no_selected));
			m_bookMarkImage.setImageResource(BackgroundResources.v_tab_icon_bookmark);
			m_bookMarkText.setTextColor(this.getResources().getColor(ColorRes.v_c_bsr_color_no_selected));
			m_commentImage.setImageResource(BackgroundResources.v_tab_icon_commnet_selected);
			m_commentText.setTextColor(this.getResources().getColor(ColorRes.v_c_bsr_color_white));
			//リストを再描画
			setCommentList();
			}
		
		// All three specs are given their indicator views again after the icon and colour changes.
		m_indexTab.setIndicator(m_indexTabView);
		m_bookMarkTab.setIndicator(m_bookmarkTabView);
		m_commentTab.setIndicator(m_commentTabView);
		}
	
	// メッセージを可視にセット
	private void visibleEmptyMessage()
		{
		// 表示設定
		emptymsg.setVisibility(View.VISIBLE);
		}
	
	// 戻るボタン押下時コールバック
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
		{
		// Back is consumed on both key down and key up, so the default back handling never runs;
		// finish is called on the down event only.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
			{
			if (event.getAction() == KeyEvent.ACTION_DOWN) 
				{
				// コメントを削除している場合は結果を返す
				if( m_fDeleteComment )setResult(UPDATE_ICON);
				// UPDATE_ICON is set only after onActivityResult has seen an OK result; otherwise
				// the caller gets the default canceled result.
				BSMenuListTab.this.finish();
				}
			return true;
			}
		return super.dispatchKeyEvent(event);
		}
	// Intent の戻り結果を受けるイベント
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		// An OK result from a screen opened here is recorded so that back reports UPDATE_ICON, and
		// the comment adapter is emptied before the comment list is rebuilt from BSSyncManager.
		if( resultCode == Activity.RESULT_OK )
			{
			// コメントを削除したことを記録
			m_fDeleteComment  = true;
			// コメントアダプタをクリア
			m_commentAdapter.clear();
			// コメントレイアウトを設定	
			setCommentList();
			}
		}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
		{
		super.onConfigurationChanged(newConfig);
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		
		//アプリ再起動時の処理チェック
		if(BSReader.finishIfReboot(this)){return;}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// m_root, taken next, is the content frame searched for the shared list_empty message
		// view.
		setContentView(LayoutRes.v_c_bsr_option_menu_list);
		
		//リスト表示用
		m_root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		// タブホスト
		m_host = (TabHost) findViewById(ResourceIds.tabhost);
		
		//タブの設定
		m_host.setup();
		
		// 目次の取得
		m_index = getIndex();
		
		// 目次タブ
		m_indexTab = m_host.newTabSpec(TAB_ID[0]);
		// タブの内容設定
		m_indexTabView = View.inflate(getApplication(),LayoutRes.v_c_bsr_option_menu_tab_host_index,
			null);
		// Each tab follows the same steps: a new spec with its TAB_ID, an inflated indicator view,
		// the id of its list view as content, then addTab.
		m_indexTab.setIndicator(m_indexTabView);
		
		// Tabに含まれる子ViewのIDを指定する
		m_indexTab.setContent(ResourceIds.index_list);
		
		// タブをセットの追加
		m_host.addTab(m_indexTab);
		// The icon and text are found inside the separately inflated indicator view, not in the
		// activity layout, and are kept for tabFoucusSet.
		m_indexImage = (ImageView) m_indexTabView.findViewById(ResourceIds.index_tab_image);
		m_indexText = (TextView) m_indexTabView.findViewById(ResourceIds.index_tab_text);
		
		//ブックマークタブ
		m_bookMarkTab = m_host.newTabSpec(TAB_ID[1]);
		//タブの内容設定
		m_bookmarkTabView = View.inflate(getApplication(),LayoutRes.v_c_bsr_option_menu_tab_host_bookmark,
			null);
		m_bookMarkTab.setIndicator(m_bookmarkTabView);
		
		//Tabに含まれる子ViewのIDを指定する
		m_bookMarkTab.setContent(ResourceIds.bookmark_list);
		// Tabをセットの追加
		m_host.addTab(m_bookMarkTab);
		m_bookMarkImage = (ImageView) m_bookmarkTabView.findViewById(ResourceIds.bookmark_tab_image);
		m_bookMarkText = (TextView) m_bookmarkTabView.findViewById(ResourceIds.bookmark_tab_text);
		

		//コメントタブ
		m_commentTab = m_host.newTabSpec(TAB_ID[2]);
		//タブの内容設定
		m_commentTabView = View.inflate(getApplication(),LayoutRes.v_c_bsr_option_menu_tab_host_comment,
			null);
		m_commentTab.setIndicator(m_commentTabView);
		
		//Tabに含まれる子ViewのIDを指定する
		m_commentTab.setContent(ResourceIds.comment_list);		
		// Tabをセットの追加
		m_host.addTab(m_commentTab);
		m_commentImage = (ImageView) m_commentTabView.findViewById(ResourceIds.comment_tab_image);
		m_commentText = (TextView) m_commentTabView.findViewById(ResourceIds.comment_tab_text);
		
		//タブ選択の動作を設定
		m_host.setOnTabChangedListener(new MenuTabChangeListener(this));
		
		//カレントタブの処理
		setCurrentTab();
		}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
		{
		// 情報へ切り替えるメニュー
		m_memuInflater = getMenuInflater();
		// This returns whatever MenuTop.setSwitchMenu returns, and under the Android contract a
		// false return keeps the menu from showing.
		return MenuTop.setSwitchMenu(m_memuInflater, menu, MenuIds.v_c_bsr_option_menu_list_disable, MenuIds.v_c_bsr_option_menu_info);
		}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
		{
		super.onMenuItemSelected(featureId, item);
		
		switch(item.getItemId()) 
			{
			// The cached MenuModel is handed back with the START_INFO result, then the screen
			// finishes.
			case MenuIds.v_c_bsr_option_menu_info:
				//メニューデータを返して終了
				Intent intent = new Intent();
	    		intent.putExtra("MENU_DATA", m_menuModel);
	    		setResult(START_INFO, intent);
	    		finish();
				break;
			default:
				break;
			}
		
		// Every item, handled or not, reports true.
		return true;
		}
	}
