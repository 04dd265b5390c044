/*
 * RelativeLayout standing in for an inline video on a sheet; it carries its SheetVideoInfo, fixed
 * at construction and read back by getVideoInfo. When the info has controls enabled, a play-button
 * image is added, centered at its natural size; otherwise the layout has no children.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.reader.ids.BackgroundResources;
import jp.co.dalvozo.mecl.SheetVideoInfo;

/**
 * ビデオを再生する為のインライン上のViewオブジェクト
 */
class SheetVideoView extends RelativeLayout {
	
	private final SheetVideoInfo videoInfo;
	
	/**
	 * 構築
	 */
	public SheetVideoView(Context context, SheetVideoInfo videoInfo) {
		super(context);
		this.videoInfo = videoInfo;
		
		if (videoInfo.isbControls()) {
			ImageView btn = new ImageView(context);
			btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			btn.setImageResource(BackgroundResources.mor_btn_video_play);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(btn, lp);
		}
	}
	
	/**
	 * そのViewが保持しているSheetVideoInfoオブジェクトを返す
	 * @return SheetVideoInfoオブジェクト
	 */
	public SheetVideoInfo getVideoInfo() {
		return this.videoInfo;
	}
	
}
