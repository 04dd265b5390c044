package app.media;

/**
 * localPath holds the local file that playback reads; it is empty until resolved.
 */
class TrackInfo {
    String soundId = "";
    String soundPath = "";
    String localPath = "";

    TrackInfo(EmptyMarker em) {
    }
}
