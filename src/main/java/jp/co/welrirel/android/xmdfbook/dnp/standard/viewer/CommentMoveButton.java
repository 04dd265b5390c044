/*
 * A Button that can carry one MarkInfo. The field stays null until setMoveMarkInfo is called, so
 * getMoveMarkInfo returns null for other buttons.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 
 * 付箋を貼り付けるためのビュークラスです。
 */
public class CommentMoveButton extends Button {
	/** 付箋のマーク情報（付箋を貼り付けるためのボタンの場合のみ設定） */
	private MarkInfo moveMarkInfo = null;
	
	/**
	 * This is the only constructor, so the button is created from layout attributes.
	 */
	public CommentMoveButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 付箋のマーク情報を取得します。<br/>
	 * 付箋を貼り付けるためのボタンの場合のみ設定されます。
	 */
	public MarkInfo getMoveMarkInfo() {
		return moveMarkInfo;
	}
	
	/**
	 * 付箋のマーク情報を設定します。<br/>
	 * 付箋を貼り付けるためのボタンの場合のみ設定される情報のため、
	 * 通常の使用方法で設定する必要はありません。
	 */
	public void setMoveMarkInfo (MarkInfo moveMarkInfo) {
		this.moveMarkInfo = moveMarkInfo;
	}

}
