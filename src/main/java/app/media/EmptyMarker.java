package app.media;

// Placeholder type taken by the TrackInfo constructor.
class EmptyMarker {
}
