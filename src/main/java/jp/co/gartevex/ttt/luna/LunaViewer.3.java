package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ViewFlipper;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import java.util.ArrayList;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.Tlog;

// ブックビューアクラス
public class LunaViewer extends Activity {

    static Tlog log = new Tlog(LunaViewer.class.getSimpleName());

    BookView vc = null;
    ProgressDialog progressDialog; // プログレスダイアログ
    ProgressThread progressThread; // プログレスバースレッド

    long content_position;

    private float screenBrightness;

    private int[] viewOrder;
    View currentView;
    private int curIdx; // 現在BookViewにかけられているviewOrder内でのインデックス;

    boolean setPosForDeviceDirection;
    boolean nowInSelectionMode;

    static int VIEWER_RESULT_CODE = 0x00010000;
    boolean flipTap;
    boolean isZooming = true;
    boolean get_data = true;
    boolean zoom = false;
    int mode = 0;
    boolean showdialog = false;
    int dialog_id = -1;
    float curRatio = 1.0f;

    private boolean dotBookHasReInitiated = false;

    ViewFlipper vf;

    boolean ignoreuserinput = false;
    private long acceptEventTime = 0;

    int systemBarHeight = -1;

    String uristr = null;

    Context context = null;

    TTTBookmarkContainer bookmarkContainer;
    TTTMarkContainer markerContainer;
    TrackBallPagingControl trackBallPagingControl;

    /**
     * Routes hardware and trackball keys. Selection mode passes everything through untouched.
     * While ignoreuserinput is set, events are swallowed until one arrives whose event time is at
     * or after acceptEventTime. An acceptEventTime of 0 keeps the gate shut until some later step
     * sets a time.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (nowInSelectionMode) {
            return super.dispatchKeyEvent(event);
        }

        if (ignoreuserinput) {
            // Events stamped before acceptEventTime were queued during the previous redraw and are
            // dropped. The first event at or after it reopens input and is then handled normally.
            if (acceptEventTime != 0 && acceptEventTime <= event.getEventTime()) {
                ignoreuserinput = false;
            } else {
                return true;
            }
        }

        // Menu reaches the framework only when the book is initiated and no worker thread runs.
        // Otherwise it is consumed so no menu opens mid-load.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && DataStore.isInitiatedDotBook() && !DataStore.isThreadStart()) {
            return super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {// キーを離したとき
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (isZooming) {
                        vc = (BookView) vf.getCurrentView();
                        // Toggles between 3x and 1x, centred on the screen. Tap-to-flip is allowed
                        // only at 1x. acceptEventTime is stamped after the redraw call, so key
                        // events queued before it are discarded.
                        zoom = !zoom;
                        float ratio = (zoom) ? 3.0f : 1.0f;
                        ratio = (ratio < 1) ? 1.0f : ratio;
                        flipTap = !zoom;
                        mode = 0;
                        ignoreuserinput = true;
                        float cenX = DataStore.screen_width / 2.0f;
                        float cenY = DataStore.screen_height / 2.0f;
                        vc.changeScaleAndPosWithReDraw(cenX, cenY, ratio);
                        curRatio = ratio;
                        acceptEventTime = SystemClock.uptimeMillis();
                    }
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {// キーが押されたとき
            int pageNum;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    // When zoomed, left pans the page instead of turning it.
                    if (zoom) {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(20.0f, 0.0f);
                        trackBallPagingControl.requestDelayRedraw();
                        return true;
                    }

                    pageNum = DataStore.getCurrentPage();
                    if (trackBallPagingControl.enablePaging()) {

                        // Which physical key advances depends on isNextL2R. Stepping past the
                        // first or last page of a part sets nextPart, leaving pageNum at -1 or
                        // getMaxPage() for setPages to resolve. At the last page of the last part,
                        // the end dialog is shown and no flip happens.
                        boolean nextPart = false;
                        if (DataStore.isNextL2R()) {
                            if (pageNum >= DataStore.getMaxPage() - 1) {
                                if (DataStore.dotbook.current_part.last) {
                                    showEndDialog();
                                    // The break, rather than return true, hands the event on to
                                    // super.dispatchKeyEvent.
                                    break;
                                } else {
                                    nextPart = true;
                                }
                            }
                            pageNum += 1;
                            ignoreuserinput = true;
                            vf.showNext();
                        } else {
                            if (pageNum <= 0) {
                                if (DataStore.dotbook.current_part.first) {
                                    break;
                                } else {
                                    nextPart = true;
                                }
                            }
                            pageNum -= 1;
                            ignoreuserinput = true;
                            vf.showPrevious();
                        }
                        trackBallPagingControl.startResraint();
                        currentView = vf.getCurrentView();
                        // findViewPos returns -1 if the flipper's child id is not in viewOrder.
                        curIdx = findViewPos(currentView.getId());
                        setPages(pageNum, nextPart);
                        flipTap = false;
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    if (zoom) {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(-20.0f, 0.0f);
                        trackBallPagingControl.requestDelayRedraw();
                        // Unlike the left key, this path falls through to super.dispatchKeyEvent
                        // after panning.
                        break;
                    }

                    pageNum = DataStore.getCurrentPage();
                    if (trackBallPagingControl.enablePaging()) {

                        boolean nextPart = false;
                        if (DataStore.isNextL2R()) {
                            if (pageNum <= 0) {
                                if (DataStore.dotbook.current_part.first) {
                                    break;
                                } else {
                                    nextPart = true;
                                }
                            }
                            pageNum -= 1;
                            ignoreuserinput = true;
                            vf.showPrevious();
                        } else {
                            if (DataStore.getCurrentPage() >= DataStore.getMaxPage() - 1) {
                                if (DataStore.dotbook.current_part.last) {
                                    showEndDialog();
                                    break;
                                } else {
                                    nextPart = true;
                                }
                            }
                            pageNum += 1;
                            ignoreuserinput = true;
                            vf.showNext();
                        }
                        trackBallPagingControl.startResraint();
                        currentView = vf.getCurrentView();
                        curIdx = findViewPos(currentView.getId());
                        setPages(pageNum, nextPart);
                        flipTap = false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (zoom) {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(0.0f, 20.0f);
                        trackBallPagingControl.requestDelayRedraw();
                        return true;
                    } else {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(0.0f, 20.0f);
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (zoom) {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(0.0f, -20.0f);
                        trackBallPagingControl.requestDelayRedraw();
                        return true;
                    } else {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(0.0f, -20.0f);
                        return true;
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Locks the comic orientation to the current rotation, both in the stored setting and the
     * activity request.
     */
    void callbackStopOrientation() {
        int rotateDirection = new Orientation().getCurrentRotateDirectionForComic(this);
        Orientation.setOrientationSettingForComic(this, rotateDirection);
        setRequestedOrientation(rotateDirection);
    }

    // 回転設定コールバック
    void callbackSetScreenRotation(int orientaion) {
        // Same orientation means nothing to redo.
        if (Orientation.getCurrentRotateDirection() == orientaion) return;

        Orientation.setOrientationSetting(this, orientaion);
        setRequestedOrientation(Orientation.getCurrentRotateDirection());

        // 回転時にはスレッドを中止する
        if (DataStore.isThreadStart()) {
            log.e("running operation thread. stop thread.");
            DataStore.estopThread();
            // Blocks the calling thread, polling every 100 ms, until the worker has stopped.
            // Re-initialising while it runs would race on DataStore.
            while (DataStore.isThreadStart()) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    log.e("Thread sleep failed. " + ex.getMessage());
                }
            }
        }

        if (showdialog) {
            try {
                removeDialog_v2(dialog_id);
            } catch (Exception ex) {
                log.e("onConfigrationChanged#removeDialog_v2() failed.(" + ex.getMessage() + ")");
            }
            showdialog = false;
        }

        // 回転済みの再処理を考慮
        boolean get_data = DataStore.isInitiatedDotBook() ? false : true;

        DataStore.requestPreAnalyze = true;
        initViewer(get_data);
        prepareQuickAction();
    }

    public float getFontSizeSetting(float defaultFontSize) {
        SharedPreferences prefer = getSharedPreferences("LunaViewer_Pref", 0);
        return prefer.getFloat("vj_luna2_font_scale_setting", defaultFontSize);
    }

    public float getDefaultFontSizeSetting() {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
        return prefer.getFloat("vj_luna2_font_scale_setting", 2.0f);
    }

    public void changeFontScale(float scale) {
        // An equal scale is a no-op. Any change saves the reading offset first so the reflowed
        // pages can return to the same text.
        if (DataStore.fontsize != scale) {
            // フォントサイズ変更
            DataStore.setFontSize(scale);

            content_position = DataStore.getOffset();

            // Thread用--
            this.progressThread = null;
            this.progressDialog = null;
            this.get_data = false;

            //画面再描画をI/O後に伸ばす
            this.ignoreuserinput = true;
            // An acceptEventTime of 0 keeps all key input blocked until later code sets a time.
            this.acceptEventTime = 0;

            DataStore.requestPreAnalyze = true;
            dotBookHasReInitiated = true;
            showProgress();
        }
    }

    public float getScreenBrightnessSetting(float defaultScreenBrightness) {
        SharedPreferences prefer = getSharedPreferences("LunaViewer_Pref", 0);
        return prefer.getFloat("vj_Brightness", defaultScreenBrightness);
    }

    public float getDefaultScreenBrightnessSetting() {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the brightness currently held by this activity, not a constant.
        return prefer.getFloat("vj_Brightness", screenBrightness);
    }

    public float getScreenBrightnessSetting() {
        SharedPreferences prefer = getSharedPreferences("LunaViewer_Pref", 0);
        return prefer.getFloat("vj_Brightness", screenBrightness);
    }

    public float getScreenBrightness() {
        return screenBrightness;
    }

    public void changeMojigumiDirection(int binding) {

        DataStore.getBinding();

        if (DataStore.verticalText != binding) {

            content_position = DataStore.getOffset();

            DataStore.setBinding(binding);

            // Preference を更新
            String[] uriarr = uristr.split("/");
            // The preference key is built from the last two path segments of uristr. For example,
            // ".../abc/123" gives "abc_123.kumi_direction". uristr must be non-null and contain at
            // least one '/'.
            DataStore.setKumiDirection(uriarr[uriarr.length - 2] + "_" + uriarr[uriarr.length - 1] + ".kumi_direction", binding);

            // Thread用--
            this.progressThread = null;
            this.progressDialog = null;
            this.get_data = false;

            //画面再描画をI/O後に伸ばす
            this.ignoreuserinput = true;
            this.acceptEventTime = 0;

            DataStore.requestPreAnalyze = true;
            dotBookHasReInitiated = true;
            showProgress();

        }
    }

    // 検索選択を解除して等倍表示に戻す
    public void clearFindSelection() {
        DataStore.clearFindSelected();
        vc = (BookView) vf.getCurrentView();
        vc.changeScaleAndPosWithReDraw(0.0f, 0.0f, 1.0f);
        curRatio = 1.0f;
    }

    public void deleteOldPreferencesKey(String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.remove(key);
        // commit() writes synchronously, so the key is gone when this returns.
        editor.commit();
    }

    public int getCurrentPosition() {
        SharedPreferences prefer = getSharedPreferences("LunaViewer_Pref", 0);
        // Returns 50 when no position has been stored.
        return prefer.getInt("POSITION", 50);
    }

    public View getCurrentView() {
        return this.currentView;
    }

    /**
     * 検索文字列検索
     *
     * @param searchStr 検索文字列
     * @param dir       検索方向 1 または -1　0：デフォルト値(DataStore.isNextL2R() ? 1 : -1)
     */
    public boolean findString(String searchStr, int dir) {
        // A null or empty string returns false without a toast. The result is false too when
        // nothing is found.
        if (searchStr != null && searchStr.length() > 0) {
            //検索方向、未指定の場合（dir == 0）設定に応じる
            if (dir == 0) {
                dir = (DataStore.isNextL2R())
                        ? 1
                        : -1;
            }
            // dir is compared with the reading direction. With isNextL2R true, dir 1 searches next
            // and -1 searches previous. With it false, the mapping flips.
            if (dir == 1 ? !DataStore.isNextL2R() : DataStore.isNextL2R()) {
                if (!searchPrevString(searchStr)) {
                    Toast.makeText(LunaViewer.this
                            , StringRes.vj_error_notfound_searchstring
                            , Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                if (!searchNextString(searchStr)) {
                    Toast.makeText(LunaViewer.this
                            , StringRes.vj_error_notfound_searchstring
                            , Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // viewOrder 内でのビューIDの位置を返す (見つからない場合は -1)
    int findViewPos(int viewId) {
        int length = viewOrder.length;
        for (int i = 0; i < length; i++) {
            if (viewId == viewOrder[i]) {
                return i;
            }
        }
        return -1;
    }

    int convertAbstructOffsetToRelativePageNumber(int pageIndex, int offset) {
        // The page is derived from offset alone.
        return DataStore.dotbook.findPage(offset);
    }

    public String convertToCombinedOffsetForSyncModule(int leftOffset, int rightOffset) {
        // Builds 32 characters: two right-aligned, zero-padded 16-digit decimal fields. In comic
        // mode only the left field is filled, from leftOffset. Otherwise only the right field is
        // filled, from rightOffset. For example, comic mode with leftOffset 123 gives
        // "0000000000000123" followed by sixteen '0'. A negative value keeps its '-' inside the
        // field.
        char[] leftTarget = {0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
                0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30};
        char[] rightTarget = {0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
                0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30};

        char[] leftTmp = String.valueOf(leftOffset).toCharArray();
        int roop = leftTmp.length;
        // Comicモードはページそのものがオフセットになる
        if (DataStore.comicmode != false) {
            for (int i = 0; i < roop; i++) {
                leftTarget[((15) - i)] = leftTmp[(leftTmp.length - i - 1)];
            }
        } else if (DataStore.comicmode == false) {
            char[] rightTmp = String.valueOf(rightOffset).toCharArray();
            roop = rightTmp.length;
            for (int i = 0; i < roop; i++) {
                rightTarget[((15) - i)] = rightTmp[(rightTmp.length - i - 1)];
            }
        }

        String leftResult = new String(leftTarget);
        String rightResult = new String(rightTarget);

        return new String(leftResult + rightResult);
    }

    /**
     * Discards the session without marking it read or saving page state. The work file is deleted
     * and bitmaps are reset before finish().
     */
    public void exitViewer2(boolean cancelFlag) {
        // キャンセルボタン押された場合は、キャッシュをクリアにする
        DataStore.deleteCurrentWorkfile();
        DataStore.releaseDotbook();
        DataStore.initBitmaps();

        setResult(VIEWER_RESULT_CODE);
        finish();
    }

    // ビューアーを終了する
    public void exitViewer2() {

        // Read state and back-page history are saved only for a loaded, initiated book. The
        // cleanup below runs either way.
        if (DataStore.dotbook != null && DataStore.isInitiatedDotBook()) {

            setBookRead();

            // ブックマークデータ保存
            DataStore.saveBackPagesState(null);
        }

        DataStore.deleteCurrentWorkfile();
        DataStore.releaseDotbook();
        DataStore.initBitmaps();

        setResult(VIEWER_RESULT_CODE);
        finish();
    }

    // マーカー範囲と現在ページとの位置関係を返す
    public int getMarkerAreaStat(int top, int bottom) {
        // Codes for the range [top, bottom] against the current page [start, end]. 7 means inside
        // the page, 4 crosses the start, 1 crosses the end, 2 covers the whole page. 0 means no
        // overlap or comic mode. For a page 100–200: 120–180 gives 7, 50–150 gives 4, 150–250
        // gives 1, 50–250 gives 2, and 50–100 gives 0.
        int result = 0;

        if (!DataStore.comicmode) {
            int previewPageCenter = DataStore.getCurrentPageStartOffset();
            int currentPageCenter = DataStore.getCurrentPageEndOffset();

            // 含むとき
            if (previewPageCenter <= top && bottom <= currentPageCenter) {
                result = 7;
                // header（うえ）とfooter（した）
            } else if (top < previewPageCenter &&
                    bottom > previewPageCenter && bottom <= currentPageCenter) {
                result = 4;
            } else if (previewPageCenter <= top &&
                    top < currentPageCenter &&
                    currentPageCenter < bottom) {
                result = 1;
                // 含まれるとき
            } else if (top < previewPageCenter && currentPageCenter < bottom) {
                result = 2;
            }
        }

        return result;
    }

    // 現在のページに当てはまるマーカーインデックスを取得
    public int[] getCurrentPageMarkers() {

        ArrayList<Integer> dataList = new ArrayList<Integer>();

        if (!DataStore.comicmode) {

            int previewPageCenter = DataStore.getCurrentPageStartOffset();
            int currentPageCenter = DataStore.getCurrentPageEndOffset();

            int markerStartOffset = 0;
            int markerEndOffset = 0;
            TTTMarker marker;

            // Uses the same four overlap cases as getMarkerAreaStat. Indices come out in container
            // order. Comic mode always yields an empty array.
            for (int i = 0; i < markerContainer.size(); i++) {
                marker = markerContainer.get(i);

                markerStartOffset = marker.getMarkerStartOffset();
                markerEndOffset = marker.getMarkerEndOffset();

                // 含むとき
                if ((previewPageCenter <= markerStartOffset &&
                        markerEndOffset <= currentPageCenter)

                        // header（うえ）とfooter（した）のもの
                        || (markerStartOffset < previewPageCenter &&
                        previewPageCenter < markerEndOffset &&
                        markerEndOffset <= currentPageCenter)
                        || (previewPageCenter <= markerStartOffset &&
                        markerStartOffset < currentPageCenter &&
                        currentPageCenter < markerEndOffset)

                        // 含まれるとき
                        || (markerStartOffset < previewPageCenter &&
                        currentPageCenter < markerEndOffset)) {
                    dataList.add(i);
                }
            }
        }

        // 最終結果取得
        int dataSize = dataList.size();
        int[] resultIndex = new int[dataSize];

        for (int i = 0; i < dataSize; i++) {
            resultIndex[i] = dataList.get(i);
        }

        return resultIndex;
    }

    // 現在のページに当てはまるコメント付きマーカーインデックスを取得
    public int[] getCurrentPageComments() {

        ArrayList<Integer> dataList = new ArrayList<Integer>();

        if (DataStore.comicmode == false) {

            int previewPageCenter = DataStore.getCurrentPageStartOffset();
            int currentPageCenter = DataStore.getCurrentPageEndOffset();

            int markerStartOffset = 0;
            int markerEndOffset = 0;
            TTTMarker marker;
            int commentSize = 0;

            for (int i = 0; i < markerContainer.size(); i++) {
                marker = markerContainer.get(i);

                markerStartOffset = marker.getMarkerStartOffset();
                markerEndOffset = marker.getMarkerEndOffset();

                // getCommentString() must not return null. Only markers with a non-empty comment
                // are collected.
                commentSize = marker.getCommentString().length();
                // 含むとき
                if ((previewPageCenter <= markerStartOffset &&
                        markerStartOffset <= currentPageCenter && commentSize > 0)

                        // header（うえ）とfooter（した）のもの
                        || (previewPageCenter < markerEndOffset &&
                        markerEndOffset <= currentPageCenter && commentSize > 0)
                        || (previewPageCenter <= markerStartOffset &&
                        markerStartOffset < currentPageCenter && commentSize > 0)
                ) {
                    dataList.add(i);
                }
            }
        } else {

            int comicMarkPage = 0;

            for (int i = 0; i < markerContainer.size(); i++) {

                comicMarkPage = markerContainer.get(i).getComicPage();

                if (DataStore.viewmode == 2) {
                    // In spread mode, pages are paired as p/2 + p%2. Pages 1 and 2 map to 1, pages
                    // 3 and 4 map to 2, so a mark on either page of the visible spread matches.
                    if (comicMarkPage / 2 + comicMarkPage % 2 == DataStore.pageNumber_ComicMode / 2 + DataStore.pageNumber_ComicMode % 2 && //マークとページ同士の含む関係にある
                            markerContainer.get(i).getCommentString().length() > 0
                            ) {

                        dataList.add(i);

                    }
                } else if (DataStore.viewmode == 0 || DataStore.viewmode == 1) {
                    if (DataStore.pageNumber_ComicMode == comicMarkPage && markerContainer.get(i).getCommentString().length() > 0) {
                        dataList.add(i);
                    }
                }
            }
        }

        // 最終結果取得
        int dataSize = dataList.size();
        int[] resultIndex = new int[dataSize];

        for (int i = 0; i < dataSize; i++) {
            resultIndex[i] = dataList.get(i);
        }

        return resultIndex;
    }

    public int[] getCurrentPageBookmarks() {
        ArrayList<Integer> dataList = new ArrayList<Integer>();
        TTTBaseReadingAccsesory accsesory = null;

        if (!DataStore.comicmode) {

            int previewPageCenter = DataStore.getCurrentPageStartOffset();
            int currentPageCenter = DataStore.getCurrentPageEndOffset();
            int markerOffset = -1;

            for (int i = 0; i < bookmarkContainer.size(); i++) {

                accsesory = bookmarkContainer.get(i);

                markerOffset = accsesory.getOffset();

                // 含む
                if (accsesory.getContentCompatibility() &&
                        ((previewPageCenter <= markerOffset && markerOffset <= currentPageCenter))
                ) {
                    dataList.add(i);
                }
            }
        } else {

            int targetPage = -1;

            for (int i = 0; i < bookmarkContainer.size(); i++) {

                accsesory = bookmarkContainer.get(i);

                targetPage = accsesory.getComicPage();

                if (DataStore.viewmode == 2) {

                    // Spread mode matches either page of the pair and, unlike the single-page
                    // branch, does not check content compatibility.
                    if (targetPage / 2 + targetPage % 2 == DataStore.pageNumber_ComicMode / 2 + DataStore.pageNumber_ComicMode % 2) {
                        dataList.add(i);
                    }
                } else if (DataStore.viewmode == 0 || DataStore.viewmode == 1) {

                    if (accsesory.getContentCompatibility() && DataStore.pageNumber_ComicMode == targetPage) {
                        dataList.add(i);
                    }
                }
            }
        }

        // 最終結果取得
        int dataSize = dataList.size();
        int[] resultIndex = new int[dataSize];

        for (int i = 0; i < dataSize; i++) {
            resultIndex[i] = dataList.get(i);
        }

        return resultIndex;
    }

    public void initViewer(boolean is_data) {

        // ビューアエリアの大きさの取得とセット --
        View rootView = findViewById(ResourceIds.vj_layout_main_root);
        // Reads the raw display size, then swaps it below if it disagrees with the orientation.
        // Orientation 0 expects width >= height; any other value expects height >= width.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int orientation = !DataStore.comicmode ? Orientation.getCurrentRotateDirection() : Orientation.getCurrentRotateDirectionForComic(this);

        //ここで一応横幅・縦幅を回転方向に合わせて入れ替え
        //Displayから取得する値が取得情報と入れ違っていた場合を想定
        if (orientation == 0 ? width < height : height < width) {
            width = display.getHeight();
            height = display.getWidth();
        }

        // Measured once, as the display height minus the root view height, then cached across
        // later calls. The root view must already be laid out for the value to be meaningful.
        if (systemBarHeight == -1) {
            systemBarHeight = height - rootView.getHeight();
        } else if (systemBarHeight == -1) {
            systemBarHeight = 0;
        }

        DataStore.setViewSize(width, height - systemBarHeight, !DataStore.isTabletDevice(7) && DataStore.forceMihirakiOnLandscape == false);
        // ------------------------------------------------------------

        // 表示用設定
        DataStore.calcMaxScale();
        DataStore.initBitmaps();
        isZooming = true;

        // 7インチでは見開き画面が強制的に見開きになる条件を検討
        if (DataStore.isLandscape() &&
                DataStore.comicmode &&
                !DataStore.isTabletDevice(7) &&
                !DataStore.forceMihirakiOnLandscape) {
            DataStore.viewmode = 1;
        }

        curRatio = 1f;
        DataStore.resetPages();

        this.get_data = is_data;

        // The offset is captured only when a device-direction change requested it. The flag is
        // cleared so this happens once.
        if (setPosForDeviceDirection) {
            content_position = DataStore.getOffset();
            setPosForDeviceDirection = false;
        }

        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        progressThread = null;

        // Assumes viewOrder holds at least as many ids as drawPages_state has entries, each naming
        // a BookView in the flipper.
        for (int i = 0; i < DataStore.drawPages_state.length; i++) {
            ((BookView) vf.findViewById(viewOrder[i])).initParam();
        }

        dotBookHasReInitiated = true;
        showProgress();
    }

}
