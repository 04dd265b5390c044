/*
 * Marks the player seekable, drops any pending seek and notifies the completion listener, all on
 * the handler thread under the player's lock.
 */
package jp.co.dalvozo.opensles;

class PlaybackCompletionTask implements Runnable {
  final OpenSLESPlayer player;

  PlaybackCompletionTask(OpenSLESPlayer player) {
    this.player = player;
  }

  public void run() {
    synchronized (player) {
      player.seekable = true;
      player.pendingSeekPosition = -1;
      if (player.completionListener != null) {
          player.completionListener.onCompletion(player);
      }
    }
  }
}
