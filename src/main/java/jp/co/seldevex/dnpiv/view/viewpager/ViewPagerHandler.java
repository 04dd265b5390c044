/*
 * Runs messages posted for a BookPagerAdapter by passing them to its static handlers according to
 * msg.what. The adapter is held through a WeakReference, so queued messages do not keep it
 * reachable. Messages that arrive after the adapter is gone are dropped.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 画面更新ハンドラクラス
 */
class ViewPagerHandler extends Handler {

    /**
     * アダプタへの参照
     */
    private final WeakReference ownerRef;

    public ViewPagerHandler(final BookPagerAdapter owner) {
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(@NonNull final Message msg) {

        // アダプタを取得
        BookPagerAdapter owner = (BookPagerAdapter) ownerRef.get();
        // The adapter has been collected, so the message is ignored.
        if (owner == null) {
            return;
        }

        // Any Throwable from a handler is swallowed, including a ClassCastException from a
        // mistyped msg.obj, so it does not escape handleMessage.
        try {
            // アダプターの動作指示を取得
            switch (msg.what) {
                // msg.obj must be a String for codes 0, 1, 2, 16 and 64, a Boolean for 32, and an
                // Integer for 65. Code 17 ignores obj, and unknown codes do nothing.
                case 0:
                    BookPagerAdapter.onPageLoaded(owner, (String) msg.obj);
                    break;
                case 1:
                    BookPagerAdapter.showLinkAreas(owner, (String) msg.obj);
                    break;
                case 2:
                    BookPagerAdapter.showDownloadText(owner, (String) msg.obj);
                    break;
                case 16:
                    BookPagerAdapter.clearPage(owner, (String) msg.obj);
                    break;
                case 17:
                    // データ解放通知
                    BookPagerAdapter.clearAllPages(owner);
                    break;
                case 32:
                    BookPagerAdapter.notifyDownloading(owner, (Boolean) msg.obj);
                    break;
                case 64:
                    BookPagerAdapter.showMessage(owner, (String) msg.obj);
                    break;
                case 65:
                    BookPagerAdapter.notifyError(owner, (Integer) msg.obj);
                    break;
                default:
                    break;
            }
        } catch (Throwable ex) {
            // 処理を継続しない
        }
    }
}
