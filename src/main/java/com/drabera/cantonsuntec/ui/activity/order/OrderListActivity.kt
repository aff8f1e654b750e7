/*
 * Shows a two-page order list: a ViewPager holds one OrderListFragment for processing orders and
 * one for orders waiting to be signed, and two tab labels switch between them. The activity and
 * its adapter share one fragments list, which initData fills and then announces with
 * notifyDataSetChanged. orderListPagerAdapter must already be set by initView when initData runs,
 * since a Delegates.notNull property throws if read before assignment. While the pager scrolls,
 * updateIndicator slides the indicator line and blends the two label colors.
 */
package com.drabera.cantonsuntec.ui.activity.order

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem

import com.drabera.cantonsuntec.R
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.extension.singleClick
import com.drabera.taurusxicommon.utils.EvaluateUtils
import com.nineoldandroids.view.ViewHelper

import kotlinx.android.synthetic.main.activity_order_list.*
import org.jetbrains.anko.startActivity
import kotlin.properties.Delegates

class OrderListActivity : TXKotlinActivity() {

    override val layoutResource: Int = R.layout.activity_order_list
    companion object {
        val ORDER_LIST_STATUS = "order_list_status"
    }
    var orderListPagerAdapter: OrderListPagerAdapter by Delegates.notNull()
    var fragments = ArrayList<Fragment>()


    var confirmFragment: OrderListFragment by Delegates.notNull()
    var waitFragment: OrderListFragment by Delegates.notNull()

    override fun initToolBar(savedInstanceState: Bundle?) {
        super.initToolBar(savedInstanceState)
    }

    // Width of one tab; the indicator line moves by this amount per page
    var tabLineState = 0f
    override fun initView(savedInstanceState: Bundle?) {

        // Falls back to 0, the processing page, when there are no extras or the key is absent.
        status = intent?.extras?.getInt(ORDER_LIST_STATUS) ?: 0
        order_list_indicator_line.postDelayed(
                {
                    // Runs after a 1 ms post; until then tabLineState is 0 and the indicator stays
                    // put. With two tabs, a 1080 px wide display gives 540.
                    tabLineState = (windowManager.defaultDisplay.width / 2).toFloat()
                }, 1
        )
        orderListPagerAdapter = OrderListPagerAdapter(
                this.supportFragmentManager, fragments
        )

        order_list_viewPager.adapter = orderListPagerAdapter
        order_list_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updateIndicator(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
            }

        })

    }


    var status = 0
    override fun initData(savedInstanceState: Bundle?) {

        confirmFragment = OrderListFragment(OrderInfoActivity.ORDER_STATUS_PROCESSING)
        waitFragment = OrderListFragment(OrderInfoActivity.ORDER_STATUS_WAITSIGN)

        fragments.add(confirmFragment)
        fragments.add(waitFragment)

        // Needed because the adapter already holds this list and would otherwise keep reporting a
        // count of 0.
        orderListPagerAdapter.notifyDataSetChanged()

        order_list_viewPager.postDelayed(
                {
                    // Status 0 or 1 selects a page through a simulated tab click; any other value
                    // clicks nothing, so the pager stays on page 0.
                    when (status) {
                        0 -> order_list_confirm.performClick()
                        1 -> order_list_wait.performClick()
                    }
                }, 1
        )
    }

    override fun initEvent(savedInstanceState: Bundle?) {
        order_list_confirm.singleClick {
            order_list_viewPager.setCurrentItem(0, true)
        }

        order_list_wait.singleClick {
            order_list_viewPager.setCurrentItem(1, true)
        }
    }

    /**
     * Called for every scroll step. The offset runs from 0 to 1 between page position and the
     * next.
     */
    private fun updateIndicator(position: Int, positionOffset: Float) {

        val newPositionOffset = (positionOffset * tabLineState).toInt()
        // With a tab width of 540, position 0 and offset 0.5 give 270; position 1 and offset 0
        // give 540.
        val translationX = (position * tabLineState) + newPositionOffset
        ViewHelper.setTranslationX(order_list_indicator_line, translationX)
        // color
        if (positionOffset != 0f) {
            // While the pager moves, the confirm label goes from c1 to c40 as the offset grows,
            // and the wait label goes the other way.
            var color = EvaluateUtils.evaluateColor(
                    positionOffset,
                    resources.getColor(R.color.c1),
                    resources.getColor(R.color.c40)) as Int
            order_list_confirm.setTextColor(color)

            color = EvaluateUtils.evaluateColor(
                    positionOffset,
                    resources.getColor(R.color.c40),
                    resources.getColor(R.color.c1)) as Int
            order_list_wait.setTextColor(color)
        } else {
            // An offset of 0 means the pager rests exactly on a page, so fixed colors are set; any
            // other position changes nothing.
            when (position) {
                0 -> {
                    order_list_confirm.setTextColor(resources.getColor(R.color.c1))
                    order_list_wait.setTextColor(resources.getColor(R.color.c40))
                }
                1 -> {
                    order_list_confirm.setTextColor(resources.getColor(R.color.c40))
                    order_list_wait.setTextColor(resources.getColor(R.color.c1))
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_order_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.orderListMenu -> {
                // Opens the order search screen and reports the item as handled. Other items go to
                // the superclass.
                startActivity<OrderSearchActivity>()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Holds a reference to the caller's list rather than its own, so getCount and getItem reflect
     * later additions.
     */
    class OrderListPagerAdapter(fragmentManager: FragmentManager, var fragments: ArrayList<Fragment>) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment?
                = fragments[position]

        override fun getCount(): Int = fragments.size

    }

}
