/*
 * Receives JPush broadcasts, logs every extra, and hands the bundle to JPushHelper according to
 * the action. Received notifications and custom messages are stored or handled as kickouts, and
 * opened notifications mark the stored message read and open its page.
 */
package com.drabera.cantonsuntec.push.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.jpush.android.api.JPushInterface

import com.drabera.cantonsuntec.push.JPushHelper
import com.drabera.taurusxicommon.utils.MLog

class PushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        var bundle = intent.getExtras()
        // A missing extras bundle is replaced with an empty one, so the logging and JPushHelper
        // never see null.
        if(bundle == null){
            bundle = Bundle()
        }
        MLog.i(printBundle(bundle))
        if(JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.getAction()){
            MLog.i("接收到推送下来的通知")
            // 在这里可以做些统计，或者做些其他工作
            JPushHelper.processNotificationMessage(context,bundle)

        }else if(JPushInterface.ACTION_MESSAGE_RECEIVED == intent.getAction()){
            MLog.i("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE))
            // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
            JPushHelper.processCustomMessage(context,bundle)

        }else if(JPushInterface.ACTION_NOTIFICATION_OPENED == intent.getAction()){
            MLog.i("用户点击打开了通知")
            // 在这里可以自己写代码去定义用户点击后的行为
            JPushHelper.processNotificationOpen(context,bundle)

        }else {
             MLog.d("Unhandled intent - " + intent.getAction())
        }
    }

    fun printBundle(bundle: Bundle):String{
        var sb = StringBuilder()
        for (key in bundle.keySet()){
            // The notification id and connection-change extras are read with their own types,
            // since getString on an int or boolean value returns null instead of the value.
            if(key == JPushInterface.EXTRA_NOTIFICATION_ID){
                sb.append("\nkey:"+key+", value:"+bundle.getInt(key))
            }else if(key == JPushInterface.EXTRA_CONNECTION_CHANGE){
                sb.append("\nkey:"+key+", value:"+bundle.getBoolean(key))
            }else{
                sb.append("\nkey:"+key+", value:"+bundle.getString(key))
            }
        }
        return  sb.toString()
    }

}
