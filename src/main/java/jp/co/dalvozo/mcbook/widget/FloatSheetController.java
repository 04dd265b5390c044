/*
 * Shows a note's sheet inside a floating window and forwards SheetContainer calls to that sheet
 * view. layoutSheet is the entry point. The first call builds the window, engine and sheet view
 * through the host. Later calls reuse them only while the window is visible and the note's section
 * range is unchanged; otherwise the window is hidden and the request is stored in the pending
 * fields. Section numbers are made local by subtracting the note's startPointer minus two.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.MeClEngine;
import jp.co.dalvozo.mcbook.bookdata.NoteEntry;
import jp.co.dalvozo.mcbook.sheet.HighlightOverlay;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mcbook.sheet.SheetView;
import jp.co.dalvozo.mcbook.sheetcallback.SheetContainer;
import jp.co.dalvozo.mcbook.sheetcallback.SheetContainerHost;

public class FloatSheetController implements SheetContainer {

	final SheetContainerHost host;
	private final Context context;

	/**
	 * Null until the first layoutSheet, and never reset to null here, so the window is built once.
	 */
	FloatWindowView floatWindow = null;
	MeClEngine meclWrapper = null;
	SheetView sheetView = null;
	HighlightOverlay sheetData = null;

	/**
	 * When set, overrides the character size taken from the host's params.
	 */
	Integer initialPosition = null;
	
	/**
	 * Request stored by layoutSheet when it hides a mismatched window; -1 and null mean none.
	 */
	int pendingSection = -1;
	int pendingOffset = -1;
	NoteEntry pendingInfo = null;
	
	public FloatSheetController(Context context, SheetContainerHost host) {
		this.context = context;
		this.host = host;
	}

	private void showFloatWindow(NoteEntry info) {
		floatWindow = new FloatWindowView(host.getContext());
		floatWindow.setVisibility(View.INVISIBLE);
		floatWindow.setFloatWindowEventListener(new FloatWindowCloseListener(this));

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Square window, 90% of the shorter screen side: a 1080x1920 display gives 972x972 px.
		int window_width = Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 10;
		int window_height = Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 10;
		floatWindow.setSize(window_width, window_height);

		FrameLayout rootlayout = (FrameLayout) host.getHostView().findViewById(ResourceIds.mor_main_float_window_layer);
		rootlayout.addView(floatWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// Falls back to the default note title when the note's title is empty or null.
		floatWindow.setTitle(TextUtils.isEmpty(info.title) ? context.getString(StringRes.mor_note_title) : info.title);
		meclWrapper = host.createSheet(window_width, window_height, info);
		sheetView = host.getCurrentSheetView();

		FrameLayout contentLayout = floatWindow.getContentLayout();
		if (contentLayout != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			contentLayout.addView(sheetView, lp);
		}
		sheetView.showPageIndicator();
		sheetView.setPopup(true);
		sheetView.setVisibility(View.INVISIBLE);

		sheetView.setOnPageUpdatedListener(new FloatWindowShowListener(this));

		// Pointers minus two give sheet section indexes; layoutSheet uses the same offset to
		// compare ranges and convert positions.
		sheetView.setSectionRange(info.startPointer - 2, info.endPointer - 2);

		sheetView.setMeCLWrapper(meclWrapper);
		sheetData = host.createSheetView(meclWrapper, info);
		sheetView.setSheetUserData(sheetData);
		sheetView.requestUpdate();

		// The changes below go into a new SheetParams filled via copyFrom, not into the host's
		// instance.
		SheetParams sheetParams = new SheetParams();
		sheetParams.copyFrom(host.getSheetParams());

		if (initialPosition != null) {
			sheetParams.setCharacterSize(initialPosition);
		}
		sheetParams.setPageEffect(0);
		// 見開きを無効にする
		sheetParams.setDisableMihiraki(1);
		meclWrapper.setDisableMihiraki(1);
		floatWindow.setNega(sheetParams.isNega());
		sheetView.setSheetParams(sheetParams, true);
	}

	@Override
	public void show() {
		if (sheetView != null) {
			sheetView.isLoaded();
		}
	}

	@Override
	public void layoutSheet(int section, int offset, NoteEntry info) {
		// Any earlier stored request is discarded, so at most the latest deferred call is kept.
		pendingSection = -1;
		pendingOffset = -1;
		pendingInfo = null;
		boolean needCreate = floatWindow == null;

		if (floatWindow != null) {
			// Reuse needs the sheet to exist, the window to be visible and the range to match; a
			// note at pointers 5..9 needs sheet range 3..7.
			if (sheetView == null || floatWindow.getVisibility() != View.VISIBLE || info.startPointer - 2 != sheetView.getSectionRangeStart() || info.endPointer - 2 != sheetView.getSectionRangeEnd()) {
				pendingSection = section;
				pendingOffset = offset;
				pendingInfo = info;
				detach();
				return;
			}
		}

		if (needCreate) {
			showFloatWindow(info);
		}

		// With startPointer 5 the local base is 3, so section 7 becomes 4 and offset 10 becomes 7;
		// a negative offset only moves to the section.
		if (sheetView != null) {
			int startSection = info.startPointer - 2;
			section = section - startSection;
			if (offset >= 0) {
				sheetView.selectRange(section, offset - startSection);
			} else {
				sheetView.moveToPosition(section, true);
			}
		}

		floatWindow.show();
	}

	@Override
	public void hide() {
		if (sheetView != null) {
			sheetView.isVisible();
		}
	}

	@Override
	public void invalidateSheet() {
		if (sheetView != null) {
			sheetView.invalidateSheet();
		}
	}

	@Override
	public void attach() {
		if (sheetView != null) {
			sheetView.clearSelection();
		}
	}

	@Override
	public SheetView getSheetView() {
		return sheetView;
	}

	@Override
	public void detach() {
		// Only hides the window; window, sheet view and engine stay referenced, so later calls do
		// not rebuild them.
		if (floatWindow == null) {
			return;
		}
		floatWindow.hide();
	}

	@Override
	public boolean isAttached() {
		// False before the first window exists; after that it follows the window's isShown.
		return floatWindow != null ? floatWindow.isShown() : false;
	}

	@Override
	public void release() {
		if (meclWrapper != null) {
			meclWrapper.release();
		}
	}

}
