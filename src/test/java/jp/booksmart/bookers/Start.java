package jp.booksmart.bookers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as Android does. The manifest's Application is created
 * first, then the MAIN/LAUNCHER activity, or the activity and intent given in -Dstart.args:
 * {@code [class] [--action A] [--data URI] [--extra key=value | key:int=1 | key:bool=true | key:long=1]
 * [--press text]...}. It runs the lifecycle, follows the activities that are started in turn, and
 * prints what each screen shows: title, texts, buttons, dialogs and toasts. Each --press taps, in
 * order, the dialog button or view showing that text ('_' for a space) on the screen shown, as the
 * user answers it; a screen started for a result hands it back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.Activity.class, RealTabHost.Host.class, RealTabHost.Spec.class})
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        List<String> presses = new ArrayList<>();
        Intent intent = intent(System.getProperty("start.args", "").trim(), app, presses);
        Activity caller = null;
        for (int screen = 0; intent != null && screen < 8; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== " + type.getName());
            org.robolectric.android.controller.ActivityController<? extends Activity> shown =
                    Robolectric.buildActivity(type, intent).setup();
            Activity activity = shown.get();
            // the shown window takes the focus, unless a dialog shown at the start holds it
            Dialog first = ShadowDialog.getLatestDialog();
            if (first == null || !first.isShowing()) {
                shown.windowFocusChanged(true);
            }
            surfaces(activity.getWindow().getDecorView());
            settle(activity);
            print(activity);
            while (!activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null
                    && !presses.isEmpty() && press(activity, presses.remove(0))) {
                settle(activity);
                print(activity);
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (activity.isFinishing()) {
                System.out.println("finished, result " + shadowOf(activity).getResultCode());
                // a screen started for a result hands it back to the screen that asked, which goes on
                if (intent == null && caller != null && !caller.isFinishing()) {
                    shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                    System.out.println("== back to " + caller.getClass().getName());
                    settle(caller);
                    print(caller);
                    intent = shadowOf(caller).getNextStartedActivity();
                    activity = caller;
                }
            }
            caller = activity;
            if (intent != null && intent.getComponent() == null) {
                System.out.println("-> " + intent);
                intent = null;
            }
        }
    }

    /** Taps the dialog button or the view on the screen that shows this text; false if none does. */
    private static boolean press(Activity activity, String text) {
        System.out.println("press: " + text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() && dialog.getWindow() != null ? find(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found.performClick() || true;
            }
        }
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            System.out.println("nothing shows " + text);
        }
        // a label inside a tappable row: the finger taps the row
        while (found != null && !found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found != null && (found.performClick() || true);
    }

    /** The shown view with this text (a button's description for an image button). */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view instanceof ImageButton && view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent intent(String args, Application app, List<String> presses) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String[] parts = args.isEmpty() ? new String[0] : args.split("\\s+");
        String component = null;
        for (int i = 0; i < parts.length; i++) {
            switch (parts[i]) {
                case "--action": intent.setAction(parts[++i]); break;
                case "--data": intent.setData(Uri.parse(parts[++i])); break;
                case "--extra": extra(intent, parts[++i]); break;
                case "--press": presses.add(parts[++i].replace('_', ' ')); break;
                default: component = parts[i];
            }
        }
        if (component == null) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            component = found.get(0).activityInfo.name;
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return intent.setComponent(new ComponentName(app.getPackageName(), component));
    }

    private static void extra(Intent intent, String spec) {
        String key = spec.substring(0, spec.indexOf('='));
        String value = spec.substring(spec.indexOf('=') + 1);
        if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
        else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
        else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
        else intent.putExtra(key, value);
    }

    /** Gives each SurfaceView its surface, as the device's window does once it is laid out. */
    private static void surfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            View root = view.getRootView();
            int w = view.getWidth() > 0 ? view.getWidth() : root.getResources().getDisplayMetrics().widthPixels;
            int h = view.getHeight() > 0 ? view.getHeight() : root.getResources().getDisplayMetrics().heightPixels;
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Lets handlers, delayed messages and background tasks run as they would on a device, and
     * draws the screen once a step as the device's frames would (views that wait for their
     * onDraw go on).
     */
    static void settle(Activity activity) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (!activity.isFinishing()) {
                screen.draw(new Canvas(frame));
            }
            Thread.sleep(200);
        }
    }

    static void print(Activity activity) {
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView(), "  | ");
            }
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String kind = view instanceof EditText ? "[edit] " : view instanceof Button ? "[button] " : "";
            if (text != null && text.length() > 0) {
                System.out.println(indent + kind + text);
            } else if (!kind.isEmpty()) {
                System.out.println(indent + kind + "(empty)");
            }
        } else if (view instanceof ImageButton && view.getContentDescription() != null) {
            System.out.println(indent + "[button] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
