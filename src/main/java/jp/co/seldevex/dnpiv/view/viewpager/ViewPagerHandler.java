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
        // The adapter is held weakly so queued messages do not keep it alive. Messages that arrive
        // after it is collected are dropped.
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(@NonNull final Message msg) {

        // アダプタを取得
        BookPagerAdapter owner = (BookPagerAdapter) ownerRef.get();
        if (owner == null) {
            return;
        }

        // msg.obj must match the type each case casts to. A ClassCastException, like any other
        // error from the adapter, is swallowed here. Unknown what values are ignored.
        try {
            // アダプターの動作指示を取得
            switch (msg.what) {
                case 0:
                    owner.initPage((String) msg.obj);
                    break;
                case 1:
                    owner.navigateToOffset((String) msg.obj);
                    break;
                case 2:
                    owner.navigateToOffsetQuick((String) msg.obj);
                    break;
                case 16:
                    owner.navigateToOffsetQuickAndInitPage((String) msg.obj);
                    break;
                case 17:
                    // データ解放通知
                    owner.releaseData();
                    break;
                case 32:
                    owner.postInvalidateOnAnimation((Boolean) msg.obj);
                    break;
                case 64:
                    owner.updatePageDetail((String) msg.obj);
                    break;
                case 65:
                    owner.restoreDisplayMode((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        } catch (Throwable ex) {
            // 処理を継続しない
        }
    }
}
