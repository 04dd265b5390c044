/*
 * Entry points a host app uses to show a book file in the viewer, update saved reading data for
 * it, wipe its cache and stored data, and close the viewer. showViewer checks the path and ids,
 * resolves a folder to one matching file, and packs the options map into extras for MainActivity,
 * which it starts for a result. replaceReadingInfo opens the book in a temporary engine sized by
 * the display. It passes the engine to the highlight and bookmark stores and sums how many entries
 * they updated. The private helpers share a cache laid out as one folder per content id under the
 * cache root, which prepareCache fills through BookExtractTask.extractZip.
 */
package jp.co.dalvozo.mcbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

import jp.co.dalvozo.mcbook.bookdata.BookData;
import jp.co.dalvozo.mcbook.bookdata.BookDirectory;
import jp.co.dalvozo.mcbook.bookdata.ContentEntry;
import jp.co.dalvozo.mcbook.bookdata.ContentsTable;
import jp.co.dalvozo.mcbook.bookdata.SectionEntry;
import jp.co.dalvozo.mcbook.bookdata.SectionTable;
import jp.co.dalvozo.mcbook.source.BookProvider;
import jp.co.dalvozo.mcbook.source.ResourceFactory;
import jp.co.dalvozo.mcbook.source.ResourceSource;

/**
 * Publicly contents viewer handling manager class.
 */
public class MCBookViewer implements ViewerListener {

    /**
     * Exit code on illegal argument error
     */
    public static final long ERROR_ILLEGAL_ARGUMENT = -1;

    /**
     * Exit code on no such content file error
     */
    public static final long ERROR_FILE_NOT_FOUND = -2;


    /**
     * Shared by all instances, this filter decides which entries of a folder count as book files.
     */
    private static FilenameFilter bookFileFilter = new MccFileFilter();

    /**
     * Null until setFontInfo is called, and sent unchanged with every showViewer call.
     */
    private HashMap fontFileMap = null;

    /**
     * フォント情報をセットする。
     *
     * @param fontFileMap フォント情報
     * @return 返却値 0（固定）
     */
    public long setFontInfo( java.util.HashMap fontFileMap ) {

        // 該当のフォント情報をセットする
        this.fontFileMap = fontFileMap;

        // Always returns 0. The map is stored by reference, so changes the caller makes afterwards
        // appear in the next showViewer.
        return 0;
    }

    /**
     * 指定されたコンテンツを表示します。
     *
     * @param activity    コンテンツ表示アクティビティ
     * @param requestCode 結果を受け取る際に使用する値
     * @param mccUrl      コンテンツファイルUrl
     * @param options     オプション情報の map
     * @return 成功の場合0、引数不正の場合-1、ファイルが無い場合-2
     */
    public long showViewer( Context activity, int requestCode, String mccUrl, Map options ) {
        // 入力パラメータ
        String shopID = (String)options.get( "shopID" );
        // options must not be null. A value of the wrong type for its key throws
        // ClassCastException here, before any check runs, and absent keys read as null.
        String key = (String)options.get( "key" );
        String contentID = (String)options.get( "contentID" );
        String contentVersion = (String)options.get( "contentVersion" );
        Boolean continueFlg = (Boolean)options.get( "continueFlag" );
        Boolean clearCacheFlg = (Boolean)options.get( "clearCacheFlg" );
        Boolean clearPreferenceFlg = (Boolean)options.get( "clearPreferenceFlg" );
        Boolean clearCacheOnFinishFlg = (Boolean)options.get( "clearCacheOnFinishFlg" );
        Boolean clearPreferenceOnFinishFlg = (Boolean)options.get( "clearPreferenceOnFinishFlg" );
        Boolean noSync = (Boolean)options.get( "noSync" );
        String contentTitle = (String)options.get( "contentTitle" );
        String contentAuthor = (String)options.get( "contentAuthor" );
        String contentPublisher = (String)options.get( "contentPublisher" );
        String viewerTitle = (String)options.get( "viewerTitle" );
        Integer limitOfMarker = (Integer)options.get( "limitOfMarker" );
        Integer limitOfMarkerLength = (Integer)options.get( "limitOfMarkerLength" );
        Integer limitOfCommentLength = (Integer)options.get( "limitOfCommentLength" );
        Boolean sendUsageHistory = (Boolean)options.get( "sendUsageHistory" );
        String bookId = (String)options.get( "bookId" );
        Boolean autoSync = (Boolean)options.get( "autoSync" );
        Boolean readAloud = (Boolean)options.get( "readAloud" );
        Boolean enableShotButton = (Boolean)options.get( "enableShotButton" );
        String continuationId = (String)options.get( "continuationId" );
        String deviceId = (String)options.get( "deviceId" );
        String deviceType = (String)options.get( "deviceType" );
        String appPassword = (String)options.get( "appPassword" );
        String appId = (String)options.get( "appId" );
        Integer freeSheet = (Integer)options.get( "sampleFlag" );
        String previewMode = (String)options.get( "previewMode" );
        String storeInductionUrl = (String)options.get( "storeInductionUrl" );
        String settingUserId = (String)options.get( "settingUserId" );
        String userAgent = (String)options.get( "userAgent" );
        // ローカル変数
        File bookFile;

        // パラメータの妥当性チェック
        if ( TextUtils.isEmpty( mccUrl ) ) {
            return ERROR_ILLEGAL_ARGUMENT;
        }

        bookFile = new File( mccUrl );

        // The checks run in a fixed order, so a missing file returns -2 even when contentID is
        // also empty. The id and version checks come only after the path resolves.
        if ( !bookFile.exists() ) {
            return ERROR_FILE_NOT_FOUND;
        }

        // mcc URL はディレクトリを指している場合があるため、先頭の一つのみを処理する
        if ( bookFile.isDirectory() ) {
            // listFiles gives no guaranteed order, so with several matching files the chosen one
            // is whichever comes first. A null result and an empty array both return -2.
            File[] files = bookFile.listFiles( bookFileFilter );
            if ( files == null || files.length == 0 ) {
                return ERROR_FILE_NOT_FOUND;
            }
            bookFile = files[0];
        }

        if ( TextUtils.isEmpty( contentID ) ) {
            return ERROR_ILLEGAL_ARGUMENT;
        }

        if ( TextUtils.isEmpty( contentVersion ) ) {
            return ERROR_ILLEGAL_ARGUMENT;
        }

        // Viewerを開く
        Intent intent = new Intent( activity, MainActivity.class );

        // The data Uri is the resolved file, while CONTENT_PATH keeps mccUrl as given, which may
        // be the folder.
        intent.setData( Uri.fromFile( bookFile ) );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.CONTENT_PATH", mccUrl );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.SHOP_ID", shopID );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.CONTENT_ID", contentID );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.CONTENT_VERSION", contentVersion );
        // Some extra names differ from their option keys: continueFlag is sent as READ_FROM_TOP,
        // clearPreferenceFlg as CLEAR_USER_DATA, and sampleFlag as freeSheet. Absent options are
        // still put, as null extras.
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.READ_FROM_TOP", continueFlg );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.CLEAR_CACHE", clearCacheFlg );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.CLEAR_USER_DATA", clearPreferenceFlg );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.CLEAR_CACHE_ON_FINISH", clearCacheOnFinishFlg );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.CLEAR_USER_DATA_ON_FINISH", clearPreferenceOnFinishFlg );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.KEY", key );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.NO_SYNC", noSync );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.LIMIT_OF_MARKER", limitOfMarker );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.LIMIT_OF_MARKER_LENGTH", limitOfMarkerLength );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.limitOfCommentLength", limitOfCommentLength );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.sendUsageHistory", sendUsageHistory );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.bookId", bookId );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.autoSync", autoSync );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.readAloud", readAloud );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.ENABLE_SHOT_BUTTON", enableShotButton );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.TITLE", contentTitle );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.AUTHOR", contentAuthor );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.PUBLISHER", contentPublisher );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.VIEWER_TITLE", viewerTitle );
        // The raw HashMap travels as a Serializable extra.
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.FONT_FILE_MAP", this.fontFileMap );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.continuationId", continuationId );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.deviceId", deviceId );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.deviceType", deviceType );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.appPassword", appPassword );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.appId", appId );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.freeSheet", freeSheet );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.previewMode", previewMode );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.storeInductionUrl", storeInductionUrl );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.settingUserId", settingUserId );
        intent.putExtra( "jp.co.dalvozo.mcbook.intent.extra.userAgent", userAgent );

        ((Activity)activity).startActivityForResult( intent, requestCode );

        // Reaching this line means the cast succeeded, so activity must be an Activity. The 0 only
        // means the start was requested, not that the viewer opened.
        return 0;
    }

    /**
     * 指定されたパスに存在するコンテンツのブックマーク、ハイライト等の情報を
     * 置き換えます。
     *
     * @return 置き換えに成功した件数。失敗した場合は -1
     */
    public int replaceReadingInfo( Context activity, String mccUrl, Map options ) {

        // mccUrl must not be null, since new File(null) throws. The method returns -1 on any
        // failure before the engine is made, and otherwise the sum of updated entries, which can
        // be 0.
        File bookFile;

        bookFile = new File( mccUrl );

        if ( !bookFile.exists() ) {
            return -1;
        }

        // Counts from the three updates are added here, and a negative count is skipped. For
        // example, highlights 3, bookmarks -1 and page sync 2 give 5.
        int numOfSuccess = 0;

        // mcc URL はディレクトリを指している場合があるため、先頭のものを処理する
        if ( bookFile.isDirectory() ) {
            File[] files = bookFile.listFiles( bookFileFilter );
            if ( files == null || files.length == 0 ) {
                return -1;
            }
            bookFile = files[0];
        }

        // The path is resolved the same way as in showViewer, taking the first filtered file of a
        // folder.
        Uri contentUri = Uri.fromFile( bookFile );

        // 入力パラメータ
        String shopID = (String)options.get( "shopID" );
        String contentID = (String)options.get( "contentID" );
        String contentVersion = (String)options.get( "contentVersion" );
        Integer limitOfMarkerLength = (Integer)options.get( "limitOfMarkerLength" );

        File cacheRootDir;
        File cacheDir;
        String bfPath;
        String chapterName;

        // 現在のコンテンツのパースをする
        MeClEngine engine;
        boolean isOpen = false;
        boolean hasSections = false;

        ResourceSource source = ResourceFactory.createSource( contentUri != null ? contentUri.toString() : null, (BookProvider)null );

        // Any nonzero result from checkContent (-1, -2 or -3) collapses to -1 here.
        long checkContentResult = checkContent( activity, source, contentUri, contentID, shopID );
        if ( checkContentResult != 0 ) {
            return -1;
        }

        // コンテンツバージョンの検査
        if ( !ViewerUtils.isContentVersionCurrent( activity, contentID, contentVersion ) ) {
            // An outdated cached copy is deleted before the cache is prepared below.
            ViewerUtils.clearCachedContent( activity, contentID );
        }

        // Cache
        cacheRootDir = CacheFiles.getCacheRoot( activity );
        cacheDir = new File( cacheRootDir, contentID );

        bfPath = cacheDir.getAbsolutePath();

        // キャッシュ展開
        prepareCache( activity, contentUri, contentID );

        // チャプタディレクトリ取得
        chapterName = getChapterTitle( bfPath, 0 );
        // Only the first chapter, index 0, is used to open the book.
        if ( chapterName == null ) {
            return -1;
        }

        // コンテンツのページ数等を取得
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        engine = new MeClEngine();

        // Each step runs only if the one before it returned 0, through short-circuit &&. The
        // engine is sized from the display metrics, with xdpi rounded to an int.
        if ( engine.open( bfPath, metrics.widthPixels, metrics.heightPixels, Math.round( metrics.xdpi ), shopID ) == 0
                && engine.initializeDoc() == 0
                && engine.setDataSource( chapterName, -1, -1 ) == 0 ) {
            engine.updateBookform( engine.loadBookform() );
            engine.getSheetInfoByTextNo( 0 );
            isOpen = true;
        }

        // Content info is saved even when the open steps failed.
        ViewerUtils.saveContentInfo( activity, engine.getViewerInfo(), contentID, contentVersion );

        if ( isOpen ) {
            // ハイライトの再配置
            int count = HighlightStore.updateHighlightTexts( activity, mccUrl, contentID, chapterName, engine, limitOfMarkerLength );

            if ( count >= 0 ) {
                numOfSuccess += count;
            }

            // By default, the end position is the size of content 0. It is passed to both the
            // bookmark and highlight page updates.
            int endPosition = engine.getViewerInfo().getContentSize( 0 );

            if ( source.isMimetypeFound() || source.isEpubCompatibility() ) {
                String contentPath = engine.getViewerInfo().getContentDir( 0 );
                BookData bookData = new BookData( bfPath, contentPath );
                SectionTable sectionTable = bookData.getSectionTable();
                if ( sectionTable != null ) {
                    SectionEntry[] entries = sectionTable.getEntries();
                    // Only with two or more sections does the first section's end replace the
                    // default and mark the book as sectioned. A single section leaves both values
                    // unchanged.
                    if ( entries.length >= 2 ) {
                        endPosition = entries[0].endTextPointer;
                        hasSections = true;
                    }
                }
            }

            // ブックマークの値を更新する
            count = BookmarkManager.resetBookmarkValues( activity, mccUrl, endPosition, hasSections );
            if ( count >= 0 ) {
                numOfSuccess += count;
            }

            // ハイライトのページ番号を同期する
            count = HighlightStore.refreshPageNumbers( activity, mccUrl, endPosition, hasSections );
            if ( count >= 0 ) {
                numOfSuccess += count;
            }
        }

        // The engine is released on both outcomes, and every early return comes before it exists.
        engine.release();

        return numOfSuccess;
    }

    /**
     * キャッシュされたコンテンツ／ユーザデータを削除します。
     *
     * @param activity    アクティビティ
     * @param userId      ユーザーID（コンテンツID）を指定する
     *                    本値が空の場合は何も行わない
     * @param isIncludeDB false : キャッシュの削除のみ true : キャッシュ、ユーザデータを削除
     * @return 0：正常終了 -1：異常終了
     */
    public long clearCache( Context activity, String userId, boolean isIncludeDB ) {
        // A null activity or an empty userId returns -1 before anything is deleted.
        if ( activity == null || TextUtils.isEmpty( userId ) ) {
            return -1;
        }

        // キャッシュ削除
        ViewerUtils.clearCachedContent( activity, userId );

        // DB削除
        if ( isIncludeDB ) {
            // The cache is deleted in every case, but the user data stores only when isIncludeDB
            // is true.
            ViewerUtils.clearContentStores( activity, userId );
        }
        return 0;
    }

    /**
     * ビューアを閉じます。
     *
     * @param activity    Activity
     * @param result      ビューアに渡すIntent
     */
    public void closeViewer( Context activity, Intent result ) {
        Intent intent = new Intent( activity, MainActivity.class );
        // With REORDER_TO_FRONT, a MainActivity already in the task is brought forward and given
        // this intent instead of a new one starting. The result intent travels under
        // "finishViewer", and activity must be an Activity for the cast.
        intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        intent.putExtra( "finishViewer", result );
        ((Activity)activity).startActivity( intent );
    }

    /**
     * Returns 0 when the content can be opened, -1 for an empty userId, and -3 when a local file
     * is missing. It returns -2 when a mimetype source gets a non-empty shop id, or when the test
     * engine returns 3.
     */
    private static long checkContent( Context context, ResourceSource source, Uri uri, String userId, String shopId ) {
        long result = -1;

        if ( TextUtils.isEmpty( userId ) ) {
            return result;
        }

        String path = uri != null ? uri.getPath() : null;

        // Existence is checked only for local sources, and remote ones skip this test.
        if ( source.isRemote() == false && new File( path ).exists() == false ) {
            // コンテンツファイルが存在しない
            source.reset();
            return -3;
        }

        if ( source.isMimetypeFound() ) {
            // mimetype がある場合は店IDを指定できない
            if ( TextUtils.isEmpty( shopId ) == false ) {
                return -2;
            }
        } else {
            // Extraction runs before the engine below opens the cache folder at cacheRoot/userId.
            prepareCache( context, uri, userId );

            // 店ID検査
            MeClEngine engine = new MeClEngine();

            File cacheRoot = CacheFiles.getCacheRoot( context );
            String bookPath = new File( cacheRoot, userId ).getAbsolutePath();
            // This engine only tests the shop id with fixed size values. It is released straight
            // away, and only its return code is kept.
            int rc = engine.open( bookPath, 920, 1080, 320, shopId );
            engine.release();

            // Code 3 maps to -2, the same mapping that open() in MCBookImageManager uses.
            if ( rc == 3 ) {
                return -2;
            }
        }

        result = 0;

        return result;
    }

    private static void prepareCache( Context context, Uri uri, String userId ) {
        ResourceSource source = ResourceFactory.createSource( uri != null ? uri.toString() : null, (BookProvider)null );
        // Sources that have a mimetype are never extracted.
        if ( source.isMimetypeFound() ) {
            return;
        }

        File dir = CacheFiles.getCacheSubdir( context, userId );
        int cacheFlag = CacheFiles.readCacheFlag( context, dir );
        // Extraction happens only when the cache flag reads -1. Any other value leaves the folder
        // as it is.
        if ( cacheFlag != -1 ) {
            return;
        }

        BookExtractTask.extractZip( context, uri, dir, cacheFlag, 0, null );
    }

    private static String getChapterTitle( String bookPath, int chapterNo ) {
        BookDirectory dir = new BookDirectory( bookPath );
        ContentsTable table = dir.getContentsTable();
        if ( table == null ) {
            return null;
        }

        ContentEntry[] entries = table.getEntries();
        // At least chapterNo + 1 entries are needed, so chapterNo 0 needs one entry. A missing
        // table or a null entry array also gives null.
        if ( entries == null || entries.length <= chapterNo ) {
            return null;
        }

        return entries[chapterNo].dirName;
    }
}
