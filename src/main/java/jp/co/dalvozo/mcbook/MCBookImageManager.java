/*
 * Renders the pages of a book file into bitmaps after an asynchronous start-up. initialize()
 * stores the view size, density, font folder, content path, id and settings, and hands the file to
 * a BookOpener. The package-private open() uses those stored values to build the engine, reading
 * session, font manager and background drawer, and to count the pages. Every outcome reaches the
 * OnInitializedListener through notifyResult, which posts to a Handler, so results arrive later on
 * the thread that built this object, even failures found at once. getPageBitmap and getPageCount
 * give nothing useful until open() succeeds, and release() frees the engine.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

import jp.co.dalvozo.mcbook.bookdata.BookData;
import jp.co.dalvozo.mcbook.sheet.BackgroundDrawer;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mcbook.source.BookProvider;
import jp.co.dalvozo.mcbook.source.ResourceFactory;
import jp.co.dalvozo.mcbook.source.ResourceSource;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawCallback;
import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawParams;
import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mecl.ViewerInfo;

/**
 * Publicly contents image viewer handling manager class.
 * <p>
 * Initializes a content file asynchronously and returns
 * images of the pages of the content.
 */
public class MCBookImageManager {
	private Context								context						= null;

	private int									width						= 0;
	private int									height						= 0;
	private int									density						= 0;
	private String								fontDir						= null;
	private Uri									contentUri					= null;
	private String								contentId					= null;
	private String								contentVersion				= null;
	private MCBookViewerSetting					viewerSetting				= null;
	/**
	 * When this is null, notifyResult does nothing, so every status is dropped.
	 */
	OnInitializedListener						initListener				= null;

	ResourceSource								contentSource				= null;

	private String								cachePath					= null;
	private BookOpener							downloader					= null;
	ViewerSettingsManager						bookSession					= null;
	private FontManager							fontManager					= null;
	private BackgroundDrawer					sheetRenderer				= null;
	/**
	 * This stays -1 until open() reads a non-negative sheet count. getPageBitmap compares indexes
	 * against it, so before that every index is rejected.
	 */
	private int									pageCount					= -1;

	/**
	 * One instance is shared by all page draws, and getPageBitmap sets it again on each call
	 * before drawing.
	 */
	private SheetDrawParams		drawParams					= new SheetDrawParams();
	/**
	 * The Handler is created while this object is constructed, so it posts to the Looper of the
	 * constructing thread.
	 */
	private Handler								handler						= new Handler();
	private final SheetDrawCallback	drawCallback			= new SheetDrawCallbackImpl( this );



	/**
	 * Construct a new {@link MCBookImageManager} instance.
	 *
	 * @param context
	 *            the context
	 */
	public MCBookImageManager( Context context ) {
		this.context = context;
	}



	final void open() {
		// The source is built first so its mimetype flag can be checked once the engine opens. A
		// null contentUri passes null to the factory.
		this.contentSource = ResourceFactory.createSource( this.contentUri != null ? this.contentUri.toString() : null, (BookProvider)null );

		MeClEngine.setResources( this.context.getResources() );
		// This frees any engine left by an earlier open() before a new session replaces
		// bookSession.
		release();

		// Viewer setting instantiated
		this.bookSession = new ViewerSettingsManager( this.context );

		// MeClEngineのインスタンス生成
		MeClEngine engine = new MeClEngine();
		int result = engine.open( this.cachePath, this.width, this.height, this.density, this.fontDir );
		// Engine codes map to listener statuses: 0 continues, 2 becomes -4, 3 becomes -2, and any
		// other code becomes -3.
		switch ( result ) {
			// 成功
			case 0:
				if ( !this.contentSource.isMimetypeFound() ) {
					// mimetype が無い場合、ユーザIDが取得できなければ開けない
					if ( engine.getUserId() < 0 ) {
						engine.release();
						notifyResult( -3 );
						return;
					}
				}

				engine.setViewerType( 1 );

				this.fontManager = new FontManager( this.context, engine );

				// The engine is registered both with the ViewerState singleton and with this
				// session. release() reaches it only through the session.
				ViewerState.getInstance().setViewerInfo( engine );
				this.bookSession.setViewerInfo( engine );

				ViewerInfo viewer = engine.getViewerInfo();

				ViewerUtils.saveContentInfo( this.context, viewer, this.contentId, this.contentVersion );
				this.bookSession.openBook( this.context, this.cachePath, this.contentId, this.viewerSetting );
				// タブレット以外では見開きを無効にする
				if ( !ViewerUtils.isTabletScreen( this.width, this.height, this.density ) ) {
					this.bookSession.getViewerInfo().setDisableMihiraki( 1 );
				}

				if ( this.fontManager.hasBuiltInFonts() ) {
					// 内蔵フォントの登録
					this.fontManager.registerBuiltInFonts( engine );

					// フォント情報の再取得
					viewer.updateFontInfo();
				}

				ViewerUtils.resolveFontNumbers( viewer, this.bookSession.getSheet() );

				String content_dir = viewer.getContentDir( 0 );
				// BookData is built from the cache path plus content directory 0, the same
				// directory later passed to setDataSource.
				BookData book_data = new BookData( this.cachePath, content_dir );
				this.bookSession.setPageState( book_data );
				this.sheetRenderer = new BackgroundDrawer( this.context, engine );

				// ドキュメント初期化
				if ( engine.initializeDoc() != 0 ) {
					notifyResult( -3 );
					return;
				}
				// データセット
				if ( engine.setDataSource( content_dir, -1, -1 ) != 0 ) {
					notifyResult( -3 );
					return;
				}

				// The renderer receives the session's sheet parameters only after the data source
				// is set. drawPage later depends on sheetRenderer having been created above.
				this.sheetRenderer.applyParams( this.bookSession.getSheet() );

				// フォントが1つも存在しない場合は冊子を開くことができない。
				if ( !this.fontManager.hasBuiltInFonts() && viewer.getFontCount() == 0 ) {
					notifyResult( -3 );
					return;
				}

				engine.setDisableLinkColor( true );

				this.pageCount = engine.getSheetCount();
				// A negative count is stored back as -1, so getPageCount keeps -1 as its "unknown"
				// value, and the listener gets -6.
				if ( this.pageCount < 0 ) {
					this.pageCount = -1;
					notifyResult( -6 );
					return;
				}
				notifyResult( 0 );
				return;

			case 2:
				notifyResult( -4 );
				return;

			case 3:
				notifyResult( -2 );
				return;

			default:
				notifyResult( -3 );
				return;
		}
	}



	final void notifyResult( int status ) {
		if ( this.initListener != null ) {
			// Posting rather than calling directly means the listener never runs inside
			// initialize() or open() itself.
			this.handler.post( new ImageInitTask( this, status ) );
		}
	}



	/**
	 * Synchronized, so only one draw runs at a time on this instance. Layers are painted in a
	 * fixed order: background, sheet background elements, sheet foreground elements, then overlay,
	 * and each later layer covers the earlier ones. An OutOfMemoryError from any step is caught
	 * and returned as false, which can leave the canvas partly drawn.
	 */
	private synchronized boolean drawPage( Canvas canvas, int sheetWidth, int sheetHeight, SheetInfo sheetInfo, SheetParams sheetParams, SheetDrawParams drawParams, SheetDrawCallback callback ) {
		boolean result = true;
		// The same nega flag goes to both sheet layers and the overlay so they agree.
		boolean negaState = sheetParams.isNega();

		try {
			this.sheetRenderer.drawBackground( canvas, sheetWidth, sheetHeight, sheetParams, drawParams );

			// Draw sheet
			SheetDrawUtils.drawSheetBackgroundElements( canvas, sheetInfo, sheetWidth, sheetHeight, negaState, drawParams, callback );
			SheetDrawUtils.drawSheetForegroundElements( canvas, sheetInfo, sheetWidth, sheetHeight, null, negaState, drawParams, callback );

			this.sheetRenderer.drawOverlay( canvas, sheetWidth, sheetHeight, negaState, drawParams, sheetInfo.isDisplayCentered() );
		} catch ( OutOfMemoryError e ) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}



	/**
	 * 現在のページの組方向を取得します。
	 *
	 * @return 組方向が 0 以外の場合は {@code true }
	 */
	public boolean getDirection() {
		// Returns false when there is no session, no sheet parameters, or a direction of 0. Any
		// nonzero direction value gives true.
		boolean direction = false;

		if ( this.bookSession != null ) {
			SheetParams sheetParams = this.bookSession.getSheet();
			if ( sheetParams != null && sheetParams.getDirection() != 0 ) {
				direction = true;
			}
		}

		return direction;
	}



	/**
	 * コンテンツのイメージを取得します。
	 *
	 * @param pageIndex
	 *            ページ番号(0 origin)
	 * @return 指定ページのイメージを {@link Bitmap} のインスタンスで返します。
	 */
	public Bitmap getPageBitmap( int pageIndex ) {
		if ( this.bookSession == null ) {
			return null;
		}

		MeClEngine engine = this.bookSession.getViewerInfo();
		if ( engine == null ) {
			return null;
		}

		// For example, with pageCount 12, indexes 0 to 11 pass, while 12 or -1 return null.
		if ( pageIndex < 0 || pageIndex >= this.pageCount ) {
			return null;
		}

		SheetParams sheetParams = this.bookSession.getSheet();
		this.drawParams.set( this.width, this.height, 0, 0, 1f );

		// Sheet numbers are one more than page indexes, so page index 0 asks the engine for sheet
		// 1.
		int sheetNo = pageIndex + 1;
		SheetInfo sheetInfo = engine.getSheetInfoBySheetNo( sheetNo );
		if ( sheetInfo == null ) {
			return null;
		}
		// 描画するイメージ
		Bitmap canvasBitmap = Bitmap.createBitmap( this.width, this.height, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( canvasBitmap );

		// 該当シートを描画する
		boolean drawResult = drawPage( canvas, this.width, this.height, sheetInfo, sheetParams, this.drawParams, this.drawCallback );
		if ( drawResult == false ) {
			// A failed draw is raised as a new OutOfMemoryError, so callers see one error type and
			// never receive a half-drawn bitmap.
			throw new OutOfMemoryError();
		}

		return canvasBitmap;
	}



	/**
	 * ページ数を取得します。
	 *
	 * @return ページ数を返します。初期化前や取得に失敗した場合は
	 *         {@code -1} を返します。
	 */
	public int getPageCount() {
		// Returns -1 both before open() and after release(), because release() clears bookSession
		// but leaves pageCount as it is.
		if ( this.bookSession == null ) {
			return -1;
		}
		return this.pageCount;
	}



	/**
	 * 初期化処理。
	 *
	 * @param width
	 *            viewer width pixel
	 * @param height
	 *            viewer height pixel
	 * @param density
	 *            PPI of renderer
	 * @param fontDir
	 *            font directory
	 * @param contentUri
	 *            content file path
	 * @param userId
	 *            content id
	 * @param version
	 *            content version
	 * @param viewerSetting
	 *            viewer settings
	 * @param listener
	 *            initialize result listener
	 */
	public void initialize( int width, int height, int density, String fontDir, String contentUri, String userId, String version, MCBookViewerSetting viewerSetting, OnInitializedListener listener ) {
		this.width = width;
		this.height = height;
		this.density = density;
		this.fontDir = fontDir;
		// contentUri must not be null, since new File(null) throws NullPointerException. The path
		// is turned into a file: Uri.
		this.contentUri = Uri.fromFile( new File( contentUri ) );
		this.contentId = userId;
		this.contentVersion = version;
		this.viewerSetting = viewerSetting;
		this.initListener = listener;

		// 渡された無効値チェック
		if ( this.width <= 0 || this.height <= 0 || this.density <= 0 ) {
			notifyResult( -1 );
			return;
		}

		// File 保存先
		File cacheRootDir = CacheFiles.getCacheRoot( this.context );
		// String 保存先パス
		this.cachePath = new File( cacheRootDir, this.contentId ).getAbsolutePath();

		// Listener
		ImageManagerFinishListener listener1 = new ImageManagerFinishListener( this );

		// The cache folder is cacheRoot/contentId, one per content id. A single BookOpener is
		// created on first use and reused by later initialize() calls.
		if ( this.downloader == null ) {
			this.downloader = new BookOpener( this.context );
		}
		int status = this.downloader.open( this.fontDir, this.contentUri, this.contentId, this.contentVersion, 0, listener1 );
		// Only -1, -2 and -3 from the opener are reported here. Any other status sends nothing
		// from this method.
		switch ( status ) {
			case -3:
				notifyResult( -3 );
				break;
			case -2:
				notifyResult( -2 );
				break;
			case -1:
				notifyResult( -1 );
				break;
		}
	}



	/**
	 * このクラスのリソースを解放します。
	 */
	public void release() {
		// A second call does nothing, because bookSession is null after the first. open() also
		// calls this before creating each new session.
		if ( this.bookSession != null ) {
			MeClEngine engine = this.bookSession.getViewerInfo();
			if ( engine != null ) {
				engine.release();
			}
			this.bookSession = null;
		}
	}

	/**
	 * 初期化リスナー
	 */
	public interface OnInitializedListener {
		/**
		 * 初期化の終了を通知します。
		 *
		 * @param status
		 *            終了ステータス。成功時は 0、失敗時は負の値が返る。
		 */
		public void onInitialized( int status );
	}
}
