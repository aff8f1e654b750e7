/*
 * Watches sensor readings for a sudden large change between samples, and on such a shake vibrates
 * briefly and opens a dialog for editing the API base address. onSensorChanged throttles events,
 * measures the change against the last stored reading and calls showDialog. The isShowDialog flag
 * is set there and cleared by the cancel, negative and positive handlers, so a second dialog
 * cannot open while one is up. The input callback collects typed text into inputIp, and the
 * positive button stores it through SettingHelper and hands it to ApiManager.
 */
package com.drabera.cantonsuntec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drabera.cantonsuntec.api.manager.ApiManager;
import com.drabera.cantonsuntec.manager.ConstantManager;
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper;

public class SensorListener implements SensorEventListener {

    private Activity mContext;
    private Vibrator vibrator;
    /**
     * Guard read in onSensorChanged so continued shaking while the dialog is open does not build
     * another one.
     */
    boolean isShowDialog = false;

    public SensorListener(Activity context) {
        this.mContext = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private MaterialDialog materialDialog;
    /**
     * The previous accepted reading, starting at zero, so the first event is measured against the
     * origin.
     */
    private long LastTime;
    private float LastX;
    private float LastY;
    private float LastZ;

    // 当摇动手机速度达到这speed时触发
    private int mSpeed = 8000;
    // 两次检测的时间间隔
    private int mInterval = 50;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long NowTime = System.currentTimeMillis();
        // Events arriving less than mInterval (50 ms) after the last accepted one are dropped
        // without updating the stored reading.
        if ((NowTime - LastTime) < mInterval) {
            return;
        }
        LastTime = NowTime;

        float NowX = sensorEvent.values[0];
        float NowY = sensorEvent.values[1];
        float NowZ = sensorEvent.values[2];

        float DeltaX = NowX - LastX, DeltaY = NowY - LastY, DeltaZ = NowZ
            - LastZ;
        // 记录 lastX lastY lastZ
        LastX = NowX;
        LastY = NowY;
        LastZ = NowZ;

        // Change magnitude scaled by 10000 / 50 = 200, so the 8000 threshold needs a magnitude of
        // at least 40; for example deltas (30, 20, 20) give sqrt(1700) ≈ 41.2, about 8246, which
        // triggers.
        double NowSpeed = Math.sqrt(DeltaX * DeltaX + DeltaY * DeltaY + DeltaZ
            * DeltaZ) / mInterval * 10000;

        if (NowSpeed >= mSpeed && !isShowDialog) {
            showDialog();
            // Vibrates for 80 ms as feedback once the dialog has been requested.
            vibrator.vibrate(80);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void showDialog() {
        if (mContext != null) {
            isShowDialog = true;
            // Prefills the input with the stored address, or ApiManager.sBaseURL when none is
            // saved; it is also the value the new entry is compared with.
            final String currentIp = SettingHelper.getInstance().getString(ConstantManager.INSTANCE.getKEY_URL(), ApiManager.sBaseURL);
            materialDialog = new MaterialDialog.Builder(mContext)
                .title("更换IP地址：")
                .input("", currentIp, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Spaces are removed before storage, so "10. 0.0.1" is kept as "10.0.1".
                        inputIp = input.toString().replace(" ", "");
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        isShowDialog = false;
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Empty input or an unchanged address leaves both the setting and
                        // ApiManager untouched.
                        if (!TextUtils.isEmpty(inputIp) && !currentIp.equals(inputIp)) {
                            SettingHelper.getInstance().saveString(ConstantManager.INSTANCE.getKEY_URL(), inputIp);
                            ApiManager.changeBaseUrl(inputIp);
                        }
                        isShowDialog = false;
                    }
                })
                .alwaysCallInputCallback()
                .show();
            materialDialog.setCanceledOnTouchOutside(true);
            // Tapping outside cancels the dialog, and this listener clears the flag so later
            // shakes can open it again.
            materialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isShowDialog = false;
                }
            });
        }
    }

    /**
     * Holds the latest typed text between the input callback and onPositive.
     */
    String inputIp = "";
}
