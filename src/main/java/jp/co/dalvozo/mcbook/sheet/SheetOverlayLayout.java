/*
 * Builds an overlay of controls on top of the current sheet: page-transition buttons for
 * multi-page sheet images, audio buttons and video views, and keeps the shared audio and video
 * players in step with them. setSheetInfo rebuilds in three steps, and each step first removes the
 * views it added last time before recreating them from the SheetInfo, so passing null empties the
 * overlay. The players, path resolver, sheet source and anchor view come in through setters and
 * should be set before setSheetInfo, because autoplay and the video touch listeners read them
 * during the rebuild. Every layout pass posts a task to the UI queue, and updateVideoRect points
 * the video player at the on-screen rectangle of its current video.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.reader.ids.BackgroundResources;
import jp.co.dalvozo.mcbook.source.CompatUtils;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;
import jp.co.dalvozo.mcbook.sheetcallback.ResourceProvider;
import jp.co.dalvozo.mcbook.sheetcallback.SheetController;
import jp.co.dalvozo.mcbook.widget.ScaledBitmapDrawable;
import jp.co.dalvozo.mecl.SheetAudioInfo;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mecl.SheetVideoInfo;

class SheetOverlayLayout extends RelativeLayout {
	// colour values computed at class load; the results are not kept
	static {
		Color.argb(179, 255, 255, 255);
		Color.argb(179, 0, 0, 0);
		Color.argb(217, 0, 0, 0);
		Color.argb(217, 255, 255, 255);
	}
	
	/**
	 * Cached display density, used to turn the 60dp button size into pixels.
	 */
	private final float density;
	
	ResourceProvider pathResolver = null;
	private SheetController sheetSource = null;
	
	SheetMediaPlayer audioPlayer = null;
	private SheetMediaPlayer videoPlayer = null;
	
	/**
	 * Filled two at a time, left then right, for each sheet that gets buttons; the whole list is
	 * removed from the layout on every rebuild.
	 */
	private ArrayList transitionButtons = new ArrayList(); // left/right button pairs

	/**
	 * SheetAudioButton views added by the last updateAudioControls; updateAudioButtonIcons walks
	 * this list to refresh their icons.
	 */
	private ArrayList audioButtons = new ArrayList();
	
	/**
	 * When null, this layout itself serves as the anchor given to the video player and touch
	 * listeners.
	 */
	private View anchorView = null;
	
	private ArrayList videoViews = new ArrayList();
	
	/**
	 * One listener instance is shared by every audio button.
	 */
	private final OnClickListener audioClickListener = new AudioButtonClickListener(this);
	
	/**
	 * Posted on each onLayout so the players can be re-aimed once positions change.
	 */
	private final Runnable layoutRunnable = new PlayerUpdateTask(this);
	
	public SheetOverlayLayout(Context context) {
		super(context);
		new ArrayList();
		new ArrayList();
		// Density is read once here, so a later density change is not picked up by this instance.
		density = context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Returns 0 for every input, so transition buttons sit flush with the parent's bottom edge.
	 */
	private static int getButtonBottomMargin(SheetImage sheet, int height, int btnHeight) {
		return 0;
	}
	
	/**
	 * Works out the video's rectangle in screen coordinates: the sheet-local position and size,
	 * adjusted for a spread-centre video, then shifted by the view's global visible origin.
	 */
	private static Rect computeVideoRect(View anchor, SheetVideoInfo info) {
		int left = info.getPosX();
		int top = info.getPosY();
		int width = info.getWidth();
		int height = info.getHeight();
		// Spread position 1 is centred horizontally: it either fills the full width or is centred,
		// e.g. view width 1000 and video width 400 gives left = (1000 - 400) / 2 = 300.
		if(info.getSpreadPos() == 1) {
			if(SheetDrawUtils.isHonto() || SheetDrawUtils.isFitPageSpreadCenterImageToScreen()) {
				left = 0;
				width = anchor.getWidth();
			}
			else {
				left = (anchor.getWidth() - width) / 2;
			}
		}
		final Rect ret = new Rect(left, top, left + width, top + height);
		final Rect pos = new Rect();
		// If the view is not visible on screen at all, no offset is applied and the rectangle
		// stays in local coordinates.
		if(anchor.getGlobalVisibleRect(pos)) {
			ret.offset(pos.left, pos.top);
		}
		
		return ret;
	}
	
	/**
	 * Enables or dims the pair to match the sheet's current page; a disabled button is drawn at
	 * alpha 0x80 and an enabled one at 0xff.
	 */
	static void updateButtonStates(SheetImage sheet, ImageButton btnLeft, ImageButton btnRight, int direction) {
		if(sheet == null)
			return;

		// For any direction other than 1 the roles swap, so the physical right button becomes the
		// one that moves forward.
		if(direction != 1) {
			final ImageButton tmp = btnLeft;
			btnLeft = btnRight;
			btnRight = tmp;
		}

		final int pageCount = sheet.getPageCount();
		final int pageIndex = sheet.getPageIndex();
		// Forward is allowed while a later page exists: with pageCount 3, index 2 disables it and
		// index 1 enables it.
		if(pageIndex < (pageCount - 1)) {
			btnLeft.setEnabled(true);
			CompatUtils.setImageAlphaCompat(btnLeft, 0xff);
		}
		else {
			btnLeft.setEnabled(false);
			CompatUtils.setImageAlphaCompat(btnLeft, 0x80);
		}
		
		if(pageIndex > 0) {
			btnRight.setEnabled(true);
			CompatUtils.setImageAlphaCompat(btnRight, 0xff);
		}
		else {
			btnRight.setEnabled(false);
			CompatUtils.setImageAlphaCompat(btnRight, 0x80);
		}
	}
	
	/**
	 * Rebuilds the transition buttons, one left/right pair for each sheet image that has more than
	 * one page and a view position of 1, 2 or 3.
	 */
	private void updateTransitionButtons(SheetInfo sheetInfo, int direction) {
		final int count = transitionButtons.size();
		for(int i=0;i<count;i++) {
			removeView((View)transitionButtons.get(i));
		}
		transitionButtons.clear();
		
		if(sheetInfo == null)
			return;
		
		final ArrayList sheets = (sheetSource != null) ? sheetSource.getSheetImages() : null;
		if(sheets != null) {
			// 60dp in pixels, e.g. density 2.0 gives 120; it is only passed to
			// getButtonBottomMargin.
			final int size = Math.round(density * 60.0f);
			
			final int arraySize = sheets.size();
			for(int i=0;i<arraySize;i++) {
				final SheetImage tmpsheet = (SheetImage)sheets.get(i);
				
				final int pageCount = tmpsheet.getPageCount();
				if(pageCount <= 1)
					continue;
	
				final int pos = tmpsheet.getViewPosition();
				if(!(pos == 1)
					&& !(pos == 2)
					&& !(pos == 3))
				{
					continue;
				}
				
				final Rect imgRect = tmpsheet.getImgRect();
				
				final ImageButton btnLeft = new ImageButton(getContext());
				btnLeft.setId(1);
				btnLeft.setImageResource(BackgroundResources.mor_btn_transition_left);
				btnLeft.setBackgroundDrawable(null);
				btnLeft.setPadding(0, 0, 0, 0);

				final ImageButton btnRight = new ImageButton(getContext());
				btnRight.setId(2);
				btnRight.setImageResource(BackgroundResources.mor_btn_transition_right);
				btnRight.setBackgroundDrawable(null);
				btnRight.setPadding(0, 0, 0, 0);
				
				// Each button gets its own listener, but both listeners hold the same sheet and
				// both buttons, so either one can refresh the pair after a page change.
				btnLeft.setOnClickListener(new PlayerButtonClickListener(tmpsheet, btnLeft, btnRight, sheetSource, direction));
				btnRight.setOnClickListener(new PlayerButtonClickListener(tmpsheet, btnLeft, btnRight, sheetSource, direction));
				
				final int bottomMargin = getButtonBottomMargin(tmpsheet, getHeight(), size);
				
				final RelativeLayout.LayoutParams layoutLeft = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT
				);
				// The left margin lines the button up with the image's left edge.
				layoutLeft.setMargins(imgRect.left, 0, 0, bottomMargin);
				layoutLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				addView(btnLeft, layoutLeft);
				
				final RelativeLayout.LayoutParams layoutRight = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT
				);
				// The right margin is the gap between the image's right edge and this layout's
				// right edge, e.g. width 1080 and imgRect.right 1000 give 80; before the first
				// layout getWidth() is 0 and the margin comes out negative.
				layoutRight.setMargins(0, 0, getWidth() - imgRect.right, bottomMargin);
				layoutRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				addView(btnRight, layoutRight);
				
				updateButtonStates(tmpsheet, btnLeft, btnRight, direction);
				
				transitionButtons.add(btnLeft);
				transitionButtons.add(btnRight);
			}
		}
	}
	
	/**
	 * Adds a button for each audio item with controls enabled, then may start the first autoplay
	 * item unless playbackOMF is true.
	 */
	private void updateAudioControls(SheetInfo sheetInfo, boolean playbackOMF) {
		final int count = audioButtons.size();
		for(int i=0;i<count;i++) {
			removeView((View)audioButtons.get(i));
		}
		audioButtons.clear();
		
		if(sheetInfo == null)
			return;
		
		SheetAudioInfo autoplayAudioInfo = null;
		
		final int audioCount = sheetInfo.getAudioCount();
		for(int i=0;i<audioCount;i++) {
			final SheetAudioInfo audioInfo = sheetInfo.getAudioInfo(i);
			
			// Only the first autoplay item in index order is kept; any later ones are ignored.
			if((autoplayAudioInfo == null) && audioInfo.isbAutoplay() && !playbackOMF)
				autoplayAudioInfo = audioInfo;
			
			if(audioInfo.isbControls()) {
				final SheetAudioButton imgAudio = new SheetAudioButton(getContext(), audioInfo);
				imgAudio.setOnClickListener(audioClickListener);
				imgAudio.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
						audioInfo.getWidth(),
						audioInfo.getHeight()
				);
				// Buttons are placed by top-left margins at the item's own posX/posY and sized to
				// its width and height.
				layout.setMargins(audioInfo.getPosX(), audioInfo.getPosY(), 0, 0);
				addView(imgAudio, layout);
				
				audioButtons.add(imgAudio);
			}
		}
		
		updateAudioButtonIcons();
		
		if(autoplayAudioInfo != null) {
			// Read into a local once, so a setter call partway through does not mix two players.
			final SheetMediaPlayer tmpPlayer = audioPlayer;
			if(tmpPlayer == null)
				return;
			
			boolean bPlaying = false;
			// When isStopped() is true and the player's text number matches this item (and is
			// non-negative), the track counts as already playing and is not restarted.
			if(tmpPlayer.isStopped()) {
				final int textNo = tmpPlayer.getTextNo();
				if((textNo >= 0) && (textNo == autoplayAudioInfo.getTextNo()))
					bPlaying = true;
			}
			
			if(!bPlaying && (pathResolver != null)) {
				// The rate is reset to normal before each autoplay start, which begins at offset 0
				// with the item's loop flag.
				tmpPlayer.setPlaybackRate(1.0f);
				
				final String path = pathResolver.getEncoding(autoplayAudioInfo.getpAudio());
				tmpPlayer.start(path, 0, autoplayAudioInfo.isbLoop(), autoplayAudioInfo.getTextNo());
			}
		}
	}
	
	/**
	 * Recreates one SheetVideoView per video item, then points the video player at the playing
	 * video if there is one, otherwise at the first autoplay video, which it starts, otherwise at
	 * no rectangle.
	 */
	private void updateVideoViews(SheetInfo sheetInfo, boolean playbackOMF) {
		final View anchor = (anchorView != null) ? anchorView : this;

		final int count = videoViews.size();
		for(int i=0;i<count;i++)
			removeView((SheetVideoView)videoViews.get(i));
		videoViews.clear();
		
		if(sheetInfo == null) {
			if(videoPlayer != null) {
				videoPlayer.setRect(anchor, null);
			}
			return;
		}
		
		// Stays -1 when there is no player or isStopped() is false, so no item can match it.
		int playingVideoNo = -1;
		if((videoPlayer != null) && videoPlayer.isStopped())
			playingVideoNo = videoPlayer.getTextNo();
		
		SheetVideoInfo playingVideoInfo = null;
		SheetVideoInfo autoplayVideoInfo = null;
		
		final int videoCount = sheetInfo.getVideoCount();
		for(int i=0;i<videoCount;i++) {
			final SheetVideoInfo videoInfo = sheetInfo.getVideoInfo(i);

			if((playingVideoInfo == null) && (playingVideoNo >= 0)
				&& (playingVideoNo == videoInfo.getTextNo()))
			{
				playingVideoInfo = videoInfo;
			}
			
			if((autoplayVideoInfo == null) && videoInfo.isbAutoplay() && !playbackOMF) {
				autoplayVideoInfo = videoInfo;
			}
			
			final SheetVideoView videoView = new SheetVideoView(getContext(), videoInfo);
			
			// The listener holds the sheet source, path resolver and video player as they are now,
			// so setters called later only reach views made by a later rebuild.
			videoView.setOnTouchListener(
				new SheetTouchListener(
						getContext(),
						anchor,
						computeVideoRect(SheetOverlayLayout.this, videoInfo),
						videoInfo,
						sheetSource,
						pathResolver,
						videoPlayer)
			);
			
			int left = videoInfo.getPosX();
			int top = videoInfo.getPosY();
			int width = videoInfo.getWidth();
			int height = videoInfo.getHeight();
			
			// This repeats the spread-centring in computeVideoRect, but in local coordinates for
			// the layout margins.
			if(videoInfo.getSpreadPos() == 1) {
				if(SheetDrawUtils.isHonto() || SheetDrawUtils.isFitPageSpreadCenterImageToScreen()) {
					left = 0;
					width = getWidth();
				}
				else {
					left = (getWidth() - width) / 2;
				}
			}
			
			final LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
			layout.setMargins(left, top, 0, 0);
			this.addView(videoView, layout);
			
			videoViews.add(videoView);
		}
		
		// A video that is already playing takes priority over autoplay, and it is only re-aimed,
		// never restarted.
		if(playingVideoInfo != null) {
			if(videoPlayer != null) {
				videoPlayer.setRect(anchor, computeVideoRect(SheetOverlayLayout.this, playingVideoInfo));
			}
		}
		else if(autoplayVideoInfo != null) {
			// Guards against restarting autoplay when the player already holds that video's text
			// number.
			final boolean bPlaying = (playingVideoNo >= 0) && (playingVideoNo == autoplayVideoInfo.getTextNo());
			if(videoPlayer != null) {
				videoPlayer.setRect(anchor, computeVideoRect(SheetOverlayLayout.this, autoplayVideoInfo));
				
				if(!bPlaying) {
					final String path = pathResolver.getPath(autoplayVideoInfo.getpVideoFile());
					videoPlayer.start(path, 0, autoplayVideoInfo.isbLoop(), autoplayVideoInfo.getTextNo());
				}
			}
		}
		else {
			if(videoPlayer != null) {
				videoPlayer.setRect(anchor, null);
			}
		}
	}
	
	/**
	 * Recomputes the player's rectangle from the current video views without rebuilding them; it
	 * clears the rectangle when no view matches the player's text number.
	 */
	final void updateVideoRect() {
		if(videoPlayer != null) {
			final View anchor = (anchorView != null) ? anchorView : this;
			
			SheetVideoInfo playingVideoInfo = null;
			if(videoPlayer.isStopped()) {
				final int playingVideoNo = videoPlayer.getTextNo();
				final int count = videoViews.size();
				for(int i=0;i<count;i++) {
					final SheetVideoInfo videoInfo = ((SheetVideoView)videoViews.get(i)).getVideoInfo();
					if((videoInfo != null) && (playingVideoNo >= 0) && (playingVideoNo == videoInfo.getTextNo())) {
						playingVideoInfo = videoInfo;
						break;
					}
				}
			}
			
			videoPlayer.setRect(anchor,
					(playingVideoInfo != null) ? computeVideoRect(SheetOverlayLayout.this, playingVideoInfo) : null
			);
		}
	}
	
	/**
	 * INVISIBLE keeps the overlay's layout space, unlike GONE.
	 */
	public void hide() {
		setVisibility(View.INVISIBLE);
	}
	
	public void setAnchorView(View view) {
		anchorView = view;
	}
	
	public void setPathResolver(ResourceProvider resolver) {
		pathResolver = resolver;
	}
	
	public void setAudioPlayer(SheetMediaPlayer player) {
		audioPlayer = player;
	}
	
	public void setSheetDrawCallback(SheetDrawUtils.SheetDrawCallback callback) {
	}
	
	/**
	 * Rebuilds transitions, audio and video in that order; a true forOrientation keeps both audio
	 * and video from choosing an autoplay item.
	 */
	public void setSheetInfo(SheetInfo sheetInfo, int direction, boolean playbackOMF, boolean forOrientation) {
		updateTransitionButtons(sheetInfo, direction);
		
		updateAudioControls(sheetInfo, forOrientation);
		
		updateVideoViews(sheetInfo, forOrientation);
	}
	
	public void setSheetSource(SheetController source) {
		sheetSource = source;
	}
	
	public void setVideoPlayer(SheetMediaPlayer player) {
		videoPlayer = player;
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets each audio button's icon: stop when its item matches what the player holds, play when a
	 * player is set, and interdict when no player is set.
	 */
	public void updateAudioButtonIcons() {
		final int count = audioButtons.size();

		for (int i=0;i<count;i++) {
			final SheetAudioButton audioView = (SheetAudioButton)audioButtons.get(i);
			final SheetAudioInfo audioInfo = audioView.getAudioInfo();
			
			boolean bPlaying = false;
			boolean bAutoplay = false;
			
			final SheetMediaPlayer tmpPlayer = audioPlayer;
			if(tmpPlayer != null) {
				bAutoplay = true;
				
				if(tmpPlayer.isStopped()) {
					final String path = tmpPlayer.getPath();
					if(path != null) {
						// The match compares the player's path with the resolver's getMimeType
						// result for the item's audio, and it is only checked when isStopped()
						// reports true.
						final String mime = (audioInfo != null) ? pathResolver.getMimeType(audioInfo.getpAudio()) : null;
						if((audioInfo != null) && TextUtils.equals(path, mime))
							bPlaying = true;
					}
				}
			}
			
			Drawable d = null;
			if(bPlaying)
				d = CompatUtils.getDrawableCompat(getResources(), BackgroundResources.mor_btn_audio_stop, getContext().getTheme());
			else if(bAutoplay)
				d = CompatUtils.getDrawableCompat(getResources(), BackgroundResources.mor_btn_audio_play, getContext().getTheme());
			else
				d = CompatUtils.getDrawableCompat(getResources(), BackgroundResources.mor_btn_audio_interdict, getContext().getTheme());
			
			// Bitmap icons are rewrapped in ScaledBitmapDrawable, and any other drawable type is
			// used as it is.
			if(d instanceof BitmapDrawable) {
				d = new ScaledBitmapDrawable(((BitmapDrawable)d).getBitmap());
			}
			
			audioView.setImageDrawable(d);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Posted rather than run here, so it runs on the UI thread after this layout pass.
		post(layoutRunnable);
		
		super.onLayout(changed, l, t, r, b);
	}
}
