/*
 * Links the reader canvas to the menu screens and confirmation dialogs. procMainmenu builds a
 * MenuModel from the face and canvas, starts the menu, blocks on the canvas and returns the static
 * result. urlJump, phoneTo and mailTo each store a target and open a numbered dialog, and
 * procMovemenu and selContentsFinish open others. setDialogSelectedIndex later reads the chosen
 * item, acts on the stored target for that dialog number and resets the dialog state. The jump and
 * bookmark fields hold results for the canvas to read back through the getters.
 */
package jp.co.telteno.android.bsreader.common;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.bsreader.util.MailTo;
import jp.co.telteno.android.bsreader.util.PhoneTo;
import jp.co.telteno.android.bsreader.util.UrlJump;

/**
 * メニュー制御
 *
 */
public class BSMenu implements BSDef {
    private AbstractBSCanvas m_canvas = null;
    private AbstractBSViewer m_parent = null;
    private BSFace m_face = null;

    /**
     * Static, so a result stored through setMainmenuResult is seen by every instance and by
     * procMainmenu.
     */
    private static int m_nMainmenuResult;
    protected int m_nMovemenuNow;
    private int m_nMovemenuMin;
    private int m_nMovemenuMax;
    private int m_nJumpResult0;
    private int m_nJumpResult1;
    private int m_nBookMrakJumpPage;
    private int viewMode = 0;

    private UrlJump m_urlJump;
    private PhoneTo m_phoneTo;
    private MailTo m_mailTo;

    /**
     * コンストラクタ
     * @param canvas
     * @param face
     */
    public BSMenu(AbstractBSCanvas canvas, BSFace face) {
        this.m_canvas = canvas;
        this.m_parent = (AbstractBSViewer)canvas.getContext();
        this.m_face = face;
    }

    /**
     * メニュー移動
     * @param sel_idx
     * @return
     */
    private int exitMovemenu(int sel_idx){
        // Undoes the +1 that setupMovemenu adds in viewer modes 2 to 4. With index 4 the dialog
        // starts at 5, and choosing 5 returns 4. A value of -1, meaning nothing chosen, is passed
        // through unchanged.
        if(sel_idx != -1){
            int viewer_mode = m_face.getViewerMode();
            if(viewer_mode == 2 || viewer_mode == 3 || viewer_mode == 4){ // view_modeが２，３，４の時
                sel_idx--;
            }
        }
        return sel_idx;
    }

    /**
     * メニュー結果の取得
     * @return
     */
    public static int getMainmenuResult(){
        return m_nMainmenuResult;
    }

    /**
     * 再描画
     */
    private void repaint(){
        m_canvas.repaint();
    }

    /**
     * メニュー結果の設定
     * @param nResult
     */
    public static void setMainmenuResult(int nResult){
        m_nMainmenuResult = nResult;
    }

    /**
     * メニュー移動準備
     * @param index
     */
    private void setupMovemenu(int index){
        // In other viewer modes the three fields keep their previous values, and procMovemenu
        // still passes them to m_move.
        int viewer_mode = m_face.getViewerMode();
        if(viewer_mode == 2 || viewer_mode == 3 || viewer_mode == 4){ // view_modeが２，３，４の時
            if(m_canvas.m_master == null){ // マスタータグが無い場合
                m_nMovemenuNow = index+1;
                m_nMovemenuMin = 1;
                m_nMovemenuMax = m_face.getFileMax();

            }else{ // マスタータグが有る場合
                // With a master tag the page number and total come from it, not from the file
                // count.
                m_nMovemenuNow = m_canvas.m_master.getNowPageNo(index);
                m_nMovemenuMin = 1;

                m_nMovemenuMax = m_canvas.m_master.getTotalPageCount();
            }
        }
    }

    /**
     * メニューモデル生成
     * @return
     */
    public MenuModel createMenuModel() {
        MenuModel model = new MenuModel();

        model.setGuid(BSFace.getGuid());
        model.setIndex(m_face.getMenuIndexData());

        if (m_canvas.m_master != null) {
            model.setArraySegmentPageCount(m_canvas.m_master.getArraySegmentPageCount());
        }
        int viewerMode = m_face.getViewerMode();
        model.setMode(viewerMode);
        if (viewerMode == 4) {
            model.setBunkoIndexPageNo(m_canvas.m_bunko.getBunkoJumpPage());
            model.setIsBunkoBackLink(m_canvas.m_bunko.m_bunkoEvt.isBackLink());
            model.setDisenableMoveMenu(m_canvas.m_face.isDisenableMoveMenu());
        }
        model.setVersion("5.3.4");
        // The regex replaces each CRLF pair with a single newline.
        model.setAboutContents(m_face.getStoryinfo().replaceAll("\\r\\n", "\n"));

        return model;
    }

    /**
     * ブックマークジャンプ先ページの取得
     * @return
     */
    public int getBookMrakJumpPage() {
        return m_nBookMrakJumpPage;
    }

    /**
     * 目次ジャンプの表示モードの取得
     * @return
     */
    public int getJumbTableViewMode(){
        return this.viewMode;
    }

    /**
     * 目次コマ番号の取得
     * @return
     */
    public int getJumpTableKoma(){
        return m_nJumpResult1;
    }

    /**
     * 目次ページ番号の取得
     * @return
     */
    public int getJumpTablePage(){
        return m_nJumpResult0;
    }

    /**
     * メールリンク
     * @param to
     * @return
     */
    public boolean mailTo(String to) {
        if (to == null) {
            return false;
        }
        if (m_canvas.isDialogMessageBox() || m_canvas.m_dialog.isShowing()) {
            return false;
        }
        this.m_mailTo = new MailTo(to);
        m_canvas.setDialogMessageBox(true);
        String title = ResourceString.getResString(ResString.INTENT_MAILCHK_TITLE);
        m_canvas.setDialgMessage(8, title, to, null);

        return true;
    }

    /**
     * 描画完了まで待機
     */
    public void paintWait() {
        // Polls every 40 ms until the canvas clears its update flag. An interrupt ends the wait
        // quietly.
        m_canvas.setUpdate(true);
        repaint();
        try {
            while(m_canvas.isUpdate()) {
                Thread.sleep(40);
                Thread.yield();
            }
        } catch (InterruptedException e) { }
    }

    /**
     * 電話発信
     * @param to
     * @return
     */
    public boolean phoneTo(String to) {
        if (to == null) {
            return false;
        }
        // The target is kept only when its dialog opens, so a request while a dialog is already
        // pending or shown leaves that dialog's target.
        if (m_canvas.isDialogMessageBox() || m_canvas.m_dialog.isShowing()) {
            return false;
        }
        this.m_phoneTo = new PhoneTo(to);
        m_canvas.setDialogMessageBox(true);
        String title = ResourceString.getResString(ResString.INTENT_PHONECHK_TITLE);
        m_canvas.setDialgMessage(7, title, to, null);

        return true;
    }

    /**
     * メインメニューへ移行
     * @return
     */
    public int procMainmenu() {
        m_canvas.setRotationMenu(0);    // メニュー画面表示.

        // The value returned is whatever setMainmenuResult has stored by the time waitRun returns.
        MenuModel model = createMenuModel();
        m_parent.startMainMenu(model);

        m_canvas.waitRun();

        m_canvas.setRotationMenu(1);    // メニュー画面非表示

        return m_nMainmenuResult;
    }

    /**
     * ダイアログ設定
     * @param nPage
     * @return
     */
    public boolean procMovemenu(int nPage){
        setupMovemenu(nPage);
        // The dialog's range is set even when the request is then refused because a dialog is
        // already pending.
        m_canvas.m_move.setMoveMenuPosition(m_nMovemenuNow, m_nMovemenuMin, m_nMovemenuMax);

        if (m_canvas.isDialogMessageBox()) {
            return false;
        }
        m_canvas.setDialogMessageBox(true);
        m_canvas.setDialgMessage(9, null, null, null);

        return true;
    }

    /**
     * コンテンツを終了するか選択
     * @return
     */
    public int selContentsFinish() {
        // Always returns 0. The choice arrives later through setDialogSelectedIndex as dialog 3.
        if (m_canvas.isDialogMessageBox()) {
            return 0;
        }
        String[] list = ResourceString.getResStringList(ResString.CONTENTSEND_DIALOG_LIST); // 選択肢ダイアログ
        m_canvas.closeOptionMenu();
        m_canvas.setDialgMessage(3, null, null, list);
        m_canvas.setDialogMessageBox(true);

        repaint();

        m_canvas.closeOptionMenu();

        return 0;
    }

    /**
     * ブックマークジャンプの結果設定
     * @param nResult
     */
    public void setBookMrakJumpPage(int nResult) {
        m_nBookMrakJumpPage = nResult;
    }

    /**
     * 文庫目次のジャンプの結果設定
     * @param page
     */
    public void setBunkoIndexResult(int page){
        // Unlike setIndexResult, the frame is fixed at 0 and the view mode at 4.
        m_nJumpResult0 = page;
        m_nJumpResult1 = 0;
        viewMode = 4;
    }

    /**
     * ダイアログに設定されたインデックスの取得
     * @return
     */
    public int setDialogSelectedIndex() {
        // Despite the name this reads the selection and returns it. The state is reset only when
        // the code reaches the end. Early returns happen on -1, a missing stored target, choice 0
        // on dialog 5, any move-menu choice, and choices 0 or 1 on dialogs 3 and 14; choice 0
        // there also exits the canvas.
        int sel = BSDialog.getSelectedIndex();
        int idx = m_canvas.getDialogIndex(); //ダイアログの表示位置を取得
        int ret = sel;

        if (sel == -1) {
            return ret;
        }

        if (idx == 2) {
            if (sel == 0) {
                // Choosing 0 with no stored URL returns before the reset, so the dialog state
                // stays as it was.
                if (m_urlJump == null || m_urlJump.isNull()) {
                    return ret;
                }
                m_urlJump.startUrlJump(m_canvas.getContext());
            }
            this.m_urlJump = null;
        } else if (idx == 7) {
            if (sel == 0) {
                if (m_phoneTo == null || m_phoneTo.isNull()) {
                    return ret;
                }
                m_phoneTo.startPhoneTo(m_canvas.getContext());
            }
            this.m_phoneTo = null;
        } else if (idx == 8) {
            if (sel == 0) {
                if (m_mailTo == null || m_mailTo.isNull()) {
                    return ret;
                }
                m_mailTo.startMailTo(m_canvas.getContext());
            }
            this.m_urlJump = null;
        } else if (idx == 5) {
            if (sel == 0) {
                return ret;
            }
        } else if (idx == 9) {
            // The move-menu choice is adjusted back to an index and returned without clearing the
            // dialog state.
            return exitMovemenu(sel);
        } else if (idx == 3 || idx == 14) {
            if (sel == 0) {
                m_canvas.exit();
                return ret;
            } else if (sel == 1) {
                return ret;
            }
        }

        m_canvas.setUpdate(true);

        BSDialog.resetSelectedIndex();
        m_canvas.setDialogIndex(0);

        return ret;
    }

    /**
     * ジャンプ結果の設定.
     * @param index
     */
    public void setIndexResult(int index) {
        // ページの進行.
        m_nJumpResult0 = m_face.getJumpTablePage(index);
        m_nJumpResult1 = m_face.getJumpTableKoma(index);
        viewMode = m_face.getJumpTablViewMode(index);
    }

    /**
     * URLリンク
     * @param url
     * @return
     */
    public boolean urlJump(String url) {
        if (url == null) {
            return false;
        }
        // As with phoneTo, a request made while another dialog is pending or showing is refused
        // and the stored target is left as it was.
        if (m_canvas.isDialogMessageBox() || m_canvas.m_dialog.isShowing()) {
            return false;
        }
        m_urlJump = new UrlJump(url);
        m_canvas.setDialogMessageBox(true);
        String title = ResourceString.getResString(ResString.INTENT_BRWSCHK_TITLE);
        m_canvas.setDialgMessage(2, title, url, null);

        return true;
    }
}
