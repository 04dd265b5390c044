/*
 * Fires 500 ms after the latest prefetch event. A playing kind-0 player with a source but no URI
 * buffer-queue callback is rebuilt as kind 1 and restarted.
 */
package jp.co.dalvozo.opensles;

class PlaybackWatchdog implements Runnable {
  final OpenSLESPlayer player;

  PlaybackWatchdog(OpenSLESPlayer player) {
    this.player = player;
  }

  public void run() {
    final boolean playing = player.isPlaying();
    if (player.playerKind == 0 && !player.bufferQueueReady
        && player.dataSource != null && playing) {
      player.playerKind = 1;
      // Clearing these first makes destroyPlayer inside stop skip its 200 ms wait.
      player.prefetchFlags = 0;
      player.started = false;
      // stop rebuilds the player with kind 1, prepare reloads the kept dataSource, and start plays
      // it again.
      player.stop();
      player.prepare();
      player.start();
    }
  }
}
