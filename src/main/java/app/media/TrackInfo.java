package app.media;

/**
 * label holds the local file that playback reads; it is empty until resolved.
 */
class TrackInfo {
    String soundId = "";
    String soundPath = "";
    String label = "";

    TrackInfo(EmptyMarker em) {
    }
}
