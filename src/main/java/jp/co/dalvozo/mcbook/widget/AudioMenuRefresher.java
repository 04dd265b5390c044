/*
 * Refreshes the audio menu's seek bar, position text and rate button, then asks the menu to
 * schedule the next update, looping only while the menu has a player.
 */
package jp.co.dalvozo.mcbook.widget;

class AudioMenuRefresher implements Runnable {

    final AudioMenuView menu;


    AudioMenuRefresher(AudioMenuView view) {
        menu = view;
    }


    @Override
    public void run() {
        // A null player ends the loop, because nothing gets rescheduled.
        if (menu.player != null) {
            menu.updateSeekBar();
            menu.updatePositionText();
            menu.updateRateButton();
            menu.scheduleProgressUpdate();
        }
    }

}
