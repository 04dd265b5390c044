package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;

//==============================================================================
/**
 * <p>タイトル: BSKomaTrans</p>
 * <p>説明: コマ効果処理</p>
 */
//==============================================================================
public class BSKomaTrans implements BSDef {

	private AbstractBSCanvas m_canvas = null;
	/** コマ切り替え用画像 */
	private BSCanvasImage m_BSImage = null;
	private int[] m_rcScrDisp = new int[4];
	/**
	 * m_rcDisp is read as a rect whose [2] and [3] are width and height, and every effect places
	 * its rects relative to its top-left. Progress is always count/m_nKomaTrsTime, so that time
	 * must be non-zero. Effects that draw only the Old-to-Adj slice assume the screen still holds
	 * everything drawn up to Old.
	 */
	private int[] m_rcDisp = new int[4];
	/** コマ効果処理時間 */
	private int m_nKomaTrsTime;
	/** コマ効果処理カウンタ */
	private int m_nKomaTrsCountOld;

	/** コマ処理時、アニメーション分加算されたカウンタ */
	private int m_nKomaTrsCountAdj;

/**
 * コマ効果　拡大-縮小
 * 横方向に重ねる
 * @param gc				Graphics
 */
private void komaTransition_075(Graphics gc)
{
	int i;
	int[] rcClip=new int[4],rcSrc=new int[4],rcDst=new int[4];
	int nSx0,nSx1;

	// ディスプレイに合わせて、領域を作成(クリッピングに使用するので左上座標0,0)
	BSLib.setRECT(rcClip,0,0,m_rcDisp[2],m_rcDisp[3]);
	// 変化量
	nSx0=2*m_rcDisp[2]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	// The sweep is twice the width because band i starts i*w/8 left of the edge, so the last band
	// needs 15w/8 to cross. With w=800, time=10, Old=3 and Adj=4 this gives 480 and 640, and band
	// 0 copies x 480..640.
	nSx1=2*m_rcDisp[2]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	// Nothing new to draw, so return without asking for a repaint.
	if(nSx0==nSx1){		// 変化なし
		return;
	}
	// 8分割
	for(i = 0 ; i < 8 ; i++){
		// Band heights are differences of floored bounds, so the 8 bands tile the height with no
		// gap (h=100 gives 12,13,12,13,...). The width works out to nSx1-nSx0, the slice newly
		// covered.
		BSLib.setRECT(rcSrc,
					-m_rcDisp[2]+nSx0+(8-i)*m_rcDisp[2]/8, 
					m_rcDisp[3]*i/8,
					-m_rcDisp[2]+nSx1+(8-i)*m_rcDisp[2]/8-(-m_rcDisp[2]+nSx0+(8-i)*m_rcDisp[2]/8),
					 m_rcDisp[3]*(i+1)/8-(m_rcDisp[3]*i/8));
		// Parts of a band left of x=0 or past the right edge are clipped, and a band wholly
		// outside draws nothing.
		if(BSLib.intersectRect(rcDst,rcClip,rcSrc)){
			// The same rect as source and destination keeps the slice at its own position.
			BSLib.copyOffscr(rcDst,m_BSImage.m_imgFore,rcDst,gc,m_rcDisp,m_rcScrDisp,false);
		}
	}
	// 画面更新
	m_canvas.setUpdate(true);

}

/**
 * コマ効果　左下
 * 左下から画像が上がってくる
 * @param gc	Graphics
 */
private void komaTransition_076(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSx,nSy;

	// The whole region is redrawn each call, so Old is not needed. The bottom-right nSx by nSy of
	// fore goes to the top-left corner.
	nSx=m_rcDisp[2]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcSrc,m_rcDisp[2]-nSx,m_rcDisp[3]-nSy,nSx,nSy);
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　拡大
 * 縦方向に重ねる
 * @param gc		Graphics
 */
private void komaTransition_077(Graphics gc)
{
	int i;
	int[] rcClip=new int[4],rcSrc=new int[4],rcDst=new int[4];
	int nSy0,nSy1;

	// ディスプレイに合わせて、領域を作成(クリッピングに使用するので左上座標0,0)
	BSLib.setRECT(rcClip,0,0,m_rcDisp[2],m_rcDisp[3]);
	// 変化量
	nSy0=2*m_rcDisp[3]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	// This is twice the height because column i lags i*h/8 behind, and the last column needs 15h/8
	// to reach the bottom.
	nSy1=2*m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	if(nSy0==nSy1){		// 変化なし
		return;
	}
	// 8分割
	for(i = 0 ; i < 8 ; i++){
		// Column i's slice spans nSy0..nSy1 shifted up by i*h/8. Widths taken as differences of
		// floored bounds tile the width.
		BSLib.setRECT(rcSrc,
					 m_rcDisp[2]*i/8,
					 nSy0-m_rcDisp[3]*i/8, 
					 m_rcDisp[2]*(i+1)/8-(m_rcDisp[2]*i/8),
					 nSy1-m_rcDisp[3]*i/8-(nSy0-m_rcDisp[3]*i/8));
		if(BSLib.intersectRect(rcDst,rcClip,rcSrc)){
			BSLib.copyOffscr(rcDst,m_BSImage.m_imgFore,rcDst,gc,m_rcDisp,m_rcScrDisp,false);
		}
	}
	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　拡大-縮小　背景付き
 * 横方向に重ねる
 * @param gc	Graphics
 */
private void komaTransition_078(Graphics gc)
{
	int nCount;
	int[] rcClip2=new int[4],rcSrc=new int[4],ptDis=new int[2];
	int nSx0,nSy0,nSx1,nSy1;
	int[][] aDist = new int[4][4];

	// With w=800, h=600, time=10, Old=2 and Adj=3 this gives 160,120 and then 240,180, so the back
	// area shrinks from 640x480 to 560x420.
	nSx0=m_rcDisp[2]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSy0=m_rcDisp[3]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSx1=m_rcDisp[2]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	nSy1=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcClip2,0,0,m_rcDisp[2]-nSx0,m_rcDisp[3]-nSy0);
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2]-nSx1,m_rcDisp[3]-nSy1);
	// aDist has room for 4 rects. The strips between last frame's back area and this one are
	// filled from fore in place.
	nCount=BSLib.diffRect(rcSrc,rcClip2,aDist,0);
	for(int i = 0 ; i < nCount ; i++){
		BSLib.copyOffscr(aDist[i],m_BSImage.m_imgFore,aDist[i],gc,m_rcDisp,m_rcScrDisp,false);
	}
	// 拡大していく部分
	BSLib.setRECT(rcSrc,nSx1,nSy1,m_rcDisp[2]-nSx1,m_rcDisp[3]-nSy1);
	BSLib.setPOINT(ptDis,0,0);
	// Back's bottom-right part is drawn at the top-left, so it slides up-left as it shrinks.
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　下
 * @param gc	Graphics
 */
private void komaTransition_079(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	// The top nSy rows of fore are drawn at the bottom, so the image rises from below.
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],nSy);
	BSLib.setPOINT(ptDis,0,m_rcDisp[3]-nSy);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　上
 * 上から画像が下りて来る
 * @param gc	Graphics
 */
private void komaTransition_080(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;
	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	// The bottom nSy rows of fore are drawn in place, revealing upward from the bottom edge.
	BSLib.setRECT(rcSrc,0,m_rcDisp[3]-nSy,m_rcDisp[2],nSy);
	BSLib.setPOINT(ptDis,0,m_rcDisp[3]-nSy);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　拡大-縮小　上寄せ
 * 横方向に重ねる
 * @param gc	Graphics
 */
private void komaTransition_081(Graphics gc)
{
	int nCount;
	int[] rcClip2=new int[4],rcSrc=new int[4],ptDis=new int[2];
	int nSy0,nSy1;
	int[][] aDist = new int[4][4];

	nSy0=m_rcDisp[3]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSy1=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	// The strip between nSy0 and nSy1 is no longer back, so fore fills it in place.
	BSLib.setRECT(rcClip2,0,nSy0,m_rcDisp[2],m_rcDisp[3]-nSy0);
	BSLib.setRECT(rcSrc,0,nSy1,m_rcDisp[2],m_rcDisp[3]-nSy1);
	nCount=BSLib.diffRect(rcSrc,rcClip2,aDist,0);
	for(int i = 0 ; i < nCount ; i++){
		BSLib.copyOffscr(aDist[i],m_BSImage.m_imgFore,aDist[i],gc,m_rcDisp,m_rcScrDisp,false);
	}
	// 拡大していく部分
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],m_rcDisp[3]-nSy1);
	BSLib.setPOINT(ptDis,0,nSy1);
	// Back's top rows are drawn from nSy1 down, pushing it off the bottom.
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　下にあるページへ下寄せ
 * @param gc	Graphics
 */
private void komaTransition_082(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	// 今のページ
	BSLib.setRECT(rcSrc,0,m_rcDisp[3]-nSy,m_rcDisp[2],nSy);
	// Fore's bottom rows and back's top part together fill the height exactly, so each call
	// redraws the whole display.
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);
	// 下のページ
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],m_rcDisp[3]-nSy);
	BSLib.setPOINT(ptDis,0,nSy);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　上
 * 上にあるページへ上寄せ
 * @param gc	Graphics
 */
private void komaTransition_083(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	// 今のページ
	BSLib.setRECT(rcSrc,0,m_rcDisp[3]-nSy,m_rcDisp[2],nSy);
	// Back is not drawn here, so rows below nSy keep what was there.
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　ページ巻き戻し
 * @param gc	Graphics
 */
private void komaTransition_084(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],nSy);
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　上寄せ－上
 * @param gc	Graphics
 */
private void komaTransition_085(Graphics gc)
{

	int nCount;
	int[] rcClip2=new int[4],rcSrc=new int[4],ptDis=new int[2];
	int nSy0,nSy1;
	int[][] aDist = new int[4][4];

	nSy0=m_rcDisp[3]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSy1=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	// The back area shrinks from the bottom, and the strip h-nSy1..h-nSy0 is filled from fore.
	BSLib.setRECT(rcClip2,0,0,m_rcDisp[2],m_rcDisp[3]-nSy0);
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],m_rcDisp[3]-nSy1);
	nCount=BSLib.diffRect(rcSrc,rcClip2,aDist,0);
	for(int i = 0 ; i < nCount ; i++){
		BSLib.copyOffscr(aDist[i],m_BSImage.m_imgFore,aDist[i],gc,m_rcDisp,m_rcScrDisp,false);
	}
	BSLib.setRECT(rcSrc,0,nSy1,m_rcDisp[2],m_rcDisp[3]-nSy1);
	BSLib.setPOINT(ptDis,0,0);
	// Back's rows from nSy1 down are drawn at the top, sliding it upward.
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　上寄せ横切る
 * @param gc	Graphics
 */
private void komaTransition_086(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],nSy);
	// Fore rises from the bottom while back's lower rows move to the top, and together they cover
	// the full height.
	BSLib.setPOINT(ptDis,0,m_rcDisp[3]-nSy);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);
	BSLib.setRECT(rcSrc,0,nSy,m_rcDisp[2],m_rcDisp[3]-nSy);
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * スプリット  上下
 * @param gc	Graphics
 */
private void komaTransition_087(Graphics gc)
{
	komaTransition_087_149(gc,false);
}

/**
 * スプリット  上下／下上
 * @param gc	Graphics
 * @param bReverse	trueなら下から
 */
private void komaTransition_087_149(Graphics gc,boolean bReverse)
{
	int nSy0,nSy1;
	boolean fDirty=false;
	int nDist=16;

	int[] rcSrc=new int[4];

	for(int i = 0 ; i < nDist ; i++){
		// h=600 gives bands of 37 or 38. For a band of 37 with Old=5, Adj=6 and time=10, this
		// gives 18 and 22, so 4 new rows.
		nSy0=(m_rcDisp[3]*(i+1)/nDist-m_rcDisp[3]*i/nDist)*m_nKomaTrsCountOld/m_nKomaTrsTime; 
		nSy1=(m_rcDisp[3]*(i+1)/nDist-m_rcDisp[3]*i/nDist)*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
		if(nSy0==nSy1){		// 変化なし
			continue;
		}
		// Only a changed band asks for a repaint.
		fDirty=true;
		if(!bReverse){
			BSLib.setRECT(rcSrc,0,m_rcDisp[3]*i/nDist+nSy0,m_rcDisp[2],nSy1-nSy0);
		}
		else{
			// In reverse, each band grows upward from its bottom edge.
			BSLib.setRECT(rcSrc,0,m_rcDisp[3]*(i+1)/nDist-nSy1,m_rcDisp[2],nSy1-nSy0);
		}
		BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,rcSrc,gc,m_rcDisp,m_rcScrDisp,false);
	}
	// 画面更新
	m_canvas.setUpdate(fDirty);
}

/**
 * スプリット  左右
 * @param gc	Graphics
 */
private void komaTransition_088(Graphics gc)
{
	int nSx0,nSx1;
	boolean fDirty=false;
	int nDist=16;

	int[] rcSrc=new int[4];

	for(int i = 0 ; i < nDist ; i++){
		// Like the band split, turned into 16 columns filling left to right.
		nSx0=(m_rcDisp[2]*(i+1)/nDist-m_rcDisp[2]*i/nDist)*m_nKomaTrsCountOld/m_nKomaTrsTime; 
		nSx1=(m_rcDisp[2]*(i+1)/nDist-m_rcDisp[2]*i/nDist)*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
		if(nSx0==nSx1){		// 変化なし
			continue;
		}
		fDirty=true;
		BSLib.setRECT(rcSrc,m_rcDisp[2]*i/nDist+nSx0,0,nSx1-nSx0,m_rcDisp[3]);
		BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,rcSrc,gc,m_rcDisp,m_rcScrDisp,false);
	}
	// 画面更新
	m_canvas.setUpdate(fDirty);
}

/**
 * スプリット  上下中央から
 * @param gc	Graphics
 */
private void komaTransition_089(Graphics gc)
{
	int nSx0,nSx1,nLen;

	nLen=m_rcDisp[3]/2;
	// One strip grows down from the top edge and one grows up from the bottom. Adj below Old would
	// give a negative height.
	nSx0=m_nKomaTrsCountOld*nLen/m_nKomaTrsTime; 
	nSx1=m_nKomaTrsCountAdj*nLen/m_nKomaTrsTime; 
	int[] rc=new int[4];
	BSLib.setRECT(rc,0,nSx0,m_rcDisp[2],nSx1-nSx0);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);
	BSLib.setRECT(rc,0,m_rcDisp[3]-nSx1,m_rcDisp[2],nSx1-nSx0);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * スプリット  左右中央から
 * @param gc	Graphics
 */
private void komaTransition_090(Graphics gc)
{
	int nSx0,nSx1,nLen;

	nLen=m_rcDisp[2]/2;
	// The strips grow inward from the left and right edges.
	nSx0=m_nKomaTrsCountOld*nLen/m_nKomaTrsTime; 
	nSx1=m_nKomaTrsCountAdj*nLen/m_nKomaTrsTime; 
	int[] rc=new int[4];
	BSLib.setRECT(rc,nSx0,0,nSx1-nSx0,m_rcDisp[3]);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);
	BSLib.setRECT(rc,m_rcDisp[2]-nSx1,0,nSx1-nSx0,m_rcDisp[3]);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * スプリット  左右から中央
 * @param gc	Graphics
 */
private void komaTransition_091(Graphics gc)
{
	int nSx0,nSx1,nLen;

	nLen=m_rcDisp[2]/2;
	nSx0=m_nKomaTrsCountOld*nLen/m_nKomaTrsTime; 
	// Both strips grow outward from x=nLen.
	nSx1=m_nKomaTrsCountAdj*nLen/m_nKomaTrsTime; 
	int[] rc=new int[4];
	BSLib.setRECT(rc,nLen-nSx1,0,nSx1-nSx0,m_rcDisp[3]);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);
	BSLib.setRECT(rc,nLen+nSx0,0,nSx1-nSx0,m_rcDisp[3]);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}
}
