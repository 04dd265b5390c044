/*
 * Moves the reader from the main menu seek bar. Each user change stores a content position. Only
 * on release is that position turned into an absolute offset and the viewer paged there. After the
 * jump it refreshes the bookmark state, the page or percent indicator, and the buttons.
 */
package jp.co.gartevex.ttt.luna;

import android.widget.SeekBar;

import jp.co.gartevex.ttt.core7.ns.DataStore;

class MainMenuSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TTTMainMenu mainMenu;

    MainMenuSeekBarListener(TTTMainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (!DataStore.isNextL2R()) {
                mainMenu.content_position = progress;
            } else {
                // When isNextL2R is true the bar runs reversed. For example, max 200 and progress
                // 50 give position 150. The clamp keeps the position from going below 0.
                mainMenu.content_position = seekBar.getMax() - progress;
                if (mainMenu.content_position < 0) {
                    mainMenu.content_position = 0;
                }
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {

        int offset;
        if (DataStore.comicmode) {
            // In comic mode the position is a page index. Otherwise it is an in-body offset that
            // is converted to an absolute one.
            offset = DataStore.getComicPageOffset((int)mainMenu.content_position);
        } else {
            offset = DataStore.convertInBodyOffsetToAbsOffset((int)mainMenu.content_position);
        }

        InstanceBridge.viewerinst.setPagesByAbsOffset(offset);
        if (InstanceBridge.viewerinst.getCurrentPageBookmarks().length > 0) {
            mainMenu.changeBookMarkState(true);
        } else {
            mainMenu.changeBookMarkState(false);
        }

        if (DataStore.comicmode) {
            mainMenu.tvIndicator.setText(String.valueOf(DataStore.getComicPageIndex() + 1) + "/" + String.valueOf(DataStore.getComicPageCount()));
        } else {
            int percent = DataStore.getCurrentPercent(-1);

            //最後のパートの最終ページでは100%とする
            if (DataStore.isLastPart() && DataStore.isLastPage()) {
                percent = 100;
            }

            mainMenu.tvIndicator.setText(String.valueOf(percent) + "%");
        }

        mainMenu.setBtStatus();
    }
}
