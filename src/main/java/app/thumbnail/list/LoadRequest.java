/*
 * One thumbnail job: the target ImageView and ProgressBar, the item whose cache key selects the
 * page, and the pixel size to sample down to. ThumbnailLoader keys each request by the ImageView's
 * hashCode. It sets the bitmap here before posting the request back for showBitmap.
 */
package app.thumbnail.list;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.view.IntSize;

class LoadRequest {

	private ImageView imageView = null;

	private ProgressBar progressBar = null;

	private PageItem item = null;

	private Bitmap bitmap = null;

	private IntSize targetSize = null;

	public LoadRequest(ImageView imageView, ProgressBar progressBar, PageItem item, IntSize targetSize) {
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.item = item;
		this.targetSize = targetSize;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public PageItem getItem() {
		return item;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public IntSize getTargetSize() {
		return targetSize;
	}

	public ImageView getImageView() {
		return imageView;
	}

}
