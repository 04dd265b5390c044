/*
 * Window and display size helpers for the activities. Each size starts from the real display or
 * current window size and subtracts margins from ViewSettings. Those margins apply only while
 * ViewerSetting reports the status bar as ON, and are 0 otherwise.
 */
package jp.co.seldevex.dnpiv.activity;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowMetrics;

import app.view.SwitchState;
import app.view.ViewSettings;
import app.viewer.settings.ViewerSetting;

class WindowSizeUtil {
    /**
     * 表示領域のサイズを返す。横向きでは左右の欠けと下端の余白を、縦向きでは上端の欠けを差し引く。
     *
     * @param activity アクティビティインスタンス
     * @return 表示領域のサイズ
     */
    static Point getVisibleDisplaySize(Activity activity) {
        Point size = new Point(0, 0);
        // From API 30 the bounds of the current window metrics are used; older versions read the
        // display's real size instead.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            size.set(metrics.getBounds().width(), metrics.getBounds().height());
        } else {
            activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        Point result;
        if (ViewSettings.getConfigOrientation(activity) == 2) {
            int left = frame.left;
            // When the visible frame starts at x 0, the inset is taken from the right edge: size.x
            // 2400 and frame.right 2280 give an inset of 120 and a width of 2280.
            int inset = left == 0 ? size.x - frame.right : left;
            result = new Point(size.x - inset, size.y - getNavigationBarHeight());
        } else {
            int top = frame.top;
            // For example, size.y 2400 with frame.top 80 gives a height of 2320.
            result = new Point(size.x, size.y - top);
        }
        return result;
    }

    /**
     * Returns the real display size with getNavigationBarHeight subtracted from the height; the
     * width stays whole.
     */
    static Point getRealDisplaySize(Activity activity) {
        Point size = new Point(0, 0);
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new Point(size.x, size.y - getNavigationBarHeight());
    }

    /**
     * Returns ViewSettings' top margin while the status bar setting is ON, otherwise 0.
     */
    static int getTopInset() {
        ViewerSetting setting = ViewerSetting.getInstance();
        return setting.getStatusBar() == SwitchState.ON ? ViewSettings.getInstance().getTopMargin() : 0;
    }

    /**
     * Returns ViewSettings' left margin while the status bar setting is ON, otherwise 0; the
     * height helpers above subtract this value.
     */
    static int getNavigationBarHeight() {
        ViewerSetting setting = ViewerSetting.getInstance();
        return setting.getStatusBar() == SwitchState.ON ? ViewSettings.getInstance().getLeftMargin() : 0;
    }

    public static Point getDisplaySizeWithoutNavBar(Activity activity) {
        Point size = new Point(0, 0);
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new Point(size.x, size.y - getNavigationBarInset());
    }

    /**
     * Computes the same value as getNavigationBarHeight, from the same left margin and the same
     * status bar check.
     */
    static int getNavigationBarInset() {
        ViewerSetting setting = ViewerSetting.getInstance();
        return setting.getStatusBar() == SwitchState.ON ? ViewSettings.getInstance().getLeftMargin() : 0;
    }
}
