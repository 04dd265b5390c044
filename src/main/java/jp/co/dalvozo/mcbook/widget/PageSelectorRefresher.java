/*
 * Sets the bottom page selector's progress to the page source's display text position; nothing
 * happens unless both the source and the selector exist.
 */
package jp.co.dalvozo.mcbook.widget;

class PageSelectorRefresher implements Runnable {

    final BottomPageSelectorView selector;


    PageSelectorRefresher(BottomPageSelectorView selector) {
        this.selector = selector;
    }


    @Override
    public void run() {
        if (selector.pageSource != null && selector.pageSelector != null) {
            // The first call makes the second one a real change. SeekBar does not notify its
            // listener when progress is set to its current value, so this forces a change callback
            // even if the position has not moved.
            selector.pageSelector.setProgress(selector.pageSource.getDisplayTextPosition() - 1);
            selector.pageSelector.setProgress(selector.pageSource.getDisplayTextPosition());
        }
    }

}
