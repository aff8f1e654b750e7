/*
 * Base for Robolectric tests of the app. Each test gets a fresh stub server whose URL becomes the
 * API base address. Static helpers log in, pump the main looper until asynchronous replies land,
 * open the activity an intent names, read the intents an activity started and collect visible
 * texts. Network callbacks are delivered through the main looper, so any helper that waits must
 * idle that looper rather than only sleep.
 */
package com.drabera.cantonsuntec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabera.cantonsuntec.api.ApiImpl;
import com.drabera.cantonsuntec.api.manager.ApiManager;
import com.drabera.cantonsuntec.manager.ConstantManager;
import com.drabera.cantonsuntec.manager.LocalUserManager;
import com.drabera.cantonsuntec.model.UserModel;
import com.drabera.stubserver.StubApiServer;
import com.drabera.taurusxicommon.exception.TXBaseException;
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper;
import com.drabera.taurusxicommon.listener.SimpleTXResponce;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stub API server on a free localhost port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The credentials every test logs in with; the tests expect the stub server to accept them.
     */
    public static final String USER = "13800000001", PASSWORD = "123456";

    protected StubApiServer server;

    @Before
    public void startServer() throws Exception {
        server = StubApiServer.start(0);
        ApiManager.changeBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies come from another thread). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. Each loop advances 50ms of main-looper time, then sleeps 10ms of
        // real time so the server thread can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Logs in through ApiImpl and keeps the user as LoginActivity does. */
    public static UserModel login(String user, String password) {
        // One-element arrays let the anonymous callback hand back values, since a lambda or inner
        // class can only capture effectively final locals.
        final UserModel[] result = new UserModel[1];
        final boolean[] done = new boolean[1];
        ApiImpl.INSTANCE.doLogin(user, password, new SimpleTXResponce<UserModel>() {
            @Override public void onSuccess(UserModel model) { result[0] = model; done[0] = true; }
            // On error done is set but result stays null, so login returns null and saves nothing.
            @Override public void onError(TXBaseException e, UserModel model) { done[0] = true; }
        });
        waitFor(() -> done[0]);
        if (result[0] != null) {
            SettingHelper.getInstance().saveString(ConstantManager.INSTANCE.getUSER_NAME(), user);
            // The password is saved as passwordDigest output, not as typed.
            SettingHelper.getInstance().saveString(ConstantManager.INSTANCE.getUSER_PASSWORD(), ConstantManager.INSTANCE.passwordDigest(password));
            LocalUserManager.INSTANCE.saveLocalUser(result[0]);
        }
        return result[0];
    }

    /** Builds and shows the activity an intent asks for. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. Its class is loaded by name, and setup()
        // takes it through create, start and resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent next(Activity activity) {
        // Each call removes one recorded intent and returns null once none remain, so repeated
        // calls walk every activity the activity started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the shown TextViews of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE prunes its whole subtree, so texts inside GONE or INVISIBLE
        // containers are skipped. Empty TextViews are skipped as well.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
