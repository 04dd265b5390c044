package jp.co.seldevex.eps.ebook_app.android;

// Marker type that selects the package-visible ThumbnailViewHolder constructor.
class EmptyArgument {
}
