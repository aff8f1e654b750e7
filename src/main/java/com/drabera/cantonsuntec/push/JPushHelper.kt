/*
 * Turns JPush broadcast extras into PushModel records and acts on them. Both received paths go
 * through processMessage, which builds a model with parseBundle2Model and handlerJSON. A "kickout"
 * type shows the logout dialog on the top activity, while any other type is stored through
 * PushDbManager and announced with a TYPE_HOME_NEW_MSG event. The opened path parses the bundle
 * the same way, then reloads the stored record by notification id, so it depends on that record
 * having been saved when the notification arrived.
 */
package com.drabera.cantonsuntec.push

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.drabera.cantonsuntec.event.CommonEvent
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.taurusxi.kotlin.activity.NativeAppActivity
import com.drabera.taurusxicommon.keyValueModel.PushModel
import com.drabera.taurusxicommon.keyValueModel.utils.PushDbManager
import com.drabera.taurusxicommon.manager.AppManager
import com.drabera.taurusxicommon.utils.MLog

import de.greenrobot.event.EventBus

import org.json.JSONObject

object JPushHelper {

    val TYPE_KICK_OUT = "kickout"

    fun processCustomMessage(ctx:Context,bundle:Bundle){
        processMessage(bundle)
    }

    fun processNotificationMessage(ctx:Context,bundle:Bundle){
        processMessage(bundle)
    }

    /**
     * Kickout messages are not saved and post no event.
     */
    fun processMessage(bundle: Bundle){
        var pushModel:PushModel = parseBundle2Model(bundle)
        if(TYPE_KICK_OUT == pushModel.type){
            ConstantManager.showLogoutDialog(AppManager.getInstance().getTopActivity())
        }else{
            PushDbManager.getInstance().savePushModel(pushModel)
            EventBus.getDefault().post(CommonEvent(CommonEvent.TYPE_HOME_NEW_MSG))
        }
    }

    fun processNotificationOpen(ctx:Context,bundle: Bundle){
        var pushModel:PushModel = parseBundle2Model(bundle)
        if(TYPE_KICK_OUT != pushModel.type){
            // Looks up by the id string parseBundle2Model built, so notification id 17 becomes
            // "17"; the record is then marked read ("1") and saved back before the page opens.
            var model = PushDbManager.getInstance().getPushModelByNId(pushModel.notificationId)
            model.setIsRead("1")
            PushDbManager.getInstance().updatePushModel(model)
            ConstantManager.openPushMessagePage(ctx, model, NativeAppActivity.FROM)
            EventBus.getDefault().post(CommonEvent(CommonEvent.TYPE_HOME_NEW_MSG))
        }

    }

    fun parseBundle2Model(bundle: Bundle):PushModel{
        var pushModel:PushModel = PushModel()
        pushModel.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE))
        pushModel.setContent(bundle.getString(JPushInterface.EXTRA_ALERT))
        // Bundle.getInt yields 0 when the id is absent, so all such pushes get id "0".
        pushModel.setNotificationId(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID).toString())
        // New models start unread; processNotificationOpen switches this to "1".
        pushModel.setIsRead("0")
        var json = bundle.getString(JPushInterface.EXTRA_EXTRA)
        if(!TextUtils.isEmpty(json)){
            handlerJSON(pushModel,json)
        }
        return pushModel
    }

    /**
     * Copies only the keys that are present; on malformed JSON the exception is logged and the
     * model keeps whatever fields were set before the failure.
     */
    fun handlerJSON(pushModel: PushModel, json: String){
        try{
            var jsonData:JSONObject = JSONObject(json)
            if(jsonData.has("type")){
                pushModel.setType(jsonData.getString("type"))
            }
            if(jsonData.has("version")){
                pushModel.setVersion(jsonData.getString("version"))
            }
            if(jsonData.has("userId")){
                pushModel.userId = jsonData.getString("userId")
            }
            if(jsonData.has("scheme")){
                pushModel.setDataScheme(jsonData.getString("scheme"))
            }
        }catch (e:Exception){
            MLog.d("Json解析失败" + e)
        }

    }
}
