/*
 * Robolectric tests for the start and login flow: where the splash screen routes depending on the
 * guide flag and the login state, how the guide's last page saves that flag, and what the login
 * screen does on good, wrong and empty input, on guest entry and on the forgot-password call. Each
 * test expects to begin with the guide flag unset and nobody logged in, as the first assertions of
 * several tests show. Answers to a real login request are awaited with waitFor, while input checks
 * are asserted right after the click.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.CircularProgressButton;
import com.drabera.cantonsuntec.manager.ConstantManager;
import com.drabera.cantonsuntec.manager.LocalUserManager;
import com.drabera.cantonsuntec.ui.activity.GuideActivity;
import com.drabera.cantonsuntec.ui.activity.HomeActivity;
import com.drabera.cantonsuntec.ui.activity.SplashActivity;
import com.drabera.cantonsuntec.ui.activity.login.LoginActivity;
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppTestBase {

    /**
     * Builds and resumes a fresh splash screen, idles 1000 ms, then requires it to be finishing
     * and returns the class name of the activity it started, so each call reflects the stored
     * state at that moment.
     */
    private static String splashTarget() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        assertTrue(splash.isFinishing());
        return next(splash).getComponent().getClassName();
    }

    /**
     * Fills both fields before any click, so a test only has to press the button returned by
     * button(a).
     */
    private static LoginActivity loginScreen(String user, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edittext_login_phone)).setText(user);
        ((EditText) a.findViewById(R.id.edittext_login_password)).setText(password);
        return a;
    }

    private static CircularProgressButton button(Activity a) {
        return a.findViewById(R.id.progress_button_login);
    }

    @Test
    public void startRoutesToGuideThenLoginThenHome() {
        // With the guide flag still unset, the splash sends the user to the guide.
        assertEquals(GuideActivity.class.getName(), splashTarget());
        GuideActivity.Companion.saveShowGuide(RuntimeEnvironment.getApplication(), true);
        // Once the guide is marked as shown, the same splash goes to login instead; only the
        // stored flag changed between the two calls.
        assertEquals(LoginActivity.class.getName(), splashTarget());
        login(USER, PASSWORD);
        // After a successful login the third splash skips both guide and login, so routing also
        // depends on the stored login state.
        assertEquals(HomeActivity.class.getName(), splashTarget());
    }

    @Test
    public void guideLastPageSavesFlagAndOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(3, false);
        idle(100);
        // Reaching the page alone does not save the flag; it is still false here and becomes true
        // only through the click below.
        assertFalse(GuideActivity.Companion.checkIsShowGuide(guide));
        guide.getWindow().getDecorView().findViewById(R.id.guide_start).performClick();
        assertTrue(GuideActivity.Companion.checkIsShowGuide(guide));
        assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void goodPasswordStoresUserAndOpensHome() {
        LoginActivity a = loginScreen(USER, PASSWORD);
        button(a).performClick();
        // The login answer arrives after the click returns, so the test waits for the screen to
        // finish before checking where it went.
        waitFor(a::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(ConstantManager.INSTANCE.isGuest());
        assertEquals(USER, ConstantManager.INSTANCE.getUserName());
        assertEquals("C1001", LocalUserManager.INSTANCE.getCustomerId());
        String kept = SettingHelper.getInstance().getString(ConstantManager.INSTANCE.getUSER_PASSWORD(), "");
        // The stored password entry must exist and must not contain the plain password, so only
        // some transformed form of it is accepted.
        assertFalse(kept.isEmpty() || kept.contains(PASSWORD));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity a = loginScreen(USER, "000000");
        button(a).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // This is the same text StubApiServer sends when a login is refused, shown to the user as
        // a toast.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ConstantManager.INSTANCE.isGuest());
        // A failed login keeps the user a guest and starts no other screen.
        assertNull(next(a));
    }

    @Test
    public void emptyFieldsAskForInputWithoutRequest() {
        LoginActivity a = loginScreen("", "");
        button(a).performClick();
        // Asserted at once, with no waiting: the empty-field check happens before any request.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edittext_login_phone)).setText(USER);
        idle(1000);
        button(a).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A progress of 0 shows the button never entered its loading state, so no login request
        // started.
        assertEquals(0, button(a).getProgress());
    }

    @Test
    public void guestEntryOpensHome() {
        LoginActivity a = loginScreen("", "");
        a.findViewById(R.id.textview_login_dynamic).performClick();
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void forgotPasswordAsksPermissionThenDials() {
        LoginActivity a = loginScreen("", "");
        a.findViewById(R.id.textview_login_forget).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        String phone = a.getString(R.string.phone);
        assertTrue(d.getContentView().getText().toString().contains(phone));
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // The call needs the CALL_PHONE permission first; Robolectric records the request and
        // starts an intent with ACTION_REQUEST_PERMISSIONS instead of showing a system dialog.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(a).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not call back by itself, so the test grants the permission and then
        // delivers the result with the app's own request code.
        a.onRequestPermissionsResult(ConstantManager.INSTANCE.getREQUEST_CODE_ASK_CALL_PHONE(),
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialed is the same string resource shown in the dialog; ACTION_CALL places
        // the call directly rather than opening the dialer.
        assertEquals("tel:" + phone, call.getDataString());
    }
}
