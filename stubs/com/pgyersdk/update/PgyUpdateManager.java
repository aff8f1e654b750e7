// Stand-in for the Pgyer SDK's PgyUpdateManager (com.pgyersdk.update.PgyUpdateManager): there is no
// update service here, so it answers "no update" unless a test has set a pending update.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    private static String pendingUpdate;

    /** For tests only: the next register() offers this update JSON (releaseNote, downloadURL). */
    public static void setPendingUpdate(String json) {
        pendingUpdate = json;
    }

    public static void register(Activity activity, UpdateManagerListener listener) {
        String json = pendingUpdate;
        pendingUpdate = null;
        if (json == null) listener.onNoUpdateAvailable();
        else listener.onUpdateAvailable(json);
    }
}
