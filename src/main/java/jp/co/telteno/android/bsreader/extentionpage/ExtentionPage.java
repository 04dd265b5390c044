/*
 * Loads page extension data from book bytes into an ExtentionPage and tracks stepping through zoom
 * and expand (大ゴマ) sub-pages. initExtentionPage picks a layout by file version: for 5.0 it reads a
 * size/offset table and an expand offset from metadata, and otherwise initExtentionPage51 reads
 * the page count, offset count, and zoom page numbers and scales. Both paths size the per-page
 * scaling arrays through setExtentionPage and take the expand page count as the page count minus a
 * metadata count. At run time the increment and decrement methods move a zoom or expand index
 * together with the shared index. A nonzero expand index blocks zooming, and the get...PageNo
 * methods turn an index into a displayed page number.
 */
package jp.co.telteno.android.bsreader.extentionpage;

import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSObfuscate;

/**
 *
 * @brief　ページ拡張データ
 *
 */
public class ExtentionPage implements BSDef {
	String methodName = null;
	private int offsetCount = 0;
	private int extentionPageCount = 0; // 拡張ページ数

	/**
	 * This combined counter is moved by both the zoom and the expand step methods; 0 means the
	 * normal page.
	 */
	private int index = 0;	// 0:通常
	private int[] scalingFrameNo = null;
	/**
	 * Holds one pair per page and is allocated with scalingFrameNo by setExtentionPage.
	 */
	public int[][] scalingOffset = null;
	private int[] arrayPageNumber = null;	// ズーム対象ページ
	private int[] arrayPageScale = null;	// ズーム倍率
	private int zoomPageCount = 0;			// ズーム対象ページ数
	/**
	 * 0 means not zoomed; a value n selects arrayPageNumber[n-1].
	 */
	private int zoomPageIndex = 0;

	private int expandPageCount = 0;			// 大ゴマ対象ページ数
	/**
	 * 0 means not in expand mode; a value n selects arrayExpandPageNo[n-1].
	 */
	private int expandPageIndex = 0;				// 大ゴマページインデックス
	private int[] arrayExpandPageNo = null; // 大ゴマ対象ページ

 	/**
 	 * Allocated on load at 108 bytes per expand page, and clickEventgBackUp at one int per expand
 	 * page.
 	 */
 	public byte[] insideFlagBackUp = null;
 	public int[] clickEventgBackUp = null;

	/**
	 * @brief 拡張ページ情報を読み込む
	 * @return 拡張ページ情報 なしの場合は null
	 */
	public static ExtentionPage initExtentionPage(BSFace bsFace, byte[] bookInfo, int BookInfo_Offset, int filesize) {
		ExtentionPage extentionPage = null;
		// Only version 5.0 uses this branch; every other version goes to initExtentionPage51.
		if (bsFace.checkFileVersionEqual(5, 0)) {
			Object[] dataArray = BSObfuscate.getR50fileInfo(bookInfo);
			int[] fileSize = (int[]) dataArray[0];
			int[] fileOfsset = (int[]) dataArray[1];
			// Entry 0 is the block copied into ctrlExtention, so pages count from entry 1; for
			// example, 11 entries give 10 pages.
			int maxPage = fileSize.length - 1;
			if (maxPage < 1) {
				return null;
			}
			// setExtentionPage
			extentionPage = setExtentionPage(maxPage);
			// -- 拡張データ取得
			if (fileSize[0] < 0 || fileOfsset[0] < 0
					|| (long) fileOfsset[0] + fileSize[0] > bookInfo.length) {
				return null;
			}
			byte[] ctrlExtention = new byte[fileSize[0]];
			System.arraycopy(bookInfo, fileOfsset[0], ctrlExtention, 0, fileSize[0]);
			// ExtentionMetadata
			int metaInfoOffset = BSLib.getInt(bookInfo, filesize + 32);
			int expandOffset = 0;
			if (metaInfoOffset > 0) {
				if ((long) filesize + metaInfoOffset + 2 > bookInfo.length) {
					return null;
				}
				expandOffset = BSLib.getShort(bookInfo, filesize + metaInfoOffset);
			}
			// For example, 10 pages with expandOffset 4 give 6 expand pages; zero or less leaves
			// the expand arrays null and the count 0.
			int expandCount = maxPage - expandOffset;
			if (expandCount > 0) {
				// 大ゴマの数をセット
				extentionPage.setExpandPageCount(expandCount);
				extentionPage.arrayExpandPageNo = new int[expandCount];
				extentionPage.insideFlagBackUp = new byte[108 * expandCount];
				extentionPage.clickEventgBackUp = new int[expandCount];
			}

		} else {
			return initExtentionPage51(bookInfo, BookInfo_Offset, filesize);
		}
		return extentionPage;
	}
	/**
	 * @brief 拡張ページ情報を読み込む
	 * @return 拡張ページ情報 なしの場合は null
	 */
	private static ExtentionPage initExtentionPage51(byte[] bookInfo, int BookInfo_Offset, int filesize) {
		ExtentionPage extentionPage = null;
		// ページ拡張データ構造
		int maxZoomingPageCount = 0;
		// The page count and offset count are 16-bit values at 32 and 34 bytes past
		// BookInfo_Offset.
		int maxPage = BSLib.getShort(bookInfo, BookInfo_Offset + 32);
		if (maxPage <= 0) return null;
		// setExtentionPage
		extentionPage = setExtentionPage(maxPage);
		extentionPage.setOffsetCount(BSLib.getShort(bookInfo, BookInfo_Offset + 34));

		// ExtentionMetadata
		int metaInfoOffset = BSLib.getInt(bookInfo, filesize + 32);
		if (metaInfoOffset > 0) {
			if ((long) filesize + metaInfoOffset + 2 > bookInfo.length) {
				return null;
			}
			int index = filesize + metaInfoOffset;
			// ズーム数
			maxZoomingPageCount = BSLib.getShort(bookInfo, index);
			index += 2;
			// The check covers both arrays that follow, count page numbers then count scales at 2
			// bytes each, which is 4 bytes per zoom page.
			if (maxZoomingPageCount < 0
					|| (long) index + 4L * maxZoomingPageCount > bookInfo.length) {
				return null;
			}
			if (maxZoomingPageCount > 0) {
				extentionPage.setZoomPageCount(maxZoomingPageCount);
				// ZoomingPageNo
				extentionPage.arrayPageNumber = new int[maxZoomingPageCount];
				for (int i = 0; i < maxZoomingPageCount; i++) {
					extentionPage.setZoomPageNumber(i, BSLib.getShort(bookInfo, index));
					index += 2;
				}

				extentionPage.arrayPageScale = new int[maxZoomingPageCount];
				// ZoomingPageScale
				for (int i = 0; i < maxZoomingPageCount; i++) {
					extentionPage.setZoomPageScale(i, BSLib.getShort(bookInfo, index));
					index += 2;
				}

			}
		}
		// Pages not counted as zoom pages become expand pages; for example, 12 pages with 3 zoom
		// entries leave 9.
		int expandPage = maxPage - maxZoomingPageCount;
		if (expandPage > 0) {
			// 大ゴマの数をセット
			extentionPage.setExpandPageCount(expandPage);
			extentionPage.arrayExpandPageNo = new int[expandPage];
			extentionPage.insideFlagBackUp = new byte[108 * expandPage];
			extentionPage.clickEventgBackUp = new int[expandPage];
		}
		return extentionPage;
	}

	/**
	 *
	 * @brief    拡張ページ中かどうかを返す
	 * @param   s : データ
	 * @return   true : 拡張ページ中 false : 拡張ページでない
	 */
	public static boolean rscrlIsExpandingPage(ExtentionPage s) {
		// A null argument means there is no extension data, so this reports not expanding.
		return (s != null && 0 < s.getExpandPageIndex());
	}

	/**
	 *
	 *	@brief 現在の大ゴマページを1つ進める
	 *	@return なし
	 */
	public void incrementExpandPageIndex() {
		// There is no bounds check, so callers must keep the index between 0 and the expand count.
		++expandPageIndex;
		++index;
	}
	/**
	 *
	 *	@brief 現在の大ゴマページを1つ戻す
	 *	@return なし
	 */
	public void decrementExpandPageIndex() {
		--expandPageIndex;
		--index;
	}
	/**
	 *	@brief 現在のズームページNoを1つ進める
	 *	@return なし
	 */
	public void incrementZoomPageIndex() {
		++zoomPageIndex;
		++index;
	}

	/**
	 *	@brief 現在のズームページNoを1つ戻す
	 *	@return なし
	 */
	public void decrementZoomPageIndex() {
		--zoomPageIndex;
		--index;
	}

	/**
	 *	@brief スケーリングフレーム番号を返す
	 *	@return スケーリングフレーム番号
	 */
	public int getScalingFrameNo(int page) {
		// Throws if page is outside 0 to page count − 1.
		return scalingFrameNo[page];
	}

	/**
	 *	@brief ズームアップ可能かどうか
	 *	@return true : ズームアップ可能 false : 不可能
	 */
	public boolean isCanZoomingUp() {
		// Zooming is refused while an expand page is shown; zooming up steps the zoom index back
		// toward 0.
		if (0 < this.getExpandPageIndex())
			return false;
		return 0 < this.getZoomPageIndex();
	}

	/**
	 *	@brief ズームダウン可能かどうか
	 *	@return true : ズームダウン可能 false : 不可能
	 */
	public boolean isCanZoomingDown() {
		if (0 < this.getExpandPageIndex())
			return false;
		// Allowed until the zoom index reaches zoomPageCount.
		return this.getZoomPageIndex() < this.getZoomPageCount();
	}

	/**
	 *
	 *	@brief ページ数とズームのやつ定義
	 *	@return なし
	 */
	private static ExtentionPage setExtentionPage(int maxPage) {
		ExtentionPage extentionPage = new ExtentionPage();
		// ExtentionMetadata
		extentionPage.setExtentionPageCount(maxPage);
		// ScalingParts
		extentionPage.scalingFrameNo = new int[maxPage];
		extentionPage.scalingOffset = new int[maxPage][2];
		return extentionPage;
	}


	/**
	 *
	 *	@brief 現在表示しているページ番号を返す(通常ページ or 大ゴマ・同ページズームにより実際に表示しているページ番号を返す)
	 *	@return ページ番号
	 */
	public int getZoomPageNo(int curntpage) {
		int currentpagenumber = curntpage;
		int pageEx = getZoomPageIndex();
		if (pageEx == 0) {
		} else {
			// Zoom index n uses entry n−1 (already lowered by one in getZoomPageNumber) plus
			// offsetCount plus 10000; for example, stored page 5 with offsetCount 20 gives 4 + 20
			// + 10000 = 10024, and index 0 returns curntpage unchanged.
			int rs = getZoomPageNumber(pageEx - 1) + getOffsetCount() + 10000;
			currentpagenumber = rs;
		}		return currentpagenumber;
	}
	/**
	 * Same mapping as the one-argument form, but with the zoom index passed in instead of the
	 * current one.
	 */
	public int getZoomPageNo(int curntpage, int pageEx) {
		int currentpagenumber = curntpage;
		if (pageEx == 0) {
		} else {
			int rs = getZoomPageNumber(pageEx - 1) + getOffsetCount() + 10000;
			currentpagenumber = rs;
		}
		return currentpagenumber;
	}

	/**
	 *	@brief 現在表示しているページ番号を返す(通常ページ or 大ゴマ・同ページズームにより実際に表示しているページ番号を返す)
	 *	@return ページ番号
	 */
	public int getExpandPageNo(int curntpage) {
		int currentpagenumber = curntpage;
		int pageEx = getExpandPageIndex();
		if (pageEx == 0) {
		} else {
			// Unlike the zoom case, the stored expand number is used as is; for example, stored 3
			// with offsetCount 20 gives 10023.
			int rs = getExpandPageNumber(pageEx-1) + getOffsetCount() + 10000;
			currentpagenumber = rs;
		}
		return currentpagenumber;
	}

	/**
	 *
	 *	@brief getZoomPageCount
	 *	@return ズームのページカウント
	 */
	public int getZoomPageCount() {
		return zoomPageCount;
	}

	private void setZoomPageCount(int zoomPageCount) {
		this.zoomPageCount = zoomPageCount;
	}

	/**
	 *
	 *	@brief getZoomPageNumber
	 *	@return ズームのページ番号
	 */
	public int getZoomPageNumber(int index) {
		// Stored numbers are treated as one-based and returned zero-based.
		return arrayPageNumber[index] - 1;
	}

	/**
	 *
	 *	@brief setZoomPageNumber
	 *	@return なし
	 */
	private void setZoomPageNumber(int index, int pageNumber) {
		this.arrayPageNumber[index] = pageNumber;
	}

	/**
	 *
	 *	@brief getZoomPageScale
	 *	@return ズームのスケール
	 */
	public int getZoomPageScale(int index) {
		return arrayPageScale[index];
	}

	/**
	 *
	 *	@brief setZoomPageScale
	 *	@return なし
	 */
	private void setZoomPageScale(int index, int s) {
		this.arrayPageScale[index] = s;
	}

	/**
	 *
	 *	@brief getZoomPageScale
	 *	@return なし（ズームのスケールを配列にコピーする）
	 */
	public void getZoomPageScale(int[] s) {
		// s must be at least as long as the zoom count, and the call throws when no zoom data was
		// loaded.
		for (int i = 0; i < arrayPageScale.length; i++) {
			s[i] = arrayPageScale[i];
		}
	}

	/**
	 * @brief 現在のズームページインデックスを返す
	 * @return ページインデックス
	 */
	public int getZoomPageIndex() {
		return zoomPageIndex;
	}

	/**
	 *
	 *	@brief 現在の大ゴマページ
	 *	@return ページインデックス
	 */
	public int getExpandPageIndex() {
		return expandPageIndex;
	}

	/**
	 *
	 * 	@brief getExpandPageCount
	 * 	@return 大ゴマのページカウント
	 */
	public int getExpandPageCount() {
		return expandPageCount;
	}

	private void setExpandPageCount(int expandPageCount) {
		this.expandPageCount = expandPageCount;
	}
	/**
	 *	@brief getExpandPageNumber
	 *	@return 大ゴマ対象のページ番号
	 *
	 */
	public int getExpandPageNumber(int index) {
		// Entries stay 0 until setExpandPageNumber fills them.
		return arrayExpandPageNo[index];
	}

	/**
	 *
	 * 	@brief setExpandPageNumber
	 * 	@return なし
	 */
	public void setExpandPageNumber(int index, int pageNumber) {
		this.arrayExpandPageNo[index] = pageNumber;
	}

	public int getExtentionPageCount() {
		return extentionPageCount;
	}

	private void setExtentionPageCount(int maxPage) {
		this.extentionPageCount = maxPage;
	}

	/**
	 * Net number of zoom and expand steps taken.
	 */
	public int getIndex() {
		return index;
	}


	public int getOffsetCount() {
		return offsetCount;
	}

	private void setOffsetCount(int offsetCount) {
		this.offsetCount = offsetCount;
	}

	public void setScalingFrameNo(int index, int scalingFrameNo) {
		this.scalingFrameNo[index] = scalingFrameNo;
	}



}
