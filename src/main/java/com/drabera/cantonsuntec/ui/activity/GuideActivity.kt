/*
 * Shows a four-page onboarding pager and keeps the shared-preferences flag that decides whether
 * onboarding is needed. The companion reads and writes one boolean in the private "sp_show_guide"
 * file, and checkIsShowGuide gives false until saveShowGuide has stored a value. initView sets up
 * the pager with DirectionalPagerAdapter, whose getItem builds a fresh page fragment for each
 * position.
 */
package com.drabera.cantonsuntec.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.ui.fragment.guide.GuideFragmentPage0
import com.drabera.cantonsuntec.ui.fragment.guide.GuideFragmentPage1
import com.drabera.cantonsuntec.ui.fragment.guide.GuideFragmentPage2
import com.drabera.cantonsuntec.ui.fragment.guide.GuideFragmentPage3
import com.drabera.kotlin.activity.TXKotlinActivity

import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : TXKotlinActivity() {

    companion object{
        val SP_SHOW_GUIDE = "sp_show_guide"
        val KEY_IS_SHOW_GUIDE = "is_Show_Guide"

        fun checkIsShowGuide(ctx:Context):Boolean{
            var sp = ctx.getSharedPreferences(SP_SHOW_GUIDE, Activity.MODE_PRIVATE)
            return sp.getBoolean(KEY_IS_SHOW_GUIDE,false)
        }

        fun saveShowGuide(ctx:Context,isShow:Boolean){
            var sp = ctx.getSharedPreferences(SP_SHOW_GUIDE, Activity.MODE_PRIVATE)
            // commit writes synchronously, so the flag is on disk before this returns and a check
            // made right afterwards sees it.
            sp.edit().putBoolean(KEY_IS_SHOW_GUIDE,isShow).commit()
        }
    }

    override val layoutResource = R.layout.activity_guide

    override var isUseBaseLayout: Boolean = false

    var adapter:DirectionalPagerAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        pager.setOrientation(1)
        adapter = DirectionalPagerAdapter(supportFragmentManager)
        pager.setAdapter(adapter)
    }

    class DirectionalPagerAdapter(fm:FragmentManager):FragmentPagerAdapter(fm){

        /**
         * Must stay in step with the when branches in getItem; a count above 4 would let the pager
         * ask for a position that returns null.
         */
        override fun getCount(): Int {
            return 4
        }

        override fun getItem(position: Int): Fragment? {
            var fragment:Fragment? = null
            when(position){
                0 -> fragment = GuideFragmentPage0()
                1 -> fragment = GuideFragmentPage1()
                2 -> fragment = GuideFragmentPage2()
                3 -> fragment = GuideFragmentPage3()
            }
            return fragment
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initEvent(savedInstanceState: Bundle?) {

    }
}
