package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;

/**
 * <pre>
 *  class implement coma transition.
 * </pre>
 */

public	class	BSKomaTrans	implements BSDef{
	
	/**
	 * Number of strips in the staggered wipes.
	 */
	static final int MIX			=8;			// 分割数.
	
	/* graphic object. */
	private	AbstractBSCanvas	m_canvas = null;	// canvas.
	private	BSCanvasImage		m_BSImage = null;	// image.

	/** サイズ管理. */
	private int[] 		m_rcScrDisp = new int[4];			// スクリーン上への表示矩形.
	/**
	 * Only elements 2 and 3 are read here, as width and height. Every rectangle in these
	 * transitions is built from origin 0,0 of the display area.
	 */
	private int[] 		m_rcDisp	= new int[4];			// 表示領域.
	
	// コマ送り.
	private int				m_nKomaTrsTime;				// trans time.
	private int				m_nKomaTrsCountOld;			// trans work.
	private int				m_nKomaTrsCountAdj;			// trans work.

	/* columns wipe upward from the bottom, staggered from the right. */
	private void komaTransition_061(Graphics g){
		int[]		rcAll		= new int[4];			// rc all
		int[]		rcWork		= new int[4];			// rc work
		int[]		rcAnd		= new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.

		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);

		// Positions run over 0..2*height so that the last strip, offset by height/MIX, can finish
		// after the first starts. Example: height 800, time 100, count 50 gives 800, so column k=0
		// (offset 800) has ny 0 and is fully shown.
		nPosNow = (rcDisp[3] * 2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = (rcDisp[3] * 2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		// With no movement there is nothing new to copy, and setUpdate is skipped as well.
		if(nPosOld == nPosNow) return;		// 動きがある時だけ.
		
		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;

			// Edges are multiples of width/MIX and widths are edge differences, so strips meet
			// with no gap. Width 100 gives edges 0,12,25,37,50,62,75,87,100. k=0 is the rightmost
			// column; it has the largest offset, so it moves first.
			nx = (MIX - k - 1) * rcDisp[2] / MIX;
			nw = (MIX - k) * rcDisp[2] / MIX - nx;
			nOfs = (MIX - k) * rcDisp[3] / MIX;
			ny = rcDisp[3] * 2 - nPosNow - nOfs;
			// nh reduces to nPosNow - nPosOld, so only the band crossed since the last frame is
			// copied. Earlier bands must still be on g, and a large jump still leaves no gap.
			nh = rcDisp[3] * 2 - nPosOld - nOfs - ny;
			
			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				// The intersection drops strips not yet started or already finished. Fore is
				// copied to the same place it is taken from, so it is revealed in place.
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
		}

		// 描画.
		m_canvas.setUpdate(true);
		
	}
	/**
	 * The back page slides toward the bottom right while fore fills the area between its previous
	 * and current rectangles. rcDiff has room for four rectangles from diffRect.
	 */
	private void komaTransition_062(Graphics g){
		int[]		ptWork = new int[2];						// 描画先.
		int[]		rcAnd = new int[4];			// rc AND
		int[][] 	rcDiff = new int[4][4];		// rc diff
		int			nDiff = 0;						// 数.
		int			k = 0;							//
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nY = 0;
		int			nAdX = 0;
		int			nAdY = 0;
		int[]		rcDisp;
		
		rcDisp = m_rcDisp;

		// オフセット計算.
		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nY = rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nAdY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 前の領域.
		BSLib.setRECT(rcAnd,nX,nY,rcDisp[2] - nX,rcDisp[3] - nY);

		//fore.
		BSLib.setRECT(rcWork, nAdX, nAdY , rcDisp[2] - nAdX, rcDisp[3] - nAdY);

		// 差分-> fore.
		nDiff = BSLib.diffRect(rcWork,rcAnd,rcDiff,0);
		
		for(k = 0 ; k < nDiff ; k ++ ){
			BSLib.copyOffscr(rcDiff[k],m_BSImage.m_imgFore,rcDiff[k],g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		}
		
		//設定.
		BSLib.setRECT(rcWork, 0, 0, rcDisp[2] - nAdX, rcDisp[3] - nAdY);
		BSLib.setPOINT(ptWork,nAdX, nAdY);
		// The back's top-left part, (W-nAdX) by (H-nAdY), goes to (nAdX,nAdY). Width 600 and
		// height 800 at half progress copy 300x400 to (300,400). It moves every frame, so there is
		// no early return.
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);
		
		// 描画.
		m_canvas.setUpdate(true);
	}
	/* rows wipe leftward from the right, staggered from the top. */
	private void komaTransition_063(Graphics g){
		int[]		rcAll = new int[4];			// rc all
		int[]		rcWork = new int[4];			// rc work
		int[]		rcAnd = new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.
		
		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);
		
		nPosNow = rcDisp[2] * 2 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = rcDisp[2] * 2 * m_nKomaTrsCountOld / m_nKomaTrsTime;

		if(nPosOld == nPosNow) return;		//動きがある時だけ.

		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;

			ny = rcDisp[3] * k / MIX;
			nh = rcDisp[3] * (k + 1) / MIX - ny;
			nOfs = (MIX - k) * rcDisp[2] / MIX;
			nx = rcDisp[2] * 2 - nPosNow - nOfs;
			nw = rcDisp[2] * 2 - nPosOld - nOfs - nx;
			
			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
			
		}

		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * Fore slides in from the top-right corner: its bottom-left nX by nY piece is drawn at the top
	 * right, and the whole piece is redrawn each frame.
	 */
	private void komaTransition_064(Graphics g){

		int[]		rcDisp;
		int[]		rcWork = new int[4];			// rc work
		int[]		ptWork = new int[2];			// offset.
		int			nX = 0;
		int			nY = 0;
		rcDisp = m_rcDisp;
		
		nX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		BSLib.setRECT(rcWork,0,rcDisp[3] - nY ,nX,nY);
		BSLib.setPOINT(ptWork,rcDisp[2] - nX,0);	// 描画先.

		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,ptWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.

		m_canvas.setUpdate(true);
	};
	/* columns wipe downward from the top, staggered from the right. */
	private void komaTransition_065(Graphics g){
		int[]		rcAll = new int[4];			// rc all
		int[]		rcWork = new int[4];			// rc work
		int[]		rcAnd = new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.

		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);
		
		nPosNow = (rcDisp[3] * 2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = (rcDisp[3] * 2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		if(nPosOld == nPosNow) return;		// 動きがある時だけ.

		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;

			nx = (MIX - k - 1) * rcDisp[2] / MIX;
			nw = (MIX - k) * rcDisp[2] / MIX - nx;
			nOfs = rcDisp[3] * k / MIX;
			// Column k waits for an offset of height*k/MIX, so the rightmost (k=0) starts first.
			// nh again equals nPosNow - nPosOld.
			ny = nPosOld - nOfs;
			nh = nPosNow - nOfs - ny;

			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
		}

		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * The back slides up and right, with its lower-left part drawn at (nAdX,0), while fore fills
	 * the area it uncovered.
	 */
	private void komaTransition_066(Graphics g){
		int[]		ptWork = new int[2];			// 描画先.
		int[]		rcAnd = new int[4];			// rc AND
		int[][] 	rcDiff = new int[4][4];		// rc diff
		int			nDiff = 0;						// 数.
		int			k = 0;							//
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nY = 0;
		int			nAdX = 0;
		int			nAdY = 0;
		int[]		rcDisp;

		rcDisp = m_rcDisp;
		
		// オフセット計算.
		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nY = rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nAdY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 前の領域.
		BSLib.setRECT(rcAnd,nX,0,rcDisp[2] - nX,rcDisp[3] - nY);
		
		//fore.
		BSLib.setRECT(rcWork,nAdX,0,rcDisp[2] - nAdX,rcDisp[3] - nAdY);
		
		// 差分-> fore.
		nDiff = BSLib.diffRect(rcWork,rcAnd,rcDiff,0);
		
		for(k = 0 ; k < nDiff ; k ++ ){
			BSLib.copyOffscr(rcDiff[k],m_BSImage.m_imgFore,rcDiff[k],g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		}
		
		//設定.
		BSLib.setRECT(rcWork,0,nAdY,rcDisp[2] - nAdX,rcDisp[3] - nAdY);
		BSLib.setPOINT(ptWork, nAdX, 0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);

		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * Fore slides in from the left: its right nAdX columns are drawn at the left edge. Width 600
	 * at 30% progress copies columns 420..599 to 0..179.
	 */
	private void komaTransition_067(Graphics g){
		int[]		ptWork = new int[2];						// 描画先..
		int[]		rcWork = new int[4];			// rc work
		int			nAdX = 0;
		int[]		rcDisp;
		
		rcDisp = m_rcDisp;

		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

		BSLib.setRECT(rcWork,rcDisp[2] - nAdX,0,nAdX,rcDisp[3]);
		BSLib.setPOINT(ptWork,0,0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,ptWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.

		// 描画.
		m_canvas.setUpdate(true);	
	}
	/**
	 * Fore is revealed in place from left to right, copying only columns nX..nAdX-1.
	 */
	private void komaTransition_068(Graphics g){
		int[]		rcDisp;
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nAdX = 0;
		
		rcDisp = m_rcDisp;

		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		if( nX == nAdX) return;		// 動きがある時だけ.
		
		BSLib.setRECT(rcWork,nX,0,nAdX - nX,rcDisp[3]);		
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,rcWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.

		m_canvas.setUpdate(true);
	}
	/**
	 * The back slides left while fore is revealed in place in the band at the right edge between
	 * the old and new widths.
	 */
	private void komaTransition_069(Graphics g){
		int[]		ptWork = new int[2];						// 描画先.
		int[]		rcDisp;
		int[]		rcAnd = new int[4];			// rc AND
		int[][] 	rcDiff = new int[4][4];		// rc diff
		int			nDiff = 0;						// 数.
		int			k = 0;						//
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nAdX = 0;

		rcDisp = m_rcDisp;

		// オフセット計算.
		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 今の領域.
		BSLib.setRECT(rcAnd,rcDisp[2] - nAdX,0,nAdX,rcDisp[3]);

		// 前の領域.
		BSLib.setRECT(rcWork,rcDisp[2] - nX,0,nX,rcDisp[3]);

		// 差分-> fore.
		nDiff = BSLib.diffRect(rcWork,rcAnd,rcDiff,0);
		
		for(k = 0 ; k < nDiff ; k ++ ){
			BSLib.copyOffscr(rcDiff[k],m_BSImage.m_imgFore,rcDiff[k],g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		}
		
		//設定.
		BSLib.setRECT(rcWork,nAdX,0,rcDisp[2] - nAdX,rcDisp[3]);
		BSLib.setPOINT(ptWork,0,0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);

		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * Push: fore's left nAdX columns go to the right edge and the back's remaining columns to the
	 * left edge. Width 600 at half progress places fore 0..299 at 300 and back 300..599 at 0.
	 */
	private void komaTransition_070(Graphics g){
		int[]		rcWork = new int[4];			// rc work
		int[]		ptWork = new int[2];						// 描画先.
		int			nAdX = 0;
		int[]		rcDisp;
		
		rcDisp = m_rcDisp;

		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

		BSLib.setRECT(rcWork,0,0,nAdX,rcDisp[3]);
		BSLib.setPOINT(ptWork,rcDisp[2] - nAdX,0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,ptWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		
		BSLib.setRECT(rcWork,nAdX,0,rcDisp[2] - nAdX,rcDisp[3]);
		BSLib.setPOINT(ptWork,0,0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);

		// 描画.
		m_canvas.setUpdate(true);
		
	}
	/* rows wipe rightward from the left, staggered from the bottom. */
	private void komaTransition_071(Graphics g){
		int[]		rcAll = new int[4];			// rc all
		int[]		rcWork = new int[4];			// rc work
		int[]		rcAnd = new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.

		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);

		nPosNow = (rcDisp[2] * 2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = (rcDisp[2] * 2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		if(nPosOld == nPosNow) return;		// 動きがある時だけ.
		
		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;

			ny = (MIX - k - 1) * rcDisp[3] / MIX;
			nh = rcDisp[3] * (MIX - k) / MIX - ny;
			nOfs = rcDisp[2] * (MIX - k) / MIX;
			// k=0 is the bottom row, offset by the full width, so it starts first. nw reduces to
			// nPosNow - nPosOld.
			nx = -rcDisp[2] + nPosOld + nOfs;
			nw = -rcDisp[2] + nPosNow + nOfs - nx;
			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
		}
		
		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * Fore slides in from the bottom-left corner: its top-right nAdX by nAdY piece is drawn there.
	 */
	private void komaTransition_072(Graphics g){
		int[]		rcDisp;
		int[]		rcWork = new int[4];			// rc work
		int[]		ptWork = new int[2];			// 描画先.
		int			nAdX = 0;
		int			nAdY = 0;

		rcDisp = m_rcDisp;

		// オフセット計算.
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nAdY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 出て来る領域.

		BSLib.setRECT(rcWork,rcDisp[2] - nAdX,0,nAdX,nAdY);
		BSLib.setPOINT(ptWork,0,rcDisp[3] - nAdY);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,ptWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.

		// 描画.
		m_canvas.setUpdate(true);
	}
	/* columns wipe upward from the bottom, staggered from the left. */
	private void komaTransition_073(Graphics g){
		int[]		rcAll = new int[4];			// rc all
		int[]		rcWork = new int[4];			// rc work
		int[]		rcAnd = new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.

		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);
		
		nPosNow = (rcDisp[3] * 2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = (rcDisp[3] * 2) * m_nKomaTrsCountOld / m_nKomaTrsTime;

		if(nPosOld == nPosNow) return;		// 動きがある時だけ.

		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;
			
			// k=0 is the leftmost column with offset height, so the left columns rise first.
			nx = rcDisp[2] * k / MIX;
			nw = rcDisp[2] * (k + 1) / MIX - nx;
			nOfs = (MIX - k) * rcDisp[3] / MIX;
			ny = rcDisp[3] * 2 - nPosNow - nOfs;
			nh = rcDisp[3] * 2 - nPosOld - nOfs - ny;
			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
		}
		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * The back slides down and left, with its upper-right part drawn at (0,nAdY), while fore fills
	 * the area it uncovered.
	 */
	private void komaTransition_074(Graphics g){
		int[]		ptWork = new int[2];			// 描画先.
		int[]		rcDisp;
		int[]		rcAnd = new int[4];			// rc AND
		int[][] 	rcDiff = new int[4][4];		// rc diff
		int			nDiff = 0;						// 数.
		int			k = 0;							//
		
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nY = 0;
		int			nAdX = 0;
		int			nAdY = 0;

		rcDisp = m_rcDisp;
		
		// オフセット計算.
		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nY = rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nAdY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 前の領域.
		BSLib.setRECT(rcAnd,0,nY,rcDisp[2] - nX,rcDisp[3] - nY);

		//fore.
		BSLib.setRECT(rcWork,0,nAdY,rcDisp[2] - nAdX,rcDisp[3] - nAdY);

		// 差分-> fore.
		nDiff = BSLib.diffRect(rcWork,rcAnd,rcDiff,0);
		
		for(k = 0 ; k < nDiff ; k ++ ){
			BSLib.copyOffscr(rcDiff[k],m_BSImage.m_imgFore,rcDiff[k],g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		}
		
		//設定.
		BSLib.setRECT(rcWork,nAdX,0,rcDisp[2] - nAdX,rcDisp[3] - nAdY);
		BSLib.setPOINT(ptWork,0,nAdY);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);

		// 描画.
		m_canvas.setUpdate(true);
	}
}
