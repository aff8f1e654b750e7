package com.drabera.taurusxicommon.manager;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and the stack of open activities (last added on top).
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static AppManager getInstance() {
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity added last and not yet removed, or null.
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every open activity, top first.
     */
    public void exitApp() {
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).isFinishing()) {
                open.get(i).finish();
            }
        }
    }
}
