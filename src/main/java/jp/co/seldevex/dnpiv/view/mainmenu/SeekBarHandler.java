/*
 * Runs the live page preview during a drag of the menu's seek bar and commits the page when the
 * drag ends. Touch start measures the bar and balloon and sets view.seeking. Progress changes
 * update the balloon, preview and chapter buttons only while that flag is set. Touch stop clears
 * the flag and sends the page's XML offset to onSeekCommit.
 */
package jp.co.seldevex.dnpiv.view.mainmenu;

import android.view.View;
import android.widget.SeekBar;

import app.db.util.AppUtils;
import app.reader.ids.StringRes;

import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 * 下段メニューのシークバー event.
 */
class SeekBarHandler implements SeekBar.OnSeekBarChangeListener {

    final MainMenuBottomView view;

    /**
     * コンストラクタ
     *
     * @param view 下段メニューのビュー
     */
    SeekBarHandler(MainMenuBottomView view) {
        this.view = view;
    }

    // 共通箇所
    private void updateSeekPreview(int progress) {
        // With 10 pages, position 0 is page 1, or page 10 when direction is 1.
        int current_page = progress + 1;
        if (view.direction == 1) {
            current_page = view.pageCount - progress;
        }
        int x = (int) (view.pixelsPerPage * progress) + view.balloonX;
        int y = view.balloonY;
        String snum = String.valueOf(current_page);
        view.balloonText.setText(view.getResources().getString(StringRes.v_dnpiv_page, snum));
        view.balloonLayout.setPadding(x, y, -x, -y);

        // プレビューの通知は10回に1回に間引く
        if (view.sendCount % 10 == 0) {
            StringEx result = new StringEx();
            AppUtils.convertPageToOffset(String.valueOf(current_page), result);
            view.listener.onSeekPreview(result.get());
        }

        view.sendCount++;
    } // updateSeekPreview()

    /**
     * {@inheritDoc}
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == null) {
            return;
        }
        // seeking is false outside a drag, so setProgress calls from setSeekBarProgress send no
        // preview.
        if (view.seeking) {
            updateSeekPreview(progress);
            view.updateChapterButtons(progress);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        int xy[] = new int[2];
        view.seekBar.getLocationOnScreen(xy);
        // Negated track width, with the track ends inset 10 px on the left and 12 px on the right
        // inside the padding.
        double difRef = xy[0] + view.seekBar.getPaddingLeft() + 10.0 - (xy[0] + view.seekBar.getMeasuredWidth() - view.seekBar.getPaddingRight() - 12.0);

        view.balloonX = xy[0] + view.seekBar.getPaddingLeft() + 10 - (view.balloon.getMeasuredWidth()) / 2;
        view.balloonY = xy[1] - view.balloon.getMeasuredHeight() + 10;
        // For a 500 px bar with 20 px padding on each side and max 9, the track is 438 px, about
        // 48.7 px per step.
        view.pixelsPerPage = Math.abs(difRef / view.seekBar.getMax());

        updateSeekPreview(seekBar.getProgress());
        view.balloonLayout.setVisibility(View.VISIBLE);
        view.seeking = true;
    }

    /**
     * {@inheritDoc}
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.balloonLayout.setVisibility(View.INVISIBLE);
        view.seeking = false;
        StringEx result = new StringEx();
        // Uses the same mapping as the preview, so position 0 is page 1, or page pageCount when
        // direction is 1.
        int gotoPage = view.direction == 1 ? view.pageCount - seekBar.getProgress() : seekBar.getProgress() + 1;
        AppUtils.convertPageToOffset(String.valueOf(gotoPage), result);
        view.listener.onSeekCommit(result.get());
    }

}  // SeekBarHandler
