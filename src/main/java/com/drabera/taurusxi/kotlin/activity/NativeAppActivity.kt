/*
 * Acts as a screen with no UI that turns an incoming URI into a launch of one app screen, then
 * closes itself. The first path segment picks the route: "webview" opens the H5 page, "native"
 * picks a screen from the "path" query value, and any other segment starts nothing. Query
 * parameters are parsed once into a map and copied into the target intent's extras. When the query
 * has from=notification, a HomeActivity intent is stacked beneath the target so Back lands on the
 * home screen.
 */
package com.drabera.taurusxi.kotlin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.drabera.cantonsuntec.ui.activity.HomeActivity
import com.drabera.cantonsuntec.ui.activity.order.OrderInfoActivity
import com.drabera.cantonsuntec.ui.activity.order.OrderListActivity
import com.drabera.cantonsuntec.ui.activity.order.PaySearchActivity
import com.drabera.cantonsuntec.ui.activity.web.H5Activity
import com.drabera.cantonsuntec.ui.activity.web.H5Constant

/**
 * @filename: NativeAppActivity
 * @intro: 处理App外配置Native跳转及本地推送跳转（不在App中的Native跳转）
 */
class NativeAppActivity : Activity() {
    /**
     * The first two values are matched against the first path segment, the next four against the
     * "path" query value, and FROM against the "from" query value.
     */
    companion object {

        val TYPE_WEB_VIEW = "webview"// 跳转H5固定path
        val TYPE_NATIVE = "native"// 需要Native跳转的固定path
        val TYPE_ORDER_LIST = "orderList"// 订单列表
        val TYPE_ORDER_CONFIRM = "orderConfirm"// 订单确认
        val TYPE_PAY_LIST = "payList"// 收款列表
        val TYPE_HOME = "home"// 首页
        val FROM = "notification" // 本地推送来源标识

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Data is null when the activity is started without a URI; then no screen starts and only
        // finish() runs.
        val uri = this.intent.data
        if (null != uri) {
            val paths = uri.pathSegments
            // Substituting "" keeps the parser from receiving null when the URI has no query part.
            val query = if (null == uri.query) "" else uri.query

            // A URI with no path segments, such as one with only a scheme and host, skips routing
            // entirely.
            if (null != paths && paths.size > 0) {

                val queryMap = H5Constant.parseUriQuery(query)
                // A missing "from" becomes "", which never equals FROM, so intentHome stays null
                // and the target starts alone.
                val from = if (null == queryMap["from"]) "" else queryMap["from"]

                var intentHome: Intent? = null
                //来自本地Notification推送，需把首页和目的地同时压入栈
                if (FROM == from) {
                    intentHome = Intent(this, HomeActivity::class.java)
                    // CLEAR_TOP removes any activities above an existing HomeActivity in the task,
                    // so home becomes the base of the new stack.
                    intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                }

                //跳转H5
                if (paths[0] == TYPE_WEB_VIEW) {
                    val url = queryMap[H5Activity.KEY_ULR]
                    // isEmpty is true for both null and "", so a webview URI without a url
                    // parameter starts nothing.
                    if (!TextUtils.isEmpty(url)) {
                        val intentH5 = Intent(this, H5Activity::class.java)
                        intentH5.putExtra(H5Activity.KEY_ULR, url)
                        intentH5.putExtra(H5Activity.KEY_TITLE, queryMap[H5Activity.KEY_TITLE])

                        val canSelectStr = if (queryMap[H5Activity.KEY_CANSELECT] == null) "" else queryMap[H5Activity.KEY_CANSELECT]
                        // Only "1" gives true; "0", a missing value or anything else such as "2"
                        // leaves false.
                        var canSelect: Boolean = false
                        if ("0" == canSelectStr) {
                            canSelect = false
                        } else if ("1" == canSelectStr) {
                            canSelect = true
                        }
                        intentH5.putExtra(H5Activity.KEY_CANSELECT, canSelect);

                        if (intentHome != null) {
                            // startActivities launches home first and H5 on top of it, so closing
                            // the H5 page returns to home.
                            startActivities(arrayOf(intentHome, intentH5))
                        } else {
                            startActivity(intentH5)
                        }
                    }
                } else if (paths[0] == TYPE_NATIVE) {
                    //native跳转

                    val path = if (null == queryMap["path"]) "" else queryMap["path"]
                    if (path == TYPE_ORDER_LIST) {
                        val selected = if (null == queryMap["selected"]) "0" else queryMap["selected"]
                        val intent1 = Intent(this, OrderListActivity::class.java)
                        // A non-numeric value such as "abc" makes toIntOrNull return null, so the
                        // status falls back to 0.
                        intent1.putExtra(OrderListActivity.ORDER_LIST_STATUS, selected?.toIntOrNull() ?: 0)
                        if (intentHome != null) {
                            startActivities(arrayOf(intentHome, intent1))
                        } else {
                            startActivity(intent1)
                        }
                    } else if (path == TYPE_ORDER_CONFIRM) {
                        //订单确认
                        val id = if (null == queryMap["id"]) "0" else queryMap["id"]
                        val orderIntent = Intent(this, OrderInfoActivity::class.java)
                        // The order id goes through the same fallback, so a missing or non-numeric
                        // id is sent as 0.
                        orderIntent.putExtra(OrderInfoActivity.KEY_ORDER_ID, id?.toIntOrNull() ?: 0)
                        if (intentHome != null) {
                            startActivities(arrayOf(intentHome, orderIntent))
                        } else {
                            startActivity(orderIntent)
                        }
                    } else if (path == TYPE_PAY_LIST) {
                        //收款单列表
                        val payIntent = Intent(this, PaySearchActivity::class.java)
                        if (intentHome != null) {
                            startActivities(arrayOf(intentHome, payIntent))
                        } else {
                            startActivity(payIntent)
                        }

                    } else if (path == TYPE_HOME) {
                        //首页
                        val home = Intent(this, HomeActivity::class.java)
                        // The home route ignores intentHome because the target is already
                        // HomeActivity.
                        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(home)
                    }
                }
            }

        }


        // This runs on every path, so this screen never stays in the back stack.
        finish()
    }
}
