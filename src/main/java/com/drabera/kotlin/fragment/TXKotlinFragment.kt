/*
 * Base fragment that inflates a layout chosen by the subclass and then runs a fixed setup
 * sequence. onCreateView inflates layoutResource into rootView; onViewCreated then calls initView,
 * initData and initEvent, each empty unless overridden. The Activity is cached in contextActivity
 * between onAttach and onDetach, and the progress helpers forward to ConstantManager.
 */
package com.drabera.kotlin.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drabera.cantonsuntec.manager.ConstantManager
import kotlin.properties.Delegates

/**
 * 注意：Fragment声明周期
 1、onAttach():当Fragment与Activity产生关联时调用
 2、onCreate():系统首次创建Fragment时调用
 3、onCreateView():当Fragment第一次绘制用户界面时调用，如果是由 XML 声明 Fragment，则在此方法中 inflate 布局
 4、onViewCreated():onCreateView() 返回后立即调用
 5、onActivityCreated()：当 Activity 的 onCreat() 方法返回时调用
 6、onStart():Fragment可见的时候调用
 7、onResume():Fragment可以与用户交互的时候调用
 8、onPause():Fragment不再与用户交互时调用
 9、onStop():Fragment不再活动时调用
 10、onDestroyView():Fragment根视图遭到移除时调用
 11、onDestroy():系统销毁 Fragment 时调用
 12、onDetach():Fragment 与 Activity 的关联被移除时调用
 *
 */

abstract class TXKotlinFragment : Fragment() {

    protected var contextActivity: Activity? = null

    protected abstract val layoutResource: Int

    /**
     * Fragment根View
     */
    var rootView: View by Delegates.notNull()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The safe cast leaves it null when the context is not an Activity, so subclasses must
        // null-check it.
        contextActivity = context as? Activity
    }

    override fun onDetach() {
        // Cleared before super.onDetach so the fragment keeps no Activity reference once detached.
        contextActivity = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)// 设置 fragment 使用 ActionItem,否则视图中没有 menu 按键
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching to the framework. rootView uses a notNull delegate, so
        // reading it before this line runs throws.
        rootView = inflater.inflate(layoutResource, container, false)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These run in a fixed order after rootView exists, so overrides of initData and initEvent
        // can use whatever initView has set up.
        initView(savedInstanceState)
        initData(savedInstanceState)
        initEvent(savedInstanceState)
    }

    /**
     * 初始化view
     *
     * @param savedInstanceState
     */
    open protected fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * 初始化Data
     *
     * @param savedInstanceState
     */
    open protected fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * 初始化事件
     *
     * @param savedInstanceState
     */
    open protected fun initEvent(savedInstanceState: Bundle?) {
    }

    /**
     * 显示等待框
     *
     * @param canCancled
     */
    fun showProgress(canCancled: Boolean) {
        // A null listener means no cancel callback is registered. activity here is the fragment's
        // current getActivity() value, not contextActivity.
        ConstantManager.showProgressDialog(activity, canCancled, null)
    }

    fun showProgress(canCancled: Boolean, listener: ConstantManager.ProgressCancelListener) {
        ConstantManager.showProgressDialog(activity, canCancled, listener)
    }

    fun dismissProgress() {
        ConstantManager.dismissProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
