/*
 * Logs a user in with a phone number and password, then stores the session and opens the home
 * screen. The base activity drives setup through initView, which wires the clear buttons and the
 * progress button, and initEvent, which attaches the click handlers. The login button's progress
 * value doubles as the request state: a click only starts doLogin while it reads 0, and it is set
 * to 50 first. On success the user, the phone number and a password digest are saved and home is
 * opened; on error a message is shown and the button is animated.
 */
package com.drabera.cantonsuntec.ui.activity.login

import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dd.CircularProgressButton
import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.api.ApiImpl
import com.drabera.cantonsuntec.event.CommonEvent
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.manager.LocalUserManager
import com.drabera.cantonsuntec.model.UserModel
import com.drabera.cantonsuntec.ui.activity.HomeActivity
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.extension.singleClick
import com.drabera.kotlin.utils.DialogUtils
import com.drabera.kotlin.utils.EditTextUtils
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper
import com.drabera.taurusxicommon.listener.SimpleTXResponce
import com.drabera.taurusxicommon.task.NetworkTask
import com.drabera.taurusxicommon.utils.MLog
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import de.greenrobot.event.EventBus
import org.jetbrains.anko.ctx
import org.jetbrains.anko.toast

class LoginActivity : TXKotlinActivity() {
    override val layoutResource: Int = R.layout.frgment_login
    /**
     * Fallback contact number; initView replaces it with the phone string resource before the
     * forget-password dialog can read it.
     */
    var mobile = "400-000-0000"
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mobile = resources.getString(R.string.phone)
        val edittext_login_phone = findViewById<EditText>(R.id.edittext_login_phone)
        val imageview_phone_clear = findViewById<ImageView>(R.id.imageview_phone_clear)
        // The third argument is null because the phone field has no show-password toggle, unlike
        // the password field below.
        EditTextUtils.setClearVisibility(edittext_login_phone, imageview_phone_clear, null)

        val edittext_login_password = findViewById<EditText>(R.id.edittext_login_password)
        val imageview_password_clear = findViewById<ImageView>(R.id.imageview_password_clear)
        val checkbox_password_eye = findViewById<CheckBox>(R.id.checkbox_password_eye)
        EditTextUtils.setClearVisibility(edittext_login_password, imageview_password_clear, checkbox_password_eye)
        val progress_button_login = findViewById<CircularProgressButton>(R.id.progress_button_login)
        // Indeterminate mode makes the intermediate value 50 set on click show as a spinner
        // instead of a half-filled bar.
        progress_button_login.setIndeterminateProgressMode(true)
    }


    /**
     * Left empty without calling super, so any action bar setup in the base class is skipped for
     * this screen.
     */
    override fun initActionBar(savedInstanceState: Bundle?) {

    }

    /**
     * Also empty without super, so no action bar click handling is attached.
     */
    override fun initActionBarOnclick(savedInstanceState: Bundle?) {

    }

    override fun initEvent(savedInstanceState: Bundle?) {
        super.initEvent(savedInstanceState)
        var progress_button_login = findViewById<CircularProgressButton>(R.id.progress_button_login)
        progress_button_login.singleClick {
            // Only a completely empty field is rejected; a value made of spaces passes and is sent
            // as is.
            if (findViewById<EditText>(R.id.edittext_login_phone).text.toString().length < 1) {
                toast("请输入账号")
                return@singleClick
            }
            if (findViewById<EditText>(R.id.edittext_login_password).text.toString().length < 1) {
                toast("请输入密码")
                return@singleClick
            }
            // Progress 0 means idle; moving it to 50 before doLogin makes further taps do nothing
            // until it is back at 0.
            if (progress_button_login.progress == 0) {
                progress_button_login.setProgress(50)
                doLogin()
            }
        }
        // Opens home and closes this screen without sending any login request.
        findViewById<TextView>(R.id.textview_login_dynamic).singleClick {
            HomeActivity.gotoHome(ctx)
            finish()
        }
        //忘记密码
        findViewById<TextView>(R.id.textview_login_forget).singleClick {
            // The title is empty and the cancel action does nothing; only the confirm action dials
            // the stored contact number.
            DialogUtils.showMaterialDialog(this, "", "为了您的账户安全,修改密码请联系您的服务专员：$mobile", "取消", "确定", false, {}, {
                ConstantManager.callPhone(this, mobile)
            })
        }
    }

    fun doLogin() {
        ApiImpl.doLogin(findViewById<EditText>(R.id.edittext_login_phone).text.toString(),
                findViewById<EditText>(R.id.edittext_login_password).text.toString(),
                object : SimpleTXResponce<UserModel>() {
                    override fun onSuccess(model: UserModel) {
                        MLog.d("model = " + model.toString())
                        // Both delays count from the same response. For example, a reply at time t
                        // shows the finished state at t+500 ms, then saves and navigates at t+1000
                        // ms, so the success state is visible before the screen closes.
                        findViewById<CircularProgressButton>(R.id.progress_button_login).postDelayed({
                            findViewById<CircularProgressButton>(R.id.progress_button_login).setProgress(100)
                        }, 500)

                        findViewById<CircularProgressButton>(R.id.progress_button_login).postDelayed({
                            SettingHelper.getInstance().saveString(ConstantManager.USER_NAME, findViewById<EditText>(R.id.edittext_login_phone).text.toString())
                            // Only the value from ConstantManager.passwordDigest is persisted, not
                            // the typed password.
                            SettingHelper.getInstance().saveString(ConstantManager.USER_PASSWORD, ConstantManager.passwordDigest(findViewById<EditText>(R.id.edittext_login_password).text.toString()))
                            LocalUserManager.saveLocalUser(model)
                            JPushInterface.clearAllNotifications(ctx)
                            // The alias comes from ConstantManager.getToken() and is set after the
                            // user is saved; the callback ignores the result.
                            JPushInterface.setAlias(ctx, ConstantManager.getToken(), object : TagAliasCallback {
                                override fun gotResult(responseCode: Int, alias: String?, tags: MutableSet<String>?) {

                                }

                            })
                            HomeActivity.gotoHome(ctx)
                            // Home is started before the refresh event is posted, and this screen
                            // finishes last.
                            EventBus.getDefault().post(CommonEvent(CommonEvent.TYPE_HOME_MENU_REFRESH))
                            finish()
                        }, 1000)
                    }

                    override fun onFinish(task: NetworkTask): Boolean {
                        return checkContext()
                    }

                    // errorModel may be null here. A retry depends on errorButtonAnim bringing
                    // progress back to 0, because the click handler only sends a request at 0.
                    override fun onError(errorException: TXBaseException, errorModel: UserModel?) {
                        showCommonModelErrorToast(errorModel)
                        ConstantManager.errorButtonAnim(findViewById<CircularProgressButton>(R.id.progress_button_login))
                    }
                })
    }
}
