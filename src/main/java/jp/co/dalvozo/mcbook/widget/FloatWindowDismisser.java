/*
 * Tells the floating window's listener, reached through the animation listener, that the window
 * has closed; with no listener set, running it does nothing.
 */
package jp.co.dalvozo.mcbook.widget;

class FloatWindowDismisser implements Runnable {

    final FloatWindowAnimationListener owner;


    FloatWindowDismisser(FloatWindowAnimationListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        if (owner.window.listener != null) {
            owner.window.listener.onClosed();
        }
    }

}
