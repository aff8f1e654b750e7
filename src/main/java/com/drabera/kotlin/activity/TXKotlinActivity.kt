/*
 * Base activity that every screen extends to get one fixed setup order and shared lifecycle hooks.
 * The final onCreate inflates layoutResource, either inside a shared toolbar layout or on its own.
 * It then calls initBase, initView, initToolBar, initEvent, initData and initStatusBar in that
 * order, and subclasses override these hooks instead of onCreate. Resume and pause forward to
 * JPush and Bugtags and register or unregister the accelerometer listener. The activity also joins
 * AppManager's list at creation and leaves it at destroy, and it offers progress-dialog,
 * error-toast and call-permission helpers.
 */
package com.drabera.kotlin.activity

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import cn.jpush.android.api.JPushInterface
import com.bugtags.library.Bugtags
import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.ui.activity.SensorListener
import com.drabera.cantonsuntec.view.BuildProperties
import com.drabera.kotlin.utils.MiUiUtils
import com.drabera.taurusxicommon.manager.AppManager
import com.drabera.taurusxicommon.manager.SystemBarTintManager
import kotlin.properties.Delegates
import org.jetbrains.anko.toast

/**
 * 统一的activity基类
 * 统一的actionBar处理，
 * base的view的封装，以及基础的权限适配的接入位置点
 * @property TAG String
 * @property isUseBaseLayout Boolean
 * @property rootView View
 * @property toolbar Toolbar?
 * @property sensorListener SensorListener?
 * @property sensorManager SensorManager?
 * @property isFullScreen Boolean
 */
abstract class TXKotlinActivity : AppCompatActivity() {
    /**
     * Set to this in initBase and cleared in onDestroy, so checkContext can tell whether the
     * activity has been destroyed.
     */
    protected var context: TXKotlinActivity? = null;

    protected val TAG by lazy { this::class.java.simpleName }
    /**
     * Read once in onCreate; overriding it to false skips the shared toolbar layout, so toolbar
     * stays null and initToolBar does nothing.
     */
    open var isUseBaseLayout = true
    /**
     * Reading this before setContentView or the else branch of onCreate assigns it throws
     * IllegalStateException.
     */
    var rootView: View by Delegates.notNull()
    protected var toolbar: Toolbar? = null
    var sensorListener: SensorListener? = null
    var sensorManager: SensorManager? = null
    /**
     * True skips all status-bar tinting in initStatusBar.
     */
    open var isFullScreen: Boolean = false

    abstract protected val layoutResource: Int

    /**
     * Being final keeps the hook order fixed: views exist before initView, and the toolbar is
     * already looked up before initToolBar runs.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isUseBaseLayout) {
            setContentView(layoutResource)
        } else {
            // This bypasses the override below, so no toolbar is found; rootView is the root of
            // the given layout.
            super.setContentView(layoutResource)
            rootView = findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
        }

        initBase()
        initView(savedInstanceState)
        initToolBar(savedInstanceState)
        initEvent(savedInstanceState)
        initData(savedInstanceState)
        initStatusBar()
    }

    override fun setContentView(layoutResID: Int) {
        // Both layouts are inflated with a null parent, and the content view is then added to
        // fragmentContainer with the FrameLayout's default match_parent params.
        rootView = layoutInflater.inflate(R.layout.activity_base, null)
        val view = layoutInflater.inflate(layoutResID, null)
        // This is null if activity_base has no activityToolBar, and every toolbar use below is
        // null-safe.
        toolbar = rootView.findViewById(R.id.activityToolBar);
        rootView.findViewById<FrameLayout>(R.id.fragmentContainer).addView(view)
        super.setContentView(rootView)

    }

    /**
     * 初始化沉浸式状态栏
     */

    open fun initStatusBar() {
        // Tinting runs only when the screen is not full-screen, the platform is KitKat or newer,
        // and BuildProperties reports MIUI V6 or later.
        if (!this.isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BuildProperties.getInstance().isAfterMiUiV6()) {
            // Pads the content below the translucent status bar so the toolbar isn't drawn under
            // it.
            this.rootView.fitsSystemWindows = true

            SystemBarTintManager.setTranslucentStatus(this, true)
            val tintManager = SystemBarTintManager(this)
            tintManager.isStatusBarTintEnabled = true
            tintManager.setStatusBarTintResource(R.color.c6)
            MiUiUtils.setStatusBarTextColor(this, 1)
        }
    }

    open fun initToolBar(savedInstanceState: Bundle?) {
        // Runs only when the base layout supplied a toolbar; initActionBar and
        // initActionBarOnclick run after setSupportActionBar so their changes apply to the
        // installed bar.
        toolbar?.let {
            actionBar?.setHomeButtonEnabled(true)
            setSupportActionBar(toolbar)
            initActionBar(savedInstanceState)
            initActionBarOnclick(savedInstanceState)
        }
    }

    protected fun initBase() {
        this.context = this;
        // 设置为竖屏的基本逻辑
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        AppManager.getInstance().addActivity(this);
    }

    /**
     * 设置actionBar 图片，style。
     * 提取这部分提供修改的机会
     */
    protected open fun initActionBar(savedInstanceState: Bundle?) {
        toolbar?.setNavigationIcon(R.mipmap.bar_left_back)

    }

    protected open fun initActionBarOnclick(savedInstanceState: Bundle?) {
        // The default back arrow finishes this activity; override this hook to change that.
        toolbar?.setNavigationOnClickListener({ finish() })
    }

    protected open fun initView(savedInstanceState: Bundle?) {

    }

    protected open fun initData(savedInstanceState: Bundle?) {

    }

    protected open fun initEvent(savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        JPushInterface.onResume(this)
        Bugtags.onResume(this)
        // Shaking opens SensorListener's base-URL dialog while this screen is in front.
        if (sensorManager == null) {
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sensorListener = SensorListener(this)
        }
        sensorManager?.registerListener(sensorListener, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
        Bugtags.onPause(this)
        sensorManager?.unregisterListener(sensorListener)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Bugtags sees every touch before normal dispatch.
        Bugtags.onDispatchTouchEvent(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so checkContext already returns false during teardown.
        context = null;
        super.onDestroy()
        AppManager.getInstance().removeActivity(this);

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // 拨打电话权限请求
            ConstantManager.REQUEST_CODE_ASK_CALL_PHONE -> {
                // An empty grantResults array means the request was cancelled, and only the first
                // result is checked.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ConstantManager.callPhoneDirectly(this, resources.getString(R.string.phone))

                } else
                    toast("拨打电话权限请求失败")
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Passes a null cancel listener to ConstantManager.
     */
    fun showProgress(canCancled:Boolean){
        ConstantManager.showProgressDialog(this,canCancled,null)
    }
    fun showProgress(canCancled:Boolean,listener :ConstantManager.ProgressCancelListener){
        ConstantManager.showProgressDialog(this,canCancled,listener)
    }


    fun dismissProgress(){
        ConstantManager.dismissProgress()
    }




    /**
     * With a null model or an empty Message field, the generic error toast shows only if
     * isShowCommonToast is true; a model whose Message is "Timeout" toasts "Timeout".
     */
    fun showCommonModelErrorToast(model: Any?,isShowCommonToast :Boolean = true){
        var msg = ""
        if (model!=null)
            msg =  ConstantManager.decodeFieldValue("Message" ,model)
        if (!TextUtils.isEmpty(msg)) {
            toast(msg)

        }
            else{
            if (isShowCommonToast)
              showCommonErrorToast()
        }
    }

    fun showCommonErrorToast() {
        val msg = resources.getString(R.string.common_error_msg)
        toast(msg)
    }

    /**
     * Returns true from initBase until onDestroy starts.
     */
    fun checkContext():Boolean{
        return this.context != null
    }
}
