package jp.booksmart.bookers;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets Android's own TabActivity, TabHost and TabSpec run in place of Robolectric's stand-ins,
 * which keep the tabs in a list of their own and leave the TabWidget empty. A tab that hosts an
 * activity gets it as Android's LocalActivityManager does (which under Robolectric has no activity
 * thread to start it): the activity is created as a child of the tab screen, its window's view is
 * the tab's content, and it pauses, resumes and ends with the tab screen.
 */
public class RealTabHost {

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class Activities {
        @RealObject
        private LocalActivityManager real;
        private final Map<String, ActivityController<? extends android.app.Activity>> children = new LinkedHashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            android.app.Activity parent = ReflectionHelpers.getField(real, "mParent");
            ActivityController<? extends android.app.Activity> child = children.get(id);
            if (child == null) {
                child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Activity.class), intent);
                child.create();
                ReflectionHelpers.setField(android.app.Activity.class, child.get(), "mParent", parent);
                child.start().postCreate(null).resume().postResume();
                children.put(id, child);
            }
            ((ShadowActivityGroup) Shadow.extract(parent)).setCurrentActivity(child.get());
            return child.get().getWindow();
        }

        @Implementation
        protected void dispatchResume() {
            children.values().forEach(ActivityController::resume);
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            children.values().forEach(ActivityController::pause);
        }

        @Implementation
        protected void dispatchStop() {
            children.values().forEach(ActivityController::stop);
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            children.values().forEach(ActivityController::destroy);
            children.clear();
        }
    }

    /** The activity shown in a tab of this screen that has finished, if any. */
    static android.app.Activity finishedChild(android.app.Activity screen) {
        if (screen instanceof ActivityGroup) {
            Activities tabs = Shadow.extract(((ActivityGroup) screen).getLocalActivityManager());
            for (ActivityController<? extends android.app.Activity> child : tabs.children.values()) {
                if (child.get().isFinishing()) {
                    return child.get();
                }
            }
        }
        return null;
    }
}
