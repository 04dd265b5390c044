/*
 * Lets a caller hold back drawing; a true result keeps SheetView.prepareDraw from sending its draw
 * message.
 */
package jp.co.dalvozo.mcbook.sheet;

public interface OnPreDrawListener {
    boolean shouldDeferDraw(SheetView v);
}
