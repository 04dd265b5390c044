/*
 * Host side of a SheetContainer. It creates a MeClEngine for a size and NoteEntry, and builds a
 * HighlightOverlay from that engine. It also supplies the context, SheetParams, the current
 * SheetView and the host View. It is told when a container attaches or detaches.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import android.view.ContextThemeWrapper;
import android.view.View;

import jp.co.dalvozo.mcbook.MeClEngine;
import jp.co.dalvozo.mcbook.bookdata.NoteEntry;
import jp.co.dalvozo.mcbook.sheet.HighlightOverlay;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mcbook.sheet.SheetView;

public interface SheetContainerHost {

  MeClEngine createSheet(int width, int height, NoteEntry noteEntry);

  HighlightOverlay createSheetView(MeClEngine engine, NoteEntry noteEntry);

  ContextThemeWrapper getContext();

  void onSheetAttached(SheetContainer container);

  SheetParams getSheetParams();

  SheetView getCurrentSheetView();

  View getHostView();

  void onSheetDetached(SheetContainer container);

}
