/*
 * Declares the viewer-engine operations that the reader screens call on the single instance
 * DifViewerManager holds, so every caller works on the same engine state. Most operations return
 * an int status and pass their results back through holder objects from the common api package
 * (ByteEx, IntEx, StringEx, FloatEx, ByteArrayEx) that the caller supplies. The three boolean
 * checks take such a status code and classify it.
 */
package jp.co.seldevex.typesetting.bridgedifference;

import java.util.List;

import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifMarkerInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifSearchTextResultInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifSizeInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifTableOfContentsInfoList;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifVersionInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.FloatEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

/**
 * ビューワエンジンの共通インターフェース。DifViewerManager が返す実装
 * (DfepubDifViewerV2) の、ビューワ側から呼ばれる操作だけを持つ。
 * 戻り値の int は処理結果 (0: 正常終了)。
 */
public interface IDifViewer {

    int isExistRichContents(int pageType, String strPageNo, ByteEx isRich_p);

    int getRichContent(int richFileIndex, String strPageNo, String pattern_name, long startPos, StringEx rich_path);

    int mutualAuthentication();

    /**
     * The portrait and landscape file names and page-turn move settings are passed separately, so
     * one call sets up both orientations.
     */
    int openBook(String bookFilePath, String projectName, short pageturn_direction, String portrait_file_name, String landscape_file_name, short display_mode, byte portrait_pageTurnMoveType, byte landscape_pageTurnMoveType, String portrait_sta_pageTurnMoveType, String landscape_sta_pageTurnMoveType, String currentPageName, String re_encryption_key);

    int getImageBestRate(DifSizeInfo viewSize, DifSizeInfo firstImageSize, DifSizeInfo secondImageSize, FloatEx first_best_rate, FloatEx second_best_rate, FloatEx third_best_rate);

    int closeBook();

    int isOpenBook(ByteEx outIsLaunchable_p);

    int getMarkerOffset(DifMarkerInfo markerInfo, StringEx outOffset);

    /**
     * getTailPage, getTopPage and getAbsolutelyPageAt share one output shape: a page byte buffer
     * with its size, and a page metadata object with its size.
     */
    int getTailPage(ByteArrayEx outBufferPage_p, IntEx outBufferPageSize_p, DifPageMeta outBufferPageMetaData_p, IntEx outBufferPageMetaSize_p);

    /**
     * cvCPageToOffset and cvOffsetToCPage convert in opposite directions between a page name
     * string and an offset string, and each result comes back in a StringEx.
     */
    int cvCPageToOffset(String in_CPageNo_p, StringEx outStrOffset_p);

    int cvOffsetToCPage(String in_Offset_p, StringEx outStrCPage_p);

    /**
     * These checks take a status code returned by another call and say whether it is one
     * particular error, so callers can test for it without knowing its number.
     */
    boolean isPageBufferSizeOver(int error_code);

    boolean isPageNoFound(int error_code);

    boolean isRichCapacityOver(int error_code);

    void setBootViewerStarted(boolean isBootViewerStarted);

    /**
     * Text search is spread over startSearchText, moveSearchTextCurrentAfter,
     * getSearchTextCurrentResult and endSearchText, not done in one call that returns all hits.
     */
    int startSearchText(String inSearchWord, int inSearchFileListIndex);

    int moveSearchTextCurrentAfter(ByteEx outIsExists_p);

    int endSearchText();

    int getAbsolutelyPageAt(byte in_targetPageType, String in_CPageNo_p, ByteArrayEx outBufferPage_p, IntEx outBufferPageSize_p, DifPageMeta outBufferPageMetaData_p, IntEx outBufferPageMetaSize_p);

    int getSearchTextCurrentResult(DifSearchTextResultInfo inList_p);

    int getTableOfContentsList(DifTableOfContentsInfoList list_p, IntEx count);

    /**
     * getPageList, getRailBarList and getChapterList fill a caller-supplied raw List and report
     * the entry count through an IntEx.
     */
    int getPageList(List resultList, IntEx resultCount);

    int getPageTitle(String pageName_p, StringEx outLabel_p);

    int getNextPlayingSoundObjectId(int inCurrentPlayingID, String inCPage, ByteEx outIsExists_p, IntEx outNextPlayingID_p, StringEx outNextPlayingSound_p);

    int isLaunchableVersion(String modifySequence);

    int getTopPage(ByteArrayEx outBufferPage_p, IntEx outBufferPageSize_p, DifPageMeta outBufferPageMetaData_p, IntEx outBufferPageMetaSize_p);

    int getTotalPageCount(IntEx outTotalPageCount_p);

    int getThumbnail(String relativeThumbnailPath, ByteArrayEx thumbnailBit_p, IntEx thumbnailSize_p);

    int getRailBarList(List resultList, IntEx resultCount);

    int getVersionInfo(DifVersionInfo viewerVersion_p);

    int getBookMetaData(DifBookMeta meta_p, IntEx structureSize_p);

    int checkContentFile(String contentPath, String signFilePath, IntEx signFileSize_p);

    int getChapterList(List resultList, IntEx resultCount);

    String getRelativePath();
}
