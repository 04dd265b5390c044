/*
 * Passes a native play event back into native code on the handler thread, under the player's lock
 * and only while a handle exists.
 */
package jp.co.dalvozo.opensles;

class PlayCallbackTask implements Runnable {
  final OpenSLESPlayer player;
  final int event;

  PlayCallbackTask(OpenSLESPlayer player, int event) {
    this.player = player;
    this.event = event;
  }

  public void run() {
    synchronized (player) {
      if (player.playerHandle != 0) {
        OpenSLESPlayer.onURIPlayerPlayCallback(player.playerHandle, event);
      }
    }
  }
}
