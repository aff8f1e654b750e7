/*
 * Sends API requests whose URL is the shared base URL plus a path, with headers and a sign
 * parameter that identify the user. setSignAndResponse stores the response listener first and then
 * adds the UA header, the hashed userId header and the sign. Request parameters must therefore be
 * added before it is called. The sign is an MD5 of the sorted non-blank parameter values, the user
 * token and the app key.
 */
package com.drabera.cantonsuntec.api.manager;

import com.drabera.cantonsuntec.manager.ConstantManager;
import com.drabera.cantonsuntec.model.UserModel;
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper;
import com.drabera.taurusxicommon.manager.AppManager;
import com.drabera.taurusxicommon.network.listener.NetworkResponse;
import com.drabera.taurusxicommon.task.NetworkTask;
import com.drabera.taurusxicommon.utils.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BtNetworkTask extends NetworkTask {

    /**
     * The base URL is read once here, so a later changeBaseUrl does not affect this task.
     */
    public BtNetworkTask(String url) {
        super(ApiManager.sBaseURL + url);
    }

    public BtNetworkTask(String url, int method) {
        super(ApiManager.sBaseURL + url, method);
    }

    private void setBaseHeader() {
        addHeader("UA", ConstantManager.INSTANCE.getDeviceUA(AppManager.getInstance().getApplication()));
        addHeader("userId", MD5.getMessageDigest(getUserId()));
        addParams("sign", generatorSign());
    }

    /**
     * Returns the token of the first data entry of the stored user model, or "unlogin" when no
     * model is stored.
     */
    public String getUserId(){
        return SettingHelper.getInstance().getObj(ConstantManager.INSTANCE.getUSER_MODEL()) != null ?
                ((UserModel) SettingHelper.getInstance().getObj(ConstantManager.INSTANCE.getUSER_MODEL())).getData().get(0).getToken() : "unlogin";
    }

    public void setSignAndResponse(NetworkResponse response) {
        super.setNetworkNewResponce(response);
        setBaseHeader();
    }

    /**
     * Sorts parameter values, not keys, in String order, joins the trimmed non-blank ones, and
     * hashes them with the user id and the app key appended. For the values "b" and " a ", the
     * sorted order is " a ", "b", because a space sorts first, and the joined text is "ab". The
     * sign parameter is added only after this returns, so it is not part of its own input.
     */
    private String generatorSign() {
        Map<String, String> params = getParams();
        List<String> keyList = new ArrayList<>();
        for (String key : params.keySet()) {
            keyList.add(params.get(key));
        }
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuilder paramsValue = new StringBuilder();
        for (int i = 0, len = keyList.size(); i < len; i++) {
            String params_ = keyList.get(i);
            // Blank values add nothing, so a parameter holding only spaces signs the same as no
            // parameter.
            if (!params_.trim().equals("")) {
                paramsValue.append(params_.trim());
            }
        }
        String signValue = paramsValue.toString() + getUserId() + ConstantManager.INSTANCE.getAPP_KEY();
        System.out.println("输入参数：" + keyList.toString() + "\n输出paramsValue值：" + paramsValue.toString());
        return MD5.getMessageDigest(signValue);
    }

}
