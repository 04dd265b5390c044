/*
 * Contract for a move menu: position it by index and offsets, show it, and close it.
 */
package jp.co.telteno.android.bsreader.menu;

/**
 * 移動メニューの抽象クラス
 */
public abstract class AbstractBSMove {

	public abstract void setMoveMenuPosition(int Index, int offx, int offy);
	
	public abstract void showDialogMoveMenu();
	
	public abstract void closeDialog();
}
