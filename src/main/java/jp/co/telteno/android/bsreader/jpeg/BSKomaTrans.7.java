package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;

/**
 * This class is responsible for Koma Transition.
 */
public class BSKomaTrans implements BSDef{

    private AbstractBSCanvas        m_canvas    = null;
    private BSCanvasImage            m_BSImage           = null;
    private BSKoma                    m_koma                = null;

    //--------------------------------------------------------------------
    //    コマ切り替えエフェクト
    //--------------------------------------------------------------------
    private int                     m_nKomaTrsScaleFlg;        // エフェクトのフラグ
    private int                     m_nKomaTrsScaleA_time;    // スケール１段目の時間
    private int                     m_nKomaTrsScaleB_time;    // スケール２段目の時間
    private int[]                    m_rcKomaTrsScaleA_box = new int[4];    // スケール１段目のボックス
    private int[]                    m_rcKomaTrsScaleB_box = new int[4];    // スケール２段目のボックス
    private int                     m_nKomaBackCol;            // スケールのOUT背景色
    private int                     m_nKomaTrsTime;            // トランジション全体の時間

    /**
     * This is the counter of the previously drawn frame. Incremental effects redraw only what
     * changed between it and m_nKomaTrsCountAdj.
     */
    private int                     m_nKomaTrsCountOld;        // 直前のコマトランッジットカウント
    /**
     * This is the current frame counter. Transitions divide by m_nKomaTrsTime, so that must be
     * nonzero while a transition runs.
     */
    private int                     m_nKomaTrsCountAdj;        // 論理カウンタ(現状では、HD<->SD変換に対応したもの)

    private int[]                   m_rcScrDisp = new int[4];    // スクリーンの表示位置
    /**
     * Entries 2 and 3 are used as width and height, and all transitions compute rectangles
     * relative to this box.
     */
    private int[]                    m_rcDisp = new int[4];        // 実際にイメージを表示する表示位置

    /**
     * This percentage is applied by zoomRECT to the scale boxes read in setupKomaTransScale.
     */
    private int                     m_nScale = 100;            // ズーム率


    private void komaTransition_138( Graphics gc ){
        int        nStepX;
        int        nStepY;
        int        nPrevStepX;
        int        nPrevStepY;
        int[]       rcRectB = new int[4];
        int[][]        rcRectOverLap = new int[4][4];        // かぶり部分の矩形情報
        int[]      rcRectA = new int[4];    /* 安定表示矩形 */

        // nStep uses the previous count and nPrevStep uses the current one. Multiplying before
        // dividing keeps precision: width 480, count 250 and time 1000 give 120. m_nKomaTrsTime
        // must be nonzero, and width times count must fit in an int.
        nStepX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
        nStepY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;

        nPrevStepX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
        nPrevStepY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

        /* かぶりを計算 */
        BSLib.setRECT(rcRectB, 0, nStepY, m_rcDisp[2] - nStepX, m_rcDisp[3] - nStepY);
        BSLib.setRECT(rcRectA, 0, nPrevStepY, m_rcDisp[2] - nPrevStepX, m_rcDisp[3] - nPrevStepY);

        //  前面を表示
        int    nOverLapNum;
        // Only the region between the last frame's rectangle and this frame's is redrawn. The
        // output buffer holds four rectangles, and the returned count bounds the loop.
        nOverLapNum = BSLib.diffRect(rcRectA, rcRectB, rcRectOverLap, 0);
        for(int nCount = 0; nCount < nOverLapNum; nCount++){
            /* かぶり領域に描画 */
            BSLib.copyOffscr(rcRectOverLap[nCount], m_BSImage.m_imgFore,   rcRectOverLap[nCount], gc, m_rcDisp, m_rcScrDisp, false);
        }

        m_canvas.setUpdate(true);
    }

    private void komaTransition_139( Graphics gc ){
        int        nStepX;
        int        nStepY;
        int        nPrevStepX;
        int        nPrevStepY;
        int[]       rcRectB = new int[4];
        int[][]       rcRectOverLap = new int[4][4];        // かぶり部分の矩形情報(暫定)
        int[]      rcRectA = new int[4];    /* 安定表示矩形 */

        nStepX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
        nStepY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;

        nPrevStepX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
        nPrevStepY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

        /* かぶりを計算 */
        BSLib.setRECT(rcRectB, m_rcDisp[2] - nStepX, m_rcDisp[3] - nStepY, nStepX, nStepY);
        BSLib.setRECT(rcRectA, m_rcDisp[2] - nPrevStepX, m_rcDisp[3] - nPrevStepY, nPrevStepX, nPrevStepY);

        //  前面を表示
        int    nOverLapNum;
        // The argument order is reversed from 138 and 140 because this rectangle grows from the
        // bottom-right corner instead of shrinking.
        nOverLapNum = BSLib.diffRect(rcRectB, rcRectA, rcRectOverLap, 0);
        for(int nCount = 0; nCount < nOverLapNum; nCount++){
            BSLib.copyOffscr(rcRectOverLap[nCount], m_BSImage.m_imgFore,   rcRectOverLap[nCount], gc, m_rcDisp, m_rcScrDisp, false);
        }

        m_canvas.setUpdate(true);
    }

    private void komaTransition_140( Graphics gc ){
        int        nStepX, nStepY;
        int        nPrevStepX, nPrevStepY;
        int[]       rcRectB = new int[4];
        int[][]     rcRectOverLap = new int[4][4];        // かぶり部分の矩形情報(暫定)
        int[]      rcRectA = new int[4];    /* 安定表示矩形 */

        nStepX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
        nStepY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;

        nPrevStepX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
        nPrevStepY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

        /* 矩形を計算 */
        BSLib.setRECT(rcRectB, nStepX, nStepY, m_rcDisp[2] - nStepX, m_rcDisp[3] - nStepY);

        BSLib.setRECT(rcRectA, nPrevStepX, nPrevStepY, m_rcDisp[2] - nPrevStepX, m_rcDisp[3] - nPrevStepY);

        //  前面を表示
        int nOverLapNum;
        nOverLapNum = BSLib.diffRect(rcRectA, rcRectB, rcRectOverLap, 0);
        for(int nCount = 0 ; nCount < nOverLapNum; nCount++){
            BSLib.copyOffscr(rcRectOverLap[nCount], m_BSImage.m_imgFore, rcRectOverLap[nCount], gc, m_rcDisp, m_rcScrDisp, false);
        }

        m_canvas.setUpdate(true);
    }

    private void komaTransition_141( Graphics gc ){ /* 左右で開いて左右から閉じる */
        int[]        rcRectB = new int[4];        /* 背面の表示され矩形 */
        int[]        rcRectF = new int[4];        /* 前面の表示され矩形 */
        int[]        ptB = new int[2];                   /* 背面を表示矩形に表示する位置 */
        int[]        ptF = new int[2];                   /* 前面を表示矩形に表示する位置 */
        int            nTmpCount = m_nKomaTrsCountAdj;

        int            nTmpStep = m_rcDisp[2] * nTmpCount / m_nKomaTrsTime;

        if(nTmpStep < m_rcDisp[2] / 2){

            BSLib.setRECT(rcRectB, nTmpStep, 0, m_rcDisp[2] - nTmpStep, m_rcDisp[3]);
            BSLib.setPOINT(ptB, 0, 0);
            // The source x is w - 2*step, which stays non-negative only because this branch
            // requires step < w/2. With width 480 and step 120, back columns 120..479 are drawn at
            // 0 and fore columns 240..359 are drawn at 360.
            BSLib.setRECT(rcRectF, m_rcDisp[2] - nTmpStep*2, 0, nTmpStep, m_rcDisp[3]-0);
            BSLib.setPOINT(ptF, m_rcDisp[2]-nTmpStep, 0);
        }else{
            BSLib.setRECT(rcRectB, m_rcDisp[2] - nTmpStep, 0, m_rcDisp[2] - nTmpStep, m_rcDisp[3]);
            BSLib.setPOINT(ptB, 0, 0);
            BSLib.setRECT(rcRectF, 0, 0, nTmpStep, m_rcDisp[3]-0);
            BSLib.setPOINT(ptF, m_rcDisp[2]-nTmpStep, 0);
        }

        // Back is drawn before fore, so the fore strip covers any overlap.
        BSLib.copyOffscr(rcRectB, m_BSImage.m_imgBack,    ptB, gc, m_rcDisp, m_rcScrDisp, false);
        BSLib.copyOffscr(rcRectF, m_BSImage.m_imgFore,    ptF, gc, m_rcDisp, m_rcScrDisp, false);

        m_canvas.setUpdate(true);
    }

    private void komaTransition_142( Graphics gc ){ /* 左右で開いて左右から閉じる */
        int[] rcRectB = new int[4];
        int[] ptB = new int[2];                 /* 背面を表示矩形に表示する位置 */
        int[] rcRectF = new int[4];
        int[] ptF = new int[2];                 /* 前面を表示矩形に表示する位置 */
        int   nTmpCount = m_nKomaTrsCountAdj;

        int   nTmpStep = m_rcDisp[2] * nTmpCount / m_nKomaTrsTime;

        if(nTmpStep < m_rcDisp[2] / 2){

            BSLib.setRECT(rcRectB, 0, 0, m_rcDisp[2] - nTmpStep, m_rcDisp[3]);
            BSLib.setPOINT(ptB, nTmpStep, 0);
            BSLib.setRECT(rcRectF, nTmpStep, 0, nTmpStep, m_rcDisp[3]-0);
            BSLib.setPOINT(ptF, 0, 0);
        }else{
            // The source x 2*step - w is non-negative only in this branch, where step is at least
            // half the width.
            BSLib.setRECT(rcRectB, nTmpStep*2 - m_rcDisp[2], 0, m_rcDisp[2] - nTmpStep, m_rcDisp[3]);
            BSLib.setPOINT(ptB, nTmpStep, 0);
            BSLib.setRECT(rcRectF, m_rcDisp[2] -nTmpStep, 0, nTmpStep, m_rcDisp[3]-0);
            BSLib.setPOINT(ptF, 0, 0);
        }

        BSLib.copyOffscr(rcRectB, m_BSImage.m_imgBack,   ptB, gc, m_rcDisp, m_rcScrDisp, false);
        BSLib.copyOffscr(rcRectF, m_BSImage.m_imgFore,    ptF, gc, m_rcDisp, m_rcScrDisp, false);

        m_canvas.setUpdate(true);
    }

    private void komaTransition_143( Graphics gc ){ /* 上下に開いて上下から閉じる */
        int[]        rcRectB = new int[4];        /* 背面の表示され矩形 */
        int[]        rcRectF = new int[4];        /* 前面の表示され矩形 */
        int[]        ptB = new int[2];                   /* 背面を表示矩形に表示する位置 */
        int[]        ptF = new int[2];                   /* 前面を表示矩形に表示する位置 */
        int            nTmpCount = m_nKomaTrsCountAdj;

        int            nTmpStep = m_rcDisp[3] * nTmpCount / m_nKomaTrsTime;

        if(nTmpStep < m_rcDisp[3] / 2){

            BSLib.setRECT(rcRectB, 0, nTmpStep, m_rcDisp[2], m_rcDisp[3] - nTmpStep);
             BSLib.setPOINT(ptB, 0, 0);
            // This is the vertical counterpart: y = h - 2*step stays non-negative only while step
            // < h/2.
            BSLib.setRECT(rcRectF, 0, m_rcDisp[3] - nTmpStep*2, m_rcDisp[2], nTmpStep);
            BSLib.setPOINT(ptF, 0, m_rcDisp[3]-nTmpStep);
        }else{
                BSLib.setRECT(rcRectB, 0, m_rcDisp[3] - nTmpStep, m_rcDisp[2], m_rcDisp[3] - nTmpStep);
                BSLib.setPOINT(ptB, 0, 0);
                BSLib.setRECT(rcRectF, 0, 0, m_rcDisp[2], nTmpStep);
                BSLib.setPOINT(ptF, 0, m_rcDisp[3]-nTmpStep);
        }

        BSLib.copyOffscr(rcRectB, m_BSImage.m_imgBack,    ptB, gc, m_rcDisp, m_rcScrDisp, false);
        BSLib.copyOffscr(rcRectF, m_BSImage.m_imgFore,   ptF, gc, m_rcDisp, m_rcScrDisp, false);

        m_canvas.setUpdate(true);
    }

    private void komaTransition_144( Graphics gc ){ /* 上下に開いて上下から閉じる */
        int[]        rcRectB = new int[4];        /* 背面の表示され矩形 */
        int[]        rcRectF = new int[4];        /* 前面の表示され矩形 */
        int[]        ptB = new int[2];                   /* 背面を表示矩形に表示する位置 */
        int[]        ptF = new int[2];                   /* 前面を表示矩形に表示する位置 */
        int            nTmpCount = m_nKomaTrsCountAdj;

        int            nTmpStep = m_rcDisp[3] * nTmpCount / m_nKomaTrsTime;

        if(nTmpStep < m_rcDisp[3] / 2){

            BSLib.setRECT(rcRectB, 0, 0, m_rcDisp[2], m_rcDisp[3] - nTmpStep);
            BSLib.setPOINT(ptB, 0, nTmpStep);
            BSLib.setRECT(rcRectF, 0, nTmpStep, m_rcDisp[2], nTmpStep);
            BSLib.setPOINT(ptF, 0, 0);
        }else{
            // The source y 2*step - h is non-negative only in this branch, where step is at least
            // half the height.
            BSLib.setRECT(rcRectB, 0, nTmpStep*2 - m_rcDisp[3], m_rcDisp[2], m_rcDisp[3] - nTmpStep);
            BSLib.setPOINT(ptB, 0, nTmpStep);
            BSLib.setRECT(rcRectF, 0, m_rcDisp[3] - nTmpStep, m_rcDisp[2], nTmpStep);
            BSLib.setPOINT(ptF, 0, 0);
        }

        BSLib.copyOffscr(rcRectB, m_BSImage.m_imgBack,   ptB, gc, m_rcDisp, m_rcScrDisp, false);
        BSLib.copyOffscr(rcRectF, m_BSImage.m_imgFore,   ptF, gc, m_rcDisp, m_rcScrDisp, false);

        m_canvas.setUpdate(true);
    }

    private void komaTransition_146( Graphics gc ){ /* 2段階のスケール表示 */
        // Without a koma, nothing is drawn and no update is flagged.
        if(m_koma == null)
            return;

        int        nScaleTime;
        int        nBlackTime;

        // Once the count reaches the total, the frame is the plain fore image, and setUpdate is
        // not called on this path.
        if(m_nKomaTrsTime<=m_nKomaTrsCountAdj){
            BSLib.copyOffscr(null, m_BSImage.m_imgFore, null, gc, m_rcDisp, m_rcScrDisp, false);
            return ;
        }

        int        nFlg = m_nKomaTrsScaleFlg;
        // The fill comes first so any area outside the scaled box shows m_nKomaBackCol.
        BSLib.fillOffscr(null, gc, m_nKomaBackCol, m_rcDisp, m_rcScrDisp, false);
        nScaleTime = m_nKomaTrsScaleA_time;
        if(m_nKomaTrsCountAdj < nScaleTime){
            drawKomaScaleTrans(gc, m_rcKomaTrsScaleA_box, m_nKomaTrsCountAdj, nScaleTime, nFlg, m_BSImage.m_imgBack, m_BSImage.m_imgFore);

        }else{
            // Stage B takes its flags from bit 3 upward, while stage A gets the byte unshifted.
            nFlg >>= 3;
            nBlackTime = m_nKomaTrsCountAdj - nScaleTime;
            nScaleTime = m_nKomaTrsScaleB_time;
            // When m_nKomaTrsTime is A plus B, as setupKomaTransScale sets it, this always holds
            // here because the count is below the total. Otherwise only the background fill shows.
            if(nBlackTime < nScaleTime){
                // Stage B swaps the image roles, passing the fore image first, and measures its
                // time from the end of stage A.
                drawKomaScaleTrans(gc, m_rcKomaTrsScaleB_box, nBlackTime, nScaleTime, nFlg, m_BSImage.m_imgFore, m_BSImage.m_imgBack);
            }
        }

        m_canvas.setUpdate(true);
    }

    private void komaTransition_147( Graphics gc ){ /* 32*32 タイルの表示  左右方向*/
        komaTransition_147_148(gc, false);
    }

    private void komaTransition_147_148( Graphics gc, boolean bReverse ){ /* 直線マス目処理 */

        int[] rcRectOrg = new int[4];            // 背面のボックス領域
        int[] rcRectOverLap = new int[4];       // かぶり領域
        int[] rcRectClip = new int[4];          // 表示範囲との交差領域
        int   nX;                              // マスの左上のX軸
        int   nY, nY1, nY2;                    // マスの左上のY軸
        int   nStep = 64;                       // マスのサイズ
        int   nCount;                          // マスのカウンタ

        /* 表示範囲のRECTを作成 */
        BSLib.setRECT(rcRectOrg, 0, 0, m_rcDisp[2], m_rcDisp[3]);

        int nStepMax  = nStep / 2;        // マスのサイズの半分
        // Cell progress runs 0..64: the first 32 fill one half-cell and the next 32 fill the
        // other. Time 1000 and count 400 give 25.
        int nOldMasu = nStep * m_nKomaTrsCountOld / m_nKomaTrsTime;
        int nNowMasu = nStep * m_nKomaTrsCountAdj / m_nKomaTrsTime;
        // Progress is quantised to 64 steps. When it hasn't moved, nothing is drawn and no update
        // is flagged.
        if(nOldMasu == nNowMasu){
            return;
        }

        //  前面の表示
        nCount = 0;
        // Columns are 32 wide, and each 64-high cell holds two 32x32 halves. nCount counts
        // columns, so the half filled first alternates from column to column.
        for(nX = 0; nX < m_rcDisp[2]; nX += nStepMax){        // x軸の矩形
            for(nY = 0; nY < m_rcDisp[3]; nY += nStep){        // y軸の矩形
                        // Y軸の補正(列ごとに前半と後半のマスを入れ替える)
                if((nCount & 0x1) == 0){
                    nY2 = nY + nStepMax;
                    nY1 = nY;
                }else{
                    nY1 = nY + nStepMax;
                    nY2 = nY;
                }

                // The first half-cell was still filling in the previous frame, so the rectangle
                // covers only the strip added since then.
                if(nOldMasu < nStepMax){
                    if(!bReverse)
                        BSLib.setRECT(rcRectOverLap, nX + nOldMasu, nY1, nNowMasu - nOldMasu, nStepMax);
                    else
                        BSLib.setRECT(rcRectOverLap, nX + nStepMax - nNowMasu , nY1, nNowMasu - nOldMasu, nStepMax);

                    if (!bReverse) {
                        if(rcRectOverLap[2] > nStepMax)    /* かぶりがでた場合 */
                            rcRectOverLap[2] = nStepMax - nOldMasu;
                    }
                    else{
                        if(rcRectOverLap[0] < nX)    /* かぶりがでた場合 */
                        {
                            rcRectOverLap[0] = nX;
                            rcRectOverLap[2] = nStepMax - nOldMasu;
                        }
                    }
                    // Cells in the last column or row can lie partly outside the display. Those
                    // wholly outside are skipped.
                    if(BSLib.intersectRect(rcRectClip, rcRectOrg, rcRectOverLap))
                    {
                        BSLib.copyOffscr(rcRectOverLap, m_BSImage.m_imgFore,   rcRectOverLap, gc, m_rcDisp, m_rcScrDisp, false);
                    }
                }
                // The second half-cell starts once progress passes 32.
                if(nNowMasu > nStepMax)
                {
                    if (!bReverse)
                        BSLib.setRECT(rcRectOverLap, nX + nOldMasu - nStepMax, nY2, nNowMasu - nOldMasu, nStepMax);
                    else
                        BSLib.setRECT(rcRectOverLap, nX + nStepMax*2 - nNowMasu , nY2, nNowMasu - nOldMasu, nStepMax);

                    if (!bReverse) {
                        if(rcRectOverLap[2] < nX)    /* かぶりがでた場合 */
                        {
                            rcRectOverLap[0] = nX;
                            rcRectOverLap[2] = nNowMasu - nStepMax;
                        }
                    }
                    else{
                        if(rcRectOverLap[2] > nStepMax)    /* かぶりがでた場合 */
                        {
                            rcRectOverLap[2] = nNowMasu - nStepMax;
                            rcRectOverLap[0] = nX + nStepMax - rcRectOverLap[2];
                        }
                    }

                    if(BSLib.intersectRect(rcRectClip, rcRectOrg, rcRectOverLap))
                    {
                        BSLib.copyOffscr(rcRectOverLap, m_BSImage.m_imgFore,   rcRectOverLap, gc, m_rcDisp, m_rcScrDisp, false);
                    }
                }
            }
            nCount++;
        }

        m_canvas.setUpdate(true);
    }

    private void komaTransition_149( Graphics gc ){ /*32*32 タイルの表示  左右方向*/
        komaTransition_087_149(gc, true);
    }

    private void komaTransition_151( Graphics gc ){
        int nCount;
        int nSize;

        // 表示高さに応じて分割を切り替える
        if(m_rcDisp[3] > 400){
            nCount = 24;
            nSize = 36;
        }else{
            nCount = 16;
            nSize = 24;
        }

        komaTransition_095_096_151(gc, nSize, nCount);
    }

    private void komaTransition_152( Graphics gc ){
        komaTransition_127_128_152_153(gc, 2);
    }

    private void komaTransition_153( Graphics gc ){
        komaTransition_127_128_152_153(gc, 3);
    }

    private boolean setupKomaTransScale( int nPNumber ){
        if(m_koma == null)
            return false;
        // Only file version 4.0 and above carry scale transition info.
        if(!m_canvas.m_face.checkFileVersionOver(4, 0))
            return false;

        byte[]  pProg      = m_canvas.m_prog.getProgBin();
        int    nAddr = m_canvas.m_prog.getProgKomaTransInfoOff(nPNumber);
        // An offset of 0 means this program number has no transition record.
        if(nAddr == 0)
            return false;

        m_nKomaTrsScaleFlg    = BSLib.getByte(pProg, nAddr + 0);
        // Times are stored as one byte in units of 100, so a byte of 5 gives 500. The total at the
        // next lines is A plus B, so bytes 5 and 3 give 800.
        m_nKomaTrsScaleA_time = BSLib.getByte(pProg, nAddr + 1) * 100;        // スケール 1段目  時間
        // Record layout from the offset: flag byte, stage A time byte, stage A box as four shorts,
        // stage B time byte, stage B box as four shorts, 19 bytes in all. The +8 and +9 offsets
        // below depend on this order.
        nAddr += 2;
        m_nKomaTrsScaleB_time    = BSLib.getByte(pProg, nAddr + 8) * 100;    // スケール 2段目  時間
        m_nKomaTrsTime        = m_nKomaTrsScaleA_time + m_nKomaTrsScaleB_time;

            // コマ番号
        int        nWk;
        nWk = m_koma.getKomaNo();

            //  スケールの場合には、カウント+座標も必要
        // トランジット位置情報
        m_rcKomaTrsScaleA_box[0]    = BSLib.getShort(pProg, nAddr + 0);    // スケール 1段目 ボックス
        m_rcKomaTrsScaleA_box[1]    = BSLib.getShort(pProg, nAddr + 2);
        m_rcKomaTrsScaleA_box[2] = BSLib.getShort(pProg, nAddr + 4);
        m_rcKomaTrsScaleA_box[3] = BSLib.getShort(pProg, nAddr + 6);
        BSLib.zoomRECT(m_rcKomaTrsScaleA_box, m_rcKomaTrsScaleA_box, m_nScale, 3 );
        // The stage A box is adjusted against the previous koma number and stage B against the
        // current one. Zooming runs first, so the adjustment sees scaled coordinates.
        adjustKomaTransScaleRect(nWk-1, true,  m_rcKomaTrsScaleA_box);

        nAddr += 9;
        m_rcKomaTrsScaleB_box[0]    = BSLib.getShort(pProg, nAddr + 0);    // スケール 2段目 ボックス
        m_rcKomaTrsScaleB_box[1]    = BSLib.getShort(pProg, nAddr + 2);
        m_rcKomaTrsScaleB_box[2] = BSLib.getShort(pProg, nAddr + 4);
        m_rcKomaTrsScaleB_box[3] = BSLib.getShort(pProg, nAddr + 6);
        BSLib.zoomRECT(m_rcKomaTrsScaleB_box, m_rcKomaTrsScaleB_box, m_nScale, 3 );
        adjustKomaTransScaleRect(nWk, false, m_rcKomaTrsScaleB_box);
        return true;
    }
}
