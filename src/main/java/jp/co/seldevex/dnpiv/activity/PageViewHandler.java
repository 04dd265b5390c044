package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;

// UIからのイベント等を一括で処理するハンドラ。
class PageViewHandler extends Handler {
    /**
     * Weak reference, so queued UI events don't keep the activity alive.
     */
    private final WeakReference activityRef;

    public PageViewHandler(PageViewActivity activity) {
        activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message msg) {
        PageViewActivity activity = (PageViewActivity) activityRef.get();
        // Events that arrive after the activity has been collected are ignored.
        if (activity == null) {
            return;
        }

        // The casts on msg.obj assume the sender stored the right type; a wrong type or a null
        // Boolean throws into the catch below.
        try {
            switch (msg.what) {
                case 4096:
                    activity.viewLayoutCompleted();
                    break;
                case 4097:
                    activity.setLoadingVisibility(msg.arg1);
                    break;
                case 4210:
                    activity.showTabPage(msg.arg1);
                    break;
                case 4128:
                    activity.dismissTabPage();
                    break;
                case 4113:
                    activity.dismissDialog();
                    break;
                case 4112:
                    activity.showBlockingDialog();
                    break;
                case 4144:
                    activity.showExternalLinkDialog((String) msg.obj);
                    break;
                case 4098:
                    // msg.obj must be a non-null Boolean, because unboxing null throws.
                    activity.splashView.setEnableCancel((Boolean) msg.obj);
                    break;
                case 4099:
                    // Page counts, indexes and bind position are read from the activity when the
                    // message is handled, not when it was sent.
                    activity.mainMenuBottomView.setSeekBarParam(activity.totalPageCount
                            , activity.firstPageIndex, activity.lastPageIndex, activity.bookMeta.getBindPosition().getValue());
                    break;
                case 4100:
                    activity.savePositionHistory(activity.bookMeta.getBindPosition().getValue());
                    break;
                case 4101:
                    activity.toggleBookmark();
                    break;
                case 4102:
                    activity.toggleTags();
                    break;
                case 4103:
                    activity.railBarView.setRailBarParam(activity.bookMeta, activity.chapterList);
                    break;
                case 4104:
                    activity.addTag((String) msg.obj);
                    break;
                case 4211:
                    activity.showBilingualFailure((String) msg.obj);
                    break;
                case 4105:
                    activity.webPageController.onUpdateSetting();
                    break;
                case 4208:
                    activity.showToastMessage((String) msg.obj);
                    break;
                case 4224:
                    ToastNotifier.showMessage(activity, (String) msg.obj, 1);
                    break;
                case 4160:
                    activity.showTutorial();
                    break;
                case 4176:
                    activity.retrySpeech();
                    break;
                case 4192:
                    activity.refreshPageView();
                    break;
                case 4209:
                    activity.updatePositionInfo();
                    break;
                case 4214:
                    activity.onLoadCallback();
                    break;
                case 4240:
                    activity.onLoadFinished();
                    break;
                case 65535:
                    // arg1 carries an action or status code, and obj an optional Intent;
                    // PageViewLoadRunnable sends a load status with a null Intent.
                    activity.showPageActions(msg.arg1, (Intent) msg.obj);
                    break;
                case 4212:
                    activity.showActivityNotify((String) msg.obj);
                    break;
                case 4213:
                    activity.showScreenNameDialog((String) msg.obj);
                    break;
            }
        }
        catch (Throwable e) {
            // Any exception, including a bad cast, ends here with a fixed code and no Intent.
            activity.showPageActions(4327423,
                    null);
        }
    }
}
