/*
 * Shows one order fetched by its id, lists its products, and lets the user confirm sign-off after
 * ticking the read checkbox. initView reads the id from the launching intent; initData binds the
 * product adapter and calls loadData. A successful load stores the first data entry in
 * orderInfoModel, and setData fills the fields and switches the views between the Processing and
 * WaitSign states. A failure or no network turns the progress layout into an error view whose
 * click reloads. Confirming calls the sign API, closes the screen and posts a TYPE_ORDER_LIST_DATA
 * CommonEvent on the default EventBus.
 */
package com.drabera.cantonsuntec.ui.activity.order

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.api.ApiImpl
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.model.DoConfrimSignModel
import com.drabera.cantonsuntec.model.GetOrderInfoModel
import com.drabera.cantonsuntec.event.CommonEvent
import com.drabera.cantonsuntec.ui.activity.about.PromiseActivity
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.extension.isNetWorkConnected
import com.drabera.kotlin.extension.setClickBtnEnable
import com.drabera.kotlin.extension.singleClick
import com.drabera.kotlin.utils.suffix
import com.drabera.taurusxicommon.adapter.SimpleTXAdapter
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.listener.SimpleTXResponce
import com.drabera.taurusxicommon.task.NetworkTask

import de.greenrobot.event.EventBus

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_order_info.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class OrderInfoActivity : TXKotlinActivity() {

    companion object {
        val KEY_ORDER_ID = "orderId"
        val ORDER_STATUS_PROCESSING = "Processing"
        val ORDER_STATUS_WAITSIGN = "WaitSign" // 待确认
    }

    override val layoutResource: Int = R.layout.activity_order_info

    /**
     * Stays 0 when the intent has no KEY_ORDER_ID extra, and that 0 is then sent unchanged to both
     * API calls.
     */
    var orderId: Int = 0

    /**
     * Delegates.notNull makes a read before the first successful load throw IllegalStateException,
     * so setData must only run after this is assigned.
     */
    var orderInfoModel: GetOrderInfoModel.DataEntity by Delegates.notNull()
    var orderInfoListAdapter: OrderInfoListAdapter by Delegates.notNull()

    override fun initToolBar(savedInstanceState: Bundle?) {
        super.initToolBar(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The loading state hides the content until setData or showErrorView replaces it.
        orderProgressLayout.showLoading()
        order_info_title_1.isFocusable = (true)
        order_info_title_1.isFocusableInTouchMode = (true)
        order_info_title_1.requestFocus()
        orderId = intent.getIntExtra(KEY_ORDER_ID, 0)

        // 阅读条
        order_info_read.setOnCheckedChangeListener { _, isChecked ->
            order_info_enter.setClickBtnEnable(isChecked)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The adapter must exist before loadData runs, because setData hands the product list to
        // it and would otherwise read an unset notNull property.
        orderInfoListAdapter = OrderInfoListAdapter(this)
        order_info_list.adapter = orderInfoListAdapter
        loadData()
    }

    override fun initEvent(savedInstanceState: Bundle?) {
        order_info_enter.singleClick {
            if (isNetWorkConnected()) {
                // Sends the order id with the stored user name. When offline nothing is sent, and
                // showCommonErrorToast reports it instead.
                ApiImpl.doConfrimSign(orderId, ConstantManager.getUserName(), object : SimpleTXResponce<DoConfrimSignModel>() {
                    override fun onSuccess(model: DoConfrimSignModel) {
                        super.onSuccess(model)
                        // The screen closes first, and then a CommonEvent of type
                        // TYPE_ORDER_LIST_DATA goes to every subscriber of the default EventBus.
                        finish()
                        EventBus.getDefault().post(CommonEvent(CommonEvent.TYPE_ORDER_LIST_DATA))
                    }

                    override fun onError(errorException: TXBaseException, errorModel: DoConfrimSignModel?) {
                        super.onError(errorException, errorModel)
                        // A toast appears only when the error model and its message are both
                        // non-null; otherwise only the base onError handling happens.
                        errorModel?.message?.let { toast(it) }
                    }

                    override fun onFinish(task: NetworkTask): Boolean {
                        return true
                    }
                })
            } else {
                showCommonErrorToast()
            }
        }
        // 协议
        order_info_agreement.singleClick {
            startActivity<PromiseActivity>()
        }
    }

    fun loadData() {
        if (isNetWorkConnected()) {
            ApiImpl.getOrderInfo(orderId, ConstantManager.getUserName(), object : SimpleTXResponce<GetOrderInfoModel>() {
                override fun onSuccess(model: GetOrderInfoModel) {
                    super.onSuccess(model)
                    // Only the first entry of the response's data list is shown on this screen; an
                    // empty list shows the error view.
                    if (model.data.isEmpty()) return showErrorView()
                    orderInfoModel = model.data[0]
                    setData()
                }

                override fun onError(errorException: TXBaseException, errorModel: GetOrderInfoModel?) {
                    super.onError(errorException, errorModel)
                    // Server errors, like having no network, lead to the same retryable error
                    // view.
                    showErrorView()
                }

                override fun onFinish(task: NetworkTask): Boolean {
                    return true
                }
            })
        } else {
            showErrorView()
        }
    }

    /**
     * Runs only from a successful load. It fills every text field, hands the products to the
     * adapter, configures the status-dependent views and finally reveals the content.
     */
    fun setData() {
        order_info_OrderNo.text = orderInfoModel.orderNo
        order_info_CustomsDeliveryUnitName.text = orderInfoModel.customsDeliveryUnitName
        order_info_CustomsBusinessUnitName.text = orderInfoModel.customsBusinessUnitName
        order_info_ConfirmSignDate.text = orderInfoModel.submitCheckedDate
        order_info_PortName.text = orderInfoModel.portName
        order_info_ExportDestinationCountryName.text = orderInfoModel.exportDestinationCountryName
        order_info_ExportAmount.text = orderInfoModel.exportAmount
        order_info_PackageCount.text = orderInfoModel.packageCount suffix ("件")
        order_info_AllWeight.text = orderInfoModel.allWeight suffix ("KG")
        order_info_NetWeight.text = orderInfoModel.netWeight suffix ("KG")
        order_info_PackageType.text = orderInfoModel.packageType
        orderInfoListAdapter.setCount(orderInfoModel.productList)
        // A status matching neither constant enters no branch, so the status-dependent views and
        // the button keep their current state.
        if (ORDER_STATUS_PROCESSING == orderInfoModel.orderStatus) {// 已确认
            // 确认日期
            order_info_SubmitCheckedDate.text = orderInfoModel.confirmSignDate
            order_info_SubmitCheckedDate_layout.visibility = View.VISIBLE
            // 阅读条
            order_info_read.visibility = View.GONE
            order_info_isRead.visibility = View.VISIBLE
            // 确认按钮
            order_info_enter.text = "已确定"
            // For a processed order the button stays disabled no matter what; for WaitSign it
            // follows the read checkbox, set here and then by its listener.
            order_info_enter.setClickBtnEnable(false)

        } else if (ORDER_STATUS_WAITSIGN == orderInfoModel.orderStatus) {// 待确认
            // Hides the confirm-date row and shows the checkbox. The button is enabled here only
            // if the box is already ticked, and the listener from initView updates it afterwards.
            order_info_SubmitCheckedDate_layout.visibility = View.GONE
            order_info_read.visibility = View.VISIBLE
            order_info_isRead.visibility = View.GONE
            order_info_enter.setClickBtnEnable(order_info_read.isChecked)
        }
        // Reached for every status, so the content shows even when the status is unrecognised.
        orderProgressLayout.showContent()
    }

    /**
     * The retry listener shows loading again before calling loadData, so each retry goes through
     * the same loading-to-result cycle as the first load.
     */
    fun showErrorView() {
        orderProgressLayout.showError(View.OnClickListener {
            orderProgressLayout.showLoading()
            loadData()
        })
    }

    /**
     * Binds each ProductListEntity to a row inflated from item_order_info_article. The rows come
     * from the list that setData passes to setCount.
     */
    class OrderInfoListAdapter : SimpleTXAdapter<GetOrderInfoModel.DataEntity.ProductListEntity, OrderInfoListViewHolder> {
        constructor(context: Context) : super(context) {

        }

        override fun onCreateViewHolder(convertView: View): OrderInfoListViewHolder? {
            return OrderInfoListViewHolder(convertView)
        }

        override fun onBindViewHolder(viewHolder: OrderInfoListViewHolder, position: Int) {
            // position indexes listData, the list held by the base adapter, so it must be within
            // that list's size.
            val data = listData[position]
            viewHolder.orderInfoListHsCode.text = data.hsCode
            viewHolder.orderInfoListProductName.text = data.productName
            viewHolder.orderInfoListTaxRate.text = data.taxRate
            viewHolder.orderInfoListSupervisionConditions.text = data.supervisionConditions
        }

        override fun getItemLayout(): Int {
            return R.layout.item_order_info_article
        }
    }

    /**
     * Looks up the four text views once per inflated row, so onBindViewHolder only sets text. The
     * casts throw if the row layout lacks one of these ids or the view there is not a TextView.
     */
    class OrderInfoListViewHolder(var view: View) {
        val orderInfoListHsCode = view.findViewById(R.id.order_info_list_HsCode) as TextView
        val orderInfoListProductName = view.findViewById(R.id.order_info_list_ProductName) as TextView
        val orderInfoListTaxRate = view.findViewById(R.id.order_info_list_TaxRate) as TextView
        val orderInfoListSupervisionConditions = view.findViewById(R.id.order_info_list_SupervisionConditions) as TextView
    }

}
