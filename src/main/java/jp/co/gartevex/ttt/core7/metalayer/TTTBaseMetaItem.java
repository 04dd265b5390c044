/*
 * Base for items laid out on a page: each carries a rectangle, start and end offsets in the book,
 * an ID, a type and selection flags, read and written through the accessors. The item keeps
 * whatever Rect it is given and hands that same object back, so changes made through getBounds, or
 * through the caller's own reference, appear in the item.
 */
package jp.co.gartevex.ttt.core7.metalayer;

import android.graphics.Rect;

/**
 * メタ位置情報を持つアイテムの共通の基本クラス。
 * 本クラスを継承したものは getBounds() により、位置情報(矩形)の取得を行う。
 * 選択/非選択の情報も同様にあるが、これは select() diselect() を使用して
 * 状態の変更を行う。
 * 
 */
public class TTTBaseMetaItem {
	/** 位置の情報 */
	protected Rect bounds;
	/** 選択可能か */
	protected boolean selectable = false;
	/** 選択されている状態か */
	protected boolean selected;
	/** アイテムに割り当てられた ID */
	protected int     ID = -1;

	public static final int TYPE_UNKOWN = 0; // 未知のタイプ
	/** アイテムの種別 */
	protected int       type = TYPE_UNKOWN;
	/** 本の中に有るアイテムの先頭位置 */
	protected long startOffsetInBoook = 0;
	/** 本の中に有るアイテムの終端位置 */
	protected long   endOffsetInBoook = 0;

	public TTTBaseMetaItem() {
		bounds = new Rect();
		// -1 marks both offsets as not yet set, replacing the field defaults of 0.
		startOffsetInBoook = -1;
		endOffsetInBoook   = -1;
	}

	public TTTBaseMetaItem(Rect Bounds , long StartOffsetInBook, long EndOffsetInBook) {
		// The Bounds reference itself is stored, not a copy.
		bounds = Bounds;
		startOffsetInBoook = StartOffsetInBook;
		endOffsetInBoook = EndOffsetInBook;
	}

	/**
	 * アイテムの選択状態を解除する
	 */
	public void diselect()	{
		this.selected = false;
	}
	public Rect getBounds() {
		return bounds;
	}

	/**
	 * アイテムの終端位置を取得する
	 */
	public long getEndOffset() {
		return this.endOffsetInBoook;
	}
	/**
	 * アイテムに割り当てられた番号を取得する
	 */
	public int getID()	{
		// Returns -1 until setID is called.
		return this.ID;
	}

	/**
	 * アイテムの開始位置を取得する
	 */
	public long getStartOffset() {
		return this.startOffsetInBoook;
	}

	/**
	 * アイテムの種類を取得する
	 */
	public int getType() {
		return type;
	}
	public boolean isSelectable() {
		return selectable;
	}

	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * アイテムを選択する
	 */
	public void select() {
		// The flag is set even when isSelectable() is false; no check is made here.
		this.selected = true;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public void setEndOffset(long endOffsetInBoook) {
		this.endOffsetInBoook = endOffsetInBoook;
	}

	/**
	 * アイテムに割り当てられた番号を設定する
	 */
	public void setID(int iD) {
		ID = iD;
	}


	public void setStartOffset(long startOffsetInBoook) {
		this.startOffsetInBoook = startOffsetInBoook;

	}
}
