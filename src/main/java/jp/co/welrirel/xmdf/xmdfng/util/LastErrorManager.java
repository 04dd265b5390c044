/*
 * Builds external error codes from a kind, a place and a detail code, and keeps every entry
 * recorded since the last clear() in one static list shared by all callers. A failure is reported
 * through setLastError, which packs the fields into an ErrorEntry, appends it and returns its
 * code; getTopError and getTailError then read the oldest and the newest entry. Place values are a
 * constant from this class plus an offset supplied by the caller, and detail codes pass through
 * convertEngineErrCode to fit the 5-bit field. clear() has to run before a new sequence of
 * operations, or older errors stay at the front of the list.
 */
package jp.co.welrirel.xmdf.xmdfng.util;

import android.util.Log;

import java.util.ArrayList;

/******************************************************************************/
/**
 * エラーコードのマネージャクラス。 エラーが発生した箇所とエラーコード等から返却するXMDFエラーコードを作成し、履歴として保持する。
 ****************************************************************************** 
 */
public class LastErrorManager {
    /** 通常。(エンジン) */
    public static final int ENGINE_ERROR_NORMAL = 0;
    /** パラメータエラー。(エンジン) */
    public static final int ENGINE_ERROR_PARAM = 1;
    /** エンジンコマンドエラー。(エンジン) */
    public static final int ENGINE_ERROR_COMMAD = 2;
    /** API使用エラー。(エンジン) */
    public static final int ENGINE_ERROR_API = 3;

    /** パスワードエラー。(エンジン) */
    public static final int ENGINE_ERROR_PASSWORD = 11;
    /** バージョンエラー。(エンジン) */
    public static final int ENGINE_ERROR_VERSION = 10;
    /** 有効期限エラー。(エンジン) */
    public static final int ENGINE_ERROR_EXPIRATION = 12;
    /** モデルエラー。(エンジン) */
    public static final int ENGINE_ERROR_MODEL = 13;
    /** 非対応エラー。(エンジン) */
    public static final int ENGINE_ERROR_UNSUPPORT = 14;
    /** メモリ確保エラー。(エンジン) */
    public static final int ENGINE_ERROR_ALLOCATE = 15;
    /** ファイル確保エラー。(エンジン) */
    public static final int ENGINE_ERROR_FILE_ALLOCATE = 16;
    /** パスワードキャンセル。(エンジン) */
    public static final int ENGINE_ERROR_PASSWORD_CANCEL = 17;
    /** 鍵ファイルエラー。(エンジン) */
    public static final int ENGINE_ERROR_KEYFILE = 18;
    /** CCSエラー。(エンジン) */
    public static final int ENGINE_ERROR_CCS = 19;
    /** チケットエラー。(エンジン) */
    public static final int ENGINE_ERROR_TICKET = 20;
    /** その他エラー。(エンジン) */
    public static final int ENGINE_ERROR_OTHER = 31;

    /** 予約エラー(未定義エラー) */
    public static final int RESERVE_ERROR_UNKNOWN = 0x0080;
    /** 予約エラー(未サポート・互換性エラー) */
    public static final int RESERVE_ERROR_UNSUPPORTED = 0x0088;
    /** 予約エラー(ファイルオープンエラー) */
    public static final int RESERVE_ERROR_OPEN = 0x0090;
    /** 予約エラー(DRM処理エラー) */
    public static final int RESERVE_ERROR_DRM = 0x0098;
    /** 予約エラー(有効文字列なし) */
    public static final int RESERVE_ERROR_HAS_NO_LIMITED_STRING = 0x00A0;
    /** 予約エラー(内容取得エラー) */
    public static final int RESERVE_ERROR_CONTENTS = 0x00A8;
    /** 予約エラー(メモリエラー) */
    public static final int RESERVE_ERROR_MEMORY = 0x0100;
    /** 予約エラー(同期エラー) */
    public static final int RESERVE_ERROR_SYNC = 0x0180;
    /** エラー種別:エンジン */
    public static final int KIND_ENGINE = 0;
    /** エラー種別:ビューア */
    public static final int KIND_VIEWER = 1;

    /** 次世代ビューア用エラーコード BaseWebView.java */
    public static final int NEXT_BASE_WEB_VIEW_JAVA = 0x0001;
    /** 次世代ビューア用エラーコード BookView.java */
    public static final int NEXT_BOOK_VIEW_JAVA = 0x0001;
    /** 次世代ビューア用エラーコード ComicController.java */
    public static final int NEXT_COMIC_CONTROLLER_IMPL_JAVA = 0x0041;
    /** 次世代ビューア用エラーコード KeyController.java */
    public static final int NEXT_KEY_CONTROLLER_IMPL_JAVA = 0x004b;
    /** 次世代ビューア用エラーコード XMDFUIActivity.java */
    public static final int NEXT_XMDF_UI_ACTIVITY_JAVA = 0x0041;
    /** 次世代ビューア用エラーコード PageController.java */
    public static final int NEXT_PAGE_CONTROLLER_IMPL_JAVA = 0x0078;
    /** 次世代ビューア用エラーコード MenuManageView.java */
    public static final int NEXT_MENU_MANAGE_VIEW_JAVA = 0x0082;
    /** 次世代ビューア用エラーコード XMDFViewer.java */
    public static final int NEXT_XMDF_VIEWER_JAVA = 0x007d;
    /** 次世代ビューア用エラーコード XMDFViewer.java (2) */
    public static final int NEXT_XMDF_VIEWER_JAVA_2 = 0x00dc;

    /** 次世代ビューア用エラーコード TitleBarView.java */
    public static final int NEXT_TITLE_BAR_VIEW_JAVA = 0x008c;

    /** 次世代ビューア用エラーコード PointerController.java */
    public static final int NEXT_POINTER_CONTROLLER_IMPL_JAVA = 0x0091;

    /** 次世代ビューア用エラーコード BigImageView.java */
    public static final int NEXT_BIG_IMAGE_VIEW_JAVA = 0x0096;

    /** 次世代ビューア用エラーコード BookMovieController.java */
    public static final int NEXT_BOOK_MOVIE_CONTROLLER_JAVA = 0x00A0;

    /** 次世代ビューア用エラーコード SearchListView.java */
    public static final int NEXT_SEARCH_LIST_VIEW_JAVA = 0x00AA;

    /** 次世代ビューア用エラーコード BookMovieView.java */
    public static final int NEXT_BOOK_MOVIE_VIEW_JAVA = 0x00AF;

    /** 次世代ビューア用エラーコード DictSearchManager.java */
    public static final int NEXT_DICT_SEARCH_MANAGER_JAVA = 0x00BE;

    /** 次世代ビューア用エラーコード KJcacheView.java */
    public static final int NEXT_HTML_CACHE_VIEW_JAVA = 0x00c8;

    /** 次世代ビューア用エラーコード KJViewer.java */
    public static final int NEXT_HTML_CAPTURE_VIEW_JAVA = 0x00d2;

    /** 次世代ビューア用エラーコード KJWebViewBase.java */
    public static final int NEXT_HTML_WEB_BASIC_VIEW_JAVA = 0x00dc;

    /** 次世代ビューア用エラーコード XMDFWebView.java */
    public static final int NEXT_HTML_WEB_VIEW_JAVA = 0x00fa;

    /** 次世代ビューア用エラーコード InlineVideoView.java */
    public static final int NEXT_INLINE_VIDEO_VIEW_JAVA = 0x012c;

    /** 次世代ビューア用エラーコード PageMoveIconView.java */
    public static final int NEXT_PAGE_MOVE_ICON_VIEW_JAVA = 0x0131;

    /** 次世代ビューア用エラーコード PagingEffect.java */
    public static final int NEXT_PAGING_EFFECT_JAVA = 0x0136;

    /** 次世代ビューア用エラーコード SearchResultView.java */
    public static final int NEXT_SEARCH_RESULT_VIEW_JAVA = 0x014A;
    /** 次世代ビューア用エラーコード SearchResultXMDFView.java */
    public static final int NEXT_SEARCH_RESULT_XMDF_VIEW_JAVA = 0x0163;
    /** 次世代ビューア用エラーコード ThumbnailViewer.java */
    public static final int NEXT_THUMBNAIL_VIEWER_JAVA = 0x0168;
    /** 次世代ビューア用エラーコード XMDFCharSelectChangePointView.java */
    public static final int NEXT_XMDF_CHAR_SELECT_CHANGE_POINT_VIEW_JAVA = 0x016D;
    /** 次世代ビューア用エラーコード XMDFCharSelectView.java */
    public static final int NEXT_XMDF_CHAR_SELECT_VIEW_JAVA = 0x0172;
    /** 次世代ビューア用エラーコード XMDFDictListView.java */
    public static final int NEXT_XMDF_DICT_LIST_VIEW_JAVA = 0x0177;
    /** 次世代ビューア用エラーコード XMDFDictView.java */
    public static final int NEXT_XMDF_DICT_VIEW_JAVA = 0x017C;
    /** 次世代ビューア用エラーコード XMDFView.java */
    public static final int NEXT_XMDF_VIEW_JAVA = 0x0181;
    /** 次世代ビューア用エラーコード LinkJumpEffect.java */
    public static final int NEXT_LINK_JUMP_EFFECT_JAVA = 0x01C2;
    /** 次世代ビューア用エラーコード GIMBeen.java */
    public static final int NEXT_GIM_BEEN_JAVA = 0x01C7;
    /** 次世代ビューア用エラーコード GIMPageMng.java */
    public static final int NEXT_GIM_PAGE_MNG_JAVA = 0x01CC;
    /** 次世代ビューア用エラーコード GIMLinkBox.java */
    public static final int NEXT_GIM_LINK_BOX_JAVA = 0x01D1;
    /** 次世代ビューア用エラーコード GIMSurfaceView.java */
    public static final int NEXT_GIM_SURFACE_VIEW_JAVA = 0x01D6;
    /** 次世代ビューア用エラーコード XMDFFileProviderForDNP.java */
    public static final int NEXT_XMDF_FILE_PROVIDER_FOR_DNP_JAVA = 0x003c;
    /** 次世代ビューア用エラーコード XMDFAppJava.java */
    public static final int NEXT_XMDF_APP_JAVA = 0x00d7;
    /** 次世代ビューア用エラーコード KJUtil.java */
    public static final int NEXT_KJUTIL_JAVA = 0x01EF;
    /** 次世代ビューア用エラーコード RandomAccessLVF.java */
    public static final int NEXT_RANDOM_ACCESS_LVF_JAVA = 0x01F4;
    /** 次世代ビューア用エラーコード UIProviderForDNP.java */
    public static final int NEXT_UI_PROVIDER_FOR_DNP_JAVA = 0x01F9;
    /** 次世代ビューア用エラーコード UnlinkUtil.java */
    public static final int NEXT_UNLINK_UTIL_JAVA = 0x01FE;
    /** 次世代ビューア用エラーコード SoundControllerImpl.java */
    public static final int NEXT_SOUND_CONTROLLER_IMPL_JAVA = 0x00cd;
    /** 次世代ビューア用エラーコード DATA_CHECKTBL_VIEWID.java */
    public static final int NEXT_DATA_CHECKTBL_VIEWID_JAVA = 0x020D;

    /** 旧ビューア用エラーコード */
    public static final int LEGACY_XMDF_VIEW_JAVA = 0x02BC;
    /**
     * Places for the legacy viewer classes; each value is below 1024, so with a small place2
     * offset it still fits the 10-bit place field, e.g. 0x0190 (400) plus 3 gives place 403.
     */
    public static final int LEGACY_ENGINE_XMDF_VIEW_JAVA = 0x0190;
    public static final int LEGACY_DATA_MANAGER_JAVA = 0x02CB;
    public static final int LEGACY_SYNC_MANAGER_JAVA = 0x02D0;
    public static final int LEGACY_DRX_DEPEND_JAVA = 0x02DF;
    public static final int LEGACY_UTX_DEPEND_JAVA = 0x02E4;
    public static final int LEGACY_BOOKMARK_ACTIVITY_JAVA = 0x02E9;
    public static final int LEGACY_FILE_MANAGER_JAVA = 0x02F3;
    public static final int LEGACY_CUSTOM_POPUP_WINDOW_JAVA = 0x02EE;
    public static final int LEGACY_GIF_VIEW_JAVA = 0x02FD;
    public static final int LEGACY_MEDIA_MANAGER_JAVA = 0x0307;
    public static final int LEGACY_VIEWER_ACTIVITY_JAVA = 0x0311;

    /**
     * Raw list of ErrorEntry objects in the order they were recorded; being static, every caller
     * appends to and reads the same history, which only shrinks through clear(). Elements are cast
     * back to ErrorEntry when read.
     */
    private static ArrayList mErrorList = new ArrayList();

    /**
     * 一連のエラーコードのクリア
     */
    public static void clear() {
        // Once emptied, getTopError and getTailError both return 0x20000 until a new error is set.
        mErrorList.clear();
    }

    /**
     * エンジンエラーコードの変換 エンジンから実行系でエラーが発生した時、その種別、変換を管理する箇所
     */
    public static int convertEngineErrCode(int errCode) {
        //---- 負の値は符号を除去。
        if (errCode < 0) {
            // Engine codes may arrive negated, so -5 becomes 5 here before clamping.
            errCode = -errCode;
        }

        //---- 範囲外の値はある種のエンジンエラーとして規定されていないコードの為、その他に
        //---- 集約させる。
        if (errCode >= ENGINE_ERROR_OTHER) {
            // Values of 31 and above collapse to ENGINE_ERROR_OTHER, which is also the largest
            // value the 5-bit errCode field holds; 40 and -40 both come out as 31.
            errCode = ENGINE_ERROR_OTHER;
        }

        // Inputs from -30 to 30 come back as their absolute value, so ENGINE_ERROR_PASSWORD (11)
        // stays 11.
        return errCode;
    }

    /**
     * 下位エラーコードの取得 最後に取り込んだエラーを返す。空の場合は 0x20000 を返す。
     */
    public static int getTailError() {
        // 0x20000 is also the code of an entry whose kind, place and errCode are all zero, so this
        // value alone cannot tell an empty history from such an entry.
        int result = 0x20000;

        if (!mErrorList.isEmpty()) {
            // The newest entry is last because setLastError always appends.
            ErrorEntry errorEntry = (ErrorEntry) mErrorList.get(mErrorList
                    .size() - 1);
            result = errorEntry.getCode();
        }

        return result;
    }

    /**
     * 上位エラーコードの取得 最初に取り込んだエラーを返す。空の場合は 0x20000 を返す。
     */
    public static int getTopError() {
        // Same empty-history default as getTailError.
        int result = 0x20000;

        if (!mErrorList.isEmpty()) {
            // Index 0 holds the first error recorded since the last clear().
            ErrorEntry errorEntry = (ErrorEntry) mErrorList.get(0);
            result = errorEntry.getCode();
        }

        return result;
    }

    /** ErrorEntryのログを吐き出す。 */
    public static void outLog() {
        int i;

        // Writes straight through android.util.Log at debug level, so unlike Logger.d it is not
        // switched off by DEBUGABLE; a header and a footer line bracket the entries.
        Log.d("LastError", "--:++++++++++-----");
        for (i = 0; i < mErrorList.size(); i++) {
            ErrorEntry ee = (ErrorEntry) mErrorList.get(i);
            // Codes are printed in binary so the kind, place and errCode bits can be read off;
            // 0x2FFFF prints as 101111111111111111B.
            Log.d("LastError", Integer.toBinaryString(ee.getCode()) + "B");
        }
        Log.d("LastError", "------------------");
    }

    /**
     * エラーコードの設定 ビューア種別のその他エラーとして設定する。
     */
    public static int setLastError() {
        // Records a catch-all viewer error with each field at its largest value: kind 1, place
        // 1023 (the top 10-bit value) and errCode 31.
        ErrorEntry errorEntry = new ErrorEntry();
        errorEntry.kind = KIND_VIEWER;
        errorEntry.place = 1023;
        errorEntry.errCode = ENGINE_ERROR_OTHER;
        mErrorList.add(errorEntry);

        // Worked code: (1<<15) + (1023<<5) + 31 = 0x8000 + 0x7FE0 + 0x1F = 0xFFFF, plus 0x20000
        // gives 0x2FFFF, the highest code getCode can return.
        return errorEntry.getCode();
    }

    /**
     * エラーコードの設定 エラー詳細なしで、エラーと成った箇所を告知する。
     */
    public static int setLastError(int kind, int place1, int place2) {
        // Delegates with errCode 0, so the detail bits of the resulting code are all zero.
        return setLastError(kind, place1, place2, 0);
    }

    /**
     * エラーコードの設定 基本的にはこのメソッドを用いて、エラーと成った箇所を告知する。
     */
    public static int setLastError(int kind, int place1, int place2,
            int errCode) {
        ErrorEntry errorEntry = new ErrorEntry();

        // Only the lowest bit of kind survives the 16-bit mask in getCode, so KIND_ENGINE and
        // KIND_VIEWER are the values that come through intact; a kind of 2 would read as 0.
        errorEntry.kind = kind;
        // place1 and place2 are simply added, e.g. NEXT_PAGE_CONTROLLER_IMPL_JAVA (0x78) plus 2
        // gives place 0x7A; the sum is not range-checked, and in getCode a place above 1023
        // carries into the kind bit while bits beyond 15 are masked off.
        errorEntry.place = place1 + place2;
        // The detail passes through convertEngineErrCode for viewer errors as well, so -4 is
        // stored as 4 and 45 as 31.
        errorEntry.errCode = LastErrorManager.convertEngineErrCode(errCode);

        // Appending keeps the first error at index 0 for getTopError and this one at the end for
        // getTailError.
        mErrorList.add(errorEntry);
        // Example: setLastError(KIND_VIEWER, NEXT_XMDF_VIEWER_JAVA, 2, 11) stores place 0x7F and
        // errCode 11, giving 0x8000 + (0x7F<<5 = 0xFE0) + 0xB = 0x8FEB, returned as 0x28FEB.
        return errorEntry.getCode();
    }
}
