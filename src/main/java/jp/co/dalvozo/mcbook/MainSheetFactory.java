/*
 * Builds the sheet parts for the viewer on behalf of the sheet container, taking every dependency
 * from the MainActivity it wraps. createSheet opens a MeClEngine on the content file and limits it
 * to one note entry's pointer range. createSheetView wraps that engine in a highlight overlay, and
 * getCurrentSheetView assembles a SheetView with its tap area, selection and fast-forward layers,
 * media and display settings. Attaching a sheet makes the activity's sheet visible, while
 * detaching does nothing.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.bookdata.NoteEntry;
import jp.co.dalvozo.mcbook.preferences.ViewerSettings;
import jp.co.dalvozo.mcbook.sheet.FastForwardView;
import jp.co.dalvozo.mcbook.sheet.HighlightOverlay;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mcbook.sheet.SheetTapAreaRatioView;
import jp.co.dalvozo.mcbook.sheet.SheetView;
import jp.co.dalvozo.mcbook.sheet.TopLayerView;
import jp.co.dalvozo.mcbook.sheetcallback.SheetContainer;
import jp.co.dalvozo.mcbook.sheetcallback.SheetContainerHost;

/**
 * Viewerで使用するSheetのFactory
 */
class MainSheetFactory implements SheetContainerHost {
    final MainActivity activity;

    MainSheetFactory(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public ContextThemeWrapper getContext() {
        return activity;
    }

    @Override
    public MeClEngine createSheet(int width, int height, NoteEntry item) {
        // create engine
        MeClEngine engine = new MeClEngine();
        // Each setup step returns 0 on success, and any other value yields null. Steps after a
        // successful open release the engine before returning, so the caller gets either a ready
        // engine or nothing.
        if (engine.open(activity.contentFilePath, width, height, ViewerUtils.getScreenDpi((Context) activity), activity.launchParams.shopId) != 0)
            return null;
        if (engine.initializeDoc() != 0) {
            engine.release();
            return null;
        }
        // The content directory is picked by the activity's current subContentIndex, and reading
        // is limited to item's start and end pointers.
        if (engine.setDataSource(engine.getViewerInfo().getContentDir(activity.subContentIndex), item.startPointer, item.endPointer) != 0) {
            engine.release();
            return null;
        }

        return engine;
    }

    @Override
    public HighlightOverlay createSheetView(MeClEngine engine, NoteEntry item) {
        HighlightOverlay overlay = new HighlightOverlay(activity, engine, item.startPointer - 2);
        overlay.setListener(activity.highlightListener);
        overlay.setSource(activity.pageListProvider);
        return overlay;
    }

    @Override
    public SheetParams getSheetParams() {
        return activity.appSession.getSheet();
    }

    @Override
    public SheetView getCurrentSheetView() {
        // SheetViewの生成とコールバックの設定
        SheetView view = new SheetView(activity);
        view.setContentTableCallback(activity.resourceProvider);
        view.setSheetEventListener(activity.sheetEventHandler);
        view.setAnchorEventListener(activity.anchorTouchListener);
        view.setPanelController(activity.uiStateCallback);

        // シートタップ領域の生成
        SheetTapAreaRatioView tapAreaView = new SheetTapAreaRatioView(
                activity,
                activity.appSession.getGlobalPrefs(),
                activity.appSession.getBookPrefs(),
                ViewerUtils.isLargeScreen(activity));
        // The tap area is both added as a child and registered with setSheetTapArea. It gets
        // default layout params, while the two later layers are given MATCH_PARENT explicitly.
        view.addView(tapAreaView);
        view.setSheetTapArea(tapAreaView);

        // テキスト選択ビューの生成とコールバック設定
        TopLayerView topLayerView = new TopLayerView(activity);
        // The SheetView serves as this layer's sheet, selection and pinch font-size callback and
        // is told of the layer in return, so each holds a reference to the other.
        topLayerView.setSheetViewCallback(view);
        topLayerView.setSelectionCallback(view);
        topLayerView.setPinchFontSizeCallback(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(topLayerView, lp);
        view.setSheetSelection(topLayerView);
        view.setSheetPinchFontSize(topLayerView);

        //コンテンツ早送りView生成
        FastForwardView fastForwardView = new FastForwardView(activity);
        fastForwardView.setSheetViewCallback(view);
        fastForwardView.setFastForwardCallback(view);
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(fastForwardView, lp);
        view.setSheetFastForward(fastForwardView);

        //音声ビュー
        view.setAudioMedia(activity.audioMedia);
        //ビデオビュー
        view.setVideoMedia(activity.videoMedia);
        // The floating video container is looked up under the activity's root layout, so that
        // layout must already be inflated; a missing root throws NullPointerException here.
        View layout = activity.findViewById(ResourceIds.mor_root_layout);
        View videoView = layout.findViewById(ResourceIds.mor_float_video_layout);
        view.setVideoParentView(videoView);
        //シートの初回の描画完了コールバック
        view.setSheetDrawCallback(activity.sheetDrawCallback);

        // 現在のシートの SubContentIndex、ノドの表示、左右タップでのページ送りを
        // 更新
        view.setSubContentIndex(activity.subContentIndex);
        // Nodo display and left/right tap paging come from the global preferences only, while the
        // tap area above also receives the per-book preferences.
        ViewerSettings viewerSettings = activity.appSession.getGlobalPrefs();
        view.setShowNodo(viewerSettings.isShowNodo());
        view.setMoveForwardByLeftAndRightTapArea(viewerSettings.isMoveForwardByTapArea());

        return view;
    }

    @Override
    public void onSheetDetached(SheetContainer sheet) {
    }

    @Override
    public void onSheetAttached(SheetContainer sheet) {
        activity.setSheetVisible(true);
    }

    @Override
    public View getHostView() {
        // Returns the same root layout in which the video container is looked up.
        return activity.findViewById(ResourceIds.mor_root_layout);
    }

}
