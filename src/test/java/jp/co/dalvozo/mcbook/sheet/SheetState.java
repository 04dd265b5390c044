package jp.co.dalvozo.mcbook.sheet;

/** Lets the viewer's tests see whether the sheet's worker is still drawing. */
public final class SheetState {
	public static boolean busy(SheetView view) {
		return view != null && view.busy;
	}
}
