/*
 * Shows a paged, pull-to-refresh list of orders for one status and opens the order detail screen
 * when a row is tapped. initView builds the refresh layout and adapter, and initData reads the
 * customer id and starts the first request. loadData does every fetch using the current pageIndex:
 * pull-to-refresh and the reload event set it to 1, and the adapter's next-page callback sets it
 * to the page it wants. Each response goes to isShowContentView or showErrorView, and both of
 * those stop a running refresh spinner using isRefreshOption. The fragment listens for events from
 * onCreateView to onDestroyView, and an order-list event reloads from page 1.
 */
package com.drabera.cantonsuntec.ui.activity.order

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.adapter.RefreshByNumbBaseAdapter
import com.drabera.cantonsuntec.api.ApiImpl
import com.drabera.cantonsuntec.event.CommonEvent
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.manager.LocalUserManager
import com.drabera.cantonsuntec.model.GetOrderListModel
import com.drabera.kotlin.extension.isNetWorkConnected
import com.drabera.kotlin.utils.suffix
import com.drabera.kotlin.view.progress.ProgressLayout
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.fragment.TXFragment
import com.drabera.taurusxicommon.listener.SimpleTXResponce
import com.drabera.taurusxicommon.task.NetworkTask
import com.drabera.taurusxicommon.view.circlerefresh.CircleRefreshLayout

import de.greenrobot.event.EventBus

import kotlin.properties.Delegates

import org.jetbrains.anko.startActivity

/**
 * status is sent with every request and also decides how the adapter fills the status column. It
 * is kept in the arguments too, so a fragment that the system re-creates gets it back.
 */
class OrderListFragment(var status: String = "") : TXFragment() {
    init {
        arguments = Bundle().apply { putString("status", status) }
    }
    /**
     * Holds only the latest successful response; reading it before the first onSuccess throws
     * IllegalStateException from the notNull delegate.
     */
    var orderList: GetOrderListModel by Delegates.notNull()

    /**
     * Assigned in initView, so anything touching it earlier throws.
     */
    var orderListAdapter: OrderListAdapter by Delegates.notNull()

    /**
     * One-based page number sent with each request and passed to addLoadData with that page's
     * rows.
     */
    var pageIndex = 1
    var pageSize = 20
    /**
     * True only while a pull-to-refresh fetch is running; every result path calls finishRefreshing
     * and clears it.
     */
    var isRefreshOption = false
    /**
     * Stays empty until initData, and loadData treats an empty id like no network by showing the
     * error view without making a request.
     */
    var customerId = ""

    override fun getContentView(): Int {
        return R.layout.fragment_order_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Reads status back from the arguments, so a fragment created without arguments fails here
        // on the `!!`.
        status = arguments!!.getString("status")
        rootView.findViewById<CircleRefreshLayout>(R.id.pullRefreshLayout)
            .setCanScrollView(rootView.findViewById<ListView>(R.id.list_view))
        rootView.findViewById<CircleRefreshLayout>(R.id.pullRefreshLayout)
            .setOnRefreshListener(object : CircleRefreshLayout.OnCircleRefreshListener {
                override fun completeRefresh() {}

                // Starting over at page 1 and setting the flag lets the result handler stop this
                // spinner once the response arrives.
                override fun refreshing() {
                    isRefreshOption = true
                    pageIndex = 1

                    loadData()
                }
            })
        //设置LoadingView
        rootView.findViewById<ProgressLayout>(R.id.orderProgressLayout).showLoading()

        orderListAdapter = OrderListAdapter(activity, rootView.findViewById<ListView>(R.id.list_view), status)
        // The adapter asks for a page by number. Storing that number before loadData means the
        // rows come back to addLoadData with the same number, for example page 3 for the third
        // batch of 20.
        orderListAdapter.setLoadNextPageInterface(object : RefreshByNumbBaseAdapter.LoadNextPageInterface {
            override fun loadNextPage(pageNumber: Int) {
                pageIndex = pageNumber
                loadData()
            }
        })

    }

    override fun initData(savedInstanceState: Bundle?, arguments: Bundle?) {
        // loadData depends on this id being set first.
        customerId = LocalUserManager.getCustomerId()
        loadData()
    }

    override fun initEvents(savedInstanceState: Bundle?) {
        rootView.findViewById<ListView>(R.id.list_view).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes listData directly, so tapping the fifth row opens the order
                // whose id is listData[4].orderId.
                activity.startActivity<OrderInfoActivity>(OrderInfoActivity.KEY_ORDER_ID to orderListAdapter.listData[position].orderId)
            }
        }

    }

    fun loadData() {
        // Both checks must pass. With no customer id or no network, no request is made and the
        // error view shows at once.
        if (customerId != "" && activity.isNetWorkConnected()) {
            ApiImpl.getOrderList(
                customerId,
                status,
                ConstantManager.getUserName(),
                pageIndex,
                pageSize,
                object : SimpleTXResponce<GetOrderListModel>() {
                    override fun onSuccess(model: GetOrderListModel) {
                        super.onSuccess(model)
                        orderList = model
                        isShowContentView()
                    }

                    override fun onFinish(task: NetworkTask): Boolean {
                        return true
                    }

                    override fun onError(errorException: TXBaseException, errorModel: GetOrderListModel?) {
                        super.onError(errorException, errorModel)
                        showErrorView()
                    }
                })
        } else {
            showErrorView()
        }
    }

    fun isShowContentView() {
        // The branch is chosen by recordCount, not by the size of data. A response with
        // recordCount 0 shows the empty view and passes nothing to the adapter.
        if (orderList.recordCount != 0) {
            orderListAdapter.addLoadData(orderList.data, pageIndex, orderList.recordCount)
            if (isRefreshOption) {
                rootView.findViewById<CircleRefreshLayout>(R.id.pullRefreshLayout).finishRefreshing()
                isRefreshOption = false
            }
            rootView.findViewById<ProgressLayout>(R.id.orderProgressLayout).showContent()
        } else {
            if (isRefreshOption) {
                rootView.findViewById<CircleRefreshLayout>(R.id.pullRefreshLayout).finishRefreshing()
                isRefreshOption = false
            }
            // Empty state text meaning there are no orders yet.
            rootView.findViewById<ProgressLayout>(R.id.orderProgressLayout).showEmpty("暂无订单")
        }
    }

    fun showErrorView() {
        // A failed or offline pull-to-refresh stops its spinner here too.
        if (isRefreshOption) {
            rootView.findViewById<CircleRefreshLayout>(R.id.pullRefreshLayout).finishRefreshing()
            isRefreshOption = false
        }
        // Retry shows the loading view again and calls loadData with the current pageIndex, so a
        // failed page 3 request asks for page 3 again.
        rootView.findViewById<ProgressLayout>(R.id.orderProgressLayout).showError(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rootView.findViewById<ProgressLayout>(R.id.orderProgressLayout).showLoading()
                loadData()
            }
        })
    }

    /**
     * EventBus calls this on the main thread for every posted CommonEvent. Only the order-list
     * event reloads, restarting at page 1 so the adapter replaces its rows.
     */
    fun onEventMainThread(event: CommonEvent) {
        when (event.eventType) {
            CommonEvent.TYPE_ORDER_LIST_DATA -> {
                pageIndex = 1
                loadData()
            }
        }
    }

    /**
     * Status is the same value the fragment sends with its requests, and it decides what the
     * status column shows.
     */
    class OrderListAdapter(context: Context, listView: ListView, var status: String) :
        RefreshByNumbBaseAdapter<GetOrderListModel.DataEntity, OrderListViewHolder>(context, listView) {
        override fun onCreateViewHolder(convertView: View): OrderListViewHolder? {
            return OrderListViewHolder(convertView)
        }

        override fun onBindViewHolder(viewHolder: OrderListViewHolder, position: Int) {
            val data = listData[position]
            viewHolder.orderOrderNo.text = data.orderNo
            // Processing orders show their own status text and waiting-to-sign orders show a
            // blank. For any other status this column is not set here.
            if (OrderInfoActivity.ORDER_STATUS_PROCESSING == status) {
                viewHolder.orderStatus.text = data.status
            } else if (OrderInfoActivity.ORDER_STATUS_WAITSIGN == status) {
                viewHolder.orderStatus.text = ""
            }
            viewHolder.orderPortName.text = data.portName
            viewHolder.orderExportDestinationCountryName.text = data.exportDestinationCountryName
            // Shows the package count followed by 件, the unit for pieces.
            viewHolder.orderPackageCount.text = data.packageCount suffix "件"

            viewHolder.orderSubmitCheckedDate.text = data.submitCheckedDate
        }

        override fun getItemLayout(): Int {
            return R.layout.item_order_list
        }


    }


    /**
     * Each TextView is looked up once when the holder is built, so binding only sets text.
     */
    class OrderListViewHolder(val view: View) {
        val orderOrderNo: TextView = view.findViewById(R.id.order_OrderNo)
        val orderStatus: TextView = view.findViewById(R.id.order_Status)
        val orderPortName: TextView = view.findViewById(R.id.order_PortName)
        val orderExportDestinationCountryName: TextView =
            view.findViewById(R.id.order_ExportDestinationCountryName)
        val orderPackageCount: TextView = view.findViewById(R.id.order_PackageCount)
        val orderSubmitCheckedDate: TextView = view.findViewById(R.id.order_SubmitCheckedDate)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration lets onEventMainThread receive events. It is undone in onDestroyView, so a
        // re-created view registers again.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here pairs with the registration in onCreateView, so a destroyed view
        // receives no more reload events.
        EventBus.getDefault().unregister(this)
    }

}
