/*
 * Receives the next track's id and sound path once playback completes.
 */
package app.media;

public interface SoundListener {

    void onNextTrack(String id, String soundPath);

}
