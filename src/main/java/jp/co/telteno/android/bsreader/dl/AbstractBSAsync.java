/*
 * Declares the asynchronous page-loading contract: fetching a page file, waiting on a page,
 * retrying a failed download, loading a file, setting page counts and breaking off downloads.
 */
package jp.co.telteno.android.bsreader.dl;

public abstract class AbstractBSAsync {
	public abstract int asyncGetFile(int nPageNo, boolean bChangePage);

	public abstract boolean asyncWait(int nPageNo, boolean bMoveFlag);

	public abstract boolean asyncWait(int nPageNo, boolean bMoveFlag, boolean bForceFlag);

	public abstract boolean fileDLRetry(int nPageNo, String strURI, int nIndex);

	public abstract void fileLD(int nFileNo);

	public abstract void setFaceInfo(int nTotalPageCnt, int nPageCnt);

	public abstract void dlBreak();
}
