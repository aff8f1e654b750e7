/*
 * Switches a frame between four states: the children inflated from XML as content, a centered
 * spinner, an error text and an empty-state text. The three state views are added after inflation,
 * on top of the content, and each show call leaves at most one of them visible. showContent runs
 * at the end of inflation, so the layout starts on its content.
 */
package com.drabera.kotlin.view.progress

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.drabera.cantonsuntec.R

/**
 * 加载/内容/错误/空 状态布局：XML 中的子 View 即内容，其余状态 View 在代码中创建
 */
class ProgressLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    private val contentViews = ArrayList<View>()
    private lateinit var loadingView: View
    private lateinit var errorView: TextView
    private lateinit var emptyView: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children are collected before the state views are added, so only XML children count as
        // content.
        for (i in 0 until childCount) contentViews.add(getChildAt(i))
        loadingView = ProgressBar(context)
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        errorView = addTextView(context.getString(R.string.common_error_msg))
        // The empty view starts blank; showEmpty supplies its message.
        emptyView = addTextView("")
        showContent()
    }

    private fun addTextView(text: String): TextView {
        val view = TextView(context)
        view.text = text
        view.gravity = Gravity.CENTER
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return view
    }

    private fun show(state: View?, contentVisible: Boolean) {
        for (view in contentViews) view.visibility = if (contentVisible) View.VISIBLE else View.GONE
        // Compared by identity; with state null, as from showContent, all three state views are
        // hidden.
        for (view in arrayOf(loadingView, errorView, emptyView)) view.visibility = if (view === state) View.VISIBLE else View.GONE
    }

    fun showLoading() = show(loadingView, false)

    fun showContent() = show(null, true)

    /** The whole error view is the retry button. */
    fun showError(retry: View.OnClickListener) {
        // Each call replaces the retry listener set by an earlier call.
        errorView.setOnClickListener(retry)
        show(errorView, false)
    }

    /** The message takes the whole layout; the content is hidden. */
    fun showEmpty(message: String) {
        emptyView.text = message
        show(emptyView, false)
    }

    /**
     * Behaves exactly like showEmpty.
     */
    fun showEmptyForParent(message: String) = showEmpty(message)
}
