/*
 * Turns each server call into one background task. Each public function names an endpoint and its
 * parameters and hands them, with the caller's TXResponce, to request. request builds a
 * BtNetworkTask for that name and adds the pairs in the order given. It then wraps the TXResponce
 * in a NetworkResponse and starts the task with the class of the model the reply should become.
 */
package com.drabera.cantonsuntec.api

import com.drabera.cantonsuntec.api.manager.BtNetworkTask
import com.drabera.cantonsuntec.model.DoConfrimSignModel
import com.drabera.cantonsuntec.model.GetOrderInfoModel
import com.drabera.cantonsuntec.model.GetOrderListModel
import com.drabera.cantonsuntec.model.GetPayInfoModel
import com.drabera.cantonsuntec.model.GetPayListModel
import com.drabera.cantonsuntec.model.GetPicUrlListModel
import com.drabera.cantonsuntec.model.HomeModel
import com.drabera.cantonsuntec.model.ResetPasswordModel
import com.drabera.cantonsuntec.model.SearchOrderListModel
import com.drabera.cantonsuntec.model.UserModel
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.listener.TXResponce
import com.drabera.taurusxicommon.network.listener.NetworkResponse
import com.drabera.taurusxicommon.task.NetworkTask

/**
 * Every call of the API server: the endpoint is named after its model, the params are added in
 * order, then the sign (which covers them) and the response are set last.
 */
object ApiImpl {

    fun doLogin(account: String, password: String, r: TXResponce<UserModel>) =
            request("Login", r, "userName" to account, "password" to password)

    fun doUpdatePwd(newPwd: String, confirmPwd: String, userName: String, r: TXResponce<ResetPasswordModel>) =
            request("UpdatePwd", r, "newPwd" to newPwd, "confirmPwd" to confirmPwd, "userName" to userName)

    fun doLoginOut(userName: String, r: TXResponce<ResetPasswordModel>) =
            request("LoginOut", r, "userName" to userName)

    fun getStatisticsInfo(customerId: String, userName: String, r: TXResponce<HomeModel>) =
            request("GetStatisticsInfo", r, "customerId" to customerId, "userName" to userName)

    fun getPicUrlList(userName: String, r: TXResponce<GetPicUrlListModel>) =
            request("GetPicUrlList", r, "userName" to userName)

    /**
     * Ints are turned into text because request takes only String pairs, so orderId 42 is sent as
     * "42".
     */
    fun getOrderInfo(orderId: Int, userName: String, r: TXResponce<GetOrderInfoModel>) =
            request("GetOrderInfo", r, "orderId" to orderId.toString(), "userName" to userName)

    fun doConfrimSign(orderId: Int, userName: String, r: TXResponce<DoConfrimSignModel>) =
            request("DoConfrimSign", r, "orderId" to orderId.toString(), "userName" to userName)

    /**
     * Paging values go out as decimal text, so pageIndex 1 and pageSize 20 are sent as "1" and
     * "20", after customerId, status and userName.
     */
    fun getOrderList(customerId: String, status: String, userName: String, pageIndex: Int, pageSize: Int,
                     r: TXResponce<GetOrderListModel>) =
            request("GetOrderList", r, "customerId" to customerId, "status" to status, "userName" to userName,
                    "pageIndex" to pageIndex.toString(), "pageSize" to pageSize.toString())

    fun getOrderListByOrderNo(userName: String, orderNo: String, r: TXResponce<SearchOrderListModel>) =
            request("GetOrderListByOrderNo", r, "userName" to userName, "orderNo" to orderNo)

    fun getPayInfo(settleId: String, userName: String, r: TXResponce<GetPayInfoModel>) =
            request("GetPayInfo", r, "settleId" to settleId, "userName" to userName)

    /**
     * Here the paging values arrive already as text and are passed on unchanged.
     */
    fun getPayList(customerId: String, startDate: String, endDate: String, pageIndex: String, pageSize: String,
                   userName: String, r: TXResponce<GetPayListModel>) =
            request("GetPayList", r, "customerId" to customerId, "startDate" to startDate, "endDate" to endDate,
                    "pageIndex" to pageIndex, "pageSize" to pageSize, "userName" to userName)

    /**
     * inline with reified M lets the body read M::class.java, which erased generics would not
     * allow otherwise; each call site gets its own copy of this body.
     */
    private inline fun <reified M> request(url: String, r: TXResponce<M>, vararg params: Pair<String, String>) {
        val task = BtNetworkTask(url)
        // Pairs reach addParams in vararg order, which is the order written in each function
        // above.
        params.forEach { task.addParams(it.first, it.second) }
        // Each NetworkResponse callback is forwarded to the matching TXResponce method with the
        // same task, model and exception.
        task.setSignAndResponse(object : NetworkResponse<NetworkTask, M, M?, TXBaseException> {
            override fun onSuccessResponse(task: NetworkTask, model: M) = r.onSuccess(model)
            override fun onError(task: NetworkTask, exception: TXBaseException, model: M?) = r.onError(exception, model)
            // The Boolean from r.onFinish becomes networkFinish's result; in NetworkTask.deliver a
            // false there stops both onSuccessResponse and onError.
            override fun networkFinish(task: NetworkTask) = r.onFinish(task)
        })
        // The class object tells the task which model type to build from the reply, for example
        // UserModel for doLogin.
        task.execute(M::class.java)
    }
}
