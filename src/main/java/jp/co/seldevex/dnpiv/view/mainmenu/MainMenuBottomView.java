/*
 * Bottom menu bar with the page seek bar, the page counter, the history button and the
 * previous/next chapter buttons. init must run after this view has a parent, and setListener must
 * run before any click or drag. Seek state and balloon geometry live in package-private fields
 * that SeekBarHandler and the click listeners read and write. Direction 1 reverses the bar, so
 * page 1 sits at its highest position.
 */
package jp.co.seldevex.dnpiv.view.mainmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.ids.BackgroundResources;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

/**
 * 下段メニュービュー
 */
public class MainMenuBottomView extends LinearLayout {


    /**
     * スライダーのコントロールに使うフラグ
     */
    boolean seeking = false;

    /**
     * ページ数
     */
    int pageCount = 0;

    /**
     * チャプター開始ページ番号
     */
    private int startPage = 0;

    /**
     * チャプター終了ページ番号
     */
    private int endPage = 0;

    /**
     * 右綴じ/左綴じ時にページを反転させるフラグ.
     */
    int direction = 0;

    /**
     * シークバー移動プレビューの通知を間引くためのカウント.
     */
    int sendCount = 0;

    /**
     * シークバー
     */
    SeekBar seekBar = null;

    /**
     * 履歴ボタン
     */
    private ImageButton historyButton = null;

    /**
     * 前チャプターボタン
     */
    private ImageButton leftChapterButton = null;

    /**
     * 次チャプターボタン
     */
    private ImageButton rightChapterButton = null;


    /**
     * シークバーのリアルタイムプレビュー用ドラッグコントロール位置表示バルーン.
     */
    LinearLayout balloonLayout = null;
    /**
     * The balloon frame and its text are found in the parent by init; SeekBarHandler measures the
     * frame and writes the page label into the text.
     */
    FrameLayout balloon = null;
    TextView balloonText = null;
    /**
     * Screen position of the balloon at bar position 0, which SeekBarHandler computes at the start
     * of each drag.
     */
    int balloonX = 0;
    int balloonY = 0;
    /**
     * Pixels per bar step, also set at drag start; the balloon's x is balloonX plus this value
     * times the position.
     */
    double pixelsPerPage = 0; // PX per page


    /**
     * The click and seek handlers call this without a null check, so it must be set before any
     * user input.
     */
    MainMenuListener listener = null;


    /**
     * 履歴の状態.
     */
    HistoryState historyState = HistoryState.NONE;


    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   XMLのアトリビュート
     */
    public MainMenuBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 履歴ボタンの状態を表示する.
     *
     * @param state 履歴ボタンの状況
     */
    public void setHistoryButton(HistoryState state) {
        historyState = state;
        // The button is clickable only when some history exists; the click passes historyState on
        // unchanged.
        historyButton.setEnabled(state != HistoryState.NONE);

        if (state == HistoryState.PREV) {
            historyButton.setImageResource(BackgroundResources.v_dnpiv_menu_history_prev);
        } else if (state == HistoryState.NEXT) {
            historyButton.setImageResource(BackgroundResources.v_dnpiv_menu_history_next);
        } else {
            historyButton.setImageResource(BackgroundResources.v_dnpiv_menu_history_none);
        }
    }


    // ////////////////////////////////////////////////////////////
    // 初期化系
    // ////////////////////////////////////////////////////////////


    /**
     * 初期化処理
     */
    public void init() {
        seekBar = (SeekBar) findViewById(ResourceIds.v_dnpiv_main_menu_bottom_seek_bar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // The balloon views live in the parent rather than in this view, so getParent must already
        // return non-null here.
        View root = (View) getParent();
        balloonLayout = (LinearLayout) root.findViewById(ResourceIds.v_dnpiv_parent_page_balloon);
        balloon = (FrameLayout) root.findViewById(ResourceIds.v_dnpiv_page_balloon);
        balloon.setVisibility(View.VISIBLE);
        balloonText = (TextView) root.findViewById(ResourceIds.v_dnpiv_page_balloon_text);

        historyButton = (ImageButton) findViewById(ResourceIds.v_dnpiv_main_menu_bottom_history);
        historyButton.setEnabled(false);
        historyButton.setOnClickListener(new HistoryClickListener(this));

        leftChapterButton = (ImageButton) findViewById(ResourceIds.v_dnpiv_main_menu_bottom_left_chapter);
        leftChapterButton.setOnClickListener(new PrevChapterListener(this));

        rightChapterButton = (ImageButton) findViewById(ResourceIds.v_dnpiv_main_menu_bottom_right_chapter);
        rightChapterButton.setOnClickListener(new NextChapterListener(this));

    }


    /**
     * チャプターボタンの可否表示更新.
     *
     * @param current 現在のベージ
     */
    final void updateChapterButtons(int current) {
        // Compares 0-based bar positions with 1-based chapter pages: with startPage 3 and endPage
        // 8, position 2 disables left and position 7 disables right.
        boolean canLeft = current > startPage - 1;
        boolean canRight = current < endPage - 1;
        leftChapterButton.setEnabled(canLeft);
        rightChapterButton.setEnabled(canRight);
    }


    /**
     * リスナをセットする.
     *
     * @param listener リスナ
     */
    public void setListener(MainMenuListener listener) {
        this.listener = listener;
    }


    /**
     * ページ情報を表示する.
     *
     * @param current 現在のページ
     * @param max     全ページ数
     */
    public void setPageInfo(int current, int max) {
        TextView page = (TextView) findViewById(ResourceIds.v_dnpiv_main_menu_bottom_current_page);
        page.setText(getResources().getString(StringRes.v_dnpiv_menu_page, current, max));
    }


    /**
     * シークバーの設定パラメータを受け取る.
     *
     * @param pageCount ページ数
     * @param startPage チャプター開始ページ
     * @param endPage   チャプター終了ページ
     * @param direction ページ送り方向
     */
    public void setSeekBarParam(int pageCount, int startPage, int endPage, int direction) {
        this.pageCount = pageCount;
        this.startPage = startPage;
        this.endPage = endPage;
        this.direction = direction;

        final Resources r = getResources();
        Drawable progress = null;
        int progressValue = 0;
        // Direction 1 uses the right-hand drawable and starts the bar at pageCount - 1, which is
        // page 1 in that direction.
        if (direction == 1) {
            progress = r.getDrawable(BackgroundResources.v_dnpiv_seek_bar_right);
            progressValue = this.pageCount - 1;
        } else {
            progress = r.getDrawable(BackgroundResources.v_dnpiv_seek_bar_left);
            progressValue = 0;
        }
        if (progress != null) {
            // The new drawable takes the old one's bounds, so it draws in the same area until the
            // next layout.
            progress.setBounds(seekBar.getProgressDrawable().getBounds());
            seekBar.setProgressDrawable(progress);
        }
        // A max of pageCount - 1 gives one step per page; 10 pages give steps 0 to 9.
        seekBar.setMax(this.pageCount - 1);
        seekBar.setProgress(progressValue);
    }


    /**
     * シークバーの現在位置を設定する.
     *
     * @param progress 現在位置
     */
    public void setSeekBarProgress(int progress) {
        // Maps a 1-based page to a bar position: with 10 pages, page 1 gives 9 when direction is 1
        // and 0 otherwise.
        int p = progress;
        if (direction == 1) {
            p = pageCount - progress;
        } else {
            p = progress - 1;
        }
        seekBar.setProgress(p);


        // These four calls move each horizontal edge out by one pixel and back, so the bar is laid
        // out again yet ends with its original bounds.
        seekBar.layout(seekBar.getLeft() - 1, seekBar.getTop(), seekBar.getRight(), seekBar.getBottom());
        seekBar.layout(seekBar.getLeft() + 1, seekBar.getTop(), seekBar.getRight(), seekBar.getBottom());
        seekBar.layout(seekBar.getLeft(), seekBar.getTop(), seekBar.getRight() - 1, seekBar.getBottom());
        seekBar.layout(seekBar.getLeft(), seekBar.getTop(), seekBar.getRight() + 1, seekBar.getBottom());

        // Uses the position after setProgress has clamped it to the bar's range.
        updateChapterButtons(seekBar.getProgress());
    }


    // メニュー表示時のシークバーのリアルタイムプレビューする.
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarHandler(this);
}
