/*
 * Touch listener for a video area that feeds every event to a GestureDetector driving a
 * VideoGestureListener. The listener is built once from the video view, its rectangle, the video
 * info, controller, resources and player. onTouch always returns true, so the view consumes every
 * touch even when the detector ignores it.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;
import jp.co.dalvozo.mcbook.sheetcallback.ResourceProvider;
import jp.co.dalvozo.mcbook.sheetcallback.SheetController;
import jp.co.dalvozo.mecl.SheetVideoInfo;

/**
 * OnTouchListenerの実装
 * 動画上の操作
 */
class SheetTouchListener implements View.OnTouchListener {
	private final GestureDetector gestureDetector;
	
	public SheetTouchListener(Context context,
			View videoView, Rect videoRect, SheetVideoInfo videoInfo,
			SheetController playbackController, 
			ResourceProvider resourceProvider,
			SheetMediaPlayer videoPlayer)
	{
		gestureDetector = new GestureDetector(context, 
				new VideoGestureListener(videoView, videoRect, 
						videoInfo, playbackController, resourceProvider, videoPlayer));
	}
	
	/* (非 Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

}
