package com.drabera.cantonsuntec

import android.app.Application
import android.text.TextUtils
import com.drabera.cantonsuntec.api.manager.ApiManager
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper
import com.drabera.taurusxicommon.manager.AppManager

/**
 * The app's start: hands the application to AppManager and puts the base URL saved by the
 * shake dialog (SensorListener) back into ApiManager.
 */
class CantonSuntecApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppManager.getInstance().setApplication(this)
        val url = SettingHelper.getInstance().getString(ConstantManager.KEY_URL, "")
        if (!TextUtils.isEmpty(url)) {
            ApiManager.changeBaseUrl(url)
        }
    }
}
