package com.drabera.cantonsuntec.ui.activity

import android.os.Bundle

import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.ui.activity.login.LoginActivity
import com.drabera.kotlin.activity.TXKotlinActivity

import kotlinx.android.synthetic.main.activity_splash.*

import org.jetbrains.anko.startActivity

class SplashActivity : TXKotlinActivity() {

    override val layoutResource = R.layout.activity_splash

    override var isUseBaseLayout: Boolean = false

    override var isFullScreen: Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // After 1000 ms, a first start goes to the guide, guests to LoginActivity and everyone
        // else to HomeActivity, unless the splash was left by then.
        splash_layout.postDelayed(Runnable{
            if (isFinishing) return@Runnable
            if(!GuideActivity.checkIsShowGuide(this)){
                startActivity<GuideActivity>()
            }else if(ConstantManager.isGuest()){
                startActivity<LoginActivity>()
            }else{
                startActivity<HomeActivity>()
            }
            // Finishing the splash means Back from the next screen does not return here.
            finish()
        },1000)
    }
}
