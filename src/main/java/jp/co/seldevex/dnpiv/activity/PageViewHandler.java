/*
 * Routes each page-viewer message to one activity call chosen by msg.what, taking the payload from
 * arg1 or obj. It shares codes with PageViewLoadRunnable (4097, 4113, 4240, 65535) and
 * PageViewCallback (4214), which post through the activity's uiHandler. The activity is held
 * weakly, so messages arriving after it is collected are dropped, and codes without a case are
 * ignored.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;

// UIからのイベント等を一括で処理するハンドラ。
class PageViewHandler extends Handler {
    private final WeakReference activityRef;

    public PageViewHandler(PageViewActivity activity) {
        activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message msg) {
        PageViewActivity activity = (PageViewActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        try {
            // Each obj cast assumes the sender stored exactly that type; a mismatch throws
            // ClassCastException and lands in the catch below, which ends the viewer.
            switch (msg.what) {
                case 4096:
                    PageViewActivity.restorePagePosition(activity);
                    break;
                case 4097:
                    // PageViewLoadRunnable sends this code with arg1 8 from its finally block.
                    PageViewActivity.setSplashVisibility(activity, msg.arg1);
                    break;
                case 4210:
                    PageViewActivity.notifyAuthError(activity, msg.arg1);
                    break;
                case 4128:
                    activity.showTutorial();
                    break;
                case 4113:
                    // Codes 4113 and 4112 dismiss and show the blocking dialog; the load runnable
                    // posts 4113 after every boot attempt.
                    activity.dismissDialog();
                    break;
                case 4112:
                    activity.showBlockingDialog();
                    break;
                case 4144:
                    PageViewActivity.openWebLink(activity, (String) msg.obj);
                    break;
                case 4098:
                    // A null obj fails when the Boolean is unboxed and also ends in the catch.
                    activity.splashView.setEnableCancel((Boolean) msg.obj);
                    break;
                case 4099:
                    // The seek bar reads the page count, page indexes and bookMeta as they stand
                    // when the message is handled, so they must be filled before 4099 is posted.
                    activity.mainMenuBottomView.setSeekBarParam(activity.totalPageCount
                            , activity.firstPageIndex, activity.lastPageIndex, activity.bookMeta.getBindPosition().getValue());
                    break;
                case 4100:
                    PageViewActivity.showDirection(activity, activity.bookMeta.getBindPosition().getValue());
                    break;
                case 4101:
                    PageViewActivity.setToolbarTitle(activity);
                    break;
                case 4102:
                    PageViewActivity.deleteSpreadBookmarks(activity);
                    break;
                case 4103:
                    activity.railBarView.setRailBarParam(activity.bookMeta, activity.chapterList);
                    break;
                case 4104:
                    PageViewActivity.setupViewPager(activity, (String) msg.obj);
                    break;
                case 4211:
                    PageViewActivity.showErrorDialog(activity, (String) msg.obj);
                    break;
                case 4105:
                    PageViewActivity.initRichControllers(activity);
                    break;
                case 4208:
                    PageViewActivity.showMessageDialog(activity, (String) msg.obj);
                    break;
                case 4224:
                    ToastNotifier.showMessage(activity, (String) msg.obj, ToastNotifier.LENGTH_LONG);
                    break;
                case 4160:
                    PageViewActivity.showInduction(activity);
                    break;
                case 4176:
                    PageViewActivity.playSoundLink(activity);
                    break;
                case 4192:
                    PageViewActivity.playMovieLink(activity);
                    break;
                case 4209:
                    PageViewActivity.showDisplayMessage(activity);
                    break;
                case 4214:
                    PageViewActivity.showFailedDisplayDialog(activity);
                    break;
                case 4240:
                    // The load runnable posts this code last, after it clears restricted.
                    activity.updateToolbarMenu();
                    break;
                case 65535:
                    // arg1 is the end status and obj an optional Intent; the load runnable posts
                    // this with a null obj when bootViewer returns neither 0 nor 1.
                    PageViewActivity.finishViewer(activity, msg.arg1, (Intent) msg.obj);
                    break;
                case 4212:
                    PageViewActivity.showHelpDialog(activity, (String) msg.obj);
                    break;
                case 4213:
                    activity.showOkDialog((String) msg.obj);
                    break;
            }
        }
        catch (Throwable e) {
            // Any Throwable from a case ends the viewer with a fixed status and no Intent, instead
            // of propagating out of handleMessage.
            PageViewActivity.finishViewer(activity, 4327423,
                    null);
        }
    }
}
