/*
 * Shows a web page in a WebView, taking its address and toolbar title from intent extras. The
 * activity reads the extras and configures the WebView first, and only then loads the URL, while
 * the progress layout shows loading. The shared isSuccess flag, cleared by main-frame errors,
 * decides whether page completion shows the content or an error view. The error view's click
 * handler resets the flag and loads the page again, and links containing the custom scheme leave
 * the WebView through an ACTION_VIEW intent.
 */
package com.drabera.cantonsuntec.ui.activity.web

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.drabera.cantonsuntec.R
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.extension.isNetWorkConnected
import com.drabera.kotlin.view.progress.ProgressLayout
import com.drabera.taurusxicommon.utils.MLog
import kotlinx.android.synthetic.main.activity_h5.*
import org.jetbrains.anko.ctx

/**
 * @Description: h5展示页面
 */
class H5Activity : TXKotlinActivity() {

    override val layoutResource=R.layout.activity_h5

    var pageKey = ""
    var param = ""
    var title = ""
    var url = ""
    /**
     * Set false by load errors and read in onPageFinished; every retry resets it to true before
     * loading again.
     */
    var isSuccess = true

    companion object {

        val KEY_CANSELECT = "canSelect"

        val KEY_TITLE = "title"

        /**
         * Extra key for the address to load; initArgs copies its value into url.
         */
        val KEY_ULR = "url"

        var KEY_PAGE_NAME = "page_name"

        var KEY_PARAM = "param"
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        progressLayout.showLoading()
        initArgs()
        initWebView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // With no address the method returns here, so the loading state shown in initView stays on
        // screen.
        if (TextUtils.isEmpty(url)) {
            MLog.d("没有设置加载的Url")
            return
        }
        loadUrl()
    }

    fun initArgs() {
        // Missing extras become empty strings, so none of these fields ends up null.
        pageKey = intent.getStringExtra(KEY_PAGE_NAME) ?: ""
        param = intent.getStringExtra(KEY_PARAM) ?: ""
        title = intent.getStringExtra(KEY_TITLE) ?: ""
        url = intent.getStringExtra(KEY_ULR) ?: ""
    }

    fun loadUrl() {
        // Connectivity is checked only before the request; failures after it arrive through the
        // onReceivedError callbacks.
        if (ctx.isNetWorkConnected()) {
            supportActionBar?.title = title
            webView.loadUrl(url)
        } else {
            showErrorView()
        }
    }

    fun showErrorView() {
        // Retry shows loading again and clears the failure flag, so a successful reload reaches
        // showContent in onPageFinished.
        progressLayout.showError(View.OnClickListener {
            progressLayout.showLoading()
            isSuccess = true
            loadUrl()
        })
    }

    fun initWebView() {
        webViewSetting()
        webViewClient()
    }

    /**
     * 设置WebView的基本属性
     */
    fun webViewSetting() {
        val settings = webView.settings
        settings.javaScriptEnabled = true        // 设置与Js交互的权限

        settings.loadWithOverviewMode = true    // 设置WebView是否使用预览模式加载界面文件。
        settings.allowFileAccess = false        // 禁止访问文件

        settings.useWideViewPort = false         // 不使用宽视口
        settings.cacheMode = WebSettings.LOAD_NO_CACHE      //关闭webview中缓存
        settings.databaseEnabled = false
        settings.setAppCacheEnabled(false)
    }

    fun webViewClient() {
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                var conti=false
                if (url?.indexOf(H5Constant.SCHEME) != -1) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    conti=true
                } else {
                    view?.loadUrl(url)
                }
                return conti
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // The flag, not this callback, tells success from failure, because errors reported
                // earlier for the load have already set it false.
                if (isSuccess) {
                    progressLayout.showContent()
                } else {
                    showErrorView()
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // On Android M and later, errors are handled by the request-based overload below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    isSuccess = false
                    showErrorView()
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
                    // Errors for subresources are ignored; only a failed main document switches to
                    // the error view.
                    if (request.isForMainFrame) {
                        isSuccess = false
                        showErrorView()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
    }

}
