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
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import com.android.internal.view.menu.MenuBuilder;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as Android does, on the device {@link Device} plays
 * (with {@code --sdcard DIR}, that folder's content on its SD card; with {@code --appdata DIR}, in the
 * app's own folder on the phone, as an older version's install leaves it). The manifest's Application is
 * created first, then the MAIN/LAUNCHER activity, or the activity and intent given in -Dstart.args:
 * {@code [class] [--action A] [--data URI] [--extra key=value | key:int=1 | key:bool=true | key:long=1]
 * [--sdcard DIR] [--appdata DIR] [step]...}. It runs the lifecycle, keeps the screens in a back stack as Android
 * does, and prints what each screen shows: title, texts, list rows, buttons, dialogs, popups and
 * toasts. Each step answers, in order, the screen shown, as the user does ('_' for a space):
 * {@code --press TEXT} taps the dialog button, popup item or view showing that text ({@code --hold
 * TEXT} presses it long), {@code --tap X,Y}
 * taps that point (fractions of the screen's width and height), {@code --key NAME} presses a key
 * ({@code KeyEvent} name: BACK, MENU, DPAD_LEFT...), {@code --menu TITLE} chooses the toolbar or
 * option menu item of that title and {@code --type TEXT} types into the focused field, or the first
 * empty one. A screen started for a result hands it back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.Activity.class, RealTabHost.Host.class, RealTabHost.Spec.class,
        RealTabHost.Activities.class, Start.ManagedDialogs.class})
public class Start {

    /** removeDialog closes the screen's dialog as on Android (Robolectric's only forgets it). */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        @Implementation
        @Override
        protected void removeDialog(int id) {
            Dialog dialog = getDialogById(id);
            if (dialog != null) {
                dialog.dismiss();
            }
            super.removeDialog(id);
        }
    }

    /** The screens from the bottom of the back stack to the one shown, and the request code each was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requests = new ArrayList<>();
    /** The screens paused (1) or stopped (2) by now; the others are resumed. */
    private final java.util.Map<Activity, Integer> hidden = new java.util.HashMap<>();

    @Test
    public void run() throws Exception {
        System.clearProperty("http.proxyHost"); // the app reaches the store as on a device, not through the tests' refusing proxy (pom.xml)
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Device.setUp(app);
        List<String[]> steps = new ArrayList<>();
        Intent intent = intent(System.getProperty("start.args", "").trim(), app, steps);
        int request = -1;
        for (int screens = 0; screens < 60; screens++) {
            if (intent != null) {
                open(app, intent, request);
            }
            if (stack.isEmpty()) {
                return;
            }
            Activity activity = top();
            boolean done = false;
            while (!finishing(activity) && shadowOf(activity).peekNextStartedActivity() == null && !done) {
                done = steps.isEmpty() || !step(activity, steps.remove(0));
                if (!done) {
                    settle(activity);
                    // a screen that goes away is not printed again: the next one shows
                    if (!finishing(activity) && shadowOf(activity).peekNextStartedActivity() == null) {
                        print(activity);
                    }
                }
            }
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).getNextStartedActivity();
            intent = next == null ? null : next.intent;
            request = next == null ? -1 : next.requestCode;
            if (intent == null && activity.isFinishing()) {
                back(activity);
            } else if (intent == null) {
                return;
            }
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Whether the screen finished, or a screen shown in one of its tabs did, which finishes it as on Android. */
    private static boolean finishing(Activity activity) {
        Activity child = RealTabHost.finishedChild(activity);
        if (child != null && !activity.isFinishing()) {
            activity.finishFromChild(child);
        }
        return activity.isFinishing();
    }

    /** Starts the screen as Android does: a new one on top, or one in the stack brought to the front. */
    private void open(Application app, Intent intent, int request) throws InterruptedException {
        if (intent.getComponent() == null) {
            ResolveInfo own = app.getPackageManager().resolveActivity(intent, 0);
            if (own == null || !app.getPackageName().equals(own.activityInfo.packageName)) {
                System.out.println("-> " + intent);
                return;
            }
            intent.setComponent(new ComponentName(own.activityInfo.packageName, own.activityInfo.name));
        }
        String name = intent.getComponent().getClassName();
        int found = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass().getName().equals(name) && !stack.get(i).get().isFinishing()) {
                found = i;
            }
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean toFront = (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || launchMode(app, intent) == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
        if (!stack.isEmpty()) {
            lifecycle(stack.get(stack.size() - 1), 1);
        }
        if (found >= 0 && (clearTop || toFront || singleTop && found == stack.size() - 1)) {
            while (clearTop && stack.size() > found + 1) {
                close(stack.size() - 1);
            }
            if (clearTop && !singleTop) {
                close(found);
            } else {
                System.out.println("== " + name + " (to the front)");
                ActivityController<? extends Activity> shown = stack.get(found);
                stack.add(stack.remove(found));
                requests.add(requests.remove(found));
                hide();
                shown.newIntent(intent);
                lifecycle(shown, 0);
                show();
                return;
            }
        }
        System.out.println("== " + name);
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(type, intent).setup();
        // the shown window takes the focus, unless a dialog shown at the start holds it
        Dialog first = ShadowDialog.getLatestDialog();
        if (first == null || !first.isShowing()) {
            shown.windowFocusChanged(true);
        }
        stack.add(shown);
        requests.add(request);
        hide();
        show();
    }

    /** The screens under the one shown stop once they are covered (or end if they finished meanwhile). */
    private void hide() {
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                close(i);
            } else {
                lifecycle(stack.get(i), 2);
            }
        }
    }

    private void show() throws InterruptedException {
        Activity activity = top();
        surfaces(activity.getWindow().getDecorView());
        settle(activity);
        print(activity);
    }

    /** The finished screen ends; the one under it gets its result (when it asked for one) and shows again. */
    private void back(Activity finished) throws InterruptedException {
        System.out.println("finished, result " + shadowOf(finished).getResultCode());
        int code = requests.get(stack.size() - 1);
        close(stack.size() - 1);
        while (!stack.isEmpty() && top().isFinishing()) {
            close(stack.size() - 1);
        }
        if (stack.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        System.out.println("== back to " + below.get().getClass().getName());
        if (hidden.get(below.get()) == 2) {
            below.restart();
            hidden.put(below.get(), 1);
        }
        if (code >= 0) {
            shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        lifecycle(below, 0);
        settle(below.get());
        print(below.get());
    }

    /** Takes the screen to resumed (0), paused (1) or stopped (2), as Android does when screens cover and uncover it. */
    private void lifecycle(ActivityController<? extends Activity> screen, int state) {
        int now = hidden.getOrDefault(screen.get(), 0);
        if (now == 0 && state > 0) {
            screen.pause().windowFocusChanged(false);
        }
        if (now < 2 && state == 2) {
            screen.stop();
        }
        if (now == 2 && state < 2) {
            screen.restart();
        }
        if (now > 0 && state == 0) {
            screen.resume().topActivityResumed(true).windowFocusChanged(true);
        }
        hidden.put(screen.get(), state);
    }

    private void close(int index) {
        ActivityController<? extends Activity> screen = stack.remove(index);
        requests.remove(index);
        lifecycle(screen, 2);
        hidden.remove(screen.get());
        screen.destroy();
    }

    private static int launchMode(Application app, Intent intent) {
        try {
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Answers the screen shown with one step; false if the screen has nothing for it. */
    private static boolean step(Activity activity, String[] step) {
        System.out.println(step[0].substring(2) + ": " + step[1]);
        View found;
        switch (step[0]) {
            case "--tap":
                return tap(activity, step[1]);
            case "--key":
                return key(activity, step[1]);
            case "--menu":
                return menu(activity, step[1]);
            case "--type":
                found = field(activity);
                if (found != null) {
                    EditText edit = (EditText) found;
                    edit.requestFocus();
                    edit.getText().replace(Math.max(0, edit.getSelectionStart()), Math.max(0, edit.getSelectionEnd()), step[1]);
                    return true;
                }
                System.out.println("no field to type in");
                return false;
            case "--hold":
                return press(activity, step[1], true);
            default:
                return press(activity, step[1], false);
        }
    }

    /**
     * Taps (or holds, a long press) the dialog button, popup item or view on the screen that shows
     * this text; false if none does.
     */
    private static boolean press(Activity activity, String text, boolean hold) {
        View found = null;
        for (View window : windows(activity)) {
            found = found != null ? found : find(window, text);
        }
        if (found == null) {
            System.out.println("nothing shows " + text);
        }
        // a label inside a tappable row: the finger taps the row
        while (found != null && !(hold ? found.isLongClickable() : found.isClickable()) && found.getParent() instanceof View) {
            View parent = (View) found.getParent();
            if (parent instanceof AbsListView) {
                AbsListView list = (AbsListView) parent;
                int position = list.getPositionForView(found);
                long id = list.getItemIdAtPosition(position);
                if (hold) {
                    // the list's long press: its item listener, else the row's context menu
                    ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress",
                            ReflectionHelpers.ClassParameter.from(View.class, found),
                            ReflectionHelpers.ClassParameter.from(int.class, position),
                            ReflectionHelpers.ClassParameter.from(long.class, id));
                } else {
                    list.performItemClick(found, position, id);
                }
                return true;
            }
            found = parent;
        }
        return found != null && ((hold ? found.performLongClick() : found.performClick()) || true);
    }

    /** A touch at a point of the screen, given as fractions of its width and height. */
    private static boolean tap(Activity activity, String point) {
        View screen = activity.getWindow().getDecorView();
        float x = Float.parseFloat(point.substring(0, point.indexOf(','))) * screen.getWidth();
        float y = Float.parseFloat(point.substring(point.indexOf(',') + 1)) * screen.getHeight();
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        activity.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        event.recycle();
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        return true;
    }

    /** A key pressed and let go, on the dialog or popup shown, else on the screen. */
    private static boolean key(Activity activity, String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            System.out.println("no key " + name);
            return false;
        }
        View window = windows(activity).get(0);
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            KeyEvent event = new KeyEvent(now, now, action, code, 0);
            Dialog dialog = dialog(window);
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else if (window == activity.getWindow().getDecorView()) {
                activity.dispatchKeyEvent(event);
            } else {
                window.dispatchKeyEvent(event);
            }
        }
        return true;
    }

    /** Chooses the item of this title in a toolbar's menu on the screen, else in the screen's option menu. */
    private static boolean menu(Activity activity, String title) {
        List<Menu> menus = new ArrayList<>();
        for (View window : windows(activity)) {
            for (View bar : toolbars(window, new ArrayList<>())) {
                menus.add(bar instanceof androidx.appcompat.widget.Toolbar
                        ? ((androidx.appcompat.widget.Toolbar) bar).getMenu() : ((android.widget.Toolbar) bar).getMenu());
            }
        }
        MenuBuilder options = new MenuBuilder(activity);
        if (activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options)
                && activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, options)) {
            menus.add(options);
        }
        StringBuilder shown = new StringBuilder();
        for (Menu menu : menus) {
            MenuItem item = item(menu, title, shown);
            if (item != null && menu == options) {
                return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item) || true;
            } else if (item != null) {
                return menu.performIdentifierAction(item.getItemId(), 0) || true;
            }
        }
        System.out.println("no menu item " + title + "; the menus hold: " + shown);
        return false;
    }

    /** The shown, enabled item of this title in the menu or its submenus; the others' titles go to shown. */
    private static MenuItem item(Menu menu, String title, StringBuilder shown) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.isEnabled() && item.getTitle() != null && title.contentEquals(item.getTitle())) {
                return item;
            } else if (item.isVisible() && item.isEnabled()) {
                shown.append(shown.length() > 0 ? ", " : "").append(item.getTitle());
            }
            MenuItem inner = item.hasSubMenu() ? item(item.getSubMenu(), title, shown) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static List<View> toolbars(View view, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof androidx.appcompat.widget.Toolbar || view instanceof android.widget.Toolbar) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toolbars(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The focused field of the window shown, else its first empty one. */
    private static View field(Activity activity) {
        View window = windows(activity).get(0);
        View focused = window.findFocus();
        return focused instanceof EditText ? focused : emptyField(window);
    }

    private static View emptyField(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && view.isEnabled()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = emptyField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown windows over the screen, the topmost first: popups, dialogs, then the screen itself. */
    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root.getClass().getName().contains("PopupWindow") && root.isShown()) {
                windows.add(root);
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null && shownOver(dialogs.get(i), activity)) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        windows.add(activity.getWindow().getDecorView());
        return windows;
    }

    /** Whether the dialog shows over this screen: its own, one of its tabs' or the application's. */
    private static boolean shownOver(Dialog dialog, Activity activity) {
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == activity || ((Activity) context).getParent() == activity;
    }

    private static Dialog dialog(View window) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && dialog.getWindow().getDecorView() == window) {
                return dialog;
            }
        }
        return null;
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

    private static Intent intent(String args, Application app, List<String[]> steps) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String[] parts = args.isEmpty() ? new String[0] : args.split("\\s+");
        String component = null;
        for (int i = 0; i < parts.length; i++) {
            switch (parts[i]) {
                case "--action": intent.setAction(parts[++i]); break;
                case "--data": intent.setData(Uri.parse(parts[++i])); break;
                case "--extra": extra(intent, parts[++i]); break;
                case "--sdcard": sdcard(new File(parts[++i]).toPath(), app); break;
                case "--appdata": copy(new File(parts[++i]).toPath(), app.getFilesDir().getParentFile().toPath(), null, null); break;
                case "--press": case "--hold": case "--tap": case "--key": case "--menu": case "--type":
                    steps.add(new String[] {parts[i], parts[i].equals("--key") ? parts[++i] : parts[++i].replace('_', ' ')});
                    break;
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

    /**
     * The SD card's content: the folder's files copied onto the device's external storage, its
     * {@code Android/data/<package>/files} into the app's external files folder (which Robolectric
     * keeps elsewhere).
     */
    private static void sdcard(Path from, Application app) throws Exception {
        copy(from, Environment.getExternalStorageDirectory().toPath(),
                from.resolve("Android/data/" + app.getPackageName() + "/files"), app.getExternalFilesDir(null).toPath());
    }

    /** Copies the folder's files into {@code to}, those under {@code own} into {@code ownTo}. */
    private static void copy(Path from, Path to, Path own, Path ownTo) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = own != null && file.startsWith(own)
                        ? ownTo.resolve(own.relativize(file).toString())
                        : to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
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
        List<View> windows = windows(activity);
        for (int i = windows.size() - 2; i >= 0; i--) {
            System.out.println(dialog(windows.get(i)) != null ? "dialog:" : "popup:");
            print(windows.get(i), "  | ");
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            StringBuilder text = new StringBuilder();
            if (toast.getView() != null) {
                texts(toast.getView(), text);
            } else {
                text.append((String) ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            }
            System.out.println("toast: " + text);
        }
    }

    /** The toasts printed so far: each shows once, on the screen it was shown over. */
    private static int toastsShown;

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String kind = view instanceof EditText ? "[edit] " : view instanceof android.widget.CompoundButton
                    ? (((android.widget.CompoundButton) view).isChecked() ? "[on] " : "[off] ") : view instanceof Button ? "[button] " : "";
            if (text != null && text.length() > 0) {
                System.out.println(indent + kind + text.toString().replace("\n", "\n" + indent));
            } else if (!kind.isEmpty()) {
                System.out.println(indent + kind + "(empty)");
            }
        } else if (view instanceof ImageButton && view.getContentDescription() != null) {
            System.out.println(indent + "[button] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group instanceof AbsListView) {
                    // a row as the screen shows it: its texts on one line
                    StringBuilder row = new StringBuilder();
                    texts(group.getChildAt(i), row);
                    System.out.println(indent + "- " + row);
                } else {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.CompoundButton) {
            out.append(out.length() > 0 ? " | " : "").append(((android.widget.CompoundButton) view).isChecked() ? "[on]" : "[off]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
