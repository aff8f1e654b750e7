/*
 * Shows the about screen by giving activity_about to the base activity as its layout.
 */
package com.drabera.cantonsuntec.ui.activity.about

import com.drabera.cantonsuntec.R
import com.drabera.kotlin.activity.TXKotlinActivity

class AboutActivity : TXKotlinActivity() {
    override val layoutResource: Int = R.layout.activity_about

}
