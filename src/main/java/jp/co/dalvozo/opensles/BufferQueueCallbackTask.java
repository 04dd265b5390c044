/*
 * Runs on the player's handler thread and forwards a buffer-queue event to native code under the
 * player's lock, only while a player handle exists.
 */
package jp.co.dalvozo.opensles;

class BufferQueueCallbackTask implements Runnable {
  final OpenSLESPlayer player;

  BufferQueueCallbackTask(OpenSLESPlayer player) {
    this.player = player;
  }

  public void run() {
    synchronized (player) {
      if (player.playerHandle != 0) {
        OpenSLESPlayer.onBufferQueuePlayerBufferQueueCallback(player.playerHandle);
      }
    }
  }
}
