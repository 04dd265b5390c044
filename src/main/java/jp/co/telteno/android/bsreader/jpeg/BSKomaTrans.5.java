package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;

/**
 * Draws the frame-by-frame panel transition effects that move, split or scale
 * the old and new panel images.
 */
public class BSKomaTrans implements BSDef {
	/**
	 * Total step count of the transition and the divisor of every size and index calculation, so
	 * it must not be zero. When a count equals it, sizes reach the full panel.
	 */
	private int			m_nKomaTrsTime;
	private BSCanvasImage m_BSImage = null;
	/**
	 * [0] and [1] are passed to scaledOffscr as the screen position of the panel.
	 */
	private int[]		m_rcScrDisp = new int[4];
	/**
	 * Step count already drawn. Effects that copy differences draw only the progress between this
	 * and m_nKomaTrsCountAdj.
	 */
	private int			m_nKomaTrsCountOld;
	private int 			m_nKomaTrsCountAdj;
	private AbstractBSCanvas m_canvas = null;
	/**
	 * Panel rectangle: [2] is width and [3] is height. Rectangles built here start at 0,0 and are
	 * in panel coordinates.
	 */
	private int[]		m_rcDisp = new int[4];
			
	//============================================================
	private void komaTransition_092(Graphics gr)
	{
		int[] rcSrc = new int[4];
	
		// Only the strips opened since the last frame are copied, one above and one below the
		// centre. Example: height 400, time 10, old 2, adj 3 gives 40 and 60, so the strips are
		// y=140 and y=240, each 20 high.
		int transYOld = m_rcDisp[3]/2 * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int transYAdj = m_rcDisp[3]/2 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		BSLib.setRECT(rcSrc, 0, m_rcDisp[3]/2 - transYAdj, m_rcDisp[2], transYAdj-transYOld);
		// The same rectangle serves as source and destination, so the foreground appears in place
		// rather than moving.
		BSLib.copyOffscr(rcSrc, m_BSImage.m_imgFore, rcSrc, gr, m_rcDisp, m_rcScrDisp, false);
		
		BSLib.setRECT(rcSrc, 0, m_rcDisp[3]/2 + transYOld, m_rcDisp[2], transYAdj-transYOld);
		BSLib.copyOffscr(rcSrc, m_BSImage.m_imgFore, rcSrc, gr, m_rcDisp, m_rcScrDisp, false);
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	private void komaTransition_093( Graphics gr)
	{
		int[] rcDiffOld = new int[4];
		int[] rcDiffAdj = new int[4];
		int[]  rcDiff;
		
		int[][] rcInterDiff = new int[8][4];
	
		//旧サイズ
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;		
		// The rectangle grows from the centre. Example: 300x200, time 10, old 4, adj 5 gives
		// 120x80 at (90,60) and 150x100 at (75,50). Only the band between them is copied.
		BSLib.setRECT(rcDiffOld, (m_rcDisp[2]-sizeX)/2, (m_rcDisp[3]-sizeY)/2, sizeX, sizeY);
	
		//新サイズ
		sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		sizeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		BSLib.setRECT(rcDiffAdj, (m_rcDisp[2]-sizeX)/2, (m_rcDisp[3]-sizeY)/2, sizeX, sizeY);
	
		//差分矩形取得
		int cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];
							
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	private void komaTransition_094( Graphics gr)
	{
		int[] rcDiffOld = new int[4];
		int[] rcDiffAdj = new int[4];
		int[]  rcDiff;
		
		int[][] rcInterDiff = new int[8][4];
	
		//旧サイズ
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		//新サイズ
		int sizeAX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int sizeAY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//各差分の求め方が異なるため、Rectを求めておく
		int sizeX_1 = m_rcDisp[2] - sizeX;
		int sizeX_2 = m_rcDisp[2] - sizeAX;
		int sizeY_1 = m_rcDisp[3] - sizeY;
		int sizeY_2 = m_rcDisp[3] - sizeAY;
		
		BSLib.setRECT(rcDiffOld, (m_rcDisp[2]-sizeX_1)/2, (m_rcDisp[3]-sizeY_1)/2, sizeX_1, sizeY_1);
	
		//新サイズ
		BSLib.setRECT(rcDiffAdj, (m_rcDisp[2]-sizeX_2)/2, (m_rcDisp[3]-sizeY_2)/2, sizeX_2, sizeY_2);
		
		//差分矩形取得
		int cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];
								
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//ランダムな順で小ブロック単位に前面画像をコピー(95, 96, 151)
	private void komaTransition_095_096_151( Graphics gr, int ofsXBase, int ofsYBase)
	{
		int[] rcScrn = new int[4];		//画面全体（オフスクリーン座標系）
		int[] rcDst = new int[4];		//部分画像（コピー先）
		int[] rcSrc = new int[4];		//画面内に収まる部分画像
		
		int trsTime;
		int trsTime1;
		int trsTime2;
	
		//コマ領域を小ブロック化
		int sbX = m_rcDisp[2] / ofsXBase;									  	//小ブロック横数（小切上）
		// Rounds the column count up so a partial block covers the right edge. Example: width 250,
		// block 16 gives 15, and 240 < 250 makes it 16.
		if( (ofsXBase*sbX) < m_rcDisp[2] ) 	sbX++;
	
		int disdrawEndY = (m_rcDisp[3] / ofsYBase) * ofsYBase;         	//ブロック終了Y位置
		int disdrawStartY = m_rcDisp[3];       							        //ブロック開始Y位置
	
		BSLib.setRECT(rcScrn, 0, 0, m_rcDisp[2], m_rcDisp[3]);
	
		//乱数テーブルの範囲
		trsTime1 = 256*m_nKomaTrsCountOld/m_nKomaTrsTime;
		// Progress is rescaled to 0..256 to index TRS_RNDTBL256, so both counts must stay within
		// 0..m_nKomaTrsTime. Example: time 10, old 3, adj 4 gives indices 76..101.
		trsTime2 = 256*m_nKomaTrsCountAdj/m_nKomaTrsTime;
		
		// No new blocks this frame, so it returns before setUpdate.
		if( trsTime1 == trsTime2 ) return;
		
		// Each pass covers the next 256 block indices, so panels with more than 256 blocks reuse
		// the same random order offset by yy. The block index maps to column (index % sbX) and row
		// (index / sbX).
		for( int yy = 0 ; yy / sbX < m_rcDisp[3]; yy += 256)
		{
			for( trsTime = trsTime1; trsTime < trsTime2; trsTime++ )
			{
				int pos = TRS_RNDTBL256[trsTime];
	
				BSLib.setRECT(rcDst, (pos+yy)%sbX*ofsXBase, (pos+yy)/sbX*ofsYBase, ofsXBase, ofsYBase);
	
				// Clips blocks that run past the right or bottom edge and skips blocks wholly
				// below the panel.
				if( BSLib.intersectRect(rcSrc, rcScrn, rcDst) )	// スクリーン内にあるかチェック
				{
					BSLib.copyOffscr(rcSrc, m_BSImage.m_imgFore, rcSrc, gr, m_rcDisp,m_rcScrDisp, false);						
				}
			}
		}
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//各象限の矩形の差分を描画(97)
	private void komaTransition_097(Graphics gr)
	{
		int[] rcDiffOld = new int[4];
		int[] rcDiffAdj = new int[4];
		int[]  rcDiff;
		
		int[][] rcInterDiff = new int[8][4];
		
		int cntDiff;
	
		//旧サイズ
		int sizeX = (m_rcDisp[2]/2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int sizeY = (m_rcDisp[3]/2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		//新サイズ
		int sizeAX = (m_rcDisp[2]/2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int sizeAY = (m_rcDisp[3]/2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		//第1象限
		BSLib.setRECT(rcDiffOld, 0, 0, m_rcDisp[2]/2 - sizeX, m_rcDisp[3]/2 - sizeY);
		BSLib.setRECT(rcDiffAdj, 0, 0, m_rcDisp[2]/2 - sizeAX, m_rcDisp[3]/2 - sizeAY  );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第2象限
		BSLib.setRECT(rcDiffOld, sizeX + m_rcDisp[2]/2, 0, m_rcDisp[2]/2 - sizeX, m_rcDisp[3]/2 - sizeY );
		BSLib.setRECT(rcDiffAdj, m_rcDisp[2]/2 + sizeAX, 0, m_rcDisp[2]/2 - sizeAX, m_rcDisp[3]/2 - sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第3象限
		BSLib.setRECT(rcDiffOld, 0, sizeY + m_rcDisp[3]/2, m_rcDisp[2]/2 - sizeX, m_rcDisp[3]/2 - sizeY );
		BSLib.setRECT(rcDiffAdj, 0, m_rcDisp[3]/2 + sizeAY, m_rcDisp[2]/2 - sizeAX, m_rcDisp[3]/2 - sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第4象限
		BSLib.setRECT(rcDiffOld, sizeX + m_rcDisp[2]/2, sizeY + m_rcDisp[3]/2, m_rcDisp[2]/2 - sizeX, m_rcDisp[3]/2 - sizeY );
		BSLib.setRECT(rcDiffAdj, m_rcDisp[2]/2 + sizeAX, m_rcDisp[3]/2 + sizeAY, m_rcDisp[2]/2 - sizeAX, m_rcDisp[3]/2 - sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
	
		m_canvas.setUpdate(true);
	}

	//============================================================
	//四隅の矩形の差分を描画(100)
	private void komaTransition_100(Graphics gr)
	{
		int[] rcDiffOld = new int[4];
		int[] rcDiffAdj = new int[4];
		int[]  rcDiff;
		
		int[][] rcInterDiff = new int[8][4];
		
		int cntDiff;
	
		//旧サイズ
		int sizeX = (m_rcDisp[2]/2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int sizeY = (m_rcDisp[3]/2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		//新サイズ
		int sizeAX = (m_rcDisp[2]/2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int sizeAY = (m_rcDisp[3]/2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		//第1象限
		BSLib.setRECT(rcDiffOld, 0, 0, sizeX, sizeY );
		BSLib.setRECT(rcDiffAdj, 0, 0, sizeAX, sizeAY  );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第2象限
		BSLib.setRECT(rcDiffOld, m_rcDisp[2]-sizeX, 0, sizeX, sizeY );
		BSLib.setRECT(rcDiffAdj, m_rcDisp[2]-sizeAX, 0, sizeAX, sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第3象限
		BSLib.setRECT(rcDiffOld, 0, m_rcDisp[3]-sizeY, sizeX, sizeY );
		BSLib.setRECT(rcDiffAdj, 0, m_rcDisp[3]-sizeAY, sizeAX, sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第4象限
		BSLib.setRECT(rcDiffOld, m_rcDisp[2]-sizeX, m_rcDisp[3]-sizeY, sizeX, sizeY );
		BSLib.setRECT(rcDiffAdj, m_rcDisp[2]-sizeAX, m_rcDisp[3]-sizeAY, sizeAX, sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面・背面を横方向に拡大縮小して表示(109)
	private void komaTransition_109(Graphics gr)
	{
		int sx, sy;
	
		//新ズーム幅算出
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		sx = 0; sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		//背面表示
		sx = sizeX; sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgBack,
				sx, sy,
				m_rcDisp[2] - sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面・背面を横方向に拡大縮小して表示(110)
	private void komaTransition_110(Graphics gr)
	{
		int sx, sy;
	
		//新ズーム幅算出
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		sx = m_rcDisp[2] - sizeX; sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		//背面表示
		sx = 0; sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgBack,
				sx, sy,
				m_rcDisp[2] - sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面・背面を縦方向に拡大縮小して表示(111)
	private void komaTransition_111(Graphics gr)
	{
		int sx, sy;
	
		//新ズーム幅算出
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		sx = 0; sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				m_rcDisp[2], sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		//背面表示
		sx = 0; sy = sizeY;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgBack,
				sx, sy,
				m_rcDisp[2], m_rcDisp[3] - sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面・背面を縦方向に拡大縮小して表示(112)
	private void komaTransition_112(Graphics gr)
	{
		int sx, sy;
	
		//新ズーム幅算出
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		sx = 0; sy = m_rcDisp[3] - sizeY;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				m_rcDisp[2], sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		//背面表示
		sx = 0; sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgBack,
				sx, sy,
				m_rcDisp[2], m_rcDisp[3] - sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	//============================================================
	//前面を横方向に拡大縮小して表示(113)
	private void komaTransition_113(Graphics gr)
	{
		//新ズーム幅算出
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		int sx = 0, sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面を横方向に拡大縮小して表示(114)
	private void komaTransition_114(Graphics gr)
	{
		//新ズーム幅算出
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		int sx = m_rcDisp[2] - sizeX, sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面を縦方向に拡大縮小して表示(115)
	private void komaTransition_115(Graphics gr)
	{
		//新ズーム幅算出
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		int sx = 0, sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				m_rcDisp[2], sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}

}
