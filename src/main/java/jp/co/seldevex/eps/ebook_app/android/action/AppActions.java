/*
 * Static helpers that the app's screens call to choose a start screen as an Intent, open a reader
 * for a book, check fonts and purchased-content access, and create, verify or prune the local
 * SQLite database. Most methods read the shared Settings2 singleton for the user id, start screen
 * or font guide state. Each database method opens its own MbjDatabaseHelper connection and closes
 * it in a finally block. createStartIntent and createResumeIntent fall back to createLibraryIntent
 * or createMyListIntent, and use findMyListItem so that lists flagged deleted lead to the summary
 * screen. openBookReader picks a launcher by format, fills the caller's map, then records read
 * history through recordHistory.
 */
package jp.co.seldevex.eps.ebook_app.android.action;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;

import app.mylist.sync.DatabaseStore;
import app.mylist.sync.MyListSync;
import app.book.query.BookContentDao;
import app.book.query.BookmarkDao;
import app.book.query.ContentDao;
import app.book.query.MarkTable;
import app.book.query.MyListDao;
import app.book.query.MyListRelDao;
import app.book.query.ReadBookDao;
import app.db.MbjDatabaseHelper;
import app.db.model.ReportRecord;
import app.cache.fonts.FontPaths;
import app.cache.fonts.FontValidator;
import app.history.HistoryStore;
import app.book.font.BookIndexParser;
import app.book.font.FileFinder;
import app.book.font.FontInfoParser;
import app.book.font.Settings2;
import app.book.font.model.FontFile;
import app.common.AppConstants;
import app.common.AppStrings;
import app.common.BookType;
import app.common.ChoiceFlag;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.common.DownloadStatus;
import app.common.GuideType;
import app.common.LibraryTab;
import app.common.ParseFailure;
import app.common.PurchaseFlag;
import app.common.RegistrationState;
import app.common.StorageLocation;
import app.common.ThumbnailMode;
import app.common.FontGuideVisibility;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.viewer.launch.BsReaderLauncher;
import app.viewer.launch.LunaViewerLauncher;
import app.viewer.launch.MCBookLauncher;
import app.viewer.launch.PageViewLauncher;
import app.viewer.launch.PdfLauncher;
import app.viewer.launch.ViewerLauncher;
import app.viewer.launch.ViewerParams;
import app.viewer.launch.XmdfViewerLauncher;
import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.booksmart.bookers.R;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.eps.ebook_app.android.DownloadListActivity;
import jp.co.seldevex.eps.ebook_app.android.FreeSheetLineActivity;
import jp.co.seldevex.eps.ebook_app.android.FreeSheetThumbnailActivity;
import jp.co.seldevex.eps.ebook_app.android.LibraryLineActivity;
import jp.co.seldevex.eps.ebook_app.android.LibraryThumbnailActivity;
import jp.co.seldevex.eps.ebook_app.android.MyListLineActivity;
import jp.co.seldevex.eps.ebook_app.android.MyListSummaryActivity;
import jp.co.seldevex.eps.ebook_app.android.MyListThumbnailActivity;
import jp.co.seldevex.eps.ebook_app.android.StoreActivity;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.co.seldevex.eps.ebook_app.migration.service.MigrationServiceBridge;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;

/**
 * アプリ共通アクション.
 */
public class AppActions
{
	
	/**
	 * エラーコードをヒストリーに記録し、ユーザー向けのエラーメッセージを作成する。
	 *
	 * @param context アプリケーションコンテキスト
	 * @param message ユーザー向けのエラーメッセージ
	 * @param status エラーコード
	 * @param render 状態
	 *
	 * @return String ユーザー向けのエラーメッセージ
	 */
	public static String buildErrorMessage(final Context context, final String message, final int status, final String render)
	{
		// エラーをヒストリに記録
		HistoryStore.recordError(context, status, render);
		// ユーザー向けのエラーメッセージ部を取得
		String ret = StringUtils.isBlank(message) ? "" : CommonUtils.newBuilderOf(message)
										// 改行
										.append(AppConstants.lineSeparator)
										// エラーコード
										.append("(").append(Integer.toHexString(status)).append(")")
										.toString();
										
		// The error is written to history whether or not a message is given; a blank message
		// yields "". For example, message "Failed" with status 255 gives "Failed", a line
		// separator, then "(ff)", because the code is shown in hexadecimal.
		return ret;
	}
	
	
	/**
	 * データベース内の各テーブルのリセット処理.
	 * 個々のリセットに失敗しても処理を続行する。
	 *
	 * @param context アプリケーションコンテキスト
	 */
	public static void upgradeDatabase(final Context context)
	{
		// Each table reset below has its own try block, so a failure in one table does not skip
		// the later resets or the commit step.
		MbjDatabaseHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean tran = false;
		try
		{
			db = helper.getWritableDatabase();
			// The flag returned here is passed to both finishTransaction and endTransaction, so
			// every reset below runs inside this one transaction on this connection.
			tran = StorageUtils.beginTransaction(db);
			
			// DLリストのストアを生成
			new DatabaseStore(context);
			
			// 既読をリセット
			try
			{
				ReadBookDao th = new ReadBookDao(db);
				// Throwable is caught, not just SQL errors, so even a runtime failure here leaves
				// the remaining resets and the commit to run.
				th.deleteFlagged();
			}
			catch (Throwable e)
			{
				// 既読の削除で落ちても処理続行
			}
			
			// ブックマークをリセット
			try
			{
				BookmarkDao th = new BookmarkDao(db);
				th.deleteFlagged();
			}
			catch (Throwable e)
			{
				// しおり削除で落ちても処理続行
			}
			
			// マークをリセット
			try
			{
				MarkTable th = new MarkTable(db);
				th.deleteFlagged();
			}
			catch (Throwable e)
			{
				// マークの削除で落ちても処理続行
			}
			
			// マイリスト同期を生成
			new MyListSync(context);
			
			// マイリストをリセット
			try
			{
				MyListDao md = new MyListDao(db);
				// The my-list tables are pruned with deleteDeleted rather than deleteFlagged,
				// which the read, bookmark and mark tables use.
				md.deleteDeleted();
			}
			catch (Throwable e)
			{
				// マイリストの削除で落ちても処理続行
			}
			
			// マイリストタイトルをリセット
			try
			{
				MyListRelDao md = new MyListRelDao(db);
				md.deleteDeleted();
			}
			catch (Throwable e)
			{
				// マイリストの削除で落ちても処理続行
			}
			
			// This is reached only after all five reset blocks, and only if opening the database
			// and beginning the transaction did not throw.
			StorageUtils.finishTransaction(db, tran);
		}
		finally
		{
			// The finally block runs on every path, including when getWritableDatabase threw and
			// db is still null; close is guarded for that case.
			StorageUtils.endTransaction(db, tran);
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	
	/**
	 * 試し読みリストの起動Intent作成.
	 *
	 * @param context アプリケーションコンテキスト
	 * @param thumbMode 表示モード
	 *
	 * @return 起動Intent
	 */
	public static Intent createFreeSheetIntent(Context context, ThumbnailMode thumbMode)
	{
		Intent intent = null;
		
		// 表示モードで表示画面を変更(本棚/本棚(詳細))
		if (thumbMode == ThumbnailMode.LINE)
		{
			// Only ThumbnailMode.LINE selects the line layout; any other value, including null,
			// falls through to the thumbnail layout.
			intent = new Intent(context, FreeSheetLineActivity.class);
		}
		else
		{
			intent = new Intent(context, FreeSheetThumbnailActivity.class);
		}
		// The free-sheet list is opened with CONDITION 5, whichever layout was chosen.
		intent.putExtra("CONDITION", 5);
		
		return intent;
	}
	
	
	/**
	 * 起動画面別のIntentを返却.
	 * @param context アプリケーションコンテキスト
	 * @param thumbMode 表示モード
	 *
	 * @return 起動Intent
	 */
	public static Intent createStartIntent(Context context, ThumbnailMode thumbMode)
	{
		// Every branch below assigns i; an unrecognised or null start tab reaches the final else
		// and opens the store.
		Intent i = null;
		
		// 設定値
		Settings2 stg = Settings2.getInstance();
		
		// 起動時画面
		LibraryTab tab = stg.getStartScreen();
		// 本棚連動画面の詳細
		String detail = null;
		
		// 本棚連動(ストア)の場合
		if (tab == LibraryTab.STORE)
		{
			i = new Intent(context, StoreActivity.class);
		}
		// 本棚連動(本棚(詳細))の場合
		else if (tab == LibraryTab.LIBRARY)
		{
			// The library tab reuses createLibraryIntent, which sets CONDITION 1 with an empty
			// DETAIL and TITLE_NAME.
			i = createLibraryIntent(context, thumbMode);
		}
		// 本棚連動(ダウンロードリスト)の場合
		else if (tab == LibraryTab.DOWNLOADLIST)
		{
			// The download list receives the same plain extras as the library: CONDITION 1, with
			// an empty category and title.
			i = new Intent(context, DownloadListActivity.class);
			// リストモード
			i.putExtra("CONDITION", 1);
			// カテゴリー
			i.putExtra("DETAIL", "");
			// 画面名(カテゴリ名)
			i.putExtra("TITLE_NAME", "");
		}
		// 本棚連動(カテゴリ)の場合
		else if (tab == LibraryTab.CATEGORY)
		{
			// 画面名サブタイトル(カテゴリ名)
			detail = stg.getStartScreenDetail();
			
			// 設定値
			Settings2 sts = Settings2.getInstance();
			
			// 表示モードで表示画面を変更(本棚/本棚(詳細))
			if (thumbMode == ThumbnailMode.LINE)
			{
				// The category tab opens a library activity in the chosen layout; the extras set
				// below decide whether it is filtered to a category.
				i = new Intent(context, LibraryLineActivity.class);
			}
			else
			{
				i = new Intent(context, LibraryThumbnailActivity.class);
			}
			
			// カテゴリー名が"その他"の場合は、データベースのカテゴリリストに除外カテゴリ以外が存在するか確認する。
			if (StringUtils.equalsIgnoreCaseNonBlank(detail, AppStrings.getString(R.string.h_categorylist_other)))
			{
				// 「その他」用処理
				boolean isFind = false;
				
				// For the "other" category, the screen is filtered only if some downloaded
				// category for this user is not in ContentItem.excludedNames.
				String userId = sts.getUserId();
				SQLiteDatabase db = null;
				MbjDatabaseHelper helper = new MbjDatabaseHelper(context);
				try
				{
					// データベースオブジェクトを取得(読み込み)
					db = helper.getReadableDatabase();
					// カテゴリを検索
					ContentDao cDao = new ContentDao(db);
					// カテゴリリスト
					List categoryList = cDao.findCategories(userId, DownloadStatus.DOWNLOADED.getCodeString());
					
					for (Iterator iterator = categoryList.iterator(); iterator.hasNext(); )
					{
						// detail is overwritten with each category name in turn; this branch never
						// uses it afterwards, because its extras use an empty DETAIL.
						detail = (String)iterator.next();
						
						// その他が存在する
						boolean other = true;
						// 除外カテゴリには含まれない
						for (Iterator excluded = ContentItem.excludedNames.iterator(); excluded.hasNext(); )
						{
							// The inner loop has no break, so other becomes false when any
							// excluded name matches. For example, if "A" is the only category and
							// "A" is excluded, isFind stays false and the plain library opens.
							if (StringUtils.equalsIgnoreCaseNonBlank(detail, (String)excluded.next()))
							{
								other = false;
							}
						}
						
						if (other == true)
						{
							// その他が存在する場合、本棚(詳細)を起動
							isFind = true;
							// The first non-excluded category is enough, so the scan stops here.
							break;
						}
					}
				}
				catch (ParseFailure pe)
				{
					// 検索エラーは未検出として扱う
				}
				finally
				{
					if (db != null)
					{
						// データベースを閉じる
						db.close();
					}
				}
				
				// If such a category was found, the screen opens in mode 3 with an empty category
				// and the "other" title; otherwise it falls back to the plain library mode 1.
				if (isFind == true)
				{
					// 起動画面の種類(モード)を設定
					i.putExtra("CONDITION", 3);
					// カテゴリー
					i.putExtra("DETAIL", "");
					// 画面名(カテゴリ名)
					i.putExtra("TITLE_NAME", AppStrings.getString(R.string.h_categorylist_other));
				}
				else
				{
					// 本棚起動
					i.putExtra("CONDITION", 1);
					// カテゴリー
					i.putExtra("DETAIL", "");
					// 画面名(カテゴリ名)
					i.putExtra("TITLE_NAME", "");
				}
			}
			else
			{
				// 「その他」ではない場合の処理
				// データベースのカテゴリリストに存在するか確認する。
				boolean isFind = false;
				
				// For a named category, the saved start-screen detail must match one of this
				// user's downloaded categories, ignoring case, to be used as a filter.
				String userId = sts.getUserId();
				SQLiteDatabase db = null;
				MbjDatabaseHelper helper = new MbjDatabaseHelper(context);
				try
				{
					// データベースオブジェクトを取得(読み込み)
					db = helper.getReadableDatabase();
					// カテゴリを検索
					ContentDao cDao = new ContentDao(db);
					// カテゴリリスト
					List categoryList = cDao.findCategories(userId, DownloadStatus.DOWNLOADED.getCodeString());
					
					for (Iterator iterator = categoryList.iterator(); iterator.hasNext(); )
					{
						String tmpCategoryName = (String)iterator.next();
						// The comparison ignores case, so a saved name that differs only in letter
						// case still counts as present.
						if (StringUtils.equalsIgnoreCaseNonBlank(detail, tmpCategoryName))
						{
							// カテゴリリストに選択したカテゴリが存在する
							isFind = true;
							break;
						}
					}
				}
				catch (ParseFailure pe)
				{
					// 検索エラーは未検出として扱う
				}
				finally
				{
					if (db != null)
					{
						// データベースを閉じる
						db.close();
					}
				}
				
				// When the category was found, mode 2 passes the configured name as both DETAIL
				// and TITLE_NAME. When it was not found, or the query threw ParseFailure, the
				// plain library is opened instead.
				if (isFind == true)
				{
					// カテゴリリストに選択したカテゴリが存在する
					// 起動画面の種類(モード)を設定
					i.putExtra("CONDITION", 2);
					// カテゴリー
					i.putExtra("DETAIL", detail);
					// 画面名(カテゴリ名)
					i.putExtra("TITLE_NAME", detail);
				}
				else
				{
					// 本棚起動
					i.putExtra("CONDITION", 1);
					// カテゴリー
					i.putExtra("DETAIL", "");
					// 画面名(カテゴリ名)
					i.putExtra("TITLE_NAME", "");
				}
			}
		}
		// 本棚連動(マイリスト)の場合
		else if (tab == LibraryTab.MYLIST)
		{
			// 画面名(マイリスト名)
			detail = stg.getStartScreenDetail();
			// マイリスト(サマリ)のデータを作成
			ReportRecord res = findMyListItem(context, stg.getUserId(), detail);
			// findMyListItem returns null both when no list matches and when the list is flagged
			// deleted; in either case the my-list summary opens.
			if (res != null)
			{
				// The key passed on is the saved start-screen detail, and the name shown is the
				// stored list name.
				i = createMyListIntent(context, detail, res.getListName(), thumbMode);
			}
			else
			{
				i = createMyListIntent(context, "", "", thumbMode);
			}
		}
		else
		{
			// 本棚連動ではない場合はストアを起動
			i = new Intent(context, StoreActivity.class);
		}
		
		return i;
	}
	
	
	/**
	 * 書籍リーダーを起動.
	 *
	 * @param context アプリケーションコンテキスト
	 * @param cif コンテンツ情報
	 * @param paramMap 表示タイプごとに固有のパラメータ(OUT)
	 * @param encryptKey 暗号鍵
	 * @param scheme URLスキーム
	 *
	 * @return 書籍表示クラス
	 *
	 * @throws ParseFailure パラメータ不正または未対応の形式の場合
	 */
	public static ViewerLauncher openBookReader(final Context context, final ContentItem cif, final Map paramMap, final String encryptKey, final String scheme)
		throws ParseFailure
	{
		ViewerLauncher viewer = null;

		// 各種設定
		final Settings2 sts = Settings2.getInstance();

		// A null content item is rejected before any launcher is created, so nothing is written to
		// paramMap.
		if (cif == null)
		{
			throw new ParseFailure(34603265);
		}

		// The format is matched ignoring case. BSF and BSRMF share one launcher, as do DIVF2 and
		// EPUB2IV, and MCBook and EPUBX.
		String format = cif.getFormat();
		// XMDF
		if (StringUtils.equalsIgnoreCaseNonBlank(format, "XMDF"))
		{
			viewer = new XmdfViewerLauncher();
		}
		// BOOK
		else if (StringUtils.equalsIgnoreCaseNonBlank(format, "BOOK"))
		{
			viewer = new LunaViewerLauncher();
		}
		// BSF
		else if (StringUtils.equalsIgnoreCaseNonBlank(format, "BSF"))
		{
			viewer = new BsReaderLauncher();
		}
		// BSRMF
		else if (StringUtils.equalsIgnoreCaseNonBlank(format, "BSRMF"))
		{
			viewer = new BsReaderLauncher();
		}
		// DIVF2/EPUB2IV
		else if (StringUtils.equalsIgnoreCaseNonBlank(format, "DIVF2") || StringUtils.equalsIgnoreCaseNonBlank(format, "EPUB2IV"))
		{
			viewer = new PageViewLauncher();
		}
		// PDF
		else if (StringUtils.equalsIgnoreCaseNonBlank(format, "PDF"))
		{
			viewer = new PdfLauncher();
		}
		// MCBook/EPUBX
		else if (StringUtils.equalsIgnoreCaseNonBlank(format, "MCBook") || StringUtils
			.equalsIgnoreCaseNonBlank(format, "EPUBX"))
		{
			viewer = new MCBookLauncher();
		}
		// 未対応の形式
		else
		{
			// An unsupported format throws here, before the font setup, the map copy and the
			// history write.
			throw new ParseFailure(35651841);
		}
		// フォントファイルのパスを指定
		FontPaths fps = FontValidator.loadFontPaths(context);
		// Every launcher receives the same font name and three font paths loaded from
		// FontValidator.
		viewer.setFontFiles(fps.getName(), fps.getFirstPath(), fps.getSecondPath(), fps.getThirdPath());
		
		// 購入フラグ
		String val = "#Samples";

		// パラメータ取得
		// 購入フラグ
		if (cif.getPurchaseFlag() == PurchaseFlag.NO)
		{
			// Content files are looked up under "#Samples" unless the purchase flag is NO, in
			// which case the user id is used. recordHistory applies the same split, keyed on YES.
			val = sts.getUserId();
		}

		// 本用ヘッダファイル
		String indFile = ContentPaths.getBookShelfFilePath(cif.getStorageLocation(), val, cif.getBookId());
		// 本コンテンツファイル
		String binFile = ContentPaths.getContentFilePath(cif.getStorageLocation(), val, cif.getBookId());

		// 表示用パラメータ作成
		Map params = ViewerParams.buildParams(cif, indFile, binFile, encryptKey, scheme, sts.getAppPassword());
		// 出力用マップへコピー
		Set sets = params.entrySet();
		Map.Entry et = null;
		for (Iterator iterator = sets.iterator(); iterator.hasNext(); )
		{
			et = (Map.Entry)iterator.next();
			paramMap.put(et.getKey(), et.getValue());
		}

		// セッションを破棄
		DownloadServiceClient.clearSessions();
		// 履歴を記録
		recordHistory(context, cif.getPurchaseFlag(), cif.getBookId());
		// キャッシュを破棄
		DownloadServiceClient.clearCache();

		return viewer;
	}


	/**
	 * フォントのセットアップが必要か検査する.
	 *
	 * @return フォントが揃っておらず、フォントガイドが VIEW または UNHIDE の場合に true を返す
	 */
	public static boolean isFontSetupRequired()
	{
		// 設定
		boolean flg = false;
		// fg becomes true only when the first entry in FontsEbook has readable font info that
		// parses with result 0, lists at least one file, and every listed file exists.
		boolean fg = false;
		Settings2 settings = Settings2.getInstance();

		// ヘッダファイル一覧を取得
		File[] fontHeaders = new File(AppUtils.getAppDataDir() + "/FontsEbook").listFiles();

		// ヘッダーファイルが存在する場合
		if (fontHeaders != null && fontHeaders.length > 0)
		{
			// XMLファイルの取得・パース
			FontInfoParser fontParser = new FontInfoParser(fontHeaders[0].getName());
			// Only fontHeaders[0] is examined. listFiles does not guarantee any order, so with
			// several entries the one checked is not fixed.
			String info = fontParser.readFontInfo();
			if (info != null)
			{
				if (fontParser.parseXml(info) == 0)
				{
					// パース成功
					List fontFiles = fontParser.getFontGroup().getFontFiles();

					// ファイルリストのチェック
					if (fontFiles.size() != 0)
					{
						// ファイルの存在チェック
						boolean status = true;
						for (int i = 0; i < fontFiles.size(); i++)
						{
							String fileName = ((FontFile)fontFiles.get(i)).getFontName();
							// ファイルが存在しない
							if (!AppUtils.fileExists(fontHeaders[0].getPath() + "/" + fileName))
							{
								// The loop keeps running after a missing file, but status can only
								// stay false from here on.
								status = false;
							}
						}

						if (status == true)
						{
							fg = true;
						}
					}
					else
					{
						fg = false;
					}
				}
				else
				{
					// パース失敗
					fg = false;
				}
			}
			else
			{
				// XML読み出し失敗
				fg = false;
			}
		}
		else
		{
			// ヘッダーファイルなし
			fg = false;
		}

		// フォントが揃っていない場合
		if (fg == false)
		{
			// Setup is reported as needed only when the fonts are incomplete and the guide is VIEW
			// or UNHIDE; any other guide state returns false.
			FontGuideVisibility fontGuide = settings.getFontGuide();
			if (fontGuide == FontGuideVisibility.VIEW || fontGuide == FontGuideVisibility.UNHIDE)
			{
				flg = true;
			}
		}

		return flg;
	}


	/**
	 * 登録済ユーザーの認証処理.
	 *
	 * @param context アプリケーションコンテキスト
	 *
	 * @throws ParseFailure 認証または設定の保存に失敗した場合
	 */
	public static void authenticateRegisteredUser(Context context)
		throws ParseFailure
	{
		final DeviceInfo para = DeviceInfo.getInstance();
		final Settings2 sts = Settings2.getInstance();

		// Only registered users are re-authenticated; for any other state the method returns
		// without contacting the server.
		if (sts.getRegistState() == RegistrationState.REGISTERED)
		{
			// 登録済の場合、バージョンの差異を見て認証しなおす
			// バージョン取得
			String sysVersion = para.getAppVersion();
			String lastver = sts.getVersion();

			// A sync runs only when the running app version differs from the saved one, compared
			// ignoring case.
			if (! StringUtils.equalsIgnoreCaseNonBlank(sysVersion, lastver))
			{
				// バージョンが異なる場合に同期処理実行
				int ret = ServerApi.syncVersion(AppStrings.getString(R.string.h_url_app_auth));

				// A failed sync throws before the new version is stored, so the saved version
				// stays old and the next call tries again.
				if (ret != 0)
				{
					throw new ParseFailure(34669313);
				}

				// バージョン情報を設定ファイルに保存
				sts.setVersion(sysVersion);
				// The new version is set in memory before saving; if the save returns non-zero, a
				// different error code is thrown.
				ret = sts.save();
				if (ret != 0)
				{
					throw new ParseFailure(34669314);
				}
			}
		}
	}


	/**
	 * 本棚起動.
	 *
	 * @param context アプリケーションコンテキスト
	 * @param thumbMode サムネイルタイプ(タイル/リスト)
	 *
	 * @return 起動Intent
	 */
	public static Intent createLibraryIntent(Context context, ThumbnailMode thumbMode)
	{
		Intent intent = null;

		if (thumbMode == ThumbnailMode.LINE)
		{
			intent = new Intent(context, LibraryLineActivity.class);
		}
		else
		{
			intent = new Intent(context, LibraryThumbnailActivity.class);
		}
		// モードを設定
		intent.putExtra("CONDITION", 1);
		// カテゴリー
		intent.putExtra("DETAIL", "");
		// 画面名(カテゴリ名)
		intent.putExtra("TITLE_NAME", "");

		return intent;
	}


	/**
	 * Intentパラメータ DETAIL, LIST_NAME を設定.
	 *
	 * @param context アクティビティコンテキスト
	 * @param key キー情報
	 * @param name マイリスト名
	 * @param thumbMode サムネイルタイプ(タイル/リスト)
	 *
	 * @return Intent
	 */
	protected static Intent createMyListIntent(Context context, String key, String name, ThumbnailMode thumbMode)
	{
		Intent intent = null;

		// マイリストが指定された場合
		if (!StringUtils.isBlank(key))
		{
			// 表示モードでサムネイルを変更(本棚/タイル/リスト)
			if (thumbMode == ThumbnailMode.LINE)
			{
				intent = new Intent(context, MyListLineActivity.class);
			}
			else
			{
				intent = new Intent(context, MyListThumbnailActivity.class);
			}
			intent.putExtra("DETAIL", key);
			intent.putExtra("LIST_NAME", name);
		}
		else
		{
			// マイリストが指定されていない場合(マイリスト(サマリ)へ)
			intent = new Intent(context, MyListSummaryActivity.class);
		}

		return intent;
	}


	/**
	 * コンテンツのサムネイル画像をロード.
	 *
	 * @param storage ストレージロケーション
	 * @param userId ユーザーID
	 * @param id コンテンツID
	 *
	 * @return サムネイル(htkファイル用)
	 */
	public static Drawable loadThumbnail(StorageLocation storage, String userId, final String id)
	{
		Drawable draw = null;
		String thumbFile = null;

		// サムネイルの取得

		if (!StringUtils.isBlank(id))
		{
			// ファイルのフルパス
			thumbFile = ContentPaths.getBookShelfFilePath(storage, userId, id);
			// ファイル検索用の拡張子
			ArrayList exts = new ArrayList();
			exts.add(".htk");

			// 本用ヘッダファイルを検索
			FileFinder finder = new FileFinder();
			// findFirstFile looks for a file with the .htk extension from this base and returns a
			// blank result when none is found.
			thumbFile = finder.findFirstFile(thumbFile, exts, null);

			// Missing or zero-length thumbnails are skipped, so null is returned. null is also
			// returned for a blank id.
			if (!StringUtils.isBlank(thumbFile) && (AppUtils.getFileLength(thumbFile) > 0))
			{
				draw = Drawable.createFromPath(thumbFile);
			}
		}

		return draw;
	}


	/**
	 * 形式別のガイド種別を取得.
	 *
	 * @param format 形式
	 *
	 * @return ガイド種別
	 */
	public static GuideType getGuideType(String format)
	{
		GuideType guideId = null;

		// フォーマット設定
		for (int i = 0; i < BookIndexParser.formats.size(); i++)
		{
			if (StringUtils.equalsIgnoreCaseNonBlank(format, (String)BookIndexParser.formats.get(i)))
			{
				// The current format list is checked first and returns GUIDEA immediately, so a
				// format in both lists gets GUIDEA.
				return GuideType.GUIDEA;
			}
		}
		// 旧フォーマット設定
		for (int i = 0; i < BookIndexParser.legacyFormats.size(); i++)
		{
			if (StringUtils.equalsIgnoreCaseNonBlank(format, (String)BookIndexParser.legacyFormats.get(i)))
			{
				guideId = GuideType.GUIDEB;
				break;
			}
		}

		// A format in neither list, or a blank format, returns null.
		return guideId;
	}


	/**
	 * マイリストを検索し、削除されたリストでなければ返す.
	 *
	 * @param context アプリケーションコンテキスト
	 * @param userId ユーザー ID
	 * @param key   キー情報
	 *
	 * @return マイリスト情報
	 */
	protected static ReportRecord findMyListItem(Context context, String userId, String key)
	{
		ReportRecord res = null;
		SQLiteDatabase db = null;

		// マイリスト(サマリ)のデータを作成
		MbjDatabaseHelper helper = new MbjDatabaseHelper(context);

		try
		{
			// データベースからマイリスト・カテゴリを取得
			db = helper.getReadableDatabase();
			MyListDao dao = new MyListDao(db);
			// The list is looked up by key and user id.
			res = dao.findByKey(key, userId);
			//該当があっても削除されていれば無視
			if (res != null)
			{
				// A list whose delete flag equals ChoiceFlag.YES is treated as absent, so callers
				// open the summary instead of a removed list.
				if (res.getDeleteFlag() == ChoiceFlag.YES.getCode())
				{
					res = null;
				}
			}
		}
		catch (ParseFailure pe)
		{
			// 検索エラーは該当なしとして扱う
		}
		finally
		{
			if (db != null)
			{
				// データベースを閉じる
				db.close();
			}
		}

		// This returns null if the lookup threw ParseFailure, found nothing, or found a deleted
		// list.
		return res;
	}


	/**
	 * 移行モジュールの処理結果を確認.
	 *
	 * @throws ParseFailure 移行モジュールがエラーを返した場合
	 */
	public static void checkMigrationStatus()
		throws ParseFailure
	{
		// 書籍リストの取得が完了しているか
		int res = MigrationServiceBridge.queryBookResult();
		// 書籍リストの取得が完了していない場合は、設定情報を取得せずに進める。
		if (6 != res)
		{
			// 移行処理未実行。設定値は取れない。
			res = 0;
		}
		else
		{
			// 書籍リストの取得に成功した場合、設定値を取得。
			res = MigrationServiceBridge.querySettingResult();
		}
		// エラーが返却された場合は、エラーを送出して止める。
		if (res != 0)
		{
			// When the book-list result is anything but 6, res is forced to 0 and no error is
			// raised. Otherwise a non-zero setting result is thrown as the error code; for
			// example, a book result of 6 and a setting result of 5 throw ParseFailure(5).
			throw new ParseFailure(res);
		}
	}


	/**
	 * データベースの検証・テーブル作成.
	 *
	 * @param context アプリケーションコンテキスト
	 *
	 * @throws ParseFailure テーブル作成に失敗した場合
	 */
	public static void verifyDatabase(final Context context)
		throws ParseFailure
	{

		// データベース設定（テーブル作成）
		MbjDatabaseHelper helper = new MbjDatabaseHelper(context);
		// データベースの取得
		SQLiteDatabase db = null;
		try
		{
			// 書き込み可能なデータベースを取得
			db = helper.getWritableDatabase();

			// テーブル作成
			if (!helper.createAllTables(db))
			{
				// A false return from createAllTables throws a ParseFailure. It is not an
				// SQLiteException, so it passes through the catch below unchanged.
				throw new ParseFailure(34668801);
			}
		}
		catch (SQLiteException e)
		{
			// 異常時はここに飛びます。
			throw new ParseFailure(34668802, e);
		}
		finally
		{
			// 最後は必ずクローズしておく
			if (db != null)
			{
				// The connection is closed on success and on both error paths; db is null only if
				// getWritableDatabase itself failed.
				db.close();
			}
		}
	}


	/**
	 * 履歴を記録.
	 *
	 * @param context アプリケーションコンテキスト
	 * @param flag サンプルフラグ
	 * @param bkId コンテンツID
	 */
	static public void recordHistory(Context context, PurchaseFlag flag, String bkId)
	{

		// The timestamp is taken before the database is opened, so it reflects when recording
		// started.
		MbjDatabaseHelper helper = new MbjDatabaseHelper(context);
		// 時刻の書式
		String updateStr = StorageUtils.formatDateTime(new Date());

		// 本のフラグ
		Settings2 sts = Settings2.getInstance();
		String val;
		// 購入フラグ
		if (flag == PurchaseFlag.YES)
		{
			val = "#Samples";
		}
		else
		{
			val = sts.getUserId();
		}

		SQLiteDatabase db = null;
		// 履歴を記録。履歴に失敗してもエラーにしない。
		try
		{

			// データベースを取得
			db = helper.getWritableDatabase();
			BookContentDao dao = new BookContentDao(db);

			// 更新日時を記録
			dao.setLastReadDate(val, bkId, updateStr);
		}
		catch (Throwable e)
		{
			// 記録の失敗は無視する
		}
		finally
		{
			if (db != null)
			{
				// データベースを閉じる
				db.close();
			}
		}
	}


	/**
	 * タイプが BOOK であるか検査.
	 *
	 * @param format 形式
	 * @param type コンテンツタイプ
	 *
	 * @return BOOKタイプの場合に true を返す
	 */
	public static boolean isBookFormat(String format, String type)
	{
		// 本であるかどうかの判定
		if (StringUtils.isSameIgnoreCase(type, BookType.BOOK.getCode()))
		{
			// XMDF または BOOK の場合
			if (StringUtils.isSameIgnoreCase(format, "XMDF") || StringUtils.isSameIgnoreCase(format, "BOOK"))
			{
				// This is true only when the type equals the BOOK code and the format is XMDF or
				// BOOK, both ignoring case. For example, format PDF with type BOOK returns false.
				return true;
			}
		}
		return false;
	}


	/**
	 * 起動画面別のIntentを返却(前回表示画面).
	 *
	 * @param context アプリケーションコンテキスト
	 * @param thumbMode 表示モード
	 *
	 * @return 起動Intent
	 */
	public static Intent createResumeIntent(Context context, ThumbnailMode thumbMode)
	{
		Intent i = null;

		// 設定値
		Settings2 stg = Settings2.getInstance();

		// 画面名サブタイトル(マイリスト名)
		String name = stg.getMainLibrary();
		// 空の場合は、本棚を起動
		if (StringUtils.isBlank(name))
		{
			i = createLibraryIntent(context, thumbMode);
		}
		else
		{
			// A list that is missing or flagged deleted resumes on the my-list summary instead.
			ReportRecord res = findMyListItem(context, stg.getUserId(), name);
			if (res != null)
			{
				// マイリストのタイトルが存在する場合
				i = createMyListIntent(context, name, res.getListName(), thumbMode);
			}
			else
			{
				// マイリストのタイトルが存在しない（削除）
				i = createMyListIntent(context, "", "", thumbMode);
			}
		}

		return i;
	}


	/**
	 * アプリ起動時の初期化処理.
	 *
	 * @param context アプリケーションコンテキスト
	 */
	public static void initializeApp(Context context)
	{

		// コンテキストの設定（リソースの取得）
		AppStrings.setContext(context);

		// コンテキストの設定
		ContentPaths.setContext(context);

		// コンテキスト設定
		final DeviceInfo para = DeviceInfo.getInstance();
		// DeviceInfo is initialised with the context here; authenticateRegisteredUser later reads
		// the app version from it.
		para.init(context);

		// 設定値をクリア
		final Settings2 sts = Settings2.getInstance();
		// Cached settings are cleared on every app start.
		sts.clear();

		// 暗号ロックを解放
		CipherUtils.releaseLock();
	}


	/**
	 * 購入品アクセスチェック.
	 *
	 * @param context アプリケーションコンテキスト
	 * @param format 形式
	 * @param type タイプ
	 *
	 * @return 問題なければ true を返す
	 */
	public static boolean checkPurchaseAccess(final Context context, String format, String type)
	{
		// フォントファイル存在
		boolean fontFlag = FontValidator.allFontFilesExist();
		// 本であるかどうかの判定
		boolean bookFlag = isBookFormat(format, type);

		//フォントファイルが存在しない、または、本じゃない場合は、チェック不要
		if (fontFlag && bookFlag)
		{
			// The header check runs only when all font files exist and the content is an XMDF or
			// BOOK book; all other cases return true.
			if (!FontValidator.xorFontHeaders())
			{
				// 不正検出した場合はフォントガイドの表示状態を設定して中止
				unhideContent();
				// unhideContent may refuse and return a non-zero code, but access is refused here
				// either way.
				return false;
			}
		}

		return true;
	}


	/**
	 * フォントガイドの表示状態を UNHIDE に設定する.
	 *
	 * @return エラーコード
	 */
	protected static int unhideContent()
	{

		// Unless the font directory check passes, this returns a non-zero code and leaves the font
		// guide setting unchanged.
		if (!FontValidator.isFontDirectoryCleared())
		{
			// 条件を満たさない場合は処理を行わない。
			return 34603777;
		}

		Settings2 sts = Settings2.getInstance();
		// UNHIDE に設定して保存する。
		sts.setFontGuide(FontGuideVisibility.UNHIDE);
		sts.save();

		// Once the font guide is set to UNHIDE and saved, this returns 0.
		return 0;
	}


	/**
	 * 購入品アクセスチェック(厳しめ).
	 *
	 * @param context アプリケーションコンテキスト
	 * @param format 形式
	 * @param type タイプ
	 *
	 * @return 問題なければ true を返す
	 */
	public static boolean checkPurchaseAccessStrict(final Context context, String format, String type)
	{
		// フォントファイル存在
		boolean fontFlag = FontValidator.allFontFilesExist();
		// 本であるかどうかの判定
		boolean bookFlag = isBookFormat(format, type);

		//フォントファイルが存在しない、または、本じゃない場合は、チェック不要
		if (fontFlag && bookFlag)
		{
			// The first gate is the same as in checkPurchaseAccess: a failed header check refuses
			// access at once.
			if (!FontValidator.xorFontHeaders())
			{
				// 不正検出した場合
				unhideContent();
				return false;
			}

			// An invalid font set does not refuse access at once. The header and font-set checks
			// are repeated once, and access is refused only if either fails the second time.
			if (!FontValidator.isFontSetValid())
			{
				// フォントセットが不正な場合は再検査する
				if (!FontValidator.xorFontHeaders())
				{
					unhideContent();
					return false;
				}
				if (!FontValidator.isFontSetValid())
				{
					unhideContent();
					return false;
				}
			}
		}

		return true;
	}


}
