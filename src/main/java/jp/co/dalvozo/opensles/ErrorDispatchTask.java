/*
 * Delivers a native error code pair to the player's error listener on the handler thread while
 * holding the player's lock, and does nothing without a listener.
 */
package jp.co.dalvozo.opensles;

class ErrorDispatchTask implements Runnable {
  final OpenSLESPlayer player;
  final int what;
  final int extra;

  ErrorDispatchTask(OpenSLESPlayer player, int what, int extra) {
    this.player = player;
    this.what = what;
    this.extra = extra;
  }

  public void run() {
    synchronized (player) {
      if (player.errorListener != null) {
        player.errorListener.onError(player, what, extra);
      }
    }
  }
}
