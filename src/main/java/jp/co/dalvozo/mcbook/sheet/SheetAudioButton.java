/*
 * ImageView that carries a SheetAudioInfo fixed in the constructor, so a click listener can read
 * which clip the tapped button stands for.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.widget.ImageView;

import jp.co.dalvozo.mecl.SheetAudioInfo;

/**
 * SheetAudioInfoオブジェクトを保持するImageView
 */
class SheetAudioButton extends ImageView {
	private final SheetAudioInfo audioInfo;
	
	/**
	 * 構築
	 */
	public SheetAudioButton(Context context, SheetAudioInfo audioInfo) {
		super(context);
		this.audioInfo = audioInfo;
	}
	
	/**
	 * SheetAudioInfoオブジェクトを得る
	 * @return SheetAudioInfoオブジェクト
	 */
	public SheetAudioInfo getAudioInfo() {
		return this.audioInfo;
	}
}
