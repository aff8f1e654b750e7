/*
 * Shows the payment details of one settlement. The settle id comes from the launching intent, and
 * the details are fetched over the network for the current user. Only the first returned entry is
 * used: its fields go into text views, and its income and expenditure lists go into two adapters,
 * each with a summed total. A progress layout shows loading first. It then switches to content
 * once setData finishes. On failure or when offline it shows an error view, and a click there runs
 * the request again.
 */
package com.drabera.cantonsuntec.ui.activity.order

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.api.ApiImpl
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.model.GetPayInfoModel
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.extension.isNetWorkConnected
import com.drabera.taurusxicommon.adapter.SimpleTXAdapter
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.listener.SimpleTXResponce
import com.drabera.taurusxicommon.task.NetworkTask
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_pay_info.*
import kotlin.properties.Delegates

class PayInfoActivity : TXKotlinActivity() {

    companion object {

        /**
         * Intent extra key that initView reads the settle id from.
         */
        val KEY_SETTLE_ID = "settleId"
    }

    /**
     * Stays empty if the intent has no such extra, and loadData then sends that empty id.
     */
    var settleId = ""

    /**
     * Starts at zero and is only ever added to, inside setData, never reset.
     */
    var payInfoInCome = BigDecimal.ZERO

    var payInfoExpenditure = BigDecimal.ZERO

    /**
     * Assigned only in onSuccess; reading it before that throws IllegalStateException from the
     * notNull delegate.
     */
    var payInfoModel: GetPayInfoModel.DataEntity by Delegates.notNull()

    /**
     * Assigned in initData; setData writes into these adapters, so they must exist before any
     * response arrives.
     */
    var inComeListAdapter: InComeListAdapter by Delegates.notNull()

    var expenditureListAdapter: ExpenditureListAdapter by Delegates.notNull()
    override val layoutResource: Int = R.layout.activity_pay_info

    override fun initToolBar(savedInstanceState: Bundle?) {
        super.initToolBar(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        pay_info_SettleId.isFocusable = true
        pay_info_SettleId.isFocusableInTouchMode = true
        pay_info_SettleId.requestFocus()
        // getStringExtra can return null, so the elvis falls back to an empty id.
        settleId = intent.getStringExtra(KEY_SETTLE_ID) ?: ""
        // Loading stays visible until setData calls showContent or showErrorView replaces it.
        progressLayout.showLoading()

    }

    override fun initData(savedInstanceState: Bundle?) {

        inComeListAdapter = InComeListAdapter(this)
        expenditureListAdapter = ExpenditureListAdapter(this)
        pay_info_InComeList.adapter = inComeListAdapter
        pay_info_ExpenditureList.adapter = expenditureListAdapter

        // The request is sent only after both adapters are attached to their lists.
        loadData()
    }

    fun loadData() {
        // When offline, no request is made and the retryable error view appears at once.
        if (isNetWorkConnected()) {
            ApiImpl.getPayInfo(settleId,
                    ConstantManager.getUserName(),
                    object : SimpleTXResponce<GetPayInfoModel>() {
                        override fun onSuccess(model: GetPayInfoModel) {
                            // Takes only the first entry of data. An empty data list shows the
                            // error view.
                            if (model.data.isEmpty()) return showErrorView()
                            payInfoModel = model.data[0]
                            setData()
                        }

                        override fun onError(errorException: TXBaseException, errorModel: GetPayInfoModel?) {
                            showErrorView()
                        }

                        override fun onFinish(task: NetworkTask): Boolean = checkContext()

                    })
        } else {
            showErrorView()
        }
    }


    fun setData() {

        pay_info_SettleId.text = payInfoModel.settleId
        pay_info_Payee.text = payInfoModel.payee
        pay_info_BankName.text = payInfoModel.bankName
        pay_info_BankAccount.text = payInfoModel.bankAccount
        pay_info_AmountPayable.text = payInfoModel.amountPayable
        pay_info_AmountPaid.text = payInfoModel.amountPaid
        // An empty list hides the whole section, including its total, so the total text is never
        // set in that case.
        if (payInfoModel.inComeList.size == 0) {
            pay_info_InComeList_layout.visibility = View.GONE
        } else {
            pay_info_InComeList_layout.visibility = View.VISIBLE
            inComeListAdapter.setCount(payInfoModel.inComeList)
            for (inCome: GetPayInfoModel.DataEntity.InComeListEntity in payInfoModel.inComeList) {
                // String.toBigDecimal throws NumberFormatException for an amount that is not a
                // plain number, which ends setData before showContent.
                payInfoInCome += inCome.amount.toBigDecimal()
            }
            // Sums exactly, then shows the Double's default string form. For example, amounts
            // "10.5" and "2" give "合计：12.5", "0.1" and "0.2" give "合计：0.3", and a single "3"
            // gives "合计：3.0".
            pay_info_InCome.text = "合计：${payInfoInCome.toDouble()}"
        }

        if (payInfoModel.expenditureList.size == 0) {
            pay_info_ExpenditureList_layout.visibility = View.GONE
        } else {
            pay_info_ExpenditureList_layout.visibility = View.VISIBLE
            // Each row shows its amount string as received, while the total below is built from
            // the parsed values.
            expenditureListAdapter.setCount(payInfoModel.expenditureList)
            for (expenditure: GetPayInfoModel.DataEntity.ExpenditureListEntity in payInfoModel.expenditureList) {
                payInfoExpenditure += expenditure.amount.toBigDecimal()
            }
            // Formatted the same way as the income total, for example "5" and "7.25" give
            // "合计：12.25".
            pay_info_Expenditure.text = "合计：${payInfoExpenditure.toDouble()}"
        }
        // Reached only after both sections have been filled or hidden.
        progressLayout.showContent()
    }


    fun showErrorView() {
        // Each click shows loading again and repeats the request with the same settleId, so
        // repeated failures just show this view again.
        progressLayout.showError(View.OnClickListener {
            progressLayout.showLoading()
            loadData()
        })
    }

    /**
     * 收入
     */
    class InComeListAdapter(context: Context) : SimpleTXAdapter<GetPayInfoModel.DataEntity.InComeListEntity, PayInfoListViewHolder>(context) {

        /**
         * Both adapters share this item layout and PayInfoListViewHolder; they differ only in the
         * entity type they bind.
         */
        override fun getItemLayout(): Int = R.layout.item_pay_info_money

        override fun onCreateViewHolder(convertView: View): PayInfoListViewHolder? = PayInfoListViewHolder(convertView)

        override fun onBindViewHolder(viewHolder: PayInfoListViewHolder, position: Int) {
            val data = listData[position]

            viewHolder.itemPayInfoMoneyFeeType.text = data.feeType
            // The amount is shown as the raw string, not reformatted like the totals.
            viewHolder.itemPayInfoMoneyAmount.text = data.amount
            viewHolder.itemPayInfoMoneyOrderNo.text = data.orderNo
        }

    }


    /**
     * 支出
     */
    class ExpenditureListAdapter(context: Context) : SimpleTXAdapter<GetPayInfoModel.DataEntity.ExpenditureListEntity, PayInfoListViewHolder>(context) {

        override fun getItemLayout(): Int = R.layout.item_pay_info_money

        override fun onCreateViewHolder(convertView: View): PayInfoListViewHolder? = PayInfoListViewHolder(convertView)

        override fun onBindViewHolder(viewHolder: PayInfoListViewHolder, position: Int) {
            val data = listData[position]

            viewHolder.itemPayInfoMoneyFeeType.text = data.feeType
            viewHolder.itemPayInfoMoneyAmount.text = data.amount
            viewHolder.itemPayInfoMoneyOrderNo.text = data.orderNo
        }

    }

    /**
     * A plain holder that looks up the three item TextViews once per inflated row, so binding only
     * sets their text.
     */
    class PayInfoListViewHolder(view: View) {
        val itemPayInfoMoneyFeeType: TextView = view.findViewById(R.id.item_pay_info_money_FeeType)
        val itemPayInfoMoneyAmount: TextView = view.findViewById(R.id.item_pay_info_money_Amount)
        val itemPayInfoMoneyOrderNo: TextView = view.findViewById(R.id.item_pay_info_money_OrderNo)
    }
}
