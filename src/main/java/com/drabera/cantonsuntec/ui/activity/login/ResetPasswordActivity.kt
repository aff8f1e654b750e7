/*
 * Validates a password-change form and then submits it. The old password is checked locally
 * against a stored digest, and the new one must be 6–16 characters and typed the same way twice
 * before anything is sent. initView wires clear and show-password controls for the three fields
 * and shows the account name. initEvent runs checkIsValid and calls doRequest only if that set
 * checkSuccess. On success the stored digest is replaced by the new password's digest and the
 * screen closes after a short delay, while the button's progress value serves as the in-flight
 * flag.
 */
package com.drabera.cantonsuntec.ui.activity.login

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dd.CircularProgressButton
import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.api.ApiImpl
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.model.ResetPasswordModel
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.extension.singleClick
import com.drabera.kotlin.utils.EditTextUtils
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper
import com.drabera.taurusxicommon.listener.SimpleTXResponce
import com.drabera.taurusxicommon.task.NetworkTask
import org.jetbrains.anko.toast

class ResetPasswordActivity : TXKotlinActivity() {
    override val layoutResource: Int = R.layout.fragment_resetpassword

    /**
     * Written only by checkIsValid and read straight after it in the click handler, so it always
     * holds the outcome of the latest validation.
     */
    var checkSuccess = false
    /**
     * Filled by checkIsValid; doRequest and its success callback send and save the values from the
     * last validation.
     */
    var oldPassword: String = ""
    var newPassword1: String = ""
    var newPassword2: String = ""
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        EditTextUtils.setClearVisibility(findViewById(R.id.edittext_login_password1) as EditText, findViewById(R.id.imageview_password_clear1) as ImageView, findViewById(R.id.checkbox_password_eye1) as CheckBox)
        EditTextUtils.setClearVisibility(findViewById(R.id.edittext_login_password2) as EditText, findViewById(R.id.imageview_password_clear2) as ImageView, findViewById(R.id.checkbox_password_eye2) as CheckBox)
        EditTextUtils.setClearVisibility(findViewById(R.id.edittext_login_password3) as EditText, findViewById(R.id.imageview_password_clear3) as ImageView, findViewById(R.id.checkbox_password_eye3) as CheckBox)
        (findViewById(R.id.textview_phone) as TextView).text = "您的账号为：" + ConstantManager.getUserName()
        (findViewById(R.id.progress_button_login) as CircularProgressButton).setIndeterminateProgressMode(true)
    }
    override fun initEvent(savedInstanceState: Bundle?) {
        (findViewById(R.id.progress_button_login) as CircularProgressButton).singleClick {
            checkIsValid()
            if (checkSuccess) {
                doRequest()
            }
        }
    }

    /**
     * 校验修改账号密码的表单
     */
    fun checkIsValid() {
        // Reset first so that an earlier passing validation cannot let a failing form through.
        checkSuccess = false
        oldPassword = (findViewById(R.id.edittext_login_password1) as EditText).text.toString()
        // The old password is never sent to the server; its digest is compared with the locally
        // saved digest instead.
        val finalPassword = SettingHelper.getInstance().getString(ConstantManager.USER_PASSWORD, "")
        if (finalPassword != ConstantManager.passwordDigest(oldPassword)) {
            toast("原始密码错误，请重新输入")
            return
        }

        newPassword1 = (findViewById(R.id.edittext_login_password2) as EditText).text.toString()
        newPassword2 = (findViewById(R.id.edittext_login_password3) as EditText).text.toString()
        val length = newPassword1.length
        // Bounds are inclusive: 5 characters is rejected, 6 and 16 pass, and 17 is rejected.
        if (length < 6 || length > 16) {
            toast("新密码格式有误，请重新输入")
            return
        }

        if (newPassword1 != newPassword2) {
            toast("您输入的密码与第一次不符，请重新输入")
            return
        }

        checkSuccess = true
    }


    /**
     * 发送请求
     */
    fun doRequest() {
        val loginButton = findViewById(R.id.progress_button_login) as CircularProgressButton
        // Progress 0 means idle; any other value means a request is running or has completed, so
        // repeat clicks send nothing.
        if (loginButton.progress != 0) return
        // With indeterminate mode set in initView, 50 shows the spinning state.
        loginButton.progress = 50
        ApiImpl.doUpdatePwd(newPassword1, newPassword2, ConstantManager.getUserName(), object : SimpleTXResponce<ResetPasswordModel>() {
            override fun onError(errorException: TXBaseException, errorModel: ResetPasswordModel?) {
                showCommonModelErrorToast(errorModel)
                ConstantManager.errorButtonAnim(findViewById(R.id.progress_button_login) as CircularProgressButton)
            }

            override fun onSuccess(model: ResetPasswordModel) {
                findViewById<View>(R.id.progress_button_login).postDelayed({ (findViewById(R.id.progress_button_login) as CircularProgressButton).progress = 100 }, 500)

                // Saving the new digest makes the next checkIsValid compare the old-password field
                // against this new password.
                SettingHelper.getInstance().saveString(ConstantManager.USER_PASSWORD, ConstantManager.passwordDigest(newPassword1))
                // Fires 500 ms after the button turns complete, so the finished state is visible
                // before the toast and finish.
                findViewById<View>(R.id.progress_button_login).postDelayed({
                    toast(model.message)
                    finish()
                }, 1000)
            }

            override fun onFinish(task: NetworkTask): Boolean = true
        })

    }
}
