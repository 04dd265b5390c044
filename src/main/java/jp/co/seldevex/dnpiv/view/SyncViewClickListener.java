/*
 * Cancels the running sync whenever the sync view is clicked, by passing the owning SyncView to
 * the static SyncView.notifyCancel.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.View;

/**
 * 同期中ビューのクリックリスナ。
 */
class SyncViewClickListener implements android.view.View.OnClickListener
{

    // 同期中ビュー。
    final SyncView m_owner;

    /**
     * コンストラクタ。
     *
     * @param owner 上位クラスのインスタンス。
     */
    SyncViewClickListener( SyncView owner )
    {
        m_owner = owner;
    }

    @Override
    public void onClick( View view )
    {
        // 同期を中断する。
        SyncView.notifyCancel( m_owner );
    }
}
