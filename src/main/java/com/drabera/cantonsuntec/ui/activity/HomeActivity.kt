/*
 * Home screen that combines a slide-out menu drawer, a banner carousel, two statistics tiles,
 * order and payment search tiles and an unread-message badge, and sends guests to login instead of
 * member screens. initView sets up the menu, tile labels and badge shape, reads the user name and
 * registers an update check. Each onResume then refreshes the badge and calls loadData, which
 * fetches the banner until one request succeeds and, for signed-in users, the statistics. EventBus
 * is registered only between onStart and onStop, so onEventMainThread can reload data, close the
 * menu or refresh the badge only while the screen is started. homeProgressLayout switches between
 * loading, content and an error view whose tap retries loadData.
 */
package com.drabera.cantonsuntec.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.api.ApiImpl
import com.drabera.cantonsuntec.event.CommonEvent
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.manager.LocalUserManager
import com.drabera.cantonsuntec.model.GetPicUrlListModel
import com.drabera.cantonsuntec.model.HomeModel
import com.drabera.cantonsuntec.ui.activity.about.AboutActivity
import com.drabera.cantonsuntec.ui.activity.login.LoginActivity
import com.drabera.cantonsuntec.ui.activity.message.MessageActivity
import com.drabera.cantonsuntec.ui.activity.order.OrderListActivity
import com.drabera.cantonsuntec.ui.activity.order.PaySearchActivity
import com.drabera.cantonsuntec.ui.activity.web.H5Activity
import com.drabera.cantonsuntec.ui.fragment.home.HomeMenuFragment
import com.drabera.cantonsuntec.view.BuildProperties
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.extension.isNetWorkConnected
import com.drabera.kotlin.extension.singleClick
import com.drabera.kotlin.utils.DialogUtils
import com.drabera.kotlin.utils.MiUiUtils
import com.drabera.kotlin.view.PlaceHolderDrawable
import com.drabera.taurusxicommon.exception.TXBaseException
import com.drabera.taurusxicommon.imageLoader.ImageLoaderHelper
import com.drabera.taurusxicommon.keyValueModel.utils.PushDbManager
import com.drabera.taurusxicommon.listener.SimpleTXResponce
import com.drabera.taurusxicommon.manager.AppManager
import com.drabera.taurusxicommon.manager.SystemBarTintManager
import com.drabera.taurusxicommon.task.NetworkTask
import com.drabera.taurusxicommon.utils.DisplayUtil
import com.drabera.taurusxicommon.utils.MLog
import com.pgyersdk.javabean.AppBean
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_home.*
import org.jetbrains.anko.ctx
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import kotlin.properties.Delegates

/**
 * 首页
 */
class HomeActivity : TXKotlinActivity() {

    override var isUseBaseLayout: Boolean = false
    override val layoutResource: Int = R.layout.activity_home
    /**
     * Time in milliseconds of the last "press again to exit" toast. Starting at 0 means the first
     * back press always shows the toast, because the current time minus 0 exceeds 2000.
     */
    var exitTime: Long = 0
    /**
     * Read once in initView and used only by showMessage to count unread push messages; the banner
     * and statistics requests call ConstantManager.getUserName() each time instead.
     */
    var userName = ""
    /**
     * Becomes true after any successful banner response, even one with no pages, so loadData stops
     * requesting it; onError resets it so the next loadData tries again.
     */
    var isBannerSuccess = false

    /**
     * userName is assigned here, before onResume first calls showMessage, so the unread count is
     * looked up for the stored user.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initMenu()
        initContent()
        initMessage()
        userName = ConstantManager.getUserName()
        checkUpdate()
    }

    /**
     * When an update is reported, the result is parsed into an AppBean and a dialog shows its
     * release notes; only the confirm button starts downloading bean.downloadURL. Nothing happens
     * when no update is available.
     */
    fun checkUpdate() {
        PgyUpdateManager.register(this, object : UpdateManagerListener() {
            override fun onNoUpdateAvailable() {
            }

            override fun onUpdateAvailable(result: String?) { // 将新版本信息封装到AppBean中
                val bean: AppBean = getAppBeanFromString(result)
                val releaseNote = bean.releaseNote
                DialogUtils.showMaterialDialog(this@HomeActivity, "更新版本：", releaseNote, "取消", "确定") {
                    startDownloadTask(this@HomeActivity, bean.downloadURL)
                }
            }
        })
    }


    /**
     * The same HomeMenuFragment instance is added to the menu container and handed to
     * leftDrawerLayout, together with flowingView.
     */
    fun initMenu() {
        val mContent = HomeMenuFragment()
        supportFragmentManager.beginTransaction().add(R.id.id_container_menu, mContent).commit()

        leftDrawerLayout.setFluidView(flowingView)
        leftDrawerLayout.setMenuFragment(mContent)
        // Posted so it runs after the container has been laid out and has layout params; the width
        // becomes 85% of the screen, e.g. 918 px on a 1080 px wide screen.
        menuContainer.post {
            menuContainer.layoutParams.width = (DisplayUtil.getScreenWidth(ctx) * 0.85f).toInt()
            menuContainer.requestLayout()
        }
    }

    override fun initToolBar(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.homeToolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar?.setNavigationIcon(R.mipmap.btn_menu)
        // Guests cannot open the drawer from the toolbar; they are sent to login instead.
        toolbar?.setNavigationOnClickListener {
            if (ConstantManager.isGuest())
                startActivity<LoginActivity>()
            else
                leftDrawerLayout.toggle()
        }
    }

    // 处理4.4小米手机在代码里面一直设置statusbar为透明黑色
    override fun initStatusBar() {
        // Runs only on API 19 or later when BuildProperties reports MIUI V6 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BuildProperties.getInstance().isAfterMiUiV6) {
            toolbar?.let {
                val statusHeight = DisplayUtil.getStatusBarHeight(this)
                // The toolbar is pushed down by the status bar height so it sits below the
                // translucent status bar. The cast throws ClassCastException if the toolbar's
                // layout params are not LinearLayout params.
                val layoutParam = toolbar?.layoutParams as LinearLayout.LayoutParams
                layoutParam.topMargin = statusHeight
            }
            // 设置菜单抽屉的一系列UI问题
            leftDrawerLayout.setFitsSystemWindows(true);//使内容顶部的主体到状态栏的下面
            SystemBarTintManager.setTranslucentStatus(this, true);//设置沉浸式效果
            SystemBarTintManager(this).apply {
                isStatusBarTintEnabled = true
                setStatusBarTintResource(R.color.c6)
            }
            MiUiUtils.setStatusBarTextColor(this, 1)
        }
    }

    /**
     * All four tiles share one child layout with title, icon and content views. The two statistics
     * tiles are disabled so they do not react to taps. Their content text is filled later by
     * showGuestData or getStatisticsInfo.
     */
    fun initContent() {
        (left_module.findViewById(R.id.title) as TextView).setText("累计下单量")
        left_module.isEnabled = false
        (left_module.findViewById(R.id.icon) as ImageView).setImageResource(R.mipmap.ic_order_total_num)
        (right_module.findViewById(R.id.title) as TextView).setText("累计出口额")
        right_module.isEnabled = false
        (right_module.findViewById(R.id.icon) as ImageView).setImageResource(R.mipmap.ic_export_total_num)
        (order_search.findViewById(R.id.title) as TextView).setText("订单查询")
        (order_search.findViewById(R.id.icon) as ImageView).setImageResource(R.mipmap.ic_order_query)
        (order_search.findViewById(R.id.content) as TextView).setText("订单编号查询")
        (order_search.findViewById(R.id.content) as TextView).setTextColor(resources.getColor(R.color.c43))
        (pay_search.findViewById(R.id.title) as TextView).setText("付款查询")
        (pay_search.findViewById(R.id.icon) as ImageView).setImageResource(R.mipmap.ic_pay_query)
        (pay_search.findViewById(R.id.content) as TextView).setText("付款信息查询")
        (pay_search.findViewById(R.id.content) as TextView).setTextColor(resources.getColor(R.color.c43))
    }

    /**
     * The 100 ms delay lets messageNum be measured first.
     */
    fun initMessage() {
        // 处理一下messageNum的显示效果,让他显示成圆形
        homeToolbar.postDelayed({
            val width = messageNum.measuredWidth
            val higth = messageNum.measuredHeight
            // The badge is made square from the smaller side minus 10 px, e.g. a 40 x 30
            // measurement gives 20 x 20.
            val real = if (width > higth) higth else width
            messageNum.layoutParams.height = real - 10
            messageNum.layoutParams.width = real - 10
            messageNum.requestLayout()
        }, 100)
    }


    /**
     * 显示未读信息数
     */
    fun showMessage() {
        // Guests never see the badge, whatever is stored.
        if (ConstantManager.isGuest()) {
            messageNum.visibility = View.INVISIBLE
        } else {
            // This local count shadows the messageNum view, which is why the view is reached
            // through this.messageNum below. A count of 0 hides the badge.
            val messageNum = PushDbManager.getInstance().getAllNotReadMessage(userName).size
            if (messageNum > 0) {
                this.messageNum.text = "$messageNum"
                this.messageNum.visibility = View.VISIBLE
            } else {
                this.messageNum.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Guests get fixed zero values for both totals and the pending order count.
     */
    fun showGuestData() {
        (left_module.findViewById(R.id.content) as TextView).setText("0单")
        (right_module.findViewById(R.id.content) as TextView).setText("0USD")
        order_num.text = "0单"
    }


    /**
     * EventBus delivers to this method on the main thread because of its onEventMainThread name.
     * Event types other than the three below are ignored.
     */
    fun onEventMainThread(event: CommonEvent) {
        when (event.eventType) {
            CommonEvent.TYPE_HOME_RELOAD_DATA -> {
                loadData()
                showMessage()
            }
            CommonEvent.TYPE_HOME_CLOSE_MENU -> {
                closeMenu()
            }
            CommonEvent.TYPE_HOME_NEW_MSG -> {
                MLog.i("收到最新Push消息...")
                showMessage()
            }
        }
    }

    fun closeMenu() {
        // Guarded so closeDrawer runs only when the menu is actually open.
        if (leftDrawerLayout.isShownMenu) {
            leftDrawerLayout.closeDrawer()
        }
    }

    /**
     * gotoHome starts this activity with CLEAR_TOP and SINGLE_TOP, so an existing instance
     * receives the intent here. The menu is closed after 500 ms instead of at once.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Activity正在显示的时候,处理关闭Menu信息
        homeToolbar.postDelayed(Runnable {
            closeMenu()
        }, 500)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop. Events sent while the activity is stopped are missed,
        // but onResume reloads the badge and data anyway.
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on every return to the foreground, so statistics are re-requested each time the screen
     * is shown.
     */
    override fun onResume() {
        super.onResume()
        showMessage()
        loadData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Loading stays visible until loadData shows content or an error.
        homeProgressLayout.showLoading()
    }

    /**
     * Runs from onResume, from the reload event and from the error view's retry.
     */
    fun loadData() {
        // 导航条图片只有登录和游客共用，因此在这里单独处理
        if (!isBannerSuccess)
            loadBannerData()
        // 游客只需要给个空的默认界面
        if (ConstantManager.isGuest()) {
            showGuestData()
            homeProgressLayout.showContent()
            // Guests get a disabled drawer, which matches the toolbar sending them to login.
            leftDrawerLayout.setEnabled(false);
        } else {
            // 登录后请求统计信息
            leftDrawerLayout.setEnabled(true);
            getStatisticsInfo()
        }
    }

    /**
     * 加载导航条数据
     */
    fun loadBannerData() {
        // When offline, nothing is requested and no error view is shown; isBannerSuccess stays
        // false, so the next loadData retries.
        if (isNetWorkConnected()) {
            ApiImpl.getPicUrlList(ConstantManager.getUserName(), object : SimpleTXResponce<GetPicUrlListModel>() {
                override fun onSuccess(model: GetPicUrlListModel) {
                    // An empty list leaves the banner unchanged but still counts as success below.
                    // Pages turn every 5000 ms, and each page gets a BannerImageHolderView.
                    if (model.data.size > 0) {
                        val convenientBanner = findViewById(R.id.banner) as ConvenientBanner<GetPicUrlListModel.DataEntity>
                        // 网络加载例子
                        convenientBanner.setPages(object : CBViewHolderCreator<BannerImageHolderView> {
                            override fun createHolder(): BannerImageHolderView {
                                return BannerImageHolderView()
                            }
                        }, model.data)
                                .setPageIndicator(intArrayOf(R.drawable.shape_page_indicator, R.drawable.shape_page_indicator_focuse))
                        convenientBanner.startTurning(5000)
                    }
                    isBannerSuccess = true
                }

                override fun onFinish(task: NetworkTask): Boolean {
                    return checkContext()
                }

                override fun onError(errorException: TXBaseException, errorModel: GetPicUrlListModel?) {
                    isBannerSuccess = false
                }
            })
        }
    }

    /**
     * 从后台加载首页的统计信息
     */
    fun getStatisticsInfo() {
        // Being offline shows the error view directly, without a request.
        if (isNetWorkConnected()) {
            ApiImpl.getStatisticsInfo(LocalUserManager.getCustomerId(), ConstantManager.getUserName(),
                    object : SimpleTXResponce<HomeModel>() {
                        override fun onSuccess(homeModel: HomeModel) {
                            super.onSuccess(homeModel)
                            // An empty data list is treated like a failed request. Otherwise only
                            // the first entry is read: order count, export sum in USD and
                            // waitSignCount.
                            if (homeModel.data.isEmpty()) return showErrorView()
                            (left_module.findViewById(R.id.content) as TextView).setText("${homeModel.data[0].orderCount}单")
                            (right_module.findViewById(R.id.content) as TextView).setText("${homeModel.data[0].exportSumAmount}USD")
                            order_num.text = "${homeModel.data[0].waitSignCount}单"
                            homeProgressLayout.showContent()
                        }

                        override fun onFinish(task: NetworkTask): Boolean {
                            return checkContext()
                        }

                        override fun onError(errorException: TXBaseException, errorModel: HomeModel?) {
                            showErrorView()
                        }
                    })
        } else {
            showErrorView()
        }
    }


    /**
     * Tapping the error view shows loading again and reruns loadData, which also retries the
     * banner if it has not loaded yet.
     */
    fun showErrorView() {
        homeProgressLayout.showError(View.OnClickListener {
            homeProgressLayout.showLoading()
            loadData()
        })
    }

    override fun initEvent(savedInstanceState: Bundle?) {
        super.initEvent(savedInstanceState)
        // The order tile opens OrderListActivity with ORDER_LIST_STATUS 1, while order_search
        // opens the same activity without that extra.
        order.singleClick {
            if (ConstantManager.isGuest()) {
                startActivity<LoginActivity>()
            } else {
                // 进入订单列表页
                startActivity<OrderListActivity>(OrderListActivity.ORDER_LIST_STATUS to 1)
            }
        }
        order_search.singleClick {
            if (ConstantManager.isGuest())
                startActivity<LoginActivity>()
            else
                startActivity<OrderListActivity>()
        }
        pay_search.singleClick {
            if (ConstantManager.isGuest())
                startActivity<LoginActivity>()
            else
                startActivity<PaySearchActivity>()
        }
        // The About screen is the only entry here that guests can open without logging in.
        about.singleClick() {
            startActivity<AboutActivity>()
        }
        messageContainer.singleClick { view ->
            if (ConstantManager.isGuest())
                startActivity<LoginActivity>()
            else
                startActivity<MessageActivity>()
        }
    }

    /**
     * Closes an open drawer before any normal back handling.
     */
    override fun onBackPressed() {
        if (leftDrawerLayout.isShownMenu) {
            leftDrawerLayout.closeDrawer()
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first down event of a back press is handled; key repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                if (leftDrawerLayout.isShownMenu) {
                    leftDrawerLayout.closeDrawer()
                } else if (System.currentTimeMillis() - exitTime > 2000) {
                    toast("再按一次退出")
                    exitTime = System.currentTimeMillis()
                } else {
                    AppManager.getInstance().exitApp()
                }
                // Consuming the event keeps the default back behaviour from also finishing the
                // activity.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 导航条图片的点击监听
     */
    val bannerClickListener = View.OnClickListener { v ->
        val data = v.tag as GetPicUrlListModel.DataEntity
        // The tag is the page's DataEntity, set in UpdateUI. Pages with an empty nativeUrl ignore
        // clicks; others open H5Activity with that title and URL.
        if (!TextUtils.isEmpty(data.nativeUrl)) {
            val intent = Intent(this@HomeActivity, H5Activity::class.java)
            intent.putExtra(H5Activity.KEY_TITLE, data.nativeTitle)
            intent.putExtra(H5Activity.KEY_ULR, data.nativeUrl)
            startActivity(intent)
        }
    }

    /**
     * banner 载体实现Holder
     */
    inner class BannerImageHolderView : Holder<GetPicUrlListModel.DataEntity> {
        /**
         * Assigned in createView; reading it before then throws IllegalStateException, so UpdateUI
         * depends on createView having run first.
         */
        var imageView: ImageView by Delegates.notNull()

        override fun createView(context: Context?): View? {
            imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            return imageView
        }

        /**
         * Skipped entirely when context is null. The listener and tag are set on each bind so a
         * click reads the entry currently shown.
         */
        override fun UpdateUI(context: Context?, position: Int, data: GetPicUrlListModel.DataEntity) {
            if (context != null) {
                imageView.setOnClickListener(bannerClickListener)
                imageView.tag = data
                ImageLoaderHelper.getInstance().loadImage(imageView, data.url, PlaceHolderDrawable(context))
            }
        }
    }

    companion object {
        /**
         * CLEAR_TOP with SINGLE_TOP finishes activities above an existing HomeActivity and passes
         * the intent to its onNewIntent rather than creating a new instance.
         */
        fun gotoHome(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
