/*
 * Removes the fade listener's anchor view from its owner when run, but only if the anchor exists
 * and still has a parent, so a second run or an already detached anchor does nothing.
 */
package jp.co.dalvozo.mcbook.widget;

class ViewRemover implements Runnable {

    final BottomSettingFadeListener fadeListener;


    ViewRemover(BottomSettingFadeListener fadeListener) {
        this.fadeListener = fadeListener;
    }


    @Override
    public void run() {
        if (fadeListener.anchor != null && fadeListener.anchor.getParent() != null) {
            fadeListener.owner.removeView(fadeListener.anchor);
        }
    }

}
