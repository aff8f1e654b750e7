/*
 * Holds the custom scheme that H5Activity passes to other apps, plus a helper that turns a URL
 * query string into a map.
 */
package com.drabera.cantonsuntec.ui.activity.web

import android.text.TextUtils

object H5Constant {

    /**
     * 协议格式cantonmobile://host?param
     */
    val HOST = "suntec"
    val SCHEME = "cantonmobile://"

    /**
     * 解析url参数
     */
    fun parseUriQuery(query: String): Map<String, String> {
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(query)) {
            val params = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (p in params) {
                // For "a=1&b=&c=3=4", only a=1 is kept, because "b=" trims to one part and "c=3=4"
                // has three.
                val param = p.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (param.size == 2) {
                    map[param[0]] = param[1]
                }
            }
        }
        return map
    }
}
