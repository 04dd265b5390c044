/*
 * Resumes native playback once the seek debounce delay has passed, under the player's lock and
 * only while a handle exists.
 */
package jp.co.dalvozo.opensles;

class ResumePlaybackTask implements Runnable {
  final OpenSLESPlayer player;

  ResumePlaybackTask(OpenSLESPlayer player) {
    this.player = player;
  }

  public void run() {
    synchronized (player) {
      if (player.playerHandle != 0) {
        OpenSLESPlayer.setPlaying(player.playerHandle, true);
      }
    }
  }
}
