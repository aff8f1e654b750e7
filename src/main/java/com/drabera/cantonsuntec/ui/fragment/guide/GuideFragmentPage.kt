/*
 * Shows one picture per guide page; the four subclasses fix which picture and mark the last page.
 * On the last page only, the start view is made visible. Clicking it records that the guide has
 * been shown, opens the login screen for a guest or the home screen otherwise, and finishes the
 * hosting activity.
 */
package com.drabera.cantonsuntec.ui.fragment.guide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.cantonsuntec.ui.activity.GuideActivity
import com.drabera.cantonsuntec.ui.activity.HomeActivity
import com.drabera.cantonsuntec.ui.activity.login.LoginActivity
import com.drabera.kotlin.extension.singleClick
import com.drabera.kotlin.fragment.TXKotlinFragment

/**
 * 引导页：每页一张图，最后一页显示“立即体验”按钮结束引导
 */
abstract class GuideFragmentPage(private val image: Int, private val isLast: Boolean = false) : TXKotlinFragment() {

    override val layoutResource = R.layout.fragment_guide

    override fun initView(savedInstanceState: Bundle?) {
        rootView.findViewById<ImageView>(R.id.guide_image).setImageResource(image)
        // Pages other than the last leave the start view as the layout declares it.
        if (!isLast) return
        val start = rootView.findViewById<View>(R.id.guide_start)
        start.visibility = View.VISIBLE
        start.singleClick {
            GuideActivity.saveShowGuide(it.context, true)
            // Goes where the splash would have gone.
            val target = if (ConstantManager.isGuest()) LoginActivity::class.java else HomeActivity::class.java
            startActivity(Intent(it.context, target))
            // activity is null once the fragment is detached, hence the safe call; finishing keeps
            // Back from returning to the guide.
            activity?.finish()
        }
    }
}

/**
 * Each subclass fixes its picture; only GuideFragmentPage3 passes isLast as true.
 */
class GuideFragmentPage0 : GuideFragmentPage(R.mipmap.guide_0)

class GuideFragmentPage1 : GuideFragmentPage(R.mipmap.guide_1)

class GuideFragmentPage2 : GuideFragmentPage(R.mipmap.guide_2)

class GuideFragmentPage3 : GuideFragmentPage(R.mipmap.guide_3, true)
