// Stand-in for the Pgyer SDK's UpdateManagerListener (com.pgyersdk.update.UpdateManagerListener):
// told whether an update exists; reads the update JSON and hands its download URL to the system.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String result);

    /** Reads releaseNote and downloadURL from the update JSON. */
    public static AppBean getAppBeanFromString(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new AppBean(object.optString("releaseNote"), object.optString("downloadURL"));
        } catch (JSONException | NullPointerException e) {
            return new AppBean("", "");
        }
    }

    public static void startDownloadTask(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
