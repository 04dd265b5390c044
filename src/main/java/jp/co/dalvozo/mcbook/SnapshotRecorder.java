/*
 * Captures the pages of a SheetView into a zip archive in an mcbookshot folder under external
 * storage, with a progress dialog and a result dialog. startRecording sets the page effect to 0,
 * enables the drawing cache, takes a wake lock and posts ZipExportTask; from then on,
 * SnapshotHandler messages drive the run. onPageUpdated queues a save (code 2), savePageImage
 * hands the cached bitmap to PngWriteTask on a worker thread, and onPageCaptured picks the next
 * page (4) or the end (5). finishRecording appends description.xml, closes the zip, renames the
 * file to a timestamped name or deletes it on cancel or error, and restores the sheet settings. A
 * cancel is only a flag that is read at the next message step.
 */
package jp.co.dalvozo.mcbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.source.AppUtils;
import jp.co.dalvozo.mcbook.sheet.OnPageUpdatedListener;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mcbook.sheet.SheetView;
import jp.co.dalvozo.mecl.SheetInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * スナップショット保存クラス.
 * スナップショットの開始/キャンセルを担当する.
 */
class SnapshotRecorder implements OnPageUpdatedListener {
    /**
     * コンテキスト.
     */
    private final Context context;

	/**
	 * プログレスダイアログ
	 */
    ProgressDialog progressDialog = null;

    /**
     * シートビュー
     */
    SheetView sheetView = null;

	/**
	 * 保存ディレクトリ
	 */
    final File saveDirectory;

    /**
     * 元ファイルパスと出力ファイル名
     */
    private String sourcePath = null;
    /**
     * Output name inside saveDirectory. It is set to null when the run fails or is cancelled, and
     * replaced by the timestamped name after a successful rename.
     */
    String fileName = null;

    /**
     * recording blocks a second start and makes cancelRecording a no-op when idle. cancelled is
     * read only at message steps, so a cancel takes effect after the current page.
     */
    private boolean recording = false;
    private boolean cancelled = false;
    /**
     * 0 means success. The sites in this class that record an error set it only while it is still
     * 0, so the first failure is the one reported.
     */
    private int errorCode = 0;

    /**
     * Wall-clock milliseconds; their difference is the elapsed time shown in the result dialog.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * savedParam holds the sheet's page effect while captures run with effect 0. orientationLocked
     * chooses how unlockOrientation leaves the screen.
     */
    private int savedParam = 0;
    private boolean orientationLocked = false;

    /**
     * Zip出力先
     */
    ZipOutputStream zipStream = null;

    /**
     * ハンドラ
     */
    Handler handler = new SnapshotHandler(this);

    /**
     * Maps a result code to the message shown in the result dialog. Codes 0 to 6 have fixed texts,
     * and any other code falls to default, which embeds the number.
     */
    private static String getStatusMessage(int status) {
        String message;

        switch (status) {
        case 0:
            // 正常終了
            message = "\u6b63\u5e38\u7d42\u4e86\u3057\u307e\u3057\u305f";
            break;
        case 1:
            // エラーが発生
            message = "\u4e88\u671f\u3057\u306a\u3044\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002";
            break;
        case 2:
            // SDカード(?)がない
            message = "SD\u30ab\u30fc\u30c9\u3092\u8a8d\u8b58\u3067\u304d\u307e\u305b\u3093\u3002\nSD\u30ab\u30fc\u30c9\u304c\u633f\u5165\u3055\u308c\u3066\u3044\u308b\u304b\u78ba\u8a8d\u3057\u3066\u4e0b\u3055\u3044\u3002";
            break;
        case 3:
            // mcbookshot がフォルダではない
            message = "SD\u30ab\u30fc\u30c9\u76f4\u4e0b\u306b\u3042\u308b mcbookshot \u304c" +
                      "\u30d5\u30a9\u30eb\u30c0\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002\n" +
                      "\u524a\u9664\u3059\u308b\u304b\u30d5\u30a9\u30eb\u30c0\u3068\u3057\u3066\u4f5c\u6210\u3057\u76f4\u3057\u3066\u4e0b\u3055\u3044\u3002";
            break;
        case 4:
            // mcbookshot フォルダが作れない
            message = "mcbookshot \u30d5\u30a9\u30eb\u30c0\u306e\u4f5c\u6210\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\n" +
                      "SD\u30ab\u30fc\u30c9\u306e\u7a7a\u304d\u5bb9\u91cf\u3092\u78ba\u8a8d\u3057\u3066\u4e0b\u3055\u3044\u3002";
            break;
        case 5:
            // SDカードの空き容量が不足
            message = "SD\u30ab\u30fc\u30c9\u306b\u7a7a\u304d\u5bb9\u91cf\u304c\u4e0d\u8db3\u3057\u3066\u3044\u308b\u305f\u3081\u51e6\u7406\u3092\u4e2d\u6b62\u3057\u307e\u3059\u3002\n" +
                      "\u7a7a\u304d\u5bb9\u91cf\u3092\u78ba\u4fdd\u3057\u3066\u304b\u3089\u518d\u5ea6\u5b9f\u884c\u3057\u3066\u4e0b\u3055\u3044\u3002";
            break;
        case 6:
            // ファイル名の変更に失敗した
            message = "\u30d5\u30a1\u30a4\u30eb\u540d\u306e\u5909\u66f4\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002";
            break;
        default:
            message = String.format(AppConstants.JAPANESE_LOCALE, "\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002 (%d)", status);
            break;
        }

        return message;
    }

    /**
     * Formats a duration in milliseconds, despite the parameter name, as h:mm:ss.mmm; for example,
     * 3723004 becomes 1:02:03.004. Hours are not wrapped.
     */
    private static String formatElapsed(long startTime) {
        long resultSeconds = startTime / 1000L;
        long resultMinutes = resultSeconds / 60L;
        long resultHours = resultMinutes / 60L;
        return String.format(AppConstants.JAPANESE_LOCALE,
            "%d:%02d:%02d.%03d",
            resultHours,
            (resultMinutes % 60L),
            (resultSeconds % 60L),
            (startTime % 1000L));
    }

    private int getErrorCode() {
        return this.errorCode;
    }

    synchronized void setErrorCode(int error) {
        this.errorCode = error;
    }

    final boolean isCancelled() {
        return this.cancelled;
    }

    private synchronized void setCancelled(boolean value) {
        this.cancelled = value;
    }

    /**
     * The base name is sourcePath's last segment without its extension, so /x/book.dat gives book.
     * Without a sourcePath, the base is the package name's second-to-last segment, so
     * com.example.app gives example, and a package name without dots is used whole. completed=true
     * appends the MMddHHmmss time; otherwise the suffix is the literal incomplete.
     */
    String buildFileName(boolean completed) {
        String base;
        if (sourcePath != null) {
            int start = this.sourcePath.lastIndexOf('/');
            if (start != -1) {
                base = this.sourcePath.substring(start + 1);
            }
            else {
                base = this.sourcePath;
            }

            int end = base.lastIndexOf('.');
            if (end != -1) {
                base = base.substring(0, end);
            }
        }
        else {
            String pkgName = context.getPackageName();
            int end = pkgName.lastIndexOf('.');
            // For a two-segment name a.b, end=1 and lastIndexOf('.', 0) is -1, so start=0 and the
            // base is a.
            int start = (end == -1 ? 0 : pkgName.lastIndexOf('.', end - 1) + 1);

            if (end == -1)
                end = pkgName.length();
            base = pkgName.substring(start, end);
        }

        String date;
        if (completed) {
            Date now = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss", AppConstants.JAPANESE_LOCALE);
            date = simpleDateFormat.format(now);
        }
        else {
            date = "incomplete";
        }

        // ex. "SnapShot_$base_0110200000.zip"
        return String.format(AppConstants.JAPANESE_LOCALE, "SnapShot_%s_%s.zip", base, date);
    }

    /**
     * Asks the media scanner to index the file at its absolute path.
     */
    private static void scanMedia(Context context, File file) {
        String[] paths = new String[1];
        paths[0] = file.getAbsolutePath();
        MediaScannerConnection.scanFile(context, paths, null, new EmptyScanListener());
    }

    /**
     * Progress is set to the captured page number, so the bar tracks pages meaningfully only after
     * setProgressMax has supplied the total.
     */
    void onPageCaptured(SnapshotRequest data) {
        // スナップショット取得完了後に呼ばれる
        SheetView sheetView     = data.getView();

        // プログレスダイアログ更新
        progressDialog.setProgress(data.getPage());

        if (sheetView.isModified() || isCancelled())
            handler.sendEmptyMessage(5); // 終了
        else
            handler.sendEmptyMessage(4); // 次ページへ
    }

    /**
     * 結果表示ダイアログ.
     */
    private void showResultDialog(String result) {
        // The elapsed time uses endTime - startTime, so finishRecording sets endTime first. The
        // file path line appears only while fileName is non-empty, which is not the case after a
        // cancel or error. The dialog can be closed only through OK.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(StringRes.mor_menu_snapshot_all);

        StringBuilder message = new StringBuilder();
        message.append(result);
        message.append("\n");
        message.append(String.format(AppConstants.JAPANESE_LOCALE, "\u51e6\u7406\u6642\u9593\uff1a%s", formatElapsed(endTime - startTime)));

        if (this.fileName != null && this.fileName.length() > 0) {
            message.append("\n");
            File filePath = new File(saveDirectory, this.fileName);
            message.append(String.format(AppConstants.JAPANESE_LOCALE, "\u4fdd\u5b58\u30d5\u30a1\u30a4\u30eb\u540d\uff1a\n%s", filePath.getAbsolutePath()));
        }

        dialog.setMessage(message.toString());

        // スナップショット取得終了ボタン
        dialog.setCancelable(false);
        dialog.setPositiveButton(android.R.string.ok, new DialogConfirmListener(this));
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Invokes moveNextPage on the sheet and returns its boolean unchanged.
     */
    final boolean isSheetBusy(){
        return sheetView.moveNextPage();
    }

    /**
     * Must run before any page is saved, because savePageImage reads getDrawingCache, which this
     * enables. finishRecording restores the page effect saved here.
     */
    private void beginCapture() {
        SheetParams params = sheetView.getParams();
        savedParam = params.getPageEffect(); // 元の効果を保存
        params.setPageEffect(0);
        sheetView.setParams(params); // 反映

        // キャシュをオンにする
        sheetView.setDrawingCacheEnabled(true);
    }

    /**
     * Reuses an existing dialog and resets it to indeterminate with max 0; message code 1 later
     * sets the page count and switches it to determinate. The back key cancels through
     * DialogCancelListener, while outside touches do not.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }

        progressDialog.setTitle(StringRes.mor_menu_snapshot_all);
        progressDialog.setMessage("\u30b9\u30ca\u30c3\u30d7\u30b7\u30e7\u30c3\u30c8\u4fdd\u5b58\u4e2d...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(0);
        progressDialog.setProgress(0);
        progressDialog.incrementProgressBy(0);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * ZipExportTask is posted rather than run directly, so it executes on the handler's thread
     * after this method returns, with startTime already set.
     */
    private void startSnapshot() {
        // スリープ解除ロックする
        AppUtils.acquireWakeLock(context, -1L);

        // プログレスダイアログ表示
        showProgressDialog();

        startTime = System.currentTimeMillis();
        endTime = startTime;

        handler.post(new ZipExportTask(this));
    }

    /**
     * The description entry must be written before the stream is closed, and closing the stream
     * also finishes that still-open entry.
     */
    final void finishRecording() {
        // スリープロックを戻す
        AppUtils.releaseWakeLock();

        // 最後にインフォファイルを付ける
        writeDescriptionXml();

        // zipを閉じる
        if (zipStream != null) {
            // A close failure is recorded as code 5 only when no earlier error exists.
            try {
                zipStream.flush();
                zipStream.close();
                zipStream = null;
            } catch (IOException e) {
                // ZIPファイルを閉じられない
                zipStream = null;
                if (getErrorCode() == 0)
                    setErrorCode(5);
            }
        }

        // 完成したファイル名にリネーム
        File file = new File(saveDirectory, fileName);
        // A cancelled or failed run leaves a partial archive, which is deleted. fileName becomes
        // null so the result dialog omits the path.
        if (isCancelled() || getErrorCode() != 0) {
            file.delete(); // 作りかけなので消す
            fileName = null; // 保存には失敗した
        }
        else {
            // Renames the file from the incomplete name to the timestamped one. A failed rename
            // sets code 6 and fileName keeps the old name. The media scan runs on the target path
            // either way.
            String completeFileName = buildFileName(true);
            File f = new File(saveDirectory, completeFileName);
            if (file.renameTo(f)) // file pointer remains effect as the original file.
                fileName = completeFileName;
            else // renaming failed
                setErrorCode(6);

            // なくても良いが、メディアスキャンさせる
            scanMedia(context, f);
        }

        // ページ効果を戻す
        SheetParams params = sheetView.getParams();
        // Sheet state is restored whether or not the run succeeded.
        params.setPageEffect(savedParam); // オリジナルの効果に戻す
        sheetView.setParams(params); // 反映

        // キャッシュをオフにする
        sheetView.setDrawingCacheEnabled(false);

        // フラグを降ろす
        recording = false;
        // endTime is taken just before the dialog is shown, so the elapsed time also covers the
        // zip close and the rename.
        endTime = System.currentTimeMillis();

        // 完了
        showResultDialog(isCancelled() ? "\u30ad\u30e3\u30f3\u30bb\u30eb\u3055\u308c\u307e\u3057\u305f" : getStatusMessage(getErrorCode()));
    }

    /**
     * Asks for confirmation before starting. The Yes button gets a SheetClickListener that carries
     * the view and orientation flag, and No just dismisses the dialog.
     */
    public void showConfirmDialog(final SheetView view, final boolean orientationLock) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.mor_menu_snapshot_all);
        builder.setMessage("\u5168\u30da\u30fc\u30b8\u30b9\u30ca\u30c3\u30d7\u30b7\u30e7\u30c3\u30c8\u3092\u64ae\u308a\u307e\u3059\u304b\uff1f");
        builder.setPositiveButton(android.R.string.yes, new SheetClickListener(this, view, orientationLock));
        builder.setNegativeButton(android.R.string.no, null);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public SnapshotRecorder(Context context) {
        this.context = context;
        // The directory is fixed at construction from the external storage root and is not created
        // here.
        saveDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mcbookshot");
    }

    /**
     * Does nothing when no progress dialog exists yet.
     */
    final void setProgressMax(int max) {
        if (progressDialog != null) {
            progressDialog.setMax(max);
            progressDialog.setIndeterminate(false);
        }
    }

    /**
     * Invalidates the view and grabs the drawing cache on the handler thread, then writes the
     * bitmap on a new thread for each page.
     */
    void savePageImage(SnapshotRequest data) {
        sheetView.invalidate();
        Bitmap pageBitmap = sheetView.getDrawingCache();
        Thread runner = new Thread(new PngWriteTask(this, data, pageBitmap));
        runner.start();
    }

    private void lockOrientation() {
        if (context instanceof Activity)
            AppUtils.lockCurrentOrientation((Activity)context);
    }

    /**
     * With orientationLocked, the screen returns to full-sensor rotation; otherwise the current
     * orientation stays locked.
     */
    final void unlockOrientation() {
        if (context instanceof Activity) {
            if (orientationLocked)
                AppUtils.setFullSensorOrientation((Activity)context);
            else
                AppUtils.lockCurrentOrientation((Activity)context);
        }
    }

    /**
     * Does nothing when there is no zip stream. A failure to add or write the entry records code 5
     * unless an error is already set.
     */
    private void writeDescriptionXml() {
        if (this.zipStream == null)
            return;

        ZipEntry ze = new ZipEntry("description.xml");
        try {
            this.zipStream.putNextEntry(ze);
        } catch (java.io.IOException e) {
            if (getErrorCode() == 0) // ZIPファイルにエントリーが加えられない
                setErrorCode(5);
            return; // 処理を中断する
        }

        // for TimeZone designator of override SimpleDateFormat
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", AppConstants.JAPANESE_LOCALE);
        // The Z pattern gives an offset such as +0900, and the substring step below inserts a
        // colon to give +09:00.
        String date = simpleDateFormat.format(new Date());
        Resources res = this.context.getResources();
        Configuration config = res.getConfiguration();
        int orientation = config.orientation;
        String configText = String.format(AppConstants.JAPANESE_LOCALE,
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<description>\n" +
            "\t<device>%s</device>\n" +
            "\t<orientation>%s</orientation>\n" +
            "\t<date>%s</date>\n" +
            "</description>",
            Build.MODEL,
            orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait",
            date.substring(0, date.length() - 2) + ":" + date.substring(date.length() - 2));
        try {
            this.zipStream.write(new String(configText).getBytes());
        } catch (IOException e) {
            if (getErrorCode() == 0) // ZIPファイルに書き込めない
                setErrorCode(5);
        }
    }

    /**
     * The orientation lock and the animation suppression are applied even when a run is already
     * active, before the recording check returns.
     */
    public void startRecording(SheetView view, boolean orientationLock) {
        sheetView = view;
        orientationLocked = orientationLock;
    	lockOrientation();
    	sheetView.setSuppressAnimation(true);

    	if (recording) {
    	    // すでに開始されている場合
    	    return;
    	}

        recording = true;
    	setCancelled(false);

    	beginCapture();
    	startSnapshot();
    }

    public void setSourcePath(String path) {
        sourcePath = path;
    }

    /**
     * Only marks the run as cancelled. The handler acts on this at its next code 3 or 4 step, and
     * finishRecording then deletes the partial file.
     */
    public void cancelRecording() {
        if (recording == false) {
            // 開始されていないのでキャンセルする必要は無い.
            return;
        }

        setCancelled(true); // キャンセル予約
   }

    @Override
    public void onPageUpdated(SheetView sheetView, int page, int width, int height) {
        // Queues a save (code 2) only while recording with an open zip stream. The save is delayed
        // 500 ms when the sheet reports a positive WPageCount, and is otherwise immediate.
        if (recording && this.zipStream != null) {
            // ページ画像の保存を依頼
            Message msg = handler.obtainMessage(2, new SnapshotRequest(this, sheetView, page, width, height));
            long delayed = 0;
            if (sheetView != null) {
                SheetInfo sheetInfo = sheetView.getCurrentSheetInfo();
                if (sheetInfo != null && sheetInfo.getWPageCount() > 0)
                    delayed = 500;
            }
            handler.sendMessageDelayed(msg, delayed);
        }
    }

    @Override
    public void onLoadStarted() {
    }
}
