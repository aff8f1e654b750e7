/*
 * Covers the reset-password form, the about and agreement screens, and the shake gesture that
 * edits the API base URL. submit fills the three password fields and presses the button. The reset
 * test walks through each form error, then makes a successful change that updates the stored
 * password digest and lets the user log in with the new password. The shake test registers a fake
 * accelerometer and sends one strong reading. It then confirms the dialog with a new URL and
 * checks that the listener is removed on pause.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drabera.cantonsuntec.api.manager.ApiManager;
import com.drabera.cantonsuntec.manager.ConstantManager;
import com.drabera.cantonsuntec.ui.activity.about.AboutActivity;
import com.drabera.cantonsuntec.ui.activity.about.PromiseActivity;
import com.drabera.cantonsuntec.ui.activity.login.ResetPasswordActivity;
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

public class SettingsAndPagesTest extends AppTestBase {

    private static void submit(ResetPasswordActivity a, String old, String new1, String new2) {
        ((EditText) a.findViewById(R.id.edittext_login_password1)).setText(old);
        ((EditText) a.findViewById(R.id.edittext_login_password2)).setText(new1);
        ((EditText) a.findViewById(R.id.edittext_login_password3)).setText(new2);
        idle(1000);
        a.findViewById(R.id.progress_button_login).performClick();
    }

    @Test
    public void resetPasswordChecksFormThenChangesIt() {
        login(USER, PASSWORD);
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // Each of the first three submits breaks one rule and expects its own toast: a wrong old
        // password, a three-letter new password, then two new passwords that differ.
        submit(a, "000000", "abcdef", "abcdef");
        assertEquals("原始密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        submit(a, PASSWORD, "abc", "abc");
        assertEquals("新密码格式有误，请重新输入", ShadowToast.getTextOfLatestToast());
        submit(a, PASSWORD, "abcdef", "abcdeg");
        assertEquals("您输入的密码与第一次不符，请重新输入", ShadowToast.getTextOfLatestToast());
        submit(a, PASSWORD, "abcdef", "abcdef");
        // The valid change finishes the activity, and the password then stored in settings is
        // passwordDigest of the new one.
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ConstantManager.INSTANCE.passwordDigest("abcdef"), SettingHelper.getInstance().getString(ConstantManager.INSTANCE.getUSER_PASSWORD(), ""));
        assertNotNull(login(USER, "abcdef"));
    }

    @Test
    public void aboutAndAgreementShowTheirText() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen's visible text includes the phone string resource.
        assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.phone)));
        PromiseActivity promise = Robolectric.buildActivity(PromiseActivity.class).setup().get();
        assertTrue(texts(promise.getWindow().getDecorView()).contains("委托协议"));
    }

    @Test
    public void shakeOpensDialogThatChangesBaseUrl() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before setup so it is available when the activity registers its
        // listener, as the next assert checks.
        shadow.addSensor(accelerometer);
        ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(shadow.hasListener(c.get().getSensorListener(), accelerometer));
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30, 30, 30}).build());
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        String url = "http://api.test.example/API/";
        d.getInputEditText().setText(url);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming saves the URL in settings and also sets it as the current base URL.
        assertEquals(url, SettingHelper.getInstance().getString(ConstantManager.INSTANCE.getKEY_URL(), ""));
        assertEquals(url, ApiManager.sBaseURL);
        // Pausing the activity unregisters its sensor listener.
        c.pause();
        assertFalse(shadow.hasListener(c.get().getSensorListener()));
    }
}
