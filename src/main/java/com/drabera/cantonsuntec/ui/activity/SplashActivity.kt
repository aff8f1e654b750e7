package com.drabera.cantonsuntec.ui.activity

import android.os.Bundle

import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.ui.activity.login.LoginActivity
import com.drabera.kotlin.activity.TXKotlinActivity

import kotlinx.android.synthetic.main.activity_splash.*

import org.jetbrains.anko.startActivity

class SplashActivity : TXKotlinActivity() {

    private val layoutResource = R.layout.activity_splash
    override fun getLayoutResource(): Int {
        return layoutResource
    }

    private var isUseBaseLayout: Boolean = false
    override fun isUseBaseLayout(): Boolean {
        return isUseBaseLayout
    }

    public override fun setUseBaseLayout(isUseBaseLayout: Boolean) {
        this.isUseBaseLayout = isUseBaseLayout
    }

    private var isFullScreen: Boolean = true
    override fun isFullScreen(): Boolean {
        return isFullScreen
    }

    public override fun setFullScreen(isFullScreen: Boolean) {
        this.isFullScreen = isFullScreen
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // After 1000 ms, guests go to LoginActivity and everyone else to HomeActivity.
        splash_layout.postDelayed(Runnable{
            if(ConstantManager.isGuest()){
                startActivity<LoginActivity>()
            }else{
                startActivity<HomeActivity>()
            }
            // Finishing the splash means Back from the next screen does not return here.
            finish()
        },1000)
    }
}
