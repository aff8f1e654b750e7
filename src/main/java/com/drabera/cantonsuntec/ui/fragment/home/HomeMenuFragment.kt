/*
 * Builds the drawer menu of the home screen and runs its logout. onCreateView inflates the layout
 * and stores it in rootView, then fills the rows with titles, icons and the locally saved user,
 * and attaches the click handlers. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy, so a home-menu refresh event reloads the user fields. Logout runs only
 * with a network connection: it shows a progress dialog, calls doLoginOut, and on success clears
 * the local login and push state, opens the login screen and finishes the host activity.
 */
package com.drabera.cantonsuntec.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.api.ApiImpl
import com.drabera.cantonsuntec.event.CommonEvent
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.manager.LocalUserManager
import com.drabera.cantonsuntec.model.ResetPasswordModel
import com.drabera.cantonsuntec.model.UserModel
import com.drabera.cantonsuntec.ui.activity.about.AboutActivity
import com.drabera.cantonsuntec.ui.activity.login.LoginActivity
import com.drabera.cantonsuntec.ui.activity.login.ResetPasswordActivity
import com.drabera.kotlin.extension.isNetWorkConnected
import com.drabera.kotlin.extension.singleClick
import com.drabera.kotlin.utils.DialogUtils
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.listener.SimpleTXResponce
import com.drabera.taurusxicommon.task.NetworkTask
import com.drabera.taurusxicommon.utils.MLog
import com.drabera.taurusxicommon.utils.StringUtils
import com.mxn.soul.flowingdrawer_core.MenuFragment
import com.rey.material.widget.Button

import de.greenrobot.event.EventBus

import kotlin.properties.Delegates

import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.startActivity

/**
 * Desc: 主页面菜单
 */
class HomeMenuFragment : MenuFragment() {

    /**
     * Assigned only in onCreateView; the notNull delegate throws IllegalStateException if it is
     * read before then, so initView, initEvent and initUser must run after inflation.
     */
    var rootView: View by Delegates.notNull()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_menu, container, false)
        initView()
        initEvent()

        // The fragment returns the view that setupReveal gives back for rootView, not the inflated
        // rootView itself.
        return setupReveal(rootView)
    }

    /**
     * Each menu row reuses the same child ids, such as textview_title, imageview_icon,
     * textview_content, imageview_arrow and bottomLine. Each lookup therefore finds the row first
     * and then the child inside it.
     */
    fun initView() {
        (rootView.findViewById<View>(R.id.client_code).findViewById(R.id.textview_title) as TextView).text = this.resources.getString(R.string.home_client_code)
        (rootView.findViewById<View>(R.id.client_code).findViewById(R.id.imageview_icon) as ImageView).setImageResource(R.mipmap.ic_user_code)

        (rootView.findViewById<View>(R.id.client_name).findViewById(R.id.textview_title) as TextView).text = this.resources.getString(R.string.home_client_name)
        (rootView.findViewById<View>(R.id.client_name).findViewById(R.id.imageview_icon) as ImageView).setImageResource(R.mipmap.ic_user_name)
        rootView.findViewById<View>(R.id.client_name).findViewById<View>(R.id.bottomLine).visibility = View.GONE

        (rootView.findViewById<View>(R.id.reset_password).findViewById(R.id.textview_title) as TextView).text = this.resources.getString(R.string.reset_password)
        (rootView.findViewById<View>(R.id.about).findViewById(R.id.textview_title) as TextView).text = this.resources.getString(R.string.about)
        // The about and reset password rows show a title and an arrow but no value text, unlike
        // the two client rows.
        rootView.findViewById<View>(R.id.about).findViewById<View>(R.id.textview_content).visibility = View.GONE
        (rootView.findViewById<View>(R.id.about).findViewById(R.id.imageview_icon) as ImageView).setImageResource(R.mipmap.ic_about)
        rootView.findViewById<View>(R.id.about).findViewById<View>(R.id.imageview_arrow).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.about).findViewById<View>(R.id.bottomLine).visibility = View.GONE

        rootView.findViewById<View>(R.id.reset_password).findViewById<View>(R.id.textview_content).visibility = View.GONE
        (rootView.findViewById<View>(R.id.reset_password).findViewById(R.id.imageview_icon) as ImageView).setImageResource(R.mipmap.ic_change_password)
        rootView.findViewById<View>(R.id.reset_password).findViewById<View>(R.id.imageview_arrow).visibility = View.VISIBLE

        // Runs last so the saved user's values go into rows whose labels are already set.
        initUser()

    }

    /**
     * 显示本地保存的用户信息
     */
    fun initUser() {
        // Returns when the saved user has an empty data list, so data[0] is never read from an
        // empty list. Only the first entry is shown. When no user is saved, the fields keep their
        // current text.
        var loginResponse: UserModel? = LocalUserManager.getLocalUser()
        if (loginResponse != null) {
            if (loginResponse.data?.size == 0) {
                return
            }
            (rootView.findViewById<View>(R.id.client_code).findViewById(R.id.textview_content) as TextView).text = loginResponse.data[0].customerId
            (rootView.findViewById<View>(R.id.client_name).findViewById(R.id.textview_content) as TextView).text = loginResponse.data[0].customerName
            (rootView.findViewById<View>(R.id.menu_header).findViewById(R.id.username) as TextView).text = ConstantManager.getUserName()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy so that the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Under the greenrobot EventBus naming convention, this method receives CommonEvent posts on
     * the main thread, so it can update views directly.
     */
    fun onEventMainThread(event: CommonEvent) {
        // Calling equals on the constant means a null eventType compares as false rather than
        // throwing.
        if (CommonEvent.TYPE_HOME_MENU_REFRESH.equals(event.eventType)) {//刷新用户信息
            initUser()
        }
    }

    fun initEvent() {
        rootView.findViewById<View>(R.id.reset_password).singleClick {
            startActivity(Intent(activity, ResetPasswordActivity::class.java))
        }
        (rootView.findViewById(R.id.logout) as Button).singleClick {
            // Only the trailing lambda calls logOut; the other lambda passed to the dialog does
            // nothing.
            DialogUtils.showMaterialDialog(activity, "", "你确定要退出登录？", "取消", "确定", false, {}) {
                logOut()
            }
        }
        (rootView.findViewById(R.id.phone) as TextView).singleClick {
            ConstantManager.callPhone(activity, resources.getString(R.string.phone))
        }
        rootView.findViewById<View>(R.id.about).singleClick {
            startActivity<AboutActivity>()
        }
    }

    /**
     * 退出登录

     */
    fun logOut() {
        // When offline, no request is sent and only the generic error toast at the else branch
        // appears.
        if (ctx.isNetWorkConnected()) {
            // Shown before the request starts and dismissed in onFinish.
            ConstantManager.showProgressDialog(activity, false, null)
            ApiImpl.doLoginOut(ConstantManager.getUserName(), object : SimpleTXResponce<ResetPasswordModel>() {

                override fun onSuccess(resetPasswordModel: ResetPasswordModel) {
                    // Clears the saved login before opening the login screen. It then sets the
                    // push alias to an empty string, clears all notifications, and finishes the
                    // host activity last.
                    ConstantManager.logout()
                    startActivity<LoginActivity>()
                    //主页面点击退出登陆，清空极光推送别名
                    JPushInterface.setAlias(ctx, "", TagAliasCallback { responseCode, alias, tags -> MLog.d("清空别名成功...") })

                    //清除通知栏中的所有通知
                    JPushInterface.clearAllNotifications(ctx)
                    activity.finish()
                }

                // A toast appears only when the error body carries a message; otherwise the
                // failure shows nothing.
                override fun onError(errorException: TXBaseException, errorModel: ResetPasswordModel?) {
                    if (errorModel != null && errorModel.message != null) {
                        Toast.makeText(ctx, StringUtils.formatNull(errorModel.message), Toast.LENGTH_SHORT).show()
                    }
                }

                // The progress dialog is closed here, not in onSuccess or onError.
                override fun onFinish(task: NetworkTask): Boolean {
                    ConstantManager.dismissProgress()
                    return true
                }
            })
        } else {
            Toast.makeText(ctx, resources.getString(R.string.common_error_msg), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * These three overrides only call super.
     */
    override fun onOpenMenu() {
        super.onOpenMenu()
    }

    override fun onCloseMenu() {
        super.onCloseMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
