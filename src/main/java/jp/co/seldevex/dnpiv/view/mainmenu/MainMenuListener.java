package jp.co.seldevex.dnpiv.view.mainmenu;

import app.pageloader.PageIndex;

/**
 * 下段メニューのリスナ.
 */
public interface MainMenuListener {

    /**
     * シークバーを変更する.
     *
     * @param xmlOffset 変更したいページのXMLオフセット
     */
    public void onSeekCommit(String xmlOffset);

    /**
     * シークバー移動中のプレビュー.
     *
     * @param xmlOffset 変更したいページのXMLオフセット
     */
    public void onSeekPreview(String xmlOffset);

    /**
     * チャプタ移動ボタン押下時
     *
     * @param page 移動先
     */
    public void onChapterMove(PageIndex page);

    /**
     * 履歴ボタン押下時
     *
     * @param back 履歴の状態
     */
    public void onHistoryChanged(HistoryState back);
}
