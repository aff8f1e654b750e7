/*
 * Keeps the current user model in SettingHelper's object store under ConstantManager.USER_MODEL
 * and reads it back, so the customer getters see whatever saveLocalUser last wrote.
 */
package com.drabera.cantonsuntec.manager

import com.drabera.cantonsuntec.model.UserModel
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper

import java.io.Serializable

object LocalUserManager {
    fun getLocalUser(): UserModel? {
        return SettingHelper.getInstance().getObj(ConstantManager.USER_MODEL) as UserModel?
    }

    fun saveLocalUser(localUser: UserModel) {
        SettingHelper.getInstance().saveObj(ConstantManager.USER_MODEL, localUser as Serializable)
    }

    /**
     * Only the first data entry is read; a missing user, a null or empty list, or a null field all
     * yield an empty string.
     */
    fun getCustomerId(): String {
        getLocalUser()?.let {
            if (it.data.isNullOrEmpty()) {
                return ""
            } else {
                return it.data?.get(0)?.customerId ?: ""
            }
        } ?: return ""
    }

    fun getCustomerName(): String {
        getLocalUser()?.let {
            if (it.data.isNullOrEmpty()) {
                return ""
            } else {
                return it.data?.get(0)?.customerName ?: ""
            }
        } ?: return ""
    }
}
