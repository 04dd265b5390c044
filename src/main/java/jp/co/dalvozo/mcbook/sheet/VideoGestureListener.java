/*
 * Gesture listener for one video area of a sheet, with all its state fixed in the constructor. A
 * fling in swipe direction 21 or 22 is passed to the SheetController as a page move. A single tap
 * starts the video. Down, scroll and long press do nothing.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jp.co.dalvozo.mcbook.TouchGestures;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;
import jp.co.dalvozo.mcbook.sheetcallback.ResourceProvider;
import jp.co.dalvozo.mcbook.sheetcallback.SheetController;
import jp.co.dalvozo.mecl.SheetVideoInfo;

class VideoGestureListener implements GestureDetector.OnGestureListener {
	public VideoGestureListener(View view, Rect viewRect, SheetVideoInfo videoInfo, 
			SheetController controller, ResourceProvider path, SheetMediaPlayer videoPlayer)
	{
		this.view = view;
		this.bounds = viewRect;
		this.videoInfo = videoInfo;
		this.playbackController = controller;
		this.pathResolver = path;
		this.videoPlayer = videoPlayer;
	}
	
	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		
		int swipeDir = TouchGestures.swipeDirection(
				view.getContext(), e1, e2, velocityX, velocityY);

		// Only 21 and 22 are consumed; any other direction, including 0, falls out and returns
		// false.
		switch (swipeDir) {
		case 21:
			playbackController.isLoaded();
			return true;
		case 22:
			playbackController.isVisible();
			return true;
		}
		
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// A tap starts nothing unless the view, rect, info and player are all present and the
		// video has controls enabled.
		if (view == null ||
			bounds == null ||
			videoInfo == null ||
			videoPlayer == null ||
			!videoInfo.isbControls()) {
			return false;
		}
		
		// setRect runs before start, so the player has the view and its rectangle before playback
		// begins.
		videoPlayer.setRect(this.view, this.bounds);

		// The video file name is resolved through the ResourceProvider, and playback starts at 0
		// with the info's loop flag and text number.
		String path = this.pathResolver.getPath(this.videoInfo.getpVideoFile());
		videoPlayer.start(path, 0, this.videoInfo.isbLoop(), this.videoInfo.getTextNo());
		
		return true;
	}
	
	private final View view;
	private final Rect bounds;
	private final SheetVideoInfo videoInfo;
	private final SheetController playbackController;
	private final ResourceProvider pathResolver;
	private final SheetMediaPlayer videoPlayer;
}
