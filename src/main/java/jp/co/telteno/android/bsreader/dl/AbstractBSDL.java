/*
 * Declares the download-side contract: queuing a page request, checking and reading stored page
 * data, controlling the download thread (run, stop, restart, exit, wait flag), storing downloaded
 * data through pushDB, and passing the current face and page.
 */
package jp.co.telteno.android.bsreader.dl;

import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;

public abstract class AbstractBSDL implements BSDef {
	
	public abstract boolean reqDL(int nPageNo, String strURI, boolean bChangePage);

	public abstract boolean isFileExistDB(int nPageNo);
	public abstract boolean isDLFlag();

	public abstract byte[] getFileDB(int nPageNo);
	public abstract void restartDL();
	public abstract void cleanDB();
	public abstract void stopDL();
	public abstract void exitDL();
	public abstract void setDLThreadWaitFlag( boolean bFlag );
	public abstract void run();
	public abstract void setFace(BSFace face);
	public abstract void setCurrentPage(int nCurrentPage);
	public abstract byte[] getDLBuf();
	public abstract int getSecSize();
	public abstract void pushDB(BSFace f, boolean bDl, int nPageNo, byte[] data);
	public abstract void resetDL();
}
