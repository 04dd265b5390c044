package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;
import java.util.ArrayList;

import app.book.local.Highlight;
import app.book.local.Highlight2;
import jp.booksmart.bookers.R;
import jp.co.gartevex.ttt.configuration.ViewerConfiguration;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationDownloadAskUser;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationDownloadForce;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationNoneControl;
import jp.co.gartevex.ttt.core7.ns.DF;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.NewDotBook;
import jp.co.gartevex.ttt.core7.ns.UserFont;

public class LunaViewer extends Activity {
	static int VIEWER_RESULT_CODE = 65536;
	private GestureDetector m_clGestureDetector;
	ProgressDialog progressDialog;
	ProgressThread progressThread;
	BookView vc = null;
	boolean get_data = true;
	boolean showdialog = false;
	boolean ignoreuserinput = false;
	private long acceptEventTime = 0L;
	String uristr = null;
	private Uri inputUri = null;
	private String shopID = null;
	Context context = null;
	ViewFlipper vf;
	View currentView;
	private int[] viewOrder;
	private boolean availableShopID;
	private boolean requestInitiateDotBook;
	boolean setPosForDeviceDirection;
	private boolean needSDCard;
	private float screenBrightness;
	private boolean dotBookHasReInitiated;
	String contentTitle;
	String contentAuthor;
	String contentPublisher;
	int Viewer_UI;
	boolean noSync;
	public TTTSyncImplement sync;
	public boolean syncSts;
	TTTBookmarkContainer bookmarkContainer;
	TTTMarkContainer markerContainer;
	boolean reSelect;
	TTTMarker selectMarker;
	int selMarkerStat;
	Rect[] selectionArea;
	int currentSelectedMarkerIndex;
	private LinearLayout llSyncMessageHolder;
	boolean requestReDraw;
	private boolean forceChangeConfig;
	private final GestureDetector.SimpleOnGestureListener simpleOnGestureListener;

	public void loadBookmark() {
		ArrayList<Highlight> bookmarkLocal;
		Highlight bookmark;
		int offset = 0;

		bookmarkLocal = sync.allBookmarks();

		bookmarkContainer.initiate();

		for(int i=0; i<bookmarkLocal.size(); i++)
		{
			bookmark = bookmarkLocal.get(i);

			// Left-pads the stored text with zeros to 32 characters. The first 16 digits are the
			// modified value and the last 16 are the base pointer. For example, "12345" becomes 27
			// zeros plus "12345", giving modified 0 and page 12345. Each half must fit in an int,
			// or parseInt throws NumberFormatException.
			String s_offset = String.format("%32s", bookmark.getText()).replace(' ', '0');

			String bookid = bookmark.getBookId();
			int color = bookmark.getColor();

			// 先頭16桁と残り16桁に分割
			String s_modified = s_offset.substring(0, 16);
			// Runs to the end of the string, so text longer than 32 characters leaves more than 16
			// digits here.
			String s_page = s_offset.substring(16, s_offset.length());

			int modified = Integer.parseInt(s_modified);
			offset = DataStore.convertBasePointerToOffset(Integer.parseInt(s_page));

			bookmarkContainer.addBookmark(offset, modified, bookid, color, i, DataStore.checkContentTypeIsCompatibleWithLunaAndroid(bookmark.getPage()));
		} // for

		// カラーインデックスを決定。
		int nextColorIdx = 10;
		if (0 < bookmarkLocal.size()) {
			// Continues the icon colour sequence from the last loaded bookmark. With no bookmarks
			// it starts at 10.
			nextColorIdx = bookmarkContainer.getLastItem().getIconColorID();
		}
		TTTBookmark.initiateNextIconColor(nextColorIdx);
	} // loadBookmark

	public void loadMark() {
		ArrayList<Highlight2> markLocal;
		Highlight2 mark;
		int start_offset = 0;
		int end_offset = 0;

		markLocal = sync.allMarks();

		markerContainer.initiate(DataStore.comicmode);

		for(int i=0; i<markLocal.size(); i++)
		{
			mark = markLocal.get(i);

			String s_modified = String.format("%32s", mark.getModified()).replace(' ', '0');;
			String bookid = mark.getBookIdText();
			String summary = mark.getSummary();
			String note = mark.getNote();
			int color = mark.getColor();

			// Same 32-digit layout as bookmarks: 16 digits of modified value, then 16 digits of
			// base pointer.
			String s_modified_modified = s_modified.substring(0, 16);
			String s_modified_page = s_modified.substring(16, s_modified.length());

			int modified = Integer.parseInt(s_modified_modified);

			String s_start = String.format("%32s", mark.getModified()).replace(' ', '0');;
			String s_start_modified = s_start.substring(0, 16);
			String s_start_page = s_start.substring(16, s_start.length());

			start_offset = DataStore.convertBasePointerToOffset(Integer.parseInt(s_start_page));

			String s_end = String.format("%32s", mark.getFolderName()).replace(' ', '0');;
			String s_end_modified = s_end.substring(0, 16);
			String s_end_page = s_end.substring(16, s_end.length());

			end_offset = DataStore.convertBasePointerToOffset(Integer.parseInt(s_end_page));

			String title = mark.getTitle();

			markerContainer.addMark(start_offset, end_offset, modified, bookid, summary, color, note, title, i, DataStore.checkContentTypeIsCompatibleWithLunaAndroid(mark.getStart()));
		} // for

		// コメントカラーインデックスを決定。
		int nextColorIdx = 10;
		// Taken before sorting, so the colour follows the last mark in load order, not in sorted
		// order.
		if (0 < markLocal.size()) {
			nextColorIdx = markerContainer.getLastItem().getIconColorID();
		}
		final boolean isComic = DataStore.comicmode;
		TTTComment.initiateNextIconColor(nextColorIdx, isComic);

		// ソートする。
		TTTReadingAccsesoryComparator comparator = new TTTReadingAccsesoryComparator();
		markerContainer.sort(comparator);
	} // loadMark

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// SDカードが削除されてないか確認
		if (needSDCard && ( Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) != 0)) { 
			showSDRemovedErrorDialog();
			return;
		} // if

		if (requestCode == 1){
			float backupFontSize = DataStore.fontsize;
			int backupVertical = DataStore.verticalText;
			DataStore.getFontSize();
			DataStore.getBinding();

			// The book is re-analysed only when the font size or text direction actually changed.
			if (backupFontSize != DataStore.fontsize || backupVertical != DataStore.verticalText) {

				// 組方向を保存
				String[] tmp = uristr.split("/");
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append(tmp[tmp.length - 2]).append("_").append(tmp[tmp.length - 1]).append(".kumi_direction");
				DataStore.setKumiDirection(
						strBuilder.toString(),
						DataStore.isNextL2R() ? 1 : 0);

				// Clearing these makes showProgress start a fresh thread and dialog. User input
				// stays ignored until that finishes.
				progressThread = null;
				progressDialog = null;
				get_data = false;
				ignoreuserinput = true;
				acceptEventTime = 0;
				DataStore.requestPreAnalyze = true; // 再解析要求
				dotBookHasReInitiated = true;
				showProgress();

			}
		}
		else if (requestCode == 3) {
			View dummyLayout = findViewById(R.id.linearLayoutDammy);
			dummyLayout.setVisibility(View.GONE);

			clearFindSelection();
		}else if (requestCode==2){

		}
		else if (requestCode == 4) {
			switch (resultCode) {
				case 1:
					exitViewer2();
					break;
				case 2:
					// ブックマークのコール
					updateIndicatorNotPer();
					showCommentInput(DataStore.getCurrentOffset(), DataStore.getCurrentOffset(), "", "");
					break;
				case 7:{
					Intent intent = new Intent();
					intent.setClassName(context, "jp.co.gartevex.ttt.luna.TTTFontSetting");
					startActivityForResult(intent, 7);
					break;
				}
				case 5:{
					Intent intent = new Intent();
					intent.setClassName(context, "jp.co.gartevex.ttt.luna.TTTDisplaySetting");
					startActivityForResult(intent, 5);
					break;
				}
				case 6:{
					Intent intent = new Intent();
					intent.setClassName(context, "jp.co.gartevex.ttt.luna.TTTDisplayEffectSetting");
					startActivityForResult(intent, 6);
					break;
				}
				case 9:{
					openOptionsMenu();
					break;
				}

				default:
					actionMainMenu(resultCode);
					break;
			}
		}
		else if (requestCode == 9) {// ナビゲーション
			// 戻し履歴用データの準備
			long backLong = (DataStore.getCurrentOffset() & 0x00000000FFFFFFFFL) << 32;
			int part = 0;
			if (DataStore.comicmode) {
				part = (int) DataStore.dotbook.currentPartIndex;
			}
			backLong = (0xFFFFFFFF00000000L & backLong) | (0x00000000FFFFFFFFL & part);

			int loc = 0;
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				loc = bundle.getInt(getString(R.string.vj_tab_item_tag_id_offset));
				if (DataStore.comicmode) {
					loc = (int) bundle.getInt(getString(R.string.vj_tab_item_tag_id_part));
					if (DataStore.viewmode == 2) {
						// In view mode 2 the part index is halved, rounding up: 5 becomes 3 and 4
						// becomes 2.
						int divParts = (int) (loc / 2);
						int remainingParts = loc % 2;
						loc = (int) (divParts + remainingParts);
					}
					// In comic mode the returned offset is ignored. The jump target is the start
					// offset of the selected part.
					loc = (int) DataStore.dotbook.getPartStartOffset(loc);
				}
				setPagesByAbsOffset(loc);
			}
			else if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				loc = bundle.getInt(getString(R.string.vj_tab_item_tag_id_offset));
				if (DataStore.comicmode) {
					loc = (int) bundle.getInt(getString(R.string.vj_tab_item_tag_id_part));
					if (DataStore.viewmode == 2) {
						int divParts = (int) (loc / 2);
						int remainingParts = loc % 2;
						loc = (int) (divParts + remainingParts);
					}
					loc = (int) DataStore.dotbook.getPartStartOffset(loc);
				}
				setPagesByAbsOffset(loc);
			}
			else if (resultCode == 3) {
				Bundle bundle = data.getExtras();
				loc = (int) bundle.getInt(getString(R.string.vj_tab_item_tag_id_offset));
				if (DataStore.comicmode) {
					loc = (int) bundle.getInt(getString(R.string.vj_tab_item_tag_id_part));
					if (DataStore.viewmode == 2) {
						int divParts = (int) (loc / 2);
						int remainingParts = loc % 2;
						loc = (int) (divParts + remainingParts);
					}
					loc = (int) DataStore.dotbook.getPartStartOffset(loc);
				}
				setPagesByAbsOffset(loc);
			}
			else {
				// Result code 4 skips the overlay redraw.
				if ( resultCode != 4 && requestReDraw ) {
					setupOverlayLayer( (BookView) currentView, true );
				}
			}

			// 戻し履歴にセット
			long currentLong = (DataStore.getCurrentOffset() & 0x00000000FFFFFFFFL) << 32;
			part = 0;
			if (DataStore.comicmode)
				part = (int) DataStore.dotbook.currentPartIndex;
			currentLong = (0xFFFFFFFF00000000L & currentLong) | (0x00000000FFFFFFFFL & part);
			// History is recorded only when the position actually changed.
			if (currentLong != backLong)
				DataStore.setBackPages(backLong, currentLong);
		}
		else if (requestCode == 10) {

			String commentStr = "";
			int start_offset, end_offset;
			String marker;

			// Result code 1 saves nothing and only drops the current marker selection.
			if (resultCode != 1) {
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				commentStr = data.getStringExtra(getString(R.string.vj_intent_dataname_comment_string));
				start_offset = bundle.getInt(getString(R.string.vj_intent_dataname_marker_start_offset)); 
				end_offset = bundle.getInt(getString(R.string.vj_intent_dataname_marker_end_offset));
				marker = bundle.getString(getString(R.string.vj_intent_dataname_marker_string));
				// A negative index means a new marker. Otherwise the selected marker is edited in
				// place.
				if(currentSelectedMarkerIndex  < 0 ) {
					addMarker(start_offset, end_offset,  marker, commentStr);
				} else {
					TTTMarker ttts = markerContainer.get(currentSelectedMarkerIndex);
					ttts.setCommentString(commentStr);
					ttts.setMarkerOffset(start_offset, end_offset);
					ttts.setMarkerString(marker);
					this.updateMaker(ttts);
					// loadMark rebuilds and re-sorts the container, so the old index is no longer
					// valid and is reset.
					loadMark();
					currentSelectedMarkerIndex = -1;
				}
			} else {
				currentSelectedMarkerIndex = -1;
			}

			// Selection state is cleared on every path that reaches here, whether the marker was
			// saved or not.
			selectionArea = null;
			((BookView) currentView).removeSelectionAreaFromOverlayLaer();
			reSelect = false;
			selectMarker = null;
			selMarkerStat = 0;
			setupOverlayLayer((BookView) currentView, true);
		} else if (requestCode == 11) {
			if (resultCode == 1) {
				handleCommentUpdate();
				setupOverlayLayer((BookView) currentView, true);
			}
		}
	}

	// 閉じるボタンを押した
	public void onClose(View v) {
		exitViewer2();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 通常モードの場合は、superに任せる
		if (!DataStore.comicmode) {
			super.onConfigurationChanged(newConfig);
			return;
		}

		// 画面の向きが回転可能な場合のみ以下の処理が実行される。
		if (Orientation.getOrientationSettingForComic(this) == -1) {

			// While a background thread runs or a dialog is shown, no re-layout is started for the
			// rotation.
			if( DataStore.isThreadStart() == true ){
				super.onConfigurationChanged(newConfig);
				return;
			}

			if (showdialog == true) {
				super.onConfigurationChanged(newConfig);
				return;
			}

			this.forceChangeConfig = false;

			ignoreuserinput = true;
			acceptEventTime = 0;

			// ★コミックモード用変数調整
			setPosForDeviceDirection = true;
			// Book data is loaded again only if the dot book has not been initiated yet.
			boolean getdata = (DataStore.isInitiatedDotBook()) ? false : true;

			DataStore.requestPreAnalyze = true; // 再解析要求
			initViewer(getdata);
		}

		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initiateProperties();

		// オリエンテーション（画面の回転方向）の設定に値がない場合は、デバイスに応じたデフォルトの設定を代入します。
		if (Orientation.getOrientationSetting(this, -2) == -2) {
			Orientation.setOrientationSetting(this, Orientation.getDefaultOrientationSetting(this));
			Orientation.deleteOldVersionKey(this);
			Orientation.deleteOldPreferencesKey(this);
		}

		// オリエンテーション（画面の回転方向）の設定に値がない場合は、デバイスに応じたデフォルトの設定を代入します。（コミックモード）
		if (Orientation.getOrientationSettingForComic(this, -2) == -2) {
			Orientation.setOrientationSettingForComic(this, Orientation.getDefaultOrientationSettingForComic(this));
			Orientation.deleteOldVersionKey(this);
			Orientation.deleteOldPreferencesKeyForComic(this);
		}

		// 文字サイズ拡大縮小率（ベース）
		if ( ( this.getFontSizeSetting ( 15.1f ) ) == 15.1f ) {
			this.setFontSizeSetting ( this.getDefaultFontSizeSetting() );
			this.deleteOldPreferencesKey ("vj_luna2_font_scale_setting");
		}

		// 画面の輝度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		screenBrightness = lp.screenBrightness;

		if (this.getScreenBrightnessSetting(1.1f) == 1.1f) {
			this.setScreenBrightnessSetting(getDefaultScreenBrightnessSetting());
			this.deleteOldPreferencesKey("vj_Brightness");
		}

		// Replaces the window's current brightness with the stored setting, which was set just
		// above if it was missing.
		screenBrightness = this.getScreenBrightnessSetting();
		lp.screenBrightness = screenBrightness;

		// 輝度を設定
		getWindow().setAttributes(lp);

		Intent intent = getIntent();
		if ( null != intent ) {

			String path = getIntent().getData().getPath();
			if (sync.initiateSync(this, path) && sync.isSyncable()) {
				syncSts = true;
			} else {
				syncSts = false;
			}

			Bundle extras = intent.getExtras();
			if (extras != null) {
				if (ViewerConfiguration.FONT_CONFIG.getClass() == FontConfigurationNoneControl.class) {
					UserFont.setShueiFromBookShelf(extras.getString(getString(R.string.vj_intent_dataname_syueimain)),
							extras.getString(getString(R.string.vj_intent_dataname_syueikigo)),
							extras.getString(getString(R.string.vj_intent_dataname_syueigaiji)));
				}

				shopID = extras.getString(getString(R.string.vj_intent_dataname_shopid));

				contentTitle = extras.getString(getString(R.string.vj_intent_dataname_content_title));
				if (contentTitle == null) {
					contentTitle = "";
				}
				contentAuthor = extras.getString(getString(R.string.vj_intent_dataname_content_author));
				if (contentAuthor == null) {
					contentAuthor = "";
				}
				contentPublisher = extras.getString(getString(R.string.vj_intent_dataname_content_publisher));
				if (contentPublisher == null) {
					contentPublisher = "";
				}

				// ビューアUIの指定
				String viewerUi = extras.getString(getString(R.string.vj_intent_dataname_viewer_ui));
				// Viewer_UI 1 forces text mode, 2 forces comic mode, and 0 leaves the choice to
				// automatic configuration with orientation fixed at 1.
				if (viewerUi != null && viewerUi.equals("TEXT_UI")) {
					Viewer_UI = 1;
					DataStore.autoComicmodeConfigration = false;
					DataStore.comicmode = false;
				} else if (viewerUi != null && viewerUi.equals("COMIC_UI")) {
					Viewer_UI = 2;
					DataStore.autoComicmodeConfigration = false;
					DataStore.comicmode = true;
				} else {
					Viewer_UI = 0;
					DataStore.autoComicmodeConfigration = true;
					DataStore.comicmode = false;
				}

				if (Viewer_UI == 1) {
					setRequestedOrientation(Orientation.getOrientationSetting(this));
				} else if (Viewer_UI == 2) {
					setRequestedOrientation(Orientation.getOrientationSettingForComic(this));
				} else {
					Orientation.setRorateDirection(1);
					setRequestedOrientation(1);
				}

				DataStore.spread = extras.getBoolean(getString(R.string.vj_intent_dataname_spread), false);

				noSync = extras.getBoolean(getString(R.string.vj_intent_dataname_nosync), false);
				if (noSync) {
					syncSts = false;
				}

				String masterKey = extras.getString(getString(R.string.vj_intent_dataname_cpmasterkey));
				// Both DF and NewDotBook.mFile always receive a key value, null when none is
				// supplied.
				if (masterKey != null) {
					DF.setMasterKeyValue(masterKey.getBytes());
					NewDotBook.mFile.setMasterKeyValue(masterKey.getBytes());
				} else {
					DF.setMasterKeyValue(null);
					NewDotBook.mFile.setMasterKeyValue(null);
				}
			} else {
				DF.setMasterKeyValue(null);
				NewDotBook.mFile.setMasterKeyValue(null);
			}
		}

		setDatasFromContentDirectory ();

		// Without an input URI the code becomes 65539, which skips all setup below. The field is
		// static, so this value remains for later instances in the same process.
		if ( null == inputUri ) {
			requestInitiateDotBook = false;
			VIEWER_RESULT_CODE = 65539;
		}


		if (VIEWER_RESULT_CODE == 65536) {
			// An SD card is required when the book lives under external storage or the font
			// configuration downloads fonts.
			if (inputUri.toString().indexOf(Environment.getExternalStorageDirectory().toString()) != -1 || ViewerConfiguration.FONT_CONFIG.getClass() == FontConfigurationDownloadAskUser.class || ViewerConfiguration.FONT_CONFIG.getClass() == FontConfigurationDownloadForce.class) {
				needSDCard = true;
			}
			if (needSDCard && ( Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) != 0)) { 
				showSDRemovedErrorDialog();
			}
			else {
				//ショップID利用制限
				if (DataStore.isDotBookContent && shopID != null) {
					// The shop restriction applies only to dot-book content with a shop ID.
					// Everything else is allowed.
					availableShopID = DF.checkShopID(inputUri.getPath(), shopID);
				}
				else {
					availableShopID = true;
				}

				if (availableShopID) {

					// Drm系の初期化
					DrmUt.initDrm(this);

					// タイトルバーを消す。
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					// requestWindowFeature must be called before setContentView. Android rejects
					// it afterwards.
					requestWindowFeature(Window.FEATURE_NO_TITLE);

					context = this;
					DataStore.currentActivity = this;

					DataStore.setViewSize(0, 0, !(DataStore.isTabletDevice(7.0)
							|| DataStore.forceMihirakiOnLandscape));

					setContentView(R.layout.vj_main);

					// SYNC用表示領域
					llSyncMessageHolder = (LinearLayout) findViewById(R.id.vj_ll_main_view_sync_message_holder);

					ViewGroup rootLayout1 = (ViewGroup) findViewById(R.id.vj_layout_main_root);

					vf = (ViewFlipper) findViewById(R.id.vj_vf_main_view);

					// Three BookViews with ids 0, 1 and 2 are added to the flipper, and viewOrder
					// starts as the identity order.
					viewOrder=new int[3];

					for(int i=0;i< 3;i++) {
						vc = new BookView(this);

						vc.setId(i);

						vf.addView(vc);
						viewOrder[i]=i;
					}

					// ジェスチャインスタンス生成
					m_clGestureDetector = new GestureDetector(this,
							simpleOnGestureListener);

					progressDialog = null;
					progressThread = null;
				}
				else {
					// dialog to notify that the book is not allowed
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.vj_dialog_title_denybook)
					.setMessage(R.string.vj_dialog_message_denybook)
					.setPositiveButton(R.string.vj_dialog_button_denybook,
							new ExitDialogClickListener(this))
							.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.setOnKeyListener(new SearchKeyDismissListener(this));
					alert.show();
				}
			}

			//QuickActionの準備を行う
			prepareQuickAction();

		}
	}

}
