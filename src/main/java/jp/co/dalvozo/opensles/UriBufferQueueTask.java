/*
 * Forwards a URI player's buffer-queue event to native code on the handler thread, skipping it
 * once the player handle is zero.
 */
package jp.co.dalvozo.opensles;

class UriBufferQueueTask implements Runnable {
  final OpenSLESPlayer player;

  UriBufferQueueTask(OpenSLESPlayer player) {
    this.player = player;
  }

  public void run() {
    synchronized (player) {
      if (player.playerHandle != 0) {
        OpenSLESPlayer.onURIPlayerBufferQueueCallback(player.playerHandle);
      }
    }
  }
}
