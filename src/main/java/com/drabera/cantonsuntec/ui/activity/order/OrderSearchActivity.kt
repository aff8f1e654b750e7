/*
 * Lets a customer look up orders by number, switching the screen between a saved-history list and
 * a results list as they type. Each change to the field sets currentType and calls
 * switchSearchResultView. A non-empty field also posts a delayed message to a shared handler,
 * which runs the network search. A non-empty result fills OrderListAdapter and saves the number to
 * history. Tapping a history row refills the field, which starts the same flow again, and tapping
 * a result opens OrderInfoActivity.
 */
package com.drabera.cantonsuntec.ui.activity.order

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.api.ApiImpl
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.manager.LocalUserManager
import com.drabera.cantonsuntec.model.SearchOrderListModel
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.extension.isNetWorkConnected
import com.drabera.kotlin.extension.singleClick
import com.drabera.kotlin.utils.EditTextUtils
import com.drabera.taurusxicommon.adapter.SimpleTXAdapter
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.keyValueModel.SearchHistoryModel
import com.drabera.taurusxicommon.keyValueModel.utils.SearchHistoryManager
import com.drabera.taurusxicommon.listener.SimpleTXResponce
import com.drabera.taurusxicommon.listener.SimpleTextWatcher
import com.drabera.taurusxicommon.task.NetworkTask

import java.lang.ref.WeakReference

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_order_search.*

import org.jetbrains.anko.startActivity

class OrderSearchActivity : TXKotlinActivity() {

    /**
     * Set in initView; the text watcher posts and cancels the delayed search messages through it.
     */
    var inputHandler : InputHandler? = null

    /**
     * One handler serves every instance of this screen, and it is bound to the looper of the
     * thread that first touches it. Any message, whatever its what value, runs doSearchOption on
     * the activity registered last.
     */
    object InputHandler : Handler() {
        var wf : WeakReference<OrderSearchActivity>? = null
        /**
         * Each call replaces the stored reference, so a newly created activity takes over messages
         * still queued from an earlier one.
         */
        fun getInstance(activity : OrderSearchActivity) : InputHandler {
            wf = WeakReference(activity)
            return this
        }
        override fun handleMessage(msg: Message?) {
            // The activity is held weakly; if it has been collected, the message is dropped
            // without effect.
            wf?.get()?.apply {
                doSearchOption()
            }
        }
    }

    class HistoryHolder(view : View) {
        val searchOrderPre : TextView
        val searchOrderNum : TextView
        init{
            searchOrderPre = view.findViewById(R.id.searchOrderPre)
            searchOrderNum = view.findViewById(R.id.searchOrderNum)
        }
    }

    /**
     * Inner so rows can read the activity's customerId; the prefix comes from that field, not from
     * the model's own customerId.
     */
    inner class HistoryAdapter(ctx : Context) : SimpleTXAdapter<SearchHistoryModel, HistoryHolder>(ctx) {
        override fun onCreateViewHolder(convertView: View): HistoryHolder {
            return HistoryHolder(convertView)
        }

        override fun onBindViewHolder(vh: HistoryHolder, position: Int) {
            val data = listData.get(position)
            vh.apply {
                searchOrderPre.text = "$customerId—"
                searchOrderNum.text = data.orderId
            }
        }

        override fun getItemLayout(): Int {
            return R.layout.item_search_history
        }
    }

    companion object {
        /**
         * currentType holds one of these two values, and switchSearchResultView does nothing for
         * any other.
         */
        val TYPE_SEARCH_HISTORY = 1
        val TYPE_SEARCH_RESULT = 2
    }

    override var isUseBaseLayout: Boolean = false
    override val layoutResource: Int = R.layout.activity_order_search

    /**
     * Reading either adapter before initListView assigns it throws IllegalStateException.
     */
    var orderListAdapter by Delegates.notNull<OrderListAdapter>()
    var historyAdapter by Delegates.notNull<HistoryAdapter>()
    var currentType = TYPE_SEARCH_HISTORY

    /**
     * Copied from the field when the delayed message fires, then read by searchRequest.
     */
    var orderNo = ""

    /**
     * Loaded once in initView; it prefixes the shown field, the requested number and every history
     * entry saved here.
     */
    var customerId = ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        rootView = searchRootView
        inputHandler = InputHandler.getInstance(this)
        customerId = LocalUserManager.getCustomerId()
        searchPre.text = "$customerId—"
        searchOrderId.addTextChangedListener(object : SimpleTextWatcher() {
           override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               // Empty input returns to history mode, which also clears the previous results and
               // drops a search still waiting to be sent.
               if (searchOrderId.text.toString().length == 0){
                   currentType = TYPE_SEARCH_HISTORY
                   inputHandler?.removeCallbacksAndMessages(null)
               } else {
                   currentType = TYPE_SEARCH_RESULT
                   // Search only after input has paused for 500 ms
                   inputHandler?.removeCallbacksAndMessages(null)
                   inputHandler?.sendEmptyMessageDelayed(0,500)
               }
               switchSearchResultView()
           }
        })

        EditTextUtils.setClearVisibility(searchOrderId, searchClear, null)

        // Must run before the next call, because history mode reads orderListAdapter in
        // clearQueryData.
        initListView()
        switchSearchResultView()
    }

    /**
     * Only history mode does more than swap visibility: it clears old results and reloads history.
     * It therefore repeats on every change that leaves the field empty, while result mode waits
     * for the delayed search.
     */
    fun switchSearchResultView() {
        if (currentType == TYPE_SEARCH_HISTORY){
            searchHistoryContainer.visibility = View.VISIBLE
            searchListView.visibility = View.GONE
            clearQueryData()
            querySearchHistory()
        } else if (currentType == TYPE_SEARCH_RESULT){
            searchHistoryContainer.visibility = View.GONE
            searchListView.visibility = View.VISIBLE
        }

    }

    fun clearQueryData() {
        val data = orderListAdapter.listData
        // Skips the refresh when there is nothing to remove, including a null list.
        if (data != null && data.size > 0){
            data.clear()
            orderListAdapter.notifyDataSetChanged()
        }
    }

    fun initListView() {
        historyAdapter = HistoryAdapter(this)
        searchHistoryListView.adapter = historyAdapter
        searchHistoryListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val data = historyAdapter.listData.get(position)
                // Setting the text fires the watcher, which enters result mode and schedules the
                // search 500 ms later; the cursor then moves to the end.
                searchOrderId.setText(data.orderId)
                searchOrderId.setSelection(data.orderId.length)
            }
        }

        orderListAdapter = OrderListAdapter(this)
        searchListView.adapter = orderListAdapter
        searchListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val data = orderListAdapter.listData.get(position)
                // Opens the detail screen with the entry's orderId, not the orderNo shown in the
                // row.
                this@OrderSearchActivity.startActivity<OrderInfoActivity>(OrderInfoActivity.KEY_ORDER_ID to data.orderId)
            }

        }
    }

    /**
     * Nested rather than inner, so rows bind only the entity's own fields.
     */
    class OrderListAdapter(context: Context) : SimpleTXAdapter<SearchOrderListModel.DataEntity, OrderListViewHolder>(context) {
        override fun onCreateViewHolder(convertView: View): OrderListViewHolder? {
            return OrderListViewHolder(convertView)
        }

        override fun onBindViewHolder(viewHolder: OrderListViewHolder, position: Int) {
            val data = listData.get(position)
            viewHolder.apply {
                orderOrderNo.text = data.orderNo
                orderStatus.text = data.status
                orderPortName.text = data.portName
                orderExportDestinationCountryName.text = data.exportDestinationCountryName
                orderPackageCount.text = data.packageCount
                orderSubmitCheckedDate.text = data.submitCheckedDate
            }
        }

        override fun getItemLayout(): Int {
            return R.layout.item_order_list
        }
    }

    class OrderListViewHolder(val view : View) {
        val orderOrderNo : TextView
        val orderStatus : TextView
        val orderPortName :TextView
        val orderExportDestinationCountryName : TextView
        val orderPackageCount : TextView
        val orderSubmitCheckedDate : TextView
        init{
            orderOrderNo = view.findViewById(R.id.order_OrderNo)
            orderStatus = view.findViewById(R.id.order_Status)
            orderPortName = view.findViewById(R.id.order_PortName)
            orderExportDestinationCountryName = view.findViewById(R.id.order_ExportDestinationCountryName)
            orderPackageCount = view.findViewById(R.id.order_PackageCount)
            orderSubmitCheckedDate = view.findViewById(R.id.order_SubmitCheckedDate)
        }
    }

    fun querySearchHistory() {
        // Runs on each switch into history mode, so numbers saved since the last switch appear.
        val data = SearchHistoryManager.getInstance().loadAll(customerId)
        if (data.size > 0){
            historyAdapter.setCount(data)
            searchProgressLayout.showContent()
        } else {
            // An empty history shows the empty state instead of the list.
            searchProgressLayout.showEmpty("无结果")
        }
    }

    override fun initEvent(savedInstanceState: Bundle?) {
        searchCancel.singleClick {
            this@OrderSearchActivity.finish()
        }
    }

    fun doSearchOption() {
        // With no network nothing is sent, and the previous results stay on screen.
        if (isNetWorkConnected()){
            // The field is read when the delayed message fires, so only the text present after the
            // last 500 ms pause is searched.
            orderNo = searchOrderId.text.toString()
            if (orderListAdapter.listData != null){
                orderListAdapter.listData.clear()
                orderListAdapter.notifyDataSetChanged()
            }
            searchRequest()
        } else {
            showCommonErrorToast()
        }
    }

    fun saveModel(orderNo : String) {
        // Each entry records both the number and the customer it was searched under.
        val model = SearchHistoryModel()
        model.orderId = orderNo
        model.customerId = customerId
        SearchHistoryManager.getInstance().saveSearchHistoryModel(model)
    }

    fun searchRequest() {
        // The sent number joins customerId and the typed text with an ASCII hyphen. For example,
        // customer A12 typing 345 sends A12-345, while the screen shows the prefix with a dash
        // character.
        val _orderNo = "$customerId-$orderNo"
        // History gets the number this request sent, even if a newer search has changed orderNo.
        val sentOrderNo = orderNo
        ApiImpl.getOrderListByOrderNo(ConstantManager.getUserName(), _orderNo, object : SimpleTXResponce<SearchOrderListModel>(){
            override fun onSuccess(model: SearchOrderListModel) {
                // Only a non-empty result is saved to history. An empty one shows the empty state
                // only while result mode is active, so clearing the field in the meantime keeps
                // the history view.
                if(model.data.size > 0){
                    orderListAdapter.setCount(model.data)
                    searchProgressLayout.showContent()
                    saveModel(sentOrderNo)
                } else if (currentType == TYPE_SEARCH_RESULT){
                    searchProgressLayout.showEmpty("无结果")
                }

            }
            override fun onError(errorException: TXBaseException, errorModel: SearchOrderListModel?) {
                // An error is shown the same way as an empty result, with no separate message.
                if (currentType == TYPE_SEARCH_RESULT)
                    searchProgressLayout.showEmpty("无结果")
            }
            override fun onFinish(task: NetworkTask): Boolean {
                // Returns whatever this activity's checkContext reports, handing it back to the
                // finished network task.
                return this@OrderSearchActivity.checkContext()
            }
        })
    }
}
