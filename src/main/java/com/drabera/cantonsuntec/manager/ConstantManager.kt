/*
 * Holds app-wide helpers in a singleton: the stored session, read and written through
 * SettingHelper under the key constants, a single shared loading dialog, phone calls, push-message
 * navigation and a user-agent string. A session counts as present only while an object is stored
 * under USER_MODEL. logout clears that object along with the saved name and password, and
 * showLogoutDialog runs logout before it prompts. showProgressDialog goes through dismissProgress
 * first, so loadingDialog refers to at most one dialog at a time. The shared Handler is built with
 * no arguments when the object initializes, so first access must come from a thread that has a
 * Looper.
 */
package com.drabera.cantonsuntec.manager

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.dd.CircularProgressButton
import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.event.CommonEvent
import com.drabera.cantonsuntec.model.UserModel
import com.drabera.cantonsuntec.ui.activity.HomeActivity
import com.drabera.cantonsuntec.ui.activity.login.LoginActivity
import com.drabera.cantonsuntec.ui.activity.web.H5Constant
import com.drabera.kotlin.utils.DialogUtils
import com.drabera.taurusxi.kotlin.activity.NativeAppActivity
import com.drabera.taurusxicommon.keyValueModel.PushModel
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper

import de.greenrobot.event.EventBus

import org.jetbrains.anko.startActivity
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

object ConstantManager {

    val LOCAL_USER = "local_user"
    val USER_MODEL = "user_model"
    val USER_NAME = "user_name"
    val USER_ID = "userId"
    val USER_PASSWORD = "password"
    val GESTURE_PASSWORD = "gesturePassword"
    val SMS_COUNTDOWN_TIME = 30
    var handler: Handler = Handler()
    var loadingDialog: Dialog? = null

    /**
     * Sets progress to -1 at once, then posts a reset to 0 on the shared handler 2000 ms later;
     * the button stays referenced until that reset runs.
     */
    fun errorButtonAnim(cirleProgressButton: CircularProgressButton) {
        cirleProgressButton.setProgress(-1)
        handler.postDelayed({ cirleProgressButton.setProgress(0) }, 2000)
    }

    /**
     * Counts as a guest whenever nothing is stored under USER_MODEL; logout saves null under that
     * key.
     */
    fun isGuest(): Boolean {
        return SettingHelper.getInstance().getObj(USER_MODEL) == null
    }

    fun logout() {
        SettingHelper.getInstance().saveString(USER_NAME, "")
        SettingHelper.getInstance().saveString(USER_PASSWORD, "")
        SettingHelper.getInstance().saveObj(USER_MODEL, null)
    }

    /**
     * The new dialog is stored in loadingDialog even when the activity is finishing and it is
     * never shown. Only a cancel, such as back when canCancel is true, reaches the listener; a
     * touch outside never cancels.
     */
    fun showProgressDialog(activity: Activity, canCancel: Boolean, listener: ProgressCancelListener?) {
        dismissProgress()
        val view = LayoutInflater.from(activity).inflate(R.layout.loading_layout,null)
        loadingDialog = Dialog(activity, R.style.loading_dialog)
        loadingDialog!!.setContentView(view,LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT))
        loadingDialog!!.setCancelable(canCancel)
        loadingDialog!!.setCanceledOnTouchOutside(false)
        loadingDialog!!.setOnCancelListener { listener?.progressCancel() }
        if (!activity.isFinishing) {
            loadingDialog!!.show()
        }
    }


    /**
     * Dismisses only a showing dialog but always drops the reference; any exception thrown while
     * dismissing is swallowed.
     */
    fun dismissProgress() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                }
                loadingDialog = null
            }
        } catch (e: Exception) {
            // Ignore
        }
    }

    var logoutDialog: MaterialDialog? = null

    /**
     * Credentials are cleared before the prompt, any earlier logout dialog is closed so only one
     * is on screen, and a menu-close event is posted before the non-cancelable dialog appears.
     */
    fun showLogoutDialog(activity: Activity) {
        logout()
        if (logoutDialog?.isShowing == true) {
            logoutDialog?.dismiss()
        }

        EventBus.getDefault().post(CommonEvent(CommonEvent.TYPE_HOME_CLOSE_MENU))
        // The right button, labelled cancel, posts a home reload and goes to HomeActivity with the
        // user already logged out; the left button opens LoginActivity.
        logoutDialog = DialogUtils.showMaterialDialog(
                activity = activity,
                content = "您的账号已从其他设备上登录，继续登录？",
                rightBtnText = "取消",
                leftBtnText = "登录",
                cancleable = false,
                onBtnRightClickL = {
                    EventBus.getDefault().post(CommonEvent(CommonEvent.TYPE_HOME_RELOAD_DATA))
                    HomeActivity.gotoHome(activity)
                },
                onBtnLeftClickL = { activity.startActivity<LoginActivity>() }
        )
    }

    /**
     * Invoked by the loading dialog's cancel listener in showProgressDialog.
     */
    interface ProgressCancelListener {
        fun progressCancel()
    }

    /**
     * 获取设备User-Agent
     * Product code|APP version|device version|device model [A|1.0.0|3.1|HUAWEI C8812]
     */
    fun getDeviceUA(ctx: Context): String {

        // When getAppVersion fails it returns an empty string, so the second field is empty, as in
        // A||3.1|HUAWEI C8812.
        return "A|" + getAppVersion(ctx) + "|" + Build.VERSION.RELEASE + "|" + Build.MODEL
    }

    /**
     * Returns versionName from this app's own package info, or an empty string when
     * NameNotFoundException is caught.
     */
    fun getAppVersion(context: Context): String {
        var info: PackageInfo? = null
        var version = ""
        try {
            info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (info != null) {
                version = info.versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return version
    }

    val REQUEST_CODE_ASK_CALL_PHONE = 123

    /**
     * On API 23 and above, the call is placed only if CALL_PHONE is already granted. Otherwise
     * only a permission request with REQUEST_CODE_ASK_CALL_PHONE is made and this call is dropped.
     * Below 23 it calls directly.
     */
    fun callPhone(activity: Activity, mobile: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val rc = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
            if (rc != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE_ASK_CALL_PHONE)
            } else {
                callPhoneDirectly(activity, mobile)
            }
        } else {
            callPhoneDirectly(activity, mobile)
        }
    }

    /**
     * ACTION_CALL dials at once instead of opening the dialer and needs CALL_PHONE.
     */
    fun callPhoneDirectly(ctx: Context, mobile: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_CALL
        intent.data = Uri.parse("tel:$mobile")
        ctx.startActivity(intent)
    }

    /**
     * A type of native or webview picks that path and appends dataScheme as the query; any other
     * type falls back to the native home path. For example, type webview with dataScheme url=x
     * gives SCHEME+HOST/<web view type>?url=x. A non-empty from appends &from= with
     * NativeAppActivity.FROM, not the passed value, and adds NEW_TASK and CLEAR_TOP.
     */
    fun openPushMessagePage(ctx: Context, model: PushModel, from: String = "") {
        var uriStr = "${H5Constant.SCHEME}${H5Constant.HOST}/${NativeAppActivity.TYPE_NATIVE}?path=${NativeAppActivity.TYPE_HOME}"
        if ("native".equals(model.type)) {
            uriStr = "${H5Constant.SCHEME}${H5Constant.HOST}/${NativeAppActivity.TYPE_NATIVE}?${model.dataScheme}"
        } else if ("webview".equals(model.type)) {
            uriStr = "${H5Constant.SCHEME}${H5Constant.HOST}/${NativeAppActivity.TYPE_WEB_VIEW}?${model.dataScheme}"
        }
        if (!TextUtils.isEmpty(from)) {
            uriStr = "$uriStr&from=${NativeAppActivity.FROM}"
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriStr))
        if (!TextUtils.isEmpty(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        ctx.startActivity(intent)
    }

    fun getUserName(): String {
        // Gives an empty string when no name is saved or the helper returns null.
        return SettingHelper.getInstance().getString(USER_NAME, "") ?: ""
    }

    /**
     * What USER_PASSWORD keeps in place of the password itself: PBKDF2 of it, salted with the
     * saved user name.
     */
    fun passwordDigest(password: String): String {
        // The salt joins the constant key "user_name" with the saved name, so the digest is tied
        // to the name saved when it is computed; after logout only the constant remains. It uses
        // 10000 iterations and a 256-bit output.
        val spec = PBEKeySpec(password.toCharArray(), (USER_NAME + getUserName()).toByteArray(), 10000, 256)
        // The 32 derived bytes become 44 Base64 characters with no line breaks.
        return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded, Base64.NO_WRAP)
    }

    /**
     * Reads the token of the first entry in the stored UserModel's data; guests get an empty
     * string.
     */
    fun getToken(): String {
        var token = ""
        if (SettingHelper.getInstance().getObj(USER_MODEL) != null) {
            val userModel = SettingHelper.getInstance().getObj(USER_MODEL) as UserModel
            token = userModel.data[0].token
        }
        return token
    }

    val KEY_URL = "host_ip"
    val APP_KEY = "YOUR_APP_KEY"

    /**
     * Reads a field declared on the object's own class by reflection and returns its string form,
     * or errorValue if reading it throws. The getDeclaredField lookup sits outside the try, so an
     * unknown field name throws NoSuchFieldException.
     */
    fun decodeFieldValue(fieldName: String, clazz: Any, errorValue: String = ""): String {
        val f = clazz.javaClass.getDeclaredField(fieldName)
        f.isAccessible = true
        return try {
            f.get(clazz).toString()
        } catch (e: Exception) {
            errorValue
        }
    }
}
