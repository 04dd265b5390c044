/*
 * On the handler thread, pushes the stored rate and the prefetch events to native code, then
 * restarts the watchdog timer.
 */
package jp.co.dalvozo.opensles;

class PrefetchCallbackTask implements Runnable {
  final OpenSLESPlayer player;
  final int flags;

  PrefetchCallbackTask(OpenSLESPlayer player, int prefetchEvents) {
    this.player = player;
    flags = prefetchEvents;
  }

  public void run() {
    synchronized (player) {
      if (player.playerHandle != 0) {
        OpenSLESPlayer.setPlaybackRate(player.playerHandle, player.playbackRateMillis);
        OpenSLESPlayer.onURIPlayerPrefetchCallback(player.playerHandle, flags);
      }
      // Removing first keeps only one pending watchdog, which fires 500 ms after the most recent
      // prefetch event.
      player.handler.removeCallbacks(player.watchdog);
      player.handler.postDelayed(player.watchdog, 500);
    }
  }
}
