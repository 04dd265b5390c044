/*
 * Wraps a horizontal ProgressBar in this layout to show download progress, and hides the bar once
 * finished reaches total. reset looks the bar up and zeroes it, so it must run before
 * setDownloadProgress or setVisibility, because both of them use the bar.
 */
package jp.co.seldevex.dnpiv.view.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.reader.ids.ResourceIds;

/**
 * ダウンロードのプログレスバー
 */
public class DownloadProgressView extends LinearLayout {

    private ProgressBar progressBar = null;


    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   XMLのアトリビュート
     */
    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // プログレスバーを取得して値を初期化する
    public void reset() {
        progressBar = (ProgressBar) findViewById(ResourceIds.v_dnpiv_download_progress_horizontal);
        progressBar.setMax(0);
        progressBar.setProgress(0);
    }

    /**
     * ダウンロードの状況を設定する
     *
     * @param total    全体数
     * @param finished 完了数
     */
    public void setDownloadProgress(int total, int finished) {
        progressBar.setMax(total);
        progressBar.setProgress(finished);
        // For total 5, finished 3 shows the bar and finished 5 hides it.
        progressBar.setVisibility(finished >= total ? View.GONE : View.VISIBLE);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Right after reset, progress and max are both 0, so showing the container still keeps the
        // bar hidden.
        if (visibility == View.VISIBLE && progressBar.getProgress() >= progressBar.getMax()) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
