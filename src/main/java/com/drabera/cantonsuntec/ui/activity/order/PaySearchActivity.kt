/*
 * Shows a paged list of pay records for the current customer, optionally limited to a date range.
 * initView connects the adapter's next-page callback, row clicks and pull-to-refresh, initData
 * runs the first query, and initEvent opens the date pickers. The first load, next page, pull
 * refresh, date change and error retry all end in doQueryRequest. It reads the shared startTime,
 * endTime, pageIndex and pageSize and hands each page to the adapter together with its index. The
 * isPullToRefresh flag tells both finish paths whether to stop the refresh animation.
 */
package com.drabera.cantonsuntec.ui.activity.order

import android.os.Bundle
import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.adapter.RefreshByNumbBaseAdapter
import com.drabera.cantonsuntec.api.ApiImpl
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.manager.LocalUserManager
import com.drabera.cantonsuntec.model.GetPayListModel
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.extension.isNetWorkConnected
import com.drabera.kotlin.extension.singleClick
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.listener.SimpleTXResponce
import com.drabera.taurusxicommon.task.NetworkTask
import com.drabera.taurusxicommon.view.circlerefresh.CircleRefreshLayout
import com.rey.material.app.DatePickerDialog
import com.rey.material.app.DialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_pay_search.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 货款查询界面
 */
class PaySearchActivity : TXKotlinActivity() {
    /**
     * Type codes passed to showDateDialog to choose which date bound a picked date updates.
     */
    companion object {

        val TYPE_START_TIME = 0

        var TYPE_END_TIME = 1
            private set

    }
    /**
     * Both bounds are epoch milliseconds, and 0 means unset; doQueryRequest sends an unset bound
     * as an empty string.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * Set only in the refresh listener and cleared again in both finish paths of doQueryRequest.
     */
    var isPullToRefresh = false
    override val layoutResource: Int = R.layout.activity_pay_search

    //适配器
    var adapter: PayListAdapter by Delegates.notNull()

    /**
     * One-based page index that is reset to 1 on pull refresh and on a valid range change;
     * otherwise the adapter's next-page callback sets it.
     */
    var pageIndex: Int = 1

    //条数 --- 默认10条
    var pageSize: Int = 10


    override fun initView(savedInstanceState: Bundle?) {
        adapter = PayListAdapter(this@PaySearchActivity, payListView)
        adapter.setLoadNextPageInterface(object :RefreshByNumbBaseAdapter.LoadNextPageInterface{
            // Stores the index before querying, so onSuccess passes that same index to
            // addLoadData.
            override fun loadNextPage(index: Int) {
                pageIndex = index
                doQueryRequest()
            }

        })
        // The clicked position indexes the adapter's list data, and that row's settleId opens the
        // detail screen.
        payListView.setOnItemClickListener { parent, view, position, id ->
            val data = adapter.getListData().get(position)
            startActivity<PayInfoActivity>(PayInfoActivity.KEY_SETTLE_ID to data.settleId)
        }
        // The loading view stays until the first response replaces it with content, empty or
        // error.
        paySearchProgressLayout.showLoading()
        initPullToRefresh()
    }

    fun initPullToRefresh(){
        pullRefreshLayout.setCanScrollView(payListView)
        pullRefreshLayout.setOnRefreshListener(object : CircleRefreshLayout.OnCircleRefreshListener{
            override fun completeRefresh() {}

            // A refresh always restarts from page 1 with the current date bounds.
            override fun refreshing() {
                isPullToRefresh = true
                pageIndex = 1
                doQueryRequest()
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        doQueryRequest()
    }

    override fun initEvent(savedInstanceState: Bundle?) {
        startTimeContainer.singleClick {
            showDateDialog(TYPE_START_TIME,startTime)
        }
        endTimeContainer.singleClick {
            showDateDialog(TYPE_END_TIME,endTime)
        }
    }

    fun doQueryRequest(){
        if (isNetWorkConnected()){
            // Dates are sent at day precision in yyyy-MM-dd format, using the device time zone.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val st = if (startTime == 0L) ""     else sdf.format(Date(startTime))
            val et = if (endTime   == 0L) ""     else sdf.format(Date(endTime))
            ApiImpl.getPayList(LocalUserManager.getCustomerId(),
                    st,et,
                    pageIndex.toString(),pageSize.toString(),ConstantManager.getUserName(),object :SimpleTXResponce<GetPayListModel>(){
                override fun onSuccess(model: GetPayListModel) {
                    // Any page that returns no rows switches the whole layout to the empty view,
                    // including a later page.
                    if (model.data.size > 0){
                        adapter.addLoadData(model.data,pageIndex,model.recordCount)
                        paySearchProgressLayout.showContent()
                    }else{
                        paySearchProgressLayout.showEmpty("无结果~")
                    }

                }

                override fun onError(errorException: TXBaseException, errorModel: GetPayListModel?) {
                    showErrorView()
                }

                // Runs after either outcome; the result of checkContext is returned to the network
                // task.
                override fun onFinish(task: NetworkTask): Boolean {
                    dismissProgress()
                    if (isPullToRefresh){
                        isPullToRefresh = false
                        pullRefreshLayout.finishRefreshing()
                    }
                    return checkContext()
                }

            })
        }else{
            // The offline branch repeats the onFinish cleanup before showing the error view.
            dismissProgress()
            if (isPullToRefresh){
                isPullToRefresh = false
                pullRefreshLayout.finishRefreshing()
            }
            showErrorView()
        }
    }

    fun showErrorView(){
        // The retry click reloads with the current pageIndex and date bounds.
        paySearchProgressLayout.showError(object :View.OnClickListener{
            override fun onClick(view: View?) {
                paySearchProgressLayout.showLoading()
                doQueryRequest()
            }

        })
    }

    /**
     * 显示时间选择Dialog
     * @param type 选择时间的类型
     */
    fun showDateDialog(type:Int,currentDate:Long){
        val builder = object :DatePickerDialog.Builder(R.style.DateDialogStyle){
            override fun onPositiveActionClicked(fragment: DialogFragment) {
                val dialog = fragment.getDialog() as DatePickerDialog
                // The label text uses the default locale date format, which differs from the
                // request format.
                val date = dialog.getFormattedDate(SimpleDateFormat.getDateInstance())

                //记录之前的时间  --- 以便于再次选择错误时   数据回退
                val beforeStartTime = startTime
                // Snapshot of both bounds, so a rejected pick can restore the previous range.
                val beforeEndTime   = endTime

                if(type == TYPE_START_TIME){
                    startTime = dialog.date
                }else if (type == TYPE_END_TIME){
                    endTime   = dialog.date
                }
                // A query runs only once both bounds are set; with one bound still 0, only its
                // label changes.
                if (startTime > 0 && endTime > 0){
                    // For example, a start picked after the current end shows a toast and restores
                    // both values. It then returns before the label update and the super call.
                    if (startTime > endTime){
                        toast("开始时间不能大于结束时间~")
                        //数据回退
                        startTime = beforeStartTime
                        endTime   = beforeEndTime
                        return
                    }
                    pageIndex = 1
                    showProgress(false)
                    doQueryRequest()
                }
                if(type == TYPE_START_TIME){
                    startTimeTv.setText(date)
                }else if (type == TYPE_END_TIME){
                    endTimeTv.setText(date)
                }
                super.onPositiveActionClicked(fragment)
            }

            override fun onNegativeActionClicked(fragment: DialogFragment) {
                super.onNegativeActionClicked(fragment)
            }
        }
        // The picker is preset only when this bound was set earlier.
        if (currentDate > 0){
            builder.date(currentDate)
        }
        val currentTime = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(currentTime)
        // Rolling YEAR back by one gives a selectable range from one year ago up to now.
        calendar.roll(Calendar.YEAR,false)
        val minTime = calendar.getTimeInMillis()
        builder.dateRange(minTime,currentTime)
        builder.positiveAction("确定").negativeAction("取消");
        val fragment = DialogFragment.newInstance(builder);
        // The dialog is shown with no fragment tag.
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * 适配器
     * 货款列表的适配器
     */
    class PayListAdapter(context: Context,listView: ListView
                        ) : RefreshByNumbBaseAdapter<GetPayListModel.DataEntity,PayListHolder>(context,listView){
        /**
         * The base adapter handles paging and list data; this subclass supplies the row layout,
         * holder and binding.
         */
        override fun getItemLayout(): Int {
            return R.layout.item_pay_search
        }

        override fun onCreateViewHolder(convertView: View): PayListHolder {
            return PayListHolder(convertView)
        }

        override fun onBindViewHolder(vh: PayListHolder, position: Int) {
            // Each field is shown as the string returned by the server, with no formatting.
            val data = listData.get(position)
            vh.payOrderNo.text = data.settleId
            vh.payStatus .text = data.status
            vh.payDate.text    = data.payDate
            vh.payAmount.text = data.amount
        }

    }

    /**
     * 货款列表的ViewHolder
     */
    class PayListHolder(view:View){
        /**
         * The holder looks up its TextViews once when the row view is created.
         */
        val payOrderNo :TextView = view.findViewById(R.id.payOrderNo)
        val payStatus  :TextView = view.findViewById(R.id.payStatus)
        val payAmount  :TextView = view.findViewById(R.id.payPortName)
        val payDate    :TextView = view.findViewById(R.id.payDate)
    }
}
