/*
 * Wraps the dfepub native library as an IDifViewer, turning Java strings and mutable holders
 * (StringEx, IntEx, ByteEx, ByteArrayEx, FloatEx) into the byte arrays and one-element arrays its
 * native functions take, and translating their int results. Most public operations lock _lock,
 * encode their string arguments as UTF-8, reject an empty encoding with a fixed ERROR_1xxx code,
 * and call a native function: once, or twice for variable-length output, first with a null buffer
 * to learn the size and then with a buffer of that size. openBook stores the handle that later
 * native calls receive from _processInfoHandle. mutualAuthentication runs its two native steps in
 * order, checking the first step's response before sending the second. Nonzero native results pass
 * through convertErrorCode, whose output is what isPageBufferSizeOver, isPageNoFound and
 * isRichCapacityOver compare against.
 */
package jp.co.seldevex.typesetting.bridgedifference.depub;

import app.db.util.AppUtils;

import java.util.Arrays;
import java.util.List;

import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.typesetting.bridgedifference.IDifViewer;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifBookInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifChapterInfoList;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifMarkerInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfoList;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifSearchTextResultInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifSizeInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifTableOfContentsInfoList;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifVersionInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.FloatEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.LongEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;
import jp.co.seldevex.typesetting.bridgedifference.depub.api.DfepubFileSignInfo;
import jp.co.seldevex.typesetting.bridgedifference.depub.api.DfepubFileSignInfoList;

/**
 * Per instance it holds only the lock and the book handle; the two started flags are static, so
 * every instance reads and writes the same pair. Each native call below is made inside
 * synchronized(_lock), so calls on one instance are serialized, while separate instances each use
 * their own lock and their own handle.
 */
public class DfepubDifViewerV2 implements IDifViewer {

    static {
        // Runs once, when the class is initialized. A load failure is swallowed so that the class
        // itself still loads; in that case the first call to any native method below fails with
        // UnsatisfiedLinkError at call time instead of here.
        try {
            System.loadLibrary("dfepub");
        } catch (UnsatisfiedLinkError | SecurityException e) {
            // ネイティブライブラリを読み込めない場合は無視する
        }
    }

    /**
     * Bytes per character for buffers whose size the native side reports as a character count.
     * Being 1, a reported count of 40 allocates exactly 40 bytes. It sizes the log path, page
     * metadata, rich object ID scratch, OPF name, navigation name, page title, book metadata and
     * offset-to-page output buffers.
     */
    private static final int DNP_TCHAR_SIZE = 1;
    /** ファイルパス1文字あたりのバイト数 */
    private static final int DNP_FILEPATH_SIZE = 1;
    /** 再暗号化鍵のサイズ */
    private static final int RE_ENCRYPTION_KEY_LENGTH = 16;

    // =========================================================================
    // C ビューワエラーコード
    // =========================================================================
    /** 無効なプレビュータイプ */
    public static final int INVALID_PREVIEWTYPE = 0x40187510;
    /** 起動不可バージョン */
    public static final int NOT_LAUNCHABLE = 0x40187604;
    /** ページが存在しない */
    private static final int PAGE_NOT_FOUND = 0x40182874;
    /** ページバッファサイズ超過 */
    private static final int PAGE_BUFFER_SIZE_OVER = 0x40182832;
    /** メモリ容量不足エラー その1 */
    private static final int RICH_CAPACITY_OVER_01 = 0x40186803;
    /** メモリ容量不足エラー その2 */
    private static final int RICH_CAPACITY_OVER_02 = 0x40187001;
    /** メモリ容量不足エラー その3 */
    private static final int RICH_CAPACITY_OVER_03 = 0x40187100;

    /** 正常終了 */
    private static final int SUCCESS = 0x00000000;
    /**
     * Base of the block that convertErrorCode passes through unchanged: any native result that,
     * after OR-ing 0x40000000, lies from 0x40430000 up to but not including 0x40431000 is returned
     * as it is. Each numbered member below ORs a small suffix onto this base, so ERROR_0005 is
     * 0x40430005.
     */
    private static final int ERROR_0000 = 0x40430000;
    private static final int ERROR_0001 = ERROR_0000 | 0x0001;
    private static final int ERROR_0002 = ERROR_0000 | 0x0002;
    private static final int ERROR_0003 = ERROR_0000 | 0x0003;
    private static final int ERROR_0004 = ERROR_0000 | 0x0004;
    private static final int ERROR_0005 = ERROR_0000 | 0x0005;
    private static final int ERROR_0006 = ERROR_0000 | 0x0006;
    private static final int ERROR_0007 = ERROR_0000 | 0x0007;

    /**
     * Base of the block this class returns itself, with no conversion, when a Java-side check
     * fails: an empty encoded argument, a wrong re-encryption key length, a metadata parse
     * failure, an authentication mismatch or a size overflow. It also ends the pass-through range
     * in convertErrorCode. ERROR_1000 itself is returned both for an empty book path in openBook
     * and for an over-long search word in startSearchText.
     */
    private static final int ERROR_1000 = 0x40431000;
    private static final int ERROR_1001 = ERROR_1000 | 0x0001;
    private static final int ERROR_1002 = ERROR_1000 | 0x0002;
    private static final int ERROR_1003 = ERROR_1000 | 0x0003;
    private static final int ERROR_1004 = ERROR_1000 | 0x0004;
    private static final int ERROR_1005 = ERROR_1000 | 0x0005;
    private static final int ERROR_1006 = ERROR_1000 | 0x0006;
    private static final int ERROR_1007 = ERROR_1000 | 0x0007;
    private static final int ERROR_1008 = ERROR_1000 | 0x0008;
    private static final int ERROR_1009 = ERROR_1000 | 0x0009;
    /**
     * The suffixes are hexadecimal, so ERROR_100A (0x4043100A) follows ERROR_1009, and ERROR_1010
     * is 0x40431010, sixteen past ERROR_1000 rather than ten.
     */
    private static final int ERROR_100A = ERROR_1000 | 0x000A;
    private static final int ERROR_100B = ERROR_1000 | 0x000B;
    private static final int ERROR_100C = ERROR_1000 | 0x000C;
    private static final int ERROR_100D = ERROR_1000 | 0x000D;
    private static final int ERROR_100E = ERROR_1000 | 0x000E;
    private static final int ERROR_100F = ERROR_1000 | 0x000F;
    private static final int ERROR_1010 = ERROR_1000 | 0x0010;
    private static final int ERROR_1011 = ERROR_1000 | 0x0011;
    private static final int ERROR_1012 = ERROR_1000 | 0x0012;
    private static final int ERROR_1013 = ERROR_1000 | 0x0013;
    private static final int ERROR_1014 = ERROR_1000 | 0x0014;
    private static final int ERROR_1015 = ERROR_1000 | 0x0015;
    private static final int ERROR_1016 = ERROR_1000 | 0x0016;
    private static final int ERROR_1017 = ERROR_1000 | 0x0017;
    private static final int ERROR_1018 = ERROR_1000 | 0x0018;
    private static final int ERROR_1019 = ERROR_1000 | 0x0019;
    private static final int ERROR_101A = ERROR_1000 | 0x001A;
    private static final int ERROR_101B = ERROR_1000 | 0x001B;
    private static final int ERROR_101C = ERROR_1000 | 0x001C;
    private static final int ERROR_101D = ERROR_1000 | 0x001D;

    /**
     * Static and never read or written under _lock, so every DfepubDifViewerV2 shares this flag;
     * setDownloadInfoStarted writes it through this, which still reaches the static field. In this
     * class only its getter and setter touch it.
     */
    private static boolean _isDownloadInfoStarted;
    /**
     * Static like the download flag, shared by all instances and outside _lock;
     * setBootViewerStarted is the interface override that writes it, isBootViewerStarted the plain
     * getter.
     */
    private static boolean _isBootViewerStarted;

    /**
     * Monitor held for the whole of each native-calling method, so a size query and the
     * buffer-filling call that follows it can't interleave with another thread's call on the same
     * handle.
     */
    private final Object _lock = new Object();
    /**
     * Native book handle. openBook seeds DfepubOpenBookV2 with its current value and stores what
     * that call writes back; nearly every other native call then receives it. Only
     * DfepubGetLogFilePath, the two authentication steps and DfepubGetVersionInfoV2 take no
     * handle. closeBook leaves the stored value in place.
     */
    private final LongEx _processInfoHandle = new LongEx();

    /**
     * Maps a non-SUCCESS native result into this class's code space. The value is first OR-ed with
     * 0x40000000; if that lands in the ERROR_0000 block it is returned. Otherwise the raw value's
     * decimal digits are reread as hex under 0x40180000: a raw 2874 becomes the string "0x2874",
     * decodes to 0x2874 and yields 0x40182874, equal to PAGE_NOT_FOUND; a raw 2832 gives
     * PAGE_BUFFER_SIZE_OVER the same way. Callers check for SUCCESS before calling it, so 0 never
     * reaches it.
     */
    private int convertErrorCode(final int errorCode) {
        final int maskedErrorCode = 0x40000000 | errorCode;
        // Example: a raw 0x00430003 masks to 0x40430003, inside the range, and comes back as
        // ERROR_0003. A raw 0x40430003 masks to the same value, because the OR only sets a bit
        // that is already set.
        if (ERROR_0000 <= maskedErrorCode && maskedErrorCode < ERROR_1000) {
            return maskedErrorCode;
        } else {
            // 10進表記のエラーコードを16進として読み替える
            return 0x40180000 | Integer.decode("0x" + String.valueOf(errorCode));
        }
    }

    /**
     * Fetches the native log file path in two calls: the first, with a null buffer, only fills the
     * one-element length array; the second fills a buffer of that many bytes. It is the only path
     * getter that passes no book handle. An error from either call is converted and returned,
     * leaving outputLogFilePath untouched.
     */
    public int getLogFilePath(final StringEx outputLogFilePath) {
        synchronized (_lock) {
            // The same array carries the length out of the first call and back into the second,
            // where it tells the native side how large the buffer is.
            final int[] outputLogFilePathLengthArray = new int[1];
            // 出力するパスの文字数を取得
            final int result1 = DfepubGetLogFilePath(null, outputLogFilePathLengthArray);
            if (result1 != SUCCESS) {
                return convertErrorCode(result1);
            }

            // 呼び出し元で動的に生成され、可変長の文字列を取得するために、二段構成での取得処理
            final byte[] outputLogFilePathArray = new byte[outputLogFilePathLengthArray[0] * DNP_TCHAR_SIZE];
            // パスの取得
            final int result2 = DfepubGetLogFilePath(outputLogFilePathArray, outputLogFilePathLengthArray);
            if (result2 != SUCCESS) {
                return convertErrorCode(result2);
            }

            // The bytes are decoded as UTF-8 and trimmed; trim drops characters up to U+0020 at
            // both ends, which includes a trailing NUL if the decoded text keeps one. The holder
            // is used without a null check here, unlike the rich, search and content path getters
            // below.
            outputLogFilePath.set(AppUtils.bytesToString(outputLogFilePathArray, "UTF-8").trim());
        }

        return SUCCESS;
    }

    /**
     * 指定されたリッチ名に対応するリッチファイルのファイルパスを取得します<br>
     *
     * @param richFileIndex 取得対象のインデックス
     * @param richName      リッチ名
     * @param result        ファイルパス
     * @param richFileInfo  チェックサム
     * @return 処理結果
     */
    public int getRichContentFileInfo(final int richFileIndex, final String richName, final StringEx result, final DfepubFileSignInfo richFileInfo) {
        // Same two-call pattern as getLogFilePath, keyed by richFileIndex and the UTF-8 bytes of
        // richName. richFileInfo is handed to both native calls, and an empty encoded name yields
        // ERROR_1017 before either call is made.
        synchronized (_lock) {
            final int[] richFileSize = new int[1];
            final byte[] richName_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(richName), "UTF-8");
            if (richName_bytes.length == 0) {
                return ERROR_1017;
            }
            final int richName_bytes_length = richName_bytes.length;
            // 最初は、文字数の取得処理
            final int res1 = DfepubGetRichContentFileInfoV2(richFileIndex, richName_bytes, richName_bytes_length, null, richFileSize, richFileInfo, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成され、可変長の文字列を取得するために、二段構成での取得処理
            final byte[] richFileName = new byte[richFileSize[0] * DNP_FILEPATH_SIZE];

            // The native parameter named pattern_type receives richFileIndex and the one named
            // inStrPageNo receives the rich name bytes; this call differs from the first only in
            // the non-null buffer.
            final int res2 = DfepubGetRichContentFileInfoV2(richFileIndex, richName_bytes, richName_bytes_length, richFileName, richFileSize, richFileInfo, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            // A null result is allowed: the path is still fetched and then discarded, while
            // richFileInfo keeps whatever the two native calls wrote into it.
            if (result != null) {
                result.set(AppUtils.bytesToString(richFileName, "UTF-8").trim());
            }
            return SUCCESS;
        }
    }

    /**
     * 検索対象ファイルのファイルパスを取得します<br>
     *
     * @param searchFileIndex 取得対象のインデックス
     * @param result          ファイルパス
     * @param searchFileInfo  チェックサム
     * @return 処理結果
     */
    public int getSearchFileInfo(final int searchFileIndex, final StringEx result, final DfepubFileSignInfo searchFileInfo) {
        // Two-call fetch of the search target path at searchFileIndex. No string argument is
        // encoded, so there is no empty-argument check, and searchFileInfo goes to both calls.
        synchronized (_lock) {
            final int[] searchFileSize = new int[1];
            // 最初は、文字数の取得処理
            final int res1 = DfepubGetSearchFileInfoV2(searchFileIndex, null, searchFileSize, searchFileInfo, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成され、可変長の文字列を取得するために、二段構成での取得処理
            final byte[] searchFileName = new byte[searchFileSize[0] * DNP_FILEPATH_SIZE];
            // The buffer size is the count from the first call times DNP_FILEPATH_SIZE; with a
            // count of 60 the buffer is 60 bytes.
            final int res2 = DfepubGetSearchFileInfoV2(searchFileIndex, searchFileName, searchFileSize, searchFileInfo, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            // Output is optional: with a null result only the status and the sign info written
            // through searchFileInfo remain.
            if (result != null) {
                result.set(AppUtils.bytesToString(searchFileName, "UTF-8").trim());
            }
            return SUCCESS;
        }
    }

    /**
     * ダウンロードファイル一覧を取得します<br>
     *
     * @param result                 ダウンロードファイル一覧
     * @param downloadFileListLength 一覧のサイズ
     * @return 処理結果
     */
    public int getDownloadFileList(final StringEx result, final IntEx downloadFileListLength) {
        // Unlike the path getters this makes a single native call: the caller states the buffer
        // size in downloadFileListLength up front. With a non-null result a buffer of that many
        // bytes is allocated and filled; with a null result the native call receives a null buffer
        // together with the caller's length.
        synchronized (_lock) {
            byte[] pageName_p = null;

            if (result != null) {
                pageName_p = new byte[downloadFileListLength.get() * DNP_FILEPATH_SIZE];
            }

            final int[] downloadFileListLength_tmp = new int[1];
            // Seeds the in/out length from the caller so the native call knows the buffer's
            // capacity; with a null holder it stays 0.
            if (downloadFileListLength != null) {
                downloadFileListLength_tmp[0] = downloadFileListLength.get();
            }
            final int res3 = DfepubGetDownloadFileListV2(pageName_p, downloadFileListLength_tmp, _processInfoHandle.get());
            if (res3 != SUCCESS) {
                return convertErrorCode(res3);
            }
            if (result != null) {
                result.set(AppUtils.bytesToString(pageName_p, "UTF-8").trim());
            }

            // Reached only on success, so after a failure both holders keep their earlier values.
            downloadFileListLength.set(downloadFileListLength_tmp[0]);
            return SUCCESS;
        }
    }

    /**
     * リッチか否かを取得
     *
     * @param pageType     ページ種別
     * @param strPageNo    取得対象のページNo
     * @param isRich_p     リッチか否か（結果）
     * @return 処理結果
     */
    @Override
    public int isExistRichContents(final int pageType, final String strPageNo, final ByteEx isRich_p) {
        // The holder's current byte goes in as the flag's starting value, and whatever the native
        // call leaves there is copied back only on success. A null isRich_p sends a null array, so
        // the call then yields only its status code.
        synchronized (_lock) {
            final byte[] strPageNo_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(strPageNo), "UTF-8");
            // ERROR_1014 is shared with getRichContent and getNextPlayingSoundObjectId for an
            // empty page-number argument.
            if (strPageNo_bytes.length == 0) {
                return ERROR_1014;
            }
            final int strPageNo_bytes_length = strPageNo_bytes.length;
            byte[] flg = null;
            if (isRich_p != null) {
                flg = new byte[1];
                flg[0] = isRich_p.get();
            }
            final int res = DfepubIsExistRichContentsV2(pageType, strPageNo_bytes, strPageNo_bytes_length, flg, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            if (isRich_p != null) {
                isRich_p.set(flg[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * リッチコンテンツのファイルパスを取得
     *
     * @param richFileIndex 取得対象のインデックス
     * @param strPageNo     ページNo
     * @param pattern_name  パターン名
     * @param startPos      本文リッチコンテンツ内パターン開始位置
     * @param rich_path     ファイルパス
     * @return 処理結果
     */
    @Override
    public int getRichContent(final int richFileIndex, final String strPageNo, final String pattern_name, final long startPos, final StringEx rich_path) {
        // Two-call fetch of a rich content file path for one page, pattern name and start
        // position. The page number is checked before the pattern name, so when both encode to
        // nothing the caller gets ERROR_1014, not ERROR_1012.
        synchronized (_lock) {
            final byte[] strPageNo_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(strPageNo), "UTF-8");
            if (strPageNo_bytes.length == 0) {
                return ERROR_1014;
            }
            final int strPageNo_bytes_length = strPageNo_bytes.length;
            final byte[] pattern_name_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(pattern_name), "UTF-8");
            if (pattern_name_bytes.length == 0) {
                return ERROR_1012;
            }
            final int pattern_name_bytes_length = pattern_name_bytes.length;
            // 最初は、文字数の取得処理
            int[] filePathLength = new int[1];
            // First call: null output buffer; filePathLength receives the needed byte count.
            // startPos is passed unchanged on both calls.
            final int res1 = DfepubGetRichContentsV2(richFileIndex, strPageNo_bytes,
                    strPageNo_bytes_length, pattern_name_bytes, pattern_name_bytes_length,
                    startPos, null, filePathLength, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成され、可変長の文字列を取得するために、二段構成での取得処理
            byte[] byFilePath = new byte[filePathLength[0] * DNP_FILEPATH_SIZE];
            // Bridge層から、実行
            final int res2 = DfepubGetRichContentsV2(richFileIndex, strPageNo_bytes,
                    strPageNo_bytes_length, pattern_name_bytes, pattern_name_bytes_length,
                    startPos, byFilePath, filePathLength, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            // rich_path is set with no null check, and the decoded path is trimmed as in the other
            // path getters.
            String filePath = AppUtils.bytesToString(byFilePath, "UTF-8").trim();

            rich_path.set(filePath);
            return SUCCESS;
        }
    }

    /**
     * リッチ名からリッチ制御ファイルのファイルパスを取得
     *
     * @param richFileIndex   取得対象のインデックス
     * @param richName        リッチ名
     * @param result          ファイルパス
     * @param richControlInfo チェックサム
     * @return 処理結果
     */
    public int getRichControlFileInfo(final int richFileIndex, final String richName, final StringEx result, final DfepubFileSignInfo richControlInfo) {
        // Mirrors getRichContentFileInfo but calls the rich control variant and reports an empty
        // name with ERROR_1016 instead of ERROR_1017.
        synchronized (_lock) {
            final byte[] richName_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(richName), "UTF-8");
            if (richName_bytes.length == 0) {
                return ERROR_1016;
            }
            final int richName_bytes_length = richName_bytes.length;
            // 最初は、文字数の取得処理
            final int[] richFileName_Length = new int[1];
            // The native parameter named i receives richFileIndex, and in_strPageNoList_bytes
            // receives the rich name bytes.
            final int res1 = DfepubGetRichControlFileInfoV2(richFileIndex, richName_bytes,
                    richName_bytes_length, null, richFileName_Length,
                    richControlInfo, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成され、可変長の文字列を取得するために、二段構成での取得処理
            final byte[] richFileName = new byte[richFileName_Length[0] * DNP_FILEPATH_SIZE];
            // Bridge層から、実行
            final int res2 = DfepubGetRichControlFileInfoV2(richFileIndex, richName_bytes,
                    richName_bytes_length, richFileName, richFileName_Length,
                    richControlInfo, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            // As in the other optional-path getters, a null result still runs both native calls;
            // only the decoded string is skipped.
            if (result != null) {
                result.set(AppUtils.bytesToString(richFileName, "UTF-8").trim());
            }
            return SUCCESS;
        }
    }

    /**
     * 指定されたパターン種別に対するIDの一覧を取得
     *
     * @param pattern_type  パターン種別
     * @param idList_p      ID一覧
     * @param pageInfo      ページ構造
     * @return 処理結果
     */
    public int getRichObjectIdList(final int pattern_type, List<String> idList_p, final DifPageStructureInfo pageInfo) {
        // Two-call fetch of an ID list for one pattern type. The first call fills
        // string_max_length and data_num; the second receives a byte scratch buffer of
        // string_max_length bytes and a String array with data_num slots, and its entries are then
        // appended in order to idList_p. pageInfo goes to both calls.
        synchronized (_lock) {
            // 最初は、文字数の取得処理
            final int[] string_max_length = new int[1];
            final int[] data_num = new int[1];
            final int res1 = DfepubGetRichObjectIdListV2(pattern_type, null, string_max_length, null, data_num, pageInfo, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成され、可変長の文字列を取得するために、二段構成での取得処理
            byte[] key_data = new byte[DNP_TCHAR_SIZE * string_max_length[0]];
            // With data_num 3 the array has three slots; any slot the native call leaves unset is
            // appended to the list as null.
            String[] key_value = new String[data_num[0]];
            //  Bridge層から、実行
            final int res2 = DfepubGetRichObjectIdListV2(pattern_type, key_data, string_max_length, key_value, data_num, pageInfo, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            // 取得データを引数にセット
            for (int i = 0; i < key_value.length; i++) {
                idList_p.add(key_value[i]);
            }
            return SUCCESS;
        }
    }

    /**
     * BridgeのDfepubCStep1, DfepubCStep2関数を呼び出し相互認証処理を実行
     *
     * @return 処理結果
     */
    @Override
    public int mutualAuthentication() {
        // Runs the native two-step exchange in order. DfepubCStep1 receives a fresh random key and
        // fills two 16-byte response arrays. The first response must equal the first 16 bytes of
        // the key encrypted with KEY3, else ERROR_1007. The second response, encrypted with KEY4,
        // is then passed to DfepubCStep2. Any native failure is converted and ends the exchange at
        // that step.
        synchronized (_lock) {
            // A new random 16-character alphanumeric string on each call; alphanumeric ASCII
            // encodes to one byte per character in Shift_JIS, so keyIn is 16 bytes.
            final byte[] keyIn = AppUtils.getBytesWithEncoding(AppUtils.randomAlphanumeric(RE_ENCRYPTION_KEY_LENGTH), "SJIS");
            if (keyIn.length == 0) {
                return ERROR_1006;
            }
            // The size sent is the constant 16 rather than keyIn.length; the two agree whenever
            // the encoding yields 16 bytes.
            final int keyInSize = RE_ENCRYPTION_KEY_LENGTH;
            final byte[] authRespPtn1 = new byte[RE_ENCRYPTION_KEY_LENGTH];
            // authRespPtn1.length is 16

            final byte[] authRespPtn2 = new byte[RE_ENCRYPTION_KEY_LENGTH];
            // authRespPtn2.length is 16
            // 相互認証　結果1
            int res = DfepubCStep1(keyIn, keyInSize, authRespPtn1, authRespPtn1.length, authRespPtn2, authRespPtn2.length);
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }

            // 相互認証　本体の結果1の期待値
            byte[] encryptedIn = CipherUtils.encrypt(keyIn, CipherKey.KEY3);

            // expected stays null when the encrypted key is shorter than 16 bytes, and
            // Arrays.equals(null, authRespPtn1) is false because authRespPtn1 is never null, so
            // that case also ends in ERROR_1007. Otherwise bytes beyond the 16th are ignored in
            // the comparison.
            byte[] expected = null;
            if (!(encryptedIn.length < RE_ENCRYPTION_KEY_LENGTH)) {
                expected = new byte[RE_ENCRYPTION_KEY_LENGTH];
                System.arraycopy(encryptedIn, 0, expected, 0, RE_ENCRYPTION_KEY_LENGTH);
            }

            if (!Arrays.equals(expected, authRespPtn1)) {
                return ERROR_1007;
            }
            // The size sent with keyOut is authRespPtn2.length, 16, not keyOut.length.
            byte[] keyOut = CipherUtils.encrypt(authRespPtn2, CipherKey.KEY4);

            res = DfepubCStep2(keyOut, authRespPtn2.length);
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            return SUCCESS;
        }
    }

    /**
     * 書籍のオープンを行う<br>
     *
     * @param bookFilePath                   コンテンツのファイルパス
     * @param projectName                    冊子名
     * @param pageturn_direction             展開時のめくり方向
     * @param portrait_file_name             縦のファイル名
     * @param landscape_file_name            横のファイル名
     * @param display_mode                   単・見開き表示モード
     * @param portrait_pageTurnMoveType      縦画面の際のページめくり操作
     * @param landscape_pageTurnMoveType     横画面の際のページめくり操作
     * @param portrait_sta_pageTurnMoveType  縦開き時の横画面表示ページ移動 操作
     * @param landscape_sta_pageTurnMoveType 横開き時の縦画面表示ページ移動 操作
     * @param currentPageName                現在開いているページのCPage
     * @param re_encryption_key              再暗号用のキー
     * @return 処理結果
     */
    @Override
    public int openBook(final String bookFilePath,
                        final String projectName,
                        final short pageturn_direction,
                        final String portrait_file_name,
                        final String landscape_file_name,
                        final short display_mode,
                        final byte portrait_pageTurnMoveType,
                        final byte landscape_pageTurnMoveType,
                        final String portrait_sta_pageTurnMoveType,
                        final String landscape_sta_pageTurnMoveType,
                        final String currentPageName,
                        final String re_encryption_key) {
        // Checks and encodes each string argument in a fixed order, each failing with its own
        // code: book path ERROR_1000, project name ERROR_1001, portrait file ERROR_1002, landscape
        // file ERROR_101A, portrait move type ERROR_1003, landscape move type ERROR_1004, current
        // page ERROR_1005, then key length ERROR_101C. The first failing argument decides the
        // code. Only after all of them pass is DfepubOpenBookV2 called, once, with every array and
        // its length.
        synchronized (_lock) {

            int result;

            // One-element in/out array seeded with the stored handle; the native call writes the
            // handle for the opened book into it.
            long[] outProcess_info_handle_temp = new long[1];
            outProcess_info_handle_temp[0] = _processInfoHandle.get();

            // パラメータチェック
            // コンテンツパス
            byte[] bookFilePath_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(bookFilePath), "UTF-8");
            if (bookFilePath_bytes.length == 0) {
                return ERROR_1000;
            }
            final int bookFilePath_bytes_length = bookFilePath_bytes.length;
            // 冊子名
            byte[] projectName_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(projectName), "UTF-8");
            if (projectName_bytes.length == 0) {
                return ERROR_1001;
            }
            final int projectName_bytes_length = projectName_bytes.length;
            // 縦のファイル名 ヌル終端文字列
            byte[] portrait_file_name_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(portrait_file_name), "UTF-8");
            if (portrait_file_name_bytes.length == 0) {
                return ERROR_1002;
            }
            final int portrait_file_name_bytes_length = portrait_file_name_bytes.length;
            // 横のファイル名 ヌル終端文字列
            byte[] landscape_file_name_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(landscape_file_name), "UTF-8");
            if (landscape_file_name_bytes.length == 0) {
                return ERROR_101A;
            }
            final int landscape_file_name_bytes_length = landscape_file_name_bytes.length;
            // 縦開き時の横画面表示ページ移動操作
            byte[] portrait_pageTurnMoveType_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(portrait_sta_pageTurnMoveType), "UTF-8");
            // The arrays built here come from the String parameters portrait_sta_pageTurnMoveType
            // and landscape_sta_pageTurnMoveType; the byte parameters with similar names are
            // passed straight through as single bytes.
            if (portrait_pageTurnMoveType_bytes.length == 0) {
                return ERROR_1003;
            }
            final int portrait_pageTurnMoveType_bytes_length = portrait_pageTurnMoveType_bytes.length;
            // 横開き時の縦画面表示ページ移動操作
            byte[] landscape_pageTurnMoveType_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(landscape_sta_pageTurnMoveType), "UTF-8");
            if (landscape_pageTurnMoveType_bytes.length == 0) {
                return ERROR_1004;
            }
            final int landscape_pageTurnMoveType_bytes_length = landscape_pageTurnMoveType_bytes.length;
            // 現在開いているページのCPage
            byte[] currentPageName_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(currentPageName), "UTF-8");
            if (currentPageName_bytes.length == 0) {
                return ERROR_1005;
            }
            final int currentPageName_bytes_length = currentPageName_bytes.length;
            // 再暗号用のキー
            final byte re_encryption_key_bytes[] = re_encryption_key.getBytes();
            // The key's length is String.length(), a count of UTF-16 characters, and that count is
            // also sent as the key size; the bytes come from getBytes() with the platform default
            // charset. A 15- or 17-character key yields ERROR_101C.
            int re_encryption_key_bytes_length = re_encryption_key.length();
            if (re_encryption_key_bytes_length != RE_ENCRYPTION_KEY_LENGTH) {
                return ERROR_101C;
            }

            // The eighth argument, bound to the native parameter display_aspect, is always the
            // constant 3 here; display_mode goes to in_displayFormatType_Int.
            result = DfepubOpenBookV2(bookFilePath_bytes,
                    bookFilePath_bytes_length,
                    projectName_bytes,
                    projectName_bytes_length,
                    pageturn_direction,
                    portrait_file_name_bytes,
                    portrait_file_name_bytes_length,
                    (short) 3,
                    landscape_file_name_bytes,
                    landscape_file_name_bytes_length,
                    display_mode,
                    portrait_pageTurnMoveType,
                    landscape_pageTurnMoveType,
                    portrait_pageTurnMoveType_bytes,
                    portrait_pageTurnMoveType_bytes_length,
                    landscape_pageTurnMoveType_bytes,
                    landscape_pageTurnMoveType_bytes_length,
                    currentPageName_bytes,
                    currentPageName_bytes_length,
                    re_encryption_key_bytes,
                    re_encryption_key_bytes_length,
                    outProcess_info_handle_temp);

            // Stored before the result is checked, so a failed open also replaces the handle with
            // whatever the native call left in the array.
            _processInfoHandle.set(outProcess_info_handle_temp[0]);

            if (result != SUCCESS) {
                return convertErrorCode(result);
            }

            return SUCCESS;
        }
    }

    /**
     * Passes the three size infos straight through and returns three rates through optional
     * FloatEx holders. Each non-null holder's value seeds a one-element array, and that array's
     * value is copied back only on success; a null holder sends null for its slot.
     */
    @Override
    public int getImageBestRate(final DifSizeInfo viewSize, final DifSizeInfo firstImageSize, final DifSizeInfo secondImageSize, final FloatEx first_best_rate, final FloatEx second_best_rate, final FloatEx third_best_rate) {
        synchronized (_lock) {
            float[] first_best_rate_p = null;
            if (first_best_rate != null) {
                first_best_rate_p = new float[1];
                first_best_rate_p[0] = first_best_rate.get();
            }
            float[] second_best_rate_p = null;
            if (second_best_rate != null) {
                second_best_rate_p = new float[1];
                second_best_rate_p[0] = second_best_rate.get();
            }
            float[] third_best_rate_p = null;
            if (third_best_rate != null) {
                third_best_rate_p = new float[1];
                third_best_rate_p[0] = third_best_rate.get();
            }

            final int res = DfepubGetImageBestRateV2(viewSize, firstImageSize, secondImageSize,
                    first_best_rate_p, second_best_rate_p, third_best_rate_p,
                    _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }

            if (first_best_rate != null) {
                first_best_rate.set(first_best_rate_p[0]);
            }
            if (second_best_rate != null) {
                second_best_rate.set(second_best_rate_p[0]);
            }
            if (third_best_rate != null) {
                third_best_rate.set(third_best_rate_p[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * Closes the book under the stored handle and returns the converted status; the handle field
     * keeps its value afterwards, and a later openBook seeds the native call with it.
     */
    @Override
    public int closeBook() {
        synchronized (_lock) {
            int res = DfepubCloseBookV2(_processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            return SUCCESS;
        }
    }

    /**
     * 書籍がオープンされているかを取得
     *
     * @param outIsLaunchable_p        オープン可否 (1: 書籍が開かれておらずオープンできる, 0: オープン中)
     * @return                         処理結果
     */
    @Override
    public int isOpenBook(final ByteEx outIsLaunchable_p) {

        // Same in/out byte pattern as isExistRichContents. Going by the Javadoc, a 1 written back
        // means no book is open and one may be opened, and 0 means a book is open.
        synchronized (_lock) {
            // 出力
            byte outIsLaunchable_bytes[] = null;
            if (outIsLaunchable_p != null) {
                outIsLaunchable_bytes = new byte[1];
                outIsLaunchable_bytes[0] = outIsLaunchable_p.get();
            }

            // 国プラBridgeAPIの実行処理
            final int res = DfepubIsOpenBookV2(outIsLaunchable_bytes, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }

            // アウトプット
            if (outIsLaunchable_p != null) {
                outIsLaunchable_p.set(outIsLaunchable_bytes[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * 冊子情報の取得
     *
     * @param projectName    冊子名
     * @param bookInfo       冊子情報
     * @param filepath       ファイルパス
     * @param filepathLength ファイルパスのサイズ
     * @return 処理結果
     */
    public int getBookInfo(final String projectName, final DifBookInfo bookInfo, final ByteArrayEx filepath, final IntEx filepathLength) {
        // Caller-sized single call: the array held by filepath and the value of filepathLength go
        // in as the buffer and its capacity, and bookInfo is handed to the native call. On success
        // the same array object is put back into filepath and the length written back is stored.
        // The encoded project name goes to the native parameter named in_bookPath; an empty
        // encoding yields ERROR_101B.
        synchronized (_lock) {
            final byte[] projectNameConv = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(projectName), "UTF-8");
            if (projectNameConv.length == 0) {
                return ERROR_101B;
            }
            final int projectNameSize = projectNameConv.length;

            byte[] filepath_bytes = null;
            if (filepath != null) {
                filepath_bytes = filepath.get();
            }

            final int[] filepath_bytes_length_tmp = new int[1];
            if (filepathLength != null) {
                filepath_bytes_length_tmp[0] = filepathLength.get();
            }

            final int res = DfepubGetBookInfoV2(projectNameConv, projectNameSize, bookInfo, filepath_bytes, filepath_bytes_length_tmp, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }

            if (filepath != null) {
                // set receives the same array that get returned, so the holder's contents change
                // only through what the native call wrote into that array.
                filepath.set(filepath_bytes);
            }
            if (filepathLength != null) {
                filepathLength.set(filepath_bytes_length_tmp[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * Uses no native call and no lock: it copies markerInfo.getStartPos() into outOffset. A null
     * markerInfo leaves outOffset as it was and still returns SUCCESS.
     */
    @Override
    public int getMarkerOffset(final DifMarkerInfo markerInfo, final StringEx outOffset) {
        if (null != markerInfo) {
            outOffset.set(markerInfo.getStartPos());
        }
        return SUCCESS;
    }

    /**
     * 本から最後のページを取得する。
     *
     * @param outBufferPage_p          ページバッファ
     * @param outBufferPageSize_p      ページバッファサイズ
     * @param outBufferPageMetaData_p  ページメタデータ
     * @param outBufferPageMetaSize_p  ページメタデータサイズ
     * @return                処理結果
     */
    @Override
    public int getTailPage(final ByteArrayEx outBufferPage_p,
                           final IntEx outBufferPageSize_p,
                           final DifPageMeta outBufferPageMetaData_p,
                           final IntEx outBufferPageMetaSize_p) {
        // Caller-sized fetch of the last page. The page buffer is the caller's own array, while
        // the metadata buffer is allocated from outBufferPageMetaSize_p. The page array is handed
        // back even on failure, and both size holders are updated before a native error is
        // returned, so a caller that gets PAGE_BUFFER_SIZE_OVER holds whatever sizes the native
        // call left. A metadata parse failure returns ERROR_1009 at once, without updating the
        // sizes.
        synchronized (_lock) {
            // 最後のページを取得する
            final int[] outBufferPageSize = new int[1];
            final int[] outBufferPageMetaSize = new int[1];
            byte[] outBufferPage = null;
            if (outBufferPage_p != null) {
                outBufferPage = outBufferPage_p.get();
            }
            if (outBufferPageSize_p != null) {
                outBufferPageSize[0] = outBufferPageSize_p.get();
            }
            byte[] outBufferPageMetaData = null;
            // Metadata space is allocated only when both the metadata object and its size holder
            // are given; with a stated size of 0 the array is empty.
            if (outBufferPageMetaData_p != null && outBufferPageMetaSize_p != null) {
                outBufferPageMetaData = new byte[outBufferPageMetaSize_p.get() * DNP_TCHAR_SIZE];
            }
            if (outBufferPageMetaSize_p != null) {
                outBufferPageMetaSize[0] = outBufferPageMetaSize_p.get();
            }

            int res1 = DfepubGetTailPageV2(
                    outBufferPage,
                    outBufferPageSize,
                    outBufferPageMetaData,
                    outBufferPageMetaSize,
                    _processInfoHandle.get());
            if (outBufferPage_p != null) {
                outBufferPage_p.set(outBufferPage);
            }

            // Parsing is skipped after a native failure and when no metadata object was supplied;
            // the bytes are decoded as UTF-8 without trimming.
            if (res1 == SUCCESS && outBufferPageMetaData_p != null) {
                // メタデータの解析結果で処理結果を上書きする
                res1 = outBufferPageMetaData_p.parse(AppUtils.bytesToString(outBufferPageMetaData, "UTF-8"));
                if (res1 != SUCCESS) {
                    return ERROR_1009;
                }
            }

            if (outBufferPageSize_p != null) {
                outBufferPageSize_p.set(outBufferPageSize[0]);
            }

            if (outBufferPageMetaSize_p != null) {
                outBufferPageMetaSize_p.set(outBufferPageMetaSize[0]);
            }

            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            return SUCCESS;
        }
    }

    /**
     * C/Vページ番号からオフセット値への変換
     *
     * @param in_CPageNo_p C/V
     * @param outStrOffset_p    オフセット値
     * @return 処理結果
     */
    @Override
    public int cvCPageToOffset(final String in_CPageNo_p, final StringEx outStrOffset_p) {
        // Converts a page number to an offset with a fixed-size output buffer instead of the
        // two-call pattern; an empty encoded input yields ERROR_100C.
        synchronized (_lock) {

            // インプットパート

            final byte[] in_CPageNo_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(in_CPageNo_p), "UTF-8");
            if (in_CPageNo_bytes.length == 0) {
                return ERROR_100C;
            }
            final int in_CPageNo_length = in_CPageNo_bytes.length;

            // 出力

            byte[] outStrOffset_bytes = null;
            // 33 bytes is the whole capacity sent to the native call. After decoding, trim strips
            // trailing unused bytes only if they decode to characters at or below U+0020; NUL
            // qualifies.
            final int outStrOffset_length = 33;
            if (outStrOffset_p != null) {
                outStrOffset_bytes = new byte[outStrOffset_length];
            }

            // 国プラBridgeAPIの実行処理
            final int res = DfepubCvCPageToOffsetV2(in_CPageNo_bytes, in_CPageNo_length, outStrOffset_bytes, outStrOffset_length, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }

            // アウトプット
            outStrOffset_p.set(AppUtils.bytesToString(outStrOffset_bytes, "UTF-8").trim());
            return SUCCESS;
        }
    }

    /**
     * オフセット値からC/Vページ番号への変換
     *
     * @param in_Offset_p   オフセット値
     * @param outStrCPage_p C/V
     * @return 処理結果
     */
    @Override
    public int cvOffsetToCPage(final String in_Offset_p, final StringEx outStrCPage_p) {
        // Converts an offset back to a page number, sizing the output buffer from the input
        // instead of asking the native side; an empty encoded input yields ERROR_100D.
        synchronized (_lock) {

            // インプットパート

            final byte[] in_Offset_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(in_Offset_p), "UTF-8");
            if (in_Offset_bytes.length == 0) {
                return ERROR_100D;
            }

            final int in_Offset_length = in_Offset_bytes.length;

            // 出力

            byte[] outStrCPage_bytes = null;
            int outStrCPage_length = 0;
            if (outStrCPage_p != null) {
                // 出力バッファ長 = 指定Offset文字列長 + 1
                outStrCPage_bytes = new byte[(in_Offset_p.length() + 1) * DNP_TCHAR_SIZE];
                // Stays 0 when no holder is given, matching the null buffer passed in that case.
                outStrCPage_length = (in_Offset_p.length() + 1) * DNP_TCHAR_SIZE;
            }

            // 国プラBridgeAPIの実行処理
            final int res = DfepubCvOffsetToCPageV2(in_Offset_bytes, in_Offset_length, outStrCPage_bytes, outStrCPage_length, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }

            // アウトプット
            outStrCPage_p.set(AppUtils.bytesToString(outStrCPage_bytes, "UTF-8").trim());
            return SUCCESS;
        }
    }

    /**
     * 更新日が同一かを判定する
     *
     * @param in_OldModifySeq_p 旧modifySequence
     * @param in_NewModifySeq_p 新modifySequence
     * @return                結果
     */
    public int isEqualUpdateDate(final ByteEx in_OldModifySeq_p, final ByteEx in_NewModifySeq_p) {
        // Both arguments are in/out single bytes: their values go in, and after a successful call
        // each non-null holder receives whatever the native call left in its array. There is no
        // separate result holder, so the outcome reaches the caller through the returned code and
        // those two bytes.
        synchronized (_lock) {
            // インプット
            byte in_OldModifySeq_bytes[] = null;
            if (in_OldModifySeq_p != null) {
                in_OldModifySeq_bytes = new byte[1];
                in_OldModifySeq_bytes[0] = in_OldModifySeq_p.get();
            }
            byte in_NewModifySeq_bytes[] = null;
            if (in_NewModifySeq_p != null) {
                in_NewModifySeq_bytes = new byte[1];
                in_NewModifySeq_bytes[0] = in_NewModifySeq_p.get();
            }
            // 国プラBridgeAPIの実行処理
            final int res = DfepubIsEqualUpdateDateV2(in_OldModifySeq_bytes, in_NewModifySeq_bytes, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            // アウトプット
            if (in_OldModifySeq_p != null) {
                in_OldModifySeq_p.set(in_OldModifySeq_bytes[0]);
            }
            if (in_NewModifySeq_p != null) {
                in_NewModifySeq_p.set(in_NewModifySeq_bytes[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * ページバッファサイズ超過のエラーコードか判定
     *
     * @param error_code エラーコード
     * @return 判定結果
     */
    @Override
    public boolean isPageBufferSizeOver(final int error_code) {
        // Compares against a converted code, so pass a value this class returned rather than a raw
        // native result: a raw 2832 becomes 0x40182832 only after convertErrorCode.
        return error_code == PAGE_BUFFER_SIZE_OVER;
    }

    /**
     * 指定ページが本内に存在しない場合のエラーコードか判定
     *
     * @param error_code エラーコード
     * @return 判定結果
     */
    @Override
    public boolean isPageNoFound(final int error_code) {
        // Matches only the converted code 0x40182874 (PAGE_NOT_FOUND), which a raw native 2874
        // turns into.
        return error_code == PAGE_NOT_FOUND;
    }

    /**
     * リッチコンテンツの容量超過のエラーコードか判定
     *
     * @param error_code エラーコード
     * @return 判定結果
     */
    @Override
    public boolean isRichCapacityOver(final int error_code) {
        // Three distinct converted codes count as a capacity overrun; any one of them gives true.
        return error_code == RICH_CAPACITY_OVER_01
                || error_code == RICH_CAPACITY_OVER_02
                || error_code == RICH_CAPACITY_OVER_03;
    }

    public boolean isDownloadInfoStarted() {
        return _isDownloadInfoStarted;
    }

    /**
     * Writes the static field, so the change is seen by every instance.
     */
    public void setDownloadInfoStarted(final boolean isDownloadInfoStarted) {
        this._isDownloadInfoStarted = isDownloadInfoStarted;
    }

    public boolean isBootViewerStarted() {
        return _isBootViewerStarted;
    }

    /**
     * Like the download flag setter, this writes a static field shared by all instances, outside
     * _lock.
     */
    @Override
    public void setBootViewerStarted(final boolean isBootViewerStarted) {
        this._isBootViewerStarted = isBootViewerStarted;
    }

    /**
     * テキスト検索を開始する
     *
     * @param inSearchWord 検索文字列 （最大検索文字列長：100）
     * @param inSearchFileListIndex 検索対象ファイル一覧のリスト順番
     * @return 処理結果
     */
    @Override
    public int startSearchText(final String inSearchWord, final int inSearchFileListIndex) {

        // Rejects words over 100 UTF-16 characters with ERROR_1000, then an empty encoding with
        // ERROR_1010. The length sent to the native call is inSearchWord.length(), the UTF-16
        // character count, so a five-letter ASCII word sends 5.
        synchronized (_lock) {
            if (inSearchWord.length() > 100) {
                return ERROR_1000;
            }
            byte[] searchWord_c = null;
            searchWord_c = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(inSearchWord), "UTF-8");
            if (searchWord_c.length == 0) {
                return ERROR_1010;
            }
            final int res = DfepubStartSearchTextV2(searchWord_c, inSearchWord.length(), inSearchFileListIndex, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            return SUCCESS;
        }
    }

    /**
     * 検索結果のカレント位置を次へ移動する
     *
     * @param outIsExists_p 次の検索結果の有無
     * @return 処理結果
     */
    @Override
    public int moveSearchTextCurrentAfter(final ByteEx outIsExists_p) {

        // Advances the search cursor held under the current handle; the exists flag follows the
        // same in/out byte pattern as isExistRichContents, copied back only on success.
        synchronized (_lock) {

            byte searchField_bytes[] = null;
            if (outIsExists_p != null) {
                searchField_bytes = new byte[1];
                searchField_bytes[0] = outIsExists_p.get();
            }
            // 国プラBridgeAPIの実行処理
            final int res = DfepubMoveSearchTextCurrentAfterV2(searchField_bytes, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            // アウトプット
            if (outIsExists_p != null) {
                outIsExists_p.set(searchField_bytes[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * 検索機能の終了処理
     *
     * @return 処理結果
     */
    @Override
    public int endSearchText() {
        // Passes only the handle and returns the converted status.
        synchronized (_lock) {
            final int res = DfepubEndSearchTextV2(_processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            return SUCCESS;
        }
    }

    /**
     * 指定ページを取得する
     *
     * @return 処理結果
     */
    @Override
    public int getAbsolutelyPageAt(final byte in_targetPageType,
                                   final String in_CPageNo_p,
                                   final ByteArrayEx outBufferPage_p,
                                   final IntEx outBufferPageSize_p,
                                   final DifPageMeta outBufferPageMetaData_p,
                                   final IntEx outBufferPageMetaSize_p) {
        // Fetches one page by page type and page string. The page buffer is the caller's array;
        // the metadata buffer is allocated from the metadata size holder. Sizes travel as long[]
        // and are narrowed to int only after an overflow check. On success the page array is
        // handed back and the metadata is parsed (ERROR_100B on failure). The size holders are
        // then updated whether or not the native call succeeded, and only after that is a native
        // error converted and returned.
        synchronized (_lock) {
            // インプットパート
            final byte[] in_CPageNo_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(in_CPageNo_p), "UTF-8");
            if (in_CPageNo_bytes.length == 0) {
                return ERROR_100A;
            }
            final int in_CPageNo_length = in_CPageNo_bytes.length;
            // 出力
            byte[] outBufferPage_bytes = null;
            if (outBufferPage_p != null) {
                outBufferPage_bytes = outBufferPage_p.get();
            }
            // Sizes use long[] here, unlike getTopPage and getTailPage, which use int[]; an IntEx
            // value widens into the array without loss.
            final long[] outBufferPageSize_size = new long[1];
            if (outBufferPageSize_p != null) {
                outBufferPageSize_size[0] = outBufferPageSize_p.get();
            }
            byte[] outBufferPageMetaData_bytes = null;
            if (outBufferPageMetaData_p != null && outBufferPageMetaSize_p != null) {
                outBufferPageMetaData_bytes = new byte[outBufferPageMetaSize_p.get() * DNP_TCHAR_SIZE];
            }
            final long[] outBufferPageMetaSize_size = new long[1];
            if (outBufferPageMetaSize_p != null) {
                outBufferPageMetaSize_size[0] = outBufferPageMetaSize_p.get();
            }
            final int res3 = DfepubGetAbsolutelyPageAtV2(in_targetPageType,
                    in_CPageNo_bytes,
                    in_CPageNo_length,
                    outBufferPage_bytes,
                    outBufferPageSize_size,
                    outBufferPageMetaData_bytes,
                    outBufferPageMetaSize_size,
                    _processInfoHandle.get());
            // Unlike getTopPage and getTailPage, the page array is put back only on success.
            if (res3 == SUCCESS && outBufferPage_p != null) {
                outBufferPage_p.set(outBufferPage_bytes);
            }

            if (res3 == SUCCESS && outBufferPageMetaData_p != null) {
                // "&#13;" is the XML numeric reference for carriage return; it is turned into "\n"
                // before parsing. getTopPage and getTailPage do no such replacement.
                String outBufferPageMetaString_temp = AppUtils.bytesToString(outBufferPageMetaData_bytes, "UTF-8").replace("&#13;", "\n");
                final int res4 = outBufferPageMetaData_p.parse(outBufferPageMetaString_temp);
                if (res4 != SUCCESS) {
                    return ERROR_100B;
                }
            }
            // sizeInfo
            if (outBufferPageSize_size[0] > Integer.MAX_VALUE || outBufferPageMetaSize_size[0] > Integer.MAX_VALUE) {
                return ERROR_101D;
            }
            if (outBufferPageSize_p != null) {
                outBufferPageSize_p.set((int) outBufferPageSize_size[0]);
            }
            if (outBufferPageMetaSize_p != null) {
                outBufferPageMetaSize_p.set((int) outBufferPageMetaSize_size[0]);
            }
            // A native error is reported only after the size holders have been updated.
            if (res3 != SUCCESS) {
                return convertErrorCode(res3);
            }
            return SUCCESS;
        }
    }

    /**
     * The result object is passed straight to the native call together with the handle; this
     * method copies nothing into it and returns only the converted status.
     */
    @Override
    public int getSearchTextCurrentResult(final DifSearchTextResultInfo inList_p) {
        synchronized (_lock) {
            final int res = DfepubGetSearchTextCurrentResultV2(inList_p, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            return SUCCESS;
        }
    }

    /**
     * Takes no lock itself: cvCPageToOffset turns the page number into an offset string, and
     * getAbsolutelyPageAt then fetches the page using that offset as its page argument. Each step
     * locks _lock separately, so another thread's call may run between them. Both steps already
     * return converted codes, which are passed on unchanged, and a conversion failure stops before
     * any page fetch.
     */
    public int getAbsolutelyPageAtPageNo(final byte in_targetPageType,
                                         final String in_CPageNo_p,
                                         final ByteArrayEx outBufferPage_p,
                                         final IntEx outBufferPageSize_p,
                                         final DifPageMeta outBufferPageMetaData_p,
                                         final IntEx outBufferPageMetaSize_p) {
        StringEx offsetPageNo = new StringEx();
        final int res1 = cvCPageToOffset(in_CPageNo_p, offsetPageNo);
        if (res1 != SUCCESS) {
            return res1;
        }
        final int res2 = getAbsolutelyPageAt(in_targetPageType,
                offsetPageNo.get(),
                outBufferPage_p,
                outBufferPageSize_p,
                outBufferPageMetaData_p,
                outBufferPageMetaSize_p);
        if (res2 != SUCCESS) {
            return res2;
        }
        return SUCCESS;
    }

    /**
     * 目次リストを取得
     *
     * @return 処理結果
     */
    @Override
    public int getTableOfContentsList(final DifTableOfContentsInfoList list_p, final IntEx count) {
        // Single call: the list object goes to the native call, and the count goes in and out
        // through a one-element array that is null when count is null. Unlike getPageList there is
        // no size query and no Java-side copy into the list.
        synchronized (_lock) {
            int count_c = 0;
            if (count != null) {
                count_c = count.get();
            }
            int[] count_ref = null;
            if (count != null) {
                count_ref = new int[1];
                count_ref[0] = count_c;
            }
            final int res = DfepubGetTableOfContentsListV2(list_p, count_ref, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            if (count != null) {
                count_c = count_ref[0];
                count.set(count_c);
            }
            return SUCCESS;
        }
    }

    /**
     * OPFファイル情報の取得<br>
     *
     * @param opfFileInfoList ファイルパスのリスト
     * @param filesInfo       DfepubFileSignInfoのリスト
     * @return 処理結果
     */
    public int getOpfFileInfo(final List<String> opfFileInfoList, List<DfepubFileSignInfo> filesInfo) {
        // The first call learns the scratch buffer size and the entry count; the second receives a
        // byte buffer, a String array and a DfepubFileSignInfoList sized by that count. Paths are
        // appended to opfFileInfoList, which is used without a null check, and sign infos are
        // appended to filesInfo only when it is given.
        synchronized (_lock) {
            // 取得ファイル数を取得
            final int[] opfFileNameSize = new int[1];
            final int[] dataCount = new int[1];
            final int res1 = DfepubGetOpfFileInfoV2(null, opfFileNameSize, null, null, dataCount, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 取得ファイル数の領域分作成
            final byte[] opfFileName = new byte[opfFileNameSize[0] * DNP_TCHAR_SIZE];
            final String[] filePathArray = new String[dataCount[0]];
            final DfepubFileSignInfoList opfFileInfo = new DfepubFileSignInfoList(dataCount[0]);
            // OPFファイル情報の取得
            final int res2 = DfepubGetOpfFileInfoV2(opfFileName, opfFileNameSize, filePathArray, opfFileInfo, dataCount, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            for (int i = 0; i < filePathArray.length; i++) {
                opfFileInfoList.add(filePathArray[i]);
            }
            if (filesInfo != null) {
                // Iterates the count as left by the second call, reading each entry from the list
                // that call filled.
                for (int i = 0; i < dataCount[0]; i++) {
                    filesInfo.add(opfFileInfo.get(i));
                }
            }
            return SUCCESS;
        }
    }

    /**
     * ナビゲーションファイル情報の取得<br>
     *
     * @param tableFileName ナビゲーションファイル名<br>
     * @param tableFileInfo チェックサム<br>
     * @return 処理結果
     */
    public int getNavigationFileInfo(final StringEx tableFileName, final DfepubFileSignInfo tableFileInfo) {
        // Two-call fetch of the navigation file name; tableFileInfo goes to both calls, and a null
        // tableFileName discards the decoded name.
        synchronized (_lock) {

            // ファイル名のサイズを取得
            final int[] tableFileNameSize = new int[1];
            final int res1 = DfepubGetNavigationFileInfoV2(null, tableFileNameSize, tableFileInfo, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 取得サイズ分の領域を作成
            final byte[] tableOfContentsFileName = new byte[tableFileNameSize[0] * DNP_TCHAR_SIZE];
            final int res2 = DfepubGetNavigationFileInfoV2(tableOfContentsFileName, tableFileNameSize, tableFileInfo, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            if (tableFileName != null) {
                tableFileName.set(AppUtils.bytesToString(tableOfContentsFileName, "UTF-8").trim());
            }
            return SUCCESS;
        }
    }

    /**
     * ページリストの取得<br>
     *
     * @param resultList  ページ情報リスト
     * @param resultCount ページ数
     * @return 処理結果
     */
    @Override
    public int getPageList(final List resultList, final IntEx resultCount) {
        // Size query with a null list to fill the count, then a DifPageStructureInfoList of that
        // size filled by a second call, then its first count entries appended to resultList.
        // Example: a caller count of 0 that the first call sets to 12 allocates a 12-entry list,
        // and twelve entries are appended.
        synchronized (_lock) {
            int resultCount_c = 0;
            if (resultCount != null) {
                resultCount_c = resultCount.get();
            }
            int[] resultCount_ref = null;
            if (resultCount != null) {
                resultCount_ref = new int[1];
                resultCount_ref[0] = resultCount_c;
            }
            final int res1 = DfepubGetPageListV2(null, resultCount_ref, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成させ、可変長の文字列を取得するために、二段構成で
            final DifPageStructureInfoList resultList_c = new DifPageStructureInfoList(resultCount_ref[0]);
            final int res2 = DfepubGetPageListV2(resultList_c, resultCount_ref, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            if (resultCount != null) {
                resultCount_c = resultCount_ref[0];
                resultCount.set(resultCount_c);
            }
            // Appends to the caller's list rather than replacing it; the loop bound is the count
            // left by the second call.
            for (int i = 0; i < resultCount_ref[0]; i++) {
                resultList.add(resultList_c.get(i));
            }
            return SUCCESS;
        }
    }

    /**
     * 指定ページのタイトルを取得
     *
     * @param pageName_p                   ページ名
     * @param outLabel_p                   ラベル
     * @return                        処理結果
     */
    @Override
    public int getPageTitle(final String pageName_p, final StringEx outLabel_p) {
        // Two-call fetch of a page's label by page name; an empty encoded name yields ERROR_100E.
        synchronized (_lock) {
            final byte[] pageName_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(pageName_p), "UTF-8");
            if (pageName_bytes.length == 0) {
                return ERROR_100E;
            }
            final int pageName_bytes_length = pageName_bytes.length;
            int[] label_bytes_size = {0};
            //  --- 最初は、文字数の取得処理 --
            int res1 = DfepubGetPageTitleV2(pageName_bytes, pageName_bytes_length, null, label_bytes_size, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            //   --- 呼び出し元で動的に生成させ、可変長の文字列を取得するために、二段構成で ---
            byte[] outLabel_bytes = new byte[label_bytes_size[0] * DNP_TCHAR_SIZE];   // ---　取得文字数分確保  ---
            // The label buffer holds exactly the number of bytes the first call reported, times
            // DNP_TCHAR_SIZE.
            int res2 = DfepubGetPageTitleV2(pageName_bytes, pageName_bytes_length, outLabel_bytes, label_bytes_size, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            // Set with no null check, after trimming as in the other string getters.
            outLabel_p.set(AppUtils.bytesToString(outLabel_bytes, "UTF-8").trim());
            return SUCCESS;
        }
    }

    /**
     * Uses a fixed 97-byte sound buffer whose size is sent as a fresh one-element array holding
     * 97. The next ID and sound name are copied out only when the exists flag equals 0x01; for any
     * other flag the caller's ID and sound holders keep their old values. The flag check reads
     * outIsExists_p after it has been set from the native result.
     */
    @Override
    public int getNextPlayingSoundObjectId(final int inCurrentPlayingID,
                                           final String inCPage,
                                           final ByteEx outIsExists_p,
                                           final IntEx outNextPlayingID_p,
                                           final StringEx outNextPlayingSound_p) {

        //ビューワロックを実行
        synchronized (_lock) {

            final byte[] in_CPageNo_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(inCPage), "UTF-8");
            if (in_CPageNo_bytes.length == 0) {
                return ERROR_1014;
            }
            final int in_CPageNo_length = in_CPageNo_bytes.length;
            // 出力
            byte[] outIsExists_bytes = new byte[1];
            int[] outNextPlayingID_bytes = new int[1];
            byte[] outNextPlayingSound_bytes = new byte[97];   // ---　固定長で確保  ---
            final int res = DfepubGetNextPlayingSoundObjectIdV2(inCurrentPlayingID, in_CPageNo_bytes, in_CPageNo_length, outIsExists_bytes, outNextPlayingID_bytes, outNextPlayingSound_bytes, new int[]{97}, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }

            if (outIsExists_p != null) {
                outIsExists_p.set(outIsExists_bytes[0]);
            }
            if (outNextPlayingID_p != null && outIsExists_p.get() == 0x01) {
                outNextPlayingID_p.set(outNextPlayingID_bytes[0]);
            }
            if (outNextPlayingSound_p != null && outIsExists_p.get() == 0x01) {
                outNextPlayingSound_p.set(AppUtils.bytesToString(outNextPlayingSound_bytes, "UTF-8").trim());
            }

            return SUCCESS;
        }
    }

    /**
     * プレビュータイプが有効か判定する<br>
     *
     * @param strVertPath      判定対象のプレビュータイプ<br>
     * @return 処理結果
     */
    public int isValidPreviewType(final String strVertPath) {
        // Status-only check: the encoded path is sent with its length and the converted status is
        // the whole answer; an empty encoding yields ERROR_1018.
        synchronized (_lock) {
            // 文字列のバイト列を取得
            final byte[] strVertPath_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(strVertPath), "UTF-8");
            if (strVertPath_bytes.length == 0) {
                return ERROR_1018;
            }
            final int strVertPath_bytes_length = strVertPath_bytes.length;

            final int res = DfepubIsValidPreviewTypeV2(strVertPath_bytes, strVertPath_bytes_length, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            return SUCCESS;
        }
    }

    /**
     * 起動可能なバージョンか判定する<br>
     *
     * @param modifySequence 判定対象のバージョン<br>
     * @return 処理結果
     */
    @Override
    public int isLaunchableVersion(final String modifySequence) {
        // Status-only check of the given modify sequence; an empty encoding yields ERROR_1019, and
        // any native verdict comes back as a converted code.
        synchronized (_lock) {
            final byte[] targetModifyData_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(modifySequence), "UTF-8");
            if (targetModifyData_bytes.length == 0) {
                return ERROR_1019;
            }
            final int targetModifyData_bytes_length = targetModifyData_bytes.length;
            final int res3 = DfepubIsLaunchableVersionV2(targetModifyData_bytes, targetModifyData_bytes_length, _processInfoHandle.get());
            if (res3 != SUCCESS) {
                return convertErrorCode(res3);
            }
            return SUCCESS;
        }
    }

    /**
     * Same flow as getTailPage, including returning the page array and sizes even on a native
     * failure, but calling DfepubGetTopPageV2 and returning ERROR_1008 on a metadata parse
     * failure.
     */
    @Override
    public int getTopPage(final ByteArrayEx outBufferPage_p,
                          final IntEx outBufferPageSize_p,
                          final DifPageMeta outBufferPageMetaData_p,
                          final IntEx outBufferPageMetaSize_p) {
        synchronized (_lock) {
            // 最初のページを取得する
            final int[] outBufferPageSize = new int[1];
            final int[] outBufferPageMetaSize = new int[1];
            byte[] outBufferPage = null;
            if (outBufferPage_p != null) {
                outBufferPage = outBufferPage_p.get();
            }
            if (outBufferPageSize_p != null) {
                outBufferPageSize[0] = outBufferPageSize_p.get();
            }
            byte[] outBufferPageMetaData = null;
            if (outBufferPageMetaData_p != null && outBufferPageMetaSize_p != null) {
                outBufferPageMetaData = new byte[outBufferPageMetaSize_p.get() * DNP_TCHAR_SIZE];
            }
            if (outBufferPageMetaSize_p != null) {
                outBufferPageMetaSize[0] = outBufferPageMetaSize_p.get();
            }
            int res1 = DfepubGetTopPageV2(
                    outBufferPage,
                    outBufferPageSize,
                    outBufferPageMetaData,
                    outBufferPageMetaSize,
                    _processInfoHandle.get());
            if (outBufferPage_p != null) {
                outBufferPage_p.set(outBufferPage);
            }

            if (res1 == SUCCESS && outBufferPageMetaData_p != null) {
                // メタデータの解析結果で処理結果を上書きする
                res1 = outBufferPageMetaData_p.parse(AppUtils.bytesToString(outBufferPageMetaData, "UTF-8"));
                if (res1 != SUCCESS) {
                    return ERROR_1008;
                }
            }

            if (outBufferPageSize_p != null) {
                outBufferPageSize_p.set(outBufferPageSize[0]);
            }
            if (outBufferPageMetaSize_p != null) {
                outBufferPageMetaSize_p.set(outBufferPageMetaSize[0]);
            }
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            return SUCCESS;
        }
    }

    /**
     * In/out count through a one-element array, null when fileCount is null; the caller's value
     * goes in and the native value is copied back only on success.
     */
    public int getTotalFileCount(IntEx fileCount) {
        synchronized (_lock) {
            int fileCount_c = 0;
            if (fileCount != null) {
                fileCount_c = fileCount.get();
            }
            int[] fileCount_ref = null;
            if (fileCount != null) {
                fileCount_ref = new int[1];
                fileCount_ref[0] = fileCount_c;
            }
            final int res = DfepubGetTotalFileCountV2(fileCount_ref, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            if (fileCount != null) {
                fileCount_c = fileCount_ref[0];
                fileCount.set(fileCount_c);
            }
            return SUCCESS;
        }
    }

    /**
     * 本の総ページ数を取得する
     *
     * @param outTotalPageCount_p 本の総ページ数
     * @return 処理結果
     */
    @Override
    public int getTotalPageCount(IntEx outTotalPageCount_p) {

        // Same in/out count pattern as getTotalFileCount, calling DfepubGetTotalPageCntV2.
        synchronized (_lock) {
            int outTotalPageCount_c = 0;

            if (outTotalPageCount_p != null) {
                outTotalPageCount_c = outTotalPageCount_p.get();
            }

            int[] res = null;

            if (outTotalPageCount_p != null) {
                res = new int[1];
                res[0] = outTotalPageCount_c;
            }

            final int result = DfepubGetTotalPageCntV2(res, _processInfoHandle.get());

            if (result != SUCCESS) {
                return convertErrorCode(result);
            }

            if (outTotalPageCount_p != null) {
                outTotalPageCount_c = res[0];
                outTotalPageCount_p.set(outTotalPageCount_c);
            }

            return SUCCESS;
        }
    }

    /**
     * サムネイルを取得する
     *
     * @param relativeThumbnailPath サムネイルのパス
     * @param thumbnailBit_p        サムネイルのデータ
     * @param thumbnailSize_p       サムネイルのデータサイズ
     * @return 処理結果
     */
    @Override
    public int getThumbnail(final String relativeThumbnailPath, final ByteArrayEx thumbnailBit_p,
                            final IntEx thumbnailSize_p) {

        // Caller-sized: the array held by thumbnailBit_p and the value of thumbnailSize_p go in as
        // buffer and capacity. On success the same array is set back and the returned size stored.
        // The local thumbnailPath_c_length holds that data size, not the path's length; an empty
        // encoded path yields ERROR_1015.
        synchronized (_lock) {

            final int[] thumbnailPath_c_length = new int[1];
            final byte[] thumbnailPath_c_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(relativeThumbnailPath), "UTF-8");
            if (thumbnailPath_c_bytes.length == 0) {
                return ERROR_1015;
            }
            final int thumbnailPath_c_bytes_length = thumbnailPath_c_bytes.length;
            byte[] thumbnailBit_c = null;
            if (thumbnailBit_p != null) {
                thumbnailBit_c = thumbnailBit_p.get();
            }
            if (thumbnailSize_p != null) {
                thumbnailPath_c_length[0] = thumbnailSize_p.get();
            }

            final int result = DfepubGetThumbnailV2(thumbnailPath_c_bytes, thumbnailPath_c_bytes_length, thumbnailBit_c,
                    thumbnailPath_c_length, _processInfoHandle.get());

            if (result != SUCCESS) {
                return convertErrorCode(result);
            }
            if (thumbnailBit_p != null) {
                thumbnailBit_p.set(thumbnailBit_c);
            }
            if (thumbnailSize_p != null) {
                thumbnailSize_p.set(thumbnailPath_c_length[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * Same three steps as getPageList, calling DfepubGetRailBarListV2 and appending to the
     * caller's raw list.
     */
    @Override
    public int getRailBarList(final List resultList, final IntEx resultCount) {
        synchronized (_lock) {
            int resultCount_c = 0;
            if (resultCount != null) {
                resultCount_c = resultCount.get();
            }
            int[] resultCount_ref = null;
            if (resultCount != null) {
                resultCount_ref = new int[1];
                resultCount_ref[0] = resultCount_c;
            }
            final int res1 = DfepubGetRailBarListV2(null, resultCount_ref, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成させ、可変長の文字列を取得するために、二段構成で
            final DifPageStructureInfoList resultList_c = new DifPageStructureInfoList(resultCount_ref[0]);
            final int res2 = DfepubGetRailBarListV2(resultList_c, resultCount_ref, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            if (resultCount != null) {
                resultCount_c = resultCount_ref[0];
                resultCount.set(resultCount_c);
            }
            for (int i = 0; i < resultCount_ref[0]; i++) {
                resultList.add(resultList_c.get(i));
            }
            return SUCCESS;
        }
    }

    /**
     * Passes the version object to the native call; this is the one data query that takes no book
     * handle.
     */
    @Override
    public int getVersionInfo(final DifVersionInfo viewerVersion_p) {
        synchronized (_lock) {

            // 国プラBridgeAPIの実行処理
            final int res = DfepubGetVersionInfoV2(viewerVersion_p);
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            return SUCCESS;
        }
    }

    /**
     * Caller-sized: a buffer of structureSize_p bytes is allocated only when meta_p is given, and
     * that size goes in as the capacity. On success the bytes are parsed into meta_p (ERROR_100F
     * on failure) before the returned size is written back. structureSize_p is written on every
     * success.
     */
    @Override
    public int getBookMetaData(final DifBookMeta meta_p, final IntEx structureSize_p) {
        synchronized (_lock) {
            byte[] outBuffer = null;
            if (meta_p != null) {
                outBuffer = new byte[structureSize_p.get() * DNP_TCHAR_SIZE];
            }
            final int[] bufferSize = new int[1];
            if (structureSize_p != null) {
                bufferSize[0] = structureSize_p.get();
            }

            final int res1 = DfepubGetBookMetaDataV2(
                    outBuffer,
                    bufferSize,
                    _processInfoHandle.get());

            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }

            if (outBuffer != null && meta_p.parse(AppUtils.bytesToString(outBuffer, "UTF-8")) != SUCCESS) {
                return ERROR_100F;
            }

            structureSize_p.set(bufferSize[0]);
            return SUCCESS;
        }
    }

    /**
     * コンテンツファイルのチェック
     *
     * @param contentPath    コンテンツのパス
     * @param signFilePath   署名ファイルのパス
     * @param signFileSize_p 署名ファイルのサイズ
     * @return 処理結果
     */
    @Override
    public int checkContentFile(final String contentPath, final String signFilePath, final IntEx signFileSize_p) {
        // Unlike the other string-taking methods, neither path is checked for an empty encoding;
        // both arrays go to the native call with their lengths, and signFileSize_p is an optional
        // in/out int.
        synchronized (_lock) {
            final byte[] contentPath_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(contentPath), "UTF-8");
            final int contentPath_bytes_length = contentPath_bytes.length;
            final byte[] signFilePath_bytes = AppUtils.getBytesWithEncoding(AppUtils.toNullTerminated(signFilePath), "UTF-8");
            final int signFilePath_bytes_length = signFilePath_bytes.length;
            int[] signFileSize_ref = null;
            if (signFileSize_p != null) {
                signFileSize_ref = new int[1];
                signFileSize_ref[0] = signFileSize_p.get();
            }
            final int res = DfepubCheckContentFileV2(contentPath_bytes, contentPath_bytes_length,
                    signFilePath_bytes, signFilePath_bytes_length, signFileSize_ref, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            if (signFileSize_p != null) {
                signFileSize_p.set(signFileSize_ref[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * 章リストの取得<br>
     *
     * @param resultList  章情報リスト
     * @param resultCount 章の数
     * @return 処理結果
     */
    @Override
    public int getChapterList(final List resultList, final IntEx resultCount) {
        // Same size-query then fill pattern as getPageList, using a DifChapterInfoList and seeding
        // the count directly from the holder.
        synchronized (_lock) {
            int[] resultCount_ref = null;
            if (resultCount != null) {
                resultCount_ref = new int[1];
                resultCount_ref[0] = resultCount.get();
            }
            final int res1 = DfepubGetChapterListV2(null, resultCount_ref, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成させ、可変長のリストを取得するために、二段構成で
            final DifChapterInfoList resultList_c = new DifChapterInfoList(resultCount_ref[0]);
            final int res2 = DfepubGetChapterListV2(resultList_c, resultCount_ref, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            if (resultCount != null) {
                resultCount.set(resultCount_ref[0]);
            }
            for (int i = 0; i < resultCount_ref[0]; i++) {
                resultList.add(resultList_c.get(i));
            }
            return SUCCESS;
        }
    }

    /**
     * コンテンツファイル情報の取得<br>
     *
     * @param pagefileIndex   取得対象のインデックス
     * @param result          ファイルパス
     * @param contentFileType ファイル種別
     * @param contentFileInfo チェックサム
     * @param pageInfo        ページ構造
     * @return 処理結果
     */
    public int getContentFileInfo(final int pagefileIndex, final StringEx result, final IntEx contentFileType,
                                  final DfepubFileSignInfo contentFileInfo, final DifPageStructureInfo pageInfo) {
        // Two-call fetch that also returns a file type as a short, widened into contentFileType on
        // success; contentFileInfo and pageInfo go to both native calls.
        synchronized (_lock) {
            final int[] contentFilePathLength = new int[1];
            final short[] contentFileType_ref = new short[1];
            // 最初は、文字数の取得処理
            final int res1 = DfepubGetContentFileInfoV2(pagefileIndex, null, contentFilePathLength, contentFileType_ref, contentFileInfo, pageInfo, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成され、可変長の文字列を取得するために、二段構成での取得処理
            final byte[] contentFilePath = new byte[contentFilePathLength[0] * DNP_FILEPATH_SIZE];
            final int res2 = DfepubGetContentFileInfoV2(pagefileIndex, contentFilePath, contentFilePathLength, contentFileType_ref, contentFileInfo, pageInfo, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            if (result != null) {
                result.set(AppUtils.bytesToString(contentFilePath, "UTF-8").trim());
            }
            if (contentFileType != null) {
                contentFileType.set(contentFileType_ref[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * XHTMLのコンテンツファイル情報の取得<br>
     *
     * @param pagefileIndex   取得対象のインデックス
     * @param result          ファイルパス
     * @param contentFileInfo チェックサム
     * @return 処理結果
     */
    public int getContentFileInfoOfXhtml(final int pagefileIndex, final StringEx result, final DfepubFileSignInfo contentFileInfo) {
        // Same two-call pattern as getContentFileInfo but with no type or page structure output.
        synchronized (_lock) {
            final int[] contentFilePathLength = new int[1];
            // 最初は、文字数の取得処理
            final int res1 = DfepubGetContentFileInfoOfXhtmlV2(pagefileIndex, null, contentFilePathLength, contentFileInfo, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成され、可変長の文字列を取得するために、二段構成での取得処理
            final byte[] contentFilePath = new byte[contentFilePathLength[0] * DNP_FILEPATH_SIZE];
            final int res2 = DfepubGetContentFileInfoOfXhtmlV2(pagefileIndex, contentFilePath, contentFilePathLength, contentFileInfo, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            if (result != null) {
                result.set(AppUtils.bytesToString(contentFilePath, "UTF-8").trim());
            }
            return SUCCESS;
        }
    }

    /**
     * サムネイルファイル情報の取得<br>
     *
     * @param thumbnailFileIndex 取得対象のインデックス
     * @param result             ファイルパス
     * @param thumbnailFileInfo  チェックサム
     * @param pageInfo           ページ構造
     * @return 処理結果
     */
    public int getThumbnailFileInfo(final int thumbnailFileIndex, final StringEx result,
                                    final DfepubFileSignInfo thumbnailFileInfo, final DifPageStructureInfo pageInfo) {
        // Same two-call pattern, passing thumbnailFileInfo and pageInfo to both native calls.
        synchronized (_lock) {
            final int[] thumbnailFilePathLength = new int[1];
            // 最初は、文字数の取得処理
            final int res1 = DfepubGetThumbnailFileInfoV2(thumbnailFileIndex, null, thumbnailFilePathLength, thumbnailFileInfo, pageInfo, _processInfoHandle.get());
            if (res1 != SUCCESS) {
                return convertErrorCode(res1);
            }
            // 呼び出し元で動的に生成され、可変長の文字列を取得するために、二段構成での取得処理
            final byte[] thumbnailFilePath = new byte[thumbnailFilePathLength[0] * DNP_FILEPATH_SIZE];
            final int res2 = DfepubGetThumbnailFileInfoV2(thumbnailFileIndex, thumbnailFilePath, thumbnailFilePathLength, thumbnailFileInfo, pageInfo, _processInfoHandle.get());
            if (res2 != SUCCESS) {
                return convertErrorCode(res2);
            }
            if (result != null) {
                result.set(AppUtils.bytesToString(thumbnailFilePath, "UTF-8").trim());
            }
            return SUCCESS;
        }
    }

    /**
     * 検索ファイルに対応しているかを取得
     *
     * @param outIsSupport_p 対応有無
     * @return 処理結果
     */
    public int isSupportSearchFile(final ByteEx outIsSupport_p) {
        // Same in/out byte pattern as isOpenBook; the flag is copied back only on success.
        synchronized (_lock) {
            byte outIsSupport_bytes[] = null;
            if (outIsSupport_p != null) {
                outIsSupport_bytes = new byte[1];
                outIsSupport_bytes[0] = outIsSupport_p.get();
            }
            final int res = DfepubIsSupportSearchFileV2(outIsSupport_bytes, _processInfoHandle.get());
            if (res != SUCCESS) {
                return convertErrorCode(res);
            }
            if (outIsSupport_p != null) {
                outIsSupport_p.set(outIsSupport_bytes[0]);
            }
            return SUCCESS;
        }
    }

    /**
     * A constant path segment, returned with no native call and no lock.
     */
    @Override
    public String getRelativePath() {
        return "/epub";
    }

    //////////////////////////////////////////////////////////////////////
// C++ FUNCTION
    //////////////////////////////////////////////////////////////////////
    public native int DfepubGetLogFilePath(final byte[] out_filepath, final int[] out_buffer_length);

    /**
     * Every native entry point returns an int status where 0 is SUCCESS. In the wrappers above, a
     * null byte array or list marks a size-only query, one-element arrays carry in/out scalars,
     * and the trailing long is the handle stored by openBook.
     */
    public native int DfepubCheckContentFileV2(final byte[] contentPath,
                                               final int contentPathLength,
                                               final byte[] signFilePath,
                                               final int signFilePathLength,
                                               final int[] signFileSize_p,
                                               final long processInfoHandle);

    /**
     * getRichContentFileInfo passes richFileIndex as pattern_type and the rich name bytes as
     * inStrPageNo.
     */
    public native int DfepubGetRichContentFileInfoV2(final int pattern_type,
                                                     final byte[] inStrPageNo,
                                                     final int inStrPageNo_length,
                                                     final byte[] outRichContentFilePath,
                                                     final int[] outRichContentFilePathLength,
                                                     final DfepubFileSignInfo outRichContentFileInfo,
                                                     final long processInfoHandle);

    public native int DfepubGetSearchFileInfoV2(final int in_searchFileListIndex,
                                                final byte[] outSearchFilePath,
                                                final int[] outSearchFilePathLength,
                                                final DfepubFileSignInfo outSearchFileInfo,
                                                final long processInfoHandle);

    public native int DfepubGetDownloadFileListV2(final byte[] outDownloadFileList,
                                                  final int[] outDownloadFileListLength,
                                                  final long processInfoHandle);

    /**
     * Its first parameter receives richFileIndex from getRichControlFileInfo.
     */
    public native int DfepubGetRichControlFileInfoV2(final int i,
                                                     final byte[] in_strPageNoList_bytes,
                                                     final int in_strPageNoList_bytes_length,
                                                     final byte[] outRichControlFilePath,
                                                     final int[] outRichControlFilePathLength,
                                                     final DfepubFileSignInfo outRichControlFileInfo,
                                                     final long processInfoHandle);

    public native int DfepubGetContentFileInfoV2(final int pagefileIndex,
                                                 final byte[] outContentFilePath,
                                                 final int[] outContentFilePathLength,
                                                 final short[] outContentFileType,
                                                 final DfepubFileSignInfo outContentFileInfo,
                                                 final DifPageStructureInfo outPageInfo,
                                                 final long processInfoHandle);

    public native int DfepubGetPageListV2(final DifPageStructureInfoList result,
                                          final int[] outData_size,
                                          final long processInfoHandle);

    public native int DfepubGetPageTitleV2(final byte[] pageName,
                                           final int pageNameLength,
                                           final byte[] outLabel_bytes,
                                           final int[] outLabel_bytes_size,
                                           final long processInfoHandle);

    public native int DfepubIsValidPreviewTypeV2(final byte[] strVertPath,
                                                 final int strVertPath_bytes_length,
                                                 final long processInfoHandle);

    public native int DfepubGetSearchTextCurrentResultV2(final DifSearchTextResultInfo outTextInfo,
                                                         final long processInfoHandle);

    public native int DfepubIsLaunchableVersionV2(final byte[] targetModifyData_bytes,
                                                  final int targetModifyData_bytes_length,
                                                  final long processInfoHandle);

    public native int DfepubCvCPageToOffsetV2(final byte[] in_CPageNo_bytes,
                                              final int in_CPageNo_length,
                                              final byte[] outStrOffset_bytes,
                                              final int outStrOffset_length,
                                              final long processInfoHandle);

    public native int DfepubGetContentFileInfoOfXhtmlV2(final int pagefileIndex,
                                                        final byte[] outContentFilePath,
                                                        final int[] outContentFilePathLength,
                                                        final DfepubFileSignInfo outContentFileInfo,
                                                        final long processInfoHandle);

    public native int DfepubIsOpenBookV2(final byte[] outIsLaunchable_bytes,
                                         final long processInfoHandle);

    public native int DfepubGetImageBestRateV2(final DifSizeInfo viewSize,
                                               final DifSizeInfo firstImageSize,
                                               final DifSizeInfo secondImageSize,
                                               final float[] first_best_rate_p,
                                               final float[] second_best_rate_p,
                                               final float[] third_best_rate_p,
                                               final long processInfoHandle);

    public native int DfepubCvOffsetToCPageV2(final byte[] in_Offset_bytes,
                                              final int in_Offset_length,
                                              final byte[] outStrCPage_bytes,
                                              final int outStrCPage_length,
                                              final long processInfoHandle);

    public native int DfepubIsEqualUpdateDateV2(final byte[] in_OldModifySeq_bytes,
                                                final byte[] in_NewModifySeq_bytes,
                                                final long processInfoHandle);

    /**
     * No handle parameter; mutualAuthentication passes 16-byte arrays and 16 for each size.
     */
    public native int DfepubCStep1(byte[] in_keyIn,
                                   int in_keyInSize,
                                   byte[] out_authRespPtn,
                                   int in_authRespPtnSize,
                                   byte[] out_authRespPtn2,
                                   int in_authRespPtn2Size
    );

    public native int DfepubCStep2(final byte[] in_keyOut,
                                   final int in_keyOutSize);

    /**
     * The only native method that returns a handle, through outProcess_info_handle_p; openBook
     * stores it whether or not the status is SUCCESS.
     */
    public native int DfepubOpenBookV2(final byte[] in_BookPath_bytes,
                                       final int in_BookPathSize,
                                       final byte[] in_ProjectID_bytes,
                                       final int in_ProjectIDSize,
                                       final short in_htmlRightStart_Int,
                                       final byte[] in_portraitT_bytes,
                                       final int in_portraitTSize,
                                       final short display_aspect,
                                       final byte[] in_landscapeT_bytes,
                                       final int in_landscapeTSize,
                                       final short in_displayFormatType_Int,
                                       final byte in_code_StringP_bytes,
                                       final byte in_code_Stringt_bytes,
                                       final byte[] in_StartDisplayPageP_bytes,
                                       final int in_StartDisplayPageP_bytesSize,
                                       final byte[] in_StartDisplayPaget_bytes,
                                       final int in_StartDisplayPaget_bytesSize,
                                       final byte[] in_CurrentPage_bytes,
                                       final int in_CurrentPage_bytesSize,
                                       final byte[] re_encryption_key,
                                       final int re_encryption_key_bytesSize,
                                       final long[] outProcess_info_handle_p);

    /**
     * getBookInfo passes the encoded project name as in_bookPath.
     */
    public native int DfepubGetBookInfoV2(final byte[] in_bookPath,
                                          final int in_bookPath_length,
                                          final DifBookInfo out_bookInfo,
                                          final byte[] out_filePath,
                                          final int[] out_filePath_length,
                                          final long processInfoHandle);

    public native int DfepubCloseBookV2(final long processInfoHandle);

    public native int DfepubIsExistRichContentsV2(final int pattern_type,
                                                  final byte[] in_CPageNo_buf,
                                                  final int in_CPageNo_length,
                                                  final byte[] outIsRich_p_bytes,
                                                  final long processInfoHandle);

    public native int DfepubGetRichContentsV2(final int pattern_type,
                                              final byte[] in_CPageNo_buf,
                                              final int in_CPageNo_length,
                                              final byte[] pattern_name,
                                              final int pattern_name_length,
                                              final long startPos,
                                              final byte[] out_filePath,
                                              final int[] out_filePath_size,
                                              final long processInfoHandle);

    public native int DfepubGetTailPageV2(final byte[] bufferPage,
                                          final int[] bufferPageSize,
                                          final byte[] bufferPageMetaData,
                                          final int[] bufferPageMetaSize,
                                          final long processInfoHandle);

    public native int DfepubStartSearchTextV2(
            final byte[] in_text,
            final int text_length,
            final int searchFileListIndex,
            final long processInfoHandle);

    public native int DfepubMoveSearchTextCurrentAfterV2(final byte[] outIsExists,
                                                         final long processInfoHandle);

    public native int DfepubEndSearchTextV2(final long processInfoHandle);

    public native int DfepubGetTopPageV2(final byte[] bufferPage,
                                         final int[] bufferPageSize,
                                         final byte[] bufferPageMetaData,
                                         final int[] bufferPageMetaSize,
                                         final long processInfoHandle
    );

    public native int DfepubGetNavigationFileInfoV2(final byte[] outFilePath,
                                                    final int[] outFilePathSize,
                                                    final DfepubFileSignInfo outFileInfo,
                                                    final long processInfoHandle);

    /**
     * outNextPlayingSound_p_Length carries the fixed capacity 97 from getNextPlayingSoundObjectId.
     */
    public native int DfepubGetNextPlayingSoundObjectIdV2(final int inCurrentPlayingID,
                                                          final byte[] inCPage_bytes,
                                                          final int inCPage_length,
                                                          final byte[] outIsExists_p,
                                                          final int[] outNextPlayingID_p,
                                                          final byte[] outNextPlayingSound_p,
                                                          final int[] outNextPlayingSound_p_Length,
                                                          final long processInfoHandle);

    public native int DfepubGetOpfFileInfoV2(final byte[] outOpfFilePath,
                                             final int[] outOpfFilePathLength,
                                             final String[] outFilePathArray,
                                             final DfepubFileSignInfoList outFileInfoList,
                                             final int[] outDataCount,
                                             final long processInfoHandle);

    public native int DfepubGetTotalFileCountV2(final int[] data,
                                                final long processInfoHandle);

    public native int DfepubGetChapterListV2(final DifChapterInfoList chapter_p,
                                             final int[] data_size,
                                             final long processInfoHandle);

    public native int DfepubGetTotalPageCntV2(final int[] outTotalPageCntInfo,
                                              final long processInfoHandle);

    public native int DfepubGetRailBarListV2(final DifPageStructureInfoList result,
                                             final int[] data_length_p,
                                             final long processInfoHandle);

    public native int DfepubGetThumbnailV2(final byte[] outInBuffer_c,
                                           final int outInBuffer_c_length,
                                           final byte[] out_c_bytes,
                                           final int[] out_c_length,
                                           final long processInfoHandle);

    public native int DfepubGetThumbnailFileInfoV2(final int thumbnailFileIndex,
                                                   final byte[] outThumbnailFilePath,
                                                   final int[] outThumbnailFilePathLength,
                                                   final DfepubFileSignInfo outThumbnailFileInfo,
                                                   final DifPageStructureInfo outPageInfo,
                                                   final long processInfoHandle);

    public native int DfepubGetVersionInfoV2(final DifVersionInfo getEpubVersion);

    public native int DfepubGetTableOfContentsListV2(final DifTableOfContentsInfoList dnTocInfoList_p,
                                                     final int[] tocInfoListLength,
                                                     final long processInfoHandle
    );

    public native int DfepubGetBookMetaDataV2(final byte[] outBuffer,
                                              final int[] bufferSize,
                                              final long processInfoHandle);

    /**
     * Called twice by getRichObjectIdList: first with null key_data and key_value, then with
     * arrays sized from the counts the first call filled.
     */
    public native int DfepubGetRichObjectIdListV2(
            final int pattern_type,
            final byte[] key_data,
            final int[] string_max_length,
            final String[] key_value,
            final int[] data_num_tmp,
            final DifPageStructureInfo pageInfo,
            final long processInfoHandle
    );

    /**
     * The only native method whose size parameters are long[]; getAbsolutelyPageAt narrows them to
     * int after checking for overflow.
     */
    public native int DfepubGetAbsolutelyPageAtV2(final byte pattern_type,
                                                  final byte[] in_CPageNo_bytes,
                                                  final int in_CPageNo_length,
                                                  final byte[] bufferPage,
                                                  final long[] bufferPageSize,
                                                  final byte[] bufferPageMetaData,
                                                  final long[] bufferPageMetaSize,
                                                  final long processInfoHandle);

    public native int DfepubIsSupportSearchFileV2(final byte[] outIsSupport,
                                                  final long processInfoHandle);

}
