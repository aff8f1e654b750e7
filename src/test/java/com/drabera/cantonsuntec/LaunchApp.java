package com.drabera.cantonsuntec;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.drabera.cantonsuntec.api.manager.ApiManager;
import com.drabera.cantonsuntec.manager.ConstantManager;
import com.drabera.cantonsuntec.ui.activity.SplashActivity;
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): starts the stub API server, saves its
 * address in the app's own KEY_URL setting, starts the app and its launcher activity under
 * Robolectric and prints each screen it reaches.
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        ApiManager.changeBaseUrl("");
        SettingHelper.getInstance().saveString(ConstantManager.INSTANCE.getKEY_URL(), server.getBaseUrl());
        RuntimeEnvironment.getApplication().onCreate();
        System.out.println("API server: " + ApiManager.sBaseURL);

        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        idle(1500);
        Intent intent = next(screen);
        assertNotNull("the splash opened nothing", intent);
        screen = open(intent);
        print(screen);
        if (screen.findViewById(R.id.pager) != null) {
            // The guide: its last page's button ends it.
            android.support.v4.view.ViewPager pager = screen.findViewById(R.id.pager);
            pager.setCurrentItem(3, false);
            idle(100);
            screen.getWindow().getDecorView().findViewById(R.id.guide_start).performClick();
            idle(100);
            screen = open(next(screen));
            print(screen);
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
    }
}
